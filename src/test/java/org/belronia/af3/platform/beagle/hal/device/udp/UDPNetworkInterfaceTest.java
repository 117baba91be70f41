/*
 * Tests the UDP network interface: a launched ping-pong application must print exactly five pings
 * and five pongs, and a datagram sent between two loopback interfaces must report an origin equal
 * to the sender's configuration.
 */
package org.belronia.af3.platform.beagle.hal.device.udp;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.belronia.af3.platform.beagle.hal.ApplicationRuns;
import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.test.UDPDevicePingPongTestApplication;
import org.junit.Test;

public class UDPNetworkInterfaceTest
{
    @Test
    public void pingPongApplicationExchangesFivePingsAndPongs( )
    {
        final List< String > printed = ApplicationRuns.launch( UDPDevicePingPongTestApplication.class.getName( ) );

        // frequency counts exact line matches, so more than five also fails.
        assertEquals( 5, Collections.frequency( printed, "Slave: received PING." ) );
        assertEquals( 5, Collections.frequency( printed, "Master: received PONG." ) );
    }

    @Test
    public void theOriginOfADatagramEqualsTheSendersConfiguration( ) throws Exception
    {
        final UDPNetworkInterfaceConfiguration senderConfig = new UDPNetworkInterfaceConfiguration( "127.0.0.1", 64011 );
        final UDPNetworkInterfaceConfiguration receiverConfig = new UDPNetworkInterfaceConfiguration( "127.0.0.1", 64012 );
        final UDPNetworkInterface sender = new UDPNetworkInterface( senderConfig );
        final UDPNetworkInterface receiver = new UDPNetworkInterface( receiverConfig );
        // The listener may run on a receiving thread; the blocking queue hands the origin over to
        // the test thread.
        final BlockingQueue< SocketConfiguration > origins = new LinkedBlockingQueue< SocketConfiguration >( );
        receiver.addListener( ( origin, data ) -> origins.add( origin ) );
        sender.initialize( );
        receiver.initialize( );
        try
        {
            sender.sendDatagram( receiverConfig, "hello" );
            // Waits at most 2 s; a null on timeout makes the assertions below fail.
            final SocketConfiguration origin = origins.poll( 2, TimeUnit.SECONDS );

            // Equality is checked in both directions and with hash codes, so the two configuration
            // types must agree as keys in either role.
            assertEquals( senderConfig, origin );
            assertEquals( origin, senderConfig );
            assertEquals( senderConfig.hashCode( ), origin.hashCode( ) );
        }
        finally
        {
            sender.deinitialize( );
            receiver.deinitialize( );
        }
    }
}

/*
 * Tests the UDP master–slave tick protocol in two ways. A launched ping-pong-peng application must
 * print its tick lines on all three nodes for exactly 25 ticks. A master and a slave driven by
 * hand over loopback must each step once per tick, with payloads delivered to the worker before
 * the step, and must stop after their auto-shutdown limit. RecordingWorker puts steps, tagged with
 * the node's tick, and payloads, tagged with the origin's port, into one list, so the order of its
 * entries is what the second test checks.
 */
package org.belronia.af3.platform.beagle.hal.device.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.ApplicationRuns;
import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.test.UDPPingPongPengTestApplication;
import org.junit.Test;

public class UDPMasterSlaveTest
{
    /**
     * A worker that records its steps with the node's clock and its payloads with their origins.
     */
    private static class RecordingWorker implements IUDPMasterSlaveTriggeredWorker
    {
        final List< String > log = new ArrayList< String >( );

        @Override
        public void performComputationStep( UDPNodeBase node )
        {
            // A master tags its steps with its own logical clock and a slave with the master's
            // tick it has seen, so both logs read "step 1", "step 2". Any other node type fails
            // the cast.
            this.log.add( "step " + ( node instanceof UDPMaster ? ( ( UDPMaster ) node ).getLogicalClock( ) : ( ( UDPSlave ) node ).getMasterClockLogicalTick( ) ) );
        }

        @Override
        public void receivePayload( SocketConfiguration origin, String payload )
        {
            this.log.add( origin.getPort( ) + " sent " + payload );
        }

        @Override
        public String getName( )
        {
            return "Recording Worker";
        }
    }

    @Test
    public void pingPongPengApplicationRuns25TicksOnAllThreeNodes( )
    {
        final List< String > printed = ApplicationRuns.launch( UDPPingPongPengTestApplication.class.getName( ) );

        int last = -1;
        for( int clock = 1; clock <= 25; clock++ )
        {
            // indexOf finds the first such line, and each tick's master line must come after the
            // previous one. The slave lines are only checked for presence, not order.
            final int ping = printed.indexOf( "Ping @ master with clock " + clock );
            assertTrue( "tick " + clock, ping > last );
            assertTrue( printed.contains( "Pong @ slave0 with clock " + clock ) );
            assertTrue( printed.contains( "Peng @ slave1 with clock " + clock ) );
            last = ping;
        }
        assertFalse( printed.contains( "Ping @ master with clock 26" ) );
        // Each slave must receive packets from both other nodes.
        for( final String received : Arrays.asList( "PongTask @ slave0 received PingPacket", "PongTask @ slave0 received PengPacket", "PengTask @ slave1 received PingPacket", "PengTask @ slave1 received PongPacket" ) )
        {
            assertTrue( received, printed.contains( received ) );
        }
    }

    @Test
    public void slaveStepsOncePerHeartbeatAfterThePayloadsBeforeItAndBothEndAfterTheirTicks( ) throws Exception
    {
        final UDPNetworkInterfaceConfiguration masterConfig = new UDPNetworkInterfaceConfiguration( "127.0.0.1", 64011 );
        final UDPNetworkInterfaceConfiguration slaveConfig = new UDPNetworkInterfaceConfiguration( "127.0.0.1", 64012 );
        final UDPNetworkInterface masterDevice = new UDPNetworkInterface( masterConfig );
        final UDPNetworkInterface slaveDevice = new UDPNetworkInterface( slaveConfig );
        final RecordingWorker masterWorker = new RecordingWorker( );
        final RecordingWorker slaveWorker = new RecordingWorker( );
        final UDPMaster master = new UDPMaster( masterDevice, new SocketConfiguration[ ] { slaveConfig }, 100, masterWorker );
        final UDPSlave slave = new UDPSlave( slaveDevice, masterConfig, 100, slaveWorker );
        // Both nodes stop after two ticks, which the worker logs and the isActive checks below
        // rely on.
        master.setAutoShutdownAfter( 2 );
        slave.setAutoShutdownAfter( 2 );
        master.initialize( );
        slave.initialize( );
        try
        {
            // A payload that looks like a heartbeat, sent before the first tick.
            master.sendPayload( slaveConfig, "H7" );
            // Two activations whose deltas, a millisecond short each, make up one tick.
            for( int activation = 0; activation < 4; activation++ )
            {
                // Four activations of 49 ms each must yield exactly the two steps checked below.
                master.setDeltaSinceLastRun( 49 );
                master.run( );
            }
            assertEquals( Arrays.asList( "step 1", "step 2" ), masterWorker.log );
            // The master is inactive once it has run its two ticks.
            assertFalse( master.isActive( ) );

            // Runs the slave every 10 ms until it turns inactive, for at most 2 s.
            final long end = System.currentTimeMillis( ) + 2000;
            while( slave.isActive( ) && System.currentTimeMillis( ) < end )
            {
                slave.run( );
                Thread.sleep( 10 );
            }
            Thread.sleep( 100 );
            // One more run after a pause; the log below must not change, so an inactive slave
            // takes no further step.
            slave.run( );
            // "H7" reaches the worker as a payload from port 64011 and is logged before the first
            // step.
            assertEquals( Arrays.asList( "64011 sent H7", "step 1", "step 2" ), slaveWorker.log );
            assertFalse( slave.isActive( ) );
        }
        finally
        {
            // Runs in finally so that both devices are deinitialized even when an assertion fails.
            masterDevice.deinitialize( );
            slaveDevice.deinitialize( );
        }
    }
}

package org.belronia.af3.platform.beagle.hal.device.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.runtime.IBeagleDevice;

/**
 * Sends text datagrams from a UDP socket and hands the received ones on to its listeners.
 */
public final class UDPNetworkInterface implements IBeagleDevice, Runnable
{
    // The largest datagram that fits into a UDP packet
    private static final int MAX_DATAGRAM_SIZE = 65535;

    /**
     * How long a receive waits, in milliseconds, before the receiving thread checks whether it is
     * shutting down.
     */
    private static final int RECEIVE_TIMEOUT = 100;

    // Datagram listeners
    private final List< IUDPDeviceListener > listeners = new ArrayList< IUDPDeviceListener >( );

    // Module configuration
    private final UDPNetworkInterfaceConfiguration config;

    // State
    private DatagramSocket socket;
    private Thread receiver;
    /**
     * Set by deinitialize. The receiving thread ends at the first receive that times out after it.
     */
    private volatile boolean shutdown = false;

    /**
     * Creates a UDPNetworkInterface.
     * 
     * @param config    the address and port to bind to
     */
    public UDPNetworkInterface( UDPNetworkInterfaceConfiguration config )
    {
        this.config = config;
    }

    /**
     * Binds the socket to the configured address and port and starts receiving in a daemon thread.
     */
    @Override
    public void initialize()
    {
        try
        {
            this.socket = new DatagramSocket( new InetSocketAddress( this.config.getAddress(), this.config.getPort() ) );
            this.socket.setSoTimeout( RECEIVE_TIMEOUT );
        }
        catch( IOException ioex )
        {
            ioex.printStackTrace( );
            return;
        }
        this.receiver = new Thread( this );
        // A daemon thread, so receiving does not keep the JVM alive once the application ends.
        this.receiver.setDaemon( true );
        this.receiver.start();
    }

    /**
     * Adds a listener to the module.
     * 
     * @param l the listener to be added
     */
    public void addListener( IUDPDeviceListener l )
    {
        if( !this.listeners.contains( l ) )
        {
            this.listeners.add( l );
        }
    }

    /**
     * Sends a datagram from this interface's socket, so the receiver sees this interface's address
     * and port as its origin.
     * 
     * @param target    address and port of the receiver
     * @param data      the text to send
     */
    public void sendDatagram( SocketConfiguration target, String data )
    {
        final byte[ ] bytes = data.getBytes( StandardCharsets.UTF_8 );
        try
        {
            this.socket.send( new DatagramPacket( bytes, bytes.length, InetAddress.getByName( target.getAddress() ), target.getPort() ) );
        }
        catch( IOException ioex )
        {
            ioex.printStackTrace( );
        }
    }

    /**
     * Lets the receiving thread hand on the datagrams that are pending, then closes the socket.
     */
    @Override
    public void deinitialize()
    {
        this.shutdown = true;
        try
        {
            this.receiver.join();
        }
        catch( InterruptedException e )
        {
            // Nothing to do.
        }
        this.socket.close();
    }

    /******************
     * Thread methods *
     ******************/

    /**
     * Receives datagrams and passes each of them with its origin to every listener.
     */
    @Override
    public void run()
    {
        final DatagramPacket packet = new DatagramPacket( new byte[ MAX_DATAGRAM_SIZE ], MAX_DATAGRAM_SIZE );
        try
        {
            while( true )
            {
                try
                {
                    this.socket.receive( packet );
                }
                catch( SocketTimeoutException timeout )
                {
                    // Nothing is pending, so the thread may end here once it is shutting down.
                    if( this.shutdown )
                    {
                        return;
                    }
                    continue;
                }
                final SocketConfiguration origin = new SocketConfiguration( packet.getAddress().getHostAddress(), packet.getPort() );
                final String data = new String( packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8 );
                for( final IUDPDeviceListener l : this.listeners )
                {
                    l.processData( origin, data );
                }
            }
        }
        catch( IOException ioex )
        {
            ioex.printStackTrace( );
        }
    }
}

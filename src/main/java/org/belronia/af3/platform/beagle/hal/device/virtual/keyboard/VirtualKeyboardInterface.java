package org.belronia.af3.platform.beagle.hal.device.virtual.keyboard;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.runtime.IBeagleDevice;

/**
 * Acts as a middle layer between the virtual keyboard and the RobIn application.
 */
public final class VirtualKeyboardInterface implements IBeagleDevice, Runnable
{
    // Keyboard listeners
    private final List< IVirtualKeyboardListener > listeners = new ArrayList< IVirtualKeyboardListener >( );

    // Module configuration
    private final VirtualKeyboardInterfaceConfiguration config;
    
    // State
    private volatile ServerSocket serverSocket;
    /**
     * Set by deinitialize and checked by both the accept loop and the read loop.
     */
    private volatile boolean shutdown = false;
    
    /**
     * Creates a VirtualKeyboardInterface.
     * 
     * @param config    pointer to the configuration of the module
     */
    public VirtualKeyboardInterface( VirtualKeyboardInterfaceConfiguration config )
    {
        // If the configuration is NULL, use default values.
        if( config == null )
        {
            config = new VirtualKeyboardInterfaceConfiguration();
        }
        this.config = config;
    }

    /**
     * Initializes the VirtualKeyboardInterface.
     */
    @Override
    public void initialize()
    {
        // Start the server socket loop in a daemon thread
        final Thread t = new Thread( this );
        // A daemon thread, so this server loop does not keep the JVM alive once the application
        // ends.
        t.setDaemon( true );
        t.start();
    }
    
    /**
     * Adds a listener to the module.
     * 
     * @param l the listener to be added
     */
    public void addListener( IVirtualKeyboardListener l )
    {
        // Duplicates are ignored, so each listener is called once per event.
        if( !this.listeners.contains( l ) )
        {
            this.listeners.add( l );
        }
    }

    /**
     * Removes a listener from the module.
     * 
     * @param l the listener to be removed
     */
    public void removeListener( IVirtualKeyboardListener l )
    {
        this.listeners.remove( l );
    }

    /**
     * Shuts the server socket down.
     */
    @Override
    public void deinitialize()
    {
        // Sets the flag, which the loops see at their next check, and closes the server socket,
        // which ends an accept that is waiting for a connection.
        this.shutdown = true;
        try
        {
            if( this.serverSocket != null )
            {
                this.serverSocket.close( );
            }
        }
        catch ( IOException ioex )
        {
            ioex.printStackTrace( );
        }
    }

    /******************
     * Thread methods *
     ******************/

    /**
     * Initiates the server socket loop which reads new connections and passes them to processKeyboard.
     */
    @Override
    public void run()
    {
        try
        {
            // Create the server socket and bind it
            final int queueLength = this.config.allowMany ? 20 : 1;
            // The backlog of pending connections is 20 when allowMany is set, otherwise 1.
            this.serverSocket = new ServerSocket( this.config.getPort(), queueLength, InetAddress.getByName( this.config.getAddress() ) );
            System.out.println( "Opened virtual keyboard on " + this.config.getAddress() + ":" + this.config.getPort() );
            
            // Accept RobIn connections until we're shutting down
            while( !this.shutdown )
            {
                try( final Socket conn = this.serverSocket.accept() )
                {
                    System.out.println( "Accepted connection from " + conn.getInetAddress() + ":" + conn.getPort() );
                    // Handled on this thread, so no further connection is accepted until
                    // processKeyboard returns.
                    processKeyboard( conn );
                }
            }
            
            this.serverSocket.close( );
            System.out.println( "Virtual Keyboard shut down." );
        }
        catch ( IOException ioex )
        {
            // Closing the server socket in deinitialize ends a waiting accept with an exception.
            if( !this.shutdown )
            {
                ioex.printStackTrace( );
            }
        }
    }
    
    /**
     * Processes the keyboard that is connected via the given socket.
     * 
     * @param conn  the socket that is connected to the keyboard
     * @throws IOException  an I/O exception happened while reading from the socket
     */
    private void processKeyboard( Socket conn ) throws IOException
    {
        // Reads of one byte wait at most 1 ms, so the loop below can tell the end of the stream.
        conn.setSoTimeout( 1 );
        final PushbackInputStream probe = new PushbackInputStream( conn.getInputStream() );
        final DataInputStream in = new DataInputStream( probe );
        
        // Process messages from the RobIn application until we're told to shut down or it closes
        // the connection.
        while( !this.shutdown )
        {
            // 1 keyboard event is 8 bytes, so process any number of 8s from input
            while( in.available( ) >= 8 )
            {
                // Retrieve event parameters.
                final int eventType = in.readInt();
                final int keyCode = in.readInt();
                
                // Process the event.
                processKeyEvent( eventType, keyCode );
            }
            
            try
            {
                // -1 means the RobIn application closed the connection; a byte is put back.
                final int next = probe.read();
                if( next < 0 )
                {
                    return;
                }
                probe.unread( next );
            }
            catch ( SocketTimeoutException e )
            {
                // No byte yet.
            }
            
            try
            {
                // The 5 ms pause between available() polls keeps the loop from spinning.
                Thread.sleep( 5 );
            }
            catch ( InterruptedException e )
            {
                // Nothing to do.
            }
        }
    }
    
    /**
     * Process a key event.
     * 
     * @param eventType the event type (401 = pressed, 402 = released)
     * @param keyCode   code of the key to be pressed 
     */
    private void processKeyEvent( final int eventType, final int keyCode )
    {
        System.out.println( "Received key event " + eventType + " with key code " + keyCode );
        for( final IVirtualKeyboardListener l : this.listeners )
        {
            // Event types other than 401 and 402 are logged above and otherwise ignored.
            if( eventType == 401 )
            {
                l.keyPressed( keyCode );
            }
            else if( eventType == 402 )
            {
                l.keyReleased( keyCode );
            }
        }
    }
}

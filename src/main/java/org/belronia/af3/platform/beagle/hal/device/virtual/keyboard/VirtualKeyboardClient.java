package org.belronia.af3.platform.beagle.hal.device.virtual.keyboard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Creates a connection to a virtual keyboard.
 */
public final class VirtualKeyboardClient
{
    // Module configuration.
    private final VirtualKeyboardInterfaceConfiguration config;

    // Socket connection.
    private Socket socket;
    /**
     * Set with socket in connect and cleared with it in disconnect, so it is non-null whenever
     * socket is.
     */
    private DataOutputStream output;

    /**
     * Creates a VirtualKeyboardClient.
     * 
     * @param config    pointer to the configuration of the module
     */
    public VirtualKeyboardClient( VirtualKeyboardInterfaceConfiguration config )
    {
        // If the configuration is NULL, use default values.
        if( config == null )
        {
            config = new VirtualKeyboardInterfaceConfiguration();
        }
        this.config = config;
    }

    /**
     * Creates a connection to a virtual keyboard realized via socket.
     * 
     * @throws IOException    creating the connection failed
     */
    public synchronized void connect() throws IOException
    {
        // Only create a socket if we don't have one yet.
        if( this.socket != null )
        {
            // A second connect on an open client is refused, so the existing socket is never
            // replaced.
            throw new IllegalStateException( "Socket already open!" );
        }

        // Create the socket connection.
        this.socket = new Socket( InetAddress.getByName( this.config.getAddress() ), this.config.getPort() );
        // DataOutputStream writes each int as four big-endian bytes, which is what readInt on the
        // interface side expects.
        this.output = new DataOutputStream( this.socket.getOutputStream() );
        System.out.println( "Connected to virtual keyboard on " + this.config.getAddress() + ":" + this.config.getPort() );
    }

    /**
     * Posts a key event.
     * 
     * @param eventType a key state change (pressed or released)
     * @param keyCode   identifier of the key
     * @throws IOException writing the key event failed
     */
    public synchronized void postKeyEvent( int eventType, int keyCode ) throws IOException
    {
        // Check whether we have a valid output stream connection.
        if( this.socket == null || this.socket.isClosed() )
        {
            throw new IllegalStateException( "Socket is null or already closed!" );
        }
        
        // Send the keystate as 32-bit integer to the keyboard.
        this.output.writeInt( eventType );
        // The type goes before the key code, making one 8-byte event such as 401 then 65.
        this.output.writeInt( keyCode );
        // Flushed after every event so no event waits in this stream.
        this.output.flush();
    }
    
    /**
     * Shut down the socket connection.
     * 
     * @throws IOException    shutting down the socket connection failed.
     */
    public synchronized void disconnect() throws IOException
    {
        // Make sure we have a socket...
        if( this.socket == null )
        {
            return;
        }
        
        // ...and to close it.
        this.socket.close();
        this.output = null;
        // Clearing the socket lets connect be called again after a disconnect.
        this.socket = null;
        System.out.println( "Connection closed to virtual keyboard." );
    }
}

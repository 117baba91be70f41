package org.belronia.af3.platform.beagle.hal.device.virtual.keyboard;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;

/**
 * Configuration for virtual keyboard module. Socket address and the port can be defined.
 */
public final class VirtualKeyboardInterfaceConfiguration extends SocketConfiguration
{
    // Keyboard configuration
    public boolean allowMany = false;
    
    /**
     * Address and port go to SocketConfiguration. allowMany stays false unless it is set after
     * construction.
     */
    public VirtualKeyboardInterfaceConfiguration( String socketAddress, int socketPort )
    {
        super( socketAddress, socketPort );
    }

    /**
     * Default VirtualKeyboardInterfaceConfiguration - uses socket: 127.0.0.1:64000
     */
    public VirtualKeyboardInterfaceConfiguration()
    {
        this( "127.0.0.1", 64000 );
    }
}

package org.belronia.af3.platform.beagle.hal.device.udp;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;

/**
 * Configuration for the UDP network interface: the address and the port its socket is bound to.
 */
public final class UDPNetworkInterfaceConfiguration extends SocketConfiguration
{
    /**
     * Creates a UDPNetworkInterfaceConfiguration.
     * 
     * @param socketAddress the address to bind to
     * @param socketPort    the port to bind to
     */
    public UDPNetworkInterfaceConfiguration( String socketAddress, int socketPort )
    {
        super( socketAddress, socketPort );
    }
}

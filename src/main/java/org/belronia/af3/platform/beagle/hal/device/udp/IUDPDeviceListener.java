package org.belronia.af3.platform.beagle.hal.device.udp;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;

/**
 * A listener for datagrams received by a UDP network interface.
 */
public interface IUDPDeviceListener
{
    /**
     * A datagram is received.
     * 
     * @param origin    address and port of the sender
     * @param data      the text of the datagram
     */
    void processData( SocketConfiguration origin, String data );
}

package org.belronia.af3.platform.beagle.hal.af3;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;

/**
 * Links a local output buffer to an input port of a component on another node.
 */
public final class RemotePortBuffer
{
    /**
     * Separates the port ID from the value in a payload, as in "57=123".
     */
    static final String SEPARATOR = "=";

    // Link
    private final int portID;
    private final LocalPortBuffer output;
    private final SocketConfiguration node;

    /**
     * Creates a RemotePortBuffer.
     * 
     * @param portID    identifier of the input port on the remote node
     * @param output    the local output buffer whose value is sent
     * @param node      address and port of the remote node
     */
    public RemotePortBuffer( int portID, LocalPortBuffer output, SocketConfiguration node )
    {
        this.portID = portID;
        this.output = output;
        this.node = node;
    }

    /**
     * Sends the value of the output buffer to the remote input port.
     * 
     * @param sender    the node that sends it
     */
    void send( UDPNodeBase sender )
    {
        sender.sendPayload( this.node, this.portID + SEPARATOR + this.output.getBufferValue() );
    }
}

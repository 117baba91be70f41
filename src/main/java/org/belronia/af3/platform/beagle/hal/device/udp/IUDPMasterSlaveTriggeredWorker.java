package org.belronia.af3.platform.beagle.hal.device.udp;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;

/**
 * The work of a node in a UDP master/slave network. Both methods are called on the node's task
 * thread only.
 */
public interface IUDPMasterSlaveTriggeredWorker
{
    /**
     * Performs the computation of one logical clock tick.
     * 
     * @param node  the node this worker runs on
     */
    void performComputationStep( UDPNodeBase node );

    /**
     * A payload sent by another node is received.
     * 
     * @param origin    address and port of the sender
     * @param payload   the payload as it was sent
     */
    void receivePayload( SocketConfiguration origin, String payload );

    /**
     * @return  the name of the worker, which is also the name of its node's task
     */
    String getName();
}

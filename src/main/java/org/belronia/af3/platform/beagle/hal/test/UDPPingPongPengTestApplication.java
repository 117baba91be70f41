package org.belronia.af3.platform.beagle.hal.test;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPMaster;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPSlave;

/**
 * This testing application creates and uses the {@link MasterSlaveSlaveTestBase} to test the 
 * triggering of activated tasks and the reception of messages. In addition the two slaves 
 * communicate between each other by passing the message (for "Ping-Pong-Peng").
 * 
 */
public class UDPPingPongPengTestApplication extends MasterSlaveSlaveTestBase {

    /**
     * Prints "Ping" and sends "PingPacket" to both slaves
     * 
     * @param masterNode
     *            the UDP device or <code>null</code> when communication is not available
     */
    @Override
    protected void masterStep(UDPNodeBase masterNode) {
        // Requires masterNode to be the non-null UDPMaster built by createMasterOSTask; otherwise
        // the cast or the call fails.
        System.out.println("Ping @ master with clock " + ((UDPMaster) masterNode).getLogicalClock());
        // Each slave gets one PingPacket per master tick.
        masterNode.sendPayload(slave0Config, "PingPacket");
        masterNode.sendPayload(slave1Config, "PingPacket");
    }

    /**
     * Does nothing
     * 
     * @param origin
     *            contains the IP and port number of the communication partner
     * @param payload
     *            containing the message delivered preferably as is
     */
    @Override
    protected void masterPayload(SocketConfiguration origin, String payload) {
        /* DONT CARE... */
    }

    /**
     * Prints "Pong" and sends "PongPacket" to slave one
     * 
     * @param slave0Node
     *            the UDP device or <code>null</code> when communication is not available
     */
    @Override
    protected void slave0Step(UDPNodeBase slave0Node) {
        // Requires slave0Node to be a non-null UDPSlave, as built by createSlave0OSTask.
        System.out.println("Pong @ slave0 with clock "
                + ((UDPSlave) slave0Node).getMasterClockLogicalTick());
        // Slave0 sends only to slave1, and slave1 sends only to slave0. Each tick, each slave
        // receives the other's packet plus the master's PingPacket.
        slave0Node.sendPayload(slave1Config, "PongPacket");
    }

    /**
     * Prints received messages from slave one and master
     * 
     * @param origin
     *            contains the IP and port number of the communication partner
     * @param payload
     *            containing the message delivered preferably as is
     */
    @Override
    protected void slave0Payload(SocketConfiguration origin, String payload) {
        // Datagrams from any other origin are dropped without output.
        if (slave1Config.equals(origin) || masterConfig.equals(origin)) {
            System.out.println("PongTask @ slave0 received " + payload);
        }
    }

    /**
     * Prints "Peng" and sends "PengPacket" to slave zero
     * 
     * @param slave1Node
     *            the UDP device or <code>null</code> when communication is not available
     */
    @Override
    protected void slave1Step(UDPNodeBase slave1Node) {
        // Requires slave1Node to be a non-null UDPSlave, as built by createSlave1OSTask.
        System.out.println("Peng @ slave1 with clock "
                + ((UDPSlave) slave1Node).getMasterClockLogicalTick());
        slave1Node.sendPayload(slave0Config, "PengPacket");
    }

    /**
     * Prints received messages from slave zero and master
     * 
     * @param origin
     *            contains the IP and port number of the communication partner
     * @param payload
     *            containing the message delivered preferably as is
     */
    @Override
    protected void slave1Payload(SocketConfiguration origin, String payload) {
        // Prints only datagrams from slave0 or the master.
        if (slave0Config.equals(origin) || masterConfig.equals(origin)) {
            System.out.println("PengTask @ slave1 received " + payload);
        }
    }

}

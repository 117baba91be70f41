package org.belronia.af3.platform.beagle.hal.test;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.device.udp.IUDPDeviceListener;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNetworkInterface;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNetworkInterfaceConfiguration;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleOSTaskBase;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleSingleTaskOSContainer;
import org.belronia.af3.platform.beagle.hal.runtime.IBeagleOSTask;

/**
 * Prints all incoming data into System.out (not a runtime operation). System.out may be routed to a
 * file (normal java) or to the Serial connection in Eclipse / Atollic.
 * 
 */
public class UDPDevicePingPongTestApplication extends BeagleSingleTaskOSContainer {

    /**
     * 5 pings, one every 1000 ms, make a run of about 5 s.
     */
    private static final int TRIALS = 5;

    /**
     * Loopback ports 64001 and 64002 are the same ones MasterSlaveSlaveTestBase uses for its
     * master and slave0.
     */
    final UDPNetworkInterfaceConfiguration masterConfig = new UDPNetworkInterfaceConfiguration(
            "127.0.0.1", 64001);
    private UDPNetworkInterface master;
    final UDPNetworkInterfaceConfiguration slaveConfig = new UDPNetworkInterfaceConfiguration(
            "127.0.0.1", 64002);
    private UDPNetworkInterface slave;

    /**
     * The task sends PING messages to the slave (and the slave responds)
     */
    @Override
    protected IBeagleOSTask getTask() {
        return new PingPongTask();
    }
    
    private class PingPongTask extends BeagleOSTaskBase {

    	private int counter = 0;
    	
		public PingPongTask() {
			super("Ping Pong Task");
		}

		@Override
		public int getActivationPeriod() {
			return 1000;
		}

		@Override
		public void run() {
			// The counter rises before the ping, so isActive() turns false right after the fifth
			// ping.
			counter++;
			// Ping the slave once per activation
	        createAndIssuePing();
		}

		@Override
		public void initialize() {
		}

		@Override
		public boolean isActive() {
			if(counter < TRIALS) {
				return true;
			} else {
				return false;
			}
		}
		
    }

    // SIMULATION OF SERVER/SLAVE
    @Override
    public void initialize(String[] args) {
        // simulation
        master = new UDPNetworkInterface(masterConfig);
        // The listener is registered before initialize() is called.
        master.addListener(new IUDPDeviceListener() {
            @Override
            public void processData(SocketConfiguration origin, String data) {
                System.out.println("Master: received " + data + ".");
            }
        });
        master.initialize();

        // slave
        slave = new UDPNetworkInterface(slaveConfig);
        slave.addListener(new IUDPDeviceListener() {

            @Override
            public void processData(SocketConfiguration origin,
                    String data) {
                System.out.println("Slave: received " + data + ".");

                // Replies to masterConfig whatever the origin: one PONG for each datagram
                // received.
                slave.sendDatagram(masterConfig, "PONG");
            }
        });
        
        slave.initialize();
    }

    /**
     * Uses master, which exists only after initialize(String[]); a call before that throws
     * NullPointerException.
     */
    private void createAndIssuePing() {
        // send data to the built in loop back interface
        master.sendDatagram(slaveConfig, "PING");
    }

    @Override
    public void deinitialize() {
        // The slave is shut down before the master; both are created in initialize(String[]).
        slave.deinitialize();
        master.deinitialize();
    }

}

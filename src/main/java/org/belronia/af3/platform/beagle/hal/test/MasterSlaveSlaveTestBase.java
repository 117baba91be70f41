package org.belronia.af3.platform.beagle.hal.test;

import java.util.ArrayList;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.device.udp.IUDPMasterSlaveTriggeredWorker;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPMaster;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNetworkInterface;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNetworkInterfaceConfiguration;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPSlave;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleMultiTaskOSContainer;
import org.belronia.af3.platform.beagle.hal.runtime.IBeagleOSTask;

/**
 * This testing base case creates a dummy Multi-Task OS Runtime Container with a UDP master (1) and
 * two UDP slaves (2 & 3). The master initiates the network by activating the network devices
 * periodically. Concrete implementations can use those activations or the incoming messages to for
 * specific test cases. Please see the descriptions and example implementations for further details.
 */
public abstract class MasterSlaveSlaveTestBase extends BeagleMultiTaskOSContainer {

    /**
     * Number of nearly periodic hyper-cycles
     * 
     * @see MasterSlaveSlaveTestBase#getNumberOfLogicalTicks()
     */
    private static final int TRIALS = 25;

    /**
     * Defines the activation period in milliseconds with which all tasks including the master clock
     * should be executed.
     * 
     * @see MasterSlaveSlaveTestBase#getActivationPeriod()
     */
    private static final int ACTIVATION_PERIOD = 100;

    // slave needs a reference to the network settings of its master
    // master sends its messages to the slaves
    /** Static known (distributed) network configuration for the master */
    protected UDPNetworkInterfaceConfiguration masterConfig;
    /** Hardware access abstraction for the master node */
    protected UDPNetworkInterface master;

    /** Static known (distributed) network configuration for the first slave */
    protected UDPNetworkInterfaceConfiguration slave0Config;
    /** Hardware access abstraction for the first slave node */
    protected UDPNetworkInterface slave0;

    /** Static known (distributed) network configuration for the second slave */
    protected UDPNetworkInterfaceConfiguration slave1Config;
    /** Hardware access abstraction for the second slave node */
    protected UDPNetworkInterface slave1;

    /** List of slave nodes from the masters perspective for the heart beat (e.g. for checking) */
    private SocketConfiguration[] expectedSlaves;

    /**
     * Creates the master clock and the two slave tasks during the runtime whereas the configuration
     * has to be done in the respective constructor, since this method can only be called once!
     * 
     * @see MasterSlaveSlaveTestBase#initialize(String[])
     */
    @Override
    protected List<IBeagleOSTask> getTasks() {
        // The configs and interfaces below are assigned only here. Until this runs, masterConfig,
        // slave0Config and slave1Config are null for any subclass code that reads them.
        List<IBeagleOSTask> l = new ArrayList<>();

        // create and configure simulation network connection
        masterConfig = new UDPNetworkInterfaceConfiguration("127.0.0.1", 64001);
        // All three nodes run on loopback, told apart only by ports 64001..64003.
        slave0Config = new UDPNetworkInterfaceConfiguration("127.0.0.1", 64002);
        slave1Config = new UDPNetworkInterfaceConfiguration("127.0.0.1", 64003);
        // These are the slaves the master listens for on its heartbeat.
        expectedSlaves = new SocketConfiguration[] { slave0Config, slave1Config };

        // create and add slave one
        slave0 = new UDPNetworkInterface(slave0Config);
        UDPNodeBase node = createSlave0OSTask(slave0, masterConfig, new Slave0Task());
        // Every node shuts itself down after getNumberOfLogicalTicks() ticks, 25 by default.
        node.setAutoShutdownAfter(getNumberOfLogicalTicks());
        l.add(node);

        // create and add slave two
        slave1 = new UDPNetworkInterface(slave1Config);
        node = createSlave1OSTask(slave1, masterConfig, new Slave1Task());
        node.setAutoShutdownAfter(getNumberOfLogicalTicks());
        l.add(node);

        // create and add master
        master = new UDPNetworkInterface(masterConfig);
        // The same tick length as the slaves use.
        node = createMasterOSTask(master, expectedSlaves, getMasterClockInterval(), new MasterTask());
        node.setAutoShutdownAfter(getNumberOfLogicalTicks());
        l.add(node);

        return l;
    }
    
    /**
     * Periodic activation interval for all clients and the master
     * @return current implementation returns {@link MasterSlaveSlaveTestBase#ACTIVATION_PERIOD}
     */
    @Override
    protected int getActivationPeriod() {
        // Subclasses may override this; for example, AF3WrapperTestApplication returns 500.
        return ACTIVATION_PERIOD;
    }

    /**
     * Periodic logical hyper-cycle 
     * @return {@link MasterSlaveSlaveTestBase#getActivationPeriod()} * 2
     */
    protected int getMasterClockInterval() {
        // With the default 100 ms period, one logical tick is 200 ms.
        return 2 * getActivationPeriod();
    }

    /**
     * Number of activated logical ticks 
     * @return a constant that is defined by {@link MasterSlaveSlaveTestBase#TRIALS}
     */
    protected int getNumberOfLogicalTicks() {
        // At the default 200 ms tick, 25 ticks make a run of about 5 s.
        return TRIALS;
    }

    /**
     * Helper method to create a UDP master for this test case.
     * 
     * @param device
     *            device this task runs on
     * @param slaveConfigs
     *            list of slaves the master is listening for
     * @param tickLength
     *            duration between two hyper-cycles (clock ticks)
     * @param worker
     *            the worker that is activated during both the periodic clock tick and for incoming
     *            messages
     */
    protected UDPMaster createMasterOSTask(UDPNetworkInterface device,
            SocketConfiguration[] slaveConfigs, int tickLength, IUDPMasterSlaveTriggeredWorker worker) {
        return new UDPMaster(device, slaveConfigs, tickLength, worker);
    }

    /**
     * Helper method to create a UDP slave for this test case.
     * 
     * @param device
     *            device this task runs on
     * @param masterConfig
     *            static master configuration
     * @param worker
     *            the worker that is activated during both the master clock tick and for incoming
     *            messages
     */
    protected UDPSlave createSlave0OSTask(UDPNetworkInterface device,
            SocketConfiguration masterConfig, IUDPMasterSlaveTriggeredWorker worker) {
        // Both slaves get the same master clock interval. Override a factory to give one slave a
        // different node type.
        return new UDPSlave(device, masterConfig, getMasterClockInterval(), worker);
    }

    /**
     * Helper method to create a UDP slave for this test case.
     * 
     * @param device
     *            device this task runs on
     * @param masterConfig
     *            static master configuration
     * @param worker
     *            the worker that is activated during both the master clock tick and for incoming
     *            messages
     */
    protected UDPSlave createSlave1OSTask(UDPNetworkInterface device,
            SocketConfiguration masterConfig, IUDPMasterSlaveTriggeredWorker worker) {
        return new UDPSlave(device, masterConfig, getMasterClockInterval(), worker);
    }

    /**
     * No initialization required for this test case, since all device elements are local, e.g. 127.0.0.1
     */
    @Override
    public void initialize(String[] args) {
    }

    /**
     * deinitialization has to be performed by the client, in order to perform the initialize
     * according to the correct startup order
     */
    @Override
    public void deinitialize() {
        // These fields are set only in getTasks(); if it has not run, this throws
        // NullPointerException. Both slaves are shut down before the master.
        slave0.deinitialize();
        slave1.deinitialize();
        master.deinitialize();
    }

    /**
     * This method is called by the Master Main Task (periodic activation for logic interval length > 0)
     * 
     * @param masterNode
     *            the UDP device or <code>null</code> when communication is not available
     */
    protected abstract void masterStep(UDPNodeBase masterNode);

    /**
     * This method is called by a Slave Main Task Slave0 (upon Master Heartbeat processing)
     * 
     * @param slave0Node
     *            the UDP device or <code>null</code> when communication is not available
     */
    protected abstract void slave0Step(UDPNodeBase slave0Node);

    /**
     * This method is called by a Slave Main Task Slave1 (upon Master Heartbeat processing)
     * 
     * @param slave1Node
     *            the UDP device or <code>null</code> when communication is not available
     */
    protected abstract void slave1Step(UDPNodeBase slave1Node);

    /**
     * Master's message arrival handler (e.g. triggered via {@link MasterSlaveSlaveTestBase#masterStep(UDPNodeBase)})
     * 
     * @param origin
     *            contains the IP and port number of the communication partner
     * @param payload
     *            containing the message delivered preferably as is
     */
    protected abstract void masterPayload(SocketConfiguration origin, String payload);

    /**
     * Slave 0's message arrival handler (e.g. triggered via {@link MasterSlaveSlaveTestBase#slave0Step(UDPNodeBase)})
     * 
     * @param origin
     *            contains the IP and port number of the communication partner
     * @param payload
     *            containing the message delivered preferably as is
     */
    protected abstract void slave0Payload(SocketConfiguration origin, String payload);

    /**
     * Slave 1's message arrival handler (e.g. triggered via {@link MasterSlaveSlaveTestBase#slave1Step(UDPNodeBase)})
     * 
     * @param origin
     *            contains the IP and port number of the communication partner
     * @param payload
     *            containing the message delivered preferably as is
     */
    protected abstract void slave1Payload(SocketConfiguration origin, String payload);

    /**
     * Exemplary worker for the master, implementation based on
     * {@link MasterSlaveSlaveTestBase#masterStep(UDPNodeBase)} and
     * {@link MasterSlaveSlaveTestBase#masterPayload(SocketConfiguration, String)}
     */
    private class MasterTask implements IUDPMasterSlaveTriggeredWorker {

        /**
         * Forwards clock activations and message arrivals to the abstract hooks, so subclasses
         * never implement the worker interface themselves.
         */
        @Override
        public void performComputationStep(UDPNodeBase node) {
            masterStep(node);
        }

        @Override
        public void receivePayload(SocketConfiguration origin, String payload) {
            masterPayload(origin, payload);
        }

        @Override
        public String getName() {
            return "Master Worker";
        }

    }

    /**
     * Exemplary worker for the 1st slave, implementation based on
     * {@link MasterSlaveSlaveTestBase#slave0Step(UDPNodeBase)} and
     * {@link MasterSlaveSlaveTestBase#slave0Payload(SocketConfiguration, String)}
     */
    private class Slave0Task implements IUDPMasterSlaveTriggeredWorker {

        @Override
        public void performComputationStep(UDPNodeBase node) {
            slave0Step(node);
        }

        @Override
        public void receivePayload(SocketConfiguration origin, String payload) {
            slave0Payload(origin, payload);
        }

        @Override
        public String getName() {
            return "Slave 0 Worker";
        }

    }

    /**
     * Exemplary worker for the 2nd slave, implementation based on
     * {@link MasterSlaveSlaveTestBase#slave1Step(UDPNodeBase)} and
     * {@link MasterSlaveSlaveTestBase#slave1Payload(SocketConfiguration, String)}
     */
    private class Slave1Task implements IUDPMasterSlaveTriggeredWorker {

        @Override
        public void performComputationStep(UDPNodeBase node) {
            slave1Step(node);
        }

        @Override
        public void receivePayload(SocketConfiguration origin, String payload) {
            slave1Payload(origin, payload);
        }

        @Override
        public String getName() {
            return "Slave 1 Worker";
        }

    }

}

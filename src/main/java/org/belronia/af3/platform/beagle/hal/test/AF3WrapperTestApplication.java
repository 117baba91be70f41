/*
 * Builds a chain of AF3 component wrappers across the three test nodes: scPANG and scPING run on
 * the master, wcPENG and wcPUNG on slave0, and wcPONG on slave1. Each component's initialize()
 * adds numbered local input and output port buffers, plus remote port buffers that pair its output
 * with a destination port and node configuration. Together these link PANG to PENG to PING to PONG
 * and back to PANG's input, and each component other than wcPUNG also targets one of wcPUNG's four
 * inputs on slave0. The base class's step and payload callbacks go straight to the runner of the
 * matching node. PANG emits a new random number each step, the middle three pass their input on,
 * and wcPUNG prints what it collected.
 */
package org.belronia.af3.platform.beagle.hal.test;

import org.belronia.af3.platform.beagle.hal.af3.ComponentWrapperBase;
import org.belronia.af3.platform.beagle.hal.af3.ComponentWrapperRunner;
import org.belronia.af3.platform.beagle.hal.af3.LocalPortBuffer;
import org.belronia.af3.platform.beagle.hal.af3.RemotePortBuffer;
import org.belronia.af3.platform.beagle.hal.af3.StronglyCausalComponentWrapperBase;
import org.belronia.af3.platform.beagle.hal.af3.WeaklyCausalComponentWrapperBase;
import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;

/**
 * Extends the MasterSlaveSlaveTestBase by hosting AF3 component wrappers on the master and
 * the two slaves.
 * 
 */
public class AF3WrapperTestApplication extends MasterSlaveSlaveTestBase {

	// AF3 component wrapper runners
	private ComponentWrapperRunner masterRunner;
	private ComponentWrapperRunner slave0Runner;
	private ComponentWrapperRunner slave1Runner;
	
	/**
	 * Creates the AF3 platform hosted by the three nodes
	 */
	public AF3WrapperTestApplication() {
		// configure master
		scPANG.initialize();
		scPING.initialize();
		// The component fields below are assigned by their initializers before this constructor
		// body runs, even though they are declared later, so initialize() here fills the ports of
		// existing objects.
		masterRunner = new ComponentWrapperRunner("master", scPANG, scPING);
		
		// configure slave 0
		wcPENG.initialize();
		wcPUNG.initialize();
		slave0Runner = new ComponentWrapperRunner("slave0", wcPENG, wcPUNG);
		
		// configure slave 1
		wcPONG.initialize();
		// Slave 1 hosts only wcPONG, so its runner is given a single component.
		slave1Runner = new ComponentWrapperRunner("slave1", wcPONG);
	}

	@Override
	protected int getActivationPeriod() {
		// Overrides the base period of 100 ms; the base class doubles this for the master clock
		// interval, giving 1000 ms hyper-cycles.
		return 500;
	}
	
	@Override
	protected void masterStep(UDPNodeBase masterNode) {
		// Each node step goes to that node's runner together with the node itself.
		masterRunner.performStep(masterNode);
	}

	@Override
	protected void slave0Step(UDPNodeBase slave0Node) {
		slave0Runner.performStep(slave0Node);
	}

	@Override
	protected void slave1Step(UDPNodeBase slave1Node) {
		slave1Runner.performStep(slave1Node);
	}

	@Override
	protected void masterPayload(SocketConfiguration origin, String payload) {
		// The origin is dropped; the runner receives only the payload text.
		masterRunner.receivePayload(payload);
	}

	@Override
	protected void slave0Payload(SocketConfiguration origin, String payload) {
		slave0Runner.receivePayload(payload);
	}

	@Override
	protected void slave1Payload(SocketConfiguration origin, String payload) {
		slave1Runner.receivePayload(payload);
	}

	
    /**
     * This component sends a random output to PENG and PUNG.
     */
    private ComponentWrapperBase scPANG = new StronglyCausalComponentWrapperBase("scPANG") {

        @Override
        public void performStep(UDPNodeBase node) {
            // Math.random() lies in [0, 1), so the value is in 0..1023; for example, 0.5 gives
            // 512.
            Integer rand = (int) (Math.random() * 1024);
            outPortBuffers.get(0).setBufferValue(rand.toString());
        }

        @Override
        public void initialize() {
            // add local ports
            inPortBuffers.add(new LocalPortBuffer(PANG_IN));
            LocalPortBuffer output = new LocalPortBuffer(PANG_IN + 1);
            // Until the first step overwrites it, the output buffer holds -128.
            output.setBufferValue("-128");
            outPortBuffers.add(output);

            // add remote ports
            remotePortBuffers.add(new RemotePortBuffer(PENG_IN, output, slave0Config));
            // PANG's output is registered toward PENG_IN (32) and PUNG_IN_FIRST (57), both on
            // slave0, where wcPENG and wcPUNG run.
            remotePortBuffers.add(new RemotePortBuffer(PUNG_IN_FIRST, output, slave0Config));
        }
    };
    private static final int PANG_IN = 25;

    /**
     * This component reads PANGs output as input and creates a intermediate output.
     */
    private ComponentWrapperBase wcPENG = new WeaklyCausalComponentWrapperBase("wcPENG") {

        @Override
        public void performStep(UDPNodeBase node) {
            // clearBuffer returns the pending input and empties the buffer. A non-empty value is
            // parsed and re-rendered, so "0042" becomes "42" and a non-numeric string throws
            // NumberFormatException; an empty string is passed on unchanged.
            String st = inPortBuffers.get(0).clearBuffer();
            String out = st;
            if (!"".equals(st)) {
                Integer i = Integer.parseInt(st);
                out = i.toString();
            }
            outPortBuffers.get(0).setBufferValue(out);
        }

        @Override
        public void initialize() {
            // add local ports
            inPortBuffers.add(new LocalPortBuffer(PENG_IN));
            LocalPortBuffer output = new LocalPortBuffer(PENG_IN + 1);
            outPortBuffers.add(output);

            // add remote ports
            remotePortBuffers.add(new RemotePortBuffer(PUNG_IN_FIRST, output, masterConfig));
            // Port 57 on the master is also PING_IN, so PUNG_IN_FIRST sent there reaches scPING.
            // PUNG_IN_SECOND (58) goes to wcPUNG on slave0.
            remotePortBuffers.add(new RemotePortBuffer(PUNG_IN_SECOND, output, slave0Config));
        }
    };
    private static final int PENG_IN = 32;

    /**
     * This component reads PENGs output as input and creates a intermediate output.
     */
    private ComponentWrapperBase scPING = new StronglyCausalComponentWrapperBase("scPING") {

        @Override
        public void performStep(UDPNodeBase node) {
            String st = inPortBuffers.get(0).clearBuffer();
            String out = st;
            if (!"".equals(st)) {
                Integer i = Integer.parseInt(st);
                out = i.toString();
            }
            outPortBuffers.get(0).setBufferValue(out);
        }

        @Override
        public void initialize() {
            // add local ports
            inPortBuffers.add(new LocalPortBuffer(PING_IN));
            LocalPortBuffer output = new LocalPortBuffer(PING_IN + 1);
            outPortBuffers.add(output);

            // add remote ports
            remotePortBuffers.add(new RemotePortBuffer(PONG_IN, output, slave1Config));
            // Targets PONG_IN (74) on slave1 for wcPONG and PUNG_IN_THIRD (59) on slave0 for
            // wcPUNG.
            remotePortBuffers.add(new RemotePortBuffer(PUNG_IN_THIRD, output, slave0Config));
        }
    };
    private static final int PING_IN = 57;

    /**
     * This component reads PINGs output as input and creates a intermediate output.
     */
    private ComponentWrapperBase wcPONG = new WeaklyCausalComponentWrapperBase("wcPONG") {

        @Override
        public void performStep(UDPNodeBase node) {
            String st = inPortBuffers.get(0).clearBuffer();
            String out = st;
            if (!"".equals(st)) {
                Integer i = Integer.parseInt(st);
                out = i.toString();
            }
            outPortBuffers.get(0).setBufferValue(out);
        }

        @Override
        public void initialize() {
            // add local ports
            inPortBuffers.add(new LocalPortBuffer(PONG_IN));
            LocalPortBuffer output = new LocalPortBuffer(PONG_IN + 1);
            outPortBuffers.add(output);

            // add remote ports
            remotePortBuffers.add(new RemotePortBuffer(PANG_IN, output, masterConfig));
            // Closes the chain at PANG_IN (25) on the master and feeds PUNG_IN_FOURTH (60) on
            // slave0.
            remotePortBuffers.add(new RemotePortBuffer(PUNG_IN_FOURTH, output, slave0Config));
        }
    };
    private static final int PONG_IN = 74;

    /**
     * This component prints the values received on its four inputs.
     */
    private ComponentWrapperBase wcPUNG = new WeaklyCausalComponentWrapperBase("wcPUNG") {

        @Override
        public void performStep(UDPNodeBase node) {
            System.out.println("+++ start +++");
            // Ports print in the order they were added, 57 to 60, and each read clears that
            // buffer.
            for (LocalPortBuffer lpb : inPortBuffers) {
                System.out.println(getName() + " reports " + lpb.getPortID() + "="
                        + lpb.clearBuffer());
            }
            System.out.println("+++ end +++");
        }

        @Override
        public void initialize() {
            // add local ports
            inPortBuffers.add(new LocalPortBuffer(PUNG_IN_FIRST));
            inPortBuffers.add(new LocalPortBuffer(PUNG_IN_SECOND));
            inPortBuffers.add(new LocalPortBuffer(PUNG_IN_THIRD));
            inPortBuffers.add(new LocalPortBuffer(PUNG_IN_FOURTH));
        }
    };
    /**
     * PUNG_IN_FIRST has the same value as PING_IN; which component gets port 57 depends only on
     * the node the value is sent to.
     */
    private static final int PUNG_IN_FIRST = 57;
    private static final int PUNG_IN_SECOND = 58;
    private static final int PUNG_IN_THIRD = 59;
    private static final int PUNG_IN_FOURTH = 60;
}

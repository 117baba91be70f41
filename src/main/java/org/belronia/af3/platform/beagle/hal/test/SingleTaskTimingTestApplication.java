/*
 * Runs one anonymous task every 100 ms that prints the current time and the delta the container
 * last reported, then sleeps 50 ms, until 300 runs have completed. The timestamps and deltas show
 * how evenly the container spaces activations when each run uses half the period.
 */
package org.belronia.af3.platform.beagle.hal.test;

import org.belronia.af3.platform.beagle.hal.runtime.BeagleRuntimeContainerBase;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleSingleTaskOSContainer;
import org.belronia.af3.platform.beagle.hal.runtime.IBeagleOSTask;

/**
 * Tests the periodic execution of the runtime.
 * 
 */
public class SingleTaskTimingTestApplication extends BeagleSingleTaskOSContainer {

    @Override
    protected IBeagleOSTask getTask() {
        return new IBeagleOSTask() {
            // Starts at -1, so the first line printed shows -1 if no delta has been set before the
            // first run.
            int delta = -1;
            int activations = 0;
            @Override
            public void run() {
                System.out.println("Running at " + System.currentTimeMillis() + " with delta " + delta);
                activations++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setOSContainer(BeagleRuntimeContainerBase osContainer) {
            }

            @Override
            public void setDeltaSinceLastRun(int delta) {
                this.delta = delta;
            }
            
            @Override
            public boolean isActive() {
            	// activations is incremented only in run(), so the task stops being active after
            	// its 300th run; at 100 ms per run, that is about 30 seconds.
            	if(activations < 300) {
            		return true;
            	} else {
            		return false;
            	}
            }
            
            @Override
            public void initialize() {
            }
            
            @Override
            public String getTaskName() {
                return "SingleTaskTimingTest";
            }

            @Override
            public int getActivationPeriod() {
                return 100;
            }
        };
    }

    @Override
    public void initialize(String[] args) {
    }
    
}

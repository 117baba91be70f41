package org.belronia.af3.platform.beagle.hal.runtime;

/**
 * This interface represents a RTS task on an application layer.
 */
public interface IBeagleOSTask extends Runnable
{
	/**
	 * Minimum period in milliseconds accepted by both containers. -1 is the only smaller value
	 * allowed and means continuous activation.
	 */
	int LOWEST_ACTIVATION_PERIOD = 25;
    
	/**
     * Initialize the task.
     */
    void initialize();

    /**
     * Set the delta since the last run() invocation.
     * 
     * @param delta    time since last run() invocation
     */
    void setDeltaSinceLastRun( final int delta );
    
    /**
     * @return whether the task is still active
     */
    boolean isActive();
    
    /**
     * Sets the RuntimeContainer under which this OSTask is running.
     * 
     * @param osContainer    the RuntimeContainer running this task
     */
    void setOSContainer(final BeagleRuntimeContainerBase osContainer);
    
    /**
     * @return the name of the task
     */
    String getTaskName();
    
    /**
     * Provides the activation period of the task.
     * 
     * @return activation period of the task (-1 for continuous activation)
     */
    int getActivationPeriod();
}

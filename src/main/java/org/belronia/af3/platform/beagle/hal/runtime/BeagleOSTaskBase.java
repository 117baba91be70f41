package org.belronia.af3.platform.beagle.hal.runtime;

/**
 * Implements several base functions of a Beagle OS task.
 */
public abstract class BeagleOSTaskBase implements IBeagleOSTask
{
    /**
     * Set through setOSContainer by the container's constructor, and null before that.
     */
    protected BeagleRuntimeContainerBase runtimeContainer;
    private final String taskName;
    private int deltaSinceLastRun;
     
    public BeagleOSTaskBase( final String taskName )
    {
    	this.taskName = taskName;
    }
    
    /*
	 * (non-Javadoc)
	 * @see org.belronia.af3.platform.beagle.hal.runtime.IBeagleOSTask#setDeltaSinceLastRun(final int delta)
	 */
    @Override
    public final void setDeltaSinceLastRun( final int delta )
    {
    	// Written by the container in milliseconds right before each run call.
    	deltaSinceLastRun = delta;
    }
    
    /**
     * @return  time since last run() invocation
     */
    public int getDeltaSinceLastRun()
    {
        return deltaSinceLastRun;
    }
    
    /*
	 * (non-Javadoc)
	 * @see org.belronia.af3.platform.beagle.hal.runtime.IBeagleOSTask#isActive()
	 */
    @Override
    public boolean isActive()
    {
        // By default, return an active task. This can be overridden by classes inheriting BeagleOSTaskBase.
    	return true;
    }

    /*
	 * (non-Javadoc)
	 * @see org.belronia.af3.platform.beagle.hal.runtime.IBeagleOSTask#setOSContainer(final BeagleRuntimeContainerBase osContainer)
	 */
	@Override
	public void setOSContainer(final BeagleRuntimeContainerBase osContainer) 
	{
		this.runtimeContainer = osContainer;
	}
	
	@Override
	public String getTaskName()
	{
		return taskName;
	}

}

package org.belronia.af3.platform.beagle.hal.runtime;

/**
 * Runs a single task.
 */
public abstract class BeagleSingleTaskOSContainer extends BeagleRuntimeContainerBase
{
	// Task
	private final IBeagleOSTask task;

	/**
	 * getTask runs inside this constructor, before subclass fields are initialized.
	 */
	protected BeagleSingleTaskOSContainer()
	{
		this.task = getTask();
		
        if(this.task == null)
        {
            throw new NullPointerException("Task reference must not be null.");
        }

		// Check task parameters
		final int period = this.task.getActivationPeriod();
		// The same rule as the multi-task container, checked only against the value returned now.
		if( ( period < IBeagleOSTask.LOWEST_ACTIVATION_PERIOD ) && ( period != -1 ) )
		{
			throw new IllegalArgumentException( "Task activation period must not be lower than " + IBeagleOSTask.LOWEST_ACTIVATION_PERIOD + " or must be -1 to enable continuous activation." );
		}

        // Link task and container
        this.task.setOSContainer(this);
	}
	
	
	protected abstract IBeagleOSTask getTask();

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
    @Override
    public final void run()
    {
        try
        {
            this.task.initialize();

            // Keep track of the last activation timestamp in order to execute once every IP
            long lastActivation = System.currentTimeMillis( );
            long now;

            Thread.sleep( 2 ); // short pause before the first activation

            boolean isActive = true;
            while( isActive )
            {
                isActive = false;
                now = System.currentTimeMillis( );

                // if an activation period is defined, wait until time has elapsed
                // if the activation period was exceeded, shut down
                if( this.task.getActivationPeriod( ) > 0 )
                {
                    // The period is read again on every use, so a task that changes it later
                    // bypasses the constructor check.
                    long waitTime = lastActivation + this.task.getActivationPeriod( ) - now;
                    if( waitTime < 0 )
                    {
                        System.err.println( "Task did not complete before its next activation period. Shutting down (exit code -3)." );
                        // Ends the whole JVM with exit code -3.
                        System.exit(-3);
                    }
                    else if( waitTime > 1 )
                    {
                        Thread.sleep( waitTime - 1 );
                    }
                }
                // Milliseconds since the previous scheduled activation, cast to int.
                final int delta = (int)(System.currentTimeMillis( ) - lastActivation);

                if(this.task.getActivationPeriod() > 0)
                {
                    lastActivation += this.task.getActivationPeriod( );
                }
                else
                {
                    // Continuous mode restarts timing from just before run.
                    lastActivation = System.currentTimeMillis( );
                }

                this.task.setDeltaSinceLastRun(delta);

                this.task.run();
                isActive |= this.task.isActive( );
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

/*
 * Runs every task in the list a subclass supplies on its own thread, driving each through the same
 * fixed-period or continuous activation loop. The constructor fetches the shared period and the
 * task list from the subclass, checks them and gives each task a reference to this container. run
 * then starts one thread per task and blocks until all of them have ended. Each task thread calls
 * initialize once, then repeatedly sets the elapsed delta and calls run until isActive returns
 * false.
 */
package org.belronia.af3.platform.beagle.hal.runtime;

import java.util.List;

/**
 * Runs multiple tasks. Each of them runs in its own thread.
 */
public abstract class BeagleMultiTaskOSContainer extends BeagleRuntimeContainerBase
{
    // Configuration
    private final int activationPeriod;

    // Task
    private final List< IBeagleOSTask > tasks;

    protected BeagleMultiTaskOSContainer( )
    {
        // This is called from the constructor, so an override runs before the subclass's own field
        // initializers and must compute its value without them. The one period applies to every
        // task; the tasks' own getActivationPeriod is not consulted.
        this.activationPeriod = getActivationPeriod( );
        if( ( this.activationPeriod < IBeagleOSTask.LOWEST_ACTIVATION_PERIOD ) && ( this.activationPeriod != -1 ) )
        {
            throw new IllegalArgumentException( "Task activation period must not be lower than " + IBeagleOSTask.LOWEST_ACTIVATION_PERIOD + " or must be -1 to enable continuous activation." );
        }
        this.tasks = getTasks( );
        if( this.tasks == null )
        {
            throw new NullPointerException( "Task reference must not be null." );
        }
        if( this.tasks.isEmpty( ) )
        {
            throw new IllegalArgumentException( "Tasks array is empty." );
        }

        for( final IBeagleOSTask t : this.tasks )
        {
            t.setOSContainer( this );
        }
    }

    protected abstract List< IBeagleOSTask > getTasks( );

    protected abstract int getActivationPeriod( );

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run( )
    {
        final Thread[ ] runners = new Thread[ this.tasks.size( ) ];
        int i = 0;
        for( final IBeagleOSTask t : this.tasks )
        {
            runners[ i ] = new Thread( )
            {
                @Override
                public void run( )
                {
                    runTask( t );
                }
            };
            runners[ i ].start( );
            i++;
        }

        // Wait for all runners to be finished.
        for( final Thread th : runners )
        {
            // The loop retries join after an interrupt, so run returns only once this thread has
            // really ended.
            while( th.isAlive( ) )
            {
                try
                {
                    th.join( );
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace( );
                }
            }
        }
    }

    /**
     * Run a task.
     * 
     * @param t the task to run
     */
    private void runTask( final IBeagleOSTask t )
    {
        try
        {
            t.initialize( );

            // Keep track of the last activation timestamp in order to execute once every IP
            long lastActivation = System.currentTimeMillis( );

            // Short pause before the first activation.
            Thread.sleep( 2 );
            boolean isActive = true;
            while( isActive )
            {
                isActive = false;
                final long now = System.currentTimeMillis( );

                // If an activation period is defined, wait until time has elapsed.
                // If the activation period was exceeded, shut down.
                if( this.activationPeriod > 0 )
                {
                    // With period 50, lastActivation 1000 and now 1030, waitTime is 20 and the
                    // thread sleeps 19 ms; at now 1060 it is -10 and the whole process exits with
                    // -3.
                    final long waitTime = lastActivation + this.activationPeriod - now;
                    if( waitTime < 0 )
                    {
                        System.err.println( "Task \"" + t.getTaskName( ) + "\" did not complete before its next activation period. Shutting down (error code -3)." );
                        System.exit( -3 );
                    }
                    else if( waitTime > 1 )
                    {
                        Thread.sleep( waitTime - 1 );
                    }
                }
                final int delta = ( int ) ( System.currentTimeMillis( ) - lastActivation );

                if( this.activationPeriod > 0 )
                {
                    // Advancing by the period instead of resetting to the clock keeps activations
                    // on a fixed grid (1000, 1050, 1100), so sleep overshoot does not accumulate.
                    lastActivation += this.activationPeriod;
                }
                else
                {
                    lastActivation = System.currentTimeMillis( );
                }

                t.setDeltaSinceLastRun( delta );
                t.run( );
                // A false isActive ends only this task's loop and thread; an exception also ends
                // it, after its stack trace is printed.
                isActive |= t.isActive( );
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace( );
        }
    }
}

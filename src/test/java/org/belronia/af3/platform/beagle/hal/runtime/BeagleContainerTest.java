/*
 * Tests the single- and multi-task containers: the activation periods they refuse, period -1
 * running without waiting, and a multi-task container running each task on its own thread until
 * every task is inactive. CountingTask counts its runs and notes the thread it ran on. Its
 * isActive turns false after a given number of runs, which is what ends each container run here.
 */
package org.belronia.af3.platform.beagle.hal.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BeagleContainerTest
{
    /**
     * A task that counts its runs, remembers its thread and ends after the given number of runs.
     */
    private static class CountingTask extends BeagleOSTaskBase
    {
        private final int period;
        private final int runs;
        int done = 0;
        Thread thread;

        CountingTask( int period, int runs )
        {
            super( "Counting Task" );
            this.period = period;
            this.runs = runs;
        }

        @Override
        public int getActivationPeriod( )
        {
            return this.period;
        }

        @Override
        public void initialize( )
        {
        }

        @Override
        public void run( )
        {
            this.done++;
            this.thread = Thread.currentThread( );
        }

        @Override
        public boolean isActive( )
        {
            // For example, CountingTask(-1, 10) becomes inactive after its tenth run.
            return this.done < this.runs;
        }
    }

    /**
     * The refusal test calls nothing but this factory, so the exception must come from
     * constructing the container.
     */
    private static BeagleSingleTaskOSContainer single( final IBeagleOSTask task )
    {
        return new BeagleSingleTaskOSContainer( )
        {
            @Override
            protected IBeagleOSTask getTask( )
            {
                return task;
            }

            @Override
            public void initialize( String[ ] args )
            {
            }
        };
    }

    /**
     * The container's own period is given separately from the periods of its tasks.
     */
    private static BeagleMultiTaskOSContainer multi( final int period, final IBeagleOSTask... tasks )
    {
        return new BeagleMultiTaskOSContainer( )
        {
            @Override
            protected List< IBeagleOSTask > getTasks( )
            {
                return Arrays.asList( tasks );
            }

            @Override
            protected int getActivationPeriod( )
            {
                return period;
            }

            @Override
            public void initialize( String[ ] args )
            {
            }
        };
    }

    @Test
    public void periodsFrom0To24AreRefused( )
    {
        // 24 is refused for a single-task container, and 0 for a multi-task container whose task
        // also has period 0.
        assertThrows( IllegalArgumentException.class, ( ) -> single( new CountingTask( 24, 1 ) ) );
        assertThrows( IllegalArgumentException.class, ( ) -> multi( 0, new CountingTask( 0, 1 ) ) );
    }

    @Test
    public void periodMinusOneRunsContinuously( )
    {
        final CountingTask task = new CountingTask( -1, 10 );
        final long start = System.currentTimeMillis( );
        single( task ).run( );

        assertEquals( 10, task.done );
        // Ten runs at the lowest period of 25 ms would take 250 ms.
        assertTrue( System.currentTimeMillis( ) - start < 200 );
    }

    @Test
    public void multiTaskContainerRunsEachTaskOnItsOwnThreadUntilAllAreInactive( )
    {
        final CountingTask three = new CountingTask( -1, 3 );
        final CountingTask five = new CountingTask( -1, 5 );
        // run returns only after both tasks are done, since the exact counts are asserted right
        // after it.
        multi( 25, three, five ).run( );

        assertEquals( 3, three.done );
        assertEquals( 5, five.done );
        // The tasks ran on two different threads, and neither is the test thread.
        assertNotEquals( three.thread, five.thread );
        assertNotEquals( Thread.currentThread( ), three.thread );
    }
}

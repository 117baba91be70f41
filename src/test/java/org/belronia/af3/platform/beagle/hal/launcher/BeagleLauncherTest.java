/*
 * Tests the launcher. It must call a named application's initialize with the remaining arguments,
 * then run, then deinitialize. It must exit with status 1 and a message on standard error when the
 * application is missing or unknown. The single-task timing application must run its task 300
 * times about 100 ms apart.
 */
package org.belronia.af3.platform.beagle.hal.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.ApplicationRuns;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleRuntimeContainerBase;
import org.belronia.af3.platform.beagle.hal.test.SingleTaskTimingTestApplication;
import org.junit.Test;

public class BeagleLauncherTest
{
    /**
     * An application that records what the launcher does with it.
     */
    public static class RecordingApplication extends BeagleRuntimeContainerBase
    {
        /**
         * The launcher receives only the class name, so the calls are kept in a static list that
         * the test reads through the class. Nothing clears it, so the expected list assumes a
         * single launch.
         */
        static final List< String > CALLS = new ArrayList< String >( );

        @Override
        public void initialize( String[ ] args )
        {
            CALLS.add( "initialize " + Arrays.toString( args ) );
        }

        @Override
        public void run( )
        {
            CALLS.add( "run" );
        }

        @Override
        public void deinitialize( )
        {
            CALLS.add( "deinitialize" );
        }
    }

    @Test
    public void launchInitializesRunsAndDeinitializesTheNamedApplication( )
    {
        // The arguments after the application name reach initialize as "[a, b]".
        ApplicationRuns.launch( RecordingApplication.class.getName( ), "a", "b" );

        assertEquals( Arrays.asList( "initialize [a, b]", "run", "deinitialize" ), RecordingApplication.CALLS );
    }

    @Test
    public void launchExitsWithOneOnAMissingOrUnknownApplication( ) throws Exception
    {
        assertExit( "Missing argument: <Beagle application ID>." );
        assertExit( "Unknown Beagle application ID: no.such.Application", "no.such.Application" );
    }

    private static void assertExit( String message, String... args ) throws Exception
    {
        // The command is the launcher class followed by the given arguments. Running it in another
        // JVM lets the test check the exit status without ending its own JVM.
        final List< String > command = new ArrayList< String >( Arrays.asList( BeagleLauncher.class.getName( ) ) );
        command.addAll( Arrays.asList( args ) );
        final Process launcher = ApplicationRuns.startJava( command.toArray( new String[ 0 ] ) );

        assertEquals( 1, launcher.waitFor( ) );
        // trim drops the line end from the expected message.
        assertEquals( message, new String( launcher.getErrorStream( ).readAllBytes( ), StandardCharsets.UTF_8 ).trim( ) );
    }

    @Test
    public void singleTaskTimingRunsItsTask300TimesEvery100Milliseconds( )
    {
        int runs = 0;
        for( final String line : ApplicationRuns.launch( SingleTaskTimingTestApplication.class.getName( ) ) )
        {
            if( line.startsWith( "Running at " ) )
            {
                runs++;
                // The delta is the last space-separated field and must lie within 100 ± 25 ms.
                final int delta = Integer.parseInt( line.substring( line.lastIndexOf( ' ' ) + 1 ) );
                assertTrue( line, ( delta >= 75 ) && ( delta <= 125 ) );
            }
        }
        assertEquals( 300, runs );
    }
}

package org.belronia.af3.platform.beagle.hal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.launcher.BeagleLauncher;

/**
 * Runs the program as the README starts it: in this JVM, or in a JVM of its own.
 */
public final class ApplicationRuns
{
    /**
     * Runs the launcher in this JVM.
     * 
     * @param args  the launcher's arguments
     * @return  the lines that it printed to System.out
     */
    public static List< String > launch( String... args )
    {
        final PrintStream original = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream( );
        System.setOut( new PrintStream( printed, true ) );
        try
        {
            BeagleLauncher.main( args );
        }
        finally
        {
            System.setOut( original );
        }
        return Arrays.asList( printed.toString( ).split( "\n" ) );
    }

    /**
     * Starts a JVM with the compiled classes on its class path.
     * 
     * @param args  the arguments after the class path
     * @return  the started process
     */
    public static Process startJava( String... args ) throws Exception
    {
        final String classes = Paths.get( BeagleLauncher.class.getProtectionDomain( ).getCodeSource( ).getLocation( ).toURI( ) ).toString( );
        final List< String > command = new ArrayList< String >( Arrays.asList( Paths.get( System.getProperty( "java.home" ), "bin", "java" ).toString( ), "-cp", classes ) );
        command.addAll( Arrays.asList( args ) );
        return new ProcessBuilder( command ).start( );
    }
}

package org.belronia.af3.platform.beagle.hal.launcher;

import org.belronia.af3.platform.beagle.hal.runtime.BeagleRuntimeContainerBase;

/**
 * Launches Beagle applications.
 */
public class BeagleLauncher
{
    /**
     * Entry point.
     * 
     * @param args  command line arguments: [0] = Beagle App ID, [1..] = rest
     */
    public static void main( String[] args )
    {
        // Create the selected BeagleApp from the given command line arguments.
        final BeagleRuntimeContainerBase app = createBeagleApp( args );
        
        // Run the Beagle App.
        final String[] appArgs = new String[args.length - 1];
        // Drops args[0], the class name, so ["a.B", "x"] gives ["x"]. createBeagleApp exits on
        // empty args, so the length here is never negative.
        System.arraycopy( args, 1, appArgs, 0, args.length - 1 );
        app.initialize( appArgs );
        app.run();
        
        // Clean up and terminate.
        app.deinitialize();
        
        // The launcher will return with return code 0 unless there was an exception.
    }
    
    /**
     * Creates a BeagleApp from the first command line argument.
     * 
     * @param args  command line arguments
     * 
     * @return  the BeagleRuntimeContainer defined in args[0]
     */
    private static BeagleRuntimeContainerBase createBeagleApp( String[] args )
    {
        // Retrieve the Beagle application Java class name.
        if( args.length >=1 )
        {
            try
            {
                // Create the BeagleRuntimeContainer from the specified class.
                final Class< ? > appClass = Class.forName( args[0] );
                // Needs an accessible no-argument constructor. A class that is not a
                // BeagleRuntimeContainerBase fails with ClassCastException, which is not caught
                // below.
                final BeagleRuntimeContainerBase app = ( BeagleRuntimeContainerBase ) appClass.newInstance();
                System.out.println( "Created BeagleRuntimeContainer: " + appClass.getName() );
                return app;
            }
            catch( ClassNotFoundException cnfe )
            {
                System.err.println( "Unknown Beagle application ID: " + args[0] );
            }
            catch( InstantiationException e )
            {
                System.err.println( "Could not create Beagle application " + args[0] + ": " + e.getMessage() );
            }
            catch( IllegalAccessException e )
            {
                System.err.println( "Could not create Beagle application " + args[0] + ": " + e.getMessage() );
            }
        }
        else
        {
            System.err.println( "Missing argument: <Beagle application ID>." );
        }
        
        // Fail if we can't create the requested Beagle application.
        System.exit( 1 );
        // Never reached, because System.exit does not return.
        return null;
    }
}

/*
 * Starts a virtual keyboard interface, tracks it with a VirtualKeyboardStateWrapper and posts a
 * press and a release of each key code given through a VirtualKeyboardClient, printing the keys
 * that the wrapper shows as pressed after each. Run it with the compiled classes on the class path:
 *   java -cp target/classes examples/VirtualKeyboardExample.java 127.0.0.1 64010 65 66
 */
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardClient;
import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardInterface;
import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardInterfaceConfiguration;
import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardStateWrapper;
import org.belronia.af3.platform.beagle.hal.utils.VirtualKeyboardUtils;

public class VirtualKeyboardExample
{
    // Key event types
    private static final int PRESSED = 401;
    private static final int RELEASED = 402;

    // Time for the interface, which polls its connection every 5 ms, to hand the events on
    private static final int SETTLE_TIME = 200;

    // Connection attempts, 10 ms apart, while the interface binds on its own thread
    private static final int CONNECT_TRIES = 200;

    public static void main( String[ ] args ) throws Exception
    {
        final String address = args[ 0 ];
        final int port = Integer.parseInt( args[ 1 ] );
        final int[ ] keyCodes = new int[ args.length - 2 ];
        for( int i = 0; i < keyCodes.length; i++ )
        {
            keyCodes[ i ] = Integer.parseInt( args[ i + 2 ] );
        }

        final VirtualKeyboardInterface keyboard = VirtualKeyboardUtils.createAndInitialize( address, port );
        final VirtualKeyboardStateWrapper state = new VirtualKeyboardStateWrapper( keyboard );
        final VirtualKeyboardClient client = new VirtualKeyboardClient( new VirtualKeyboardInterfaceConfiguration( address, port ) );
        for( int tries = 1; ; tries++ )
        {
            try
            {
                client.connect();
                break;
            }
            catch( ConnectException e )
            {
                if( tries == CONNECT_TRIES )
                {
                    throw e;
                }
                Thread.sleep( 10 );
            }
        }

        postAndPrint( client, state, PRESSED, keyCodes );
        postAndPrint( client, state, RELEASED, keyCodes );

        client.disconnect();
        keyboard.deinitialize();
    }

    /**
     * Posts an event of the given type for each key code, then prints the keys shown as pressed.
     */
    private static void postAndPrint( VirtualKeyboardClient client, VirtualKeyboardStateWrapper state, int eventType, int[ ] keyCodes ) throws Exception
    {
        for( final int keyCode : keyCodes )
        {
            client.postKeyEvent( eventType, keyCode );
        }
        Thread.sleep( SETTLE_TIME );

        final List< Integer > pressed = new ArrayList< Integer >( );
        for( final int keyCode : keyCodes )
        {
            if( state.isKeyPressed( keyCode ) )
            {
                pressed.add( keyCode );
            }
        }
        System.out.println( "Pressed keys after posting " + ( eventType == PRESSED ? "presses" : "releases" ) + ": " + pressed );
    }
}

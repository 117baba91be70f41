/*
 * Tests the virtual keyboard over loopback TCP: the client's connection rules, the server
 * interface and its listeners, a launched server application and an example program. Type code 401
 * is shown here to press a key and 402 to release it; the last test checks that 403 reaches no
 * listener. connect retries while an interface binds, so each test can start the server and
 * connect right away.
 */
package org.belronia.af3.platform.beagle.hal.device.virtual.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.belronia.af3.platform.beagle.hal.ApplicationRuns;
import org.belronia.af3.platform.beagle.hal.launcher.BeagleLauncher;
import org.belronia.af3.platform.beagle.hal.test.VirtualKeyboardBeagleServerTestApplication;
import org.belronia.af3.platform.beagle.hal.utils.VirtualKeyboardUtils;
import org.junit.Test;

public class VirtualKeyboardTest
{
    /**
     * The number after this prefix is the count the server application reports for each
     * activation.
     */
    private static final String EVENTS = "Events since last activation: ";

    /**
     * Connects the client, waiting while the interface binds on its own thread.
     */
    private static void connect( VirtualKeyboardClient client ) throws Exception
    {
        // Makes up to 500 tries, 20 ms apart, so about 10 s in all. Only ConnectException is
        // retried; any other exception ends the loop at once.
        for( int tries = 1; ; tries++ )
        {
            try
            {
                client.connect( );
                return;
            }
            catch( ConnectException e )
            {
                // After the 500th failure the last exception is rethrown.
                if( tries == 500 )
                {
                    throw e;
                }
                Thread.sleep( 20 );
            }
        }
    }

    @Test
    public void serverApplicationCountsTheEventsOfAClient( ) throws Exception
    {
        // The server application runs through the launcher in a separate process, and its printed
        // lines are read back.
        final Process server = ApplicationRuns.startJava( BeagleLauncher.class.getName( ), VirtualKeyboardBeagleServerTestApplication.class.getName( ) );
        // The application prints a line every 2 s, so reading never waits long.
        final BufferedReader lines = new BufferedReader( new InputStreamReader( server.getInputStream( ), StandardCharsets.UTF_8 ) );
        final long end = System.currentTimeMillis( ) + 20000;
        try
        {
            final VirtualKeyboardClient client = new VirtualKeyboardClient( null );
            connect( client );
            // Each key is pressed and then released, four events in all.
            for( final int keyCode : new int[ ] { 65, 66 } )
            {
                client.postKeyEvent( 401, keyCode );
                client.postKeyEvent( 402, keyCode );
            }

            final Set< String > keyLines = new HashSet< String >( );
            int events = 0;
            while( true )
            {
                final String line = lines.readLine( );
                // readLine returns null only once the process's output has ended.
                assertNotNull( "the application ended", line );
                assertTrue( "events so far: " + events, System.currentTimeMillis( ) < end );
                if( line.startsWith( "Pressed: " ) || line.startsWith( "Released: " ) )
                {
                    keyLines.add( line );
                }
                else if( line.startsWith( EVENTS ) )
                {
                    final int count = Integer.parseInt( line.substring( EVENTS.length( ) ) );
                    // The loop ends once four events have been counted and a later report shows
                    // zero. With counts 1, 3, 0 it breaks at the zero. If more than four events
                    // are counted, it never breaks and the deadline check fails.
                    if( ( events == 4 ) && ( count == 0 ) )
                    {
                        break;
                    }
                    events += count;
                }
            }
            client.disconnect( );
            // A set compares the key lines regardless of order or repeats.
            assertEquals( new HashSet< String >( Arrays.asList( "Pressed: 65", "Released: 65", "Pressed: 66", "Released: 66" ) ), keyLines );
        }
        finally
        {
            // Waiting after destroy makes sure the process has ended before the next test.
            server.destroy( );
            server.waitFor( );
        }
    }

    @Test
    public void exampleShowsTheGivenKeysPressedThenReleased( ) throws Exception
    {
        // Runs the example source file with host, port and the two key codes as arguments.
        final Process example = ApplicationRuns.startJava( "examples/VirtualKeyboardExample.java", "127.0.0.1", "64010", "65", "66" );
        // Reads until the process closes its output, so the whole run is captured.
        final String printed = new String( example.getInputStream( ).readAllBytes( ), StandardCharsets.UTF_8 );

        assertEquals( 0, example.waitFor( ) );
        assertTrue( printed, printed.contains( "Pressed keys after posting presses: [65, 66]" ) );
        assertTrue( printed, printed.contains( "Pressed keys after posting releases: []" ) );
    }

    @Test
    public void clientRefusesPostingBeforeConnectAndASecondConnectButReconnectsAfterDisconnect( ) throws Exception
    {
        // Port 0 lets the system choose a free port. Nothing accepts here; the client's connect
        // only needs the server socket to be listening.
        try( ServerSocket server = new ServerSocket( 0, 10, InetAddress.getLoopbackAddress( ) ) )
        {
            final VirtualKeyboardClient client = new VirtualKeyboardClient( new VirtualKeyboardInterfaceConfiguration( "127.0.0.1", server.getLocalPort( ) ) );

            // A post before connect and a second connect while connected both throw, but a connect
            // after a disconnect must succeed and allow posting.
            assertThrows( IllegalStateException.class, ( ) -> client.postKeyEvent( 401, 65 ) );
            client.connect( );
            assertThrows( IllegalStateException.class, ( ) -> client.connect( ) );
            client.disconnect( );
            client.connect( );
            client.postKeyEvent( 401, 65 );
            client.disconnect( );
        }
    }

    @Test
    public void aClientIsServedAfterAnEarlierClientDisconnects( ) throws Exception
    {
        final VirtualKeyboardInterface keyboard = VirtualKeyboardUtils.createAndInitialize( "127.0.0.1", 64013 );
        // The state wrapper reports which keys of this keyboard are currently pressed.
        final VirtualKeyboardStateWrapper state = new VirtualKeyboardStateWrapper( keyboard );
        final VirtualKeyboardClient client = new VirtualKeyboardClient( new VirtualKeyboardInterfaceConfiguration( "127.0.0.1", 64013 ) );
        try
        {
            connect( client );
            client.disconnect( );
            // The second connection must be served by the same interface after the first one has
            // ended.
            connect( client );
            client.postKeyEvent( 401, 65 );
            // Polls for up to 200 × 10 ms = 2 s for the press to arrive.
            for( int wait = 0; !state.isKeyPressed( 65 ) && ( wait < 200 ); wait++ )
            {
                Thread.sleep( 10 );
            }
            assertTrue( state.isKeyPressed( 65 ) );
        }
        finally
        {
            client.disconnect( );
            keyboard.deinitialize( );
        }
    }

    @Test
    public void anEventTypeOtherThanPressedOrReleasedReachesNoListener( ) throws Exception
    {
        final VirtualKeyboardInterface keyboard = VirtualKeyboardUtils.createAndInitialize( "127.0.0.1", 64011 );
        // A CopyOnWriteArrayList lets the listener add entries from another thread while the test
        // reads them.
        final List< String > events = new CopyOnWriteArrayList< String >( );
        keyboard.addListener( new IVirtualKeyboardListener( )
        {
            @Override
            public void keyPressed( int keyCode )
            {
                events.add( "pressed " + keyCode );
            }

            @Override
            public void keyReleased( int keyCode )
            {
                events.add( "released " + keyCode );
            }
        } );
        final VirtualKeyboardClient client = new VirtualKeyboardClient( new VirtualKeyboardInterfaceConfiguration( "127.0.0.1", 64011 ) );
        connect( client );
        try
        {
            // The wait below ends on the first recorded event, and that event must be the release
            // of 66, with nothing recorded for 403.
            client.postKeyEvent( 403, 65 );
            client.postKeyEvent( 402, 66 );
            for( int wait = 0; events.isEmpty( ) && ( wait < 200 ); wait++ )
            {
                Thread.sleep( 10 );
            }
            assertEquals( Arrays.asList( "released 66" ), events );
        }
        finally
        {
            client.disconnect( );
            keyboard.deinitialize( );
        }
    }
}

/*
 * Tests how a runner orders the steps and sends of strongly and weakly causal wrappers, how it
 * routes a received payload, and that the AF3 wrapper application passes values around a ring of
 * four ports. The recording node overrides sendPayload, so each send becomes a "port payload"
 * entry in the shared log instead of a datagram. Each wrapper step adds its own entry to that log
 * and sets its output to "new" plus the log's size. The log therefore records both the order of
 * events and which step produced a value.
 */
package org.belronia.af3.platform.beagle.hal.af3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.ApplicationRuns;
import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.device.udp.IUDPMasterSlaveTriggeredWorker;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;
import org.belronia.af3.platform.beagle.hal.device.udp.UDPSlave;
import org.belronia.af3.platform.beagle.hal.test.AF3WrapperTestApplication;
import org.junit.Test;

public class ComponentWrapperTest
{
    /**
     * Every remote buffer targets this configuration, so every recorded send starts with "64012".
     */
    private static final SocketConfiguration REMOTE = new SocketConfiguration( "127.0.0.1", 64012 );

    // What the wrappers do, in order: their steps and the payloads they send
    private final List< String > log = new ArrayList< String >( );

    // A node that records the payloads with their targets instead of sending them
    private final UDPNodeBase node = new UDPSlave( null, REMOTE, 100, new IUDPMasterSlaveTriggeredWorker( )
    {
        @Override
        public void performComputationStep( UDPNodeBase n )
        {
        }

        @Override
        public void receivePayload( SocketConfiguration origin, String payload )
        {
        }

        @Override
        public String getName( )
        {
            return "Recording Node";
        }
    } )
    {
        // No datagram leaves the node; a send of "12=old" to REMOTE is logged as "64012 12=old".
        @Override
        public void sendPayload( SocketConfiguration target, String payload )
        {
            ComponentWrapperTest.this.log.add( target.getPort( ) + " " + payload );
        }
    };

    /**
     * Gives a wrapper input port in, and output port in + 1 that starts at "old" and is sent to
     * remote port in + 2.
     */
    private static ComponentWrapperBase withPorts( ComponentWrapperBase w, int in )
    {
        // The payload test routes by this ID, so a payload "58=..." must reach the input of a
        // wrapper built with in = 58.
        w.inPortBuffers.add( new LocalPortBuffer( in ) );
        final LocalPortBuffer output = new LocalPortBuffer( in + 1 );
        // Starting at "old" makes the first send of a strongly causal wrapper visible as the value
        // from before any step.
        output.setBufferValue( "old" );
        w.outPortBuffers.add( output );
        // The logged payload carries this buffer's ID, not the output's: for in = 10 the output is
        // 11 but the send reads "12=...".
        w.remotePortBuffers.add( new RemotePortBuffer( in + 2, output, REMOTE ) );
        return w;
    }

    /**
     * A wrapper's step: logged, and setting the output to "new" and the length of the log.
     */
    private void step( ComponentWrapperBase w )
    {
        this.log.add( w.getName( ) + " step" );
        // The size is taken after the entry is added, so the value stamps the step's position: the
        // second entry's step sets "new2".
        w.outPortBuffers.get( 0 ).setBufferValue( "new" + this.log.size( ) );
    }

    private ComponentWrapperBase strong( int in )
    {
        return withPorts( new StronglyCausalComponentWrapperBase( "strong" )
        {
            @Override
            public void initialize( )
            {
            }

            @Override
            public void performStep( UDPNodeBase n )
            {
                step( this );
            }
        }, in );
    }

    private ComponentWrapperBase weak( int in )
    {
        return withPorts( new WeaklyCausalComponentWrapperBase( "weak" )
        {
            @Override
            public void initialize( )
            {
            }

            @Override
            public void performStep( UDPNodeBase n )
            {
                step( this );
            }
        }, in );
    }

    @Test
    public void strongSendsThePreviousValueBeforeItsStepWeakTheNewValueAfterIt( )
    {
        final ComponentWrapperRunner runner = new ComponentWrapperRunner( "node", strong( 10 ), weak( 20 ) );
        runner.performStep( this.node );
        runner.performStep( this.node );

        // Trace for tick 1: strong sends its previous "old" (entry 1), steps (2, output "new2"),
        // weak steps (3, "new3"), then weak sends "22=new3" (4). In tick 2 strong sends "new2"
        // (5), and weak's step at entry 7 gives "new7".
        assertEquals( Arrays.asList( "64012 12=old", "strong step", "weak step", "64012 22=new3",
                "64012 12=new2", "strong step", "weak step", "64012 22=new7" ), this.log );
    }

    @Test
    public void aPayloadLandsInTheInputBufferWithItsPortIDOnly( )
    {
        final ComponentWrapperBase first = weak( 57 );
        final ComponentWrapperBase second = strong( 58 );
        // weak(57) has output ID 58 and strong(58) has input ID 58. Only the text before the first
        // '=' is the ID, so the value is "1=2" and it must reach the input alone.
        new ComponentWrapperRunner( "node", first, second ).receivePayload( "58=1=2" );

        // The first wrapper's untouched input returns "", and its output keeps "old", although
        // that output shares ID 58.
        assertEquals( "", first.inPortBuffers.get( 0 ).clearBuffer( ) );
        assertEquals( "old", first.outPortBuffers.get( 0 ).clearBuffer( ) );
        assertEquals( "1=2", second.inPortBuffers.get( 0 ).clearBuffer( ) );
    }

    @Test
    public void af3WrapperApplicationPassesEachDrawnNumberAroundTheRing( )
    {
        final List< String > printed = ApplicationRuns.launch( AF3WrapperTestApplication.class.getName( ) );

        final List< List< String > > ticks = new ArrayList< List< String > >( );
        for( int line = 0; line < printed.size( ); line++ )
        {
            // Each tick is a block: this marker, four "wcPUNG reports <port>=<value>" lines for
            // ports 57 to 60 in order, then "+++ end +++". The ++line steps move the outer index
            // past the block.
            if( printed.get( line ).equals( "+++ start +++" ) )
            {
                final List< String > values = new ArrayList< String >( );
                for( int port = 57; port <= 60; port++ )
                {
                    final String report = printed.get( ++line );
                    assertTrue( report, report.startsWith( "wcPUNG reports " + port + "=" ) );
                    values.add( report.substring( report.indexOf( '=' ) + 1 ) );
                }
                assertEquals( "+++ end +++", printed.get( ++line ) );
                ticks.add( values );
            }
        }
        assertEquals( 25, ticks.size( ) );
        for( int tick = 1; tick < ticks.size( ); tick++ )
        {
            for( int port = 1; port < 4; port++ )
            {
                // Around the ring, port 58 shows what 57 showed a tick earlier, 59 what 58 showed,
                // and so on. Port 57's value is not compared with earlier ticks.
                assertEquals( "tick " + tick, ticks.get( tick - 1 ).get( port - 1 ), ticks.get( tick ).get( port ) );
            }
            // Only ticks 4 onward are range-checked, so values from the first ticks need not parse
            // as numbers in 0..1023.
            if( tick >= 4 )
            {
                for( final String value : ticks.get( tick ) )
                {
                    assertTrue( value, ( Integer.parseInt( value ) >= 0 ) && ( Integer.parseInt( value ) < 1024 ) );
                }
            }
        }
    }
}

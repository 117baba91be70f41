package org.belronia.af3.platform.beagle.hal.device.udp;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleOSTaskBase;

/**
 * A task that runs a worker on a node of a UDP master/slave network. Datagrams are queued by the
 * receiving thread and handed on at the task's next activation, so the worker only ever runs on
 * the task's own thread.
 */
public abstract class UDPNodeBase extends BeagleOSTaskBase implements IUDPDeviceListener
{
    // The first character of a datagram tells a heartbeat from a payload.
    private static final String HEARTBEAT = "H";
    private static final String PAYLOAD = "P";

    // Node
    private final UDPNetworkInterface device;
    private final IUDPMasterSlaveTriggeredWorker worker;

    // Datagrams received and not handed on yet, with their origins, in the order of arrival
    private final Queue< SimpleImmutableEntry< SocketConfiguration, String > > received = new ConcurrentLinkedQueue< SimpleImmutableEntry< SocketConfiguration, String > >( );

    // Clock ticks done, and how many of them to do before the task ends (-1 for no end)
    private int ticks = 0;
    private int autoShutdownAfter = -1;

    /**
     * Creates a UDPNodeBase.
     * 
     * @param device    the network interface of the node
     * @param worker    the worker run by the node, whose name is the task name
     */
    protected UDPNodeBase( UDPNetworkInterface device, IUDPMasterSlaveTriggeredWorker worker )
    {
        super( worker.getName() );
        this.device = device;
        this.worker = worker;
    }

    /**
     * Lets the task end once the node has done the given number of clock ticks.
     * 
     * @param ticks the number of clock ticks
     */
    public void setAutoShutdownAfter( int ticks )
    {
        this.autoShutdownAfter = ticks;
    }

    /**
     * Sends a payload to another node, whose worker receives it unchanged.
     * 
     * @param target    address and port of the receiving node
     * @param payload   the payload
     */
    public void sendPayload( SocketConfiguration target, String payload )
    {
        this.device.sendDatagram( target, PAYLOAD + payload );
    }

    /**
     * Sends a heartbeat carrying the logical clock.
     * 
     * @param target    address and port of the receiving node
     * @param clock     the logical clock
     */
    protected void sendHeartbeat( SocketConfiguration target, int clock )
    {
        this.device.sendDatagram( target, HEARTBEAT + clock );
    }

    /**
     * A heartbeat is received.
     * 
     * @param origin    address and port of the sender
     * @param clock     the logical clock it carries
     */
    protected abstract void processHeartbeat( SocketConfiguration origin, int clock );

    /**
     * Counts a clock tick and lets the worker perform its computation step.
     */
    protected void tick()
    {
        this.ticks++;
        this.worker.performComputationStep( this );
    }

    /**
     * @return  the number of clock ticks done
     */
    protected int getTicks()
    {
        return this.ticks;
    }

    /**
     * Registers the node with its network interface and initializes the interface.
     */
    @Override
    public void initialize()
    {
        this.device.addListener( this );
        this.device.initialize();
    }

    /**
     * Hands the datagrams received since the last activation on, in the order of their arrival:
     * payloads to the worker, heartbeats to processHeartbeat.
     */
    @Override
    public void run()
    {
        SimpleImmutableEntry< SocketConfiguration, String > datagram;
        while( ( datagram = this.received.poll() ) != null )
        {
            final String data = datagram.getValue();
            if( data.startsWith( HEARTBEAT ) )
            {
                processHeartbeat( datagram.getKey(), Integer.parseInt( data.substring( HEARTBEAT.length() ) ) );
            }
            else if( data.startsWith( PAYLOAD ) )
            {
                this.worker.receivePayload( datagram.getKey(), data.substring( PAYLOAD.length() ) );
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.belronia.af3.platform.beagle.hal.runtime.BeagleOSTaskBase#isActive()
     */
    @Override
    public boolean isActive()
    {
        return ( this.autoShutdownAfter < 0 ) || ( this.ticks < this.autoShutdownAfter );
    }

    /*
     * (non-Javadoc)
     * @see org.belronia.af3.platform.beagle.hal.device.udp.IUDPDeviceListener#processData(org.belronia.af3.platform.beagle.hal.device.SocketConfiguration, java.lang.String)
     */
    @Override
    public void processData( SocketConfiguration origin, String data )
    {
        // Called on the receiving thread: the datagram waits for the task's next activation.
        this.received.add( new SimpleImmutableEntry< SocketConfiguration, String >( origin, data ) );
    }
}

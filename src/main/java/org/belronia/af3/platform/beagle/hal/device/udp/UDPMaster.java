package org.belronia.af3.platform.beagle.hal.device.udp;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;

/**
 * The master node: it keeps the logical clock, and at each tick lets its worker compute and then
 * sends a heartbeat carrying the clock to every slave.
 */
public class UDPMaster extends UDPNodeBase
{
    // Clock
    private final SocketConfiguration[ ] slaveConfigs;
    private final int tickLength;
    private int sinceLastTick = 0;

    /**
     * Creates a UDPMaster.
     * 
     * @param device        the network interface of the master
     * @param slaveConfigs  the slaves that receive the heartbeats
     * @param tickLength    milliseconds between two clock ticks
     * @param worker        the worker run at each tick and for each payload received
     */
    public UDPMaster( UDPNetworkInterface device, SocketConfiguration[ ] slaveConfigs, int tickLength, IUDPMasterSlaveTriggeredWorker worker )
    {
        super( device, worker );
        this.slaveConfigs = slaveConfigs;
        this.tickLength = tickLength;
    }

    /**
     * @return  the logical clock, which rises by one at each tick
     */
    public int getLogicalClock()
    {
        return getTicks();
    }

    /**
     * @return  half the tick length, so a tick is two activation periods
     */
    @Override
    public int getActivationPeriod()
    {
        return this.tickLength / 2;
    }

    /**
     * Hands on the payloads received, then ticks once tickLength milliseconds have passed since
     * the last tick.
     */
    @Override
    public void run()
    {
        super.run();
        this.sinceLastTick += getDeltaSinceLastRun();
        // The container may start an activation a millisecond early, so the deltas can add up to
        // a little less than tickLength: the tick falls on the activation nearest to its time.
        if( this.sinceLastTick + getActivationPeriod() / 2 >= this.tickLength )
        {
            this.sinceLastTick = 0;
            tick();
            for( final SocketConfiguration slave : this.slaveConfigs )
            {
                sendHeartbeat( slave, getLogicalClock() );
            }
        }
    }

    /**
     * The master keeps its own clock, so a heartbeat changes nothing.
     */
    @Override
    protected void processHeartbeat( SocketConfiguration origin, int clock )
    {
        // Nothing to do.
    }
}

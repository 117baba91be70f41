package org.belronia.af3.platform.beagle.hal.device.udp;

import org.belronia.af3.platform.beagle.hal.device.SocketConfiguration;

/**
 * A slave node: each heartbeat of its master sets the master clock tick and lets its worker
 * compute once.
 */
public class UDPSlave extends UDPNodeBase
{
    // Master
    private final SocketConfiguration masterConfig;
    private final int masterClockInterval;
    private int masterClockLogicalTick = 0;

    /**
     * Creates a UDPSlave.
     * 
     * @param device                the network interface of the slave
     * @param masterConfig          address and port of the master
     * @param masterClockInterval   milliseconds between two ticks of the master
     * @param worker                the worker run at each heartbeat and for each payload received
     */
    public UDPSlave( UDPNetworkInterface device, SocketConfiguration masterConfig, int masterClockInterval, IUDPMasterSlaveTriggeredWorker worker )
    {
        super( device, worker );
        this.masterConfig = masterConfig;
        this.masterClockInterval = masterClockInterval;
    }

    /**
     * @return  the logical clock carried by the last heartbeat of the master
     */
    public int getMasterClockLogicalTick()
    {
        return this.masterClockLogicalTick;
    }

    /**
     * @return  half the master clock interval, so a master tick is two activation periods
     */
    @Override
    public int getActivationPeriod()
    {
        return this.masterClockInterval / 2;
    }

    /**
     * A heartbeat of the master sets the master clock tick and makes the worker compute once.
     */
    @Override
    protected void processHeartbeat( SocketConfiguration origin, int clock )
    {
        if( this.masterConfig.equals( origin ) )
        {
            this.masterClockLogicalTick = clock;
            tick();
        }
    }
}

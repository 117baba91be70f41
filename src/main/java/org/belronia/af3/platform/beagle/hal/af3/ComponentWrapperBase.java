package org.belronia.af3.platform.beagle.hal.af3;

import java.util.ArrayList;
import java.util.List;

import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;

/**
 * Wraps a component whose ports are held in buffers. initialize() fills the buffer lists, and
 * performStep() does the component's own computation.
 */
public abstract class ComponentWrapperBase
{
    // Ports, filled by initialize()
    protected final List< LocalPortBuffer > inPortBuffers = new ArrayList< LocalPortBuffer >( );
    protected final List< LocalPortBuffer > outPortBuffers = new ArrayList< LocalPortBuffer >( );
    protected final List< RemotePortBuffer > remotePortBuffers = new ArrayList< RemotePortBuffer >( );

    // Component
    private final String name;

    /**
     * Creates a ComponentWrapperBase.
     * 
     * @param name  the name of the component
     */
    public ComponentWrapperBase( String name )
    {
        this.name = name;
    }

    /**
     * @return  the name of the component
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Adds the component's ports to the buffer lists.
     */
    public abstract void initialize();

    /**
     * Performs the component's computation: reads its input buffers and sets its output buffers.
     * 
     * @param node  the node the component runs on
     */
    public abstract void performStep( UDPNodeBase node );

    /**
     * Performs the computation and sends the outputs to the remote ports, in the order that the
     * component's causality asks for.
     * 
     * @param node  the node the component runs on
     */
    abstract void performCausalStep( UDPNodeBase node );

    /**
     * Sends the value of each remote port's output buffer to its node.
     * 
     * @param node  the node the component runs on
     */
    void sendOutputs( UDPNodeBase node )
    {
        for( final RemotePortBuffer r : this.remotePortBuffers )
        {
            r.send( node );
        }
    }
}

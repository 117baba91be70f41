package org.belronia.af3.platform.beagle.hal.af3;

import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;

/**
 * Wraps a strongly causal component, whose outputs depend on earlier inputs only: a step first
 * sends the values that the outputs hold from before, then computes.
 */
public abstract class StronglyCausalComponentWrapperBase extends ComponentWrapperBase
{
    /**
     * Creates a StronglyCausalComponentWrapperBase.
     * 
     * @param name  the name of the component
     */
    public StronglyCausalComponentWrapperBase( String name )
    {
        super( name );
    }

    @Override
    final void performCausalStep( UDPNodeBase node )
    {
        sendOutputs( node );
        performStep( node );
    }
}

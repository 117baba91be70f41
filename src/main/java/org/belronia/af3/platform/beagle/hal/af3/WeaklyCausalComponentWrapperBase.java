package org.belronia.af3.platform.beagle.hal.af3;

import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;

/**
 * Wraps a weakly causal component, whose outputs may depend on the inputs of the same step: a
 * step first computes, then sends the values just computed.
 */
public abstract class WeaklyCausalComponentWrapperBase extends ComponentWrapperBase
{
    /**
     * Creates a WeaklyCausalComponentWrapperBase.
     * 
     * @param name  the name of the component
     */
    public WeaklyCausalComponentWrapperBase( String name )
    {
        super( name );
    }

    @Override
    final void performCausalStep( UDPNodeBase node )
    {
        performStep( node );
        sendOutputs( node );
    }
}

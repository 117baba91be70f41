package org.belronia.af3.platform.beagle.hal.af3;

import org.belronia.af3.platform.beagle.hal.device.udp.UDPNodeBase;

/**
 * Runs the component wrappers hosted by one node and delivers the port values sent to them.
 */
public final class ComponentWrapperRunner
{
    // Node
    private final String name;
    private final ComponentWrapperBase[ ] wrappers;

    /**
     * Creates a ComponentWrapperRunner.
     * 
     * @param name      the name of the node
     * @param wrappers  the wrappers hosted by the node, in the order of their steps
     */
    public ComponentWrapperRunner( String name, ComponentWrapperBase... wrappers )
    {
        this.name = name;
        this.wrappers = wrappers;
    }

    /**
     * Steps each wrapper in the given order, sending its remote ports' values to their nodes.
     * 
     * @param node  the node the wrappers run on
     */
    public void performStep( UDPNodeBase node )
    {
        for( final ComponentWrapperBase w : this.wrappers )
        {
            w.performCausalStep( node );
        }
    }

    /**
     * Puts the value that a payload carries into the input buffer with the port ID it names.
     * 
     * @param payload   port ID and value, as a RemotePortBuffer sends them
     */
    public void receivePayload( String payload )
    {
        final int separator = payload.indexOf( RemotePortBuffer.SEPARATOR );
        final int portID = Integer.parseInt( payload.substring( 0, separator ) );
        for( final ComponentWrapperBase w : this.wrappers )
        {
            for( final LocalPortBuffer in : w.inPortBuffers )
            {
                if( in.getPortID() == portID )
                {
                    in.setBufferValue( payload.substring( separator + RemotePortBuffer.SEPARATOR.length() ) );
                    return;
                }
            }
        }
        System.err.println( "Node " + this.name + " has no input port " + portID + "." );
    }
}

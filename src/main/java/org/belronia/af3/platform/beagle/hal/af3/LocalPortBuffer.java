package org.belronia.af3.platform.beagle.hal.af3;

/**
 * Holds the value of one port of a component. An empty buffer holds "".
 */
public final class LocalPortBuffer
{
    // Port
    private final int portID;
    private String bufferValue = "";

    /**
     * Creates an empty LocalPortBuffer.
     * 
     * @param portID    identifier of the port
     */
    public LocalPortBuffer( int portID )
    {
        this.portID = portID;
    }

    /**
     * @return  identifier of the port
     */
    public int getPortID()
    {
        return this.portID;
    }

    /**
     * @return  the value held, which stays in the buffer
     */
    public String getBufferValue()
    {
        return this.bufferValue;
    }

    /**
     * @param value the value to hold
     */
    public void setBufferValue( String value )
    {
        this.bufferValue = value;
    }

    /**
     * Empties the buffer.
     * 
     * @return  the value held until now
     */
    public String clearBuffer()
    {
        final String value = this.bufferValue;
        this.bufferValue = "";
        return value;
    }
}

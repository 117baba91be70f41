package org.belronia.af3.platform.beagle.hal.device;

/**
 * Address and port of a socket. Two configurations are equal when address and port are equal,
 * whatever their classes, so a device's configuration equals the origin of a datagram it sent.
 */
public class SocketConfiguration
{
    // Socket address and port
    private final String address;
    private final int port;

    /**
     * Creates a SocketConfiguration.
     * 
     * @param address   the socket address, such as 127.0.0.1
     * @param port      the socket port
     */
    public SocketConfiguration( String address, int port )
    {
        this.address = address;
        this.port = port;
    }

    /**
     * @return  the socket address
     */
    public String getAddress()
    {
        return this.address;
    }

    /**
     * @return  the socket port
     */
    public int getPort()
    {
        return this.port;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object other )
    {
        if( !( other instanceof SocketConfiguration ) )
        {
            return false;
        }
        final SocketConfiguration config = ( SocketConfiguration ) other;
        return this.address.equals( config.address ) && ( this.port == config.port );
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return 31 * this.address.hashCode() + this.port;
    }
}

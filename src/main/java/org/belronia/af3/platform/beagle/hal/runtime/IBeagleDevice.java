package org.belronia.af3.platform.beagle.hal.runtime;

import java.io.IOException;

/**
 * Interface for devices that are attached to the Beagle platform.
 */
public interface IBeagleDevice
{
    /**
     * Initializes the device:
     * 
     *  + Allocate hardware resources
     *  + Initialize communication
     *  + Initialize driver
     *  
     * @throws IOException Reading from the device failed.
     */
    void initialize() throws IOException;
    
    /**
     * Shuts the device: 
     * 
     * + Shut down communication
     * + Free hardware resources
     * 
     * @throws IOException Shutting down input or output stream failed.
     */
    void deinitialize() throws IOException;
}

package org.belronia.af3.platform.beagle.hal.device.virtual.keyboard;

/**
 * A listener for keyboard events.
 */
public interface IVirtualKeyboardListener
{
    /**
     * A key is pressed down.
     * 
     * @param keyCode    identifier of the key
     */
    void keyPressed( int keyCode );

    
    /**
     * A key is released.
     * 
     * @param keyCode    identifier of the key
     */
    void keyReleased( int keyCode );
}

package org.belronia.af3.platform.beagle.hal.device.virtual.keyboard;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class wraps an existing VirtualKeyboard and tracks the current keyboard state.
 */
public final class VirtualKeyboardStateWrapper implements IVirtualKeyboardListener
{
    // Keeps track of the current state of the keyboard. Synchronized, since the keyboard's thread
    // updates it while the application reads it.
    private Set< Integer > keyState = Collections.synchronizedSet( new HashSet< Integer >() );
    
    /**
     * Creates a VirtualKeyboardStateWrapper object.
     * 
     * @param keyboard    the keyboard to be wrapped
     */
    public VirtualKeyboardStateWrapper( VirtualKeyboardInterface keyboard )
    {
        // Registers itself on construction and is never removed here, so it tracks every event
        // from now on.
        keyboard.addListener( this );
    }

    /****************************
     * IVirtualKeyboardListener *
     ****************************/
    
    /*
     * (non-Javadoc)
     * @see org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.IVirtualKeyboardListener#keyPressed(int)
     */
    @Override
    public void keyPressed( int keyCode )
    {
        // Because this is a set, repeated presses of one key count once, and a single release
        // clears the key.
        this.keyState.add( keyCode );
    }

    /*
     * (non-Javadoc)
     * @see org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.IVirtualKeyboardListener#keyReleased(int)
     */
    @Override
    public void keyReleased( int keyCode )
    {
        // Releasing a key that is not held changes nothing.
        this.keyState.remove( keyCode );
    }
    
    /**
     *
     * @param keyCode   code of the key to be verified
     * @return  <code>true</code> if the given key is pressed, <code>false</code> otherwise
     */
    public boolean isKeyPressed( int keyCode )
    {
        return this.keyState.contains( keyCode );
    }
}

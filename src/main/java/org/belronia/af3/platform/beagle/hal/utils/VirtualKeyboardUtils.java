package org.belronia.af3.platform.beagle.hal.utils;

import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardInterface;
import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardInterfaceConfiguration;

/**
 * Provides functionality for virtual keyboard interface creation.
 */
public class VirtualKeyboardUtils {
	
	/**
	 * Creates and initialized a virtual keyboard interface using the specified socket address and port.
	 * @return	The created virtual keyboard interface.
	 */
	public static VirtualKeyboardInterface createAndInitialize(String socketHost, int socketPort) {
		// create and initialize a virtual keyboard interface
		VirtualKeyboardInterfaceConfiguration virtualKeyboardConfig = new VirtualKeyboardInterfaceConfiguration(socketHost, socketPort);
		// Host and port reach the interface only through this configuration object.
		VirtualKeyboardInterface virtualKeyboardInterface = new VirtualKeyboardInterface(virtualKeyboardConfig);
		// Initialized before returning, so callers receive an interface ready for use without a
		// separate initialize call.
		virtualKeyboardInterface.initialize();
		
		return virtualKeyboardInterface;
	}
	
}

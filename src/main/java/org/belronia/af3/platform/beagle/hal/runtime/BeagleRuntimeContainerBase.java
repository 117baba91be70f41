package org.belronia.af3.platform.beagle.hal.runtime;

/**
 * Base class for managing a runtime environment that allows to create tasks in Beagle.
 */
public abstract class BeagleRuntimeContainerBase implements Runnable
{  
	/**
     * Initializes the application.
     * 
     * @param args the command line arguments for the application
     */
	public abstract void initialize( final String[] args );

	/**
     * Un-initializes the application.
     */
	public void deinitialize()
	{
		// Do nothing by default.
	}
}

/*
 * Counts virtual keyboard press and release events and prints the total every two seconds.
 * initialize(String[]) starts the keyboard and registers the application as its listener.
 * keyPressed and keyReleased each print the key code and increment a shared counter, and
 * PrintCounterTask's run prints and resets that counter. Every access to the counter holds the
 * application's monitor.
 */
package org.belronia.af3.platform.beagle.hal.test;

import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.IVirtualKeyboardListener;
import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardInterface;
import org.belronia.af3.platform.beagle.hal.device.virtual.keyboard.VirtualKeyboardInterfaceConfiguration;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleOSTaskBase;
import org.belronia.af3.platform.beagle.hal.runtime.BeagleSingleTaskOSContainer;
import org.belronia.af3.platform.beagle.hal.runtime.IBeagleOSTask;

public class VirtualKeyboardBeagleServerTestApplication extends BeagleSingleTaskOSContainer 
implements IVirtualKeyboardListener {

    private VirtualKeyboardInterface keyboard;
    
    private int counter = 0;

    @Override
    protected IBeagleOSTask getTask() {
        return new PrintCounterTask(this);
    }

    private void printAndResetCounter() {
        // Printing and resetting happen under one lock, so no event can be counted between the
        // print and the reset. For example, three presses and three releases in one window print
        // 6, and the next count starts from 0.
        synchronized (this) {
            System.out.println("Events since last activation: " + counter);
            counter = 0;
        }
    }

    
    @Override
    public void initialize(String[] args) {
        keyboard = new VirtualKeyboardInterface(new VirtualKeyboardInterfaceConfiguration());
        keyboard.initialize();
        keyboard.addListener(this);
    }

    @Override
    public void deinitialize() {
        keyboard.removeListener(this);
        keyboard.deinitialize();
    }
    
    @Override
    public void keyPressed(int keyCode) {
        System.out.println("Pressed: "+ keyCode);
        synchronized (this) {
            counter++;
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        System.out.println("Released: "+ keyCode);
        synchronized (this) {
            counter++;
        }
    }

    /**
     * As a static nested class it has no enclosing instance, so it keeps an explicit reference to
     * the application whose counter it reports.
     */
    private static class PrintCounterTask extends BeagleOSTaskBase {

        VirtualKeyboardBeagleServerTestApplication app;

        public PrintCounterTask(VirtualKeyboardBeagleServerTestApplication app) {
            super("Print Counter Task");
            this.app = app;
        }

        @Override
        public int getActivationPeriod() {
            return 2000;
        }

        @Override
        public void run() {
            app.printAndResetCounter();
        }

        @Override
        public void initialize() {
        }
    }

}

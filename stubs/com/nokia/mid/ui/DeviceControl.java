/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. It drives no
 * vibration motor: it prints the vibration a phone would make, so a run shows it.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    
    /** Vibrate at the given frequency for the given number of milliseconds */
    public static void startVibra(int frequency, long duration) {
        System.out.println("DeviceControl.startVibra: frequency " + frequency + ", duration " + duration + " ms");
    }
}

package com.melvetro.beeprobe;

/**
 * Counts the keystrokes typed into the login and chat inputs since the screen was set up; the
 * count goes into the device-environment report beside the probe's other findings.
 */
public class ProbeManager {
    private static final ProbeManager instance = new ProbeManager();

    private int counter;

    public static ProbeManager getInstance() {
        return instance;
    }

    public synchronized void resetCounter() {
        counter = 0;
    }

    public synchronized void incrementCounter() {
        counter++;
    }
}

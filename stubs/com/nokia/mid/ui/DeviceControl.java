package com.nokia.mid.ui;

/**
 * Device stand-in for Nokia's DeviceControl: the phone's lights and vibrator are devices, so this
 * only keeps what it was last told.
 */
public class DeviceControl {

    public static int lightNumber;

    public static int lightLevel;

    public static int vibraFrequency;

    public static long vibraDuration;

    public static void setLights(int num, int level) {
        lightNumber = num;
        lightLevel = level;
    }

    public static void startVibra(int freq, long duration) {
        vibraFrequency = freq;
        vibraDuration = duration;
    }
}

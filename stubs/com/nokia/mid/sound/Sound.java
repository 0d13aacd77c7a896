package com.nokia.mid.sound;

/**
 * Device stand-in for Nokia's Sound: the phone's speaker is a device, so this keeps what it was
 * told (data or tone, gain, whether it plays and how many loops) and plays nothing.
 */
public class Sound {

    public byte[] data;

    public int frequency;

    public long duration;

    public int gain;

    public int loops;

    public boolean playing;

    public Sound(byte[] data, int type) {
        if (data == null) {
            throw new IllegalArgumentException("no sound data");
        }
        this.data = data;
    }

    public Sound(int freq, long duration) {
        init(freq, duration);
    }

    public void init(int freq, long duration) {
        this.frequency = freq;
        this.duration = duration;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        loops = loop;
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        data = null;
    }
}

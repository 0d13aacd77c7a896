package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/** Replacement for Nokia's DirectUtils: wraps a Graphics in the DirectGraphics replacement. */
public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}

package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/** Replacement for Nokia's FullCanvas: a MIDP 2.0 Canvas in full-screen mode. */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

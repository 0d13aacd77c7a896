package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Replacement for Nokia's DirectGraphics (Nokia's UI API is on no registry). Holds only the
 * members the game calls, and draws them for real on the plain MIDP 2.0 Graphics it wraps.
 */
public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 8192;

    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Draws 4444 ARGB pixels. The block is cut to the Graphics' clip first, since drawRGB may
     * throw for a block that reaches past the canvas.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format) {
        int left = Math.max(x, graphics.getClipX());
        int top = Math.max(y, graphics.getClipY());
        int right = Math.min(x + width, graphics.getClipX() + graphics.getClipWidth());
        int bottom = Math.min(y + height, graphics.getClipY() + graphics.getClipHeight());
        if (left >= right || top >= bottom) {
            return;
        }
        int w = right - left;
        int[] argb = new int[w * (bottom - top)];
        int i = 0;
        for (int row = top; row < bottom; row++) {
            for (int column = left; column < right; column++) {
                int sourceColumn = column - x;
                if ((manipulation & FLIP_HORIZONTAL) != 0) {
                    sourceColumn = width - 1 - sourceColumn;
                }
                int p = pixels[offset + (row - y) * scanlength + sourceColumn];
                int alpha = transparency ? ((p >> 12) & 15) * 17 : 255;
                argb[i++] = alpha << 24 | ((p >> 8) & 15) * 0x110000 | ((p >> 4) & 15) * 0x1100 | (p & 15) * 0x11;
            }
        }
        graphics.drawRGB(argb, 0, w, left, top, w, bottom - top, true);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
        int color = graphics.getColor();
        graphics.setColor(argbColor & 0xFFFFFF);
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
        graphics.setColor(color);
    }

    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}

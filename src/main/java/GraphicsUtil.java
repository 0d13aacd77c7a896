/*
 * Holds the game's static drawing and sound helpers. It draws a bitmap font by clipping one glyph
 * out of a single strip image, and plays a sound loaded from a resource. It loads paletted images
 * into four slots, decodes their pixels into the shared 4444 ARGB pixelBuffer and blits them with
 * DirectGraphics. Text routines share the cursor fields and the static graphics reference, which
 * must be set before drawing, and initFont must fill charOffsets first. A slot must be loaded by
 * loadSlot before it is decoded or recoloured. The bolt helpers draw jittered polylines with a
 * fixed-seed Random and leave their end points in lastX/lastY and pointXs/pointYs.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {

    private static final int GLYPH_ROWS = 12;
    private static final int GLYPH_COLS = 3;
    private static final int SPRITE_PADDING = 5;
    /**
     * Number of glyph offsets in charOffsets, covering character codes 48 to 95.
     */
    private static final int LOOKUP_SIZE = 48;
    public static final int CHAR_CLOSE_BRACKET = 93;
    public static final int CHAR_CARET = 94;
    public static final int CHAR_UNDERSCORE = 95;
    public static final int CHAR_OPEN_BRACKET = 91;
    public static final int CHAR_BACKSLASH = 92;
    public static Image fontImage;
    /**
     * X position of each glyph inside fontImage, indexed by character code minus 48.
     */
    public static short[] charOffsets;
    public static Image spriteImage;
    /**
     * Counter reused by initFont and as the column counter in decodePixels, so the two must not be
     * interleaved.
     */
    private static int glyphIndex;
    private static int rowIndex;
    private static int columnIndex;
    public static Graphics graphics;
    private static DirectGraphics directGraphics;
    private static int spareValue;
    private static InputStream resourceStream;
    /**
     * X that a carriage return or line feed sends cursorX back to.
     */
    static int lineStartX;
    static int cursorX;
    static int cursorY;
    static byte[] soundBytes;
    static Sound soundPlayer;
    static Sound beepSound;
    /**
     * Resource path read by loadSounds.
     */
    static String resourcePath;
    static final int SLOT_COUNT = 4;
    /**
     * Palette as loaded, widened to 8888 ARGB; tintPalette and darkenPalette read it, so their
     * edits never build on each other.
     */
    static int[][] argbSlots;
    static short[][] rawPalettes;
    /**
     * Working 4444 palette that decodePixels reads; tint and darken rewrite it.
     */
    static short[][] palettes;
    static int[] frameWidths;
    static int[] frameHeights;
    static int[] colorCounts;
    /**
     * Pixels stored per byte of packedPixels, derived from the colour count.
     */
    static int[] pixelsPerByte;
    static byte[][] packedPixels;
    static int pixelValue;
    static int lowByte;
    static int packedColor;
    /**
     * First index of pixelBuffer beyond the main area; drawSlotStrip decodes there, and the buffer
     * holds 288 more shorts past it (1504 in all).
     */
    static int bufferBase = 1216;
    /**
     * Pixels per byte for 16-colour images, and rows decoded per chunk in drawSlotStrip.
     */
    static final int STEP = 2;
    static short[] pixelBuffer;
    /**
     * Width and row count of the last decodePixels call, which drawBuffer reuses.
     */
    static int currentWidth;
    static int currentRows;
    /**
     * Matches the six segments each bolt is drawn in.
     */
    static final int SEGMENT_COUNT = 6;
    static int jitterRange;
    static Random random;
    /**
     * Pixel end point of the last bolt drawn.
     */
    static int lastX;
    static int lastY;
    static int glowColor;
    /**
     * Eight bolt end points; drawPointLines joins entry i to entry i+4.
     */
    static int[] pointXs;
    static int[] pointYs;
    static int lineColor;
    static final int FRAME_LIMIT = 4;

    /**
     * A failed load is swallowed and leaves fontImage as it was.
     */
    public static void loadFont() {
        try {
            fontImage = Image.createImage("/font.png");
        } catch (Exception _ex) {
        }
    }

    /**
     * Builds running sums of glyph widths, because the glyphs sit side by side in the strip with
     * no gap: charOffsets[0]=0, [1]=3, [2]=6 for three width-3 glyphs.
     */
    public static void initFont() {
        loadFont();
        int offset = 0;
        glyphIndex = 0;
        while (glyphIndex < LOOKUP_SIZE) {
            charOffsets[glyphIndex] = (short) offset;
            offset += charWidth(glyphIndex + 48);
            glyphIndex++;
        }
    }

    /**
     * Glyph width in pixels by character code. 93 and 94 give 7; 77, 87 and 95 give 5; 59 and 78
     * give 4; 73 gives 1; every other code, space included, gives 3.
     */
    public static int charWidth(int ch) {
        if (ch == 59) {
            return 4;
        }
        if (ch == 73) {
            return 1;
        }
        if (ch == 77) {
            return 5;
        }
        if (ch == 78) {
            return 4;
        }
        if (ch == 87) {
            return 5;
        }
        if ((ch != CHAR_CARET) && (ch != CHAR_CLOSE_BRACKET)) {
            if (ch == CHAR_UNDERSCORE) {
                return 5;
            }
            if (ch == 32) {
                return 3;
            }
            return 3;
        }
        return 7;
    }

    /**
     * Codes above 32 index charOffsets[ch-48], so they must lie in 48..95. A drawn glyph advances
     * by its width plus a one-pixel gap, and a space advances 4. CR or LF returns to lineStartX
     * and moves down 6, which is the 5-pixel glyph height plus 1. The clip is left narrowed, so
     * callers reset it afterwards.
     */
    public static void drawChar(int ch) {
        if (ch > 32) {
            int width = charWidth(ch);
            // The clip is one glyph cell, and the strip is shifted left by the glyph's offset so
            // only that glyph shows.
            graphics.setClip(cursorX, cursorY, width, 5);
            graphics.drawImage(fontImage, cursorX - charOffsets[ch - 48], cursorY, Graphics.TOP | Graphics.LEFT);
            cursorX += width + 1;
        }
        if (ch == 32) {
            cursorX += 4;
        }
        if ((ch == 13) || (ch == 10)) {
            cursorX = lineStartX;
            cursorY += 6;
        }
    }

    /**
     * Bytes here are glyph indices (character code minus 48), not codes: the width is looked up at
     * b+48 and the offset at b. A value of 127 ends the text, 32 is a space, and there is no
     * line-break handling.
     */
    public static void drawBytes(byte[] bytes, int x, int y) {
        cursorX = x;
        cursorY = y;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == 127) {
                break;
            }
            if (b != 32) {
                int width = charWidth(b + 48);
                graphics.setClip(cursorX, cursorY, width, 5);
                graphics.drawImage(fontImage, cursorX - charOffsets[b], cursorY, Graphics.TOP | Graphics.LEFT);
                cursorX += width + 1;
            } else {
                cursorX += 4;
            }
        }
        // Restores the full-screen clip that the glyph drawing narrowed.
        graphics.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);
    }

    /**
     * Sums width plus the one-pixel gap up to the first CR or LF, trailing gap included; two
     * width-3 glyphs measure 8.
     */
    public static int measureText(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if ((ch == '\r') || (ch == '\n')) {
                break;
            }
            width += charWidth(ch) + 1;
        }
        return width;
    }

    public static void drawCenteredText(String text, int centerX, int y) {
        // Starts half the measured width left of centre, e.g. width 8 at centerX 60 starts at 56.
        // Later lines start at that same x rather than being centred again.
        lineStartX = cursorX = centerX - (measureText(text) >> 1);
        cursorY = y;
        for (int i = 0; i < text.length(); i++) {
            drawChar(text.charAt(i));
        }
        graphics.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);
    }

    /**
     * Byte values here are character codes passed to drawChar. Width stops at 0 or CR, so only the
     * first line is measured for centring. Drawing stops only at 0 or at length, so text after a
     * CR goes on the next line.
     */
    public static void drawCenteredBytes(byte[] bytes, int offset, int length, int centerX, int y) {
        int width = 0;
        for (int i = offset; i < offset + length; i++) {
            byte b = bytes[i];
            if ((b == 0) || (b == 13)) {
                break;
            }
            width += charWidth(b) + 1;
        }
        lineStartX = cursorX = centerX - (width >> 1);
        cursorY = y;
        for (int i = offset; i < offset + length; i++) {
            byte b = bytes[i];
            if (b == 0) {
                break;
            }
            drawChar(b);
        }
        graphics.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);
    }

    /**
     * Left-aligned variant that stops at a 0 byte or after length bytes.
     */
    public static void drawBytesAt(byte[] bytes, int offset, int length, int x, int y) {
        cursorX = x;
        lineStartX = x;
        cursorY = y;
        for (int i = offset; i < offset + length; i++) {
            byte b = bytes[i];
            if (b == 0) {
                break;
            }
            drawChar(b);
        }
        graphics.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);
    }

    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    /**
     * The resource holds a big-endian 16-bit byte count followed by that many bytes, which are
     * handed to Sound. Read errors are printed and the Sound is still built from whatever
     * soundBytes then holds. A rejected sound clears both fields, so playSound and stopSound do
     * nothing.
     */
    public static void loadSounds() {
        try {
            resourceStream = Main.instance.getClass().getResourceAsStream(resourcePath);
            int length = readShort();
            // Drops the old array before allocating the new one, so both are not held at once.
            soundBytes = null;
            soundBytes = new byte[length];
            new DataInputStream(resourceStream).readFully(soundBytes, 0, length);
            resourceStream.close();
            resourceStream = null;
        } catch (Exception ex) {
            System.out.println("File error");
            System.out.println(ex);
        }
        try {
            soundPlayer = new Sound(soundBytes, 1);
        } catch (IllegalArgumentException ex) {
            System.out.println("Sound error");
            System.out.println(ex);
            soundPlayer = null;
            soundBytes = null;
        }
    }

    static void playSound() {
        if (soundPlayer == null) {
            return;
        }
        try {
            soundPlayer.setGain(255);
            soundPlayer.play(0);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    static void stopSound() {
        if (soundPlayer == null) {
            return;
        }
        try {
            soundPlayer.stop();
        } catch (Exception _ex) {
        }
    }

    /**
     * Clears both references, so loadSounds must run again before playSound has anything to play.
     */
    static void releaseSound() {
        try {
            soundPlayer.release();
        } catch (Exception _ex) {
        }
        soundPlayer = null;
        soundBytes = null;
    }

    /**
     * Pixel count of a slot's image, e.g. 16 by 8 gives 128.
     */
    static int frameArea(int slot) {
        return frameWidths[slot] * frameHeights[slot];
    }

    /**
     * Drops every array of the slot, so loadSlot can let the old data be collected before it
     * allocates.
     */
    static void clearSlot(int slot) {
        packedPixels[slot] = null;
        argbSlots[slot] = null;
        rawPalettes[slot] = null;
        palettes[slot] = null;
    }

    // Reads a paletted image: 2 skipped bytes, color count, width, height,
    // a 4444 palette (last entry transparent) and the packed pixel data.
    static void loadSlot(int slot, String path) {
        clearSlot(slot);
        // Requests collection after the slot is cleared and before the new arrays are made.
        Main.cleanUp();
        try {
            resourceStream = Main.instance.getClass().getResourceAsStream(path);
            resourceStream.skip(2L);

            int colorCount = resourceStream.read();
            // A stored count of 0 stands for 256 colours.
            if (colorCount == 0) {
                colorCount = 256;
            }
            colorCounts[slot] = colorCount;
            // Pixels per byte: 256 colours give 1, 16 give 2, 4 give 4 and 2 give 8; any other
            // count leaves 0.
            int packing = 0;
            if (colorCount == 256) {
                packing = 1;
            }
            if (colorCount == 16) {
                packing = 2;
            }
            if (colorCount == 4) {
                packing = 4;
            }
            if (colorCount == 2) {
                packing = 8;
            }
            pixelsPerByte[slot] = packing;
            frameWidths[slot] = readShort();
            frameHeights[slot] = readShort();
            palettes[slot] = new short[colorCount];
            rawPalettes[slot] = new short[colorCount];
            argbSlots[slot] = new int[colorCount];

            for (int i = 0; i < colorCounts[slot]; i++) {
                pixelValue = resourceStream.read();
                lowByte = resourceStream.read();
                packedColor = pixelValue << 8 | lowByte;
                // The last entry has its alpha nibble cleared and every other entry is forced
                // opaque. For example 0x0F80 becomes 0xFF80, which widens to ARGB 0xF0F08000,
                // since each nibble is shifted up 4 rather than repeated.
                if (i == colorCount - 1) {
                    packedColor &= 4095;
                } else {
                    packedColor |= 61440;
                }
                rawPalettes[slot][i] = palettes[slot][i] = (short) packedColor;
                int alpha = (packedColor & 61440) >> 8;
                int red = (packedColor & 3840) >> 4;
                int green = packedColor & 240;
                int blue = (packedColor & 15) << 4;
                argbSlots[slot][i] = alpha << 24 | red << 16 | green << 8 | blue;
            }

            // Byte count is area over pixels per byte; a 16 by 8 image at 16 colours needs 64
            // bytes.
            packedPixels[slot] = new byte[frameWidths[slot] * frameHeights[slot] / packing];
            new DataInputStream(resourceStream).readFully(packedPixels[slot], 0, packedPixels[slot].length);
            resourceStream.close();
            resourceStream = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces pixelBuffer with a zeroed array of the same size the static block makes.
     */
    static void resetBuffer() {
        pixelBuffer = new short[bufferBase + 288];
    }

    /**
     * Offset is in pixels and is turned into a byte index through pixelsPerByte. Only 16- and
     * 4-colour slots are decoded; other counts write nothing but still set currentWidth and
     * currentRows. Rows are written one after another from bufIndex through the working palette,
     * so palette edits show only in later decodes.
     */
    static void decodePixels(int slot, int offset, int bufIndex, int rows) {
        int index = offset / pixelsPerByte[slot];
        currentWidth = frameWidths[slot];
        currentRows = rows;
        if (colorCounts[slot] == 16) {
            rowIndex = 0;
            for (; rowIndex < rows; rowIndex++) {
                glyphIndex = 0;
                for (; glyphIndex < currentWidth; glyphIndex += STEP) {
                    pixelValue = packedPixels[slot][index];
                    // Bytes are signed, so negative values are moved back into 0..255 before
                    // indexing.
                    if (pixelValue < 0) {
                        pixelValue = 256 + pixelValue;
                    }
                    // The high nibble is the left pixel: byte 0xA3 gives entries 10 then 3.
                    pixelBuffer[bufIndex++] = palettes[slot][pixelValue >> 4];
                    pixelBuffer[bufIndex++] = palettes[slot][pixelValue & 15];
                    index++;
                }
            }
        }
        if (colorCounts[slot] == 4) {
            rowIndex = 0;
            for (; rowIndex < rows; rowIndex++) {
                glyphIndex = 0;
                while (glyphIndex < currentWidth) {
                    pixelValue = packedPixels[slot][index];
                    if (pixelValue < 0) {
                        pixelValue = 256 + pixelValue;
                    }
                    // The top two bits come first: byte 0xB4 gives entries 2, 3, 1, 0.
                    pixelBuffer[bufIndex++] = palettes[slot][pixelValue >> 6];
                    pixelBuffer[bufIndex++] = palettes[slot][pixelValue >> 4 & 3];
                    pixelBuffer[bufIndex++] = palettes[slot][pixelValue >> 2 & 3];
                    pixelBuffer[bufIndex++] = palettes[slot][pixelValue & 3];
                    index++;
                    glyphIndex += 4;
                }
            }
        }
    }

    static void decodeFrame(int slot, int bufIndex) {
        decodePixels(slot, 0, bufIndex, frameHeights[slot]);
    }

    static void decodeAll(int slot) {
        decodePixels(slot, 0, 0, frameHeights[slot]);
    }

    /**
     * Draws the rows from the last decode at offset with the scan length equal to the image width,
     * honouring the transparent palette entry.
     */
    public static void drawBuffer(DirectGraphics directGraphics, int offset, int x, int y) {
        directGraphics.drawPixels(pixelBuffer, true, offset, currentWidth, x, y, currentWidth, currentRows, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
    }

    public static void drawBufferRect(DirectGraphics directGraphics, int offset, int scanLength, int height, int x, int y) {
        directGraphics.drawPixels(pixelBuffer, true, offset, scanLength, x, y, scanLength, height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
    }

    /**
     * Passes the caller's DirectGraphics manipulation flags through to drawPixels.
     */
    public static void drawBufferRectAlpha(DirectGraphics directGraphics, int offset, int scanLength, int height, int x, int y, int manipulation) {
        directGraphics.drawPixels(pixelBuffer, true, offset, scanLength, x, y, scanLength, height, manipulation, DirectGraphics.TYPE_USHORT_4444_ARGB);
    }

    // Decodes and draws the slot a few rows at a time, past the end of the main buffer area.
    public static void drawSlotStrip(DirectGraphics directGraphics, int slot, int x, int y) {
        int bufferPos;
        // Finds the first multiple of the width at or past bufferBase, so the strip starts on a
        // row boundary; width 40 gives 1240.
        for (bufferPos = 0; bufferPos < bufferBase; bufferPos += frameWidths[slot]) {
        }
        int packedOffset = 0;
        int remaining = frameHeights[slot];
        int rowsDone = 0;
        int chunk;
        // Decodes and draws at most STEP rows per pass, e.g. height 5 gives chunks of 2, 2 and 1,
        // each drawn below the rows already done.
        for (; remaining > 0; remaining -= chunk) {
            chunk = remaining;
            if (chunk > STEP) {
                chunk = STEP;
            }
            decodePixels(slot, packedOffset, bufferPos, chunk);
            directGraphics.drawPixels(pixelBuffer, true, bufferPos, frameWidths[slot], x, y + rowsDone, frameWidths[slot], chunk, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            rowsDone += chunk;
            // Advances in pixels, which decodePixels converts to bytes.
            packedOffset += frameWidths[slot] * chunk;
        }
    }

    /**
     * Shifts every entry except the transparent last one from the loaded ARGB colour. Each channel
     * is clamped to 0..255 and keeps only its top nibble. For example red 0xF0 plus 20 clamps to
     * 255 and stores 0xF. Because the input is argbSlots, repeated calls do not add up.
     */
    public static void tintPalette(int slot, int deltaAlpha, int deltaRed, int deltaGreen, int deltaBlue) {
        int count = colorCounts[slot] - 1;
        for (int i = 0; i < count; i++) {
            int color = argbSlots[slot][i];
            int alpha = color >> 24 & 255;
            int red = (color & 16711680) >> 16;
            int green = (color & '\uff00') >> 8;
            int blue = color & 255;
            int newAlpha = alpha + deltaAlpha;
            int newRed = red + deltaRed;
            int newGreen = green + deltaGreen;
            int newBlue = blue + deltaBlue;
            if (newAlpha < 0) {
                newAlpha = 0;
            }
            if (newRed < 0) {
                newRed = 0;
            }
            if (newGreen < 0) {
                newGreen = 0;
            }
            if (newBlue < 0) {
                newBlue = 0;
            }
            if (newAlpha > 255) {
                newAlpha = 255;
            }
            if (newRed > 255) {
                newRed = 255;
            }
            if (newGreen > 255) {
                newGreen = 255;
            }
            if (newBlue > 255) {
                newBlue = 255;
            }
            palettes[slot][i] = (short) ((newAlpha & 240) << 8 | (newRed & 240) << 4 | newGreen & 240 | (newBlue & 240) >> 4);
        }
    }

    /**
     * Sets each entry's alpha to its grey level times factor over 256. For example channels 0xF0,
     * 0x80, 0x00 average 122; factor 256 keeps 122, giving alpha nibble 7, and factor 128 gives
     * 61, nibble 3. A negative factor counts as 0.
     */
    public static void darkenPalette(int slot, int factor) {
        int count = colorCounts[slot] - 1;
        if (factor < 0) {
            factor = 0;
        }
        for (int i = 0; i < count; i++) {
            int color = argbSlots[slot][i];
            int red = (color & 16711680) >> 16;
            int green = (color & '\uff00') >> 8;
            int blue = color & 255;
            int level = (red + green + blue) / 3 * factor >> 8;
            if (level < 0) {
                level = 0;
            }
            if (level > 255) {
                level = 255;
            }
            // The level becomes the entry's opacity and the channels are kept, so a brighter
            // colour is drawn more solidly.
            palettes[slot][i] = (short) ((level & 240) << 8 | (red & 240) << 4 | green & 240 | (blue & 240) >> 4);
        }
    }

    /**
     * Adds to each colour channel with clamping to 0..255 and keeps the alpha byte; 0x00C8C8C8
     * plus 30 each gives 0x00E6E6E6.
     */
    public static int addColor(int color, int deltaRed, int deltaGreen, int deltaBlue) {
        int alpha = (color & -16777216) >> 24;
        int red = (color & 16711680) >> 16;
        int green = (color & '\uff00') >> 8;
        int blue = color & 255;
        int newRed = red + deltaRed;
        int newGreen = green + deltaGreen;
        int newBlue = blue + deltaBlue;
        if (newRed < 0) {
            newRed = 0;
        }
        if (newGreen < 0) {
            newGreen = 0;
        }
        if (newBlue < 0) {
            newBlue = 0;
        }
        if (newRed > 255) {
            newRed = 255;
        }
        if (newGreen > 255) {
            newGreen = 255;
        }
        if (newBlue > 255) {
            newBlue = 255;
        }
        return (alpha & 255) << 24 | (newRed & 255) << 16 | (newGreen & 255) << 8 | newBlue & 255;
    }

    /**
     * Works in 8.8 fixed point, with each step a sixth of the span times 256. jitterRange is the
     * absolute value of a random number modulo range, plus one, so range must be nonzero. Each
     * point, the start included, sits on the straight line plus an offset under jitterRange/256
     * pixels, so offsets never add up. Each segment is drawn as a centre line with glow lines one
     * pixel either side. The net glow colour is the input plus 10 per channel, clamped.
     */
    public static void drawSparkBurst(Graphics g, int startX, int startY, int endX, int endY, int color, int range) {
        int stepX = ((endX - startX << 8) / 6);
        int stepY = ((endY - startY << 8) / 6);
        int baseX = startX << 8;
        int baseY = startY << 8;
        jitterRange = random.nextInt() % range;
        if (jitterRange < 0) {
            jitterRange = -jitterRange;
        }
        jitterRange++;
        int mainColor = addColor(color, 30, 30, 30);
        glowColor = addColor(mainColor, -20, -20, -20);
        int pointX = baseX + random.nextInt() % jitterRange;
        int pointY = baseY + random.nextInt() % jitterRange;
        for (int segment = 0; segment < 6; segment++) {
            int nextBaseX = baseX + stepX;
            int nextBaseY = baseY + stepY;
            int nextX = nextBaseX + random.nextInt() % jitterRange;
            int nextY = nextBaseY + random.nextInt() % jitterRange;
            g.setColor(glowColor);
            g.drawLine((pointX >> 8) - 1, pointY >> 8, (nextX >> 8) - 1, nextY >> 8);
            g.drawLine((pointX >> 8) + 1, pointY >> 8, (nextX >> 8) + 1, nextY >> 8);
            g.setColor(mainColor);
            g.drawLine(pointX >> 8, pointY >> 8, nextX >> 8, nextY >> 8);
            pointX = nextX;
            pointY = nextY;
            baseX = nextBaseX;
            baseY = nextBaseY;
        }
        lastX = pointX >> 8;
        lastY = pointY >> 8;
    }

    /**
     * Unlike drawSparkBurst, the start is exact and each jittered point becomes the next base, so
     * offsets add up along the bolt. The end lands near, not exactly on, the target; it is stored
     * in lastX and lastY.
     */
    public static void drawLightning(Graphics g, int startX, int startY, int endX, int endY, int color, int range) {
        int stepX = ((endX - startX << 8) / 6);
        int stepY = ((endY - startY << 8) / 6);
        int baseX = startX << 8;
        int baseY = startY << 8;
        jitterRange = random.nextInt() % range;
        if (jitterRange < 0) {
            jitterRange = -jitterRange;
        }
        jitterRange++;
        int mainColor = addColor(color, 30, 30, 30);
        glowColor = addColor(mainColor, -20, -20, -20);
        for (int segment = 0; segment < 6; segment++) {
            int nextBaseX = baseX + stepX;
            int nextBaseY = baseY + stepY;
            int nextX = nextBaseX + random.nextInt() % jitterRange;
            int nextY = nextBaseY + random.nextInt() % jitterRange;
            g.setColor(glowColor);
            g.drawLine((baseX >> 8) - 1, baseY >> 8, (nextX >> 8) - 1, nextY >> 8);
            g.drawLine((baseX >> 8) + 1, baseY >> 8, (nextX >> 8) + 1, nextY >> 8);
            g.setColor(mainColor);
            g.drawLine(baseX >> 8, baseY >> 8, nextX >> 8, nextY >> 8);
            baseX = nextX;
            baseY = nextY;
        }
        lastX = baseX >> 8;
        lastY = baseY >> 8;
    }

    /**
     * Draws one bolt to the midpoint moved vertically by a random number modulo range, with jitter
     * under 2 pixels. It then draws four bolts from that bolt's end towards the target with jitter
     * under 5 pixels, storing each end at baseIndex+i. baseIndex must be 0 or 4 to stay inside the
     * 8-entry arrays.
     */
    public static void drawSegmentedLine(int startX, int startY, int endX, int endY, int range, int color, int baseIndex) {
        int offset = random.nextInt() % range;
        drawLightning(graphics, startX, startY, startX + (endX - startX >> 1), startY + (endY - startY >> 1) + offset, color, 512);
        int fromX = lastX;
        int fromY = lastY;
        for (int i = 0; i < 4; i++) {
            drawLightning(graphics, fromX, fromY, endX, endY, color, 1280);
            pointXs[baseIndex + i] = lastX;
            pointYs[baseIndex + i] = lastY;
        }
        lineColor = color;
    }

    /**
     * Joins each end stored with baseIndex 0 to the one stored with baseIndex 4. It uses the glow
     * and line colours of the most recent bolt calls.
     */
    public static void drawPointLines() {
        for (int index = 0; index < 4; index++) {
            graphics.setColor(glowColor);
            graphics.drawLine(pointXs[index] - 1, pointYs[index], pointXs[index + 4] - 1, pointYs[index + 4]);
            graphics.drawLine(pointXs[index] + 1, pointYs[index], pointXs[index + 4] + 1, pointYs[index + 4]);
            graphics.setColor(lineColor);
            graphics.drawLine(pointXs[index], pointYs[index], pointXs[index + 4], pointYs[index + 4]);
        }
    }

    // Reads a big-endian 16-bit value from the current resource stream.
    private static int readShort() throws IOException {
        // The cast sign-extends, so a high byte of 0x80 or more yields a negative value: bytes
        // 0x80 0x00 give -32768, while 0x01 0x40 give 320.
        return (short) (resourceStream.read() << 8 & 0xFFFFFF00) | (resourceStream.read() & 0xFF);
    }

    static {
        // Allocates all the shared arrays once at class load. beepSound is a 200 Hz tone lasting
        // 30 ms. The fixed Random seed makes the bolt shapes repeat the same sequence on every
        // run.
        charOffsets = new short[LOOKUP_SIZE];
        beepSound = new Sound(200, 30L);
        argbSlots = new int[SLOT_COUNT][];
        rawPalettes = new short[SLOT_COUNT][];
        palettes = new short[SLOT_COUNT][];
        frameWidths = new int[SLOT_COUNT];
        frameHeights = new int[SLOT_COUNT];
        colorCounts = new int[SLOT_COUNT];
        pixelsPerByte = new int[SLOT_COUNT];
        packedPixels = new byte[SLOT_COUNT][];
        pixelBuffer = new short[bufferBase + 288];
        random = new Random(589011L);
        pointXs = new int[8];
        pointYs = new int[8];
    }
}

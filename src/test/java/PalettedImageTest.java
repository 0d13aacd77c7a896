/*
 * Loads two small paletted images into GraphicsUtil slot 3 and checks the frame size, the pixels
 * per byte and the 16-bit palette with its ARGB form. It then checks that decodePixels writes one
 * row into pixelBuffer from offset 300. A 16-colour image packs two pixels per byte, high nibble
 * first. A 4-colour image packs four, top two bits first. In both, the last palette entry has
 * alpha 0.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** GraphicsUtil's loader of paletted .cbp images and its decoder into 4444 pixels. */
public class PalettedImageTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
        Phone.hold();
    }

    @Test
    public void sixteenColoursLoadOpaqueWithTheLastTransparentAndDecodeHighNibbleFirst() {
        GraphicsUtil.loadSlot(3, "/sixteen.cbp");
        assertEquals(4, GraphicsUtil.frameWidths[3]);
        assertEquals(1, GraphicsUtil.frameHeights[3]);
        assertEquals(2, GraphicsUtil.pixelsPerByte[3]);
        assertEquals((short) 0xF111, GraphicsUtil.palettes[3][1]);
        assertEquals(0x0FFF, GraphicsUtil.palettes[3][15]);
        // 0xF111 widens to 0xF0101010: each 4-bit channel becomes the high nibble of its 8-bit
        // channel.
        assertEquals(0xF0101010, GraphicsUtil.argbSlots[3][1]);
        GraphicsUtil.decodePixels(3, 0, 300, 1);
        assertEquals((short) 0xF111, GraphicsUtil.pixelBuffer[300]);
        assertEquals((short) 0xF222, GraphicsUtil.pixelBuffer[301]);
        assertEquals((short) 0xF333, GraphicsUtil.pixelBuffer[302]);
        assertEquals(0x0FFF, GraphicsUtil.pixelBuffer[303]);
    }

    @Test
    public void fourColoursDecodeTopBitsFirst() {
        GraphicsUtil.loadSlot(3, "/four.cbp");
        assertEquals(4, GraphicsUtil.pixelsPerByte[3]);
        GraphicsUtil.decodePixels(3, 0, 300, 1);
        assertEquals((short) 0xFF00, GraphicsUtil.pixelBuffer[300]);
        assertEquals((short) 0xF0F0, GraphicsUtil.pixelBuffer[301]);
        assertEquals((short) 0xF00F, GraphicsUtil.pixelBuffer[302]);
        assertEquals(0x0FFF, GraphicsUtil.pixelBuffer[303]);
    }
}

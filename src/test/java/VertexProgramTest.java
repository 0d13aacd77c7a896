/*
 * Exercises SpriteRenderer's interpreters on hand-built data while the loop is held. runCommands
 * works on the shared vertexX, vertexY and vertexZ arrays. drawCommandList paints into an image
 * from the screenX and screenY points that place sets. addFrame reads keyframes from the private
 * dataStream, which the test replaces by reflection. The last test reloads the game's own frames,
 * so they are as startGame left them.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.DirectUtils;

/** SpriteRenderer's interpreters: the vertex program and the draw list. */
public class VertexProgramTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
        Phone.hold();
    }

    @Test
    public void programCombinesVerticesThroughTheAccumulator() {
        int[] x = SpriteRenderer.vertexX, y = SpriteRenderer.vertexY, z = SpriteRenderer.vertexZ;
        x[0] = 100; y[0] = 200; z[0] = 300;
        x[1] = 10; y[1] = 20; z[1] = 30;
        int[] program = { 1, 0, 16, 1, 32, 1, 48, 2, 22, 4, 2, 2, 80, 48, 3, 1, 1, 64, 0, 48, 4, -1, 0 };
        // runCommands returns 0 once the program has run to its end.
        assertEquals(0, SpriteRenderer.runCommands(program));
        // (v0 + v1) >> 1
        assertArrayEquals(new int[] { 55, 110, 165 }, new int[] { x[2], y[2], z[2] });
        // plus (4, 2, 2), then a quarter turn: (59, 112) becomes (-112, 59)
        assertArrayEquals(new int[] { -112, 59, 167 }, new int[] { x[3], y[3], z[3] });
        // v4 holds v1 - v0.
        assertArrayEquals(new int[] { -90, -180, -270 }, new int[] { x[4], y[4], z[4] });
    }

    @Test
    public void drawListFillsInPaletteAndSetColoursUntilItsEnd() {
        Image image = Image.createImage(40, 40);
        Graphics g = image.getGraphics();
        SpriteRenderer.setGraphics(g, DirectUtils.getDirectGraphics(g), 40, 40);
        int[] triangle = { 257, 1, 2, 0, 1, 2, -1 };
        place();
        // Palette entry 3 holds 0xFFFF0000. place puts the vertices at (10,10), (30,10) and
        // (20,30) of the image, so (20,15) lies inside the triangle and must be red.
        SpriteRenderer.drawCommandList(triangle, new int[] { 0, 0, 0, 0xFFFF0000 }, 2, 0, 0);
        assertEquals(0xFF0000, pixel(image, 20, 15));
        // (12,28) lies outside the triangle's left edge, so it keeps the new image's white.
        assertEquals("outside the triangle", 0xFFFFFF, pixel(image, 12, 28));
        int[] rectangle = { 256, 0x0000FF, 3, 0, 2, -1 };
        place();
        // The list carries its own colour, so no palette is passed.
        SpriteRenderer.drawCommandList(rectangle, null, 0, 0, 0);
        assertEquals(0x0000FF, pixel(image, 12, 28));
        int[] pointThenRectangle = { 256, 0x00FF00, 0, 1, 256, 0xFF00FF, 3, 0, 2, -1 };
        place();
        SpriteRenderer.drawCommandList(pointThenRectangle, null, 0, 0, 0);
        // The point is drawn at vertex 1, (30,10), in the first colour, and drawing goes on to the
        // command after it.
        assertEquals(0x00FF00, pixel(image, 30, 10));
        assertEquals("the command after the point", 0xFF00FF, pixel(image, 12, 28));
    }

    @Test
    public void framesLoadFromSlotZeroAgainAndWholeFromAStreamThatGivesAByteARead() throws Exception {
        // startGame has loaded the frames once already
        SpriteRenderer.setupAnimation(35, 20);
        Field stream = SpriteRenderer.class.getDeclaredField("dataStream");
        stream.setAccessible(true);
        // two keyframes of one vertex: (5, 6), then (7, 8)
        stream.set(null, new ByteArrayInputStream(new byte[] { 0, 2, 0, 1, 5, 6, 7, 8 }) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        assertEquals(0, SpriteRenderer.addFrame(1, 0));
        SpriteRenderer.setBaseAngles(new int[35]);
        SpriteRenderer.setAnimMode(SpriteRenderer.PLAY_ONCE);
        // 0x100 selects keyframe 1, the second, so vertex 0 takes (7, 8) shifted left by 8.
        SpriteRenderer.selectFrame(1, 0x100);
        SpriteRenderer.interpolateFrame();
        assertArrayEquals(new int[] { 7 << 8, 8 << 8 }, new int[] { SpriteRenderer.vertexX[0], SpriteRenderer.vertexY[0] });
        // and the game's own frames load again as at the start
        SpriteRenderer.setupAnimation(35, 20);
        Opponent.loadResources();
        assertEquals(9, SpriteRenderer.findFrameIndex(8));
    }

    /** Three projected vertices around the centre of the 40 x 40 image. */
    private static void place() {
        int[] sx = SpriteRenderer.screenX, sy = SpriteRenderer.screenY;
        sx[0] = -10; sy[0] = -10;
        sx[1] = 10; sy[1] = -10;
        sx[2] = 0; sy[2] = 10;
        SpriteRenderer.setVertexCount(3);
    }

    private static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }
}

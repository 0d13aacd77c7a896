/*
 * Checks TrigTable's lookups against fixed values once the started phone has loaded them. A full
 * turn is 256 steps, measured from +Y toward +X. Sine and cosine are scaled to 256, and the
 * distance is approximated.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The arc tangent, distance and sine tables as m.bin holds them. */
public class TrigTableTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    @Test
    public void arcTangentIsMeasuredFromPlusYTowardPlusXInEveryQuadrant() {
        assertEquals(0, TrigTable.arcTangentLookup(0, 5));
        assertEquals(64, TrigTable.arcTangentLookup(5, 0));
        assertEquals(128, TrigTable.arcTangentLookup(0, -5));
        assertEquals(192, TrigTable.arcTangentLookup(-5, 0));
        // (100,40) is halved to (12,5): atan2(12, 5) is 48 steps of 256
        assertEquals(48, TrigTable.arcTangentLookup(100, 40));
        // Mirrored quadrants of 48: 128 - 48 = 80, 128 + 48 = 176, 256 - 48 = 208.
        assertEquals(80, TrigTable.arcTangentLookup(100, -40));
        assertEquals(176, TrigTable.arcTangentLookup(-100, -40));
        assertEquals(208, TrigTable.arcTangentLookup(-100, 40));
    }

    @Test
    public void sineCosineAndDistance() {
        assertEquals(0, TrigTable.sinLookup(0));
        assertEquals(256, TrigTable.sinLookup(64));
        assertEquals(-256, TrigTable.sinLookup(192));
        // 32 is an eighth of a turn, and 181 is about 256 / sqrt 2.
        assertEquals(181, TrigTable.sinLookup(32));
        assertEquals(-256, TrigTable.cosLookup(128));
        assertEquals("angles wrap at 256", TrigTable.sinLookup(10), TrigTable.sinLookup(266));
        assertEquals(5, TrigTable.hypotApprox(3, 4));
        // (300,400) is halved five times to (9,12), whose 8 * 15 is restored as 120 << 5
        assertEquals(480, TrigTable.hypotApprox(300, 400));

        Vehicle v = new Vehicle();
        // A vector along +X gives heading 64, with velocity (256, 0) along it.
        v.setHeadingFromVector(256, 0);
        assertEquals(64, v.heading);
        assertEquals(256, v.velX);
        assertEquals(0, v.velY);
    }
}

/*
 * Checks the ten-byte clock readout that SoccerGame.drawClock builds, and the period lengths that
 * newMatch derives from the Time setting. The class setup holds the game loop, so the tests can
 * set static SoccerGame fields directly and a running frame won't overwrite them.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The clock's digits and the period lengths that the Time setting gives. */
public class ClockTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
        Phone.hold();
    }

    /**
     * Draws the clock with no Graphics and reads the private digitBuf by reflection. Copying the
     * first ten bytes keeps each result fixed when the next draw reuses the buffer.
     */
    private static byte[] clock() throws Exception {
        SoccerGame.drawClock(null);
        Field digits = SoccerGame.class.getDeclaredField("digitBuf");
        digits.setAccessible(true);
        return Arrays.copyOf((byte[]) digits.get(null), 10);
    }

    @Test
    public void clockShowsScaledMinutesSecondsAndThePeriod() throws Exception {
        // With timeScale 10, a matchTime of 90000 ms shows as 900000 clock ms, which is 15 minutes
        // 0 seconds.
        SoccerGame.timeScale = 10;
        SoccerGame.matchTime = 90000;
        SoccerGame.periodIndex = 1;
        // 15:00 of the second period; glyph 10 is the colon
        assertArrayEquals(new byte[] { 1, 5, 10, 0, 0, ' ', 2, 30, 20, 127 }, clock());
        SoccerGame.matchTime = 119999;
        SoccerGame.periodIndex = 2;
        assertArrayEquals(new byte[] { 1, 9, 10, 5, 9, ' ', 3, 34, 20, 127 }, clock());
        // A negative matchTime puts glyph 13 in each of the four digit places.
        SoccerGame.matchTime = -1;
        assertArrayEquals("no time before open play", new byte[] { 13, 13, 10, 13, 13 }, Arrays.copyOf(clock(), 5));
    }

    @Test
    public void everyTimeSettingMakesAPeriodOfTwentyClockMinutes() {
        int[] minutes = { 1, 2, 5, 10, 20 };
        for (int setting = 0; setting < 5; setting++) {
            SoccerGame.settings[SoccerGame.SETTING_DURATION] = (byte) setting;
            SoccerGame.newMatch();
            assertEquals(minutes[setting] * 60 * 1000, SoccerGame.periodLength);
            // For setting 0, periodLength is 60000, so timeScale must be 20 for the product to
            // reach 1200000.
            assertEquals(20 * 60 * 1000, SoccerGame.periodLength * SoccerGame.timeScale);
        }
    }
}

/*
 * Starts a match, opens the in-game list with the left soft key, waits two seconds there and
 * chooses Continue. The match clock must then have moved on, but by less than the two list seconds
 * plus the waits, so time spent in the list is not counted.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: the in-game list; Continue resumes the clock where it stopped. */
public class InGameListTest {

    @Test
    public void continueResumesTheClockWhereItStopped() {
        Phone.start();
        Phone.startMatch();
        Phone.sleep(500);
        Phone.press(-6);
        assertSame(MenuHandler.gameMenu, Phone.current());
        assertArrayEquals(new String[] { "Continue", "Sound:On", "Help", "About", "Main", "Exit" },
                Phone.rows(MenuHandler.gameMenu));
        long stopped = SoccerGame.matchTime;
        Phone.sleep(2000);
        Phone.choose("Continue");
        Phone.waitFor(() -> Phone.current() == GameCanvas.instance, 3000);
        Phone.sleep(200);
        assertTrue("the clock runs on", SoccerGame.matchTime > stopped);
        assertTrue("the time in the list is not counted", SoccerGame.matchTime < stopped + 1500);
    }
}

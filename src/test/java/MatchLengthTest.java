import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: the Time row cycles 1, 2, 5, 10, 20 minutes, and the next match's periods last that long. */
public class MatchLengthTest {

    @Test
    public void timeRowSetsTheNextMatchsPeriodLength() {
        Phone.start();
        Phone.press(-6);
        String[] seen = new String[5];
        for (int i = 0; i < 5; i++) {
            Phone.choose("Time:");
            seen[i] = MenuHandler.mainMenu.getString(2);
        }
        assertArrayEquals(new String[] { "Time:5min", "Time:10min", "Time:20min", "Time:1min", "Time:2min" }, seen);
        Phone.choose("Time:");
        Phone.back();
        Phone.startMatch();
        assertEquals(5 * 60 * 1000, SoccerGame.periodLength);
        // the clock still counts a period as 20 minutes
        assertEquals(20 * 60 * 1000, SoccerGame.periodLength * SoccerGame.timeScale);
    }
}

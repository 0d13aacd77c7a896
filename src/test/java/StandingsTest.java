/*
 * Exercises SpriteGroup's static played, scored and conceded counters through recordResult,
 * sortTeams, pointsOf, and the save and load through SoccerGame.settings. Each test starts with
 * the counters cleared, because they are static and keep values between tests.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The standings' rules: results, their order, and their round trip through the settings bytes. */
public class StandingsTest {

    @Before
    public void clear() {
        Arrays.fill(SpriteGroup.played, (short) 0);
        Arrays.fill(SpriteGroup.scored, (short) 0);
        Arrays.fill(SpriteGroup.conceded, (short) 0);
    }

    /**
     * Records both sides of one match. The visitor's won flag is set only when the home side
     * neither won nor drew.
     */
    private static void result(int home, int visitor, boolean homeWins, boolean draw) {
        SpriteGroup.selectedTeam[0] = home;
        SpriteGroup.selectedTeam[1] = visitor;
        SpriteGroup.recordResult(0, homeWins ? 1 : 0, draw ? 1 : 0);
        SpriteGroup.recordResult(1, homeWins || draw ? 0 : 1, draw ? 1 : 0);
    }

    @Test
    public void winsCountTwoDrawsOneAndTiesKeepTeamOrder() {
        result(3, 7, true, false);
        result(9, 3, false, true);
        result(12, 9, false, false);
        SpriteGroup.sortTeams();
        // 3: a win and a draw; 9: a draw and a win; 12 and 7 lost
        assertArrayEquals(new byte[] { 3, 9, 0, 1 }, Arrays.copyOf(SpriteGroup.sortedOrder, 4));
        // pointsOf gives 1 for team 12, which lost its one match, and 0 for team 3, which lost
        // none.
        assertEquals("lost is what is neither won nor drawn", 1, SpriteGroup.pointsOf(12));
        assertEquals(0, SpriteGroup.pointsOf(3));
        assertEquals(2, SpriteGroup.played[9]);
    }

    @Test
    public void standingsRoundTripThroughTheSettingsBytes() {
        // 500 is 0x01F4 and takes two bytes: the high byte 1 at 10 + 6 * 4 and the low byte 0xF4
        // next to it. Each team owns six bytes from offset 10.
        SpriteGroup.played[4] = 500;
        SpriteGroup.scored[4] = 300;
        SpriteGroup.conceded[15] = 7;
        SpriteGroup.saveTeamStats();
        assertEquals(1, SoccerGame.settings[10 + 6 * 4]);
        assertEquals((byte) 0xF4, SoccerGame.settings[11 + 6 * 4]);
        clear();
        SpriteGroup.loadTeamStats();
        assertEquals(500, SpriteGroup.played[4]);
        assertEquals(300, SpriteGroup.scored[4]);
        assertEquals(7, SpriteGroup.conceded[15]);
        // After the load, team 4 is expected first in sortedOrder.
        assertEquals(4, SpriteGroup.sortedOrder[0]);
    }
}

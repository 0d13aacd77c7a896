/*
 * Key 1 on the intro opens the team screen. There, left steps the home team forward and right
 * steps the visitor. One left and two rights give home + 1 and visitor + 2. Fourteen more rights
 * complete sixteen steps, bringing the visitor back round. The main list's first row then names
 * home + 1 against the original visitor.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 10: the team screen steps home and visitor through the 16 teams; its list names the match. */
public class TeamChoiceTest {

    @Test
    public void leftAndRightStepTheTeamsAndTheListNamesThem() {
        Phone.start();
        Phone.press('1');
        Phone.waitFor(() -> GameCanvas.state == GameCanvas.STATE_MENU, 3000);
        int home = SpriteGroup.selectedTeam[0];
        int visitor = SpriteGroup.selectedTeam[1];
        Phone.press(Phone.action(Canvas.LEFT));
        Phone.press(Phone.action(Canvas.RIGHT));
        Phone.press(Phone.action(Canvas.RIGHT));
        assertEquals(home + 1, SpriteGroup.selectedTeam[0]);
        assertEquals(visitor + 2, SpriteGroup.selectedTeam[1]);
        for (int i = 0; i < 14; i++) {
            // Sent as bare presses with no release or pause, so each counts once. The 500 ms sleep
            // afterwards lets them all take effect.
            Phone.display().keyPressed(Phone.action(Canvas.RIGHT));
        }
        Phone.sleep(500);
        assertEquals("sixteen steps come round to the same team", visitor, SpriteGroup.selectedTeam[1]);
        Phone.press(-6);
        assertSame(MenuHandler.mainMenu, Phone.current());
        String code = new String(SpriteGroup.teamCodes[home + 1]) + " vs " + new String(SpriteGroup.teamCodes[visitor]);
        assertEquals(code, MenuHandler.mainMenu.getString(0));
        assertEquals(0, MenuHandler.mainMenu.getSelectedIndex());
    }
}

/*
 * Plays a match start through keys: DOWN on the team screen leads into period 1. With the loop
 * held, the screen shows each side's colours. With it running, 6 and 7 steer, 0 passes, 5 shoots
 * and -7 switches the camera. The puck is handed to the user's skater by binding it, so each
 * action starts from possession.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 11: the match starts from the team screen; the user steers, passes and shoots. */
public class MatchTest {

    /** The skater the user steers takes the puck, wherever it is. */
    private static void puckToUser() {
        // Binding gives possession without play, and the 100 ms lets the loop act on it.
        SoccerGame.activePlayer.bindTo(SoccerGame.ballSprite);
        Phone.sleep(100);
    }

    /** True if the screen shows one of the side's colours half way up one of its skaters. */
    private static boolean shown(SpriteGroup team, int side) {
        // Each side's palette is chosen by its selected team. Its two colours sit at indexes 8 *
        // side and 8 * side + 1, and are masked to RGB to match what Phone.pixel returns.
        int[] colours = SpriteGroup.teamPalettes[SpriteGroup.selectedTeam[side]];
        for (int i = 0; i < team.count; i++) {
            Opponent skater = team.members[i];
            int x = Vehicle.screenX(skater.posX, skater.posY);
            // Samples 8 pixels above the skater's projected point and skips skaters that are off
            // the screen.
            int y = Vehicle.screenY(skater.posX, skater.posY) - 8;
            if (x < 0 || y < 0 || x >= SoccerGame.screenWidth || y >= SoccerGame.screenHeight) {
                continue;
            }
            int shown = Phone.pixel(x, y);
            if (shown == (colours[8 * side] & 0xFFFFFF) || shown == (colours[8 * side + 1] & 0xFFFFFF)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userSteersPassesAndShoots() {
        Phone.start();
        Phone.teamScreen();
        Phone.press(Phone.action(Canvas.DOWN));
        Phone.waitFor(() -> SoccerGame.mode == SoccerGame.STATE_NONE, 15000);
        assertEquals("PERIOD 1", SoccerGame.message);
        Phone.hold();
        assertTrue("home skaters show in their colours", shown(SoccerGame.homeStriker.world, 0));
        assertTrue("visitors too", shown(SoccerGame.awayStriker.world, 1));
        GameCanvas.paused = false;

        Opponent user = SoccerGame.activePlayer;
        int x = user.posX;
        Phone.hold('6', 600);
        // An angle of 64 out of 256 is a quarter turn, which TrigTable maps to +X.
        assertEquals("6 turns the skater to the right", 64, user.angle);
        assertTrue(user.posX > x);
        Phone.hold('7', 100);
        assertEquals("7 is down and left", 160, user.angle);

        puckToUser();
        // The active skater is read again after the puck is bound.
        user = SoccerGame.activePlayer;
        Phone.press('0');
        Phone.waitFor(() -> SoccerGame.ballSprite.linkedVehicle == null, 3000);
        assertTrue("the pass leaves at speed", SoccerGame.ballSprite.speed >= 15000);
        assertEquals("the teammate skates after it", 13, ((Opponent) user.targetBody).state);

        puckToUser();
        Phone.press('5');
        Phone.waitFor(() -> SoccerGame.ballSprite.linkedVehicle == null, 3000);
        // A heading within 8 of 64 points toward +X.
        assertEquals("the shot goes for the far goal", 64, SoccerGame.ballSprite.heading, 8);
        Phone.waitFor(() -> SoccerGame.ballSprite.height > 0, 1000);

        int camera = SoccerGame.screenIndex;
        // -7 flips screenIndex between 0 and 1.
        Phone.press(-7);
        assertEquals(1 - camera, SoccerGame.screenIndex);
    }
}

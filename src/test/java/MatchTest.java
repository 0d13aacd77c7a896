import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 11: the match starts from the team screen; the user steers, passes and shoots. */
public class MatchTest {

    /** The skater the user steers takes the puck, wherever it is. */
    private static void puckToUser() {
        SoccerGame.activePlayer.bindTo(SoccerGame.ballSprite);
        Phone.sleep(100);
    }

    @Test
    public void userSteersPassesAndShoots() {
        Phone.start();
        Phone.press(-5);
        Phone.waitFor(() -> GameCanvas.state == GameCanvas.STATE_MENU, 3000);
        Phone.press(Phone.action(Canvas.DOWN));
        Phone.waitFor(() -> SoccerGame.mode == SoccerGame.STATE_NONE, 15000);
        assertEquals("PERIOD 1", SoccerGame.message);

        Opponent user = SoccerGame.activePlayer;
        int x = user.posX;
        Phone.hold('6', 600);
        assertEquals("6 turns the skater to the right", 64, user.angle);
        assertTrue(user.posX > x);
        Phone.hold('7', 100);
        assertEquals("7 is down and left", 160, user.angle);

        puckToUser();
        user = SoccerGame.activePlayer;
        Phone.press('0');
        Phone.waitFor(() -> SoccerGame.ballSprite.linkedVehicle == null, 3000);
        assertTrue("the pass leaves at speed", SoccerGame.ballSprite.speed >= 15000);
        assertEquals("the teammate skates after it", 13, ((Opponent) user.targetBody).state);

        puckToUser();
        Phone.press('5');
        Phone.waitFor(() -> SoccerGame.ballSprite.linkedVehicle == null, 3000);
        assertEquals("the shot goes for the far goal", 64, SoccerGame.ballSprite.heading, 8);
        Phone.waitFor(() -> SoccerGame.ballSprite.heat > 0, 1000);

        int camera = SoccerGame.screenIndex;
        Phone.press(-7);
        assertEquals(1 - camera, SoccerGame.screenIndex);
    }
}

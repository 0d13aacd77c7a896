/*
 * Two right presses on the intro move the standings to page 1. Then Scores, chosen from the main
 * list, must bring back the intro at subPhase 2 with the page reset to 0.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 7: Scores opens the intro at the standings table, page 1. */
public class ScoresTest {

    @Test
    public void scoresRowOpensTheTableAtItsFirstPage() {
        Phone.start();
        Phone.press(Phone.action(Canvas.RIGHT));
        Phone.press(Phone.action(Canvas.RIGHT));
        assertEquals(1, GameCanvas.selection);
        Phone.press(-6);
        Phone.choose("Scores");
        Phone.waitFor(() -> Phone.current() == GameCanvas.instance, 3000);
        assertEquals(GameCanvas.STATE_INTRO, GameCanvas.state);
        assertEquals(2, GameCanvas.subPhase);
        assertEquals(0, GameCanvas.selection);
    }
}

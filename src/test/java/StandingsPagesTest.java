/*
 * Pages through the standings on the intro. The first right press opens them at subPhase 2, page
 * 0. After that, right, 6 and down each go forward one page, while left, 4 and up go back. Pages 0
 * to 3 wrap both ways: 3, then down, gives 0, and 0, then 4, gives 3.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: left/right, 4/6 and up/down page through the standings, four teams a page. */
public class StandingsPagesTest {

    @Test
    public void keysPageThroughTheFourPagesAndWrap() {
        Phone.start();
        Phone.press(Phone.action(Canvas.RIGHT));
        assertEquals(2, GameCanvas.subPhase);
        assertEquals(0, GameCanvas.selection);
        Phone.press(Phone.action(Canvas.RIGHT));
        Phone.press('6');
        Phone.press(Phone.action(Canvas.DOWN));
        assertEquals(3, GameCanvas.selection);
        Phone.press(Phone.action(Canvas.DOWN));
        assertEquals("past the last page comes the first", 0, GameCanvas.selection);
        Phone.press('4');
        assertEquals(3, GameCanvas.selection);
        Phone.press(Phone.action(Canvas.LEFT));
        Phone.press(Phone.action(Canvas.UP));
        assertEquals(1, GameCanvas.selection);
        assertEquals("the intro stays", GameCanvas.STATE_INTRO, GameCanvas.state);
    }
}

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: the Main row returns to the intro, from the main list and from the in-game list. */
public class MainRowTest {

    @Test
    public void mainRowReturnsToTheIntroFromEitherList() {
        Phone.start();
        Phone.teamScreen();
        Phone.press(-6);
        Phone.choose("Main");
        Phone.waitFor(() -> GameCanvas.state == GameCanvas.STATE_INTRO && Phone.current() == GameCanvas.instance, 3000);
        Phone.startMatch();
        Phone.press(-6);
        assertSame(MenuHandler.gameMenu, Phone.current());
        Phone.choose("Main");
        Phone.waitFor(() -> GameCanvas.state == GameCanvas.STATE_INTRO && Phone.current() == GameCanvas.instance, 3000);
    }
}

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: the left soft key opens the main list. */
public class MainMenuTest {

    @Test
    public void leftSoftKeyOpensTheMainList() {
        Phone.start();
        Phone.press(-6);
        assertSame(MenuHandler.mainMenu, Phone.current());
        assertArrayEquals(new String[] { "Start game", "Sound:On", "Time:2min", "Scores", "Help", "About", "Main",
                "Exit" }, Phone.rows(MenuHandler.mainMenu));
    }
}

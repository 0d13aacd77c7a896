import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the boot flash and the intro animation, then the logo screen, credits and music. */
public class StartTest {

    @Test
    public void introRunsThroughItsAnimationToTheLogoAndCredits() {
        Phone.start();
        // phases 0 to 3 (logo, lightning, flash) ran their frames and left the 96-wide logo in slot 1
        assertTrue(GameCanvas.step > 290);
        assertEquals(96, GraphicsUtil.frameWidths[1]);
        assertEquals(0, GameCanvas.subPhase);
        assertTrue("music plays with sound on", GraphicsUtil.soundPlayer.playing);
        Phone.waitFor(() -> GameCanvas.subPhase == 1, 6000);
        assertEquals("first credit page", 0, GameCanvas.textIndex);
    }
}

/*
 * Chooses the Sound row twice from the main list. The first choice sets the setting to 0, relabels
 * the row Off in both the main and in-game lists, and stops the player. The second choice restores
 * On in both lists and restarts playback.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: the Sound row flips the setting, both lists' labels and the music. */
public class SoundTest {

    @Test
    public void soundRowFlipsSettingLabelsAndMusic() {
        Phone.start();
        Phone.press(-6);
        Phone.choose("Sound:");
        assertEquals(0, SoccerGame.settings[SoccerGame.SETTING_SOUND]);
        assertEquals("Sound:Off", MenuHandler.mainMenu.getString(1));
        assertEquals("Sound:Off", MenuHandler.gameMenu.getString(1));
        assertFalse(GraphicsUtil.soundPlayer.playing);
        Phone.choose("Sound:");
        assertEquals("Sound:On", MenuHandler.mainMenu.getString(1));
        assertEquals("Sound:On", MenuHandler.gameMenu.getString(1));
        assertTrue(GraphicsUtil.soundPlayer.playing);
    }
}

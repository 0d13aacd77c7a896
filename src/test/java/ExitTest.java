/*
 * Turns sound off from the main list and chooses Exit, then checks that the loop stopped and that
 * record 1 of the store holds 106 bytes, with sound at 0 and the Time setting at 1.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 9: Exit saves the settings and standings and ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.press(-6);
        Phone.choose("Sound:");
        Phone.choose("Exit");
        assertFalse(GameCanvas.running);
        RecordStore store = RecordStore.openRecordStore("SK0A", false);
        byte[] saved = store.getRecord(1);
        assertEquals(106, saved.length);
        assertEquals("sound off was saved", 0, saved[SoccerGame.SETTING_SOUND]);
        assertEquals(1, saved[SoccerGame.SETTING_DURATION]);
    }
}

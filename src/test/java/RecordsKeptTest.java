import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 11 and 13: three periods end the match, its result goes into the standings and the record store. */
public class RecordsKeptTest {

    @Test
    public void finishedMatchIsCountedStoredAndReadBack() throws Exception {
        Phone.start();
        Phone.press(-6);
        Phone.choose("Sound:");
        Phone.back();
        Phone.startMatch();
        int home = SpriteGroup.selectedTeam[0];
        int visitor = SpriteGroup.selectedTeam[1];
        // a short clock, so that the three periods pass in seconds
        SoccerGame.periodLength = 300;
        Phone.waitFor(() -> "PERIOD 3 ENDED".equals(SoccerGame.message), 30000);
        Phone.waitFor(() -> SoccerGame.mode == SoccerGame.STATE_RESULT, 5000);
        assertEquals(1, SpriteGroup.played[home]);
        assertEquals(1, SpriteGroup.played[visitor]);
        Phone.press('1');
        Phone.waitFor(() -> GameCanvas.state == GameCanvas.STATE_INTRO, 3000);

        RecordStore store = RecordStore.openRecordStore("SK0A", false);
        byte[] stored = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(0, stored[SoccerGame.SETTING_SOUND]);
        assertEquals(1, stored[10 + 6 * home + 1]);
        assertEquals(1, stored[10 + 6 * visitor + 1]);
        // the next start reads the record back into the settings and the standings
        SpriteGroup.played[home] = 0;
        SoccerGame.settings = new byte[106];
        SoccerGame.loadRecord();
        SpriteGroup.loadTeamStats();
        assertEquals(1, SpriteGroup.played[home]);
        assertEquals(0, SoccerGame.settings[SoccerGame.SETTING_SOUND]);

        // a first run, with no record yet, saves twice: the second save is the one read back
        RecordStore.deleteRecordStore("SK0A");
        SoccerGame.loadRecord();
        SoccerGame.settings[SoccerGame.SETTING_SOUND] = 1;
        SoccerGame.saveRecord();
        SoccerGame.settings[SoccerGame.SETTING_SOUND] = 0;
        SoccerGame.saveRecord();
        SoccerGame.settings[SoccerGame.SETTING_SOUND] = 1;
        SoccerGame.loadRecord();
        assertEquals(0, SoccerGame.settings[SoccerGame.SETTING_SOUND]);
    }
}

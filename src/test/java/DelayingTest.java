import static org.junit.Assert.*;

import org.junit.Test;

/** A side that holds the puck too long after taking it is delaying: the face-off moves to its corner. */
public class DelayingTest {

    @Test
    public void holdingTooLongIsDelayingAndAFreePuckEndsTheCount() {
        Phone.holdMatch();
        Vehicle puck = SoccerGame.ballSprite;
        puck.setPosition(0, 0);
        SoccerGame.delayStart = System.currentTimeMillis() - 4000;
        SoccerGame.update();
        assertEquals("a free puck ends the count", -1, SoccerGame.delayStart);
        assertEquals(SoccerGame.STATE_NONE, SoccerGame.mode);

        // a visitor took the puck with a tackle four seconds ago and still holds it
        Opponent holder = SoccerGame.awayDefender;
        holder.setState(14);
        holder.bindTo(puck);
        SoccerGame.delayStart = System.currentTimeMillis() - 4000;
        SoccerGame.update();
        assertEquals("DELAYING", SoccerGame.message);
        assertEquals(SoccerGame.STATE_MESSAGE, SoccerGame.mode);

        GameCanvas.paused = false;
        Phone.waitFor(() -> SoccerGame.mode == SoccerGame.STATE_FACEOFF, 4000);
        assertNull(holder.linkedVehicle);
        assertEquals(116992, Math.abs(puck.posX));
        assertEquals(35840, Math.abs(puck.posY));
    }
}

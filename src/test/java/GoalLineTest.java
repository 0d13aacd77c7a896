/*
 * Moves the puck by hand during a held match to check goal collisions. A puck entering a goal from
 * behind is pushed back out and turned round. One crossing the mouth scores against the team of
 * the goal it crosses. After a goal the loop is released so the sequence runs back to open play.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Scoring across a goal line, the bounce off a goal, and the face-off after a goal. */
public class GoalLineTest {

    @BeforeClass
    public static void phone() {
        Phone.holdMatch();
    }

    /**
     * Places the puck and sets its heading from (dx, 0). A dx of 256 points toward +X and -256
     * toward -X.
     */
    private static Vehicle puckAt(int x, int y, int dx, int speed) {
        Vehicle puck = SoccerGame.ballSprite;
        puck.setPosition(x, y);
        puck.setHeadingFromVector(dx, 0);
        puck.speed = speed;
        return puck;
    }

    @Test
    public void puckFromBehindBouncesOffTheGoalAndCountsNothing() {
        Vehicle goal = Vehicle.rightGoal;
        // Starting 500 beyond the goal's back edge at posX + 9000 and moving toward the goal
        // checks the push-out against that edge.
        Vehicle puck = puckAt(goal.posX + 9000 + 500, 2000, -256, 20000);
        puck.update(20);
        assertTrue("pushed back out of the goal", puck.posX >= goal.posX + 9000);
        assertTrue("and turned round", puck.velX > 0);
        assertEquals(0, goal.team.goals);
        assertEquals(SoccerGame.STATE_NONE, SoccerGame.mode);

        // the left goal blocks at its own height, here away from the right goal's
        Vehicle left = Vehicle.leftGoal;
        // Raising the left goal to y 20000 and the puck to 21000 shows that blocking follows the
        // goal's own posY. The goal is set back to 0 before the asserts so the second test finds
        // it there.
        left.posY = 20000;
        puck = puckAt(left.posX - 9000 - 500, 21000, 256, 20000);
        puck.update(20);
        left.posY = 0;
        assertTrue("pushed back out of the left goal", puck.posX <= left.posX - 9000);
        assertTrue(puck.velX < 0);
    }

    @Test
    public void puckAcrossTheMouthScoresAndTheMatchGoesOnFromTheCentre() {
        Vehicle goal = Vehicle.rightGoal;
        // At y 12000 the puck passes beside the mouth, and moveAndCollide alone must count
        // nothing.
        Vehicle wide = puckAt(goal.posX - 9000 - 500, 12000, 256, 20000);
        wide.moveAndCollide(20);
        assertEquals("wide of the mouth is no goal", 0, goal.team.goals);

        // a home skater had the puck before it went in
        SoccerGame.homeStriker.bindTo(SoccerGame.ballSprite);
        Vehicle puck = puckAt(goal.posX - 9000 - 500, 3000, 256, 20000);
        // moveAndCollide returns 1 for this move across the mouth.
        assertEquals(1, puck.moveAndCollide(20));
        assertEquals("the right goal is the visitors' own: one against them", 1, goal.team.goals);
        assertEquals(0, Vehicle.leftGoal.team.goals);
        assertEquals(SoccerGame.STATE_GOAL, SoccerGame.mode);
        assertEquals(2, puck.state);
        assertEquals(0, puck.posX);

        GameCanvas.paused = false;
        // Unpausing lets the loop play out the goal sequence, which may take up to 20000 ms here.
        Phone.waitFor(() -> SoccerGame.mode == SoccerGame.STATE_NONE, 20000);
        assertEquals("the score stays", 1, goal.team.goals);
        assertEquals(0, SoccerGame.ballSprite.state);
    }
}

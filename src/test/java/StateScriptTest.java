/*
 * Drives Opponent objects by hand during a held match. setState forces a state, while changeState
 * accepts a new state only if its priority is not below the current one. think runs one frame of
 * the current state's script. Each test sets positions, links and flags itself, so it starts from
 * a known case.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The state scripts that Opponent.think runs, and changeState's priorities. */
public class StateScriptTest {

    @BeforeClass
    public static void phone() {
        Phone.holdMatch();
    }

    @Test
    public void changeStateTakesOnlyAStateOfEqualOrHigherPriority() {
        Opponent unit = new Opponent();
        unit.setState(3);
        unit.changeState(9);
        assertEquals("state 9 ranks below the knock-back", 3, unit.state);
        unit.changeState(17);
        assertEquals(17, unit.state);
        unit.setState(0);
        unit.changeState(2);
        assertEquals(2, unit.state);
    }

    @Test
    public void nearestSkaterWhileItsSideHasThePuckHeadsBetweenItsGoalAndThePlay() {
        Opponent unit = SoccerGame.homeDefender;
        SpriteGroup team = unit.world;
        Vehicle puck = SoccerGame.ballSprite;
        puck.setPosition(20000, 0);
        unit.setPosition(10000, 5000);
        unit.releaseTarget();
        unit.setState(0);
        // Mode 3, reload 0 and priority 0, with the team's nearest set to this unit and dirty set,
        // select the case of the nearest skater while its side has the puck.
        unit.mode = 3;
        unit.reload = 0;
        unit.setPriority(0);
        team.nearest = unit;
        team.dirty = true;
        unit.think(64);
        // Worked through: the puck at 20000 and the unit at 10000 have a midpoint of 15000, so x
        // is (team.ball.posX + 15000) >> 1. The target y is the side times 25000.
        int x = team.ball.posX + (puck.posX + unit.posX >> 1) >> 1;
        assertEquals(TrigTable.arcTangentLookup(x - unit.posX, unit.side * 25000 - unit.posY), unit.angle);
    }

    @Test
    public void shotScriptChargesShootsAtItsKeyframeAndSkatesOn() {
        Opponent unit = SoccerGame.awayStriker;
        Vehicle puck = SoccerGame.ballSprite;
        unit.bindTo(puck);
        // attach with 48 starts the shot script, which is state 2.
        unit.attach(48, unit, 1);
        assertEquals(2, unit.state);
        int releasedAt = -1;
        // Runs up to 40 frames and records animPosition on the first frame the puck is free. 0x900
        // is keyframe 9 with 8 fractional bits.
        for (int frame = 0; frame < 40 && unit.state == 2; frame++) {
            unit.think(64);
            if (releasedAt < 0 && puck.linkedVehicle == null) {
                releasedAt = unit.animPosition;
            }
        }
        assertEquals("the shot leaves at keyframe 9", 0x900, releasedAt);
        // The shot speed must lie between 15000 plus 25 per skill point and 35000.
        assertTrue(puck.speed >= 15000 + 25 * unit.skill && puck.speed <= 35000);
        assertEquals("after the last keyframe the skater goes back to state 0", 0, unit.state);
    }

    @Test
    public void tackleScriptDropsAHeldPuck() {
        Opponent unit = SoccerGame.homeDefender;
        unit.bindTo(SoccerGame.ballSprite);
        unit.setState(4);
        // After two frames of state 4, both the skater's link and the puck's link are cleared.
        unit.think(64);
        unit.think(64);
        assertNull(unit.linkedVehicle);
        assertNull(SoccerGame.ballSprite.linkedVehicle);
    }
}

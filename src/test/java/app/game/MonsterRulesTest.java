/*
 * Tests single monsters on level 0 after its tile and effect layers have been emptied. Before
 * resets to the main menu, starts level 0 and clears layers 1 and 2 over the 14 by 14 grid. Each
 * test places tiles with spawnTile and effects straight into layer 2, then calls update by hand.
 * The locked rule keeps the game's own tick from moving anything meanwhile.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/** Monster behaviours on an emptied first level, ticked by hand while the game waits. */
public class MonsterRulesTest {
    @Rule
    public final TestRule locked = Harness.locked();

    private GameEngine engine;

    @Before
    public void emptyBoard() {
        Harness.mainMenu();
        engine = GameEngine.getInstance();
        engine.start(0);

        for (int col = 0; col < 14; col++) {
            for (int row = 0; row < 14; row++) {
                // Layer 1 holds tiles and layer 2 holds effects, as tileAt and effect use them.
                engine.layers[1][col][row] = null;
                engine.layers[2][col][row] = null;
            }
        }
    }

    private Effect effect(int col, int row) {
        Effect effect = new Effect();
        engine.layers[2][col][row] = effect;
        return effect;
    }

    private Tile tile(int col, int row, int terrain) {
        return engine.spawnTile(terrain, col, row, 0);
    }

    private void run(Monster monster) {
        // The 200-tick cap ends the loop for a monster that never finishes; tests then check done
        // themselves.
        for (int tick = 0; tick < 200 && !monster.done; tick++) {
            monster.update();
        }
    }

    @Test
    public void followPathSnapsToPointsThenWaitsForAnEffect() {
        Monster arrow = new Monster(17, 0, 0);
        arrow.goTo(3, 0);
        int[] xs = new int[6];

        for (int i = 0; i < xs.length; i++) {
            arrow.update();
            xs[i] = arrow.pixelX;
            // Tiles are 24 px, so 12 is the centre of row 0, and column 3's centre is 3 * 24 + 12
            // = 84.
            assertEquals(12, arrow.pixelY);
        }

        // half-tile steps, the last one snapped to the target's centre
        assertArrayEquals(new int[] { 12, 24, 36, 48, 60, 84 }, xs);
        arrow.update();
        // At its target with no effect there, it keeps waiting.
        assertFalse(arrow.done);

        Effect mark = effect(3, 0);
        // With an effect in place, the next update ends it, gives the effect type effectIds[12]
        // and adds it to activeEffects.
        arrow.update();
        assertTrue(arrow.done);
        assertEquals(GameConfig.effectIds[12], mark.type);
        assertTrue(engine.activeEffects.contains(mark));
    }

    @Test
    public void fleeArrivesOnEnteringTheTargetTile() {
        Monster gust = new Monster(0, 0, 0);
        gust.flee(3, 0, 1);

        while (gust.state == 6) {
            gust.update();
        }

        // 13, 25, 37, 49, 61, 73: tile 3 is entered at 73, and that tick's move still happens
        assertEquals(85, gust.pixelX);
        assertEquals(0, gust.state);

        Monster landing = new Monster(0, 0, 0);
        tile(3, 0, 11);
        landing.flee(3, 0, 1);
        run(landing);
        // A terrain 11 tile on the target makes the flee end in state 1 instead of 0.
        assertEquals(1, landing.state);

        Effect mark = effect(0, 3);
        Monster down = new Monster(0, 0, 0);
        // Fleeing down onto an effect activates it with a duration of 40.
        down.flee(0, 3, 3);
        run(down);
        assertTrue(engine.activeEffects.contains(mark));
        assertEquals(40, mark.duration);
    }

    @Test
    public void aWalkBreaksOnlyTilesOfClass2And3() {
        tile(1, 0, 10);
        tile(2, 0, 11);
        tile(3, 0, 12);
        Monster boulder = new Monster(2, 0, 0);
        boulder.moveFar(6);
        // Moving right across columns 1 to 3 breaks the tiles of terrains 10 and 12, and the
        // terrain 11 tile stays.
        run(boulder);

        assertTrue(boulder.done);
        assertNull(engine.tileAt(1, 0));
        assertNotNull(engine.tileAt(2, 0));
        assertNull(engine.tileAt(3, 0));
    }

    @Test
    public void scanAheadStopsAtATileOrAnEffectOrAfterThreeTiles() {
        Tile struck = tile(2, 0, 11);
        Monster first = new Monster(4, 0, 0);
        first.returnHome(3);
        // Two updates are enough to stop at the tile two columns ahead, which is marked struck.
        first.update();
        first.update();
        assertEquals(0, first.state);
        assertTrue(struck.struck);

        Effect mark = effect(0, 2);
        Monster second = new Monster(4, 0, 0);
        // An effect two rows down is given type effectIds[5].
        second.returnHome(1);
        second.update();
        second.update();
        assertEquals(0, second.state);
        assertEquals(GameConfig.effectIds[5], mark.type);

        Monster third = new Monster(4, 5, 5);
        // With nothing within three tiles, it is still running after two updates and ends on the
        // third.
        third.returnHome(2);
        third.update();
        third.update();
        assertFalse(third.done);
        third.update();
        // ended with no landing
        assertTrue(third.done);
        assertEquals(5, third.state);
    }

    @Test
    public void aWalkPathCracksAStrikableTileAfterItsHitPoints() {
        Tile crack = tile(0, 1, 11);
        Tile plain = tile(0, 2, 10);
        Monster hammer = new Monster(14, 0, 0);
        // Direction 1 walks down column 0, over the tiles at rows 1 and 2.
        hammer.setPatrolDirection(1);
        run(hammer);

        // Terrain 11 is struck past its hit points and cracks to 12; terrain 10 is passed
        // untouched.
        assertEquals(12, crack.variant);
        assertEquals(0, plain.variant);
    }
}

/*
 * Plays the first level through Harness key presses and checks the board: movement, blocked cells,
 * and scrolls that are cast or studied. The player starts at column 6, row 6. cast opens the
 * scroll list, selects an item, aims it in a direction, then waits until every monster the cast
 * made has finished.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Playing the first level with the keys: walking, casting scrolls and studying them. */
public class BoardTest {
    /**
     * Field initialisers run once per test method, so each test restarts level 0 from the main
     * menu.
     */
    private final GameMain game = Harness.board(0);
    private final GameEngine engine = GameEngine.getInstance();

    @Test
    public void thePlayerWalksButNotIntoATile() {
        assertEquals(GameMain.BOARD, game.screenId);
        Harness.press(Harness.RIGHT);
        // One step right of the starting column 6.
        assertEquals(7, engine.playerCol);
        // Number key 4 moves left, as LEFT does.
        Harness.press(Canvas.KEY_NUM4);
        Harness.press(Harness.UP);
        // The first UP reaches row 5; the second is refused.
        Harness.press(Harness.UP);
        // (6, 4) holds a tile
        assertEquals(6, engine.playerCol);
        assertEquals(5, engine.playerRow);
    }

    /** Opens the scrolls, uses the one at index item of the list and casts it in a direction. */
    private void cast(int item, int direction) {
        Harness.press(Harness.FIRE);
        assertEquals(GameMain.ITEMS, game.screenId);

        for (int i = 0; i < item; i++) {
            // With 0 frames the press waits only for the tick to take the key, with no painting in
            // between.
            Harness.press(Harness.DOWN, 0);
        }

        Harness.press(Harness.SOFT_LEFT);
        assertEquals(GameMain.GRID, game.screenId);
        Harness.press(direction);
        assertEquals(GameMain.BOARD, game.screenId);
        // Casting uses up the scroll, so the held count for that item is 0.
        assertEquals(0, engine.held[item]);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return engine.monsters.isEmpty();
            }
        });
    }

    @Test
    public void aWindScrollFliesToTheMarkThreeTilesAway() {
        cast(0, Harness.RIGHT);
        // Three columns right of the player's 6, at row 6.
        assertTrue(engine.activeEffects.contains(engine.effectAt(9, 6)));
    }

    @Test
    public void aBoulderBreaksTheTileOnItsWay() {
        assertNotNull(engine.tileAt(6, 4));
        cast(2, Harness.UP);
        assertNull(engine.tileAt(6, 4));
    }

    @Test
    public void aHammerCracksTheTileItPounds() {
        // Casting down from (6, 6) cracks the tile at (6, 8) into the broken variant 12.
        cast(14, Harness.DOWN);
        assertEquals(12, engine.tileAt(6, 8).variant);
    }

    @Test
    public void aWallRisesOnThePlayersTileAndBlocksIt() {
        cast(13, Harness.UP);
        Tile wall = engine.tileAt(6, 6);
        assertEquals(4, wall.terrain);
        // The wall carries the caster's kind as its variant.
        assertEquals(engine.player.kind, wall.variant);

        Harness.press(Harness.RIGHT);
        // The wall at (6, 6) blocks the step back, so the player stays at column 7.
        Harness.press(Harness.LEFT);
        assertEquals(7, engine.playerCol);
    }

    @Test
    public void fireStudiesAScroll() {
        Harness.press(Harness.FIRE);
        Harness.press(Harness.DOWN);
        // FIRE on a list entry opens its study page, not the cast grid that SOFT_LEFT opens.
        Harness.press(Harness.FIRE);
        assertEquals(GameMain.STUDY, game.screenId);
        assertEquals(GameConfig.texts[GameConfig.itemTable[1][2]], Harness.field(game.screen, "title"));

        // Going back lands on the list again, with an entry for every itemTable row.
        Harness.press(Harness.SOFT_RIGHT);
        assertEquals(GameMain.ITEMS, game.screenId);
        assertEquals(GameConfig.itemTable.length, game.screen.getItemCount());
    }
}

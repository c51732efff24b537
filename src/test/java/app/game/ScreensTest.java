/*
 * Reaches each screen from the main menu with real key presses through Harness and checks
 * screenId, the list contents, and private fields read by reflection. It covers help pages, level
 * select and intro, the pause menu's sound toggle and quit, and the MORE GAMES message that holds
 * the keys.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each screen reached from the main menu with the keys a user presses. */
public class ScreensTest {
    @Test
    public void helpPagesOpenAndGoBack() {
        GameMain game = Harness.mainMenu();
        Harness.press(Harness.DOWN);
        // The second main menu entry opens help, with one list entry for each help page.
        Harness.press(Harness.SOFT_LEFT);
        assertEquals(GameMain.HELP, game.screenId);
        assertEquals(GameConfig.helpPages.length, game.screen.getItemCount());

        Harness.press(Harness.DOWN);
        Harness.press(Harness.SOFT_LEFT);
        assertEquals(GameMain.HELP_PAGE, game.screenId);

        Harness.press(Harness.SOFT_RIGHT);
        // Going back from a page keeps the help list's selection at 1.
        assertEquals(GameMain.HELP, game.screenId);
        assertEquals(1, game.screen.getSelected());
        Harness.press(Harness.SOFT_RIGHT);
        assertEquals(GameMain.MAIN_MENU, game.screenId);
    }

    @Test
    public void theChosenLevelOpensBehindItsIntroThenTheBoard() {
        GameMain game = Harness.mainMenu();
        Harness.press(Harness.SOFT_LEFT);
        assertEquals(GameMain.LEVELS, game.screenId);

        Harness.press(Harness.RIGHT);
        // FIRE confirms the level as SOFT_LEFT does; after the press's 12 frames the intro's
        // scroll bar has finished.
        Harness.press(Harness.FIRE);
        assertEquals(GameMain.INTRO, game.screenId);
        assertTrue(game.screen.scrollBar.isFinished());
        // the second level's player
        assertEquals(2, GameEngine.getInstance().player.kind);

        Harness.press(Harness.FIRE);
        assertEquals(GameMain.BOARD, game.screenId);
        // The board is drawn without a screen object.
        assertNull(game.screen);
    }

    @Test
    public void pauseTogglesTheSoundAndQuitsToTheMenu() {
        GameMain game = Harness.board(0);
        Harness.press(Harness.SOFT_LEFT);
        assertEquals(GameMain.PAUSE, game.screenId);
        // Icon 81 shows sound on and 82 sound off; each SOFT_LEFT on the sound entry flips
        // soundOn.
        assertEquals(new Integer(81), Harness.field(game.screen, "iconIndex"));

        Harness.press(Harness.DOWN);
        assertEquals("SOUND", Harness.field(game.screen.scrollBar, "text"));
        Harness.press(Harness.SOFT_LEFT);
        assertFalse(game.soundOn);
        assertEquals(new Integer(82), Harness.field(game.screen, "iconIndex"));
        Harness.press(Harness.SOFT_LEFT);
        assertTrue(game.soundOn);

        Harness.press(Harness.DOWN);
        Harness.press(Harness.SOFT_LEFT);
        assertEquals(GameMain.MAIN_MENU, game.screenId);
    }

    @Test
    public void moreGamesShowsAMessageThatHoldsTheKeys() {
        GameMain game = Harness.mainMenu();
        // UP on the first entry wraps to MORE GAMES, the last entry at index 3.
        Harness.press(Harness.UP);
        Harness.press(Harness.SOFT_LEFT, 1);
        Harness.press(Harness.DOWN, 1);
        assertNotNull(Harness.field(game.screen, "messageBox"));
        // While the message box is shown, DOWN is ignored and the selection stays at 3.
        assertEquals(3, game.screen.getSelected());

        Harness.frames(20);
        assertNull(Harness.field(game.screen, "messageBox"));
        // Once 20 frames have closed the box, DOWN works again and wraps to entry 0.
        Harness.press(Harness.DOWN);
        assertEquals(0, game.screen.getSelected());
    }
}

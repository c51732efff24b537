/*
 * Boots the game to its main menu and checks the loading counters, the menu texts and label
 * widths, the background, and moving the selection with keys.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameStartTest {
    @Test
    public void startsIntoTheMainMenuWithThePackLoaded() {
        GameMain game = Harness.mainMenu();
        // three fixed steps and each image, level and text set loaded
        assertEquals(3 + 90 + 2 + 2, Harness.loadTotal);
        assertEquals(Harness.loadTotal, Harness.loadProgress);
        assertEquals("START", GameConfig.texts[GameConfig.LABEL_107]);
        assertEquals(GameMain.MAIN_MENU, game.screenId);
        // set 70 and the MORE GAMES entry, each shown by its text label
        assertEquals(4, game.screen.getItemCount());
        // Menu labels 107 and 140 are sized from their text in font 93.
        assertEquals(ItemLabel.measureWidth(93, "START"), MenuScreen.sprites[107].labelWidth);
        assertEquals(ItemLabel.measureWidth(93, "MORE GAMES"), MenuScreen.sprites[140].labelWidth);
        assertNotNull(MenuScreen.backgroundImage);

        Harness.press(Harness.DOWN);
        assertEquals(1, game.screen.getSelected());
        // Two presses of 2 from entry 1 end on the last entry, index 3.
        Harness.press(Canvas.KEY_NUM2);
        Harness.press(Canvas.KEY_NUM2);
        assertEquals(3, game.screen.getSelected());
    }
}

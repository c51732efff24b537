/*
 * Builds MenuScreen and ScrollText objects directly and paints them into an offscreen image of
 * screen size. It checks how lists wrap and what they return, that keys wait for the frame to
 * open, that rich text scrolls back to its top, how panel bounds animate, and when the ticker
 * restarts. The locked rule keeps the game's own thread from ticking or painting while a test
 * runs.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/** The MenuScreen and ScrollText rules the screens rest on. */
public class MenuRulesTest {
    @Rule
    public final TestRule locked = Harness.locked();

    private final GameMain game = Harness.game();
    private final Image image = Image.createImage(game.screenWidth, game.screenHeight);
    private final Graphics g = image.getGraphics();

    @Test
    public void listsWrapBothWaysAndOnlyMode5AddsAHundred() {
        String[] items = { "a", "b", "c" };
        int[] keys = { 0, 1, 2 };
        MenuScreen list = new MenuScreen(5, items, keys, null);
        list.setItems(items, keys);
        list.paint(g);

        // Key 3 on the first entry wraps to the last, and key 6 on the last wraps back to the
        // first.
        list.handleKey(3);
        assertEquals(2, list.getSelected());
        list.handleKey(6);
        assertEquals(0, list.getSelected());
        // In mode 5, key 1 on entry 0 returns 100 and key 7 returns 0; the mode 6 list returns 0
        // for key 1.
        assertEquals(100, list.handleKey(1));
        assertEquals(0, list.handleKey(7));

        MenuScreen pause = new MenuScreen(6, items, keys, null);
        pause.paint(g);
        assertEquals(0, pause.handleKey(1));
    }

    @Test
    public void keysWaitForTheFrameToOpen() {
        MenuScreen menu = new MenuScreen(0, 0, 24, game.screenWidth, MenuScreen.bodyHeight, "a^b");
        // Before any paint the frame is still opening, so this key does nothing.
        menu.handleKey(4);
        assertEquals(0, menu.getSelected());

        for (int i = 0; i < 12; i++) {
            menu.paint(g);
        }

        // After 12 paints the frame is open and the same key moves from entry 0 to 1.
        menu.handleKey(4);
        assertEquals(1, menu.getSelected());
    }

    @Test
    public void richTextScrollsBackToItsTop() {
        StringBuffer text = new StringBuffer();

        for (int i = 0; i < 30; i++) {
            text.append("line ").append(i).append('^');
        }

        // 30 '^'-separated lines are more than the body shows, so key 4 scrolls.
        MenuScreen page = new MenuScreen(0, 24, game.screenWidth, MenuScreen.bodyHeight, text.toString());
        int[] top = settle(page);
        page.handleKey(4);
        assertFalse(java.util.Arrays.equals(top, settle(page)));

        int keys = 1;

        // Counts key presses until the screen again matches its first settled pixels; the rich
        // text wraps back to its top within 30 presses.
        while (!java.util.Arrays.equals(top, settle(page))) {
            page.handleKey(4);
            assertTrue(++keys <= 30);
        }

        assertTrue(keys > 1);
    }

    /**
     * Paints 12 times so the animations finish, then captures every pixel for comparison.
     */
    private int[] settle(MenuScreen page) {
        for (int i = 0; i < 12; i++) {
            page.paint(g);
        }

        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    @Test
    public void panelsOpenHoldAndCloseOnlyWithRepeat() {
        ScrollText panel = new ScrollText("hi", 10, 10, 100, 40);

        for (int paint = 1; paint <= 13; paint++) {
            panel.paint(g);
            assertFalse(panel.isFinished());

            if (paint == 2) {
                // opening from the centre, 15 px a side per paint
                assertArrayEquals(new int[] { 45, 0, 30, game.screenHeight }, panel.getBounds());
            } else if (paint == 13) {
                // By paint 13 it has narrowed to 10 px around the centre; paint 14 finishes it.
                assertArrayEquals(new int[] { 55, 0, 10, game.screenHeight }, panel.getBounds());
            }
        }

        panel.paint(g);
        assertTrue(panel.isFinished());

        ScrollText still = new ScrollText("hi", 10, 10, 100, 40);
        // Mode -1 finishes after 4 paints, with the full width from 10 to 110.
        still.startAnimation((byte) -1);

        for (int paint = 1; paint <= 4; paint++) {
            assertFalse(still.isFinished());
            still.paint(g);
        }

        assertTrue(still.isFinished());
        assertArrayEquals(new int[] { 10, 0, 100, game.screenHeight }, still.getBounds());
    }

    @Test
    public void theTickerRestartsOnceItsTextHasLeft() {
        ScrollText ticker = new ScrollText("", 0, 0, 70, 20);
        ticker.startAnimation((byte) -2);
        ticker.setTicker(true);
        // '^' and '~' are not drawn, so the text is measured as "ab".
        ticker.setText("^ab~");
        int width = TextDrawer.measureText("ab");
        int paints = 0;

        do {
            ticker.paint(g);
            paints++;
        } while (((Integer) Harness.field(ticker, "scrollOffset")).intValue() != 0);

        // 7 px a paint from the right edge until the whole text is past the left one
        assertEquals((70 + width) / 7 + 1, paints);
    }
}

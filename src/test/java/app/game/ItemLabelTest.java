/*
 * Animates two labels side by side to check the two play modes: label 136 plays once and holds its
 * last frame, and label 27 loops. Both are drawn the same number of times and their cycle and
 * hasSelection are compared.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class ItemLabelTest {
    @Rule
    public final TestRule locked = Harness.locked();

    @Test
    public void modeMinusOneHoldsItsLastFrameAndModeOneLoops() {
        Graphics g = Image.createImage(24, 24).getGraphics();
        ItemLabel once = new ItemLabel(136);
        ItemLabel loop = new ItemLabel(27);
        // The frame count is taken from 'once' and used for both labels, so the checks rely on
        // both having that many frames.
        int frames = SpriteBank.getInstance().getFrameLengthOf(4, once);

        for (int i = 0; i < frames * 3; i++) {
            once.drawLabel(g, 12, 12);
            loop.drawLabel(g, 12, 12);
        }

        // After exactly three full runs the looping label is back at 0, while the other stopped at
        // its last frame.
        assertEquals(frames - 1, once.cycle);
        assertEquals(0, loop.cycle);
        // For the looping label hasSelection is true at cycle 0 and false at cycle 1, while the
        // held label keeps it true.
        assertTrue(loop.hasSelection());

        once.drawLabel(g, 12, 12);
        loop.drawLabel(g, 12, 12);

        assertEquals(frames - 1, once.cycle);
        assertTrue(once.hasSelection());
        assertEquals(1, loop.cycle);
        assertFalse(loop.hasSelection());
    }
}

/*
 * Checks SpriteBank lookups: group 30 has no frames of its own and takes its frame lengths, bounds
 * and pixels from group 29. It also checks SpriteRenderer's four mirror modes on a 2 by 2 image,
 * and that StateMachine works out a type code from a slot object while inputs with no matching
 * combination keep the current pair.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/** How sprites are found, measured and drawn. */
public class SpriteRulesTest {
    @Rule
    public final TestRule locked = Harness.locked();

    private final SpriteBank bank = SpriteBank.getInstance();

    private int[] pixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    @Test
    public void group30BorrowsTheFramesAndBoundsOfGroup29() {
        assertEquals(0, bank.getFrames()[30].length);
        assertEquals(4, bank.getFrameLength(29, 1));
        assertEquals(4, bank.getFrameLength(30, 1));

        Monster gust = new Monster(0, 0, 0);
        gust.flee(3, 0, 1);
        // A fleeing monster's length for index 3 is also 4 frames.
        assertEquals(4, bank.getFrameLengthOf(3, gust));

        // bounds come from the unmirrored parts, centred on the point
        assertArrayEquals(new int[] { -12, -12, 24, 24 }, bank.getBounds(29, 1, 0));
        assertEquals(-12, bank.getBoundsValue(30, 1, 0, 0));
        assertEquals(24, bank.getBoundsValue(30, 1, 0, 3));
        // Index 4 is past the four bound values, so -999 comes back.
        assertEquals(-999, bank.getBoundsValue(30, 1, 0, 4));

        Image own = Image.createImage(48, 48);
        Image borrowed = Image.createImage(48, 48);
        bank.drawFrame(own.getGraphics(), 29, 1, 0, 24, 24);
        bank.drawFrame(borrowed.getGraphics(), 30, 1, 0, 24, 24);
        // Drawing group 30 gives the same pixels as drawing group 29.
        assertArrayEquals(pixels(own), pixels(borrowed));
    }

    @Test
    public void mirrorModesFlipAcrossAndDownAndBoth() {
        Image source = Image.createImage(2, 2);
        Graphics g = source.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 1, 1);
        // Red is read back from the image, so the comparison holds whatever pixel format the image
        // uses.
        int red = pixels(source)[0];

        for (int mirror = 0; mirror < 4; mirror++) {
            Image drawn = Image.createImage(2, 2);
            SpriteRenderer.draw(drawn.getGraphics(), source, 0, 0, 0, 0, 2, 2, mirror);
            // the red pixel stays top left, goes right, goes down or goes to the opposite corner:
            // pixel 0, 1, 2 or 3
            assertEquals(red, pixels(drawn)[mirror]);
        }
    }

    @Test
    public void theTypeComesFromTheSlotsClassAndMissingCombinationsKeepThePair() {
        StateMachine machine = new StateMachine();
        Card card = new Card();
        card.kind = 2;
        card.variant = 5;
        machine.computeNextState(-1, card);
        // Card kind 2 with variant 5 gives code 4 and sub 5.
        assertEquals(4, machine.stateCode);
        assertEquals(5, machine.stateSub);

        Tile tile = new Tile();
        tile.terrain = 16;
        tile.variant = 12;
        machine.computeNextState(-1, tile);
        machine.computeNextState(-1, "not a slot");
        machine.setSlotField(-1, tile, 0, 3);
        // Neither the tile with terrain 16 and variant 12 nor a non-slot object changed the pair,
        // which is still 4 and 5.
        assertEquals(4, machine.stateCode);
        assertEquals(5, machine.stateSub);

        machine.computeNextState(-1, tile);
        // After setSlotField(-1, tile, 0, 3), the same tile gives code 24 and sub 4.
        assertEquals(24, machine.stateCode);
        assertEquals(4, machine.stateSub);
    }
}

/*
 * Checks SpriteBank's loading rules on the pack the running game has already loaded. Flags mark
 * which sprites, images and extras are used, and reload loads only what is flagged and missing and
 * drops what is not flagged. It also checks that text set 70 gets MORE GAMES appended to a new
 * array on each call, and which label ids are sized from text.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The loading rules of SpriteBank, on the pack the running game loaded. */
public class PackTest {
    @Test
    public void reloadCountsOnlyWhatItMustLoadAndDropsWhatIsNotFlagged() {
        GameMain game = Harness.game();
        SpriteBank bank = SpriteBank.getInstance();

        // The game's lock keeps its thread from drawing while images are dropped and reloaded.
        synchronized (game) {
            bank.clearUsedFlags();

            // Every sprite group is flagged, so none of them is dropped.
            for (int group = 0; group < bank.getFrames().length; group++) {
                bank.markSpriteUsed(group);
            }

            bank.markImageUsed(0);
            bank.markExtraUsed(0);
            bank.markExtraUsed(70);
            bank.startProgress();
            bank.reload();

            // nothing left to load: three fixed steps, counted from 1 less 1
            assertEquals(3, bank.progressTotal);
            assertEquals(3, bank.progress);
            // Image 1 was not flagged, so reload dropped it; image 0 stays.
            assertNull(bank.getObjectTree(1));
            assertNotNull(bank.getObjectTree(0));

            bank.markImageUsed(1);
            bank.startProgress();
            bank.reload();

            // Flagging image 1 adds exactly one loading step, giving 4.
            assertEquals(4, bank.progressTotal);
            assertEquals(4, bank.progress);
            assertNotNull(bank.getObjectTree(1));
        }
    }

    @Test
    public void moreGamesIsAppendedToACopyOfSet70() {
        Harness.game();
        String[] first = SpriteBank.getInstance().getTexts(70);
        String[] second = SpriteBank.getInstance().getTexts(70);

        // Set 70 has three texts plus MORE GAMES; since each call appends to a new array, a second
        // call still gives 4, not 5.
        assertEquals(4, second.length);
        assertEquals("MORE GAMES", second[3]);
        assertNotSame(first, second);
    }

    @Test
    public void labelsCoverIds107To127And140Only() {
        Harness.game();
        ItemLabel[] sprites = MenuScreen.sprites;

        // Ids 107 to 127 and 140 are sized from their text in font 93; 113 uses "UNKNOW ITEM" as
        // it stands.
        assertEquals(ItemLabel.measureWidth(93, GameConfig.texts[GameConfig.LABEL_127]), sprites[127].labelWidth);
        assertEquals(ItemLabel.measureWidth(93, "UNKNOW ITEM"), sprites[113].labelWidth);
        assertEquals(ItemLabel.measureWidth(93, "MORE GAMES"), sprites[140].labelWidth);
        // 122 is an empty label: no width, but the font's height
        assertEquals(0, sprites[122].labelWidth);
        assertEquals(ItemLabel.fontFor(93).getHeight(), sprites[122].labelHeight);
        // outside the range the sprite's bounds stay
        assertEquals(24, sprites[106].labelWidth);
        assertEquals(0, sprites[128].labelWidth);
    }
}

/*
 * Two text paths. drawText and measureText use GameMain's current Font, while drawTextAligned uses
 * one shared FontHelper and does its own anchoring.
 */
package app.game;

import app.game.util.FontHelper;
import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures text in GameMain's font, or in a FontHelper font.
 */
public final class TextDrawer {
    private static FontHelper helper;

    /** The anchor is a Graphics anchor; 0 stands for TOP | LEFT. */
    public static final void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(GameMain.getInstance().font);
        g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public static final int measureText(String text) {
        return GameMain.getInstance().font.stringWidth(text);
    }

    /** Draws in font fontId with no extra spacing; anchor 0 puts the text's top left at x, y. */
    public static final void drawTextAligned(Graphics g, String text, int x, int y, int anchor, int fontId) {
        // The FontHelper is made on first use and then shared, so select changes its font for all
        // later calls.
        if (helper == null) {
            helper = new FontHelper();
        }

        helper.select(fontId);

        if ((anchor & Graphics.HCENTER) != 0) {
            // Example: text 40 px wide at x 100 starts at 80.
            x -= helper.stringWidth(text) >> 1;
        }

        if ((anchor & Graphics.BOTTOM) == 0) {
            // Unless BOTTOM is set, y moves down one font height, so the y handed to
            // helper.drawString is the text's bottom edge under either anchor.
            y += helper.getHeight();
        }

        helper.drawString(g, x, y, text);
    }
}

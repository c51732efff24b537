/*
 * Picks one of two system fonts by id, then draws strings one character at a time so it can add
 * spacing. select must run before the other methods, because font stays null until then.
 * drawString sets the font's own colour only for the label font and otherwise keeps whatever
 * colour the caller set.
 */
package app.game.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text one character at a time with extra spacing between characters. Font 93 is the label
 * font, which has its own colour, and 94 the plain text font, drawn in the current colour.
 */
public final class FontHelper {
    /** Pixels added after each character; negative values pull characters together. */
    public int spacing;

    private Font font;
    /** The font's own colour, or -1 for the current colour. */
    private int color;

    public final void select(int fontId) {
        if (fontId == 93) {
            this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
            this.color = 0x7A1F00;
        } else {
            this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            this.color = -1;
        }
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    /** The font's own width of the text, without spacing. */
    public final int stringWidth(String text) {
        return this.font.stringWidth(text);
    }

    /** y is the bottom of the text. */
    public final void drawString(Graphics g, int x, int y, String text) {
        g.setFont(this.font);

        // -1 keeps the caller's colour on the Graphics.
        if (this.color >= 0) {
            g.setColor(this.color);
        }

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            g.drawChar(c, x, y, Graphics.BOTTOM | Graphics.LEFT);
            // The spacing is also added after the last character, so "ab" with spacing 2 moves x
            // by width(a) + 2 + width(b) + 2. stringWidth does not count this spacing.
            x += this.font.charWidth(c) + this.spacing;
        }
    }
}

/*
 * Wraps text to a pixel width and draws a scrolling window of the wrapped lines. split reads words
 * ended by a space, '^' or '\n'. It measures each candidate line with its '~' marks removed, and
 * '^' or '\n' always end the line. wrap strips the marks for callers that only need plain lines.
 * layout keeps the marks in lines for paint, and it must run before scroll or paint, since both
 * read lines. paint replays the colour switches of the lines scrolled past, then draws each
 * visible line in pieces, changing colour at every '~'.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Breaks text into lines that fit a width, at spaces, '^' and '\n'. '~' is markup: wrap drops it,
 * and the rich text drawn by paint switches its highlight colour on and off at each one.
 */
public final class TextWrapper {
    private static final int TEXT_COLOR = 0x000000;
    private static final int HIGHLIGHT_COLOR = 0xC00000;

    private String text;
    private int x;
    private int y;
    private int width;
    private int height;
    private Font font;
    /** Laid out lines, with their '~' marks kept. */
    private String[] lines;
    /**
     * Index of the top line drawn; layout resets it to 0 and scroll moves it.
     */
    private int firstLine;

    public TextWrapper(String text, int x, int y, int width, int height, Font font) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
    }

    /** Lines of text that fit the width, without markup. "" gives no lines. */
    public static final String[] wrap(String text, Font font, int width) {
        // Example: "ab cd^ef", where "ab cd" fits the width, splits into "ab cd" and "ef", and
        // each line then loses its '~' marks.
        Vector split = split(text, font, width);
        String[] lines = new String[split.size()];

        for (int i = 0; i < lines.length; i++) {
            lines[i] = stripHighlight((String) split.elementAt(i));
        }

        return lines;
    }

    private static Vector split(String text, Font font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;

        // Each pass takes one word up to the next separator or the end of the text.
        while (start < text.length()) {
            int end = start;

            while (end < text.length() && " ^\n".indexOf(text.charAt(end)) < 0) {
                end++;
            }

            String word = text.substring(start, end);

            // A word that does not fit starts the next line, unless the line is still empty.
            if (line.length() > 0 && font.stringWidth(stripHighlight(line + " " + word)) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }

            // '^' and '\n' close the line even when it is empty. Example: "a^^b" gives "a", "",
            // "b", because the second '^' meets an empty line and adds it as it is.
            if (end < text.length() && text.charAt(end) != ' ') {
                lines.addElement(line);
                line = "";
            }

            // This skips the separator. After the last word, end equals the length, so start
            // passes it and the loop stops.
            start = end + 1;
        }

        // Text with no closing separator is kept here. An empty line is never added, so "" gives
        // no lines and "a^" gives only "a".
        if (line.length() > 0) {
            lines.addElement(line);
        }

        return lines;
    }

    private static String stripHighlight(String line) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) != '~') {
                sb.append(line.charAt(i));
            }
        }

        return sb.toString();
    }

    public final void layout() {
        Vector split = split(this.text, this.font, this.width);
        this.lines = new String[split.size()];
        // The marks are kept here, unlike in wrap, so paint can switch colours.
        split.copyInto(this.lines);
        this.firstLine = 0;
    }

    /** Moves down one line; once the last line is in view, goes back to the top. */
    public final void scroll() {
        // height / font height is the number of whole lines in view. Example: with 10 lines and 4
        // in view, firstLine goes 0 to 6; at 6, 6 + 4 is not below 10, so it returns to 0.
        if (this.firstLine + this.height / this.font.getHeight() < this.lines.length) {
            this.firstLine++;
        } else {
            this.firstLine = 0;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(this.font);
        boolean highlight = false;

        // The lines scrolled past still switch the highlight.
        for (int i = 0; i < this.firstLine; i++) {
            // Each '~' flips the colour, so an odd count in the skipped lines starts the first
            // drawn line highlighted.
            for (int mark = this.lines[i].indexOf('~'); mark >= 0; mark = this.lines[i].indexOf('~', mark + 1)) {
                highlight = !highlight;
            }
        }

        int lineY = this.y;

        // A line is drawn only if it fits inside the height in full, so a part-visible line at the
        // bottom is left out.
        for (int i = this.firstLine; i < this.lines.length && lineY + this.font.getHeight() <= this.y + this.height; i++) {
            String line = this.lines[i];
            int drawX = this.x;
            int start = 0;

            // The colour flips at every mark and carries into the next line, so a highlight can
            // span a line break.
            while (true) {
                int mark = line.indexOf('~', start);
                String part = mark < 0 ? line.substring(start) : line.substring(start, mark);
                g.setColor(highlight ? HIGHLIGHT_COLOR : TEXT_COLOR);
                g.drawString(part, drawX, lineY, Graphics.TOP | Graphics.LEFT);
                // x moves on by the width of the piece just drawn, so the next piece, in the other
                // colour, continues on the same line.
                drawX += this.font.stringWidth(part);

                if (mark < 0) {
                    break;
                }

                highlight = !highlight;
                start = mark + 1;
            }

            lineY += this.font.getHeight();
        }
    }
}

/*
 * Draws a menu item either as a text label or as a sprite frame, and steps a frame counter on each
 * draw. The constructor reads size and margins from the sprite bank and picks an animation mode
 * from the item id. Later, updateAll gives each menu sprite a label when labelFor finds one and
 * swaps in the measured text size. Mode -1 plays the frames once and holds the last one, mode 1
 * loops them, and mode 0 leaves the counter still. All text work goes through one shared
 * FontHelper.
 */
package app.game;

import app.game.util.FontHelper;
import javax.microedition.lcdui.Graphics;

public final class ItemLabel {
    public int itemIndex;
    int anchorX;
    int anchorY;
    private byte mode;
    private String label;
    int cycle;
    /**
     * Holds the last advanceCycle result in modes 1 and -1: -1 when the counter did not wrap,
     * otherwise the last frame index.
     */
    int current;
    int marginX;
    int marginY;
    int labelWidth;
    int labelHeight;

    private static FontHelper textFont;

    public ItemLabel() {
    }

    public ItemLabel(int itemId) {
        this.itemIndex = itemId;

        // Any sprite bank exception is ignored, so sizes not yet read stay 0 and the mode stays 0,
        // and the item does not animate.
        try {
            this.mode = 0;
            this.marginX = SpriteBank.getInstance().getBoundsValueOf(4, this, 0, 0);
            this.marginY = SpriteBank.getInstance().getBoundsValueOf(4, this, 0, 1);
            this.labelWidth = SpriteBank.getInstance().getBoundsValueOf(4, this, 0, 2);
            this.labelHeight = SpriteBank.getInstance().getBoundsValueOf(4, this, 0, 3);

            if (this.itemIndex == 27 || this.itemIndex == 33
                    || this.itemIndex == 32 || this.itemIndex == 35
                    || this.itemIndex == 99 || this.itemIndex == 36
                    || this.itemIndex == 34 || this.itemIndex == 98
                    || this.itemIndex == 26) {
                this.setMode(1);
                return;
            }

            if (this.itemIndex == 136) {
                this.setMode(-1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With 4 frames and cycle at 3, cycle becomes 4 and reaches the count, so it resets to 0 and 3
     * is returned; every other step returns -1.
     */
    private byte advanceCycle() {
        int maxFrames = SpriteBank.getInstance().getFrameLengthOf(4, this);
        this.cycle = this.cycle + 1;

        if (this.cycle >= maxFrames) {
            this.cycle = 0;
            return (byte) (maxFrames - 1);
        }

        if (this.cycle < 0) {
            this.cycle = 0;
        }

        return -1;
    }

    /**
     * A loaded label wins over the sprite. The counter moves after drawing, so each call shows the
     * frame picked on the previous call, and it moves even while a label is shown.
     */
    protected final void drawLabel(Graphics g, int x, int y) {
        if (this.label != null) {
            drawCentered(g, 93, this.label, x, y);
        } else {
            SpriteRenderer.draw(g, 4, this, this.cycle, x, y);
        }

        this.updateCurrent();
    }

    /**
     * In mode -1 the wrapped counter is set to the last frame and stays there: with 3 frames it
     * shows 0, 1 and 2, then every later call wraps from 3 back to 2. Mode 1 keeps the wrap to 0,
     * so its frames loop.
     */
    private final void updateCurrent() {
        switch (this.mode) {
            case -1:
                this.current = this.advanceCycle();

                if (this.current != -1) {
                    this.cycle = this.current;
                }
                break;

            case 0:
                break;

            case 1:
                this.current = this.advanceCycle();
                break;
        }
    }

    protected final void drawFrame(Graphics g, int frameOverride) {
        // The override is capped at the last frame.
        SpriteRenderer.draw(g, 4, this, Math.min(frameOverride, SpriteBank.getInstance().getFrameLengthOf(4, this) - 1), this.anchorX, this.anchorY);
    }

    protected final void setMode(int mode) {
        this.cycle = 0;

        if (mode < 0) {
            this.mode = -1;
        } else if (mode > 0) {
            this.mode = 1;
        } else {
            this.mode = 0;
        }
    }

    /**
     * In mode 1 this is true only on the call that wrapped; in mode -1 it is true from the first
     * wrap on; in mode 0 it keeps its last value, which is 0 for a new object.
     */
    final boolean hasSelection() {
        return this.current != -1;
    }

    final void setAnchor(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public static final void updateAll() {
        if (MenuScreen.sprites == null) {
            return;
        }

        for (int i = MenuScreen.sprites.length - 1; i >= 0; --i) {
            MenuScreen.sprites[i].loadLabel();
        }
    }

    /**
     * A null label clears any old one but keeps the current size. If measuring throws, the width
     * falls back to 6 px per character, which gives 60 for "MORE GAMES".
     */
    private void loadLabel() {
        this.label = labelFor(this.itemIndex);

        if (this.label != null) {
            try {
                FontHelper font = fontFor(93);
                this.labelHeight = font.getHeight();
                this.labelWidth = measureWidth(93, this.label);
            } catch (Exception e) {
                this.labelWidth = this.label.length() * 6;
            }
        }
    }

    /**
     * Null means draw the sprite: this holds for ids outside 107..127 other than 140, and while
     * the text table is not loaded. Inside the range, 113 and 114 have no case and get the
     * fallback string, and 122 gives an empty label that still hides the sprite.
     */
    private static String labelFor(int labelId) {
        if (labelId == 140) {
            return "MORE GAMES";
        }

        if (labelId >= 107 && labelId <= 127) {
            if (GameConfig.texts == null) {
                return null;
            }

            int idx = 0;
            switch (labelId) {
                case 115:
                    idx = GameConfig.LABEL_115;
                    break;
                case 116:
                    idx = GameConfig.LABEL_116;
                    break;
                case 117:
                    idx = GameConfig.LABEL_117;
                    break;
                case 118:
                    idx = GameConfig.LABEL_118;
                    break;
                case 119:
                    idx = GameConfig.LABEL_119;
                    break;
                case 120:
                    idx = GameConfig.LABEL_120;
                    break;
                case 123:
                    idx = GameConfig.LABEL_123;
                    break;
                case 124:
                    idx = GameConfig.LABEL_124;
                    break;
                case 125:
                    idx = GameConfig.LABEL_125;
                    break;
                case 126:
                    idx = GameConfig.LABEL_126;
                    break;
                case 127:
                    idx = GameConfig.LABEL_127;
                    break;
                case 107:
                    idx = GameConfig.LABEL_107;
                    break;
                case 108:
                    idx = GameConfig.LABEL_108;
                    break;
                case 109:
                    idx = GameConfig.LABEL_109;
                    break;
                case 110:
                    idx = GameConfig.LABEL_110;
                    break;
                case 111:
                    idx = GameConfig.LABEL_111;
                    break;
                case 112:
                    idx = GameConfig.LABEL_112;
                    break;
                case 121:
                    idx = GameConfig.LABEL_121;
                    break;
                case 122:
                    return "";
                default:
                    return "UNKNOW ITEM";
            }

            return GameConfig.texts[idx];
        }

        return null;
    }

    /**
     * Every call returns the same object, reselected and with spacing forced back to -2, so a
     * caller's spacing change lasts only until the next call.
     */
    public static FontHelper fontFor(int fontId) {
        if (textFont == null) {
            textFont = new FontHelper();
        }

        textFont.select(fontId);
        textFont.spacing = -2;

        return textFont;
    }

    public static final int measureWidth(int fontId, String text) {
        // fontFor runs first as the left operand, so textFont exists before its spacing is read. A
        // 5-character string of raw width 50 measures 50 + 5 * -2 = 40.
        return fontFor(fontId).stringWidth(text) + text.length() * textFont.spacing;
    }

    public static final void drawCentered(Graphics g, int fontId, String text, int anchorX, int anchorY) {
        int textWidth = measureWidth(fontId, text);
        // Width 40, height 12 and anchor (100, 50) draw at (80, 56): half the width to the left
        // and half the height down.
        int txtHeight = fontFor(fontId).getHeight();
        fontFor(fontId).drawString(g, anchorX - (textWidth >> 1), anchorY + (txtHeight >> 1), text);
    }
}

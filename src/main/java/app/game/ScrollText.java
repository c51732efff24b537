/*
 * Shows wrapped text, a scrolling ticker line or a centred ItemLabel inside a box that opens and
 * closes with a wipe. Each paint call runs one animation step: in modes -1 and -2 the visible
 * width grows from the centre by 15 px per side per call and then holds for delay calls. When
 * repeat is set, the box then shrinks from both sides until animating turns off; mode 1 does the
 * same vertically. Content is drawn only while animating, clipped to the visible rectangle, and
 * the caller's clip is restored afterwards.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    private int baseX;
    private int baseY;
    private int width;
    private int height;
    private Font font;
    private int color;
    private boolean animating;
    private byte animMode;
    private byte lastMode;
    /**
     * Wipe progress in px per side; it grows by 15 per paint.
     */
    private int step;
    /**
     * Counts paints at full size; the hold ends once this exceeds delay.
     */
    private int frame;
    private int defaultDelay;
    private int delay;
    /**
     * When true the box collapses after the hold; when false it stays open.
     */
    private boolean repeat;
    private boolean expanding;
    private boolean ticker;
    private int scrollOffset;

    private String[] lines;
    private String text;
    private ItemLabel icon;
    /**
     * These fields hold the visible rectangle from the last paint, and getBounds reads them.
     */
    private int drawX;
    private int drawY;
    private int drawWidth;
    private int drawHeight;

    public ScrollText(String message, int x, int y, int w, int h) {
        this.defaultDelay = 10;
        this.delay = this.defaultDelay;

        this.baseX = x;
        this.baseY = y;
        this.width = w;
        this.height = h;
        this.scrollOffset = 0;
        this.font = GameMain.getInstance().defaultFont;

        // A null or empty message leaves lines null, so nothing is drawn until setText.
        if (message != null && message.length() > 0) {
            this.lines = TextWrapper.wrap(message, this.font, w);
        }

        this.text = message;
        this.color = 0;
        this.step = Integer.MAX_VALUE;
        // This replaces the delay of 10 set above with 3, giving an open, hold and close cycle.
        this.setRepeatDelay(true, 3);
        this.setAnimation((byte) -1);
        this.setTicker(false);
        this.drawX = x;
        this.drawY = y;
        this.drawWidth = w;
        this.drawHeight = h;
    }

    /**
     * The draw rectangle is not set here and stays 0 until the first paint.
     */
    public ScrollText(ItemLabel sprite, int x, int y, int w, int h) {
        this.defaultDelay = 10;
        this.delay = this.defaultDelay;

        this.icon = sprite;
        this.baseX = x;
        this.baseY = y;
        this.width = w;
        this.height = h;
        this.scrollOffset = 0;
        this.font = GameMain.getInstance().defaultFont;
        this.color = 0;
        this.step = Integer.MAX_VALUE;
        this.setRepeatDelay(true, 3);
        this.setAnimation((byte) -1);
        this.setTicker(false);
    }

    protected final void paint(Graphics g) {
        int savedClipX = g.getClipX();
        int savedClipY = g.getClipY();
        int savedClipW = g.getClipWidth();
        int savedClipH = g.getClipHeight();

        this.drawX = this.baseX;
        this.drawY = this.baseY;
        this.drawWidth = this.width;
        this.drawHeight = this.height;

        // Modes other than -2, -1 and 1 skip the wipe and use the full box.
        switch (this.animMode) {
            // Horizontal wipe animation (-1 = normal, -2 = bordered)
            case -2:
            case -1:
                // For width 200 after setAnimation, steps 0 to 90 draw widths 0 to 180 over 7
                // calls. At step 105 the box is full, and the fifth hold call passes delay 3 and
                // starts the collapse. The collapse draws widths 200 down to 20 over 7 calls, and
                // the next call turns animating off.
                if (this.expanding) {
                    if (this.step < this.width >> 1) {
                        this.drawX = this.baseX + (this.width >> 1) - this.step;
                        this.drawWidth = this.step << 1;
                        this.step += 15;
                    } else if (this.frame++ > this.delay && this.repeat) {
                        this.resetAnim();
                    }
                } else if (this.step << 1 <= this.width) {
                    this.drawX = this.baseX + this.step;
                    this.drawWidth = this.width - (this.step << 1);
                    this.step += 15;
                } else {
                    this.animating = false;
                }

                if (animating) {
                    // The panel is painted 20 px beyond the visible rectangle on every side, with
                    // the clip widened to match. Its last argument is the box's full width plus
                    // both margins.
                    int margin = 20;
                    g.setClip(this.drawX - margin, this.drawY - margin, this.drawWidth + margin * 2, this.drawHeight + margin * 2);

                    if (this.animMode == -1) {
                        MenuScreen.paintPanel(g, this.drawX - margin, this.drawY - margin,
                                this.drawWidth + margin * 2, this.drawHeight + margin * 2,
                                this.width + margin * 2);
                    } else if (this.animMode == -2) {
                        MenuScreen.paintAltPanel(g, this.drawX - margin, this.drawY - margin,
                                this.drawWidth + margin * 2, this.drawHeight + margin * 2,
                                this.width + margin * 2);
                    }
                }
                break;

            // Vertical wipe animation
            case 1:
                if (this.expanding) {
                    if (this.step < this.height >> 1) {
                        this.drawY = this.baseY + (this.height >> 1) - this.step;
                        this.drawHeight = this.step << 1;
                        this.step += 15;
                    } else if (this.frame++ > this.delay && this.repeat) {
                        this.resetAnim();
                    }
                } else if (this.step << 1 <= this.height) {
                    this.drawY = this.baseY + this.step;
                    this.drawHeight = this.height - (this.step << 1);
                    this.step += 15;
                } else {
                    this.animating = false;
                }

                if (animating) {
                    int margin = 20;
                    g.setClip(this.drawX - margin, this.drawY - margin, this.drawWidth + margin * 2, this.drawHeight + margin * 2);
                    MenuScreen.paintFooterPanel(g, this.drawX - margin, this.drawY - margin,
                            this.drawWidth + margin * 2, this.drawHeight + margin * 2,
                            this.height + margin * 2);
                }
                break;
        }

        if (this.animating) {
            g.setClip(this.drawX, this.drawY, this.drawWidth, this.drawHeight);
            g.setColor(this.color);

            if (this.lines != null) {
                if (this.ticker) {
                    // The ticker enters at the right edge and moves 7 px left per paint. Once its
                    // right end passes x = 0, the offset restarts. It draws text, not lines, but
                    // only when lines is set.
                    this.scrollOffset += 7;
                    int textX = this.baseX + this.width - this.scrollOffset;
                    TextDrawer.drawText(g, this.text, textX,
                            this.baseY + (this.height >> 1) - 6, 0);

                    if (TextDrawer.measureText(this.text) + textX < 0) {
                        this.scrollOffset = 0;
                    }
                } else {
                    // The list is laid out on the full box, not the visible rectangle, so the wipe
                    // reveals text that stays in place.
                    MenuScreen.drawStringList(g, this.lines, this.baseX, this.baseY, this.width, this.height);
                }
            }

            if (this.icon != null) {
                MenuScreen.drawSprite(g, this.icon,
                        this.drawX + (this.drawWidth >> 1),
                        this.baseY + (this.height >> 1), 0);
            }
        }

        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    /**
     * lines is wrapped from the raw message. The ticker text is stripped only when the ticker is
     * already on.
     */
    protected final void setText(String message) {
        // Resetting the offset brings the ticker back to the right edge.
        this.scrollOffset = 0;
        this.text = message;
        this.lines = TextWrapper.wrap(message, this.font, this.width);

        if (ticker) {
            this.text = stripMarkup(message);
        }
    }

    protected final void setAnimation(byte mode) {
        this.animating = true;
        this.animMode = mode;
        this.step = 0;
        this.frame = 0;
        this.expanding = true;
    }

    /**
     * With repeat on, this turns true once the collapse has ended. With repeat off, it turns true
     * on the fourth full-size paint, when frame exceeds 3, whatever delay holds.
     */
    protected final boolean isFinished() {
        if (this.repeat) {
            if (!animating) {
                return true;
            }
        } else if (this.frame > 3) {
            return true;
        }

        return false;
    }

    private void resetAnim() {
        this.expanding = false;
        this.step = 0;
        this.frame = 0;
    }

    protected final void setRepeatDelay(boolean repeat, int delay) {
        this.repeat = repeat;
        this.delay = delay;
    }

    /**
     * For modes -1 and -2 the step already equals the full width, so the first paint shows the box
     * open. With repeat off it never collapses, and isFinished turns true on the fourth paint.
     */
    protected final void startAnimation(byte mode) {
        this.expanding = true;
        this.animating = true;
        this.step = this.width;
        this.animMode = mode;
        this.setRepeatDelay(false, 3);
    }

    /**
     * Nothing is drawn, but paint still counts hold frames in the wipe modes, so isFinished still
     * turns true after four paints.
     */
    protected final void startAnimationOnce(byte mode) {
        this.startAnimation(mode);
        this.animating = false;
    }

    /**
     * Horizontal wipes (-1, -2) report a full-height column at the last painted x and width; other
     * modes report a full-width strip at the last painted y and height.
     */
    protected final int[] getBounds() {
        return this.animMode != -1 && this.animMode != -2
                ? new int[]{0, this.drawY, GameMain.getInstance().screenWidth, this.drawHeight}
                : new int[]{this.drawX, 0, this.drawWidth, GameMain.getInstance().screenHeight};
    }

    /**
     * Turning the ticker off does not restore stripped characters.
     */
    protected final void setTicker(boolean ticker) {
        this.ticker = ticker;

        if (this.ticker && this.text != null) {
            this.text = stripMarkup(text);
        }
    }

    /**
     * Lines are not rewrapped here and keep the width of the last wrap until setText.
     */
    protected final void setBounds(int x, int y, int w, int h) {
        this.baseX = x;
        this.baseY = y;
        this.width = w;
        this.height = h;
    }

    protected static final void applyClip(Graphics g, ScrollText ts) {
        int[] bounds = ts.getBounds();
        g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    /**
     * Drops every '^', '~' and newline, so "a^b~c" becomes "abc".
     */
    private static String stripMarkup(String input) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != '^' && c != '\n' && c != '~') {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    protected final byte getLastMode() {
        return this.lastMode;
    }
}

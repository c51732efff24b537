/*
 * Thin drawing helpers. One forwards object drawing to SpriteBank; the other draws an image
 * region, turning a mirror code into a Sprite transform.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws slot objects through SpriteBank and image regions with their mirror mode.
 */
public final class SpriteRenderer {
    /** Shown after the inventory header: the number of jade items held. */
    public static int suffix;

    public static final void draw(Graphics g, int type, Object obj, int tick, int x, int y) {
        SpriteBank.getInstance().drawObject(g, type, obj, tick, x, y);
    }

    /** Mirror 1 flips horizontally, 2 vertically, 3 both. A null image draws nothing. */
    public static final void draw(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h, int mirror) {
        if (image == null) {
            return;
        }

        int transform = Sprite.TRANS_NONE;

        // Mirror 2 uses TRANS_MIRROR_ROT180, a horizontal flip turned 180 degrees, which gives a
        // vertical flip. Mirror 3 uses ROT180, which equals both flips. Any other value draws
        // unflipped.
        switch (mirror) {
            case 1:
                transform = Sprite.TRANS_MIRROR;
                break;

            case 2:
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;

            case 3:
                transform = Sprite.TRANS_ROT180;
                break;
        }

        // TOP | LEFT makes x and y the top-left corner of the drawn region.
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}

/*
 * Holds a marker's grid position, its enabled flag and its sprite size; draw renders sprite frame
 * 0 shifted right by half the width.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Marker {
    boolean enabled;
    public int posX;
    public int posY;
    int width;
    int height;

    Marker() {
    }

    Marker(int x, int y, boolean active) {
        this.posX = x;
        this.posY = y;

        // If the sprite bank throws, width and height stay 0 and draw applies no shift.
        try {
            this.width = SpriteBank.getInstance().getBoundsValueOf(6, this, 0, 2);
            this.height = SpriteBank.getInstance().getBoundsValueOf(6, this, 0, 3);
        } catch (Exception e) {
            // dimensions unavailable
        }

        this.enabled = active;
    }

    final void draw(Graphics g, int offsetX, int offsetY) {
        SpriteRenderer.draw(g, 6, this, 0, offsetX + (width >> 1), offsetY);
    }
}

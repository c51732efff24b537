/*
 * Ties the host's lifecycle calls to GameMain's canvas and thread.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts: shows the game canvas and runs its thread.
 */
public final class GameMidlet extends MIDlet {
    private GameMain game;

    protected final void startApp() {
        // startApp can run again after a pause. The canvas and its thread are created only the
        // first time, but the canvas is shown every time.
        if (this.game == null) {
            this.game = new GameMain(this);
            new Thread(this.game).start();
        }

        Display.getDisplay(this).setCurrent(this.game);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        if (this.game != null) {
            // Clearing running lets the game loop finish its current pass and then stop.
            this.game.running = false;
        }
    }

    /** Ends the MIDlet, as Exit on the main menu does. */
    final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}

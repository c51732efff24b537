package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in headless MicroEmulator, as the host does, and drives it as
 * a user would: key presses through keyPressed, frames through paint.
 */
final class Harness {
    // the host's key codes
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private static Graphics graphics;

    static GameMain game() {
        if (GameMain.getInstance() == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "app.game.GameMidlet" });
            waitFor(new Condition() {
                public boolean holds() {
                    return GameMain.getInstance() != null && GameMain.getInstance().screenId != GameMain.LOADING;
                }
            });
            GameMain game = GameMain.getInstance();
            graphics = Image.createImage(game.screenWidth, game.screenHeight).getGraphics();
        }

        return GameMain.getInstance();
    }

    /** Back to a fully open main menu. */
    static GameMain mainMenu() {
        GameMain game = game();

        synchronized (game) {
            game.pendingKey = 0;
            game.openMainMenu();
        }

        frames(12);
        return game;
    }

    /** Paints frames, which is what opens a menu's frame and runs panel animations. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            game().paint(graphics);
        }
    }

    /** Presses a key and waits for the game's tick to take it, then paints a few frames. */
    static void press(int keyCode) {
        final GameMain game = game();
        game.keyPressed(keyCode);
        waitFor(new Condition() {
            public boolean holds() {
                game.paint(graphics);
                return game.pendingKey == 0;
            }
        });
        frames(12);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 20000;

        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

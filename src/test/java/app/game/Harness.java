/*
 * Starts the game once through MicroEmulator's headless host and then drives it as a user would.
 * It records the loading counters as the game leaves its loading screen and makes an offscreen
 * Graphics the size of the screen for painting. pendingKey is the state it shares with the game:
 * keyPressed sets it, and press polls until the game's tick has cleared it to 0. mainMenu and
 * board give a known starting point, and locked lets a test run while holding the game's monitor.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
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

    /**
     * Offscreen target for every painted frame, created once together with the game.
     */
    private static Graphics graphics;
    /** Loading progress and its total as the game reached its main menu. */
    static int loadProgress;
    static int loadTotal;

    static GameMain game() {
        if (GameMain.getInstance() == null) {
            // Runs the midlet with an in-memory record store on a resizable 240 by 320 device.
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "app.game.GameMidlet" });
            waitFor(new Condition() {
                public boolean holds() {
                    // Startup counts as done only once the game exists and has left its loading
                    // screen.
                    return GameMain.getInstance() != null && GameMain.getInstance().screenId != GameMain.LOADING;
                }
            });
            GameMain game = GameMain.getInstance();
            // Kept as they are at startup, because later reloads change the bank's counters.
            loadProgress = SpriteBank.getInstance().progress;
            loadTotal = SpriteBank.getInstance().progressTotal;
            graphics = Image.createImage(game.screenWidth, game.screenHeight).getGraphics();
        }

        return GameMain.getInstance();
    }

    /** Back to a fully open main menu. */
    static GameMain mainMenu() {
        GameMain game = game();

        // Holding the game's lock keeps a tick from running in the middle of the reset; clearing
        // pendingKey drops any key left over from an earlier test.
        synchronized (game) {
            game.pendingKey = 0;
            game.openMainMenu();
        }

        // Twelve paints let the menu's frame open fully, and keys are ignored until it has.
        frames(12);
        return game;
    }

    /** From the main menu to the board of a level, through the level select and its intro. */
    static GameMain board(int level) {
        GameMain game = mainMenu();
        // SOFT_LEFT on the first menu entry opens level select, and each RIGHT moves one level on.
        // The two later SOFT_LEFT presses start the level's intro and then leave it for the board.
        press(SOFT_LEFT);

        for (int i = 0; i < level; i++) {
            press(RIGHT);
        }

        press(SOFT_LEFT);
        press(SOFT_LEFT);
        return game;
    }

    /** Paints frames, which is what opens a menu's frame and runs panel animations. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            game().paint(graphics);
        }
    }

    static void press(int keyCode) {
        press(keyCode, 12);
    }

    /** Presses a key and waits for the game's tick to take it, then paints some frames. */
    static void press(int keyCode, int frameCount) {
        final GameMain game = game();
        // The key is only queued here; the game's own tick handles it.
        game.keyPressed(keyCode);
        waitFor(new Condition() {
            public boolean holds() {
                return game.pendingKey == 0;
            }
        });
        frames(frameCount);
    }

    /**
     * Runs each test, its Before and After included, holding the canvas lock that the game's ticks
     * and paint take, so the game's own thread stays out of what the test draws or moves.
     */
    static TestRule locked() {
        return new TestRule() {
            public Statement apply(final Statement base, Description description) {
                return new Statement() {
                    public void evaluate() throws Throwable {
                        // Calling game() here also starts the game if it has not started yet.
                        synchronized (game()) {
                            base.evaluate();
                        }
                    }
                };
            }
        };
    }

    /** Reads a private field, for what a screen shows but does not hand out. */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            // Any reflection failure, such as a wrong field name, fails the test.
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition) {
        // Gives up after 20 seconds, checking every 10 ms.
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

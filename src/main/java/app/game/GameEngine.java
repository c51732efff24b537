/*
 * Holds the running level's grid and live actors, and advances them one tick at a time. GameMain
 * calls start when a level is chosen. It then feeds direction keys to movePlayer, sends scrolls
 * from the item screens to cast, and calls update each tick while the board screen is open. Other
 * classes reach the board through the single getInstance object, using effectAt, tileAt, activate,
 * spawnTile, setBlocked and remove. layers, blocked and the player fields are all replaced by
 * start, so every other method needs start to have run first.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The board: a level's object tree as layers[layer][col][row] (0 ground, 1 tiles, 2 effects, 3 the
 * player's card, levers and markers), the live monsters cast on it and the camera that follows the
 * player. Tiles are 24 px with centres at col*24+12.
 */
public final class GameEngine {
    /** How many tiles away a cast aims. */
    static final int REACH = 3;

    /**
     * Created on the first getInstance call and kept for the program's life, so start reuses it
     * for every level.
     */
    private static GameEngine instance;

    /**
     * Top-left pixel of the view, recomputed by follow. paint subtracts it from every tile centre.
     */
    public int cameraX;
    public int cameraY;
    public Object[][][] layers;
    public Card player;
    int playerCol;
    int playerRow;
    /** How many of each GameConfig.itemTable row the player holds. */
    int[] held;
    /**
     * Advances once per update and is passed to every sprite draw.
     */
    int tick;

    /**
     * Sized like layer 0 and replaced by start. Only setBlocked writes into it.
     */
    private boolean[][] blocked;
    /**
     * Both lists are walked backwards by update, so removals during the walk do not skip elements.
     */
    Vector monsters = new Vector();
    Vector activeEffects = new Vector();

    public static GameEngine getInstance() {
        if (instance == null) {
            instance = new GameEngine();
        }

        return instance;
    }

    /**
     * Starts a level from a fresh copy of its object tree. The player's card leaves layer 3 and is
     * drawn at its own position; the player holds one of each item.
     */
    final void start(int level) {
        // Releasing comes before reload and getObjectTree, so the fetched tree is the fresh copy
        // rather than one a previous run changed.
        SpriteBank.getInstance().releaseObjectTree(level);
        SpriteBank.getInstance().reload();
        this.layers = SpriteBank.getInstance().getObjectTree(level);
        // Sized from column 0 of layer 0, as onBoard is. All columns are taken to be that long.
        this.blocked = new boolean[this.layers[0].length][this.layers[0][0].length];
        this.monsters.removeAllElements();
        this.activeEffects.removeAllElements();
        this.held = new int[GameConfig.itemTable.length];

        // Every itemTable row, the jade included, starts at 1, whatever was held at the end of the
        // last level.
        for (int i = 0; i < this.held.length; i++) {
            this.held[i] = 1;
        }

        // Scans column by column. If the tree held more than one Card, all of them are cleared
        // from layer 3 and the last one found becomes the player.
        for (int col = 0; col < this.layers[3].length; col++) {
            for (int row = 0; row < this.layers[3][col].length; row++) {
                if (this.layers[3][col][row] instanceof Card) {
                    this.player = (Card) this.layers[3][col][row];
                    this.layers[3][col][row] = null;
                    this.playerCol = col;
                    this.playerRow = row;
                }
            }
        }

        // The camera needs playerCol and playerRow, so it is placed only after the scan.
        follow();
    }

    final boolean onBoard(int col, int row) {
        // Example on a 10 by 8 board: (9, 7) is on the board, while (10, 0) and (0, -1) are off.
        return col >= 0 && row >= 0 && col < this.layers[0].length && row < this.layers[0][0].length;
    }

    public final Effect effectAt(int col, int row) {
        // Returns null both off the board and on an empty cell, so callers cannot tell those cases
        // apart. A non-Effect object on layer 2 would throw ClassCastException.
        return onBoard(col, row) ? (Effect) this.layers[2][col][row] : null;
    }

    public final Tile tileAt(int col, int row) {
        return onBoard(col, row) ? (Tile) this.layers[1][col][row] : null;
    }

    /** The effect counts its duration down on the board's ticks. */
    public final void activate(Effect effect) {
        // The contains check keeps an effect from being listed twice, which would make update
        // subtract two from it per tick.
        if (!this.activeEffects.contains(effect)) {
            this.activeEffects.addElement(effect);
        }
    }

    public final void remove(Monster monster) {
        this.monsters.removeElement(monster);
    }

    public final Tile spawnTile(int type, int col, int row, int variant) {
        Tile tile = new Tile();
        tile.terrain = type;
        tile.variant = variant;
        // Overwrites any tile already in the cell. There is no bounds check, so col and row must
        // pass onBoard.
        this.layers[1][col][row] = tile;
        return tile;
    }

    public final void setBlocked(int col, int row, boolean flag) {
        this.blocked[col][row] = flag;
    }

    /** Moves the player one tile for a direction key, not into a blocked cell or a tile. */
    final void movePlayer(int key) {
        int col = this.playerCol;
        int row = this.playerRow;

        // Codes come from GameMain.keyPressed. 3 to 6 are the UP, DOWN, LEFT and RIGHT game
        // actions, and 12, 14, 16 and 18 are number keys 2, 4, 6 and 8 (10 plus the digit). Key 5
        // gives 15 and falls to the default, as do the soft keys.
        switch (key) {
            case 3:
            case 12:
                row--;
                break;

            case 4:
            case 18:
                row++;
                break;

            case 5:
            case 14:
                col--;
                break;

            case 6:
            case 16:
                col++;
                break;

            default:
                return;
        }

        // onBoard is tested first so blocked is never indexed out of range. A refused move is
        // dropped silently, and the camera moves only when the player does.
        if (onBoard(col, row) && !this.blocked[col][row] && tileAt(col, row) == null) {
            this.playerCol = col;
            this.playerRow = row;
            follow();
        }
    }

    /** True when the tile REACH tiles away in direction (dx, dy) is on the board. */
    final boolean canReach(int dx, int dy) {
        // Example: with the player at column 1, canReach(-1, 0) tests column 1 - 3 = -2 and
        // returns false. Only the target tile is tested, not the tiles in between.
        return onBoard(this.playerCol + dx * REACH, this.playerRow + dy * REACH);
    }

    /**
     * Casts a monster of the given kind from the player's tile, started by its kind toward the tile
     * REACH tiles away in direction (dx, dy). Kinds without a start play where they stand.
     */
    final void cast(int kind, int dx, int dy) {
        Monster monster = new Monster(kind, this.playerCol, this.playerRow);
        int col = this.playerCol + dx * REACH;
        // The target may lie off the board. GameMain only offers directions for which canReach
        // holds.
        int row = this.playerRow + dy * REACH;
        // 0 up, 1 down, 2 left, 3 right
        int dir = dy < 0 ? 0 : dy > 0 ? 1 : dx < 0 ? 2 : 3;

        // Example, casting up (dx 0, dy -1): dir is 0, so kinds 0 and 1 flee with (0 + 2) % 4 = 2,
        // kind 2 gets moveFar(3) and kind 4 gets returnHome(0). Casting right gives dir 3, flee 1
        // and moveFar 6.
        switch (kind) {
            case 0:
            case 1:
                // flee takes 0 and 1 for the horizontal axis, 2 and 3 for the vertical one.
                monster.flee(col, row, (dir + 2) % 4);
                break;

            case 2:
                monster.moveFar(dir + 3);
                break;

            case 4:
                monster.returnHome(dir);
                break;

            case 13:
                monster.setMode(4);
                break;

            case 14:
                monster.setPatrolDirection(dir);
                break;

            case 17:
                monster.goTo(col, row);
                break;
        }

        // Every cast adds its monster, including kinds that match no case.
        this.monsters.addElement(monster);
    }

    /** One board tick: monsters move and act, active effects count down. */
    final void update() {
        this.tick++;

        // Walking from the end means removing a finished monster does not shift one that has yet
        // to be visited.
        for (int i = this.monsters.size() - 1; i >= 0; i--) {
            Monster monster = (Monster) this.monsters.elementAt(i);
            monster.update();

            if (monster.done) {
                this.monsters.removeElement(monster);
            }
        }

        for (int i = this.activeEffects.size() - 1; i >= 0; i--) {
            Effect effect = (Effect) this.activeEffects.elementAt(i);

            // The decrement comes first. An effect with duration 5 stays listed through four ticks
            // and leaves on the fifth, and one activated with 0 or less leaves on its first tick.
            if (--effect.duration <= 0) {
                this.activeEffects.removeElementAt(i);
            }
        }
    }

    /** Centres the camera on the player, kept inside the board. */
    private void follow() {
        GameMain game = GameMain.getInstance();
        // Clamps the centred position between 0 and the board width minus the screen width.
        // Example, a 240 px screen on a 20-column (480 px) board: column 2 gives 60 - 120 = -60,
        // clamped to 0, and column 18 gives 444 - 120 = 324, clamped to 240. On a board narrower
        // than the screen the upper bound is negative and max turns it into 0.
        this.cameraX = Math.max(0, Math.min(this.playerCol * 24 + 12 - (game.screenWidth >> 1), this.layers[0].length * 24 - game.screenWidth));
        this.cameraY = Math.max(0, Math.min(this.playerRow * 24 + 12 - (game.screenHeight >> 1), this.layers[0][0].length * 24 - game.screenHeight));
    }

    final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight);

        // Layers are drawn from 0 to 3, so later layers cover earlier ones. The player card and
        // then the monsters go on top of them all.
        for (int layer = 0; layer < this.layers.length; layer++) {
            for (int col = 0; col < this.layers[layer].length; col++) {
                for (int row = 0; row < this.layers[layer][col].length; row++) {
                    if (this.layers[layer][col][row] != null) {
                        // Every non-null cell is drawn, even those outside the view, at its centre
                        // minus the camera.
                        SpriteRenderer.draw(g, -1, this.layers[layer][col][row], this.tick, col * 24 + 12 - this.cameraX, row * 24 + 12 - this.cameraY);
                    }
                }
            }
        }

        SpriteRenderer.draw(g, -1, this.player, this.tick, this.playerCol * 24 + 12 - this.cameraX, this.playerRow * 24 + 12 - this.cameraY);

        for (int i = 0; i < this.monsters.size(); i++) {
            ((Monster) this.monsters.elementAt(i)).draw(g);
        }
    }
}

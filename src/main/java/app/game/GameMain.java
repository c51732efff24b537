/*
 * Owns the screen flow and the single game loop. GameMidlet constructs the canvas and starts run
 * on a new thread. run loads the pack while paint shows a progress bar, opens the main menu, then
 * repeats tick, repaint and a sleep until running clears. keyPressed only stores a code in
 * pendingKey, and tick consumes it under the canvas lock: through the current screen's pollKey
 * into act, or into boardKey on the board. act switches screens with show, and paint takes the
 * same lock, so a frame never sees a half-switched screen.
 */
package app.game;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen game canvas. Its thread loads the resource pack behind a progress bar, then runs
 * the screens: each tick hands the pending key to the current MenuScreen, or to the board, and acts
 * on the result.
 */
public final class GameMain extends Canvas implements Runnable {
    // screens
    static final int LOADING = 0;
    static final int MAIN_MENU = 1;
    static final int HELP = 2;
    static final int HELP_PAGE = 3;
    static final int LEVELS = 4;
    static final int INTRO = 5;
    static final int BOARD = 6;
    static final int PAUSE = 7;
    static final int ITEMS = 8;
    static final int GRID = 9;
    static final int STUDY = 10;

    /** Milliseconds per tick. */
    private static final int TICK = 60;

    /**
     * Set by the constructor, so getInstance returns null until GameMidlet has built the canvas.
     */
    private static GameMain instance;

    private final GameMidlet owner;

    public int screenWidth;
    public int screenHeight;
    public Font font;
    public Font defaultFont;
    public int fontHeight;
    /** The key code for the next tick, 0 for none. */
    public int pendingKey;
    /** True while paint runs; SpriteBank waits for it to clear after a progress repaint. */
    public volatile boolean waiting;
    public int cachedIndex;
    public int cachedGroup;
    public int cachedFrame;

    volatile boolean running;
    /**
     * Starts on. onSelect reads it, and the pause menu toggles it.
     */
    boolean soundOn = true;
    /**
     * Stays LOADING through loadPack, which is what makes paint draw the progress bar.
     */
    int screenId = LOADING;
    /** The screen that takes the keys, or null on the board. */
    MenuScreen screen;
    /**
     * Kept so the direction grid and the study page can return to the same items screen, selection
     * included, without rebuilding it.
     */
    private MenuScreen itemsScreen;
    /** The itemTable row of the scroll being cast from the direction grid. */
    private int castItem;
    /**
     * The last help page opened, so backing out of it reselects that page in the help list.
     */
    private int helpPage;

    GameMain(GameMidlet owner) {
        instance = this;
        this.owner = owner;
        // Full-screen mode is set before getWidth and getHeight are read, so the sizes cover the
        // whole display.
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        this.font = Font.getDefaultFont();
        this.defaultFont = this.font;
        this.fontHeight = this.font.getHeight();
        this.running = true;
        // Made before the canvas is shown, so that paint and the loading thread share one bank.
        SpriteBank.getInstance();
    }

    public static GameMain getInstance() {
        return instance;
    }

    public final Object getOwner() {
        return this.owner;
    }

    /** Plays the select sound while sound is on. */
    public final void onSelect() {
        if (this.soundOn) {
            // Playing the sound needs the owning MIDlet's Display, which is why the canvas keeps
            // owner.
            AlertType.CONFIRMATION.playSound(Display.getDisplay(this.owner));
        }
    }

    public static int readBigEndianInt(byte[] data, int offset) {
        // Each byte is masked with 255 so a negative byte does not sign-extend over the higher
        // ones. Example: bytes 0, 0, 1, -1 give 1 << 8 | 255 = 511.
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16
            | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    public static void writeBigEndianInt(int value, byte[] data, int offset) {
        // Writes the layout readBigEndianInt reads. Each cast keeps only the low eight bits of its
        // shift, so 511 is written as 0, 0, 1, -1.
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public final void run() {
        // Runs outside the lock so paint can keep drawing the progress bar during loading.
        loadPack();

        // openMainMenu changes screenId and screen, which paint reads, so it runs under paint's
        // lock.
        synchronized (this) {
            openMainMenu();
        }

        while (this.running) {
            tick();
            repaint();
            // serviceRepaints waits until the frame is painted, so each tick is drawn before the
            // sleep. A pass therefore takes TICK plus the time spent in tick and paint.
            serviceRepaints();

            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Loads every sprite group, the levels and text sets 0 and 70, then builds the menu art. */
    private void loadPack() {
        SpriteBank bank = SpriteBank.getInstance();
        // The order matters. The used flags are cleared first, then every sprite group, each level
        // and text sets 0 and 70 are marked, progress is started, and only then does reload read
        // what was marked.
        bank.load();
        bank.clearUsedFlags();

        for (int group = 0; group < bank.getFrames().length; group++) {
            bank.markSpriteUsed(group);
        }

        for (int level = 0; level < GameConfig.levelNames.length; level++) {
            bank.markImageUsed(level);
        }

        bank.markExtraUsed(0);
        bank.markExtraUsed(70);
        bank.startProgress();
        bank.reload();

        // GameConfig.texts is assigned here, so no text lookup may run before this point.
        GameConfig.texts = bank.getTexts(0);
        MenuScreen.initSprites();
        ItemLabel.updateAll();
        MenuScreen.buildTopBar();
        MenuScreen.buildBottomBar();

        // Sprite 97 is drawn once, centred, into an image of its own size, which becomes
        // MenuScreen.backgroundImage.
        ItemLabel tile = MenuScreen.sprites[97];
        MenuScreen.backgroundImage = Image.createImage(tile.labelWidth, tile.labelHeight);
        tile.drawLabel(MenuScreen.backgroundImage.getGraphics(), tile.labelWidth >> 1, tile.labelHeight >> 1);
    }

    /** Runs under the canvas's lock, as paint does, so neither sees the other half done. */
    private void tick() {
        synchronized (this) {
            // A key is handled at most once per tick. Two presses within one tick keep only the
            // later code, since keyPressed overwrites pendingKey.
            if (this.pendingKey != 0) {
                if (this.screen != null) {
                    act(this.screen.pollKey());
                } else {
                    boardKey(this.pendingKey);
                }

                // Cleared after handling, so the next tick does not act on the same press again.
                this.pendingKey = 0;
            }

            // Monsters and effects advance only on the board itself. The intro, pause, items, grid
            // and study screens freeze them.
            if (this.screenId == BOARD) {
                GameEngine.getInstance().update();
            }
        }
    }

    private void show(int id, MenuScreen menu) {
        this.screenId = id;
        // A null menu means the board, which both tick and paint test for.
        this.screen = menu;
    }

    private String text(int index) {
        return GameConfig.texts[index];
    }

    final void openMainMenu() {
        String[] entries = SpriteBank.getInstance().getTexts(70);
        ItemLabel[] icons = new ItemLabel[entries.length];

        // One text label per entry of set 70, and MORE GAMES for the entry getTexts appends.
        for (int i = 0; i < icons.length - 1; i++) {
            // Example with four entries: positions 0 to 2 get sprites 107 to 109, and position 3
            // gets sprite 140.
            icons[i] = MenuScreen.sprites[107 + i];
        }

        icons[icons.length - 1] = MenuScreen.sprites[140];
        show(MAIN_MENU, new MenuScreen(0, MenuScreen.sprites[0].labelHeight, this.screenWidth, MenuScreen.bodyHeight, entries, icons, null));
        this.screen.setSoftKeys(17, -1, -1);
    }

    private void openHelp(int page) {
        show(HELP, new MenuScreen(0, MenuScreen.sprites[0].labelHeight, this.screenWidth, MenuScreen.bodyHeight, -1, GameConfig.helpPages.length));
        // The selection is restored, so returning from help page 2 puts the cursor back on page 2.
        this.screen.setSelected(page);
        this.screen.setSoftKeys(17, -1, 18);
    }

    private void openLevels() {
        StringBuffer names = new StringBuffer();

        for (int i = 0; i < GameConfig.levelNames.length; i++) {
            // Two levels named A and B give "A^B". The chosen position is used as the level
            // number.
            names.append(i > 0 ? "^" : "").append(text(GameConfig.levelNames[i]));
        }

        show(LEVELS, new MenuScreen(0, 0, MenuScreen.sprites[0].labelHeight, this.screenWidth, MenuScreen.bodyHeight, names.toString()));
        this.screen.setTitle(text(GameConfig.selectLevelText));
        this.screen.setSoftKeys(17, -1, 18);
    }

    /** Starts the level behind its intro panel; a key after the panel opens the board. */
    private void openIntro(int level) {
        // The level starts before the panel appears, because paint draws the board under INTRO.
        GameEngine.getInstance().start(level);
        show(INTRO, new MenuScreen(8, 0, MenuScreen.sprites[0].labelHeight, this.screenWidth, MenuScreen.bodyHeight, text(GameConfig.levelIntros[level])));
        // Replaced right after construction, so any scroll bar this MenuScreen built for itself is
        // dropped.
        this.screen.scrollBar = new ScrollText("", MenuScreen.contentX, MenuScreen.contentY, MenuScreen.contentWidth, MenuScreen.contentHeight);
        this.screen.scrollBar.startAnimation((byte) -1);
        this.screen.setSoftKeys(17, -1, 18);
    }

    private void openPause() {
        String[] items = new String[GameConfig.pauseItems.length];
        int[] keys = new int[items.length];

        for (int i = 0; i < items.length; i++) {
            items[i] = text(GameConfig.pauseItems[i]);
            // Keys are positions 0, 1 and 2, which act reads as resume, toggle sound and quit to
            // the main menu.
            keys[i] = i;
        }

        show(PAUSE, new MenuScreen(6, items, keys, null));
        // 81 is shown while sound is on and 82 while it is off, and act swaps them on each toggle.
        this.screen.setIconIndex(this.soundOn ? 81 : 82);
        this.screen.setSoftKeys(17, -1, 18);
        this.screen.scrollBar.setText(items[0]);
    }

    /** The items held, each with its itemTable row as key; the header shows the jade count. */
    private void openItems() {
        GameEngine engine = GameEngine.getInstance();
        // Two passes: the first counts held rows to size the arrays and the second fills them, so
        // the list shows only rows with a count above 0.
        int count = 0;

        for (int i = 0; i < engine.held.length; i++) {
            if (engine.held[i] > 0) {
                count++;
            }
        }

        String[] names = new String[count];
        int[] keys = new int[count];
        count = 0;
        // The jade total is rebuilt from zero each time, and jade counts are added even when they
        // are 0. At level start every count is 1, so all 20 rows are listed and the total is 1.
        SpriteRenderer.suffix = 0;

        for (int i = 0; i < engine.held.length; i++) {
            if (engine.held[i] > 0) {
                names[count] = text(GameConfig.itemTable[i][2]);
                keys[count++] = i;
            }

            if (GameConfig.itemTable[i][1] == GameConfig.JADE) {
                SpriteRenderer.suffix += engine.held[i];
            }
        }

        this.itemsScreen = new MenuScreen(5, names, keys, null);
        this.itemsScreen.setItems(names, keys);
        show(ITEMS, this.itemsScreen);
        // Shows the first description at once, before any key moves the selection.
        describeItem();
    }

    /** The ticker shows the selected item's description. */
    private void describeItem() {
        // Guards against an empty list, where the selection maps to no item.
        if (this.itemsScreen.getItemCount() > 0) {
            // List position, then itemKeys to get the itemTable row, then column 3 for the
            // description text.
            this.itemsScreen.scrollBar.setText(text(GameConfig.itemTable[this.itemsScreen.itemKeys[this.itemsScreen.getSelected()]][3]));
        }
    }

    /** The direction grid, centred on the player; cells whose target is off the board are disabled. */
    private void openGrid(int item) {
        GameEngine engine = GameEngine.getInstance();
        ItemLabel[][] icons = new ItemLabel[3][3];
        boolean[][] enabled = new boolean[3][3];
        // icons[x][y] with index 1 as the centre column and row: [1][0] is up, [1][2] down, [0][1]
        // left and [2][1] right. Corners stay null and disabled.
        icons[1][1] = MenuScreen.sprites[26];
        icons[1][0] = MenuScreen.sprites[34];
        icons[1][2] = MenuScreen.sprites[35];
        icons[0][1] = MenuScreen.sprites[32];
        icons[2][1] = MenuScreen.sprites[36];
        // The centre is always enabled. Its code, 11, takes act back to the items screen.
        enabled[1][1] = true;
        enabled[1][0] = engine.canReach(0, -1);
        enabled[1][2] = engine.canReach(0, 1);
        enabled[0][1] = engine.canReach(-1, 0);
        enabled[2][1] = engine.canReach(1, 0);
        this.castItem = item;
        // The player's centre on screen, by the same formula paint uses. The 72 px grid of three
        // 24 px cells starts 36 px up and left of it, so its centre cell covers the player.
        int x = engine.playerCol * 24 + 12 - engine.cameraX;
        int y = engine.playerRow * 24 + 12 - engine.cameraY;
        show(GRID, new MenuScreen(x - 36, y - 36, 72, 72, icons, enabled));
        this.screen.setSoftKeys(-1, -1, 18);
    }

    private void openStudy(int item) {
        // The description fills the body and the item's name becomes the title.
        show(STUDY, new MenuScreen(9, 0, MenuScreen.sprites[0].labelHeight, this.screenWidth, MenuScreen.bodyHeight, text(GameConfig.itemTable[item][3])));
        this.screen.setTitle(text(GameConfig.itemTable[item][2]));
        this.screen.setSoftKeys(-1, -1, 18);
    }

    private void boardKey(int key) {
        switch (key) {
            // Code 1 is the left soft key from keyPressed.
            case 1:
                openPause();
                break;

            // FIRE and number key 5 both open the item list.
            case 7:
            case 15:
                openItems();
                break;

            default:
                // Everything else goes to movePlayer, which ignores codes that are not directions,
                // such as 2 from the right soft key.
                GameEngine.getInstance().movePlayer(key);
                break;
        }
    }

    /** Acts on what the current screen's pollKey returned; -1 means nothing happened. */
    private void act(int result) {
        MenuScreen menu = this.screen;

        // In the branches below, Integer.MAX_VALUE always goes back a screen, and
        // Integer.MIN_VALUE moves on from the intro and study panels.
        switch (this.screenId) {
            case MAIN_MENU:
                if (result == 0) {
                    openLevels();
                } else if (result == 1) {
                    openHelp(0);
                } else if (result == 2) {
                    this.owner.exit();
                } else if (result == menu.getItemCount() - 1) {
                    menu.showMessage(text(GameConfig.moreGamesText), false);
                }
                break;

            case HELP:
                if (result == Integer.MAX_VALUE) {
                    openMainMenu();
                } else if (result >= 0) {
                    this.helpPage = result;
                    // Results from the help list are page numbers, used directly as indexes into
                    // helpPages.
                    show(HELP_PAGE, new MenuScreen(0, MenuScreen.sprites[0].labelHeight, this.screenWidth, MenuScreen.bodyHeight, text(GameConfig.helpPages[result])));
                    this.screen.setSoftKeys(-1, -1, 18);
                }
                break;

            case HELP_PAGE:
                if (result == Integer.MAX_VALUE) {
                    openHelp(this.helpPage);
                }
                break;

            case LEVELS:
                if (result == Integer.MAX_VALUE) {
                    openMainMenu();
                } else if (result >= 0) {
                    // The list position is the level number, since openLevels lists levelNames in
                    // order.
                    openIntro(result);
                }
                break;

            case INTRO:
                if (result == Integer.MIN_VALUE) {
                    // The board becomes current with no screen, so keys go to boardKey and update
                    // starts running.
                    show(BOARD, null);
                } else if (result == Integer.MAX_VALUE) {
                    openLevels();
                }
                break;

            case PAUSE:
                // Back and resume both return to the board as it was, without restarting the
                // level.
                if (result == Integer.MAX_VALUE || result == 0) {
                    show(BOARD, null);
                } else if (result == 1) {
                    this.soundOn = !this.soundOn;
                    menu.setIconIndex(this.soundOn ? 81 : 82);
                } else if (result == 2) {
                    openMainMenu();
                } else {
                    // Any other result, such as a move, only refreshes the ticker with the new
                    // selection.
                    menu.scrollBar.setText(menu.items[menu.getSelected()]);
                }
                break;

            case ITEMS:
                if (result == Integer.MAX_VALUE) {
                    show(BOARD, null);
                } else if (result >= 100) {
                    // Key 1 uses a scroll; the jade cannot be used.
                    int item = menu.itemKeys[result - 100];

                    // itemKeys maps a position back to its row. Example: result 102 is the third
                    // listed entry.
                    if (GameConfig.itemTable[item][1] != GameConfig.JADE) {
                        openGrid(item);
                    }
                } else if (result >= 0) {
                    openStudy(menu.itemKeys[result]);
                } else {
                    // Negative results, such as a move, refresh the description for the new
                    // selection.
                    describeItem();
                }
                break;

            case GRID:
                if (result == 11) {
                    show(ITEMS, this.itemsScreen);
                } else if (result >= 0) {
                    // Codes are (dx + 1) * 10 + (dy + 1): 10 up, 12 down, 1 left, 21 right.
                    GameEngine.getInstance().cast(GameConfig.itemTable[this.castItem][0], result / 10 - 1, result % 10 - 1);
                    // The count drops after the cast. The list shows the new counts only when
                    // openItems rebuilds it.
                    GameEngine.getInstance().held[this.castItem]--;
                    // After a cast the board resumes directly, not the items screen.
                    show(BOARD, null);
                }
                break;

            case STUDY:
                if (result == Integer.MAX_VALUE || result == Integer.MIN_VALUE) {
                    show(ITEMS, this.itemsScreen);
                }
                break;
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Soft keys are matched by their raw codes before any game action is looked up.
            case -6:
                this.pendingKey = 1;
                return;

            case -7:
                this.pendingKey = 2;
                return;

            // Number keys are checked before getGameAction, so even where 2, 4, 6 and 8 map to
            // directions they arrive as their own codes. Example: KEY_NUM2 gives 10 + 50 - 48 =
            // 12.
            case KEY_NUM2:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM8:
                this.pendingKey = 10 + keyCode - KEY_NUM0;
                return;
        }

        // Any other key leaves pendingKey as it was.
        switch (getGameAction(keyCode)) {
            case UP:
                this.pendingKey = 3;
                break;

            case DOWN:
                this.pendingKey = 4;
                break;

            case LEFT:
                this.pendingKey = 5;
                break;

            case RIGHT:
                this.pendingKey = 6;
                break;

            case FIRE:
                this.pendingKey = 7;
                break;
        }
    }

    protected final void paint(Graphics g) {
        synchronized (this) {
            // Set under the lock and cleared in finally, so it is true only while this paint runs,
            // even if drawing throws.
            this.waiting = true;

            try {
                if (this.screenId == LOADING) {
                    paintProgress(g);
                } else {
                    // The intro panel and the direction grid are drawn over the board.
                    if (this.screen == null || this.screenId == INTRO || this.screenId == GRID) {
                        GameEngine.getInstance().paint(g);
                    }

                    if (this.screen != null) {
                        this.screen.paint(g);
                    }
                }
            } finally {
                this.waiting = false;
            }
        }
    }

    private void paintProgress(Graphics g) {
        SpriteBank bank = SpriteBank.getInstance();
        // The bar spans the width less 20 px on each side, 10 px tall and centred vertically.
        // Example: a 240 px screen gives a 200 px bar, and progress 3 of 10 fills 60 px.
        int barWidth = this.screenWidth - 40;
        int barY = (this.screenHeight >> 1) - 5;
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0xF8F7C9);
        g.drawRect(20, barY, barWidth, 10);
        g.fillRect(20, barY, barWidth * bank.progress / bank.progressTotal, 10);
    }
}

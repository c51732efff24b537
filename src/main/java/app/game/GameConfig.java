/*
 * Static lookup tables read by GameMain and GameEngine: indexes into GameConfig.texts, per-kind
 * entity rows, item rows and a small tuning grid. Only texts changes after class load.
 * GameMain.loadPack assigns it from SpriteBank, so any text lookup before loading fails on the
 * null array. The item rows tie the other parts together. Column 0 is the monster kind that
 * GameEngine.cast receives, and columns 2 and 3 are the text indexes that the item screens show.
 */
package app.game;

/**
 * Game tables and the indexes of the texts in text set 0 of the resource pack. The text indexes
 * must follow the order in which tools/PackMaker.java writes that set.
 */
public final class GameConfig {
    /** Text set 0, set once the pack is loaded. */
    public static String[] texts;

    // text labels, as ItemLabel names them
    public static final int LABEL_107 = 0;
    public static final int LABEL_108 = 1;
    public static final int LABEL_109 = 2;
    public static final int LABEL_110 = 3;
    public static final int LABEL_111 = 4;
    public static final int LABEL_112 = 5;
    public static final int LABEL_115 = 6;
    public static final int LABEL_116 = 7;
    public static final int LABEL_117 = 8;
    public static final int LABEL_118 = 9;
    /**
     * Index 10 belongs to hintText, so the label indexes step from 9 to 11.
     */
    public static final int LABEL_119 = 11;
    public static final int LABEL_120 = 12;
    public static final int LABEL_121 = 13;
    public static final int LABEL_123 = 14;
    public static final int LABEL_124 = 15;
    public static final int LABEL_125 = 16;
    public static final int LABEL_126 = 17;
    public static final int LABEL_127 = 18;

    public static final int onText = 6;
    public static final int offText = 7;
    public static final int pageText = 8;
    public static final int titleText = 9;
    public static final int hintText = 10;
    /**
     * With these, the indexes used in set 0 run without a gap from 0 to 67: names at 21 and 22,
     * intros at 23 and 24, help at 25 to 27, item names at 28 to 47 and descriptions at 48 to 67.
     * The set must therefore hold at least 68 texts.
     */
    public static final int selectLevelText = 19;
    public static final int moreGamesText = 20;

    /** Pause menu entries: resume, sound, quit. */
    public static final int[] pauseItems = { 3, 4, 5 };
    /** Per level: its name and its intro line. The level number is its object tree. */
    public static final int[] levelNames = { 21, 22 };
    /**
     * levelIntros[i] pairs with levelNames[i]. GameMain.openLevels lists the names in this order,
     * and the chosen position becomes the level passed to GameEngine.start.
     */
    public static final int[] levelIntros = { 23, 24 };
    /** Help pages, with '~' and '^' markup. */
    public static final int[] helpPages = { 25, 26, 27 };

    /**
     * Rows by monster kind and by terrain: effect type, hit points, strikable (1), break class (2
     * or 3).
     */
    public static final int[][] entityData = {
        { 1, 12, 0, 0 },
        { 1, 12, 0, 0 },
        { 4, 24, 0, 2 },
        { 2, 12, 0, 0 },
        { 3, 24, 1, 2 },
        { 5, 12, 0, 0 },
        { 6, 12, 0, 0 },
        { 14, 12, 0, 0 },
        { 7, 12, 0, 0 },
        { 8, 12, 0, 0 },
        { 9, 24, 0, 2 },
        { 10, 30, 1, 0 },
        { 11, 24, 1, 3 },
        { 12, 12, 0, 0 },
        { 13, 36, 1, 0 },
        { 15, 12, 0, 0 },
        { 16, 12, 0, 0 },
        { 17, 12, 0, 0 },
        { 2, 12, 0, 0 },
        { 0, 12, 0, 0 },
        { 0, 12, 0, 0 },
        { 0, 12, 0, 0 },
        { 0, 12, 0, 0 },
        { 0, 12, 0, 0 },
        { 0, 12, 0, 0 },
        { 0, 12, 0, 0 }
    };

    /** Effect types that monsters give the effects they reach; indexes 5 to 12 are used. */
    public static final int[] effectIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

    /** Tuning values; [10][2] is the number of tiles a walkPath covers. */
    public static final short[][] tuning = new short[11][3];

    static {
        // Only this entry is set. Every other tuning value stays 0, as Java initialises short
        // arrays.
        tuning[10][2] = 3;
    }

    /** Item type 3 is the memory jade, the other types are scrolls. */
    public static final int JADE = 3;

    /** Per item: monster kind, item type (0 to 4, picks the icon), name text, description text. */
    public static final int[][] itemTable = {
        { 0, 0, 28, 48 },
        { 1, 0, 29, 49 },
        { 2, 0, 30, 50 },
        { 3, 4, 31, 51 },
        { 4, 1, 32, 52 },
        { 5, 4, 33, 53 },
        { 6, 4, 34, 54 },
        { 7, 4, 35, 55 },
        { 8, 4, 36, 56 },
        { 9, 4, 37, 57 },
        { 10, 4, 38, 58 },
        { 11, 4, 39, 59 },
        { 12, 4, 40, 60 },
        { 13, 2, 41, 61 },
        { 14, 1, 42, 62 },
        { 15, 4, 43, 63 },
        { 16, 4, 44, 64 },
        { 17, 0, 45, 65 },
        { 18, 4, 46, 66 },
        { -1, JADE, 47, 67 }
    };
}

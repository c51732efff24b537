/*
 * Builds the two pack files in memory and writes them under OUT. It reads StateMachine's source to
 * count each group's animation frames, draws one placeholder box PNG for each group that has
 * frames, and builds two levels and the text sets. Table data goes to d and resources go to r;
 * each resource's start in r is added to offsets just before it is written, so the offsets run
 * images, then levels, then text sets. Every table number passes through compact, which rejects
 * anything outside 0..16383, and save then puts each file's length in front of it.
 */
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Writes the resource pack that SpriteBank reads, from the project root: java tools/PackMaker.java
 *
 * d.x holds the animation tables, the section counts and the offset of every resource in r.x; r.x
 * holds the resources back to back: PNG images, level object trees and text sets. Each file starts
 * with its own length. Numbers are compact shorts (one byte for 0..127, else two) unless noted.
 *
 * The art is placeholder: every group with frames gets one blank 24x24 box, a flat colour with a
 * darker border, and each of its frames shows that box in 4 sprite entries.
 */
public final class PackMaker {
    /**
     * Sizes the frame array, so any stateCode of 93 or more in StateMachine makes frameCounts
     * throw.
     */
    static final int GROUPS = 93;
    static final int SIZE = 24;
    /**
     * Relative path, so the tool only finds this folder when run from the project root.
     */
    static final String OUT = "src/main/resources/app/game/";

    // slot types, stored plus one, as StateMachine numbers them
    static final int CARD = 0;
    static final int TILE = 1;
    static final int EFFECT = 2;
    static final int LEVER = 5;
    static final int MARKER = 6;

    /** Text set 0, in the order GameConfig's indexes name them. */
    static final String[] TEXTS = {
        // 0..18: text labels, on/off, page and the inventory header
        "START", "HELP", "EXIT", "RESUME", "SOUND", "QUIT", "ON", "OFF", "PAGE", "SCROLLS",
        "   JADE x", "USE", "STUDY", "BACK", "OK", "LEVEL", "SCROLL", "JADE", "MENU",
        // 19, 20
        "SELECT LEVEL",
        "There are no more games on this phone.",
        // 21..24: level names and intros
        "Bamboo Grove", "Stone Gate",
        "Clear the grove path!",
        "Open the stone gate!",
        // 25..27: help pages
        "~[Controls]~^Arrow keys or 2, 4, 6 and 8 move across the board. Fire or 5 opens your scrolls."
            + " The left soft key pauses the game, and in every menu the left soft key chooses and the"
            + " right soft key goes back.",
        "~[Scrolls]~^Choose a scroll and press the left soft key to use it, then pick a direction on"
            + " the grid. A used scroll is gone. Fire studies a scroll instead.^^~Memory Jades~ are"
            + " counted at the top of your scrolls.",
        "~[Board]~^Some tiles break when a boulder rolls over them, others crack when they are"
            + " struck. The marks on the board change when a spell reaches them. Nothing can enter a"
            + " wall.",
        // 28..47: item names, 48..67: their descriptions
        "Wind Scroll", "Shadow Scroll", "Boulder Scroll", "Spirit Scroll", "Thunder Scroll",
        "Fire Scroll", "Guard Scroll", "Mist Scroll", "Lantern Scroll", "Smoke Scroll",
        "Ice Scroll", "Water Scroll", "Earth Scroll", "Wall Scroll", "Hammer Scroll",
        "Star Scroll", "Vanish Scroll", "Arrow Scroll", "Poison Scroll", "Memory Jade",
        "A gust flies three tiles and lands, or sets off the mark there.",
        "An unseen gust flies three tiles and lands, or sets off the mark there.",
        "A boulder rolls three tiles, breaking weak tiles and stirring marks.",
        "A spirit circles where it is cast.",
        "Thunder strikes ahead until it meets a mark or a tile, at most three tiles away.",
        "Fire bursts where it is cast and sets off the mark there.",
        "A guard stands where it is cast.",
        "Mist fades away and leaves its sign on the mark where it was cast.",
        "A lantern glows where it is cast.",
        "Smoke fades away and leaves its sign on the mark where it was cast.",
        "Ice bursts where it is cast and sets off the mark there.",
        "Water bursts where it is cast and sets off the mark there.",
        "Earth bursts where it is cast and sets off the mark there.",
        "Raises a wall on your tile.",
        "A hammer walks three tiles, pounding every tile and mark on its way.",
        "A star shines where it is cast.",
        "Vanishes at once and leaves its sign on the mark where it was cast.",
        "An arrow flies three tiles and waits for a mark to hit.",
        "Poison bursts where it is cast and sets off the mark there.",
        "A Memory Jade. Your jades are counted at the top of this list."
    };

    /** Text set 70: the main menu entries. */
    static final String[] MENU = { "START", "HELP", "EXIT" };

    public static void main(String[] args) throws IOException {
        // The regex in frameCounts is the only link to the game's groups, so frame counts follow
        // StateMachine's source and not a list kept here.
        int[] frames = frameCounts(new String(Files.readAllBytes(Paths.get("src/main/java/app/game/StateMachine.java")), StandardCharsets.UTF_8));
        // Group 30 borrows group 29's frames, mirrored horizontally.
        frames[29] = Math.max(frames[29], frames[30]);
        // With zero frames, group 30 gets no image and no frame entries, only its mirror flag and
        // the borrowed group 29. That is why group 29 is first widened to cover group 30's frames.
        frames[30] = 0;

        // Offsets are taken as resources.size() before each write, so they count from the start of
        // the r.x payload and do not include the 4-byte length that save adds later.
        ByteArrayOutputStream resources = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(resources);
        List<Integer> offsets = new ArrayList<>();

        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(table);

        // groups: mirror mode, borrowed group, frame count, then each frame's first sprite entry
        compact(d, GROUPS);
        int sprites = 0;
        int entries = 0;
        List<Integer> spriteIndices = new ArrayList<>();

        // For each group the loop writes a header and a first-entry index per frame, and queues
        // four sprite entries per frame. These all point at the image index the group is about to
        // get. For example, group 0 with 2 frames, group 1 with none and group 2 with 1 frame
        // gives first entries 0, 4 and 8, and sprite indices 0,0,0,0,0,0,0,0,1,1,1,1.
        for (int g = 0; g < GROUPS; g++) {
            compact(d, g == 30 ? 1 : 0);
            compact(d, g == 30 ? 29 : 0);
            compact(d, frames[g]);

            for (int f = 0; f < frames[g]; f++) {
                compact(d, entries);

                for (int e = 0; e < 4; e++) {
                    // sprites is added here before it is incremented below, so these entries name
                    // this group's own image.
                    spriteIndices.add(sprites);
                }

                entries += 4;
            }

            // Groups with no frames add no image, so image indices stay dense and can differ from
            // group numbers.
            if (frames[g] > 0) {
                offsets.add(resources.size());
                byte[] png = box(g);
                // Each PNG is stored after its 4-byte big-endian length, so a reader at an offset
                // can find where the next resource starts.
                r.writeInt(png.length);
                r.write(png);
                sprites++;
            }
        }

        // A count above 16383 makes compact throw; at four entries per frame, that limit is
        // reached at 4096 frames in all.
        compact(d, spriteIndices.size());

        for (int s : spriteIndices) {
            compact(d, s);
        }

        // one part per sprite, so sprite s starts at part s; the first start is not stored
        compact(d, sprites);

        for (int s = 1; s < sprites; s++) {
            compact(d, s);
        }

        // parts: image id, then the offsets -12, -12 biased by 64
        compact(d, sprites);

        for (int s = 0; s < sprites; s++) {
            compact(d, s);
            // 64 - 12 stores 52 for both offsets, which centres the 24-pixel box on its anchor.
            compact(d, 64 - SIZE / 2);
            compact(d, 64 - SIZE / 2);
        }

        // image ids: image index, source x and y, width, height
        compact(d, sprites);

        // Each image reads the whole 24x24 PNG from its top-left corner, because every PNG holds
        // exactly one box.
        for (int s = 0; s < sprites; s++) {
            compact(d, s);
            compact(d, 0);
            compact(d, 0);
            compact(d, SIZE);
            compact(d, SIZE);
        }

        compact(d, 0);
        compact(d, 0);
        // sprites is also the number of PNG offsets written first, before the level and text
        // offsets.
        compact(d, sprites);

        int levels = 2;

        // Each level is written as one object tree; its offset comes right after the image
        // offsets.
        for (int n = 0; n < levels; n++) {
            offsets.add(resources.size());
            writeTree(r, level(n));
        }

        offsets.add(resources.size());
        writeTexts(r, TEXTS);

        // Sets 1 to 69 each hold only a zero count, so set 70 keeps its index.
        for (int set = 1; set < 70; set++) {
            offsets.add(resources.size());
            writeTexts(r, new String[0]);
        }

        offsets.add(resources.size());
        writeTexts(r, MENU);

        compact(d, levels);
        compact(d, 0);
        // 71 text sets in all: set 0, the empty sets 1..69 and the menu set 70. The offset list
        // therefore has sprites + 2 + 71 entries.
        compact(d, 71);

        for (int offset : offsets) {
            // Offsets are written as full ints, not compact shorts, because r.x easily grows past
            // 16383 bytes.
            d.writeInt(offset);
        }

        save("d.x", table.toByteArray());
        save("r.x", resources.toByteArray());
    }

    /** Frames per group: the highest stateSub StateMachine gives the group, plus one. */
    static int[] frameCounts(String source) {
        int[] frames = new int[GROUPS];
        // The match needs this exact spacing and order; other spellings in StateMachine are not
        // counted. Groups never matched keep 0 frames.
        Matcher m = Pattern.compile("stateCode = (\\d+); stateSub = (\\d+)").matcher(source);

        while (m.find()) {
            int group = Integer.parseInt(m.group(1));
            // For example, stateSub values 0 and 2 for one group give it 3 frames, even if 1 never
            // appears.
            frames[group] = Math.max(frames[group], Integer.parseInt(m.group(2)) + 1);
        }

        return frames;
    }

    /** A 24x24 two-colour PNG: a flat colour with a darker one-pixel border. */
    static byte[] box(int group) throws IOException {
        // ground (terrain 13) in quiet greens, tiles in grey, the player's cards in bright yellow,
        // others apart
        java.awt.Color fill = group >= 88 && group <= 91 ? java.awt.Color.getHSBColor(0.25f, 0.35f, 0.45f + group % 2 * 0.08f)
            : group == 87 ? java.awt.Color.getHSBColor(0f, 0f, 0.65f)
            : group >= 3 && group <= 10 ? java.awt.Color.getHSBColor(0.15f, 0.9f, 1f)
            : java.awt.Color.getHSBColor(group * 0.618034f % 1f, 0.6f, 0.9f);
        // Two darker() steps keep the border clearly apart from the fill, even on the pale greys.
        java.awt.Color border = fill.darker().darker();
        byte[] red = { (byte) fill.getRed(), (byte) border.getRed() };
        byte[] green = { (byte) fill.getGreen(), (byte) border.getGreen() };
        byte[] blue = { (byte) fill.getBlue(), (byte) border.getBlue() };
        // A 1-bit indexed image, so palette index 0 is the fill and index 1 is the border. A new
        // image starts all index 0, so only the border needs drawing.
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, red, green, blue));

        for (int i = 0; i < SIZE; i++) {
            // setRGB maps the border colour to its palette entry, index 1. One loop draws all four
            // edges, top, bottom, left and right, at position i.
            image.setRGB(i, 0, border.getRGB());
            image.setRGB(i, SIZE - 1, border.getRGB());
            image.setRGB(0, i, border.getRGB());
            image.setRGB(SIZE - 1, i, border.getRGB());
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A 14x14 level as [layer][col][row] of slots {type, fields...}: layer 0 ground, 1 tiles, 2
     * effects, 3 the player's card, a lever and a marker.
     */
    static int[][][][] level(int n) {
        // The slot arrays start null; layer 0 is filled everywhere, while layers 1 to 3 stay null
        // except where set below.
        int[][][][] level = new int[4][14][14][];

        for (int col = 0; col < 14; col++) {
            for (int row = 0; row < 14; row++) {
                // The second field alternates 0 and 1 in a checkerboard; for example, (0,0) gets 0
                // and (0,1) gets 1.
                level[0][col][row] = new int[] { TILE, 13, (col + row) % 2 };

                // Spreads marks over the ground. For level 0, (0,0) qualifies because 0 % 7 is 0;
                // adding n shifts the pattern for level 1.
                if ((col * 3 + row * 2 + n) % 7 == 0) {
                    level[2][col][row] = new int[] { EFFECT, 13, 0 };
                }
            }
        }

        // tiles: terrain 10 breaks under a boulder, 11 and 14 can be struck, 12 both
        int[][] tiles = n == 0
            ? new int[][] { { 6, 4, 10 }, { 4, 6, 11 }, { 6, 8, 12 }, { 8, 8, 14 }, { 4, 4, 14 },
                { 10, 2, 10 }, { 2, 10, 10 }, { 11, 11, 12 }, { 9, 4, 11 } }
            : new int[][] { { 0, 6, 10 }, { 1, 6, 12 }, { 2, 6, 10 }, { 3, 6, 12 }, { 4, 6, 10 },
                { 5, 6, 12 }, { 6, 6, 10 }, { 7, 6, 11 }, { 8, 6, 10 }, { 9, 6, 12 }, { 10, 6, 10 },
                { 11, 6, 12 }, { 12, 6, 10 }, { 13, 6, 14 } };

        for (int[] tile : tiles) {
            level[1][tile[0]][tile[1]] = new int[] { TILE, tile[2], 0 };
            // A tile clears any mark on its cell, so a mark and a tile never share a slot.
            level[2][tile[0]][tile[1]] = null;
        }

        int col = n == 0 ? 6 : 3;
        int row = n == 0 ? 6 : 10;
        level[3][col][row] = new int[] { CARD, n == 0 ? 0 : 2, 0 };
        // marks three tiles away in every direction and under the player
        level[2][col][row] = new int[] { EFFECT, 13, 0 };
        level[2][col + 3][row] = new int[] { EFFECT, 13, 0 };
        level[2][col - 3][row] = new int[] { EFFECT, 13, 0 };
        level[2][col][row + 3] = new int[] { EFFECT, 13, 0 };
        level[2][col][row - 3] = new int[] { EFFECT, 13, 0 };
        // A lever holds three fields: the level number, then 0 or 2, then 0.
        level[3][n == 0 ? 1 : 7][n == 0 ? 1 : 2] = new int[] { LEVER, n, n == 0 ? 0 : 2, 0 };
        level[3][12][n == 0 ? 1 : 12] = new int[] { MARKER, 2, 0 };
        return level;
    }

    /** Layers, columns and rows, then each slot as its type plus one (0 for none) and its fields. */
    static void writeTree(DataOutputStream out, int[][][][] level) throws IOException {
        compact(out, level.length);
        compact(out, level[0].length);
        compact(out, level[0][0].length);

        // The order is layer, then column, then row, which matches the [layer][col][row] indexing.
        // The level header reads 4, 14, 14.
        for (int[][][] layer : level) {
            for (int[][] column : layer) {
                for (int[] slot : column) {
                    if (slot == null) {
                        compact(out, 0);
                        continue;
                    }

                    // For example, ground slot {TILE, 13, 1} is written as 2, 2, 13, 1: type plus
                    // one, field count, then the fields.
                    compact(out, slot[0] + 1);
                    compact(out, slot.length - 1);

                    for (int i = 1; i < slot.length; i++) {
                        compact(out, slot[i]);
                    }
                }
            }
        }

        // no extra arrays
        compact(out, 0);
    }

    /**
     * Writes a count, then each string with writeUTF. That gives each string a 2-byte length and
     * modified UTF-8, and it throws if one string encodes to more than 65535 bytes.
     */
    static void writeTexts(DataOutputStream out, String[] texts) throws IOException {
        compact(out, texts.length);

        for (String text : texts) {
            out.writeUTF(text);
        }
    }

    /** One byte for 0..127, else two with the high bit set: 258 is 0x81 0x02. */
    static void compact(DataOutputStream out, int value) throws IOException {
        if (value < 0 || value > 0x3FFF) {
            throw new IllegalArgumentException("out of range: " + value);
        }

        if (value < 128) {
            out.writeByte(value);
        } else {
            // The high byte holds at most 0x3F, so setting 0x80 never changes its value bits;
            // 16383 becomes 0xBF 0xFF.
            out.writeByte(0x80 | value >> 8);
            out.writeByte(value & 255);
        }
    }

    /**
     * Overwrites any existing file. The file holds a 4-byte big-endian length, then the data.
     */
    static void save(String name, byte[] data) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + name))) {
            out.writeInt(data.length);
            out.write(data);
        }
    }
}

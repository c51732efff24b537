/*
 * Loads the game's packed animation, image, table and text data from two bundled resource files
 * and serves it to drawing and game code. load parses the header resource into flat index arrays
 * that describe groups, frames, sprites and image parts, plus a table of byte offsets for
 * resources loaded on demand. Callers flag what they need through markSpriteUsed and the other
 * mark methods; reload then frees unflagged resources and decodes flagged ones from the second
 * file, patching PNG palettes where a swap is pending. The drawing and bounds methods walk from
 * group to frame to sprite to part through these arrays, and use the shared StateMachine helper to
 * turn an object's state into a group and frame. load must run before any other method, and
 * startProgress must run before reload for reload's steps to be reported to the screen.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single shared instance obtained through getInstance; every data array stays null until load
 * runs.
 */
public final class SpriteBank {
	// singleton instance
	private static SpriteBank instance = null;
	
	// raw bytes of the resource file currently being read
	private byte[] rawData = null;
	
	// animation data
	private short[][] frameGroups;
	/**
	 * Flat list of sprite ids; frame k of group g covers the entries from frameGroups[g][k] up to
	 * frameEnd(g, k).
	 */
	private short[] spriteIndices;
	/**
	 * Start of each sprite's parts in the imageRefs triples; entry 0 is always 0 and is not stored
	 * in the file, and the last sprite runs to imageRefs.length / 3.
	 */
	private short[] spriteStarts;
	/**
	 * Part triples: image-info id, x offset and y offset, the offsets stored in the file with a
	 * bias of 64.
	 */
	private short[] imageRefs;
	/**
	 * Five values per image-info id: image slot, source x, source y, width and height within that
	 * slot's image.
	 */
	private short[] imageInfo;
	/**
	 * Two values per group: a mirror code, which drawFrame applies, and the group whose frames are
	 * used in its place.
	 */
	private short[] groupRanges;
	
	// image data
	private Image[] images;
	/**
	 * Pending palette swap per image slot, as a pair of arrays holding old colors and their
	 * replacements; reload consumes and clears it when it decodes that slot.
	 */
	private int[][][] paletteSwaps;
	private long[] crcTable;
	
	// game data
	private Object[][][][] objectTrees;
	private short[][][] objectExtra;
	private byte[] byteTableA;
	private byte[] byteTableB;
	private short[][][] shortTables;
	private String[][] texts;
	
	// resource offsets and load state
	private int[] offsets;
	private boolean[] usedFlags;
	/**
	 * Per image slot: 0 at start, raised from 0 to 1 or from 2 to 3 by markSpriteUsed, and reset
	 * to 0 when the slot is freed; reload builds a linked slot's own image only when its state is
	 * above 2.
	 */
	private byte[] loadStates;
	
	// loading progress
	public int progress;
	/**
	 * Number of advanceProgress steps expected in the current reload, computed at its start.
	 */
	public int progressTotal;
	private boolean loading;
	public int progressDelay;
	private boolean progressActive;
	
	/**
	 * Maps an object's state to a group and frame through stateCode and stateSub, and fills fields
	 * of objects built from object trees.
	 */
	private StateMachine helper;
	/**
	 * Per image slot, the slot that shares its PNG bytes, or -9999 when there is none.
	 */
	private short[] imageRefIndex;

	private SpriteBank() {
		this.helper = new StateMachine();
		this.progressDelay = 10;
		this.progressTotal = 1;
		this.loading = false;
	}

	/**
	 * Not synchronized; the first call creates the instance and later calls return it.
	 */
	public static SpriteBank getInstance() {
		if (instance == null) {
			instance = new SpriteBank();
		}
		return instance;
	}

	/**
	 * Reads the header resource, whose first int gives the byte length of the data after it, into
	 * rawData unless bytes are already held, then parses the sections in the fixed order they are
	 * stored in. An IOException is swallowed and leaves later arrays unassigned.
	 */
	public final void load() {
		DataInputStream dataInputStream = null;

		try {
			if (rawData == null) {
				dataInputStream = new DataInputStream(GameMain.getInstance().getOwner().
					getClass().getResourceAsStream("d.x"));
				rawData = new byte[dataInputStream.readInt()];
				dataInputStream.readFully(rawData);
				dataInputStream.close();
			}

			dataInputStream = new DataInputStream(new ByteArrayInputStream(rawData));

			short count;
			int i;

			count = readCompactShort(dataInputStream);
			frameGroups = new short[count][];
			// Each group stores its mirror code and target group before its own list of frame
			// starts.
			groupRanges = new short[count * 2];
			
			for (i = 0; i < count; i++) {
				groupRanges[i * 2 + 0] = readCompactShort(dataInputStream);
				groupRanges[i * 2 + 1] = readCompactShort(dataInputStream);
				int j;

				j = readCompactShort(dataInputStream);
				frameGroups[i] = new short[j];

				for (int k = 0; k < j; k++) {
					frameGroups[i][k] = readCompactShort(dataInputStream);
				}
			}

			count = readCompactShort(dataInputStream);
			spriteIndices = new short[count];

			for (i = 0; i < count; i++) {
				spriteIndices[i] = readCompactShort(dataInputStream);
			}

			count = readCompactShort(dataInputStream);
			spriteStarts = new short[count];
			// The file stores count - 1 starts because the first sprite always begins at part 0.
			spriteStarts[0] = 0;

			for (i = 1; i < count; i++) {
				spriteStarts[i] = readCompactShort(dataInputStream);
			}

			count = readCompactShort(dataInputStream);
			imageRefs = new short[count * 3];

			for (i = 0; i < count; i++) {
				imageRefs[i * 3 + 0] = readCompactShort(dataInputStream);
				// Removing the bias of 64 lets stored values 0..127 stand for offsets -64..63; a
				// stored 60 becomes -4.
				imageRefs[i * 3 + 1] = (short) (readCompactShort(dataInputStream) - 64);
				imageRefs[i * 3 + 2] = (short) (readCompactShort(dataInputStream) - 64);
			}

			count = readCompactShort(dataInputStream);
			imageInfo = new short[count * 5];

			for (i = 0; i < count; i++) {
				imageInfo[i * 5 + 0] = readCompactShort(dataInputStream);
				imageInfo[i * 5 + 1] = readCompactShort(dataInputStream);
				imageInfo[i * 5 + 2] = readCompactShort(dataInputStream);
				imageInfo[i * 5 + 3] = readCompactShort(dataInputStream);
				imageInfo[i * 5 + 4] = readCompactShort(dataInputStream);
			}

			count = readCompactShort(dataInputStream);
			byteTableA = new byte[count];

			for (i = 0; i < count; i++) {
				byteTableA[i] = (byte) readCompactShort(dataInputStream);
			}

			count = readCompactShort(dataInputStream);
			byteTableB = new byte[count];

			for (i = 0; i < count; i++) {
				byteTableB[i] = (byte) readCompactShort(dataInputStream);
			}

			count = readCompactShort(dataInputStream);
			images = new Image[count];
			paletteSwaps = new int[count][][];
			imageRefIndex = new short[count];
			loadStates = new byte[count];

			// Image slots start empty, unlinked and in state 0; reload fills them later.
			for (i = 0; i < count; i++) {
				images[i] = null;
				paletteSwaps[i] = null;
				imageRefIndex[i] = -9999;
				loadStates[i] = 0;
			}

			// The CRC table is rebuilt on each load for patchImage's palette checksum.
			buildCrcTable();
			count = readCompactShort(dataInputStream);
			// The object tree count also sizes objectExtra, which reload fills alongside each
			// tree.
			objectTrees = new Object[count][][][];
			objectExtra = new short[count][][];

			for (i = 0; i < count; i++) {
				objectTrees[i] = null;
			}

			count = readCompactShort(dataInputStream);
			shortTables = new short[count][][];

			for (i = 0; i < count; i++) {
				shortTables[i] = null;
			}

			count = readCompactShort(dataInputStream);
			texts = new String[count][];

			for (i = 0; i < count; i++) {
				texts[i] = null;
			}

			// The offsets follow as plain ints, one per on-demand item in the order images, object
			// trees, short tables, texts.
			count = (short) (images.length + objectTrees.length
				+ shortTables.length + texts.length);
			offsets = new int[count];
			usedFlags = new boolean[count];

			for (i = 0; i < count; i++) {
				offsets[i] = dataInputStream.readInt();
				usedFlags[i] = false;
			}
		} catch (IOException ioexception) {
		} finally {
			// Clearing rawData here makes the next reload read its own file instead of reusing
			// these header bytes.
			try {
				if (dataInputStream != null) {
					dataInputStream.close();
					rawData = null;
					System.gc();
				}
			} catch (Exception exception) {
			}
		}

	}

	/**
	 * End index in spriteIndices of frame k in group j: the next frame's start, else the first
	 * frame of the next non-empty group, else the list's end. Example: with groups [[0, 3], [],
	 * [7]], frame 1 of group 0 runs from 3 to 7.
	 */
	private int frameEnd(int j, int k) {
		if (k < frameGroups[j].length - 1) {
			return frameGroups[j][k + 1];
		}

		int i = j + 1;

		while (i < frameGroups.length) {
			if (frameGroups[i].length > 0) {
				return frameGroups[i][0];
			}

			i++;
		}

		return spriteIndices.length;
	}

	/**
	 * One past the last part of sprite i; the last sprite runs to the end of imageRefs.
	 */
	private int spriteEnd(int i) {
		if (i == spriteStarts.length - 1) {
			return imageRefs.length / 3;
		}

		return spriteStarts[i + 1];
	}

	/**
	 * Flags every image slot reached by any part of any sprite in any frame of group i, or of its
	 * target group when the mirror code is non-zero, so reload keeps or loads it. State 0 becomes
	 * 1 and 2 becomes 3; states 1 and 3 stay as they are.
	 */
	public final void markSpriteUsed(int i) {
		if (groupRanges[i * 2 + 0] != 0) {
			i = groupRanges[i * 2 + 1];
		}

		for (int fi = 0; fi < frameGroups[i].length; fi++) {
			for (int ii = frameGroups[i][fi]; ii < frameEnd(i, fi); ii++) {
				int j = spriteIndices[ii];

				for (int k = spriteStarts[j]; k < spriteEnd(j); k++) {
					// imageRefs gives an image-info id, and the first field of imageInfo maps that
					// id to an image slot.
					int l = imageInfo[imageRefs[k * 3] * 5];
					usedFlags[l] = true;

					if (loadStates[l] == 2) {
						loadStates[l] = 3;
					} else if (loadStates[l] == 0) {
						loadStates[l] = 1;
					}
				}
			}
		}

	}
	
	/**
	 * Drops only the tree; its usedFlags entry and objectExtra stay, so a later reload reads the
	 * tree again if it is still flagged.
	 */
	public final void releaseObjectTree(int i) {
		objectTrees[i] = null;
	}

	/**
	 * Same walk as markSpriteUsed, but each reached image slot is freed at once, with its flag,
	 * state, sharing link and pending swap cleared, even if other groups also draw from it.
	 */
	public final void unloadSprite(int i) {
		if (groupRanges[i * 2 + 0] != 0) {
			i = groupRanges[i * 2 + 1];
		}

		for (int fi = 0; fi < frameGroups[i].length; fi++) {
			for (int ii = frameGroups[i][fi]; ii < frameEnd(i, fi); ii++) {
				int j = spriteIndices[ii];

				for (int k = spriteStarts[j]; k < spriteEnd(j); k++) {
					int l = imageInfo[imageRefs[k * 3] * 5];
					usedFlags[l] = false;
					loadStates[l] = 0;
					images[l] = null;
					paletteSwaps[l] = null;
					imageRefIndex[l] = -9999;
				}
			}
		}
	}

	/**
	 * Flags object tree i for reload, because object trees follow the image slots in usedFlags.
	 */
	public final void markImageUsed(int i) {
		usedFlags[i + images.length] = true;
	}

	/**
	 * Flags text list i for reload; its entry lies past the image, object tree and short table
	 * entries.
	 */
	public final void markExtraUsed(int i) {
		usedFlags[i + images.length + objectTrees.length + shortTables.length] = true;
	}

	public final Object[][][] getObjectTree(int i) {
		return objectTrees[i];
	}

	/**
	 * Text list 70 is returned as a fresh copy with one extra final entry; every other list is the
	 * stored array itself, or null if not loaded.
	 */
	public final String[] getTexts(int i) {
		if (i == 70) {
			String as[] = new String[texts[i].length + 1];
			System.arraycopy(texts[i], 0, as, 0, texts[i].length);
			as[as.length - 1] = "MORE GAMES";
			return as;
		}

		return texts[i];
	}

	/**
	 * A first pass frees every unflagged resource and counts the flagged ones still to load into
	 * progressTotal; a second pass reads the second resource and decodes each flagged item not yet
	 * loaded, skipping forward to its offset. Example: with loading false and two images plus one
	 * text to load, progressTotal is 1 + 3 + 3 - 1 = 6, matching three fixed advanceProgress calls
	 * and one per item.
	 */
	public final void reload() {
		int resource = 0;

		if (!loading) {
			progressTotal = 1;
		}

		progressTotal += 3;
		// resource counts across all four kinds, so for images it equals i.
		for (int i = 0; i < images.length; i++) {
			if (!usedFlags[resource]) {
				images[i] = null;
				imageRefIndex[i] = -9999;
				loadStates[i] = 0;
			} else if (images[i] == null && (loadStates[i] != 3 || imageRefIndex[i] < 0)) {
				progressTotal++;
			}

			resource++;
		}

		for (int i = 0; i < objectTrees.length; i++) {
			if (!usedFlags[resource]) {
				objectTrees[i] = null;
				objectExtra[i] = null;
			} else if (objectTrees[i] == null) {
				progressTotal++;
			}

			resource++;
		}

		for (int i = 0; i < shortTables.length; i++) {
			if (!usedFlags[resource]) {
				shortTables[i] = null;
			} else if (shortTables[i] == null) {
				progressTotal++;
			}

			resource++;
		}

		for (int i = 0; i < texts.length; i++) {
			if (!usedFlags[resource]) {
				texts[i] = null;
			} else if (texts[i] == null) {
				progressTotal++;
			}

			resource++;
		}

		System.gc();

		if (progressTotal > 1) {
			progressTotal--;
		}

		DataInputStream dataInputStream = null;
		advanceProgress();

		try {
			// This method never clears rawData, so later reloads parse the cached bytes without
			// opening the file again unless load clears them in between.
			if (rawData == null) {
				dataInputStream = new DataInputStream(GameMain.getInstance().getOwner().
					getClass().getResourceAsStream("r.x"));
				rawData = new byte[dataInputStream.readInt()];
				dataInputStream.readFully(rawData);
				dataInputStream.close();
			}

			dataInputStream = new DataInputStream(new ByteArrayInputStream(rawData));
			advanceProgress();

			int i = 0;
			// fileOffset tracks the stream position as a table offset: after an item is read it
			// becomes the next item's offset, so the bytes of passed-over items are skipped by the
			// difference. Example: with offsets 0, 120 and 300 and item 1 unflagged, fileOffset is
			// 120 after item 0, and item 2 skips 300 - 120 = 180 bytes.
			dataInputStream.skipBytes(offsets[i]);
			int fileOffset = offsets[i];
			advanceProgress();

			for (int k = 0; k < images.length; k++) {
				// Loaded or unflagged slots are passed over, but i still advances to keep the
				// offset index aligned.
				if (images[k] != null || !usedFlags[i]) {
				} else {
					// load image data
					int l;

					if (offsets[i] != fileOffset) {
						dataInputStream.skipBytes(offsets[i] - fileOffset);
					}

					// Each image entry is an int length followed by PNG bytes.
					byte[] data = new byte[l = dataInputStream.readInt()];
					dataInputStream.read(data);
					// The branches below cover a slot linked to one with a pending swap, a slot
					// with its own pending swap, and an unlinked slot; a linked slot that matches
					// none of them is left without an image.
					int sharedSlot;

					// Slot k shares its PNG bytes with slot sharedSlot, which gets a
					// palette-patched copy. The copy is needed because patchImage edits in place
					// and k must keep the unpatched colors. Slot k itself only gets an image when
					// its load state is above 2.
					if ((sharedSlot = imageRefIndex[k]) >= 0 && paletteSwaps[sharedSlot] != null) {
						// create the referenced image from a palette-patched copy
						byte[] newData = new byte[l];
						System.arraycopy(data, 0, newData, 0, newData.length);
						patchImage(newData, paletteSwaps[sharedSlot][0], paletteSwaps[sharedSlot][1]);
						images[sharedSlot] = Image.createImage(newData, 0, newData.length);
						paletteSwaps[sharedSlot] = null;
						
						if (loadStates[k] > 2) {
							if (paletteSwaps[k] != null) {
								patchImage(data, paletteSwaps[k][0], paletteSwaps[k][1]);
								images[k] = Image.createImage(data, 0, data.length);
								paletteSwaps[k] = null;
							} else {
								images[k] = Image.createImage(data, 0, data.length);
							}
						}
					} else if (paletteSwaps[k] != null) {
						// create unique image with palette patching
						patchImage(data, paletteSwaps[k][0], paletteSwaps[k][1]);
						images[k] = Image.createImage(data, 0, data.length);
						paletteSwaps[k] = null;
					} else if (sharedSlot == -9999) {
						// create unique image without patching
						images[k] = Image.createImage(data, 0, data.length);
						paletteSwaps[k] = null;
					}

					// Only items before the last have a following offset to move fileOffset to.
					if (i < offsets.length - 1) {
						fileOffset = offsets[i + 1];
					}

					advanceProgress();
				}

				i++;
			}

			for (int k = 0; k < objectTrees.length; k++) {
				if (objectTrees[k] != null || !usedFlags[i]) {
				} else {
					if (offsets[i] != fileOffset) {
						dataInputStream.skipBytes(offsets[i] - fileOffset);
					}

					// An object tree is a rows by cols by depth grid; each cell stores its type
					// plus one, with 0 meaning an empty cell, then a field count and the field
					// values.
					int rows = readCompactShort(dataInputStream);
					int cols = readCompactShort(dataInputStream);
					int depth = readCompactShort(dataInputStream);
					objectTrees[k] = new Object[rows][cols][depth];

					for (int r = 0; r < rows; r++) {
						for (int c = 0; c < cols; c++) {
							for (int d = 0; d < depth; d++) {
								int slotType;

								if ((slotType = readCompactShort(dataInputStream) - 1) < 0) {
									objectTrees[k][r][c][d] = null;
								} else {
									// The object is built for its type, and helper applies each
									// stored field by its position.
									Object obj = StateMachine.createSlot(slotType);
									short fieldCount = readCompactShort(dataInputStream);

									for (int field = 0; field < fieldCount; field++) {
										short value;

										// 127 marks a field left at its default
										if ((value = readCompactShort(dataInputStream)) != 127) {
											helper.setSlotField(slotType, obj, field, value);
										}
									}

									objectTrees[k][r][c][d] = obj;
								}
							}
						}
					}

					// objectExtra gets extraCount * 2 short arrays for this tree, each stored as
					// its length followed by its values.
					int extraCount = readCompactShort(dataInputStream);
					objectExtra[k] = new short[extraCount * 2][];

					for (int e = 0; e < objectExtra[k].length; e++) {
						int len = readCompactShort(dataInputStream);
						objectExtra[k][e] = new short[len];

						for (int n = 0; n < len; n++) {
							objectExtra[k][e][n] = readCompactShort(dataInputStream);
						}
					}

					if (i < offsets.length - 1) {
						fileOffset = offsets[i + 1];
					}

					advanceProgress();
				}

				i++;
			}

			for (int k = 0; k < shortTables.length; k++) {
				if (shortTables[k] != null || !usedFlags[i]) {
				} else {
					if (offsets[i] != fileOffset) {
						dataInputStream.skipBytes(offsets[i] - fileOffset);
					}

					// A short table is stored as its row and column counts followed by the values
					// row by row.
					int rows = readCompactShort(dataInputStream);
					int cols = readCompactShort(dataInputStream);
					shortTables[k] = new short[rows][cols];

					for (int r = 0; r < rows; r++) {
						for (int c = 0; c < cols; c++) {
							shortTables[k][r][c] = readCompactShort(dataInputStream);
						}
					}

					if (i < offsets.length - 1) {
						fileOffset = offsets[i + 1];
					}

					advanceProgress();
				}

				i++;
			}

			for (int k = 0; k < texts.length; k++) {
				if (texts[k] != null || !usedFlags[i]) {
				} else {
					if (offsets[i] != fileOffset) {
						dataInputStream.skipBytes(offsets[i] - fileOffset);
					}

					int count;
					// A text list is a count followed by that many strings in DataInput's modified
					// UTF-8 form.
					texts[k] = new String[count = readCompactShort(dataInputStream)];

					for (int n = 0; n < count; n++) {
						texts[k][n] = dataInputStream.readUTF();

						// Stored strings that start with these prefixes are replaced in full, and
						// two phrases are substituted inside any string; these edits apply to
						// every text list read.
						if (texts[k][n].startsWith("~[Story]^To protect their own countries from the invasion of Tyrannical Pete, Mickey and his friends stand up to travel across ancient China and defeat enemies to regain control of their homelands. ^^~[Game]^Control Mickey and his friends to complete lure enemies to traps, avoid hazards and direct collision with one another, and complete all the missions.")) {
							texts[k][n] = "~[Story]^To protect their own countries from the invasion of Tyrannical Pete, Mickey and his friends stand up to travel across ancient China and defeat enemies to regain control of their homelands. ^^~[Game]^Control Mickey and his friends to lure enemies to traps, avoid hazards and direct collision with one another, and complete all the missions.";
						}

						if (texts[k][n].startsWith("120 BC, people in the ancient China were suffering from the civil chaos... Hungry and dread, looks that there is any hope in the world...")) {
							texts[k][n] = "120 BC, people in the ancient China were suffering from the civil chaos... Hungry and feeling dread, seems like there is no longer any hope in the world...";
						}

						if (texts[k][n].startsWith("You can check your scrolls and Memory Jade here. When you select a scroll, you can either use it or studay it. If used, the scroll will disappear. If you have enough Memory Jades, you can learn the skill in the scroll and you can use the skill at any time later.  ")) {
							texts[k][n] = "You can check your scrolls and Memory Jade here. When you select a scroll, you can either use it or study it. If used, the scroll will disappear. If you have enough Memory Jades, you can learn the skill in the scroll and you can use the skill at any time later.  ";
						}

						if (texts[k][n].startsWith("~[Basic control]")) {
							texts[k][n] = "~[Basic control]^Use directional keys to control movement. Press Left Softkey to pause the game and the Right Softkey to check the Grid Look. touch the friendly unit to toggle between multiple friendly units.";
						}

						int keyIndex;

						if ((keyIndex = texts[k][n].indexOf("you can use the # key to toggle between them")) != -1) {
							texts[k][n] = texts[k][n].substring(0, keyIndex) + "you can touch the friendly unit to toggle between them"
								+ texts[k][n].substring(keyIndex + "you can use the # key to toggle between them".length());
						}

						int okIndex;

						// Only the first occurrence is replaced, keeping the text on both sides.
						// Example: "Press OK or 5 to start" becomes "Press OK to start".
						if ((okIndex = texts[k][n].indexOf("OK or 5")) != -1) {
							texts[k][n] = texts[k][n].substring(0, okIndex) + "OK" + texts[k][n].substring(okIndex + "OK or 5".length());
						}
					}

					if (i < offsets.length - 1) {
						fileOffset = offsets[i + 1];
					}

					advanceProgress();
				}

				i++;
			}
		} catch (IOException ioexception) {
		} finally {
			try {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
			} catch (Exception exception) {
			}

		}

		// Marks GameMain's cached index, group and frame as unset after the resources change.
		GameMain.getInstance().cachedIndex = -1;
		GameMain.getInstance().cachedGroup = -1;
		GameMain.getInstance().cachedFrame = -1;

	}

	/**
	 * Clears every flag so that the next set of mark calls decides what the following reload
	 * keeps.
	 */
	public final void clearUsedFlags() {
		for (int i = 0; i < usedFlags.length; i++) {
			usedFlags[i] = false;
		}

	}

	// one byte for small values, two bytes when the high bit of the first is set
	private static short readCompactShort(DataInputStream dataInputStream)
			throws IOException {
		short value;

		// A first byte of 0..127 is the value itself. Otherwise bit 6 of the first byte picks the
		// form: clear gives a positive value, so 0x81 0x02 becomes 1 << 8 | 2 = 258; set keeps the
		// sign-extended byte, so 0xC0 0x05 becomes -16379.
		if ((value = (short) dataInputStream.readByte()) < 0) {
			short lowByte = (short) dataInputStream.readByte();

			if ((value & 64) == 0) {
				value = (short) ((value & 127) << 8 | lowByte & 255);
			} else {
				value = (short) (value << 8 | lowByte & 255);
			}
		}

		return value;
	}

	// replaces palette colors in PNG data and rewrites the PLTE chunk's CRC
	private void patchImage(byte[] data, int[] keys, int[] newValues) {
		// Starts after the 8-byte PNG signature.
		int i = 8;
		int chunkLength = 0;

		while (i < data.length) {
			chunkLength = GameMain.readBigEndianInt(data, i);

			// 1347179589 is the "PLTE" chunk type
			if (GameMain.readBigEndianInt(data, i + 4) == 1347179589) {
				break;
			}

			// Each chunk has 4 length bytes, 4 type bytes, its data and a 4-byte CRC, hence the
			// extra 12.
			i += chunkLength + 12;
		}

		// Skips the palette chunk's length and type fields to reach its RGB entries.
		i += 8;

		byte[] byteData = new byte[4];
		int pos = i;

		// Each 3-byte entry is packed as 0xRRGGBB under a zero high byte and compared with keys;
		// the first matching key's replacement is written back. A 6-byte chunk holds 2 entries.
		for (int entry = 0; entry < chunkLength / 3; entry++) {
			byteData[0] = 0;
			byteData[1] = data[pos];
			byteData[2] = data[pos + 1];
			byteData[3] = data[pos + 2];
			int color = GameMain.readBigEndianInt(byteData, 0);

			for (int keyIndex = 0; keyIndex < keys.length; keyIndex++) {
				if (keys[keyIndex] != color) {
					continue;
				}

				GameMain.writeBigEndianInt(newValues[keyIndex], byteData, 0);
				data[pos] = byteData[1];
				data[pos + 1] = byteData[2];
				data[pos + 2] = byteData[3];
				break;
			}

			pos += 3;
		}

		// pos now sits just past the entries, on the chunk's CRC field; the CRC covers the 4 type
		// bytes plus the data, which begin chunkLength + 4 bytes back.
		int crc = computeCrc(data, pos - chunkLength - 4, chunkLength + 4);
		GameMain.writeBigEndianInt(crc, data, pos);
	}

	/**
	 * Table-driven CRC-32 in the form PNG uses: start with all ones, fold in each byte by its low
	 * 8 bits, and invert at the end. The & 255 masks off the sign extension of the byte.
	 */
	private int computeCrc(byte[] data, int offset, int length) {
		long crc = 4294967295L;

		for (int i = 0; i < length; i++) {
			crc = crcTable[(int) ((crc ^ data[offset + i]) & 255L)] ^ crc >> 8;
		}

		return (int) (4294967295L ^ crc);
	}

	/**
	 * Entry i is byte i run through eight shift steps with the reversed polynomial 0xedb88320.
	 */
	private void buildCrcTable() {
		crcTable = new long[256];

		for (int i = 0; i < 256; i++) {
			long crc = i;

			for (int j = 0; j < 8; j++) {
				if ((crc & 1L) == 1L) {
					crc = 0xedb88320L ^ crc >> 1;
				} else {
					crc >>= 1;
				}

				crcTable[i] = crc;
			}

		}

	}

	/**
	 * Returns the internal array itself, so changes made by callers alter the shared data.
	 */
	public final short[][] getFrames() {
		return frameGroups;
	}

	/**
	 * helper's outputs are reset to -1 first, so if computeNextState leaves them unset the result
	 * is 0.
	 */
	public final int getFrameLengthOf(int state, Object obj) {
		helper.stateCode = -1;
		helper.stateSub = -1;
		helper.computeNextState(state, obj);
		
		return getFrameLength(helper.stateCode, helper.stateSub);
	}

	/**
	 * Number of sprites in a frame, from its start to frameEnd; a group with no frames is measured
	 * through its target group. Example: a frame starting at 4 whose next frame starts at 9 has
	 * length 5.
	 */
	public final int getFrameLength(int group, int frame) {
		if (group < 0 || frame < 0) {
			return 0;
		}

		if (frameGroups[group].length == 0) {
			group = groupRanges[group * 2 + 1];
		}

		return frameEnd(group, frame) - frameGroups[group][frame];
	}

	/**
	 * Same state lookup as getFrameLengthOf, feeding getBoundsValue.
	 */
	public final int getBoundsValueOf(int state, Object obj, int index, int which) {
		helper.stateCode = -1;
		helper.stateSub = -1;
		helper.computeNextState(state, obj);
		
		return getBoundsValue(helper.stateCode, helper.stateSub, index, which);
	}

	/**
	 * Union box of all parts of the index-th sprite in the frame, returned as x for 0, y for 1,
	 * width for 2 or height for 3; any other which gives -999. Example: parts at (2, 0) sized 10
	 * by 4 and at (-3, 5) sized 4 by 4 give x -3, y 0, width 15, height 9.
	 */
	public final int getBoundsValue(int group, int frame, int index, int which) {
		int result = -999;
		if (groupRanges[group * 2 + 0] != 0) {
			group = groupRanges[group * 2 + 1];
		}

		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int sprite = spriteIndices[frameGroups[group][frame] + index];

		for (int p = spriteStarts[sprite]; p < spriteEnd(sprite); p++) {
			int imageId = imageRefs[p * 3 + 0];
			int px = imageRefs[p * 3 + 1];
			int py;

			if ((py = imageRefs[p * 3 + 2]) < minY) {
				minY = py;
			}

			if (px < minX) {
				minX = px;
			}

			if (px + imageInfo[imageId * 5 + 3] > maxX) {
				maxX = px + imageInfo[imageId * 5 + 3];
			}

			if (py + imageInfo[imageId * 5 + 4] > maxY) {
				maxY = py + imageInfo[imageId * 5 + 4];
			}
		}

		switch (which) {
			case 0:
				result = minX;
				break;

			case 1:
				result = minY;
				break;

			case 2:
				result = maxX - minX;
				break;

			case 3:
				result = maxY - minY;
				break;
		}

		return result;
	}

	/**
	 * Same box as getBoundsValue in one array of x, y, width and height, with group used as given
	 * and not redirected through groupRanges.
	 */
	public final int[] getBounds(int group, int frame, int index) {
		int bounds[] = new int[4];
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int sprite = spriteIndices[frameGroups[group][frame] + index];

		for (int p = spriteStarts[sprite]; p < spriteEnd(sprite); p++) {
			int imageId = imageRefs[p * 3 + 0];
			int px = imageRefs[p * 3 + 1];
			int py;

			if ((py = imageRefs[p * 3 + 2]) < minY) {
				minY = py;
			}

			if (px < minX) {
				minX = px;
			}

			if (px + imageInfo[imageId * 5 + 3] > maxX) {
				maxX = px + imageInfo[imageId * 5 + 3];
			}

			if (py + imageInfo[imageId * 5 + 4] > maxY) {
				maxY = py + imageInfo[imageId * 5 + 4];
			}
		}

		bounds[0] = minX;
		bounds[1] = minY;
		bounds[2] = maxX - minX;
		bounds[3] = maxY - minY;
		return bounds;
	}

	/**
	 * Draws through the same state lookup as getFrameLengthOf, so a state that yields a negative
	 * group or frame draws nothing.
	 */
	public final void drawObject(Graphics g, int state, Object obj, int tick, int x, int y) {
		helper.stateCode = -1;
		helper.stateSub = -1;
		helper.computeNextState(state, obj);
		drawFrame(g, helper.stateCode, helper.stateSub, tick, x, y);
	}

	/**
	 * Draws every part of one sprite, with offsets relative to (x, y); any exception is printed
	 * and the rest of the sprite is skipped.
	 */
	public final void drawFrame(Graphics g, int group, int frame, int tick, int x, int y) {
		if (group < 0 || frame < 0) {
			return;
		}

		try {

			short mirror = 0;

			if (frameGroups[group].length == 0) {
				mirror = groupRanges[group * 2 + 0];
				group = groupRanges[group * 2 + 1];
			}

			// tick picks the sprite within the frame cyclically: a frame starting at 10 with 4
			// sprites shows spriteIndices[11] at tick 9.
			int sprite = frameGroups[group][frame] + tick % getFrameLength(group, frame);
			sprite = spriteIndices[sprite];

			int end = imageRefs.length / 3;

			if (sprite < spriteStarts.length - 1) {
				end = spriteStarts[sprite + 1];
			}

			for (int p = spriteStarts[sprite]; p < end; p++) {
				int imageId = imageRefs[p * 3 + 0];
				int drawX = imageRefs[p * 3 + 1] + x;
				int drawY = imageRefs[p * 3 + 2] + y;
				int imageIndex = imageInfo[imageId * 5 + 0];
				int srcX = imageInfo[imageId * 5 + 1];
				int srcY = imageInfo[imageId * 5 + 2];
				int width = imageInfo[imageId * 5 + 3];
				int height = imageInfo[imageId * 5 + 4];

				// 1 mirrors horizontally, 2 vertically, 3 both
				switch (mirror) {
					default:
						break;

					case 1:
						// Mirroring reflects the part's offset around the anchor and subtracts its
						// size: offset 5 and width 10 at x 100 draw at 85 instead of 105.
						drawX = x - imageRefs[p * 3 + 1] - width;
						break;

					case 2:
						drawY = y - imageRefs[p * 3 + 2] - height;
						break;

					case 3:
						drawX = x - imageRefs[p * 3 + 1] - width;
						drawY = y - imageRefs[p * 3 + 2] - height;
						break;
				}

				if (images[imageIndex] == null) {
					System.out.println("Draw Sprite image id:" + imageIndex);
				}

				SpriteRenderer.draw(g, images[imageIndex], drawX, drawY, srcX, srcY, width, height, mirror);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Counts one reload step while reporting is on, and turns reporting off when the count reaches
	 * progressTotal.
	 */
	private void advanceProgress() {
		if (!progressActive) {
			return;
		}

		progress++;

		if (progress == progressTotal) {
			progressActive = false;
			loading = false;
		}

		// Repaints on every step when the total is 10 or less, otherwise at each tenth (a total of
		// 50 repaints at each multiple of 5), then sleeps progressDelay ms and busy-waits while
		// GameMain.waiting is true.
		if (progressTotal <= 10 || progress % (progressTotal / 10) == 0) {
			GameMain.getInstance().repaint();

			try {
				Thread.sleep(progressDelay);
			} catch (Throwable throwable) {
			}

			while (GameMain.getInstance().waiting) {
			}
		}
	}

	/**
	 * Resets the count and clears loading, so the next reload recomputes progressTotal from 1 and
	 * its steps are counted.
	 */
	public final void startProgress() {
		progress = 0;
		progressActive = true;
		loading = false;
	}
}

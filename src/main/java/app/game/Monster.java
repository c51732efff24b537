/*
 * Drives one animated actor on a grid of 24-px tiles, tracked in pixels at tile centres. A setup
 * call (flee, moveFar, returnHome, goTo or setPatrolDirection) picks a movement state and either a
 * per-tick step or a waypoint path. After that, each update runs the behaviour chosen by kind, and
 * draw renders the current frame relative to the camera. States 3 to 6 move up, down, left and
 * right, and 7 to 10 move diagonally. Several behaviours end by firing an Effect at the reached
 * tile, removing the actor from GameEngine and setting done, which stops both update and draw.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Monster {
    public int state;
    public int kind;

    /**
     * This is the spawn tile: goTo, castAt, fadeOut and vanish work from it, and returnHome copies
     * it back into home.
     */
    int startCol;
    int startRow;
    int pixelX;
    int pixelY;
    /**
     * This is the reference tile for flee, moveFar, setPatrolDirection and the scanAhead range; it
     * starts equal to the spawn tile.
     */
    int homeCol;
    int homeRow;
    int destCol;
    int destRow;
    int timer;
    int stepX;
    int stepY;
    int frameIndex;

    boolean done;

    /**
     * Tile type handed to spawnTile by castAt.
     */
    private int mode;

    private int pathIndex;

    /**
     * Counts fadeOut ticks, so its first phase advances a frame only on every second tick.
     */
    private int tickCounter;

    /**
     * Waypoints as {x, y} pixel pairs, built by buildPath and consumed by followPath or walkPath.
     */
    private int[][] path;

    public Monster() {
        this.timer = 0;
        this.tickCounter = 0;
    }

    public Monster(int kind, int startCol, int startRow) {
        this.kind = kind;

        this.startCol = startCol;
        this.startRow = startRow;

        // Tile centre: column 2 gives x = 2 * 24 + 12 = 60.
        this.pixelX = startCol * 24 + 12;
        this.pixelY = startRow * 24 + 12;

        this.frameIndex = 0;
        this.homeCol = startCol;
        this.homeRow = startRow;
        this.done = false;

        // Until a setup call changes it, patrol, walk and scanAhead treat state 0 as play the
        // frames once, then set done.
        setState(0);

        this.timer = 0;
        this.tickCounter = 0;
    }

    protected final void draw(Graphics g) {
        if (this.done) {
            return;
        }

        SpriteRenderer.draw(g, 3, this, this.frameIndex, this.pixelX - GameEngine.getInstance().cameraX, this.pixelY - GameEngine.getInstance().cameraY);
    }

    protected final void update() {
        if (this.done) {
            return;
        }

        // Kinds without a case do nothing. dieWithEffect and followPath pass their argument
        // through Math.abs, so -9 selects effectIds[9].
        switch (this.kind) {
            case 0:
            case 1:
                patrol();
                break;

            case 2:
                walk();
                break;

            case 10:
                dieWithEffect(-9);
                break;

            case 11:
                dieWithEffect(-8);
                break;

            case 18:
                dieWithEffect(-7);
                break;

            case 12:
                dieWithEffect(-10);
                break;

            case 13:
                castAt();
                break;

            case 17:
                followPath(-12);
                break;

            case 14:
                walkPath();
                break;

            case 15:
                advanceFrame(true);
                break;

            case 16:
                vanish();
                break;

            case 5:
                dieWithEffect(-6);
                break;

            case 6:
            case 8:
                advanceFrame(true);
                break;

            case 7:
            case 9:
                fadeOut();
                break;

            case 3:
                advanceFrame(true);
                break;

            case 4:
                scanAhead();
                break;
        }
    }

    /**
     * Returns true on the tick the frames run out; looping wraps to frame 0, otherwise the last
     * frame is held. With 4 frames, frame 3 steps to 4, which becomes 0 or 3, and the call returns
     * true.
     */
    private final boolean advanceFrame(boolean loop) {
        int totalFrames = SpriteBank.getInstance().getFrameLengthOf(3, this);

        frameIndex++;
        if (frameIndex >= totalFrames) {
            if (loop) {
                frameIndex = 0;
            } else {
                frameIndex = totalFrames - 1;
            }
            return true;
        } else if (frameIndex < 0) {
            frameIndex = 0;
        }

        return false;
    }

    private void setState(int newState) {
        timer = 0;
        state = newState;
        // Setting -1 makes the next advanceFrame show frame 0; the timer also restarts.
        frameIndex = -1;
    }

    /**
     * The sign of home minus destination picks the direction, and a tie goes to the positive side.
     * For example, dir 1 with home column 5 and destination 3 gives a 12-px step left and state 5.
     * Each branch first nudges the position one pixel that way. Dir 2 and 3 move vertically, 5 and
     * 6 along a same-sign diagonal, and 4 and 7 along the other diagonal, with diagonals judged by
     * columns only. Any other dir only stores the destination.
     */
    protected final void flee(int targetCol, int targetRow, int dir) {
        this.destCol = targetCol;
        this.destRow = targetRow;

        switch (dir) {
            case 2:
            case 3:
                if (homeRow - destRow > 0) {
                    pixelY = pixelY - 1;
                    stepX = 0;
                    stepY = -12;
                    setState(3);
                    return;
                } else {
                    pixelY = pixelY + 1;
                    stepX = 0;
                    stepY = 12;
                    setState(4);
                    return;
                }

            case 0:
            case 1:
                if (homeCol - destCol > 0) {
                    pixelX = pixelX - 1;
                    stepX = -12;
                    stepY = 0;
                    setState(5);
                    return;
                } else {
                    pixelX = pixelX + 1;
                    stepX = 12;
                    stepY = 0;
                    setState(6);
                    return;
                }

            case 5:
            case 6:
                if (homeCol - destCol > 0) {
                    pixelX = pixelX - 1;
                    pixelY = pixelY - 1;
                    stepX = -12;
                    stepY = -12;
                    setState(7);
                    return;
                } else {
                    pixelX = pixelX + 1;
                    pixelY = pixelY + 1;
                    stepX = 12;
                    stepY = 12;
                    setState(10);
                    return;
                }

            case 4:
            case 7:
                if (homeCol - destCol > 0) {
                    pixelX = pixelX - 1;
                    pixelY = pixelY + 1;
                    stepX = -12;
                    stepY = 12;
                    setState(9);
                    return;
                } else {
                    pixelX = pixelX + 1;
                    pixelY = pixelY - 1;
                    stepX = 12;
                    stepY = -12;
                    setState(8);
                    return;
                }
        }
    }

    /**
     * The direction doubles as the new state code. The actor jumps half a tile at once, then moves
     * 4 px per tick toward a tile TILE_FAR tiles from home.
     */
    protected final void moveFar(int direction) {
        switch (direction) {
            case 3:
                stepX = 0;
                stepY = -4;
                destCol = homeCol;
                destRow = homeRow - TILE_FAR;
                this.pixelY -= 12;
                break;

            case 4:
                stepX = 0;
                stepY = 4;
                destCol = homeCol;
                destRow = homeRow + TILE_FAR;
                this.pixelY += 12;
                break;

            case 5:
                stepX = -4;
                stepY = 0;
                destCol = homeCol - TILE_FAR;
                destRow = homeRow;
                this.pixelX -= 12;
                break;

            case 6:
                stepX = 4;
                stepY = 0;
                destCol = homeCol + TILE_FAR;
                destRow = homeRow;
                this.pixelX += 12;
                break;
        }

        setState(direction);
    }

    /**
     * Home returns to the spawn tile and the step becomes a whole tile per tick. Facing 0 to 3
     * maps to states 3 to 6; the destination is unchanged.
     */
    protected final void returnHome(int facing) {
        this.homeCol = startCol;
        this.homeRow = startRow;

        switch (facing) {
            case 0:
                stepX = 0;
                stepY = -24;
                setState(3);
                break;

            case 1:
                stepX = 0;
                stepY = 24;
                setState(4);
                break;

            case 2:
                stepX = -24;
                stepY = 0;
                setState(5);
                break;

            case 3:
                stepX = 24;
                stepY = 0;
                setState(6);
                break;
        }
    }

    protected final void setMode(int m) {
        this.mode = m;
    }

    /**
     * While moving, the animation loops and every sixth tick processes the current tile. Its
     * Effect gets this kind's type for 25 ticks, and a layer-1 Tile whose entityData column 3 is 2
     * or 3 is broken. After TILE_FAR * 6 = 18 ticks the state becomes 1, and the else branch then
     * plays the frames once and sets done.
     */
    private final void walk() {
        if (state == 3 || state == 4
                || state == 5 || state == 6) {
            advanceFrame(true);

            this.timer++;
            // With moveFar's 4-px step, 18 ticks cover 72 px, which is three tiles, and the check
            // below lands once per tile.
            if (this.timer >= TILE_FAR * 6) {
                setState(1);
            }

            // Because setState above zeroes the timer, the 18th tick also passes this check.
            if (this.timer % 6 == 0) {
                // An exception, such as a cell outside the layer arrays, skips the tile work for
                // this tick only; the movement still happens.
                try {
                    int col = pixelX / 24;
                    int row = pixelY / 24;
                    Effect eff = GameEngine.getInstance().effectAt(col, row);
                    if (eff != null) {
                        eff.setType(GameConfig.entityData[kind][0]);
                        eff.setDuration(25);
                        GameEngine.getInstance().activate(eff);
                    }

                    Tile tile = (Tile) GameEngine.getInstance().layers[1][col][row];
                    if (tile != null) {
                        int tid = tile.terrain;
                        if (GameConfig.entityData[tid][3] == 3 || GameConfig.entityData[tid][3] == 2) {
                            tile.breakAt(col, row);
                        }
                    }
                } catch (Exception e) {
                }
            }

            pixelX += stepX;
            pixelY += stepY;
        } else {
            if (this.advanceFrame(false)) {
                this.done = true;
            }
        }
    }

    private static final int TILE_FAR = 3;

    /**
     * States 0 and 1 play the frames once and then set done. Other states loop the animation and
     * step until the pixel position falls in the destination tile. The state then becomes 0 on an
     * empty layer-1 cell or 1 on a tile, and an Effect in layer 2 there ends the actor at once and
     * runs for 40 ticks. The step still applies on the arrival tick.
     */
    private final void patrol() {
        if (this.state == 1 || this.state == 0) {
            if (this.advanceFrame(false)) {
                this.done = true;
                return;
            }
        } else {
            this.advanceFrame(true);
            if (pixelX / 24 == this.destCol && pixelY / 24 == this.destRow) {
                Tile tile = (Tile) GameEngine.getInstance().layers[1][this.destCol][this.destRow];
                if (tile == null) {
                    this.setState(0);
                } else {
                    this.setState(1);
                }

                Effect object = (Effect) GameEngine.getInstance().layers[2][this.destCol][this.destRow];
                if (object != null) {
                    this.done = true;
                    GameEngine.getInstance().activate(object);
                    object.setDuration(40);
                }
            }

            pixelX += stepX;
            pixelY += stepY;
        }
    }

    /**
     * The actor moves first, then tests the new tile. An Effect there gets effectIds[5] for 30
     * ticks, and a Tile there is marked struck when its entityData column 2 is 1. Either way,
     * state 0 then plays the frames out before done is set. Getting 3 or more tiles from home on
     * either axis ends the actor without an effect.
     */
    private final void scanAhead() {
        if (state == 0) {
            if (advanceFrame(false)) {
                done = true;
                return;
            }
        } else {
            advanceFrame(true);

            pixelX += stepX;
            pixelY += stepY;

            int col = pixelX / 24;
            int row = pixelY / 24;

            Effect eff = GameEngine.getInstance().effectAt(col, row);
            if (eff != null) {
                eff.setType(GameConfig.effectIds[5]);
                eff.setDuration(30);
                GameEngine.getInstance().activate(eff);

                setState(0);
                return;
            }

            Tile tile = GameEngine.getInstance().tileAt(col, row);
            if (tile != null) {
                if (GameConfig.entityData[tile.terrain][2] == 1) {
                    tile.struck = true;
                }
                setState(0);
                return;
            }

            if (Math.abs(col - homeCol) >= 3 || Math.abs(row - homeRow) >= 3) {
                done = true;
            }
        }
    }

    /**
     * State 0 advances only on even counter values, so it runs at half speed; state 1 then replays
     * the frames at full speed. At the end, the spawn cell's layer-2 Effect gets entityData[7][0]
     * for 30 ticks, and the actor is removed and marked done.
     */
    private final void fadeOut() {
        switch (state) {
            case 0:
                tickCounter++;
                if (tickCounter % 2 == 0) {
                    if (advanceFrame(false)) {
                        setState(1);
                        return;
                    }
                }
                break;

            case 1:
                if (advanceFrame(false)) {
                    Effect eff = (Effect) GameEngine.getInstance().layers[2][startCol][startRow];
                    if (eff != null) {
                        eff.setType(GameConfig.entityData[7][0]);
                        eff.setDuration(30);
                        GameEngine.getInstance().activate(eff);
                    }
                    GameEngine.getInstance().remove(this);

                    setState(3);
                    done = true;
                }
                break;
        }
    }

    /**
     * Builds waypoints between tile centres. The point count is the distance over stepSize,
     * rounded up when the remainder is at least half a step, plus one, with a minimum of 2. For
     * columns 2 to 5 with step 12, the distance is 3 * 24 - 12 = 60, giving 5 + 1 = 6 points at x
     * = 60, 72, 84, 96, 108, with the last forced to the target centre 132. Returns null when both
     * tiles match.
     */
    private int[][] buildPath(int fromCol, int fromRow, int toCol, int toRow, boolean jitter, int stepSize) {
        this.pathIndex = 0;
        int[][] grid = null;

        if (fromCol != toCol) {
            boolean negative = toCol < fromCol;
            int dist = Math.abs(fromCol - toCol) * 24 - 12;
            int count = dist % stepSize < stepSize / 2 ? dist / stepSize : dist / stepSize + 1;
            count++;
            if (dist <= stepSize) {
                count = 2;
            }
            grid = new int[count][2];
            int i;

            for (i = 0; i < grid.length; i++) {
                grid[i][0] = 24 * fromCol + 12;
                grid[i][1] = 24 * fromRow + 12;
            }

            int offset = 0;
            // With jitter the y values bend into an arc: 6 points get offsets -5, -10, -15, -10,
            // -5 and 0.
            int jitterVal = jitter ? 5 : 0;

            for (i = 0; i < grid.length; i++) {
                if (negative) {
                    grid[i][0] = -stepSize * i + 24 * fromCol + 12;
                } else {
                    grid[i][0] = stepSize * i + 24 * fromCol + 12;
                }

                if (i < grid.length / 2) {
                    offset -= jitterVal;
                    grid[i][1] += offset;
                } else {
                    offset += jitterVal;
                    grid[i][1] += offset;
                }
            }

            grid[grid.length - 1][0] = 24 * toCol + 12;
        }

        // For a diagonal move the column pass has already sized the grid, so rows reuse its point
        // count and overwrite its y values.
        if (fromRow != toRow) {
            boolean negative = toRow < fromRow;

            if (grid == null) {
                int dist = Math.abs(fromRow - toRow) * 24 - 12;
                int count = dist % stepSize < stepSize / 2 ? dist / stepSize : dist / stepSize + 1;
                count++;
                if (dist < stepSize) {
                    count = 2;
                }
                grid = new int[count][2];

                int i;
                for (i = 0; i < grid.length; i++) {
                    grid[i][0] = 24 * fromCol + 12;
                    grid[i][1] = 24 * fromRow + 12;
                }
            }

            for (int i = 0; i < grid.length; i++) {
                if (negative) {
                    grid[i][1] = -stepSize * i + 24 * fromRow + 12;
                } else {
                    grid[i][1] = stepSize * i + 24 * fromRow + 12;
                }
            }

            grid[grid.length - 1][1] = 24 * toRow + 12;
        }

        return grid;
    }

    /**
     * Builds a path from the spawn tile in 12-px steps. A purely vertical target picks state 3 or
     * 4, while any column change picks 5 or 6 even when the rows differ too. When the target is
     * the spawn tile, the state is left as it was.
     */
    protected final void goTo(int targetCol, int targetRow) {
        path = buildPath(startCol, startRow, targetCol, targetRow, false,
                12);
        this.pathIndex = 0;

        if (startCol == targetCol) {
            if (startRow > targetRow) {
                this.setState(3);
            } else if (startRow < targetRow) {
                this.setState(4);
            }
        } else {
            if (startCol > targetCol) {
                this.setState(5);
            } else {
                this.setState(6);
            }
        }
    }

    /**
     * Each tick jumps straight to the next waypoint. Past the last one, it looks for an Effect at
     * the current tile; with none it tries again next tick, and otherwise the Effect gets
     * effectIds[|dieType|] for 30 ticks and the actor is removed.
     */
    private void followPath(int dieType) {
        if (pathIndex >= path.length) {
            int col = pixelX / 24;
            int row = pixelY / 24;

            Effect eff = GameEngine.getInstance().effectAt(col, row);
            if (eff != null) {
                eff.setType(GameConfig.effectIds[Math.abs(dieType)]);
                eff.setDuration(30);
                GameEngine.getInstance().activate(eff);

                done = true;
                GameEngine.getInstance().remove(this);
            }
        } else {
            pixelX = path[pathIndex][0];
            pixelY = path[pathIndex][1];
            pathIndex++;
        }
    }

    /**
     * Once the frames have played, any Effect at the current tile gets effectIds[|dieArrayIndex|]
     * for 30 ticks; the actor is removed whether or not one was found.
     */
    private void dieWithEffect(int dieArrayIndex) {
        if (advanceFrame(false)) {
            int hitCol = pixelX / 24;
            int hitRow = pixelY / 24;

            Effect eff = GameEngine.getInstance().effectAt(hitCol, hitRow);
            if (eff != null) {
                eff.setType(GameConfig.effectIds[Math.abs(dieArrayIndex)]);
                eff.setDuration(30);
                GameEngine.getInstance().activate(eff);
            }
            done = true;

            GameEngine.getInstance().remove(this);
        }
    }

    /**
     * Once the frames have played, a tile of type mode is spawned at the spawn cell. Type 4 also
     * takes the player's kind as its variant and marks the cell blocked.
     */
    private final void castAt() {
        if (advanceFrame(false)) {
            Tile tile = GameEngine.getInstance().spawnTile(mode, startCol, startRow, 0);
            if (mode == 4) {
                tile.setVariant(GameEngine.getInstance().player.kind);
                GameEngine.getInstance().setBlocked(startCol, startRow, true);
            }
            done = true;
        }
    }

    /**
     * The destination is home moved by tuning[10][2] tiles, and direction 0 to 3 maps to states 3
     * to 6. Starting pathIndex at 1 skips point 0, the home centre. For example, 3 tiles right
     * from column 4 gives a distance of 60, which rounds up to 3 whole-tile steps, so the points
     * are x = 108, 132, 156 and 180.
     */
    protected final void setPatrolDirection(int direction) {
        this.destCol = this.homeCol;
        this.destRow = this.homeRow;

        short tiles = GameConfig.tuning[10][2];

        switch (direction) {
            case 0:
                this.destRow = this.destRow - tiles;
                this.setState(3);
                break;

            case 1:
                this.destRow = this.destRow + tiles;
                this.setState(4);
                break;

            case 2:
                this.destCol = this.destCol - tiles;
                this.setState(5);
                break;

            case 3:
                this.destCol = this.destCol + tiles;
                this.setState(6);
                break;
        }

        this.path = buildPath(this.homeCol, this.homeRow, this.destCol, this.destRow, false, 24);
        this.pathIndex = 1;
    }

    /**
     * Each tick snaps to the current waypoint, fires any Effect there with effectIds[11] for 30
     * ticks, and damages a Tile whose entityData column 2 is 1 by 12, so a cell is hit on every
     * tick spent on it. The index advances only when the animation wraps, so each point is held
     * for one animation cycle. After the last point, state 0 makes the next update set done.
     */
    private final void walkPath() {
        if (state == 3 || state == 4
                || state == 5 || state == 6) {
            pixelX = path[pathIndex][0];
            pixelY = path[pathIndex][1];

            Effect eff = GameEngine.getInstance().effectAt(pixelX / 24, pixelY / 24);
            if (eff != null) {
                GameEngine.getInstance().activate(eff);
                eff.setType(GameConfig.effectIds[11]);
                eff.setDuration(30);
            }

            Tile tile = GameEngine.getInstance().tileAt(pixelX / 24, pixelY / 24);
            if (tile != null && GameConfig.entityData[tile.terrain][2] == 1) {
                tile.damage(12);
            }

            if (advanceFrame(true)) {
                pathIndex++;
            }

            if (pathIndex >= path.length) {
                setState(0);
            }
        } else {
            done = true;
        }
    }

    /**
     * This is the same ending as fadeOut's second phase, run after a single play of the frames.
     */
    private final void vanish() {
        if (advanceFrame(false)) {
            Effect eff = (Effect) GameEngine.getInstance().layers[2][startCol][startRow];
            if (eff != null) {
                eff.setType(GameConfig.entityData[7][0]);
                eff.setDuration(30);
                GameEngine.getInstance().activate(eff);
            }
            GameEngine.getInstance().remove(this);

            setState(3);
            done = true;
        }
    }

    /**
     * Integer division maps x from 48 to 71 to tile 2.
     */
    protected final int getTileX() {
        return this.pixelX / 24;
    }

    protected final int getTileY() {
        return this.pixelY / 24;
    }

    protected final int getHomeCol() {
        return this.homeCol;
    }

    protected final int getHomeRow() {
        return this.homeRow;
    }
}

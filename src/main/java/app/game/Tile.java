/*
 * A board tile that adds up the damage it takes until that passes its terrain's hit points, which
 * gives it the broken variant; breakAt clears its cell from the engine's tile layer and unblocks
 * the cell.
 */
package app.game;

/**
 * A tile on layer 1 of the board. terrain selects its row of GameConfig.entityData: hit points,
 * whether it can be struck and how it breaks.
 */
public final class Tile {
    public int terrain;
    public int variant;
    boolean struck;
    private int damageTaken;

    /** Takes the tile off layer 1 and unblocks its cell. */
    final void breakAt(int col, int row) {
        GameEngine.getInstance().layers[1][col][row] = null;
        GameEngine.getInstance().setBlocked(col, row, false);
    }

    /**
     * Damage past the terrain's hit points gives variant 12, the broken look of every terrain.
     */
    final void damage(int amount) {
        this.damageTaken += amount;

        // The test is strictly greater than. With 2 hit points, two hits of 1 leave the tile whole
        // and a third breaks it; later hits set 12 again.
        if (this.damageTaken > GameConfig.entityData[this.terrain][1]) {
            setVariant(12);
        }
    }

    final void setVariant(int variant) {
        this.variant = variant;
    }
}

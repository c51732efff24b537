/*
 * Mutable effect state. GameEngine.activate lists it, and each GameEngine.update lowers duration
 * by one and drops the effect once it reaches zero or below.
 */
package app.game;

/**
 * An effect on layer 2 of the board. Monsters set its type when they reach it, and the board counts
 * the duration down once it is activated.
 */
public final class Effect {
    public int type;
    public int variant;
    /** Board ticks left while the effect is active. */
    int duration;

    final void setType(int type) {
        this.type = type;
    }

    final void setDuration(int ticks) {
        this.duration = ticks;
    }
}

/*
 * Plain data with three public fields and no behaviour.
 */
package app.game;

/**
 * A lever in a level's object tree. group, index and level pick its sprite.
 */
public final class Lever {
    public int group;
    public int index;
    public int level;
}

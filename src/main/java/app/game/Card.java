/*
 * Plain data. GameEngine.start takes it off layer 3 and draws it at playerCol and playerRow.
 */
package app.game;

/**
 * The player's piece in a level's object tree. kind picks the figure, which castAt also reads, and
 * variant its pose.
 */
public final class Card {
    public int kind;
    public int variant;
}

package edu.bu.pas.othello.game;

/**
 * The two colours. An empty cell on the board holds null.
 */
public enum PlayerType
{
    /**
     * There are only two values, so a non-null cell that is not BLACK is WHITE.
     */
    BLACK,
    WHITE;
}

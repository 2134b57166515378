package edu.bu.pas.othello.game;

import edu.bu.pas.othello.utils.Coordinate;

/**
 * The read side of a board: a grid of cells indexed by row, then column, each holding the
 * PlayerType whose piece stands there or null when empty.
 */
public abstract class LogicalBoard
{

    /**
     * Indexed [row][column], so getCells()[y][x] is the same cell as getCell(y, x). Note that
     * getCell takes y before x.
     */
    public abstract PlayerType[][] getCells();

    public abstract PlayerType getCell(int yCoordinate, int xCoordinate);

    public abstract PlayerType getCell(Coordinate c);

    public abstract boolean isInBounds(Coordinate c);

}

package edu.bu.pas.othello.game;

/**
 * The eight directions a line of sandwiched pieces can run in, each with the step it takes in
 * columns (x) and rows (y). Rows grow downwards, so NORTH steps to the row above.
 */
public enum Direction
{
    /**
     * Each step is -1, 0 or 1 on both axes, so one step reaches one of the eight neighbouring
     * cells.
     */
    NORTH(0, -1),
    NORTH_EAST(1, -1),
    EAST(1, 0),
    SOUTH_EAST(1, 1),
    SOUTH(0, 1),
    SOUTH_WEST(-1, 1),
    WEST(-1, 0),
    NORTH_WEST(-1, -1);

    private final int xStep;
    private final int yStep;

    private Direction(int xStep, int yStep)
    {
        this.xStep = xStep;
        this.yStep = yStep;
    }

    public final int getXStep()
        { return this.xStep; }

    public final int getYStep()
        { return this.yStep; }
}

package edu.bu.pas.othello.game;

import edu.bu.pas.othello.utils.Coordinate;

import java.util.Random;

/**
 * The live 8 x 8 board of a Game. It starts with the standard opening: two WHITE pieces and two
 * BLACK pieces on the diagonals of the four centre cells.
 */
public class Board
    extends LogicalBoard
{

    private static final int NUM_ROWS = 8;
    private static final int NUM_COLS = 8;

    private final Random             random;
    private final PlayerType[][]     cells;

    public Board(Random random)
    {
        this.random = random;
        this.cells = new PlayerType[NUM_ROWS][NUM_COLS];

        // With an 8 x 8 board both are 4, so WHITE sits at rows/cols (3,3) and (4,4), and BLACK at
        // row 3 col 4 and row 4 col 3.
        int midRow = NUM_ROWS / 2;
        int midCol = NUM_COLS / 2;
        this.cells[midRow - 1][midCol - 1] = PlayerType.WHITE;
        this.cells[midRow][midCol] = PlayerType.WHITE;
        this.cells[midRow - 1][midCol] = PlayerType.BLACK;
        this.cells[midRow][midCol - 1] = PlayerType.BLACK;
    }

    public final Random getRandom()
        { return this.random; }

    /**
     * Reads the array itself, so the size always matches whatever grid is held.
     */
    public final int getNumRows()
        { return this.getCells().length; }

    /**
     * Takes the width from row 0, so the grid needs at least one row and all rows of equal length.
     */
    public final int getNumCols()
        { return this.getCells()[0].length; }

    /**
     * Hands out the live array, not a copy: writing into it changes the board.
     */
    @Override
    public PlayerType[][] getCells()
        { return this.cells; }

    /**
     * Row first, then column. An index off the board throws ArrayIndexOutOfBoundsException, so
     * call isInBounds first.
     */
    @Override
    public PlayerType getCell(int yCoordinate, int xCoordinate)
        { return this.getCells()[yCoordinate][xCoordinate]; }

    @Override
    public PlayerType getCell(Coordinate c)
        { return this.getCell(c.getYCoordinate(), c.getXCoordinate()); }

    @Override
    public boolean isInBounds(Coordinate c)
    {
        return c.getXCoordinate() >= 0 && c.getXCoordinate() < this.getNumCols() &&
               c.getYCoordinate() >= 0 && c.getYCoordinate() < this.getNumRows();
    }

    /**
     * Does no bounds check; callers test isInBounds on the result.
     */
    private static Coordinate step(Coordinate c, Direction dir)
        { return new Coordinate(c.getXCoordinate() + dir.getXStep(), c.getYCoordinate() + dir.getYStep()); }

    /**
     * True when, stepping from coord in the given direction, one or more of the other player's
     * pieces are met and then one of the player's own. The cell at coord itself is not looked at.
     */
    public boolean wouldSandwichOppositePlayerInDirection(PlayerType player,
                                                          Coordinate coord,
                                                          Direction dir)
    {
        PlayerType otherPlayer = Game.getOtherPlayerType(player);
        Coordinate current = step(coord, dir);
        int numOpposite = 0;
        // The bounds test comes before getCell, so a run that reaches the edge stops here instead
        // of throwing.
        while(this.isInBounds(current) && this.getCell(current) == otherPlayer)
        {
            ++numOpposite;
            current = step(current, dir);
        }
        // Needs numOpposite > 0, so an own piece right next to coord sandwiches nothing. A run
        // ending at the edge or at an empty cell sandwiches nothing either.
        return numOpposite > 0 && this.isInBounds(current) && this.getCell(current) == player;
    }

    /**
     * Places the player's piece at coord and flips every run of the other player's pieces that it
     * sandwiches, in all eight directions.
     */
    public void placeTileAndFlipSandwichedPieces(PlayerType player, Coordinate coord)
    {
        // The eight rays from coord share no cells, so flipping along one direction never changes
        // the check for another.
        for(Direction dir : Direction.values())
        {
            if(this.wouldSandwichOppositePlayerInDirection(player, coord, dir))
            {
                // Stops at the own piece the check above found, so the walk stays on the board.
                for(Coordinate c = step(coord, dir); this.getCell(c) != player; c = step(c, dir))
                {
                    this.getCells()[c.getYCoordinate()][c.getXCoordinate()] = player;
                }
            }
        }
        // Placed even when nothing was flipped; whether the move is legal is not checked here.
        this.getCells()[coord.getYCoordinate()][coord.getXCoordinate()] = player;
    }

}

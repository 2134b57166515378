package edu.bu.pas.othello.utils;

import java.util.Objects;

/**
 * An immutable cell address on the board: x is the column and y is the row. Two coordinates are
 * equal when both parts are, so they can be looked up in hashed collections.
 */
public class Coordinate
{

    private final int xCoordinate;
    private final int yCoordinate;

    /**
     * Column first, then row. Board.getCell takes them in the other order, so new Coordinate(3, 2)
     * is row 2, column 3.
     */
    public Coordinate(int xCoordinate, int yCoordinate)
    {
        this.xCoordinate = xCoordinate;
        this.yCoordinate = yCoordinate;
    }

    public final int getXCoordinate()
        { return this.xCoordinate; }

    public final int getYCoordinate()
        { return this.yCoordinate; }

    @Override
    public boolean equals(Object other)
    {
        // instanceof is also false for null, so equals(null) returns false.
        if(!(other instanceof Coordinate))
        {
            return false;
        }
        Coordinate c = (Coordinate)other;
        return this.getXCoordinate() == c.getXCoordinate() && this.getYCoordinate() == c.getYCoordinate();
    }

    /**
     * Built from the same two parts that equals compares, so equal coordinates hash alike.
     */
    @Override
    public int hashCode()
        { return Objects.hash(this.getXCoordinate(), this.getYCoordinate()); }

    @Override
    public String toString()
        { return "(x=" + this.getXCoordinate() + ", y=" + this.getYCoordinate() + ")"; }

}

package edu.bu.pas.othello.utils;

/**
 * Two values held together, such as a chosen move and the time it took to choose it.
 */
public class Pair<A, B>
{

    private final A first;
    private final B second;

    /**
     * Stores the references it is given. The pair cannot be rebound, but mutable contents can
     * still change.
     */
    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }

    public final A getFirst()
        { return this.first; }

    public final B getSecond()
        { return this.second; }

}

package edu.bu.pas.othello.agents;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Coordinate;

/**
 * Base class of every player. Main builds agents by reflection, so a subclass needs a public
 * constructor taking (PlayerType, long).
 */
public abstract class Agent
{

    private final PlayerType playerType;
    private final long       maxThinkingTimeInMS;

    /**
     * Subclasses pass both values up unchanged; the fields are final, so an agent's colour and
     * time limit stay fixed for its lifetime.
     */
    public Agent(PlayerType playerType, long maxThinkingTimeInMS)
    {
        this.playerType = playerType;
        this.maxThinkingTimeInMS = maxThinkingTimeInMS;
    }

    public final PlayerType getPlayerType()
        { return this.playerType; }

    public final long getMaxThinkingTimeInMS()
        { return this.maxThinkingTimeInMS; }

    /**
     * Returns the coordinate to place a tile on, or null to pass.
     */
    public abstract Coordinate makeMove(final Game.GameView game);

    /**
     * Called on both agents after every game. Does nothing unless overridden.
     */
    public void afterGameEnds(final Game.GameView game)
    {
    }

}

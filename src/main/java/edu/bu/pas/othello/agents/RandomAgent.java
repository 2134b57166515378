package edu.bu.pas.othello.agents;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a legal move chosen at random. It draws from the game's Random, so a run repeats for a
 * given seed.
 */
public class RandomAgent
    extends TimedAgent
{

    public RandomAgent(PlayerType playerType, long maxThinkingTimeInMS)
    {
        super(playerType, maxThinkingTimeInMS);
    }

    @Override
    public Coordinate chooseCoordinateToPlaceTile(final Game.GameView game)
    {
        // Copied into a list for index access. There must be at least one legal move, because
        // nextInt(0) throws IllegalArgumentException.
        List<Coordinate> legalMoves = new ArrayList<Coordinate>(game.getFrontier(game.getCurrentPlayerType()));
        return legalMoves.get(game.getRandom().nextInt(legalMoves.size()));
    }

}

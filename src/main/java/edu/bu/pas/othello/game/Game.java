/*
 * Runs an Othello game: the constructor makes Black the first player and computes each player's
 * set of legal moves (its frontier), applyMove places a tile or charges a timeout, and playTurn
 * plays one arbitrary legal move per side and advances the turn counter. The frontiers are stored
 * per player and must be recomputed with calculateFrontiers whenever the board changes, because
 * isGameOver, applyMove and playTurn read them instead of scanning the board. The game ends on two
 * empty frontiers, the turn limit, or a player running out of timeouts. GameView takes a snapshot
 * of a game's grid and scalar state, and Game(GameView) rebuilds a game from such a snapshot,
 * without agents.
 */
package edu.bu.pas.othello.game;

import edu.bu.pas.othello.agents.Agent;
import edu.bu.pas.othello.utils.Coordinate;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Class that encapsulates all logic to play Othello.
 * 
 * This class can also create a static (non-mutable) view of this game easily!
 */
public class Game
{

    /**
     * Snapshot of a Game taken when getView is called; later moves on the game do not change its
     * grid, turn number, player, timeouts or game-over flag, and it implements the LogicalBoard
     * queries against the copied grid.
     */
    public static class GameView
        extends LogicalBoard
    {

        /**
         * Number of columns; isInBounds compares x coordinates against it.
         */
        private final int                maxX;
        /**
         * Number of rows; isInBounds compares y coordinates against it.
         */
        private final int                maxY;

        private final int                turnNumber;
        private final int                maxNumTurns;

        /**
         * Same Random object as the game's, so draws made through the view and through the game
         * advance one shared sequence.
         */
        private final Random             random;
        /**
         * Copied grid indexed [row][column]; a null entry is an empty square.
         */
        private final PlayerType[][]     cells;

        private final PlayerType         currentPlayerType;

        // black player's frontier
        private final Set<Coordinate>    blackPlayerFrontier;
        // white player's frontier
        private final Set<Coordinate>    whitePlayerFrontier;

        // last move made by black player (does not include pass's)
        private Coordinate               lastBlackPlayerMove;
        // last move made by white player (does not include pass's)
        private Coordinate               lastWhitePlayerMove;

        // number of timeouts the black player can have before an automatic loss
        private int                      numBlackPlayerTimeoutsBeforeAutoLoss;
        // number of timeouts the white player can have before an automatic loss
        private int                      numWhitePlayerTimeoutsBeforeAutoLoss;

        /**
         * Computed once at snapshot time, so it reports whether the game was over then, not now.
         */
        private final boolean            isGameOver;

        private GameView(Game g)
        {
            this.maxX = g.getBoard().getNumCols();
            this.maxY = g.getBoard().getNumRows();

            this.turnNumber = g.getTurnNumber();
            this.maxNumTurns = g.getMaxNumTurns();

            this.random = g.getRandom();

            // NOTE: the following will freeze this view so if the underlying game changes this will not
            PlayerType[][] cellsCopy = new PlayerType[g.getBoard().getNumRows()][g.getBoard().getNumCols()];
            // Copies cell by cell into a new array so that later tile placements on the game's
            // board do not show through this view.
            for(int r = 0; r < g.getBoard().getNumRows(); ++r)
            {
                for(int c = 0; c < g.getBoard().getNumCols(); ++c)
                {
                    cellsCopy[r][c] = g.getBoard().getCell(r, c);
                }
            }
            this.cells = cellsCopy;

            this.currentPlayerType = g.getCurrentPlayerType();

            // Wraps the game's current set instead of copying it; calculateFrontier installs a
            // brand-new set rather than editing the old one, so a later recalculation on the game
            // leaves the set seen here unchanged.
            this.blackPlayerFrontier = Collections.unmodifiableSet(g.getFrontier(PlayerType.BLACK));
            this.whitePlayerFrontier = Collections.unmodifiableSet(g.getFrontier(PlayerType.WHITE));

            this.lastBlackPlayerMove = g.getLastPlayerMove(PlayerType.BLACK);
            this.lastWhitePlayerMove = g.getLastPlayerMove(PlayerType.WHITE);

            this.numBlackPlayerTimeoutsBeforeAutoLoss = g.getNumBlackPlayerTimeoutsBeforeAutoLoss();
            this.numWhitePlayerTimeoutsBeforeAutoLoss = g.getNumWhitePlayerTimeoutsBeforeAutoLoss();

            this.isGameOver = g.isGameOver();
        }

        public final int getMaxXDimension()
            { return this.maxX; }

        public final int getMaxYDimension()
            { return this.maxY; }

        public final int getTurnNumber()
            { return this.turnNumber; }

        public final int getMaxNumTurns()
            { return this.maxNumTurns; }

        public final Random getRandom()
            { return this.random; }

        public final PlayerType getCurrentPlayerType()
            { return this.currentPlayerType; }

        private final Set<Coordinate> getBlackPlayerFrontier()
            { return this.blackPlayerFrontier; }

        private final Set<Coordinate> getWhitePlayerFrontier()
            { return this.whitePlayerFrontier; }

        private final Coordinate getLastBlackPlayerMove()
            { return this.lastBlackPlayerMove; }

        private final Coordinate getLastWhitePlayerMove()
            { return this.lastWhitePlayerMove; }

        public final int getNumBlackPlayerTimeoutsBeforeAutoLoss()
            { return this.numBlackPlayerTimeoutsBeforeAutoLoss; }

        public final int getNumWhitePlayerTimeoutsBeforeAutoLoss()
            { return this.numWhitePlayerTimeoutsBeforeAutoLoss; }

        public final boolean isGameOver()
            { return this.isGameOver; }

        public final PlayerType getOtherPlayerType()
        {
            return Game.getOtherPlayerType(this.getCurrentPlayerType());
        }

        public final Set<Coordinate> getFrontier(PlayerType whosFrontier)
        {
            // Any value other than BLACK, including null, selects the white frontier.
            return (whosFrontier == PlayerType.BLACK ? this.getBlackPlayerFrontier() : this.getWhitePlayerFrontier());
        }
        
        public final Coordinate getLastPlayerMove(PlayerType whosLastMove)
        {
            return (whosLastMove == PlayerType.BLACK ? this.getLastBlackPlayerMove() : this.getLastWhitePlayerMove());
        }

        @Override
        public PlayerType[][] getCells()
            { return this.cells; }

        /**
         * Takes the row (y) first and the column (x) second, the reverse of the Coordinate
         * constructor's order.
         */
        @Override
        public PlayerType getCell(int yCoordinate, int xCoordinate)
            { return this.getCells()[yCoordinate][xCoordinate]; }

        @Override
        public PlayerType getCell(Coordinate c)
            { return this.getCell(c.getYCoordinate(), c.getXCoordinate()); }

        @Override
        public final boolean isInBounds(Coordinate coordinate)
        {
            // Both bounds are half-open, so on an 8 by 8 grid x and y must each lie in 0..7.
            return (coordinate.getXCoordinate() >= 0 && coordinate.getXCoordinate() < this.getMaxXDimension()) &&
                   (coordinate.getYCoordinate() >= 0 && coordinate.getYCoordinate() < this.getMaxYDimension());
        }

    }

	/**
	 * Upper limit on turnNumber; isGameOver ends the game once turnNumber reaches it, and playTurn
	 * adds one per call.
	 */
	private final int                maxNumTurns;

    private final Random             random;
    /**
     * Not final, but only the constructors assign it in this class.
     */
    private Board                    board;

    private int                      turnNumber;
    private PlayerType               currentPlayerType;

    // black player's frontier
    private Set<Coordinate>          blackPlayerFrontier;
    // white player's frontier
    private Set<Coordinate>          whitePlayerFrontier;

    // last move made by black player (does not include pass's)
    private Coordinate               lastBlackPlayerMove;
    // last move made by white player (does not include pass's)
    private Coordinate               lastWhitePlayerMove;

    private Agent                    blackPlayerAgent;
    private Agent                    whitePlayerAgent;

    // number of timeouts the black player can have before an automatic loss
    private int                      numBlackPlayerTimeoutsBeforeAutoLoss;
    // number of timeouts the white player can have before an automatic loss
    private int                      numWhitePlayerTimeoutsBeforeAutoLoss;

    /**
     * Fresh game with Black to move, no agents, and three timeouts allowed per player before an
     * automatic loss.
     */
    public Game(Random random,
    			int       maxNumTurns)
    {
    	this.maxNumTurns = maxNumTurns;

        this.random = random;
        // Both frontiers must be computed after this board exists, which is why calculateFrontiers
        // runs last.
        this.board = new Board(this.getRandom());
        this.turnNumber = 0;

        this.currentPlayerType = PlayerType.BLACK;

        this.blackPlayerFrontier = new HashSet<Coordinate>();
        this.whitePlayerFrontier = new HashSet<Coordinate>();
        this.lastBlackPlayerMove = null;
        this.lastWhitePlayerMove = null;

        this.blackPlayerAgent = null; // NOTE that we do NOT assign any agent by default!
        this.whitePlayerAgent = null; // NOTE that we do NOT assign any agent by default!

        this.numBlackPlayerTimeoutsBeforeAutoLoss = 3; // 3 LIVES
        this.numWhitePlayerTimeoutsBeforeAutoLoss = 3; // 3 LIVES

        // Without this call both frontiers would stay empty, and isGameOver would report the game
        // as over before any move.
        this.calculateFrontiers();
    }

    /**
     * Rebuilds a game from a snapshot; the frontiers and last moves are copied rather than
     * recalculated, and agents must be set again through the setters.
     */
    public Game(final GameView g)
    {
    	this.maxNumTurns = g.getMaxNumTurns();

    	this.random = g.getRandom();
        this.board = new Board(this.getRandom());
        // The loop bounds come from the new board, so the view's grid must be at least that large,
        // or getCell throws ArrayIndexOutOfBoundsException.
        for(int r = 0; r < this.getBoard().getNumRows(); ++r)
        {
            for(int c = 0; c < this.getBoard().getNumCols(); ++c)
            {
                this.getBoard().getCells()[r][c] = g.getCell(r, c);
            }
        }
        this.turnNumber = g.getTurnNumber();

        this.currentPlayerType = g.getCurrentPlayerType();

        // Copied into new HashSets so that the rebuilt game does not share frontier sets with the
        // view or with the game the view came from.
        this.blackPlayerFrontier = new HashSet<Coordinate>(g.getFrontier(PlayerType.BLACK));
        this.whitePlayerFrontier = new HashSet<Coordinate>(g.getFrontier(PlayerType.WHITE));
        this.lastBlackPlayerMove = g.getLastPlayerMove(PlayerType.BLACK);
        this.lastWhitePlayerMove = g.getLastPlayerMove(PlayerType.WHITE);

        this.blackPlayerAgent = null; // NOTE that we do NOT assign any agent by default!
        this.whitePlayerAgent = null; // NOTE that we do NOT assign any agent by default!

        this.numBlackPlayerTimeoutsBeforeAutoLoss = g.getNumBlackPlayerTimeoutsBeforeAutoLoss();
        this.numWhitePlayerTimeoutsBeforeAutoLoss = g.getNumWhitePlayerTimeoutsBeforeAutoLoss();
    }
    
    /*
     * MUTATORS AND ACCESSORS:
     * The following are getters and setters that interact with member variables.
     */
    public final int getMaxNumTurns()
        { return this.maxNumTurns; }

    public final Random getRandom()
        { return this.random; }

    public Board getBoard()
        { return this.board; }

    public final int getTurnNumber()
        { return this.turnNumber; }

    public final PlayerType getCurrentPlayerType()
        { return this.currentPlayerType; }

    private final Set<Coordinate> getBlackPlayerFrontier()
        { return this.blackPlayerFrontier; }

    private final Set<Coordinate> getWhitePlayerFrontier()
        { return this.whitePlayerFrontier; }

    private final Coordinate getLastBlackPlayerMove()
        { return this.lastBlackPlayerMove; }

    private final Coordinate getLastWhitePlayerMove()
        { return this.lastWhitePlayerMove; }

    public final Agent getBlackPlayerAgent()
        { return this.blackPlayerAgent; }

    public final Agent getWhitePlayerAgent()
        { return this.whitePlayerAgent; }

    public final int getNumBlackPlayerTimeoutsBeforeAutoLoss()
        { return this.numBlackPlayerTimeoutsBeforeAutoLoss; }

    public final int getNumWhitePlayerTimeoutsBeforeAutoLoss()
        { return this.numWhitePlayerTimeoutsBeforeAutoLoss; }

    public void setTurnNumber(int turnNumber)
        { this.turnNumber = turnNumber; }

    public void setCurrentPlayerType(PlayerType playerType)
        { this.currentPlayerType = playerType; }

    private void setBlackPlayerFrontier(Set<Coordinate> blackPlayerFrontier)
        { this.blackPlayerFrontier = blackPlayerFrontier; }

    private void setWhitePlayerFrontier(Set<Coordinate> whitePlayerFrontier)
        { this.whitePlayerFrontier = whitePlayerFrontier; }

    private void setLastBlackPlayerMove(Coordinate lastBlackPlayerMove)
        { this.lastBlackPlayerMove = lastBlackPlayerMove; }

    private void setLastWhitePlayerMove(Coordinate lastWhitePlayerMove)
        { this.lastWhitePlayerMove = lastWhitePlayerMove; }

    public void setBlackPlayerAgent(Agent agent)
        { this.blackPlayerAgent = agent; }

    public void setWhitePlayerAgent(Agent agent)
        { this.whitePlayerAgent = agent; }
    
    public void setNumBlackPlayerTimeoutsBeforeAutoLoss(int numBlackPlayerTimeoutsBeforeAutoLoss)
        { this.numBlackPlayerTimeoutsBeforeAutoLoss = numBlackPlayerTimeoutsBeforeAutoLoss; }

    public void setNumWhitePlayerTimeoutsBeforeAutoLoss(int numWhitePlayerTimeoutsBeforeAutoLoss)
        { this.numWhitePlayerTimeoutsBeforeAutoLoss = numWhitePlayerTimeoutsBeforeAutoLoss; }

    /**
     * Replaces the stored set rather than copying it; any value other than BLACK, including null,
     * updates the white frontier.
     */
    public void setFrontier(Set<Coordinate> frontierCoords, PlayerType p)
    {
        if(p == PlayerType.BLACK)
        { this.setBlackPlayerFrontier(frontierCoords); }
        else
        { this.setWhitePlayerFrontier(frontierCoords); }
    }
    
    public void setLastPlayerMove(Coordinate coord, PlayerType pType)
    {
        if(pType == PlayerType.BLACK)
        { this.setLastBlackPlayerMove(coord); }
        else
        { this.setLastWhitePlayerMove(coord); }
    }

    /**
     * Each timeout lowers the player's remaining allowance by one; starting from 3, the third
     * timeout leaves 0, and isGameOver then reports the game as over.
     */
    public void markTimeout(PlayerType pType)
    {
        int numTimeouts = (pType == PlayerType.BLACK ? this.getNumBlackPlayerTimeoutsBeforeAutoLoss() :
                                                       this.getNumWhitePlayerTimeoutsBeforeAutoLoss());
        if(pType == PlayerType.BLACK)
        { this.setNumBlackPlayerTimeoutsBeforeAutoLoss(numTimeouts - 1); }
        else
        { this.setNumWhitePlayerTimeoutsBeforeAutoLoss(numTimeouts - 1); }
    }
    
    /*
     * PROCESSORS:
     * The following are methods that “do work” (i.e. they are processors)
     */
    public final Set<Coordinate> getFrontier(PlayerType whosFrontier)
    {
        return (whosFrontier == PlayerType.BLACK ? this.getBlackPlayerFrontier() : this.getWhitePlayerFrontier());
    }
    
    public final Coordinate getLastPlayerMove(PlayerType whosLastMove)
    {
        return (whosLastMove == PlayerType.BLACK ? this.getLastBlackPlayerMove() : this.getLastWhitePlayerMove());
    }

    public final PlayerType getOtherPlayerType()
        { return Game.getOtherPlayerType(this.getCurrentPlayerType()); }
    
    /**
     * Returns null until the matching setter has been called, since both constructors leave the
     * agents unset.
     */
    public final Agent getCurrentPlayerAgent()
        { return (this.getCurrentPlayerType() == PlayerType.BLACK ? this.getBlackPlayerAgent() : this.getWhitePlayerAgent()); }
	
    public final GameView getView()
        { return new GameView(this); }

    public final boolean isGameOver()
    {
        // The frontiers are read as last calculated, so the result reflects the board only if
        // calculateFrontiers ran after the last change.
        boolean blackPlayerMustPass = ((this.getFrontier(PlayerType.BLACK)).size() > 0 ? false : true);
        boolean whitePlayerMustPass = ((this.getFrontier(PlayerType.WHITE)).size() > 0 ? false : true);
        // With maxNumTurns of 60, the game ends once turnNumber reaches 60, which is 60 calls to
        // playTurn.
        boolean maxNumTurnsExceeded = (this.getTurnNumber() >= this.getMaxNumTurns() ? true : false);
        // Uses <= 0 rather than == 0, so a count already below zero still ends the game.
        boolean didBlackTimeOutMaxTimes = (this.getNumBlackPlayerTimeoutsBeforeAutoLoss() <= 0 ? true : false);
        boolean didWhiteTimeOutMaxTimes = (this.getNumWhitePlayerTimeoutsBeforeAutoLoss() <= 0 ? true : false);
        // Either player passing alone does not end the game; both frontiers must be empty at once.
        return (blackPlayerMustPass && whitePlayerMustPass) ||
        	   maxNumTurnsExceeded ||
        	   didBlackTimeOutMaxTimes ||
        	   didWhiteTimeOutMaxTimes;
    }
    
	/**
	 * Every value other than BLACK, including null, maps to BLACK.
	 */
	public final static PlayerType getOtherPlayerType(PlayerType pt)
        { return (pt == PlayerType.BLACK ? PlayerType.WHITE : PlayerType.BLACK); }

	/**
	 * Rebuilds the player's frontier by testing every square with isLegalMove, so it costs rows
	 * times columns times directions checks.
	 */
	public final void calculateFrontier(PlayerType pt)
    {
    	Set<Coordinate> frontierCoords = new HashSet<Coordinate>();
    	for(int r = 0; r < this.getBoard().getNumRows(); ++r)
        {
            for(int c = 0; c < this.getBoard().getNumCols(); ++c)
            {
                // Coordinate takes the column (x) first and the row (y) second.
                Coordinate coord = new Coordinate(c, r);
                if(this.isLegalMove(coord, pt))
                {
                    frontierCoords.add(coord);
                }
            }
        }
    	this.setFrontier(frontierCoords, pt);
    }
    
    /**
     * Each frontier depends only on the board, so the order of these two calls does not change the
     * result.
     */
    public final void calculateFrontiers()
    {
    	// calculate frontier for this player
    	this.calculateFrontier(this.getCurrentPlayerType());
    	// calculate frontier for other player
    	this.calculateFrontier(getOtherPlayerType(this.getCurrentPlayerType()));
    }
    
	/**
	 * Applies a move for the current player only; it neither switches the player nor advances the
	 * turn number, which playTurn does.
	 */
	public final void applyMove(Coordinate coordToPlaceTileOn)
    {
		PlayerType pt = this.getCurrentPlayerType();
        Set<Coordinate> curFrontier = this.getFrontier(this.getCurrentPlayerType());
        // A null coordinate is a pass; it is free when the player has no legal move, but counts as
        // a timeout when the frontier is not empty.
        if(coordToPlaceTileOn == null)
        {
            if(curFrontier.size() > 0)
            {
                this.markTimeout(pt); // automatic timeout if this player does pass's
            }
        }
        else if(curFrontier.contains(coordToPlaceTileOn))
        {
            // The board changes here, so both frontiers are stale until the next line recalculates
            // them.
            this.getBoard().placeTileAndFlipSandwichedPieces(pt, coordToPlaceTileOn);
            // recalculate the frontiers of both players
            this.calculateFrontiers();
            // record that you made a new movement
            this.setLastPlayerMove(coordToPlaceTileOn, pt);
        }
        else
        {
            System.err.println("[ERROR] Game.applyMove: " +
                               "player=" + pt +
                               " tried to place a tile @coord=" + coordToPlaceTileOn + " but that is not a legal move...marking as a timeout");
            this.markTimeout(pt); // illegal moves also count as a timeout
        }
    }

    /**
     * One turn is one move by each side, taken from the HashSet iteration order, with a player
     * skipped when it has no legal move. The player switches after each move, so after a full turn
     * the same player as before is current again.
     */
    public final void playTurn()
    {
        // An empty frontier means this side is skipped instead of calling applyMove with null, so
        // a forced pass is never charged as a timeout.
        if(this.getFrontier(this.getCurrentPlayerType()).size() > 0)
        {
            // The coordinate comes from the frontier itself, so applyMove always accepts it and
            // never records a timeout here.
            this.applyMove(this.getFrontier(this.getCurrentPlayerType()).iterator().next()); // pick an arbitrary legal move
        }
        // The current player must switch before the second move, since applyMove always plays as
        // the current player.
        this.setCurrentPlayerType(getOtherPlayerType(this.getCurrentPlayerType()));
        // applyMove has already recalculated both frontiers, so this check sees the board after
        // the first move.
        if(this.getFrontier(this.getCurrentPlayerType()).size() > 0)
        {
            this.applyMove(this.getFrontier(this.getCurrentPlayerType()).iterator().next()); // pick an arbitrary legal move
        }
        // Switching back restores the player who started the turn.
        this.setCurrentPlayerType(getOtherPlayerType(this.getCurrentPlayerType()));
        // The counter rises once per pair of moves, not once per move, so maxNumTurns limits
        // rounds.
        this.setTurnNumber(this.getTurnNumber() + 1);
    }

    /**
     * A move is legal only on an in-bounds empty square from which the player would sandwich
     * opposing tiles in at least one direction.
     */
    public final boolean isLegalMove(final Coordinate coordToPlaceTileOn,
                                     final PlayerType currentPlayer)
    {
        boolean isLegalMove = false;
        // The bounds check comes first, so getCell is never called with an off-board coordinate.
        if(this.getBoard().isInBounds(coordToPlaceTileOn) && this.getBoard().getCell(coordToPlaceTileOn) == null)
        {
	        for(Direction dir : Direction.values())
	        {
	            // Stops at the first direction that sandwiches, since one direction is enough to
	            // make the move legal.
	            isLegalMove |= this.getBoard().wouldSandwichOppositePlayerInDirection(currentPlayer, coordToPlaceTileOn, dir);
	            if(isLegalMove)
	            {
	                break;
	            }
	        }
        }
        return isLegalMove;
    }

    public final boolean isLegalMove(final Coordinate coordToPlaceTileOn)
    {
        return this.isLegalMove(coordToPlaceTileOn, this.getCurrentPlayerType());
    }

    /**
     * Counts tiles per player by scanning the whole board; empty squares are skipped.
     */
    public final Map<PlayerType, Integer> getCounts()
    {
    	Map<PlayerType, Integer> countMap = new HashMap<PlayerType, Integer>();
    	for(int r = 0; r < this.getBoard().getNumRows(); ++r)
        {
            for(int c = 0; c < this.getBoard().getNumCols(); ++c)
            {
            	PlayerType p = this.getBoard().getCell(r, c);
            	if(p == PlayerType.BLACK || p == PlayerType.WHITE)
            	{
            		// A player with no tiles never gets an entry, so get on that key returns null
            		// rather than 0; a board with two black and three white tiles gives BLACK=2
            		// and WHITE=3.
            		countMap.put(p, countMap.getOrDefault(p, 0) + 1);
            	}
            }
        }
    	return countMap;
    }

}

package edu.bu.pas.othello.agents;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Coordinate;
import edu.bu.pas.othello.utils.Pair;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This class is used to enforce thinking time.
 */
public abstract class TimedAgent
    extends Agent
    implements Callable<Pair<Coordinate, Long> > 
{

    /**
     * Holds the view passed from makeMove to call(), because Callable.call takes no arguments.
     */
    private Game.GameView currentGameView;

    public TimedAgent(PlayerType playerType, long maxThinkingTimeInMS)
    {
        super(playerType, maxThinkingTimeInMS);

        this.currentGameView = null;
    }

    private final Game.GameView getCurrentGameView() { return this.currentGameView; }
    private final void setCurrentGameView(Game.GameView view) { this.currentGameView = view; }

    public abstract Coordinate chooseCoordinateToPlaceTile(final Game.GameView game);

    /**
     * Chooses a move for the current game view and measures the thinking time.
     * Returns the chosen move together with the elapsed time in milliseconds.
     */
    @Override
    public final Pair<Coordinate, Long> call() throws Exception
    {
        Coordinate coordinateToPlaceTile = null;
        // The difference of two nanoTime readings, divided by 1e6, gives milliseconds. For
        // example, 2,500,000,000 ns becomes 2500 ms.
        double startTime = System.nanoTime();
        coordinateToPlaceTile = this.chooseCoordinateToPlaceTile(this.getCurrentGameView());
        double endTime = System.nanoTime();
        return new Pair<Coordinate, Long>(coordinateToPlaceTile, (long)((endTime - startTime) / 1e6));
    }

    /**
     * This method handles thinking time enforcement. It runs on a separate thread and looks for a timeout exception.
     */
    @Override
    public final Coordinate makeMove(final Game.GameView game)
    {
        this.setCurrentGameView(game);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Coordinate coordinateToPlaceTile = null;

        long thinkingTimeInMS = 0;

        // The agent submits itself, so chooseCoordinateToPlaceTile runs on the executor's worker
        // thread and not on the caller's thread.
        Future<Pair<Coordinate, Long> > future = executor.submit(this);
        try
        {
            // Waits at most the agent's maximum thinking time. If that time runs out, null is
            // returned as the move.
            Pair<Coordinate, Long> result = future.get(this.getMaxThinkingTimeInMS(), TimeUnit.MILLISECONDS);
            coordinateToPlaceTile = result.getFirst();
            thinkingTimeInMS = result.getSecond();
        } catch (TimeoutException e)
        {
            coordinateToPlaceTile = null;
        } catch(InterruptedException e)
        {
            e.printStackTrace();
            // An interrupt, or an exception thrown while choosing a move, ends the process with
            // -1.
            System.exit(-1);
        } catch(ExecutionException e)
        {
            e.printStackTrace();
            System.exit(-1);
        }
        // Ends the worker thread, and interrupts a search that ran past its time.
        executor.shutdownNow();

        return coordinateToPlaceTile;
    }

}

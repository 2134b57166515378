/*
 * Checks the game rules directly on games seeded with 0. It covers the opening frontiers and
 * counts, flips and recomputed frontiers after a legal move, timeouts spent on illegal moves and
 * passes, a run to the edge that flips nothing, one turn of playTurn, and a GameView that stays a
 * snapshot and rebuilds a Game. The helpers build expected coordinate sets and deep copies of
 * cells, so later changes to the live board cannot alter an expected value.
 */
package edu.bu.pas.othello.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.pas.othello.utils.Coordinate;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class GameTest
{

    /**
     * Reads the ints as x, y pairs: coordinates(3, 2, 2, 3) is {(x=3, y=2), (x=2, y=3)}. Set.of
     * throws on a repeated coordinate, and a trailing odd value is dropped by the division.
     */
    private static Set<Coordinate> coordinates(int... xy)
    {
        Coordinate[] coords = new Coordinate[xy.length / 2];
        for(int i = 0; i < coords.length; ++i)
        {
            coords[i] = new Coordinate(xy[2 * i], xy[2 * i + 1]);
        }
        return Set.of(coords);
    }

    private static PlayerType[][] copyOf(PlayerType[][] cells)
    {
        // Clones each row as well as the outer array; a shallow clone would share rows with the
        // live board that getCells hands out.
        return Arrays.stream(cells).map(PlayerType[]::clone).toArray(PlayerType[][]::new);
    }

    @Test
    public void legalMoveFlipsSandwichedPiecesAndRecomputesBothFrontiers()
    {
        Game game = new Game(new Random(0), 60);
        assertEquals(coordinates(3, 2, 2, 3, 5, 4, 4, 5), game.getFrontier(PlayerType.BLACK));
        assertEquals(Map.of(PlayerType.BLACK, 2, PlayerType.WHITE, 2), game.getCounts());

        // BLACK plays x=3, y=2. Stepping SOUTH it passes WHITE at row 3, column 3 and meets BLACK
        // at row 4, so one piece flips: BLACK goes 2 + 1 placed + 1 flipped = 4, and WHITE goes 2
        // - 1 = 1.
        game.applyMove(new Coordinate(3, 2));

        assertEquals(PlayerType.BLACK, game.getBoard().getCell(2, 3));
        assertEquals(PlayerType.BLACK, game.getBoard().getCell(3, 3));
        assertEquals(Map.of(PlayerType.BLACK, 4, PlayerType.WHITE, 1), game.getCounts());
        assertEquals(coordinates(2, 2, 4, 2, 2, 4), game.getFrontier(PlayerType.WHITE));
        assertEquals(coordinates(5, 5, 5, 4, 4, 5), game.getFrontier(PlayerType.BLACK));
        assertEquals(new Coordinate(3, 2), game.getLastPlayerMove(PlayerType.BLACK));
        // A legal move costs nothing; 3 is the fresh count, as the next test's two illegal moves
        // leave 1.
        assertEquals(3, game.getNumBlackPlayerTimeoutsBeforeAutoLoss());
    }

    @Test
    public void illegalMoveLeavesTheBoardAndCostsATimeoutUntilTheGameIsLost()
    {
        Game game = new Game(new Random(0), 60);
        PlayerType[][] before = copyOf(game.getBoard().getCells());

        // Every call here is charged to BLACK. Each illegal move must leave the board unchanged,
        // record no last move and cost one timeout.
        game.applyMove(new Coordinate(0, 0));
        game.applyMove(new Coordinate(3, 3)); // occupied
        assertArrayEquals(before, game.getBoard().getCells());
        assertNull(game.getLastPlayerMove(PlayerType.BLACK));
        assertEquals(1, game.getNumBlackPlayerTimeoutsBeforeAutoLoss());
        assertFalse(game.isGameOver());

        // The third illegal move spends the last timeout, and reaching 0 ends the game.
        game.applyMove(new Coordinate(9, 9)); // off the board
        assertEquals(0, game.getNumBlackPlayerTimeoutsBeforeAutoLoss());
        assertTrue(game.isGameOver());
    }

    @Test
    public void passIsFreeOnlyWithoutALegalMove()
    {
        Game game = new Game(new Random(0), 60);
        // A pass while BLACK has legal moves costs a timeout, 3 down to 2.
        game.applyMove(null);
        assertEquals(2, game.getNumBlackPlayerTimeoutsBeforeAutoLoss());

        // a board of BLACK pieces alone leaves neither side a move
        for(PlayerType[] row : game.getBoard().getCells())
        {
            Arrays.fill(row, PlayerType.BLACK);
        }
        // Recomputes the frontiers from the rewritten cells, so the pass below is judged on a
        // board with no legal move.
        game.calculateFrontiers();
        game.applyMove(null);
        // With no legal move the pass is free, and with neither side able to move the game is
        // over.
        assertEquals(2, game.getNumBlackPlayerTimeoutsBeforeAutoLoss());
        assertTrue(game.isGameOver());
        // Map.of with one entry means WHITE has no key at all, not a zero count.
        assertEquals(Map.of(PlayerType.BLACK, 64), game.getCounts());
    }

    @Test
    public void runTowardsTheEdgeWithoutOwnPieceSandwichesNothing()
    {
        Board board = new Board(new Random(0));
        for(PlayerType[] row : board.getCells())
        {
            Arrays.fill(row, null);
        }
        // WHITE at row 0, columns 6 and 7, runs to the east edge with no BLACK after it; WHITE at
        // row 1, column 5 has BLACK below it at row 2.
        board.getCells()[0][6] = PlayerType.WHITE;
        board.getCells()[0][7] = PlayerType.WHITE;
        board.getCells()[1][5] = PlayerType.WHITE;
        board.getCells()[2][5] = PlayerType.BLACK;

        // Coordinate takes x first, so this is row 0, column 5.
        Coordinate corner = new Coordinate(5, 0);
        assertFalse(board.wouldSandwichOppositePlayerInDirection(PlayerType.BLACK, corner, Direction.EAST));
        assertTrue(board.wouldSandwichOppositePlayerInDirection(PlayerType.BLACK, corner, Direction.SOUTH));

        // Only the SOUTH run flips; the WHITE pieces at the edge keep their colour.
        board.placeTileAndFlipSandwichedPieces(PlayerType.BLACK, corner);
        assertEquals(PlayerType.BLACK, board.getCell(1, 5));
        assertEquals(PlayerType.WHITE, board.getCell(0, 6));
    }

    @Test
    public void playTurnMovesEachSideOnce()
    {
        Game game = new Game(new Random(0), 60);
        // Each move adds one piece to the total, since flips only change colour, so 4 becomes 6
        // after both sides move.
        game.playTurn();
        assertEquals(PlayerType.BLACK, game.getCurrentPlayerType());
        assertEquals(1, game.getTurnNumber());
        Map<PlayerType, Integer> counts = game.getCounts();
        assertEquals(6, counts.get(PlayerType.BLACK) + counts.get(PlayerType.WHITE));
    }

    @Test
    public void viewIsASnapshotAndRebuildsTheGame()
    {
        Game game = new Game(new Random(0), 60);
        game.applyMove(new Coordinate(3, 2));
        // A last move, WHITE to move and one WHITE timeout spent must all survive the round trip
        // through the view.
        game.setCurrentPlayerType(PlayerType.WHITE);
        game.markTimeout(PlayerType.WHITE);
        Game.GameView view = game.getView();
        // Copied now because the live cells and frontier sets change when the game moves on below.
        PlayerType[][] cellsAtView = copyOf(game.getBoard().getCells());
        Set<Coordinate> whiteFrontierAtView = Set.copyOf(game.getFrontier(PlayerType.WHITE));

        Game copy = new Game(view);
        assertArrayEquals(cellsAtView, copy.getBoard().getCells());
        assertEquals(game.getFrontier(PlayerType.BLACK), copy.getFrontier(PlayerType.BLACK));
        assertEquals(whiteFrontierAtView, copy.getFrontier(PlayerType.WHITE));
        assertEquals(PlayerType.WHITE, copy.getCurrentPlayerType());
        assertEquals(2, copy.getNumWhitePlayerTimeoutsBeforeAutoLoss());
        assertEquals(new Coordinate(3, 2), copy.getLastPlayerMove(PlayerType.BLACK));

        // WHITE at x=2, y=2 flips row 3, column 3 along SOUTH_EAST to its piece at row 4, column
        // 4. That is the cell compared last, so the move must reach neither the view nor the
        // rebuilt copy.
        game.applyMove(new Coordinate(2, 2));
        game.setTurnNumber(5);
        assertArrayEquals(cellsAtView, view.getCells());
        assertEquals(whiteFrontierAtView, view.getFrontier(PlayerType.WHITE));
        assertEquals(0, view.getTurnNumber());
        assertEquals(cellsAtView[3][3], copy.getBoard().getCell(3, 3));
    }

}

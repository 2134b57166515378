/*
 * Runs Main end to end. runMain starts it in a separate JVM with the same class path, collects its
 * merged output, and the tests check the exit code and the [OUTCOME] or [ERROR] lines it prints.
 * SlowAgent sleeps far past any thinking limit the tests set. It is named on the command line for
 * a whole game, and called directly to check that a timed-out move leaves no worker thread alive.
 */
package edu.bu.pas.othello;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.pas.othello.agents.TimedAgent;
import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Coordinate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Main ends with System.exit, so each test starts it in a child JVM and reads what it prints.
 */
public class MainTest
{

    /**
     * A user's own agent that thinks for longer than any -m the tests give.
     */
    public static class SlowAgent
        extends TimedAgent
    {
        /**
         * Written on the thread that runs chooseCoordinateToPlaceTile and read by the test thread,
         * hence volatile.
         */
        private static volatile Thread lastWorker;

        public SlowAgent(PlayerType playerType, long maxThinkingTimeInMS)
        {
            super(playerType, maxThinkingTimeInMS);
        }

        @Override
        public Coordinate chooseCoordinateToPlaceTile(final Game.GameView game)
        {
            lastWorker = Thread.currentThread();
            try
            {
                // A minute is far past the 50 ms limits the tests pass; an interrupt ends the
                // sleep and the method returns null, a pass.
                Thread.sleep(60000);
            } catch (InterruptedException e)
            {
            }
            return null;
        }
    }

    private static final class Run
    {
        private final int exitCode;
        private final String output;

        private Run(int exitCode, String output)
        {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    /**
     * Uses the running JVM's own java binary and class path, so the child sees the same classes,
     * SlowAgent included.
     */
    private static Run runMain(String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so the child cannot stall on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fails the test rather than hanging if the child has not ended within 60 seconds.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return new Run(process.exitValue(), output);
    }

    private static long countOutcomes(String output)
    {
        // Counts one per finished game, by the prefix Main puts on each outcome line.
        return output.lines().filter(l -> l.startsWith("[OUTCOME] Main.main: ")).count();
    }

    @Test
    public void silentGamesPlayToTheEndAndRepeatForASeed() throws Exception
    {
        // The same seed must give byte-for-byte the same output, and -e 2 is expected to give two
        // outcome lines.
        Run first = runMain("-s", "-e", "2", "--seed", "7");
        Run second = runMain("-s", "-e", "2", "--seed", "7");
        assertEquals(0, first.exitCode, first.output);
        assertEquals(2, countOutcomes(first.output), first.output);
        assertEquals(first.output, second.output);
    }

    @Test
    public void unknownAgentClassIsReportedAndExitsNonZero() throws Exception
    {
        // A class that cannot be loaded must give an error line, a non-zero exit and no game.
        Run run = runMain("-s", "-w", "no.such.Agent");
        assertNotEquals(0, run.exitCode);
        assertTrue(run.output.contains("[ERROR] Main.main: error when instantiating no.such.Agent"), run.output);
        assertEquals(0, countOutcomes(run.output));
    }

    @Test
    public void agentOverItsThinkingTimeRunsOutOfTimeouts() throws Exception
    {
        // Both sides time out on every move, so neither can lose its pieces first; BLACK is out of
        // timeouts first and is checked first.
        Run run = runMain("-s", "-b", SlowAgent.class.getName(), "-w", SlowAgent.class.getName(), "-m", "50");
        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("[OUTCOME] Main.main: WHITE player wins (BLACK player out of timeouts)"), run.output);
    }

    @Test
    public void timedOutMoveStopsItsWorkerThread() throws Exception
    {
        // Called directly in this JVM with a 50 ms limit; null is the expected result.
        assertNull(new SlowAgent(PlayerType.BLACK, 50).makeMove(new Game(new Random(0), 60).getView()));
        // Waits up to five seconds; the thread can only be dead by then if its minute-long sleep
        // was cut short.
        SlowAgent.lastWorker.join(5000);
        assertFalse(SlowAgent.lastWorker.isAlive());
    }

    @Test
    public void turnLimitEndsTheGame() throws Exception
    {
        // The score is read from the first "(n to m)" in the output.
        Run run = runMain("-s", "-t", "2");
        Matcher m = Pattern.compile("\\((\\d+) to (\\d+)\\)").matcher(run.output);
        assertTrue(m.find(), run.output);
        // four starting pieces and one more for each of the four half-turns
        assertEquals(8, Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)));
    }

}

/*
 * Runs one or more Othello games between two agents picked by class name on the command line, then
 * prints each game's winner. main parses the options, builds both agents once through getAgent,
 * and creates a fresh Game per episode that shares one seeded Random. Each game loop gives the
 * current player a move only when its frontier is non-empty and then always switches sides, so a
 * player with no moves simply passes. The GUI and silent branches run the same turn logic, but
 * only the GUI branch repaints and sleeps between moves. After a game, both agents are notified
 * and the outcome is decided by timeouts first, then by tile counts.
 */
package edu.bu.pas.othello;

import edu.bu.pas.othello.agents.Agent;
import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.rendering.GamePanel;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.Namespace;

public class Main
{

    /**
     * Builds an agent by reflection, so any class on the classpath can be chosen from the command
     * line without this file naming it.
     */
    public static Agent getAgent(
        final String className,
        final PlayerType playerType,
        final long maxThinkingTimeInMS)
    {
        Agent agent = null;
        try
        {
            // getConstructor only finds a public constructor whose parameters are exactly
            // (PlayerType, long), with a primitive long; a class without one fails here.
            agent = (Agent)Class.forName(className).getConstructor(PlayerType.class, long.class).newInstance(playerType, maxThinkingTimeInMS);
        } catch (Exception e)
        {
            // Any failure (unknown class, no matching constructor, abstract class, a thrown
            // constructor, or a class that is not an Agent) lands here and stops the process, so
            // callers never receive null.
            System.err.println("[ERROR] Main.main: error when instantiating " + className);
            e.printStackTrace();
            System.exit(-1);
        }
        return agent;
    }

    public static void main(String[] args)
    {
        /////////////////////////////// COMMAND LINE ARGUMENT PARSING ////////////////////////////////////

        ArgumentParser parser = ArgumentParsers.newFor("Main").build()
            .defaultHelp(true)
            .description("Pacman");

        parser.addArgument("-b", "--blackAgent")
            .type(String.class)
            .setDefault("edu.bu.pas.othello.agents.RandomAgent")
            .help("Specify fully-qualified class for the agent to play as the BLACK player");

        parser.addArgument("-w", "--whiteAgent")
            .type(String.class)
            .setDefault("edu.bu.pas.othello.agents.RandomAgent")
            .help("Specify fully-qualified class for the agent to play as the WHITE player");

        parser.addArgument("-m", "--maxThinkingTimeInMS")
            .type(Long.class)
            .setDefault(4688L)
            .help("thinking time (for each player) PER MOVE in milli-seconds.");

        parser.addArgument("-e", "--numEpisodes")
            .type(Integer.class)
            .setDefault(1)
            .help("the number of games to play at once");

        parser.addArgument("-s", "--silent")
            .action(Arguments.storeTrue())
            .help("if specified, run the game without the GUI.");

        parser.addArgument("--seed")
            .type(Long.class)
            .setDefault(12345L)
            .help("random seed to make successive runs repeatable.");
            
        parser.addArgument("-t", "--maxTurnsPerGame")
            .type(Integer.class)
            .setDefault(10000)
            .help("the maximum number of turns allowed in a single game");

        parser.addArgument("--hz")
            .type(Integer.class)
            .setDefault(60)
            .help("Frame rate for rendering");

        // On bad arguments or -h this prints usage and exits, so the lines below always see parsed
        // values or their defaults.
        Namespace namespace = parser.parseArgsOrFail(args);

        // pull out the parsed arguments
        int numEpisodes = namespace.get("numEpisodes");
        boolean silent = namespace.get("silent");
        long seed = namespace.get("seed");
        int maxTurnsPerGame = namespace.get("maxTurnsPerGame");
        long maxThinkingTimeInMS = namespace.get("maxThinkingTimeInMS");

        // Half of one frame period, with integer truncation: at the default 60 hz, 1000.0/60 is
        // 16.67, which is cast to 16 and then halved to 8 ms.
        int frameDelayMS = (int)(1000.0 / (int)namespace.get("hz")) / 2;

        //////////////////////////////// END COMMAND LINE ARGUMENT PARSING ///////////////////////////////////

        Random random = new Random(seed);
        // Both agents are created once and reused for every episode, so any state an agent keeps
        // carries over from one game to the next.
        Agent blackAgent = getAgent(namespace.get("blackAgent"), PlayerType.BLACK, maxThinkingTimeInMS);
        Agent whiteAgent = getAgent(namespace.get("whiteAgent"), PlayerType.WHITE, maxThinkingTimeInMS);

        for(int episode = 0; episode < numEpisodes; ++episode)
        {
            // The Random is seeded once and shared, so each episode gets different randomness
            // while a whole run stays repeatable for the same seed.
            Game game = new Game(random, maxTurnsPerGame);
            game.setBlackPlayerAgent(blackAgent);
            game.setWhitePlayerAgent(whiteAgent);

            if(!silent)
            {
                // setup JFrame
                JFrame frame = new JFrame("Othello");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setResizable(false);
                frame.setLocationRelativeTo(null); // Center the window
                // The frame is shown before the panel is added; pack and repaint then size and
                // draw it around the board.
                frame.setVisible(true);

                frame.add(new GamePanel(game));
                frame.pack();
                frame.repaint();
                try
                {
                    TimeUnit.MILLISECONDS.sleep(frameDelayMS);
                } catch (Exception e)
                {
                }

                // play game
                while(!game.isGameOver())
                {
                    frame.repaint();

                    try
                    {
                        // first player's turn
                        if(game.getFrontier(game.getCurrentPlayerType()).size() > 0)
                        {
                            // A move is requested only when the current player has at least one
                            // frontier entry; otherwise the turn is skipped.
                            game.applyMove(game.getCurrentPlayerAgent().makeMove(game.getView()));
                        }
                        // The side switches even when no move was made, which is how a pass is
                        // expressed.
                        game.setCurrentPlayerType(Game.getOtherPlayerType(game.getCurrentPlayerType()));

                        frame.repaint();
                        try
                        {
                            TimeUnit.MILLISECONDS.sleep(frameDelayMS);
                        } catch (Exception e)
                        {
                        }

                        // second player's turn
                        if(game.getFrontier(game.getCurrentPlayerType()).size() > 0)
                        {
                            game.applyMove(game.getCurrentPlayerAgent().makeMove(game.getView()));
                        }
                        game.setCurrentPlayerType(Game.getOtherPlayerType(game.getCurrentPlayerType()));

                        // One turn number covers both players' moves, so maxTurnsPerGame counts
                        // pairs of moves.
                        game.setTurnNumber(game.getTurnNumber() + 1);
                    } catch(Exception e)
                    {
                        // Any exception from an agent or from applying a move ends the whole
                        // program with status 1 rather than just the current game.
                        System.err.print(e);
                        e.printStackTrace();
                        System.exit(1);
                    }                    

                    frame.repaint();
                    try
                    {
                        TimeUnit.MILLISECONDS.sleep(frameDelayMS);
                    } catch (Exception e)
                    {
                    }
                }

                // Releases this episode's window so the next episode opens a fresh one.
                frame.dispose();
            } else
            {
                // Same two-moves-per-iteration logic as the GUI branch, but without repainting or
                // frame delays.
                while(!game.isGameOver())
                {
                    try
                    {
                        // first player's turn
                        if(game.getFrontier(game.getCurrentPlayerType()).size() > 0)
                        {
                            game.applyMove(game.getCurrentPlayerAgent().makeMove(game.getView()));
                        }
                        game.setCurrentPlayerType(Game.getOtherPlayerType(game.getCurrentPlayerType()));

                        // second player's turn
                        if(game.getFrontier(game.getCurrentPlayerType()).size() > 0)
                        {
                            game.applyMove(game.getCurrentPlayerAgent().makeMove(game.getView()));
                        }
                        game.setCurrentPlayerType(Game.getOtherPlayerType(game.getCurrentPlayerType()));

                        game.setTurnNumber(game.getTurnNumber() + 1);
                    } catch(Exception e)
                    {
                        System.err.print(e);
                        e.printStackTrace();
                        System.exit(1);
                    }         
                }
            }

            // Both agents get the final view after every episode, including when the game ended
            // because a player ran out of timeouts.
            game.getBlackPlayerAgent().afterGameEnds(game.getView());
            game.getWhitePlayerAgent().afterGameEnds(game.getView());

            // check the outcome
            boolean blackOutOfTimeouts = game.getNumBlackPlayerTimeoutsBeforeAutoLoss() <= 0;
            boolean whiteOutOfTimeouts = game.getNumWhitePlayerTimeoutsBeforeAutoLoss() <= 0;

            // Black is checked first, so if both sides are out of timeouts White is reported as
            // the winner.
            if(blackOutOfTimeouts)
            {
                System.out.println("[OUTCOME] Main.main: WHITE player wins (BLACK player out of timeouts)");
            } else if(whiteOutOfTimeouts)
            {
                System.out.println("[OUTCOME] Main.main: BLACK player wins (WHITE player out of timeouts)");
            } else
            {
                Map<PlayerType, Integer> counts = game.getCounts();

                // A color with no tiles on the board may be absent from the map; getOrDefault
                // counts it as 0. For example, {BLACK=40} gives 40 to 0.
                int blackCount = counts.getOrDefault(PlayerType.BLACK, 0);
                int whiteCount = counts.getOrDefault(PlayerType.WHITE, 0);

                if(blackCount > whiteCount)
                {
                    System.out.println("[OUTCOME] Main.main: BLACK player wins (" + blackCount + " to " + whiteCount + ")!");
                } else if(blackCount < whiteCount)
                {
                    System.out.println("[OUTCOME] Main.main: WHITE player wins (" + blackCount + " to " + whiteCount + ")!");
                } else
                {
                    System.out.println("[OUTCOME] Main.main: TIE game (" + blackCount + " to " + whiteCount + ")!");
                }
            }
        }

        // Exits explicitly so the process ends even if non-daemon threads, such as Swing's, are
        // still alive.
        System.exit(0);
    }

}

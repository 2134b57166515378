/*
 * Paints a Game's board with Swing. The preferred size is fixed once from the board's dimensions,
 * and each paintComponent call walks every row and column of the live board, filling a green
 * square, outlining it in dark grey, and drawing a black or white disc where the cell holds a
 * piece. The board is read afresh on each paint, so a repaint after a move shows the new position.
 */
package edu.bu.pas.othello.rendering;

import edu.bu.pas.othello.game.Board;
import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws the live board of a Game: the green table, its grid and every piece. Each repaint reads
 * the board as it is at that moment.
 */
public class GamePanel
    extends JPanel
{

    public static final int CELL_SIZE_IN_PIXELS = 60;
    public static final int PIECE_MARGIN_IN_PIXELS = 6;

    private final Game game;

    public GamePanel(Game game)
    {
        this.game = game;
        // Cells times 60 pixels, so an 8 x 8 board asks for 480 by 480.
        this.setPreferredSize(new Dimension(game.getBoard().getNumCols() * CELL_SIZE_IN_PIXELS,
                                            game.getBoard().getNumRows() * CELL_SIZE_IN_PIXELS));
    }

    public final Game getGame()
        { return this.game; }

    @Override
    protected void paintComponent(Graphics g)
    {
        // Lets JPanel clear the background before the cells are drawn over it.
        super.paintComponent(g);
        Board board = this.getGame().getBoard();
        for(int r = 0; r < board.getNumRows(); ++r)
        {
            for(int c = 0; c < board.getNumCols(); ++c)
            {
                int x = c * CELL_SIZE_IN_PIXELS;
                int y = r * CELL_SIZE_IN_PIXELS;
                g.setColor(new Color(0, 120, 0));
                g.fillRect(x, y, CELL_SIZE_IN_PIXELS, CELL_SIZE_IN_PIXELS);
                g.setColor(Color.DARK_GRAY);
                g.drawRect(x, y, CELL_SIZE_IN_PIXELS, CELL_SIZE_IN_PIXELS);

                // Row first, then column; null leaves only the green square.
                PlayerType p = board.getCell(r, c);
                if(p != null)
                {
                    g.setColor(p == PlayerType.BLACK ? Color.BLACK : Color.WHITE);
                    // The disc is inset by the margin on each side: it starts 6 pixels into a
                    // 60-pixel cell and is 48 pixels wide and tall.
                    g.fillOval(x + PIECE_MARGIN_IN_PIXELS, y + PIECE_MARGIN_IN_PIXELS,
                               CELL_SIZE_IN_PIXELS - 2 * PIECE_MARGIN_IN_PIXELS,
                               CELL_SIZE_IN_PIXELS - 2 * PIECE_MARGIN_IN_PIXELS);
                }
            }
        }
    }

}

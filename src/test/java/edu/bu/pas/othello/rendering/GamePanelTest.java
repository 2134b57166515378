/*
 * Paints a GamePanel into an off-screen image at its preferred size and checks the colour at the
 * centre of chosen cells, before and after a move, showing that each paint draws the board as it
 * then stands.
 */
package edu.bu.pas.othello.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.utils.Coordinate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class GamePanelTest
{

    private static Color colourAtCentreOf(BufferedImage image, int row, int col)
    {
        // Samples 30 pixels into a 60-pixel cell, inside the disc and clear of the grid lines; row
        // 3, column 4 is pixel (270, 210).
        int half = GamePanel.CELL_SIZE_IN_PIXELS / 2;
        return new Color(image.getRGB(col * GamePanel.CELL_SIZE_IN_PIXELS + half, row * GamePanel.CELL_SIZE_IN_PIXELS + half));
    }

    private static BufferedImage paint(GamePanel panel)
    {
        Dimension size = panel.getPreferredSize();
        // Gives the panel the size the image is made for, since no layout runs outside a window.
        panel.setSize(size);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();
        return image;
    }

    @Test
    public void paintsTheLiveBoardsPieces()
    {
        Game game = new Game(new Random(0), 60);
        GamePanel panel = new GamePanel(game);

        BufferedImage opening = paint(panel);
        // Row, then column: the opening puts WHITE at row 3, column 3.
        assertEquals(Color.WHITE, colourAtCentreOf(opening, 3, 3));
        assertEquals(Color.BLACK, colourAtCentreOf(opening, 3, 4));
        assertEquals(Color.BLACK, colourAtCentreOf(opening, 4, 3));
        assertEquals(Color.WHITE, colourAtCentreOf(opening, 4, 4));

        // BLACK plays above the top-left centre piece and flips it
        game.applyMove(new Coordinate(3, 2));
        // The same panel is painted again with no other call, so the new colours come from the
        // live board.
        BufferedImage afterMove = paint(panel);
        assertEquals(Color.BLACK, colourAtCentreOf(afterMove, 2, 3));
        assertEquals(Color.BLACK, colourAtCentreOf(afterMove, 3, 3));
    }

}

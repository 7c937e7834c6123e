/*
 * Calls the game's helper methods directly, without pressing keys: text wrapping, drawing a text
 * that fits one page, parsing the saved score table, sorting, random ranges and the rectangle
 * overlap test. Phone is used only to start the game. The tests write into the shared game's table
 * and read its fields right after each call.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, on one running game.
 */
public class RulesTest
{
    static EscapeToEngland game;

    @BeforeClass
    public static void start()
    {
        game = new Phone().game;
    }

    /**
     * wrapText fills the vector with the end offset of each line, and consecutive ends cut the
     * text into lines; for example, ends 5, 15 and 19 for "one# two three four" give "one# ", "two
     * three " and "four".
     */
    private static String[] lines(String text, int width)
    {
        Vector ends = new Vector();
        game.wrapText(text, ends, width);
        String[] lines = new String[ends.size()];
        int start = 0;
        for (int i = 0; i < lines.length; i++)
        {
            int end = ((Integer) ends.elementAt(i)).intValue();
            lines[i] = text.substring(start, end);
            start = end;
        }
        return lines;
    }

    @Test
    public void wrappingBreaksAtHashesThenSpacesThenCutsLongWords()
    {
        // A hash ends its line even with room left, and each break keeps the trailing space on the
        // line before it.
        assertArrayEquals(new String[] {"one# ", "two three ", "four"}, lines("one# two three four", 10));
        // A word with no break point is cut into pieces of 11 characters at width 10.
        assertArrayEquals(new String[] {"abcdefghijk", "lmnopqrstuv", "w"}, lines("abcdefghijklmnopqrstuvw", 10));
    }

    @Test
    public void aTextThatFitsOnePageIsDrawnWholeWithoutScrolling()
    {
        Vector ends = new Vector();
        ends.addElement(new Integer(4));
        ends.addElement(new Integer(8));
        ends.addElement(new Integer(13));
        Graphics graphics = Image.createImage(176, 208).getGraphics();
        // Three line ends within one page make drawTextPages return 1, the value for a text that
        // fits one page.
        assertEquals(1, MenuPainter.drawTextPages(graphics, ends, "one two three", 176, 208, 5, 112, (byte) 16, 85, 75, 0, 5));
    }

    @Test
    public void aDamagedSavedTableKeepsWhatParsedAndTheDefaultsAfterIt()
    {
        String[] names = (String[]) game.playerNames.clone();
        int[] scores = (int[]) game.playerScores.clone();
        // A null string leaves the table as it was.
        game.loadSettings(null);
        assertArrayEquals(names, game.playerNames);
        assertArrayEquals(scores, game.playerScores);

        // "oops" where a score should be stops the parse: Zed and 500 are taken, while the second
        // score and every later entry keep their defaults.
        game.loadSettings("Zed@500/Yan*oops~Xi^300(Wu)200!Vo#100%Ul&50");
        assertEquals("Zed", game.playerNames[0]);
        assertEquals(500, game.playerScores[0]);
        assertEquals(scores[1], game.playerScores[1]);
        for (int i = 2; i < 6; i++)
        {
            assertEquals(names[i], game.playerNames[i]);
            assertEquals(scores[i], game.playerScores[i]);
        }
    }

    @Test
    public void scoresSortHighestFirstKeepingTiesInOrderWithTheirNames()
    {
        game.playerNames = new String[] {"a", "b", "c", "d", "e", "f"};
        game.playerScores = new int[] {10, 30, 20, 30, 5, 40};
        game.sortScores();
        // Ties keep their order (b before d at 30), and names move with their scores.
        assertArrayEquals(new String[] {"f", "b", "d", "c", "a", "e"}, game.playerNames);
        assertArrayEquals(new int[] {40, 30, 30, 20, 10, 5}, game.playerScores);
    }

    @Test
    public void randomDrawsStayWithinEveryRangeTheGameAsksFor()
    {
        // Each range is one the test treats as asked for by the game; ranges of 7 or fewer values
        // must also produce every value within 2000 draws.
        int[][] ranges = {{0, 30}, {-250, -50}, {4, 6}, {1, 3}, {-150, -100}, {-3, -1}, {0, 1}, {0, 6}, {2, 3}, {-200, 10}};
        for (int r = 0; r < ranges.length; r++)
        {
            boolean[] seen = new boolean[ranges[r][1] - ranges[r][0] + 1];
            for (int i = 0; i < 2000; i++)
            {
                int value = game.randomInRange(ranges[r][0], ranges[r][1]);
                assertTrue(value + " in " + ranges[r][0] + ".." + ranges[r][1], value >= ranges[r][0] && value <= ranges[r][1]);
                seen[value - ranges[r][0]] = true;
            }
            if (seen.length <= 7)
                for (int i = 0; i < seen.length; i++)
                    assertTrue("draws " + (ranges[r][0] + i), seen[i]);
        }
        // A range of one value returns that value.
        assertEquals(5, game.randomInRange(5, 5));
    }

    @Test
    public void rectanglesThatTouchOverlap()
    {
        // Rectangles that touch at the corner (10, 10) count as overlapping in either argument
        // order, while a gap at x 11 or y 11 does not.
        assertTrue(game.intersects(0, 0, 10, 10, 10, 10, 5, 5));
        assertTrue(game.intersects(10, 10, 5, 5, 0, 0, 10, 10));
        assertFalse(game.intersects(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(game.intersects(0, 0, 10, 10, 0, 11, 5, 5));
    }
}

/*
 * Walks the main menu and the screens it opens: the selection wrap, the Story, Controls and About
 * text screens with their paging, the status bar screen and the sound toggle. A @Before check
 * makes every test start on the main menu at item 1, and each test returns there because all of
 * them share one game. pageThrough follows the paging through menuResult and scrollOffset as the
 * game sets them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu and the screens it opens, on one running game; each test starts and ends on the
 * main menu.
 */
public class MenuTest
{
    static Phone phone;
    static EscapeToEngland game;

    @BeforeClass
    public static void start()
    {
        phone = new Phone();
        game = phone.game;
        phone.toMainMenu();
    }

    @Before
    public void onTheMainMenu()
    {
        assertEquals(2, game.state);
        // Pressing DOWN until item 1 is selected relies on the selection wrapping at the end of
        // the list.
        while (game.selectedIndex != 1)
            phone.press(Phone.DOWN);
    }

    @Test
    public void upAndDownMoveTheSelectionAndWrapAndFireOpensTheItem()
    {
        phone.press(Phone.UP);
        // UP from item 1 wraps to 9, the last item.
        assertEquals(9, game.selectedIndex);
        phone.press(Phone.UP);
        assertEquals(8, game.selectedIndex);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        assertEquals(1, game.selectedIndex);
        phone.press(Phone.DOWN);
        assertEquals(2, game.selectedIndex);
        phone.press(Phone.FIRE);
        phone.waitForState(3);
        phone.press(Phone.FIRE);
        phone.waitForState(2);
    }

    /** Pages the open text down to its end and back up to its start; returns the pages seen. */
    private int pageThrough()
    {
        phone.ticks(2);
        // The checks here and in the About test expect menuResult 2 at the top of a text of
        // several pages, 8 on its last page and 1 for a text that fits one page.
        assertEquals("the text starts at its top", 2, game.menuResult);
        int pages = 1;
        while (game.menuResult != 8)
        {
            phone.press(Phone.DOWN);
            phone.ticks(2);
            pages++;
            // Ten pages is a cap so that a DOWN that never reaches the end fails instead of
            // looping forever.
            assertTrue("the text ends", pages < 10);
        }
        int end = game.scrollOffset;
        phone.press(Phone.DOWN);
        phone.ticks(2);
        assertEquals("DOWN stops at the end", end, game.scrollOffset);
        // Pressing UP one time fewer than the number of pages must bring the text back to offset
        // 0.
        for (int i = 1; i < pages; i++)
        {
            phone.press(Phone.UP);
            phone.ticks(2);
        }
        assertEquals(0, game.scrollOffset);
        assertEquals(2, game.menuResult);
        phone.press(Phone.UP);
        phone.ticks(2);
        assertEquals("UP stops at the start", 0, game.scrollOffset);
        return pages;
    }

    @Test
    public void storyAndControlsPageDownAndUpAndReturnOnFireOrBack()
    {
        phone.choose(2);
        phone.waitForState(3);
        // The expected page count is the story's line count divided by itemsPerPage, rounded up;
        // for example, 23 lines at 5 per page gives (23 + 4) / 5 = 5.
        assertEquals((game.storyLines.size() + game.itemsPerPage - 1) / game.itemsPerPage, pageThrough());
        phone.press(Phone.FIRE);
        phone.waitForState(2);

        phone.choose(3);
        phone.waitForState(4);
        assertTrue(pageThrough() > 1);
        // Controls is left with LEFT_SOFT rather than FIRE, so both ways back are covered.
        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(2);
    }

    @Test
    public void aboutFitsOnePageAndDoesNotScroll()
    {
        phone.choose(8);
        phone.waitForState(7);
        phone.ticks(2);
        // menuResult 1 marks a one-page text, and DOWN then leaves scrollOffset at 0.
        assertEquals(1, game.menuResult);
        phone.press(Phone.DOWN);
        phone.ticks(2);
        assertEquals(0, game.scrollOffset);
        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(2);
    }

    @Test
    public void statusBarScreenAndBack()
    {
        phone.choose(4);
        phone.waitForState(18);
        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(2);
    }

    @Test
    public void soundItemTurnsSoundOffAndOnWithTheRowImage()
    {
        // The point x 110, y 98 + 13 is where the test expects the sound row image; the colour
        // there is compared with each image's top-left pixel.
        int soundRowX = 110, soundRowY = 98 + 13;
        phone.choose(5);
        // Choosing item 5 turns the sound off and stays on the main menu, and FIRE on the same
        // item turns it back on.
        phone.waitFor("sound off", () -> !EscapeToEngland.soundPlayer.soundEnabled);
        phone.ticks(2);
        assertEquals(2, game.state);
        assertEquals(Phone.colourOf(EscapeToEngland.soundOffImage), phone.colourAt(soundRowX, soundRowY));
        phone.press(Phone.FIRE);
        phone.waitFor("sound on", () -> EscapeToEngland.soundPlayer.soundEnabled);
        phone.ticks(2);
        assertEquals(Phone.colourOf(EscapeToEngland.soundOnImage), phone.colourAt(soundRowX, soundRowY));
    }
}

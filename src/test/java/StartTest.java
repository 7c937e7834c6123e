/*
 * Launches the game on a Phone and checks that it goes from state 0 to state 1, plays the intro
 * clip, stays in state 1 until FIRE, then shows the menu canvas in state 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashThenIntroWithItsClipThenFireShowsTheMainMenu()
    {
        Phone phone = new Phone();
        EscapeToEngland game = phone.game;
        assertEquals(0, game.state);
        phone.waitForState(1);
        phone.ticks(2);
        assertEquals("/intro.amr", EscapeToEngland.lastSound);
        phone.ticks(3);
        assertEquals("the intro waits for FIRE", 1, game.state);
        phone.press(Phone.FIRE);
        phone.waitForState(2);
        assertEquals(game.menuCanvas, phone.current());
        assertEquals(1, game.selectedIndex);
    }
}

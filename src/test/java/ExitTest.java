/*
 * Checks the main menu's Exit item: UP from the first item wraps to the last, and FIRE on it makes
 * the emulator stop reporting this game as its current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitLeavesTheMidlet()
    {
        final Phone phone = new Phone();
        phone.toMainMenu();
        phone.press(Phone.UP);
        // selectedIndex counts from 1 and menuItems from 0, hence the minus one.
        assertEquals("Exit is the last item", "Exit", phone.game.menuItems[phone.game.selectedIndex - 1]);
        phone.press(Phone.FIRE);
        phone.waitFor("the MIDlet to leave", () -> MIDletBridge.getCurrentMIDlet() != phone.game);
        assertEquals(8, phone.game.state);
    }
}

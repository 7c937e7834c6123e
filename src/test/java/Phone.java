import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the game in headless MicroEmulator and works it as a player would: keys of the default
 * device, commands of the current screen, and a look at what a canvas draws.
 */
class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final EscapeToEngland game;

    Phone(String... extraArguments)
    {
        String[] arguments = new String[extraArguments.length + 5];
        arguments[0] = "--rms";
        arguments[1] = "memory";
        arguments[2] = "--appclassloader";
        arguments[3] = "system";
        System.arraycopy(extraArguments, 0, arguments, 4, extraArguments.length);
        arguments[arguments.length - 1] = "EscapeToEngland";
        Headless.main(arguments);
        game = (EscapeToEngland) MIDletBridge.getCurrentMIDlet();
    }

    DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    Displayable current()
    {
        return display().getCurrent();
    }

    /** Waits until the events queued so far, key presses among them, have been handled. */
    void settle()
    {
        final boolean[] done = new boolean[1];
        game.display.callSerially(new Runnable()
        {
            public void run()
            {
                done[0] = true;
            }
        });
        waitFor("queued events", () -> done[0]);
    }

    void press(int key)
    {
        hold(key);
        release(key);
    }

    void hold(int key)
    {
        display().keyPressed(key);
        settle();
    }

    void release(int key)
    {
        display().keyReleased(key);
        settle();
    }

    interface Condition
    {
        boolean holds();
    }

    void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            pause(20);
        }
    }

    void waitForState(final int state)
    {
        waitFor("state " + state, () -> game.state == state);
    }

    /** Chooses the current screen's command with the given label, as its soft key would. */
    void command(String label)
    {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++)
        {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label))
            {
                display().commandAction(command, current());
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Waits for the given number of timer ticks to pass. */
    void ticks(int count)
    {
        int start = game.frameCounter;
        waitFor(count + " ticks", () -> (game.frameCounter - start + 1001) % 1001 >= count);
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Paints the current canvas into an off-screen image and returns the colour at (x, y). */
    int colourAt(int x, int y)
    {
        Image image = Image.createImage(176, 208);
        Graphics graphics = image.getGraphics();
        display().paint(graphics);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    /** The colour of an image's top-left pixel. */
    static int colourOf(Image image)
    {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    /** From the splash, through the intro, to the main menu. */
    void toMainMenu()
    {
        waitForState(1);
        waitFor("intro drawn", () -> game.subState == 5);
        press(FIRE);
        waitForState(2);
    }

    /**
     * Starts a fresh run from the main menu, or from a run through its pause menu's New Game, and
     * waits through the loading screen until the first shooter is aiming.
     */
    void newRun()
    {
        if (game.state == 10)
        {
            press(LEFT_SOFT);
            waitForState(9);
            while (game.selectedIndex != 2)
                press(DOWN);
            press(FIRE);
        }
        else
        {
            if (game.state == 11)
                toMenuAfterGameOver();
            choose(1);
        }
        waitForState(13);
        waitForState(10);
        waitFor("the shooter to aim", () -> game.gunFrame1 > 0 && game.gunFrame1 < 5);
    }

    /** From the game-over screen, FIRE twice reaches the submit prompt. */
    void toSubmitPrompt()
    {
        press(FIRE);
        waitForState(20);
        press(FIRE);
        waitForState(14);
    }

    /** From the game-over screen, past the submit prompt with "No", to the main menu. */
    void toMenuAfterGameOver()
    {
        toSubmitPrompt();
        press(RIGHT_SOFT);
        waitForState(2);
    }

    /** Pauses or resumes play with the right soft key. */
    void togglePause()
    {
        final boolean paused = game.paused;
        press(RIGHT_SOFT);
        waitFor("pause toggled", () -> game.paused != paused);
    }

    /**
     * While paused: every enemy waits out of range at x -200 with no speed, and the next speed
     * change is 9 frames away, so nothing attacks or comes near the aim.
     */
    void calm()
    {
        for (int i = 0; i < 11; i++)
        {
            game.enemyPositions[i][0] = -200;
            game.enemyPositions[i][2] = 0;
            game.enemyPositions[i][4] = 0;
            game.enemyPositions[i][6] = 1;
            game.enemyStates[i][1] = 0;
        }
        game.tickCounter = 1;
    }

    /** Chooses main-menu item n (1-based) from the menu, as the player would with DOWN and FIRE. */
    void choose(int item)
    {
        for (int i = 0; game.selectedIndex != item; i++)
        {
            if (i > 9)
                throw new AssertionError("no menu item " + item + " in state " + game.state);
            press(DOWN);
        }
        press(FIRE);
    }
}

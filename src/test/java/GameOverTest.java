/*
 * Drives a run to its end and through what follows. An eleventh escape or a reached distance ends
 * the run, and the game-over screens lead to a submit prompt whose name form decides whether the
 * score enters the saved Top Score table. Every test shares one game opened once, so each one
 * starts its run with newRun from whatever state the last test left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ends of a run and what follows them, on one running game.
 */
public class GameOverTest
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

    /** Plays a run that ends with the given number of kills when an eleventh enemy escapes past x 500. */
    private void playToEscape(int kills)
    {
        phone.newRun();
        phone.togglePause();
        phone.calm();
        game.enemiesKilled = kills;
        game.escapedCount = 10;
        // With ten escaped already, enemy 0 at x 497 moving at speed 5 crosses x 500 on its next
        // move and makes the eleventh escape.
        game.enemyPositions[0][0] = 497;
        game.enemyPositions[0][2] = 5;
        phone.togglePause();
        phone.waitForState(11);
        assertEquals("the eleventh escape", 11, game.escapedCount);
        assertEquals(0, game.enemyPositions[0][6]);
        assertEquals(2, game.endType);
    }

    @Test
    public void aScoreThatBeatsTheTableIsSavedUnderANameAndALowOneIsNot()
    {
        playToEscape(150);
        phone.toSubmitPrompt();
        // With the kills set to 150 and nothing else scored, the final score equals the kill
        // count.
        assertEquals(150, game.finalScore);
        // For a score that beats the table, RIGHT_SOFT opens the name form; for the low score
        // below, the same key goes straight back to the main menu.
        phone.press(Phone.RIGHT_SOFT);
        phone.waitFor("the name form", () -> phone.current() == game.nameForm);
        phone.command("OK");
        // Two ticks give the game time to leave the form if it would, so staying on it shows the
        // empty name was refused.
        phone.ticks(2);
        assertEquals("an empty name is refused", game.nameForm, phone.current());

        game.nameField.setString("Zed");
        phone.command("OK");
        phone.waitForState(2);
        assertEquals(game.menuCanvas, phone.current());
        // The new 150 heads the saved string, and the string still holds six names and scores.
        assertEquals("Zed@150/Ace*100~Blaze^80(Dash)70!Comet#60%Echo&40", GameSettings.load());

        String saved = GameSettings.load();
        playToEscape(0);
        phone.toSubmitPrompt();
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForState(2);
        assertEquals(game.menuCanvas, phone.current());
        assertEquals("a low score is not saved", saved, GameSettings.load());
    }

    @Test
    public void distanceEndsTheRunWithSoFarSoGood()
    {
        phone.newRun();
        int distance = game.distanceTicks;
        phone.ticks(12);
        assertTrue("distanceTicks rises in play", game.distanceTicks > distance);

        phone.togglePause();
        phone.calm();
        // Speed 60 with distance 409 puts the 410 mark one step away once play resumes.
        game.boatSpeed = 60;
        game.distanceTicks = 409;
        phone.togglePause();
        phone.waitFor("distance 410", () -> game.distanceTicks >= 410);
        phone.togglePause();
        // Reaching 410 sets speed level 7 and sends every one of the eleven enemies back at speed
        // -5, while play (state 10) goes on.
        assertEquals(7, game.speedLevel);
        for (int i = 0; i < 11; i++)
            assertEquals("the enemies fall back", -5, game.enemyPositions[i][2]);
        assertEquals(10, game.state);

        // Distance 420 ends the run with endType 3 once the game is resumed and the next tick sees
        // it.
        game.distanceTicks = 420;
        phone.togglePause();
        phone.waitForState(11);
        assertEquals(3, game.endType);
        phone.toSubmitPrompt();
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForState(2);
    }
}

/*
 * Saves a score table while a Phone runs on the file record store, then restarts on a second Phone
 * and checks that menu entry 6 reaches state 5 with all six saved names and scores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TopScoreTest
{
    @Test
    public void topScoreShowsTheFiveBestOfTheTableSavedBeforeARestart() throws Exception
    {
        File home = Files.createTempDirectory("rms").toFile();
        // Both Phones are built after user.home points at a fresh temporary directory, so they
        // share one home that starts empty.
        System.setProperty("user.home", home.getPath());
        Phone first = new Phone("--rms", "file");
        first.toMainMenu();
        GameSettings.save("Zed@500/Yan*400~Xi^300(Wu)200!Vo#100%Ul&50");

        Phone phone = new Phone("--rms", "file");
        phone.toMainMenu();
        phone.choose(6);
        phone.waitForState(5);
        EscapeToEngland game = phone.game;
        assertArrayEquals(new String[] {"Zed", "Yan", "Xi", "Wu", "Vo", "Ul"}, game.playerNames);
        assertArrayEquals(new int[] {500, 400, 300, 200, 100, 50}, game.playerScores);
        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(2);
    }
}

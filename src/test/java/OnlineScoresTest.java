/*
 * Runs the Hall of Fame and score submission against a local HTTP score server on port 8765, which
 * the game reaches through the descriptor passed to Phone. The tests add and read scores with
 * plain GET requests to the same SubmitScore.asp and ShowScore.asp paths, and read the game's
 * forms by joining the texts of their StringItems. A test starts the server only when it wants
 * one, and @After stops it, so a send made while none runs fails to connect. All tests share one
 * game and its saved table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The Hall of Fame and score submission against the stand-in score server, which the local
 * descriptor points the game at.
 */
public class OnlineScoresTest
{
    static final int PORT = 8765;
    static final String SERVER = "http://127.0.0.1:" + PORT + "/wapsite/";

    static Phone phone;
    static EscapeToEngland game;
    /**
     * An instance field, so each test has its own handle; null means no server runs.
     */
    HttpServer server;

    @BeforeClass
    public static void start()
    {
        phone = new Phone("--propertiesjad", "stubs/EscapeToEngland-local.jad");
        game = phone.game;
        phone.toMainMenu();
    }

    @After
    public void stopServer()
    {
        if (server != null)
            server.stop(0);
        // Clearing the field lets stopServer run inside a test and again from @After without
        // stopping the same server twice.
        server = null;
    }

    private void startServer() throws Exception
    {
        server = ScoreServer.start(PORT);
    }

    private static String get(String path) throws Exception
    {
        InputStream in = new URL(SERVER + path).openStream();
        try
        {
            // The \\A delimiter makes the whole body one token; an empty body has no token and
            // gives an empty string.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
        finally
        {
            in.close();
        }
    }

    private static String text(Form form)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++)
            text.append(((StringItem) form.get(i)).getText());
        return text.toString();
    }

    private void waitForText(final Form form, final String part)
    {
        phone.waitFor("\"" + part + "\" on " + form.getTitle(), () -> text(form).indexOf(part) >= 0);
    }

    /** Opens the online list from the Hall of Fame screen and returns its text once loaded. */
    private String hallOfFame(String expected)
    {
        // Item 7 leads to state 6, whose LEFT_SOFT opens the online list on scoresForm in state
        // 16.
        phone.choose(7);
        phone.waitForState(6);
        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(16);
        Form form = game.scoresForm;
        assertEquals(form, phone.current());
        assertEquals("Hall of fame", form.getTitle());
        // The wait message comes first and is then replaced by the result, so the two are awaited
        // in turn.
        waitForText(form, "Please wait while retrieving online scores...");
        waitForText(form, expected);
        String text = text(form);
        phone.command("Back");
        phone.waitForState(2);
        assertEquals(game.menuCanvas, phone.current());
        return text;
    }

    @Test
    public void hallOfFameListsTheServersBestScoresInOrder() throws Exception
    {
        startServer();
        get("SubmitScore.asp?game=OtherGame&name=Cy&score=9000&series=80");
        String expected = "Top 10 scores\n";
        for (int i = 1; i <= 12; i++)
        {
            get("SubmitScore.asp?game=EscapeToEngland&name=P" + i + "&score=" + (i * 100) + "&series=80");
            if (i <= 10)
                expected += i + ". P" + (13 - i) + " - " + (13 - i) * 100 + "\n";
        }
        // Waiting for "P3 " with its space waits for the tenth and last line.
        assertEquals("the ten best, highest first", expected, hallOfFame("P3 "));

        stopServer();
        // With the server stopped, the same screen shows nothing but the failure message.
        assertEquals("Couldn't retrieve data from the server.", hallOfFame("Couldn't"));
    }

    /** Ends a run with the given kills, says "Yes" on the submit prompt and enters a name. */
    private Form submitPrompt(int kills, String name)
    {
        phone.newRun();
        phone.togglePause();
        phone.calm();
        game.enemiesKilled = kills;
        // With eleven escaped already, the run ends once play resumes.
        game.escapedCount = 11;
        phone.togglePause();
        phone.toSubmitPrompt();
        // LEFT_SOFT is "Yes" on the submit prompt and opens the name form.
        phone.press(Phone.LEFT_SOFT);
        phone.waitFor("the name form", () -> phone.current() == game.nameForm);
        game.nameField.setString(name);
        phone.command("OK");
        phone.waitForState(15);
        Form form = game.submitForm;
        assertEquals(form, phone.current());
        assertEquals("Submit Points", form.getTitle());
        assertEquals("Name " + name + "\nScore " + kills + "\n", text(form));
        assertTrue("the score is kept on the phone too", GameSettings.load().indexOf(name) >= 0);
        return form;
    }

    @Test
    public void aSubmittedScoreReachesTheServerOnceAndTheHallOfFame() throws Exception
    {
        startServer();
        // The name has an accented letter and a space to test how they are sent; the two OK
        // commands take the form through the send and back to the main menu.
        submitPrompt(7, "Zoé Li");
        phone.command("OK");
        phone.command("OK");
        phone.waitForState(2);
        phone.waitFor("the main menu", () -> phone.current() == game.menuCanvas);
        // The response carries the space as an underscore and keeps the é, with name and score
        // joined by two tildes.
        assertEquals("Zoé_Li~~7", get("ShowScore.asp?game=EscapeToEngland&top=10&series=60"));
        // An index above 0 puts the entry first, just after the heading line.
        assertTrue(hallOfFame("_Li - 7").indexOf("1. Zo") > 0);
    }

    @Test
    public void aSendThatCantReachTheServerFailsAndTryAgainSendsIt() throws Exception
    {
        Form form = submitPrompt(9, "Ty");
        // With no server running the send fails, and the form stays open in state 15 so that Try
        // Again can send again.
        phone.command("OK");
        waitForText(form, "Connection Failed");
        assertEquals(15, game.state);
        startServer();
        phone.command("Try Again");
        phone.waitForState(2);
        phone.waitFor("the main menu", () -> phone.current() == game.menuCanvas);
        assertEquals("Ty~~9", get("ShowScore.asp?game=EscapeToEngland&top=10&series=60"));
    }

    @Test
    public void cancelOnSubmitPointsSendsNothing() throws Exception
    {
        startServer();
        submitPrompt(8, "Lu");
        phone.command("Cancel");
        phone.waitForState(2);
        assertEquals(game.menuCanvas, phone.current());
        // Twelve ticks leave time for any late send to arrive, yet the server still lists nothing.
        phone.ticks(12);
        assertEquals("", get("ShowScore.asp?game=EscapeToEngland&top=10&series=60"));
    }
}

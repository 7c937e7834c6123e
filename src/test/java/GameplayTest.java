/*
 * Plays single runs through the Phone driver and checks the shooters' aim, fire, ammunition and
 * hand-over, enemy attacks, the pilot's boost and pausing. Each test reaches play (state 10) with
 * newRun. Where a test needs a set position it pauses, clears the enemies with calm, writes the
 * game's fields directly and resumes, so the timer never runs between those writes. All tests
 * share one game, so a test that needs the main menu first brings the game there from wherever it
 * stands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Play, on one running game: each test starts a fresh run the way a player does.
 */
public class GameplayTest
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

    @Test
    public void start2playShowsTheLoadingScreenThenPlaysAFreshRun()
    {
        // The shared game may be on the game-over screen, in a run or already on the main menu;
        // from a run, the third item of the pause menu leads back to state 2.
        if (game.state == 11)
            phone.toMenuAfterGameOver();
        else if (game.state != 2)
        {
            phone.press(Phone.LEFT_SOFT);
            phone.waitForState(9);
            phone.choose(3);
            phone.waitForState(2);
        }
        // Kills and a low health set before starting show that the fresh run resets them to 0 and
        // 10.
        game.enemiesKilled = 5;
        game.health1 = 3;
        phone.choose(1);
        phone.waitForState(13);
        // The loading screen (state 13) is drawn on the menu canvas, so the switch to the game
        // canvas is awaited on its own after state 10.
        assertEquals(game.menuCanvas, phone.current());
        phone.waitForState(10);
        phone.waitFor("the game canvas", () -> phone.current() == game.gameCanvas);
        assertEquals(0, game.enemiesKilled);
        assertEquals(10, game.health1);
        assertEquals(10, game.health2);
        assertEquals(1, game.gameMode);
        int tick = game.tickCounter;
        phone.ticks(3);
        assertNotEquals("the run goes on", tick, game.tickCounter);
    }

    /** Holds two arrows until the aim reaches its bounds, and holds on to see it stay there. */
    private void aimAgainstTheEdge(int horizontal, int vertical, final int x, final int y)
    {
        phone.hold(horizontal);
        phone.hold(vertical);
        phone.waitFor("the aim at " + x + ", " + y, () -> game.aimX == x && game.aimY == y);
        // Three more ticks with the keys still held show that the aim stays clamped at the bound,
        // not just passing through it.
        phone.ticks(3);
        assertEquals(x, game.aimX);
        assertEquals(y, game.aimY);
        phone.release(horizontal);
        phone.release(vertical);
    }

    @Test
    public void shooterAimsWithinBoundsAndFireSpendsARoundThatHitsOrSplashes()
    {
        phone.newRun();
        // The aim is bounded to x 5..150 and y 100..170.
        aimAgainstTheEdge(Phone.RIGHT, Phone.DOWN, 150, 170);
        aimAgainstTheEdge(Phone.LEFT, Phone.UP, 5, 100);

        // A hit: an enemy stands where the aim is.
        phone.togglePause();
        phone.calm();
        game.aimX = 60;
        game.aimY = 150;
        // The offsets of 37 and 5 from the aim are what make the shot count as a hit on enemy 3.
        game.enemyPositions[3][0] = game.aimX - 37;
        game.enemyPositions[3][1] = game.aimY - 5;
        phone.togglePause();
        phone.press(Phone.FIRE);
        // The round is spent as soon as the press is handled, 6 down to 5; the kill follows some
        // ticks later.
        assertEquals(5, game.ammoGun1);
        phone.waitFor("the hit", () -> game.enemiesKilled == 1);
        // Entry 6 goes to 0 once the enemy is out of play; calm sets it to 1 for every enemy.
        assertEquals(0, game.enemyPositions[3][6]);
        assertEquals("/shooting.wav", EscapeToEngland.lastSound);

        // A miss: the shot lands in the water and splashes, even on the wreck of the hit enemy
        // as it drifts away.
        phone.togglePause();
        phone.calm();
        // The wreck is put back under the aim with entry 6 still 0, so the dead enemy must not
        // take the shot.
        game.enemyPositions[3][0] = game.aimX - 37;
        game.enemyPositions[3][6] = 0;
        phone.togglePause();
        phone.press(Phone.FIRE);
        assertEquals(4, game.ammoGun1);
        phone.waitFor("the splash", () -> game.splashActive == 1);
        phone.waitFor("the splash to end", () -> game.splashActive == 0);
        // Still one kill, since the second round only splashed.
        assertEquals(1, game.enemiesKilled);
    }

    @Test
    public void anEmptyGunHandsOverToTheOtherShooterWhoReloads()
    {
        phone.newRun();
        phone.togglePause();
        phone.calm();
        // With one round in gun 1 and none in gun 2, firing empties gun 1, control passes to gun
        // 2, and that gun reloads to 6.
        game.ammoGun1 = 1;
        game.ammoGun2 = 0;
        phone.togglePause();
        phone.press(Phone.FIRE);
        assertEquals(0, game.ammoGun1);
        phone.waitFor("the other shooter", () -> game.activeGun == 2);
        phone.waitFor("the reload", () -> game.ammoGun2 == 6 && game.gunFrame2 == 1);
        assertEquals(2, game.activeGun);
    }

    @Test
    public void anEnemyAttackWoundsTheActiveShooterAndBothWoundedEndTheRun()
    {
        phone.newRun();
        phone.togglePause();
        phone.calm();
        // Enemy 0 is moved into range at x 50 with enemyStates entry 1 at -9, from which the
        // attack follows after a warning longer than five ticks.
        game.enemyPositions[0][0] = 50;
        game.enemyStates[0][1] = -9;
        phone.togglePause();
        phone.ticks(5);
        assertEquals("the warning comes first", 10, game.health1);
        phone.waitFor("the shot", () -> game.health1 == 9);
        assertEquals(10, game.health2);
        // A gunFrame1 of 10 or more shows that shooter 1 was hit.
        assertTrue("the wounded flash", game.gunFrame1 >= 10);

        phone.togglePause();
        phone.calm();
        // With shooter 2 already down and shooter 1 one wound from it, the next attack ends the
        // run with endType 1, and the game-over screen is drawn on the menu canvas.
        game.health1 = 1;
        game.health2 = 0;
        game.enemyStates[0][1] = -9;
        phone.togglePause();
        phone.waitForState(11);
        assertEquals(1, game.endType);
        assertEquals(game.menuCanvas, phone.current());
    }

    @Test
    public void pilotViewRaisesTheSpeedWhenTheMeterIsUp()
    {
        phone.newRun();
        // Key '0' switches between the shooter view (mode 1) and the pilot view (mode 2).
        phone.press('0');
        assertEquals(2, game.gameMode);
        int speed = game.boatSpeed;
        // FIRE gives a boost only once the power meter has filled to 80.
        phone.waitFor("the meter full", () -> game.powerMeter == 80);
        phone.press(Phone.FIRE);
        assertEquals(1, game.boostActive);
        assertTrue("the boat goes faster", game.boatSpeed > speed);
        phone.waitFor("the boost under way", () -> game.boostFrame > 1);
        speed = game.boatSpeed;
        // A second FIRE while the boost runs must not raise the speed again.
        phone.press(Phone.FIRE);
        assertTrue("no second boost before the first ends", game.boatSpeed <= speed);
        phone.waitFor("the boost to end", () -> game.boostActive == 0);
        phone.press('0');
        assertEquals(1, game.gameMode);
    }

    @Test
    public void pauseAndThePauseMenuContinueOrLeaveTheRun() throws Exception
    {
        phone.newRun();
        phone.togglePause();
        // tickCounter standing still is how the test sees that play has stopped.
        int tick = game.tickCounter;
        phone.ticks(3);
        assertEquals("nothing moves while paused", tick, game.tickCounter);
        phone.togglePause();
        phone.ticks(3);
        assertNotEquals(tick, game.tickCounter);

        game.enemiesKilled = 4;
        // A pause and resume from the platform, unlike the soft-key pause, must leave the run in
        // play with its kills.
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        phone.ticks(3);
        assertEquals("the platform's resume keeps the run", 10, game.state);
        assertEquals(4, game.enemiesKilled);

        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(9);
        assertEquals(game.menuCanvas, phone.current());
        // In the pause menu, UP from item 1 wraps to item 3; DOWN brings it back to item 1,
        // Continue.
        phone.press(Phone.UP);
        assertEquals(3, game.selectedIndex);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitForState(10);
        assertEquals("Continue keeps the run", 4, game.enemiesKilled);

        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(9);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.waitForState(2);
        phone.ticks(2);
        // After a run is left for the main menu, its first item reads Continue2play and resumes
        // that run.
        assertEquals("Continue2play", game.menuItems[0]);
        phone.press(Phone.FIRE);
        phone.waitForState(10);
        assertEquals("Continue2play keeps the run", 4, game.enemiesKilled);

        phone.press(Phone.LEFT_SOFT);
        phone.waitForState(9);
        // Item 2 of the pause menu, New Game, clears the kills while the loading screen shows.
        phone.choose(2);
        phone.waitForState(13);
        assertEquals("New Game starts afresh", 0, game.enemiesKilled);
        phone.waitForState(10);
    }
}

/*
 * Runs a two-view boat shooting game as a MIDlet, with menu screens, a local top-score table and
 * online score upload and listing over HTTP. A single timer, scheduled by startApp, fires every
 * 100 ms and passes the tick to the menu canvas, the game canvas or one of the score forms, chosen
 * by the shared state number. The game canvas calls updateGame from its own paint, so game logic
 * and drawing advance one step per repaint and both stop while paused. Enemies, shooters, boat
 * speed and menu flow live in fields of the outer class that the canvases and forms share. The top
 * six names and scores sit in parallel arrays, are saved as one separator-delimited string through
 * GameSettings and are read back by loadSettings at start.
 */
import com.mobile2win.j2me.sound.SoundPlayer;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * As a MIDlet it is constructed by the platform and then started through startApp. All game and
 * menu state lives in instance fields, so the anonymous canvases and inner forms read and write
 * the same values without passing them around.
 */
public class EscapeToEngland extends MIDlet
{
    /**
     * Display of this MIDlet, taken at the end of the constructor. Every screen change, whether
     * between canvases or to a form, goes through setCurrent on it.
     */
    Display display;
    /**
     * Draws and handles keys for every screen except play and the two online forms, switching on
     * state in paint, tick and keyPressed.
     */
    TickingCanvas menuCanvas;
    /**
     * Draws the playing field and runs updateGame from its paint. The timer ticks it only while
     * state is 10.
     */
    TickingCanvas gameCanvas;

    /**
     * Created anew by NameEntryForm when the player chose to submit online. The timer calls its
     * tickSubmit while state is 15.
     */
    SubmitScoreForm submitForm;
    /**
     * Created anew each time the Hall of Fame screen asks for online scores. The timer calls its
     * tick while state is 16.
     */
    ScoresForm scoresForm;

    /**
     * Created in startApp. randomInRange needs it, and its first caller, resetGame on the splash
     * screen, runs only after startApp has set it.
     */
    Random random;

    /**
     * Offset produced by the previous randomInRange call, whatever range that call used; a new
     * draw equal to it gets shifted.
     */
    int lastRandom;

    /**
     * Counts up in game paint to a cap of 2 and is zeroed when the game canvas is about to be
     * shown or left. While it is below 2, tick keeps repainting even though the canvas is not yet
     * shown, instead of pausing.
     */
    public int graceFrames;

    /**
     * When true, game paint skips updateGame and draws only the PAUSED bar. The right soft key
     * toggles it, and tick sets it when the game canvas is hidden after its grace frames.
     */
    public boolean paused;
    /**
     * Guards startApp so images, settings and the running timer are set up once.
     */
    boolean started;
    /**
     * Chosen at the submit prompt: true sends the score online once the name is saved, false keeps
     * it local only.
     */
    public boolean submitAfterName;
    /**
     * Set when fetching online scores throws, which adds the failure text to the form; cleared
     * when the form is left with Back.
     */
    boolean retrievalFailed;
    /**
     * The score table in its saved string form, read in startApp and rebuilt each time a name is
     * entered.
     */
    String savedSettings;
    String tempName;
    String playerName;
    /**
     * Slot i here belongs with slot i of playerScores. Slots 0 to 4 make up the shown table; slot
     * 5 receives the newest score before sortScores moves it into place.
     */
    String playerNames[];
    /**
     * Scores matching playerNames slot by slot, kept in descending order by sortScores after each
     * entry.
     */
    int playerScores[];
    /**
     * Scratch values for sortScores: the score being swapped and, below, the swap count of the
     * current pass.
     */
    public int tempScore;
    public int swapCount;
    /**
     * Replaced with a new form each time a name is asked for; each new form also replaces
     * nameField.
     */
    public NameEntryForm nameForm;
    /**
     * Text box of the latest NameEntryForm, limited to 7 characters; the OK handler reads it.
     */
    public TextField nameField;

    /**
     * 1 once a game frame has been drawn, which lets the main menu resume the run; the pause
     * menu's New Game sets it back to 0.
     */
    protected static byte continueAvailable;
    /**
     * 1 after a game over, a New Game from the pause menu or a saved name. It makes Start reset
     * the run and labels the first menu item Play again; entering play clears it.
     */
    protected static byte playAgain;

    public Image targetArrowImage;
    /**
     * FIRE and key 0 act in the game only while this is 0 or less. resetGame and a hit set it to 0
     * and key 7 sets it to -1.
     */
    int fireLock;

    public Image loadingImage;
    public Image logoImage;
    public Image arrowImage;
    /**
     * Set to 1 by FIRE or a soft key on the menu canvas; tick acts on it once the intro has run
     * and then clears it. The loading screen sets it itself once its bar has advanced far enough.
     */
    int transitionFlag;
    /**
     * Fixed at 176 by 208 by the game canvas initializer; all screen layout in both canvases
     * assumes this size.
     */
    int screenWidth, screenHeight;
    /**
     * Frames spent on the intro screen: the intro clip starts at 0 and the joystick hint blinks
     * from this count.
     */
    int introTicks;
    /**
     * Text page layout set by layoutMenus. scrollOffset moves one page per UP or DOWN on a text
     * screen, and frameCounter counts timer ticks from 0 up to 1000 and wraps.
     */
    int menuTop, menuExtent, menuWidth, cursorY, wrapWidth, itemsPerPage, firstItemY, scrollOffset, frameCounter;
    /**
     * state picks the screen: 0 splash, 1 intro, 2 main menu, 3 story, 4 controls, 5 top score, 6
     * hall of fame, 7 about, 8 exit, 9 pause menu, 10 playing, 11 and 20 game over, 12 press fire,
     * 13 loading, 14 submit prompt, 15 submitting, 16 online scores, 18 and 19 status bar.
     * selectedIndex counts menu items from 1. subState becomes 5 on the intro screen, which lets
     * tick act on transitionFlag.
     */
    byte state, stateTimer, subState, selectedIndex, lineHeight;
    /**
     * Returned by MenuPainter.drawTextPages: 1 hides both scroll arrows and blocks UP and DOWN, 2
     * hides the up arrow and blocks UP, 8 hides the down arrow and blocks DOWN. Opening a main
     * menu item zeroes it.
     */
    byte menuResult;
    /**
     * When true, the cursor direction of moveCursor does nothing; opening a main menu item clears
     * it.
     */
    boolean scrollLocked;
    /**
     * Values that moveCursor divides by wrapWidth, indexed by state - 3, or by 2 on the hall of
     * fame screen.
     */
    int menuRowCounts[];
    /**
     * splashActive and splashFrame run the five-frame water splash after a missed shot;
     * blinkCounter times the red blink of the escaped count at 10.
     */
    int splashFrame, splashActive, blinkCounter;
    /**
     * Texts for the story, controls, hall of fame and about screens. '#' marks a forced line break
     * for wrapText until layoutMenus replaces every '#' with a space.
     */
    public String messages[];
    /**
     * Main menu labels, shown with selectedIndex - 1. Tick rewrites the first label every frame
     * from playAgain and continueAvailable.
     */
    public String menuItems[];
    public String pauseMenuItems[];
    /**
     * Line end offsets produced by wrapText, one vector per text screen, passed to drawTextPages
     * together with the text.
     */
    public Vector storyLines;
    public Vector controlLines;
    public Vector aboutLines;
    public Vector scoreLines;
    public boolean introDone;
    /**
     * Copied from enemiesKilled when the game over screens are passed, then stored with the
     * player's name and sent online.
     */
    public int finalScore;
    /**
     * Selects the game over message; only case 0 has text, and triggerGameOver is the one place
     * that sets it.
     */
    int endReason;

    /**
     * Two sets of seven enemy sprites: 0 and 1 walking, 2 attacking, 3 to 5 hit and explosion, 6
     * an inactive enemy. startApp loads the same files into both sets.
     */
    Image enemyFrames[][];
    /**
     * Plays one clip at a time from slot 0; its soundEnabled flag is the sound switch on the main
     * menu.
     */
    protected static SoundPlayer soundPlayer;
    /**
     * Initial clip list and its matching MIME types, handed to the SoundPlayer constructor.
     */
    protected static String soundFiles[] = {"/intro.amr"};
    protected static String soundMimeTypes[] = {"audio/amr"};

    /**
     * Per enemy: [0] picks the sprite set and [1] is the animation state. 0 and 1 alternate while
     * walking, -9 to -1 count down an attack whose shot lands at -1, and 3 to 9 play the hit and
     * explosion. updateGame and game paint walk rows 0 to 10.
     */
    int enemyStates[][];
    /**
     * Per enemy: [0] x, [1] y lane (100, 125 or 150 on regeneration), [2] x step added each frame,
     * [4] frames spent in attack range, [5] a counter cycling 0 to 4, [6] 1 while active and 0
     * once hit or escaped.
     */
    int enemyPositions[][];


    Image bulletImage, bloodImage, panelImage, lifeImage, speedImage, trainLifeImage, shooter1Frame1, shooter1Frame2, shooter1Frame3,
            shooter1Frame4, brIcon, beIcon, gIcon, shooter2Frame1, shooter2Frame2, shooter2Frame3, shooter2Frame4, joystickImage, gameOverImage;

    static Image soundOnImage;
    static Image soundOffImage;

    Image waterFrame1, waterFrame2, waterFrame3, waterFrame4, statusImage;
    /**
     * gunFrame1 and gunFrame2 hold each shooter's animation: -9 to -4 a hidden wait, -3 to -1
     * stepping in, 0 a reload to 6 rounds, 1 to 4 aim poses, 5 to 8 handing over, 10 to 15 the
     * wounded flash and 16 a return to pose 1. activeGun is 1 or 2; both health values start at
     * 10.
     */
    int gunFrame2, gunFrame1, ammoGun2, ammoGun1, activeGun, health2, health1, waitFrame;
    /**
     * 1 while the matching direction key is held; set on key press and cleared on release in the
     * game canvas.
     */
    byte moveUp, moveDown, moveLeft, moveRight;
    Image targetImage;
    /**
     * Crosshair centre, kept within x 5..150 and y 100..170 by updateGame and used for the hit
     * test.
     */
    int aimX, aimY;
    Image introImage, pauseImage, backgroundImage, hillImage, hillImage2, trainImage, waterImage;
    /**
     * speedLevel is derived from boatSpeed every frame; the scroll values are x offsets of the
     * hill, ground and water strips, stepped leftwards and wrapped.
     */
    int speedLevel, groundScroll1, groundScroll2, hillScroll;
    Image pilotImage1, pilotImage2;
    /**
     * boostFrame runs 2 to 6 during a boost and rests at 1 between boosts; boostActive is 1 while
     * a boost plays.
     */
    int boostFrame, boostActive;
    Image panelImage1, panelImage2, loadBarImage, loadImage1;
    /**
     * powerMeter runs 0..80 with direction 1 down and 2 up; a boost caps boatSpeed at 60; gameMode
     * is 1 for the shooters and 2 for the pilot; tickCounter cycles 1..100; distanceTicks ends the
     * run above 420; endType records the ending: 1 both shooters down, 2 too many escaped, 3
     * distance reached.
     */
    int powerMeter, boatSpeed, powerMeterDirection, gameMode, tickCounter, fireRequested, enemiesKilled, escapedCount, distanceTicks, endType;

    public static Image menuImage;
    /**
     * Filled in startApp with one image per main menu item.
     */
    public static Image[] introImages = new Image[9];
    public static Image[] introImages1 = new Image[3];
    public static Image playImage;
    public static Image intro1Image;

    /**
     * Clip now loaded in slot 0, so loadSound skips reloading the same file.
     */
    static String lastSound = "";

    // Canvas that is advanced by the shared timer task
    abstract static class TickingCanvas extends FullCanvas
    {
        /**
         * Called from the timer task every 100 ms whenever state selects this canvas.
         */
        public abstract void tick();
    }

    /**
     * Edges count as touching: for two 10-wide boxes at x 0 and x 10, 0 + 10 >= 10 holds, so they
     * overlap. Game paint uses this to limit the miss splash to shots landing on the ground strip.
     */
    public final boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        boolean overlap = false;
        //check intersection
        if ( x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2 )
        {
            overlap = true;
        }
        return overlap;
    }

    /**
     * Advances the game by one frame and is called from game paint before drawing. It checks the
     * endings, moves and regenerates enemies, starts enemy attacks and derives speedLevel. In
     * shooter view it also resolves a requested shot and moves the crosshair and scenery; in pilot
     * view it runs the power meter and boost. Enemy movement and attacks run in both views.
     */
    public final void updateGame()
    {
        // distanceTicks rises once every 10 frames, so reaching 421 takes 4210 frames, about seven
        // minutes at one frame per 100 ms tick.
        if (tickCounter % 10 == 0)
            distanceTicks++;
        // Wrapping from 101 back to 1 keeps the % 10 and % 2 tests firing evenly: 10 and 50 times
        // per 100 frames.
        tickCounter++;
        if (tickCounter > 100)
            tickCounter = 1;
        // An eleventh escape ends the run with endType 2; at exactly 10 the header count blinks
        // red as a warning.
        if (escapedCount > 10)
        {
            triggerGameOver();
            endType = 2;
        }
        // An empty gun standing in an aim pose moves on to the hand-over animation at 5, which
        // game paint then steps through.
        if (ammoGun1 <= 0 && gunFrame1 < 5 && gunFrame1 > 0 && activeGun == 1)
        {
            gunFrame1 = 5;

        }
        else if (ammoGun2 <= 0 && gunFrame2 < 5 && gunFrame2 > 0 && activeGun == 2)
        {
            gunFrame2 = 5;

        }


        //enemy attack logic
        for (int i = 0; i < 11; i++)
        {
            // Only walking enemies with x from 1 to 99 build up their attack counter.
            if (enemyPositions[i][0] < 100 && enemyPositions[i][0] > 0)
            {
                if (enemyStates[i][1] == 1 || enemyStates[i][1] == 0)
                {
                    enemyPositions[i][4]++;
                    // After 40 frames in range, each further frame starts an attack when
                    // randomInRange(0, 30) returns 5. The attacker stops with step 0 and every
                    // counter restarts, so each enemy needs another 40 frames in range before it
                    // can attack.
                    if (enemyPositions[i][4] >= 40)
                    {
                        if (randomInRange(0, 30) == 5)
                        {
                            enemyStates[i][1] = -9;
                            enemyPositions[i][2] = 0;
                            for (int j = 0; j < 11; j++)
                                enemyPositions[j][4] = 0;
                        }
                    }
                }
            }
        }

        // enemy regenerate
        for (int i = 0; i < 11; i++)
        {
            // Inactive enemies drift left and, once past x -250, come back active at x -250..-50
            // in a random lane with a step of 4..6 until the next speed update changes it.
            if (enemyPositions[i][6] == 0)
            {
                if (enemyPositions[i][0] < -250)
                {
                    enemyPositions[i][6] = 1;
                    enemyPositions[i][2] = randomInRange(4, 6);

                    enemyPositions[i][0] = randomInRange(-250, -50);
                    int x = randomInRange(1, 3);
                    if (x == 1)
                        enemyPositions[i][1] = 150;
                    else if (x == 2)
                        enemyPositions[i][1] = 100;
                    else if (x == 3)
                        enemyPositions[i][1] = 125;

                }
            }
        }

        // speed handling cool down
        if (tickCounter % 10 == 0)
            if (boatSpeed > 0)
                boatSpeed -= 2;
        // boatSpeed loses 2 every 10 frames. speedLevel = boatSpeed / 6 + 1, so 40 gives 7, the cap
        // of 60 gives 11 and 0 gives 1.
        speedLevel = boatSpeed / 6 + 1;


        // On even frames the walking frame toggles between 0 and 1. Values above 1 are pulled back
        // only for active enemies, so an attack countdown climbs from -9 to -1 in 16 frames and a
        // hit enemy keeps climbing through its explosion.
        for (int i = 0; i < 11; i++)
        {
            if ( tickCounter % 2 == 0 )
            {
                enemyStates[i][1] = enemyStates[i][1] + 1;
                if (enemyStates[i][1] > 1 && enemyPositions[i][6] == 1)
                    enemyStates[i][1] = 0;

            }
        }

        for (int i = 0; i < 11; i++)
        {
            enemyPositions[i][5]++;

            if (enemyPositions[i][5] > 4)
                enemyPositions[i][5] = 0;
        }

        for (int i = 0; i < 11; i++)
        {
            // An enemy passing x 500 is sent back to x -150..-100 as inactive and counts toward
            // escapedCount.
            enemyPositions[i][0] = enemyPositions[i][0] + enemyPositions[i][2];
            if (enemyPositions[i][0] > 500)
            {
                enemyPositions[i][0] = randomInRange(-150, -100);
                enemyPositions[i][6] = 0;
                escapedCount++;
            }
            // Every 10 frames the step is re-picked from speedLevel. Above 6, enemies right of x
            // 20 get -3..-1; above 9, those left of x 20 get 0..1; otherwise from 6 to 9 the step
            // is 0..1; at 5 or less, a draw of 2 from 0..6 gives 2..3 and other draws keep the
            // step. Without boosts boatSpeed falls from 40 to 28 in 60 frames, taking speedLevel
            // from 7 to 5.
            if (tickCounter % 10 == 0 && speedLevel > 6 && enemyPositions[i][0] > 20)
                enemyPositions[i][2] = randomInRange(-3, -1);
            else if (tickCounter % 10 == 0 && speedLevel > 9 && enemyPositions[i][0] < 20)
                enemyPositions[i][2] = randomInRange(0, 1);
            else if (tickCounter % 10 == 0 && speedLevel <= 9 && speedLevel > 5)
                enemyPositions[i][2] = randomInRange(0, 1);
            else if (tickCounter % 10 == 0 && speedLevel <= 9)
            {
                int x = randomInRange(0, 6);
                if (x == 2)
                    enemyPositions[i][2] = randomInRange(2, 3);
            }

            if (enemyPositions[i][6] == 0)
                enemyPositions[i][2] = -5;
        }



        // target handling
        if (gameMode == 1)
        {
            for (int i = 0; i < 11; i++)
            {
                // A requested shot is tested against every active enemy. The hit box is x + 30..
                // x + 45 and y - 3..y + 20, exclusive. Clearing fireRequested on a hit stops later
                // enemies being tested, so one shot kills at most one enemy.
                if (fireRequested == 1)
                {
                    if (enemyPositions[i][6] == 1 && aimX > enemyPositions[i][0] + 30 && aimX < enemyPositions[i][0] + 45 && aimY > enemyPositions[i][1] - 3 && aimY < enemyPositions[i][1] + 20 )
                    {
                        // Loading the shooting clip replaces the intro clip in the single sound
                        // slot; later hits reuse it without reloading.
                        loadSound("/shooting.wav", "audio/x-wav");
                        playSound(0);
                        enemiesKilled++;
                        fireLock = 0;
                        // State 3 starts the hit and explosion sequence that game paint steps
                        // through, and [6] = 0 makes the enemy inactive so it drifts off left and
                        // regenerates later.
                        enemyStates[i][1] = 3;
                        enemyPositions[i][6] = 0;
                        fireRequested = 0;
                        splashActive = 0;
                        splashFrame = 0;
                    }
                    else if (i == 10)
                    {
                        // Reaching the last enemy with the shot still requested means no enemy was
                        // hit, so the miss starts the water splash at the crosshair.
                        splashActive = 1;
                        splashFrame = 0;
                        fireRequested = 0;
                    }
                }
            }
            //target moving
            if (moveRight == 1)
                aimX += 10;
            // Each held key moves the crosshair 10 px per frame before the clamp.
            if (aimX > 150)
                aimX = 150;

            if (moveLeft == 1)
                aimX -= 10;
            if (aimX < 5)
                aimX = 5;

            if (moveDown == 1)
                aimY += 10;
            if (aimY > 170)
                aimY = 170;

            if (moveUp == 1)
                aimY -= 10;
            if (aimY < 100)
                aimY = 100;


            //gun shot position
            if (ammoGun1 > 0)
            {
                // While a gun has rounds, any frame below 10 is replaced each frame by the aim
                // pose for the crosshair: x up to 50 gives pose 2, up to 120 pose 3 and beyond
                // that pose 4. So a hidden wait or reload plays out only for an empty gun, and the
                // wounded flash at 10..15 is left alone.
                if (gunFrame1 < 10)
                {
                    if (aimY > screenHeight / 2 + 70)
                        gunFrame1 = 1;
                    else if (aimX > 0 && aimX <= 50)
                        gunFrame1 = 2;
                    else if (aimX > 50 && aimX <= 120)
                        gunFrame1 = 3;
                    else if (aimX > 120 && aimX < screenWidth)
                        gunFrame1 = 4;
                }
            }
            if (ammoGun2 > 0)
            {
                if (gunFrame2 < 10)
                {
                    if (aimY > screenHeight / 2 + 70)
                        gunFrame2 = 1;
                    else if (aimX > 0 && aimX <= 50)
                        gunFrame2 = 2;
                    else if (aimX > 50 && aimX <= 120)
                        gunFrame2 = 3;
                    else if (aimX > 120 && aimX < screenWidth)
                        gunFrame2 = 4;
                }
            }

            // Scenery scrolls only in shooter view: hills 1 px a frame, the ground strip
            // speedLevel + 4 and the water speedLevel + 8, so 11 and 15 px at speedLevel 7. Each
            // offset goes back to 0 after a full screen width of 176 px.
            hillScroll--;
            groundScroll1 = groundScroll1 - ( speedLevel + 4);
            groundScroll2 = groundScroll2 - ( speedLevel + 8);

            if ( groundScroll1 <= -screenWidth)
            {
                groundScroll1 = 0;
            }
            if ( groundScroll2 <= -screenWidth)
            {
                groundScroll2 = 0;
            }
            if ( groundScroll1 < -240)
            {
                groundScroll1 = 240;
            }
            if ( groundScroll2 < -240)
            {
                groundScroll2 = 240;
            }
            if ( hillScroll <= -screenWidth)
            {
                hillScroll = 0;
            }

        }
        else if ( gameMode == 2 )
        {
            // Pilot power meter: while no boost runs, powerMeter bounces between 0 and 80 in steps
            // of 20.
            if ( boostActive == 0 )
            {
                if ( powerMeterDirection == 1 )
                    powerMeter = powerMeter - 20;
                if ( powerMeterDirection == 2 )
                    powerMeter = powerMeter + 20;
                // powerMeterDirection starts at 0, so the first frame only sets direction 2; from
                // there the meter reads 20, 40, 60, 80, then 60, 40, 20, 0 and climbs again.
                if ( powerMeter >= 80 )
                    powerMeterDirection = 1;
                if ( powerMeter <= 0 )
                    powerMeterDirection = 2;
            }
            // A boost advances boostFrame every second frame through 2..6. It then resets the meter
            // to 0 and returns to boostFrame 1, which FIRE needs for the next boost.
            if ( tickCounter % 2 == 0 )
                if ( boostActive == 1 )
                {
                    boostFrame++;
                    if ( boostFrame > 6 )
                    {
                        boostFrame = 1;
                        boostActive = 0;
                        powerMeter = 0;
                    }
                }
        }

        // From distanceTicks 410 every enemy is sent left at 5 px a frame, 100 frames before the
        // run ends above 420 with endType 3.
        if (distanceTicks >= 410)
        {
            for (int i = 0; i < 11; i++)
            {
                enemyPositions[i][2] = -5;
                speedLevel = 7;
            }
        }
        if (distanceTicks > 420)
        {
            triggerGameOver();
            endType = 3;
        }

    }

    /**
     * Ends a run: shows the game over screen on the menu canvas and sets playAgain so Start resets
     * the run. Callers assign endType after this returns, so its test reads the endType of the
     * previous ending.
     */
    public final void triggerGameOver()
    {
        if ( endType != 3 )
        { endReason = 0; }

        playAgain = 1;
        // Once state is 11 the timer ticks the menu canvas instead, so game paint and updateGame
        // stop running.
        state = 11;
        display.setCurrent(menuCanvas);
    }


    /**
     * Builds the shared data and both canvases, then takes the Display and creates the
     * SoundPlayer. Images, saved settings and the running timer come later in startApp.
     */
    public EscapeToEngland()
    {
        TimerTask t = new TimerTask()
                      {
                          public final void run()
                          {
                              if (state == 10)
                                  gameCanvas.tick();
                              else if (state == 15)
                                  submitForm.tickSubmit();
                              else if (state == 16)
                                  scoresForm.tick();
                              else
                                  menuCanvas.tick();
                          }
                      };
        Timer timer = new Timer();
        // Nothing is scheduled on this timer, so its thread ends here. startApp starts the one the
        // game runs on.
        timer.cancel();

        // Default table of six entries, kept for any slot loadSettings can't read from the saved
        // string.
        playerNames = new String[]{"Ace", "Blaze", "Comet", "Dash", "Echo", "Flint"};
        playerScores = new int[]{100, 80, 60, 70, 40, 10};

        nameForm = new NameEntryForm();
        fireLock = 0;

        menuRowCounts = new int[] {
                    1, 1, 1, 1, 1, 1};

        // Texts by screen: 0 story, 1 controls, 4 hall of fame, 5 about; 2 and 3 are empty and not
        // wrapped. '#' marks a forced break for wrapText.
        messages = new String[] {
            "1943. The World War rages on. Three soldiers- Jake, David and William have broken out of an enemy prison camp and have hijacked a powerful experimental motorboat in an attempt to escape to England. But the alarm has been sounded! Enemy forces are chasing the trio in their pursuit boats. Help Jake and David shoot at the enemy troops while William keeps the boat running at maximum power!",
            "Press 0 to switch between the two shooters and the boat pilot.       " +
            "## Controlling the two shooters:# Press 4/LEFT to aim left# Press 6/RIGHT to aim right " +
            "# Press 2/UP to aim up   # Press 8/DOWN to aim down. # Press 5/FIRE to shoot # Controlling the boat pilot: Press 5/FIRE when the power meter fills up to increase the speed of the boat.",
            "",
            "",
            "List of top 10 players and their score.Downloading data may take some time.This functionality is available  only with compatible handsets & operator networks.",
            "#1943:EscapeToEngland  # \u00a92007 # Example Games Studio # All Rights Reserved # www.games.example                                         "};
        // Nine labels matching, in order, the nine main menu cases in tick, selected from
        // selectedIndex 1.
        menuItems = new String[] {
            "Start2play", "Game2play", "How2play", "Status Bar", "Sound (on)", "Top Score",
            "Hall of Fame", "About", "Exit"};
        pauseMenuItems = new String[] {
            "Continue2play", "New Game", "Main Menu"};

        storyLines = new Vector();
        controlLines = new Vector();
        aboutLines = new Vector();
        scoreLines = new Vector();

        introDone = true;
        enemyFrames = new Image[2] [7];

        // Twelve rows of sprite set and starting animation state, one row per enemy.
        enemyStates = new int[][] {
                               {1, 1}, {1, 1}, {0, 0}, {1, 1}, {0, 0}, {1, 1},
                               {1, 1}, {0, 1}, {0, 0}, {1, 1}, {0, 0}, {1, 1}};
        // Twelve rows of the seven per-enemy columns; resetGame overrides x, step, attack counter
        // and active flag for rows 0 to 10 before each run.
        enemyPositions = new int[][] {
                                {50, 150, 0, 0, 0, 1, 1}, {-100, 125, 0, 1, 0, 1, 1},
                                {-100, 100, 0, 2, 0, 1, 1}, {-70, 150, 0, 2, 0, 1, 1},
                                {-50, 100, 0, 1, 0, 1, 1}, {0, 125, 0, 1, 0, 1, 1},
                                {-150, 150, 0, 2, 0, 1, 1}, {100, 100, 0, 0, 0, 1, 1},
                                {-250, 125, 0, 1, 0, 1, 1}, {-210, 150, 0, 1, 0, 1, 1},
                                {-240, 100, 0, 2, 0, 1, 1}, {-170, 125, 0, 2, 0, 1, 1}};

        // Menu canvas: paint draws the screen for state and also runs the timed steps of the
        // splash and loading screens; tick acts on a pending transitionFlag and repaints;
        // keyPressed moves selections, scrolls text and sets the flag.
        menuCanvas = new TickingCanvas()
        {
            public final void paint(Graphics graphics)
            {
                DirectGraphics d = DirectUtils.getDirectGraphics( graphics );
                switch ( state )
                {
                    case 0: //splash screen
                        graphics.setColor(0, 0, 0);
                        // Anchor 20 is TOP|LEFT, 17 TOP|HCENTER, 3 HCENTER|VCENTER and 24
                        // TOP|RIGHT.
                        graphics.fillRect(0, 0, screenWidth, screenHeight);

                        stateTimer += 1;
                        // Clearing the flag on every splash frame discards key presses until the
                        // intro screen is showing.
                        transitionFlag = 0;
                        graphics.drawImage(loadingImage, 10, 75, 20);
                        // waitFrame steps 0, 2, 4, 6, 8: the logo is drawn at 0 to 6 and skipped
                        // at 8, where waitFrame resets, so it shows on four frames in five.
                        if (waitFrame <= 6)
                        {
                            graphics.drawImage(logoImage, 10, 112, 20);
                        }
                        else if (waitFrame > 6)
                        {
                            waitFrame = 0;
                        }
                        waitFrame += 2;
                        // After 21 frames, about two seconds, resetGame and layoutMenus prepare
                        // the run and the wrapped texts, and the intro begins.
                        if (stateTimer > 20)
                        {
                            resetGame();
                            layoutMenus();
                            state = 1;
                            stateTimer = 0;
                            subState = 0;
                        }
                        break;

                    case 1: //intro screen
                        // The intro clip is loaded and started on the first intro frame only.
                        if (introTicks == 0)
                        {
                            loadSound("/intro.amr", "audio/amr");
                            playSound(0);
                        }
                        introTicks++;

                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(255, 0, 0);
                        graphics.drawImage(introImage, 0, 0, 20);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // subState 5 lets tick act on transitionFlag from now on, so FIRE on the
                        // intro opens the main menu.
                        subState = 5;

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // The joystick hint shows on two frames of every three, giving a blink.
                        if (introTicks % 3 != 0)
                            graphics.drawImage(joystickImage, screenWidth / 2 + 1, screenHeight - 14, 17);

                        break;


                    case 2: //menu screen
                        // Stops whatever clip is playing each time the main menu is drawn, so the
                        // intro clip ends on entering the menu.
                        soundPlayer.stop();
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0xFFFFFF);
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);
                        try
                        {
                            // panelImage is loaded on first use by whichever screen draws it
                            // first; a load failure is ignored here.
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        MenuPainter.drawItems(graphics, menuItems, screenWidth / 2, screenHeight - 15, selectedIndex);
                        break;

                    case 3: //story screen
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(16729344);
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);
                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("Escape Plan", screenWidth / 2, 21, 17);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

                        // drawTextPages receives the layout fields and scrollOffset and returns
                        // the menuResult code that decides the arrows drawn below and which scroll
                        // keys work.
                        menuResult = MenuPainter.drawTextPages(graphics, storyLines, messages[0],
                                                               screenWidth, screenHeight, menuTop, menuExtent, lineHeight,
                                                               menuWidth, cursorY, scrollOffset, itemsPerPage);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Back", 3, screenHeight - 17, 20);

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        if ( menuResult != 1 )
                        {
                            //up - down arrows
                            if ( menuResult != 2 )
                                drawArrow (d, screenWidth / 2, menuTop + lineHeight + 15, 6, 0);
                            if ( menuResult != 8 )
                                drawArrow (d, screenWidth / 2, firstItemY + menuExtent + 6, 6, 180);
                        }
                        break;
                    case 4: //Controls Screen
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(255, 255, 255);
                        graphics.setColor(16763904);

                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);


                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);

                        graphics.setColor(255, 0, 0);
                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("Controls", screenWidth / 2, 21, 17);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Back", 3, screenHeight - 17, 20);

                        menuResult = MenuPainter.drawTextPages(graphics, controlLines, messages[1],
                                                               screenWidth, screenHeight, menuTop, menuExtent, lineHeight,
                                                               menuWidth, cursorY, scrollOffset, itemsPerPage);

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        if ( menuResult != 1 )
                        {
                            //up - down arrows
                            if ( menuResult != 2 )
                                drawArrow (d, screenWidth / 2, menuTop + lineHeight + 15, 6, 0);
                            if ( menuResult != 8 )
                                drawArrow (d, screenWidth / 2, firstItemY + menuExtent + 6, 6, 180);
                        }
                        break;
                    case 5: //high scores
                        graphics.setColor(0, 0, 0);

                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(255, 255, 255);
                        graphics.setColor(16763904);
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);
                        graphics.setColor(255, 255, 0);
                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("Top Score", screenWidth / 2, 22, 17);
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("No.", 22, 50, 20);
                        graphics.drawString("Players", 48, 50, 20);
                        graphics.drawString("Score", 115, 50, 20);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Back", 3, screenHeight - 17, 20);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // Draws slots 0 to 4, 20 px apart from y 70; slot 5 holds the score most
                        // recently stored and is not shown.
                        for (int i = 0; i < playerScores.length - 1; i++)
                        {
                            graphics.drawString("" + (i + 1) + "    " + playerNames[i], 23, i * 20 + 70, 20);
                            graphics.drawString("" + playerScores[i], 120, i * 20 + 70, 20);
                        }
                        break;
                    case 6: //hall of fame
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(255, 255, 255);
                        graphics.setColor(16763904);
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);

                        graphics.setColor(255, 255, 0);
                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);


                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("Hall Of Fame", screenWidth / 2, 21, 17);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));


                        menuResult = MenuPainter.drawTextPages(graphics, scoreLines, messages[4],
                                                               screenWidth, screenHeight, menuTop, menuExtent, lineHeight,
                                                               menuWidth, cursorY, scrollOffset, itemsPerPage);

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        if ( menuResult != 1 )
                        {
                            //up - down arrows
                            if ( menuResult != 2 )
                                drawArrow (d, screenWidth / 2, menuTop + lineHeight + 15, 6, 0);
                            if ( menuResult != 8 )
                                drawArrow (d, screenWidth / 2, firstItemY + menuExtent + 3, 6, 180);
                        }

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // On this screen the left soft key (Continue) fetches online scores and
                        // the right one (Back) returns to the main menu, as keyPressed handles.
                        graphics.drawString("Back", screenWidth - 3, screenHeight - 17, 24);
                        graphics.drawString("Continue", 3, screenHeight - 17, 20);
                        break;

                    case 7: //about
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(255, 255, 255);
                        graphics.setColor(255, 0, 0);

                        graphics.setClip(0, 0, screenWidth, screenHeight);

                        graphics.setColor(16763904);
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);
                        graphics.setColor(255, 255, 0);
                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                        graphics.drawString("About", screenWidth / 2, 21, 17);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

                        menuResult = MenuPainter.drawTextPages(graphics, aboutLines, messages[5],
                                                               screenWidth, screenHeight, menuTop, menuExtent, lineHeight,
                                                               menuWidth, cursorY, scrollOffset, itemsPerPage);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Back", 3, screenHeight - 17, 20);

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        if ( menuResult != 1 )
                        {
                            //up - down arrows
                            if ( menuResult != 2 )
                                drawArrow (d, screenWidth / 2, menuTop + lineHeight + 15, 6, 0);
                            if ( menuResult != 8 )
                                drawArrow (d, screenWidth / 2, firstItemY + menuExtent + 3, 6, 180);
                        }

                        break;
                    case 8: //exit
                        notifyDestroyed();
                        break;
                    case 9: //pause pane
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0xffffff);
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);

                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);
                        MenuPainter.drawIcons(graphics, pauseMenuItems, screenWidth / 2, screenHeight, selectedIndex);
                        break;
                    case 10: //gameplay
                        // Zeroing graceFrames lets the game canvas tick keep repainting while the
                        // display switches to it, before isShown turns true.
                        graceFrames = 0;
                        // Clearing playAgain here lets a later Start resume this run rather than
                        // reset it.
                        if ( playAgain == 1 )
                        {
                            playAgain = 0;
                        }
                        display.setCurrent(gameCanvas);
                        break;

                    case 11: //game over
                        if ( introDone == true )
                        {
                            introDone = false;
                        }
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);


                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("GAME OVER", screenWidth / 2, screenHeight / 2 - 80, 17);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("You killed " + enemiesKilled + " ", screenWidth / 2, screenHeight / 2 + 45, 17);
                        graphics.drawString("enemy troops.", screenWidth / 2, screenHeight / 2 + 60, 17);

                        // endType 3 is the distance ending, shown with its own text; every other
                        // ending shows the message for endReason.
                        if ( endType == 3 )
                        {
                            graphics.drawString("So Far So Good!", screenWidth / 2, screenHeight / 2 + 10, 17);
                            graphics.drawString("Stay alert, as the chase", screenWidth / 2, screenHeight / 2 + 35, 17);
                            graphics.drawString("is not yet over!", screenWidth / 2, screenHeight / 2 + 60, 17);
                        }
                        else
                        {
                            switch ( endReason )
                            {
                                case 0:

                                    graphics.drawString("Jake and David", screenWidth / 2, screenHeight / 2 - 60, 17);
                                    graphics.drawString("are wounded and", screenWidth / 2, screenHeight / 2 - 45, 17);
                                    graphics.drawString("have surrendered!", screenWidth / 2, screenHeight / 2 - 30, 17);
                                    graphics.drawString("The enemy troops ", screenWidth / 2, screenHeight / 2 - 15, 17);
                                    graphics.drawString("have taken control", screenWidth / 2, screenHeight / 2, 17);
                                    graphics.drawString("of the motorboat!", screenWidth / 2, screenHeight / 2 + 15, 17);
                                    break;
                                default:
                                    break;
                            }
                        }
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("PRESS 5", screenWidth / 2, screenHeight - 17, 17);
                        break;
                    case 12:
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0xffffff);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawImage(pauseImage, 0, 0, 20);
                        graphics.setColor(255, 255, 0);
                        graphics.drawString("PRESS FIRE ", screenWidth / 2, 195, 17);
                        break;
                    case 13: //loading screen

                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0xffffff);

                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);

                        graphics.setColor(255, 255, 0);
                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.setColor(255, 255, 0);
                        graphics.drawString("The alarm has been ", screenWidth / 2, 70, 17);
                        graphics.drawString("raised! You're going ", screenWidth / 2, 90, 17);
                        graphics.drawString("to have to fight it out!", screenWidth / 2, 110, 17);
                        graphics.drawImage(loadBarImage, 35, 175, 20);

                        // The clip keeps the moving segments inside the bar. Each segment moves 8
                        // px per stateTimer step, and stateTimer rises every third frame, so 20
                        // steps take about 60 frames.
                        graphics.setClip(37, 175, 108, 7);

                        graphics.drawImage(loadImage1, 60 + stateTimer * 8, 175, 20);
                        graphics.drawImage(loadImage1, -45 + stateTimer * 8, 175, 20);
                        graphics.drawImage(loadImage1, -94 + stateTimer * 8, 175, 20);
                        graphics.drawImage(loadImage1, -144 + stateTimer * 8, 175, 20);
                        if (frameCounter % 3 == 0)
                            stateTimer++;
                        // After step 10 the flag is set here; tick then waits for step 20 before
                        // starting play.
                        if (stateTimer > 10)
                        {
                            transitionFlag = 1;
                        }

                        break;
                    case 14: //submit score prompt


                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0xffffff);
                        graphics.drawImage(hillImage, 0, 0, 20);
                        graphics.drawImage(backgroundImage, 0, 104, 20);

                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);
                        graphics.setColor(255, 255, 0);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Wanna compete with ", screenWidth / 2, 40, 17);
                        graphics.drawString("other gamers? Submit ", screenWidth / 2, 55, 17);
                        graphics.drawString("your score now...", screenWidth / 2, 70, 17);
                        graphics.drawString("This functionality is", screenWidth / 2, 100, 17);
                        graphics.drawString("available  only with", screenWidth / 2, 115, 17);
                        graphics.drawString("compatible handsets &", screenWidth / 2, 130, 17);
                        graphics.drawString("operator networks.", screenWidth / 2, 145, 17);
                        graphics.drawString("Yes", 3, screenHeight - 17, 20);
                        graphics.drawString("No", screenWidth - 25, screenHeight - 17, 20);

                        break;

                    case 19:
                        graphics.setClip(0, 0, 240, 320);
                        graphics.fillRect(0, 0, 240, 320);
                        try
                        {
                            if ( panelImage == null )
                            {
                                panelImage = Image.createImage("/menupanal.png");
                            }
                        }
                        catch (Exception e) {}
                        // With no break, state 19 goes on into state 18 and draws the status bar
                        // over the panel.
                        graphics.drawImage(panelImage, screenWidth / 2, screenHeight / 2, 3);

                    case 18: //status bar
                        graphics.drawImage(statusImage, 0, 0, 20);
                        graphics.setColor(255, 255, 0);

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Back", 3, screenHeight - 15, 20);

                        break;
                    case 20: //game over image
                        try
                        {
                            if ( gameOverImage == null )
                            {
                                gameOverImage = Image.createImage("/game-over.png");
                            }
                        }
                        catch (Exception e) {}
                        graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, 3);

                        graphics.setColor(255, 255, 0);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("PRESS 5", screenWidth / 2, screenHeight - 17, 17);

                        break;
                    default:
                        break;
                }
            }

            // Runs on the timer thread every 100 ms while state is anything but 10, 15 or 16. It
            // applies a pending transitionFlag only once the intro has set subState to 5, then
            // refreshes the first menu label and repaints.
            public final void tick()
            {
                frameCounter++;
                if (frameCounter > 1000)
                    frameCounter = 0;

                if ( ( transitionFlag == 1 ) && ( subState == 5 ) )
                {
                    switch ( state )
                    {
                        case 1:
                            state = 2;
                            transitionFlag = 0;
                            break;
                        case 2:
                            scrollLocked = false;
                            scrollOffset = 0;
                            menuResult = 0;
                            // Cases follow the order of menuItems: selectedIndex 1 is Start or
                            // Continue and 9 is Exit.
                            switch (selectedIndex)
                            {
                                case 1: //continue/start
                                    // Goes straight back into the game only when a run was left
                                    // through the menus and not finished; otherwise the run is
                                    // reset and the loading screen plays first.
                                    if ( playAgain != 1 && continueAvailable == 1 )
                                    {
                                        state = 10;
                                        transitionFlag = 0;
                                        selectedIndex = 1;
                                    }
                                    else
                                    {
                                        state = 13;
                                        transitionFlag = 0;
                                        selectedIndex = 1;
                                        resetGame();
                                    }
                                    cursorY = firstItemY;
                                    break;
                                case 2: // story
                                    state = 3;
                                    transitionFlag = 0;
                                    cursorY = firstItemY;
                                    break;
                                case 3: // controls
                                    state = 4;
                                    transitionFlag = 0;
                                    cursorY = firstItemY;
                                    break;
                                case 4://status bar
                                    state = 18;
                                    transitionFlag = 0;
                                    break;
                                // Sound toggles in place and the main menu stays on screen.
                                case 5: //sound
                                    if (soundPlayer.soundEnabled)
                                    {
                                        soundPlayer.soundEnabled = false;
                                        transitionFlag = 0;
                                    }
                                    else if ( !soundPlayer.soundEnabled )
                                    {
                                        soundPlayer.soundEnabled = true;
                                        transitionFlag = 0;
                                    }
                                    break;
                                case 6: //high scores
                                    state = 5;
                                    transitionFlag = 0;
                                    cursorY = firstItemY;
                                    break;
                                case 7: //hall of fame
                                    state = 6;
                                    transitionFlag = 0;
                                    cursorY = firstItemY;
                                    break;
                                case 8: //about
                                    state = 7;
                                    transitionFlag = 0;
                                    cursorY = firstItemY;
                                    break;
                                case 9: //exit
                                    state = 8;
                                    notifyDestroyed();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 9: // pauseMenu
                            switch (selectedIndex)
                            {
                                case 1: //continue
                                    state = 10;
                                    transitionFlag = 0;
                                    selectedIndex = 1;
                                    continueAvailable = 1;
                                    playAgain = 0;
                                    break;
                                case 2: // new game
                                    // New Game clears the resume option and resets the run behind
                                    // the loading screen.
                                    state = 13;
                                    transitionFlag = 0;
                                    continueAvailable = 0;
                                    playAgain = 1;
                                    resetGame();
                                    break;
                                case 3: // main menu
                                    state = 2;
                                    transitionFlag = 0;
                                    selectedIndex = 1;
                                    continueAvailable = 1;
                                    playAgain = 0;
                                    break;
                                default:
                                    break;
                            }
                            break;

                        case 12:
                            state = 13;
                            transitionFlag = 0;
                            selectedIndex = 1;

                            break;
                        case 13:
                            // The loading bar must reach step 20 before play starts; until then
                            // the flag stays set and this check repeats each tick.
                            if (stateTimer >= 20)
                            {
                                state = 10;
                                transitionFlag = 0;
                                selectedIndex = 1;
                                stateTimer = 0;
                            }
                            break;
                        default:
                            // Every other screen except game over returns to the main menu on
                            // FIRE; game over is moved on by keyPressed instead.
                            if (state != 11)
                            {
                                state = 2;
                                transitionFlag = 0;
                                cursorY = firstItemY;
                            }
                            break;
                    }
                }

                // Rebuilt on every menu tick, so the first label follows playAgain and
                // continueAvailable as they change.
                if (playAgain == 1)
                    menuItems[0] = "Play again";
                else if (continueAvailable == 1)
                    menuItems[0] = "Continue2play";
                else
                    menuItems[0] = "Start2play";

                repaint();
            }

            // Moves the selection, scrolls text screens and sets transitionFlag. FIRE, key 0, key
            // 1 and the soft keys also move the game over, hall of fame and submit screens on
            // directly.
            public final void keyPressed(int keyCode)
            {
                switch (getGameAction( keyCode ) )
                {
                    case UP:
                        // On text screens 3 to 7, UP scrolls back one page of 7 rows unless
                        // menuResult says the top is already shown.
                        if ( ( state > 2 ) && ( state < 8 ) && ( menuResult != 1 && menuResult != 2 ) )
                        {
                            moveCursor(2, -itemsPerPage);
                        }
                        if (state == 2)
                        {
                            // Selection is 1-based and wraps: UP from item 1 goes to the last item
                            // and DOWN from the last returns to 1.
                            selectedIndex--;
                            if (selectedIndex <= 0)
                                selectedIndex = (byte) menuItems.length;
                        }
                        else if (state == 9)
                        {
                            selectedIndex--;
                            if (selectedIndex <= 0)
                                selectedIndex = (byte) pauseMenuItems.length;
                        }
                        break;
                    case LEFT:
                        break;
                    case RIGHT:
                        break;
                    case DOWN:
                        if ( ( state > 2 ) && ( state < 8 ) && ( menuResult != 1 && menuResult != 8 ) )
                        {
                            moveCursor(2, itemsPerPage);
                        }
                        if (state == 2)
                        {
                            selectedIndex++;
                            if (selectedIndex > menuItems.length)
                                selectedIndex = 1;

                        }
                        else if (state == 9)
                        {
                            selectedIndex++;
                            if (selectedIndex > pauseMenuItems.length)
                                selectedIndex = 1;
                        }
                        break;
                    case FIRE:
                        // Set on any screen; tick decides what it means for the current state.
                        if (transitionFlag == 0)
                            transitionFlag = 1;
                        // Game over goes to the game over image; FIRE there stores the kill count
                        // and opens the submit prompt. Clearing the flag keeps tick's default case
                        // from sending these screens to the main menu.
                        if ( state == 11 )
                        {
                            state = 20;
                            transitionFlag = 0;
                            cursorY = firstItemY;
                        }
                        else if ( state == 20 )
                        {
                            finalScore = enemiesKilled;
                            state = 14;
                            transitionFlag = 0;
                            cursorY = firstItemY;
                        }
                        break;
                    default:
                        if ( keyCode == -6 ) // left soft key
                        {
                            // In the hall of fame, a fresh ScoresForm starts counting at loadTicks
                            // 1, and state 16 hands the timer's ticks to it.
                            if ( state == 6 )
                            {
                                scoresForm = new ScoresForm();
                                scoresForm.loadTicks = 1;
                                display.setCurrent(scoresForm);
                                state = 16;
                            }
                            // At the submit prompt, Yes asks for a name and then submits it
                            // online.
                            if ( state == 14 )
                            {
                                nameForm = new NameEntryForm();
                                display.setCurrent(nameForm);
                                submitAfterName = true;
                            }
                            else if ( transitionFlag == 0 )
                                transitionFlag = 1;
                        }
                        else if ( keyCode == -7 ) // right soft key
                        {
                            if ( state == 6 )
                            {
                                state = 2;
                                transitionFlag = 0;
                            }
                            else if ( state == 14 )
                            {
                                submitAfterName = false;
                                // No keeps the score local: it goes into slot 5, and a name is
                                // asked for only if it beats one of the five shown scores.
                                playerScores[5] = finalScore;

                                if ( ( finalScore > playerScores[0] ) || ( finalScore > playerScores[1] ) || ( finalScore > playerScores[2] ) || ( finalScore > playerScores[3] ) || ( finalScore > playerScores[4] ) )
                                {
                                    nameForm = new NameEntryForm();
                                    display.setCurrent(nameForm);
                                }
                                else
                                {
                                    // Otherwise the score is not stored and play returns to the
                                    // main menu.
                                    state = 2;
                                    display.setCurrent(menuCanvas);
                                }
                            }
                        }
                        else if ( keyCode == KEY_NUM1 )
                        {
                            // Key 1 does the same as the left soft key on these screens.
                            if ( state == 6 )
                            {
                                scoresForm = new ScoresForm();
                                scoresForm.loadTicks = 1;
                                display.setCurrent(scoresForm);
                                state = 16;
                            }
                            if ( state == 14 )
                            {
                                nameForm = new NameEntryForm();
                                display.setCurrent(nameForm);
                                submitAfterName = true;
                            }
                            else if ( transitionFlag == 0 )
                                transitionFlag = 1;
                        }
                        else if ( keyCode == KEY_NUM0 )
                        {
                            // Key 0 does what FIRE does on the two game over screens.
                            if ( state == 11 )
                            {
                                state = 20;
                                transitionFlag = 0;
                                cursorY = firstItemY;
                            }
                            else if ( state == 20 )
                            {
                                finalScore = enemiesKilled;
                                state = 14;
                                transitionFlag = 0;
                                cursorY = firstItemY;
                            }
                        }
                        break;
                }
            }


            public final void keyReleased(int keyCode)
            {
                getGameAction( keyCode );
            }
        };
        // Game canvas: paint runs updateGame and draws the frame for the current view, tick
        // repaints while the canvas is shown, and the key handlers set movement flags and handle
        // fire, pause and the view switch.
        gameCanvas = new TickingCanvas()
        {
            {
                // Runs inside the outer constructor, so screenWidth and screenHeight are set
                // before any screen is drawn.
                introDone = true;
                screenWidth = 176;
                screenHeight = 208;
            }

            public final void paint(Graphics graphics)
            {
                if ( !paused )
                {
                    // Game logic runs inside paint, so it advances once per repaint and not at all
                    // while paused.
                    updateGame();

                    // Having drawn a frame, the run can be resumed from the main menu.
                    continueAvailable = 1;
                    DirectGraphics d = DirectUtils.getDirectGraphics( graphics );

                    graceFrames++;


                    // graceFrames stops at 2. tick auto-pauses a hidden canvas only after it
                    // reaches 2, giving two frames for the canvas to become shown.
                    if ( graceFrames >= 2 )
                    {
                        graceFrames = 2;
                    }
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0xffffff);

                    if ( gameMode == 1 )
                    {
                        graphics.drawImage(hillImage, hillScroll, 0, 20);
                        graphics.drawImage(hillImage2, hillScroll + screenWidth, 0, 20);

                        // Each strip is drawn twice, at its offset and one screen width to its
                        // right, so the scrolled image tiles without a gap.
                        graphics.drawImage(backgroundImage, groundScroll1, 104, 20);
                        graphics.drawImage(backgroundImage, groundScroll1 + screenWidth, 104, 20);
                        graphics.drawImage(waterImage, groundScroll2, 168, 20);
                        graphics.drawImage(waterImage, groundScroll2 + screenWidth, 168, 20);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        graphics.drawImage(panelImage1, 0, 0, 20);

                        // escapedCount is shown plain below 10 and blinks red at exactly 10. Above
                        // 10, updateGame ends the run.
                        if ( escapedCount < 10 )
                        {
                            graphics.setColor(0, 0, 0);
                            graphics.drawString("" + escapedCount, 10, 10, 20);
                        }
                        else if ( escapedCount == 10 )
                        {
                            // blinkCounter draws at 0 to 4, skips 5 and 6 and restarts at 1, so
                            // after the first round the number shows on four frames in six.
                            if ( blinkCounter < 5 )
                            {
                                graphics.setColor(0xFF0000);
                                graphics.drawString("" + escapedCount, 10, 10, 20);
                            }
                            else if ( blinkCounter > 5 )
                                blinkCounter = 0;
                            blinkCounter++;
                        }

                        graphics.setColor(0, 0, 0);

                        // The displayed speed is boatSpeed + 5, so 45 at the start of a run.
                        graphics.drawString("" + ( boatSpeed + 5 ) + " K", 36, 10, 20);
                        if (activeGun == 1)
                        {
                            graphics.drawImage(brIcon, screenWidth - 2, 2, 24);
                            // Damage bar: 200 - 20 * health1 steps growing left from x 143,
                            // three steps per pixel. At 10 nothing is drawn, at 9 20 steps cover x
                            // 143..137, and at 0 200 steps reach x 77.
                            for (int l = 0; l < 194 - health1 * 20 + 6; l++)
                            {
                                graphics.drawImage(lifeImage, 143 - l / 3, 19, 20);

                            }
                            // One bullet icon per remaining round, 5 px apart leftwards from x
                            // 130, so six rounds reach x 105.
                            for (int n = 0; n < ammoGun1; n++)
                                graphics.drawImage(bulletImage, 130 - n * 5, 3, 20);
                        }
                        else if (activeGun == 2)
                        {
                            graphics.drawImage(beIcon, screenWidth - 2, 2, 24);
                            for (int l = 0; l < 194 - health2 * 20 + 6; l++)
                            {
                                graphics.drawImage(lifeImage, 143 - l / 3, 19, 20);

                            }
                            for (int n = 0; n < ammoGun2; n++)
                                graphics.drawImage(bulletImage, 130 - n * 5, 3, 20);

                        }


                        // Inactive enemies get sprite 6. Setting their step to -3 after
                        // updateGame's -5 means they drift 3 px a frame in shooter view, while the
                        // pilot view leaves -5.
                        for (int i = 0; i < 11; i++)
                        {
                            if (enemyPositions[i][6] == 0)
                            {
                                graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ 6 ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                enemyPositions[i][2] = -3;
                            }
                        }


                        for (int i = 0; i < 11; i++)
                        {
                            // Draws each enemy's current animation state over the first pass; an
                            // attacker also gets the target arrow above it.
                            try
                            {
                                if (enemyStates[i][1] >= -9 && enemyStates[i][1] <= -1)
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ 2 ], enemyPositions[i][0], enemyPositions[i][1], 20);

                                    if (enemyStates[i][1] >= -9 && enemyStates[i][1] <= -1)
                                    {
                                        graphics.drawImage(targetArrowImage, enemyPositions[i][0] + 38, enemyPositions[i][1] - 7, 20);
                                    }

                                    // The shot lands. The active shooter loses one health and
                                    // starts the wounded flash. When both shooters are at 0 the
                                    // game ends. When one is, the other takes over after its
                                    // countdown. Attack counters reset, so the next attack waits
                                    // another 40 frames.
                                    if (enemyStates[i][1] == -1)
                                    {

                                        enemyStates[i][1] = 1;
                                        if (activeGun == 1)
                                        {
                                            health1--;
                                            // gunFrame 10 starts the wounded flash; being 10 or
                                            // more, it is left alone by updateGame's aim poses.
                                            gunFrame1 = 10;
                                        }
                                        else if (activeGun == 2)
                                        {
                                            health2--;
                                            gunFrame2 = 10;
                                        }
                                        //shooter wounded
                                        if (health1 <= 0 && health2 <= 0 )
                                        {
                                            triggerGameOver();
                                            endType = 1;
                                        }
                                        else if (health1 <= 0)
                                        {
                                            activeGun = 2;
                                            gunFrame2 = -9;
                                        }
                                        else if (health2 <= 0)
                                        {
                                            activeGun = 1;
                                            gunFrame1 = -9;
                                        }

                                        for (int j = 0; j < 11; j++)
                                        {
                                            enemyPositions[j][4] = 0;
                                        }
                                    }
                                }
                                else if (enemyStates[i][1] == 2)
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ enemyStates[i][1] ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                }
                                else if (enemyStates[i][1] == 3) //hit
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ enemyStates[i][1] ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                    // Paint moves each state from 3 up to 9 by one per frame, and
                                    // updateGame also adds one on even frames, so a step can be
                                    // passed over.
                                    enemyStates[i][1] = 4;
                                }
                                else if (enemyStates[i][1] == 4) //exp1
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ 3 ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                    enemyStates[i][1] = 5;
                                }
                                else if (enemyStates[i][1] == 5) //exp2
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ 3 ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                    enemyStates[i][1] = 6;
                                }
                                else if (enemyStates[i][1] == 6) //exp3
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ 4 ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                    enemyStates[i][1] = 7;
                                }
                                else if (enemyStates[i][1] == 7) //exp4
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ 4 ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                    enemyStates[i][1] = 8;
                                }
                                else if (enemyStates[i][1] == 8) //exp5
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ 5 ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                    enemyStates[i][1] = 9;
                                }
                                else if (enemyStates[i][1] == 1 || enemyStates[i][1] == 0)
                                {
                                    graphics.drawImage(enemyFrames[ enemyStates[i][0] ] [ enemyStates[i][1] ], enemyPositions[i][0], enemyPositions[i][1], 20);
                                }
                            }
                            catch (Exception ex)
                            {
                                System.out.println("doku" + i);
                            }
                        }



                        if (tickCounter % 5 < 3)
                        {
                            graphics.drawImage(trainImage, screenWidth - trainImage.getWidth(), 105, 20);
                        }
                        else
                        {
                            graphics.drawImage(trainImage, screenWidth - trainImage.getWidth(), 105, 20);

                        }
                        if ( activeGun == 1 )
                        {
                            // Steps -9 to -1 and 5 to 15 advance here one per frame; poses 1 to 4
                            // hold until updateGame changes them.
                            switch (gunFrame1)
                            {
                                case -9:
                                case -8:
                                case -7:
                                case -6:
                                case -5:
                                case -4:
                                    // Six hidden frames pass before the shooter appears.
                                    gunFrame1 = gunFrame1 + 1;
                                    break;
                                case -3:
                                case -2:
                                case -1:
                                    // Drawn 16 px in, then 10 at reload and 6 in the aim poses, so
                                    // the shooter slides into place.
                                    graphics.drawImage(shooter1Frame1, screenWidth - trainImage.getWidth() + 16, 140, 20);
                                    gunFrame1 += 1;
                                    break;
                                case 0:
                                    graphics.drawImage(shooter1Frame1, screenWidth - trainImage.getWidth() + 10, 140, 20);
                                    gunFrame1 = 1;
                                    // During play, rounds refill only on this frame.
                                    ammoGun1 = 6;
                                    break;
                                case 1:
                                    graphics.drawImage(shooter1Frame1, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;
                                case 2:
                                    graphics.drawImage(shooter1Frame2, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;
                                case 3:
                                    graphics.drawImage(shooter1Frame3, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;
                                case 4:
                                    graphics.drawImage(shooter1Frame4, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                    // Drawn flipped while stepping out during the hand-over.
                                    d.drawImage(shooter1Frame1, screenWidth - trainImage.getWidth() + 10, 140, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    gunFrame1 = gunFrame1 + 1;
                                    break;
                                case 8:

                                    d.drawImage(shooter1Frame1, screenWidth - trainImage.getWidth() + 16, 140, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    // The other shooter starts its countdown at -9. If it has no
                                    // health left, this shooter restarts its own countdown and so
                                    // reloads through case 0.
                                    if (health2 > 0)
                                    {
                                        activeGun = 2;
                                        gunFrame2 = -9;
                                    }
                                    else
                                    {
                                        activeGun = 1;
                                        gunFrame1 = -9;
                                    }
                                    break;
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    // Drawn on even values only, so the shooter and blood blink
                                    // three times over six frames before case 16 returns to pose
                                    // 1.
                                    if ( gunFrame1 % 2 == 0 )
                                    {
                                        graphics.drawImage(shooter1Frame1, screenWidth - trainImage.getWidth() + 16, 140, 20);
                                        graphics.drawImage(bloodImage, screenWidth - trainImage.getWidth() + 20, 140, 20);
                                    }
                                    gunFrame1++;
                                    break;

                                case 16:
                                    graphics.drawImage(shooter1Frame1, screenWidth - trainImage.getWidth() + 16, 140, 20);
                                    gunFrame1 = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                        else if ( activeGun == 2 )
                        {
                            // Same sequence for the second shooter with its own sprites; its
                            // reload frame is drawn at y 155, and its hand-over goes back to
                            // shooter 1.
                            switch (gunFrame2)
                            {
                                case -9:
                                case -8:
                                case -7:
                                case -6:
                                case -5:
                                case -4:
                                    gunFrame2 = gunFrame2 + 1;
                                    break;


                                case -3:
                                case -2:
                                case -1:
                                    graphics.drawImage(shooter2Frame1, screenWidth - trainImage.getWidth() + 16, 140, 20);
                                    gunFrame2 += 1;
                                    break;


                                case 0:
                                    graphics.drawImage(shooter2Frame1, screenWidth - trainImage.getWidth() + 10, 155, 20);
                                    gunFrame2 = 1;
                                    ammoGun2 = 6;
                                    break;


                                case 1:
                                    graphics.drawImage(shooter2Frame1, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;


                                case 2:
                                    graphics.drawImage(shooter2Frame2, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;


                                case 3:
                                    graphics.drawImage(shooter2Frame3, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;


                                case 4:
                                    graphics.drawImage(shooter2Frame4, screenWidth - trainImage.getWidth() + 6, 140, 20);
                                    break;


                                case 5:
                                case 6:
                                case 7:

                                    d.drawImage(shooter2Frame2, screenWidth - trainImage.getWidth() + 10, 140, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    gunFrame2 = gunFrame2 + 1;
                                    break;
                                case 8:
                                    d.drawImage(shooter2Frame2, screenWidth - trainImage.getWidth() + 16, 140, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    if (health1 > 0)
                                    {
                                        activeGun = 1;
                                        gunFrame1 = -9;
                                    }
                                    else
                                    {
                                        activeGun = 2;
                                        gunFrame2 = -9;
                                    }
                                    break;
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    if (gunFrame2 % 2 == 0)
                                    {
                                        graphics.drawImage(shooter2Frame1, screenWidth - trainImage.getWidth() + 16, 140, 20);
                                        graphics.drawImage(bloodImage, screenWidth - trainImage.getWidth() + 18, 140, 20);
                                    }
                                    gunFrame2++;
                                    break;

                                case 16:
                                    graphics.drawImage(shooter2Frame2, screenWidth - trainImage.getWidth() + 16, 140, 20);
                                    gunFrame2 = 1;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // A second water strip is drawn after the shooters, in front of them.
                        graphics.drawImage(waterImage, groundScroll2, 180, 20);
                        graphics.drawImage(waterImage, groundScroll2 + screenWidth, 180, 20);
                        // Anchor 3 centres the crosshair image on aimX, aimY.
                        graphics.drawImage(targetImage, aimX, aimY, 3);

                        if (transitionFlag == 1)
                        {
                            splashFrame = 0;
                        }
                        if (splashActive == 1)
                        {
                            // The splash plays only where the crosshair box meets the ground
                            // strip, taken as the background image's box at x groundScroll1 and y
                            // 128.
                            if (
                                intersects(groundScroll1, 128, backgroundImage.getWidth(), backgroundImage.getHeight(),
                                  aimX, aimY, targetImage.getWidth(), targetImage.getHeight()
                                 ))
                            {
                                // splash animation for a missed shot
                                if ( splashFrame == 0 )
                                {
                                    graphics.drawImage(waterFrame1, aimX, aimY, 3);
                                    splashFrame = 1;
                                }
                                else if ( splashFrame == 1 )
                                {
                                    graphics.drawImage(waterFrame2, aimX, aimY, 3);
                                    splashFrame = 2;
                                }
                                else if ( splashFrame == 2 )
                                {
                                    graphics.drawImage(waterFrame3, aimX, aimY, 3);
                                    splashFrame = 3;
                                }
                                else if ( splashFrame == 3 )
                                {
                                    graphics.drawImage(waterFrame4, aimX, aimY, 3);
                                    splashFrame = 4;
                                }
                                else if ( splashFrame == 4 )
                                {
                                    graphics.drawImage(waterFrame1, aimX, aimY, 3);

                                    // Frame 4 ends the splash and clears its state for the next
                                    // miss.
                                    transitionFlag = 0;
                                    splashFrame = 0;
                                    splashActive = 0;
                                }
                            }
                        }
                    }
                    else if ( gameMode == 2 )
                    {
                        // Pilot sprite by boostFrame: 1, 3, 4 and 5 show the first image, 2 and 6
                        // the second.
                        if ( tickCounter % 2 == 0 )
                        {
                            switch ( boostFrame )
                            {
                                case 1:
                                    graphics.drawImage(pilotImage1, 0, -5, 20);
                                    break;

                                case 2:
                                    graphics.drawImage(pilotImage2, 0, -5, 20);
                                    break;

                                case 3:
                                case 4:
                                case 5:
                                    graphics.drawImage(pilotImage1, 0, -5, 20);
                                    break;

                                case 6:
                                    graphics.drawImage(pilotImage2, 0, -5, 20);
                                    break;
                                default:
                                    break;
                            }
                        }
                        else
                        {
                            switch ( boostFrame )
                            {
                                case 1:
                                    graphics.drawImage(pilotImage1, 0, -5, 20);
                                    break;

                                case 2:
                                    graphics.drawImage(pilotImage2, 0, -5, 20);
                                    break;

                                case 3:
                                case 4:
                                case 5:
                                    graphics.drawImage(pilotImage1, 0, -5, 20);
                                    break;

                                case 6:
                                    graphics.drawImage(pilotImage2, 0, -5, 20);
                                    break;
                                default:
                                    break;
                            }
                        }

                        graphics.drawImage(panelImage2, 10, 170, 20);
                        // The power meter is 140 - y2 = 80 - 2 * powerMeter px long, drawn
                        // leftwards from x 139. powerMeter 0 gives 80, 20 gives 40, and 40 or more
                        // gives none.
                        int y2 = 60 + (powerMeter * 2);

                        for (int l = 0; l < ( 140 - y2 ); l++)
                        {
                            graphics.drawImage(speedImage, 139 - l, 174, 20);
                        }

                        // The speed bar has 137 - 2 * boatSpeed steps, two per pixel leftwards from
                        // x 100. boatSpeed 40 gives 57 steps (about 29 px) and 60 gives 17.
                        for (int p = 0; p < ( 177 - ( 40 + ( boatSpeed * 2 ) ) ); p++)
                        {
                            graphics.drawImage(trainLifeImage, 100 - p / 2, 185, 20);
                        }

                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        graphics.drawImage(panelImage1, 0, 0, 20);

                        // In pilot view the header shows the pilot icon but keeps the active
                        // shooter's damage bar and rounds.
                        graphics.drawImage(gIcon, screenWidth - 2, 2, 24);
                        if ( escapedCount < 10 )
                        {
                            graphics.setColor(0, 0, 0);
                            graphics.drawString("" + escapedCount, 10, 10, 20);
                        }
                        else if ( escapedCount == 10 )
                        {
                            if ( blinkCounter < 5 )
                            {
                                graphics.setColor(0xFF0000);
                                graphics.drawString("" + escapedCount, 10, 10, 20);
                            }
                            else if ( blinkCounter > 5 )
                                blinkCounter = 0;
                            blinkCounter++;
                        }
                        graphics.setColor(0, 0, 0);

                        graphics.drawString("" + ( boatSpeed + 5 ) + " K", 36, 10, 20);
                        if (activeGun == 1)
                        {
                            for (int l = 0; l < 194 - health1 * 20 + 6; l++)
                            {
                                graphics.drawImage(lifeImage, 143 - l / 3, 19, 20);
                            }
                            for (int n = 0; n < ammoGun1; n++)
                                graphics.drawImage(bulletImage, 130 - n * 5, 3, 20);
                        }
                        else if (activeGun == 2)
                        {
                            for (int l = 0; l < 194 - health2 * 20 + 6; l++)
                            {
                                graphics.drawImage(lifeImage, 143 - l / 3, 19, 20);

                            }
                            for (int n = 0; n < ammoGun2; n++)
                                graphics.drawImage(bulletImage, 130 - n * 5, 3, 20);

                        }

                    }
                }
                else
                {
                    // Paused: only the PAUSED bar is drawn, without clearing the screen first.
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    int PAUSE_HEIGHT = 20;
                    graphics.setColor( 255, 255, 255 );
                    graphics.fillRect( 0, screenHeight / 2 - ( PAUSE_HEIGHT / 2 ), screenWidth, PAUSE_HEIGHT );
                    graphics.setColor( 255, 0, 0 );
                    graphics.drawString( "PAUSED", screenWidth / 2, screenHeight / 2 - 5, 17 );
                }
            }
            // Direction keys set held flags that updateGame reads each frame, and keyReleased
            // clears them; all of these keys are ignored while paused.
            public final void keyPressed( int keyCode )
            {
                switch( getGameAction( keyCode ) )
                {

                    case UP:
                        if ( !paused )
                            moveUp = 1;
                        break;

                    case LEFT:
                        if ( !paused )
                        {
                            moveLeft = 1;
                        }
                        break;

                    case RIGHT:
                        if ( !paused )
                        {
                            moveRight = 1;
                        }
                        break;

                    case DOWN:
                        if ( !paused )
                        {
                            moveDown = 1;
                        }
                        break;

                    case FIRE:
                        if ( !paused && fireLock <= 0 )
                        {
                            // FIRE shoots when either shooter is in an aim pose, taking a round
                            // from the active one; updateGame resolves the shot on the next frame.
                            if ( gameMode == 1 && ( gunFrame1 > 0 && gunFrame1 < 5 || gunFrame2 > 0 && gunFrame2 < 5 ) )
                            {
                                if (activeGun == 1)
                                    ammoGun1--;
                                if (activeGun == 2)
                                    ammoGun2--;
                                fireRequested = 1;
                            }
                            else if ( gameMode == 2 && boostFrame == 1 )
                            {
                                // In pilot view, FIRE works only between boosts. The boost adds
                                // powerMeter / 4 to boatSpeed, so a meter at 80 adds 20, capped at
                                // 60.
                                boostActive = 1;
                                boatSpeed = boatSpeed + powerMeter / 4;

                                if (boatSpeed > 60)
                                    boatSpeed = 60;
                            }
                        }
                        break;

                    default:
                        if ( keyCode == -6 && !paused ) // left soft key
                        {
                            // Zeroing graceFrames means a later return to play starts with two
                            // grace frames before tick can pause the game.
                            graceFrames = 0;

                            // With a run in progress this opens the pause menu; otherwise the main
                            // menu.
                            if ( continueAvailable == 1 )
                                state = 9;
                            else
                                state = 2;
                            selectedIndex = 1;
                            display.setCurrent(menuCanvas);
                        }
                        if ( keyCode == -7 ) // right soft key
                        {
                            // The right soft key toggles pause either way, so it is also how play
                            // resumes after an automatic pause.
                            paused = !paused;
                            repaint();
                        }
                        if ( keyCode == KEY_NUM0 && !paused && fireLock <= 0 )
                        {
                            // Key 0 swaps between the shooter view and the pilot view.
                            if ( gameMode == 1 )
                            {
                                gameMode = 2;
                            }
                            else if ( gameMode == 2 )
                            {
                                gameMode = 1;
                            }
                        }
                        if ( keyCode == KEY_NUM7 && !paused )
                            fireLock = -1;
                        break;
                }
            }

            // Clears the held flags set by keyPressed, so the crosshair stops when a direction key
            // is let go.
            public final void keyReleased(int keyCode)
            {
                switch( getGameAction( keyCode ) )
                {

                    case UP:
                        if ( !paused )
                            moveUp = 0;
                        break;

                    case LEFT:
                        if ( !paused )
                            moveLeft = 0;
                        break;

                    case RIGHT:
                        if ( !paused )
                            moveRight = 0;
                        break;

                    case DOWN:
                        if ( !paused )
                            moveDown = 0;
                        break;

                    default:
                        break;
                }
            }

            // While the canvas is shown, or within the grace frames after a switch, it counts
            // frames and repaints, which runs the next game step. A hidden canvas past the grace
            // frames is paused instead and stays paused until the right soft key.
            public final void tick()
            {
                if ( gameCanvas.isShown() || graceFrames!=2){
                frameCounter++;
                if (frameCounter > 1000)
                    frameCounter = 0;
                repaint();}

                else
                {
                    paused = true;
                    return;
                }
            }
        };
        display = Display.getDisplay(this);
        soundPlayer = new SoundPlayer(soundFiles, soundMimeTypes);
    }

    public final void startApp(  )
    {
        // The platform calls startApp again when it resumes the game after pauseApp. The game set
        // up by the first call carries on as it was.
        if (started)
            return;
        started = true;
        try
        {
            // A failure here is printed, and the later images are still tried in the next block.
            loadingImage = Image.createImage("/loading.png");
            logoImage = Image.createImage("/digital-ent.png");
            arrowImage = Image.createImage("/arrow.png");
        }
        catch (Exception e)
        {

            e.printStackTrace();
            System.out.println("Unable to create loading");
        }
        random = new Random();
        // State 0 opens the splash screen, which calls resetGame and layoutMenus now that random
        // exists.
        state = 0;
        stateTimer = 0;
        transitionFlag = 0;
        selectedIndex = 1;
        splashActive = 0;
        try
        {
            // One try covers every image below, so a failed load leaves it and every image after
            // it null.
            introImage = Image.createImage("/intro.png");
            joystickImage = Image.createImage("/joystick.png");
            loadBarImage = Image.createImage("/load.png");
            loadImage1 = Image.createImage("/load1.png");
            backgroundImage = Image.createImage("/bg1.png");
            hillImage = Image.createImage("/bg-hill1.png");
            hillImage2 = Image.createImage("/bg-hill1.png");

            pilotImage1 = Image.createImage("/g1.png");
            pilotImage2 = Image.createImage("/g2.png");
            panelImage1 = Image.createImage("/panal1.png");
            panelImage2 = Image.createImage("/panal2.png");

            trainImage = Image.createImage("/train.png");
            waterImage = Image.createImage("/waterbg.png");

            targetImage = Image.createImage("/target.png");

            shooter1Frame1 = Image.createImage("/br1.png");
            shooter1Frame2 = Image.createImage("/br2.png");
            shooter1Frame3 = Image.createImage("/br3.png");
            shooter1Frame4 = Image.createImage("/br4.png");

            shooter2Frame1 = Image.createImage("/be1.png");
            shooter2Frame2 = Image.createImage("/be2.png");
            shooter2Frame3 = Image.createImage("/be3.png");
            shooter2Frame4 = Image.createImage("/be4.png");

            enemyFrames[0][0] = Image.createImage("/cob1.png");
            enemyFrames[0][1] = Image.createImage("/cob2.png");
            enemyFrames[0][2] = Image.createImage("/cob3.png");
            enemyFrames[0][3] = Image.createImage("/cob4.png");
            enemyFrames[0][4] = Image.createImage("/cob5.png");
            enemyFrames[0][5] = Image.createImage("/H1.png");
            enemyFrames[0][6] = Image.createImage("/H2.png");

            enemyFrames[1][0] = Image.createImage("/cob1.png");
            enemyFrames[1][1] = Image.createImage("/cob2.png");
            enemyFrames[1][2] = Image.createImage("/cob3.png");
            enemyFrames[1][3] = Image.createImage("/cob4.png");
            enemyFrames[1][4] = Image.createImage("/cob5.png");
            enemyFrames[1][5] = Image.createImage("/H1.png");
            enemyFrames[1][6] = Image.createImage("/H2.png");

            statusImage = Image.createImage("/status.png");
            lifeImage = Image.createImage("/life.png");
            speedImage = Image.createImage("/speed.png");
            trainLifeImage = Image.createImage("/train-life.png");
            bulletImage = Image.createImage("/bulet.png");
            bloodImage = Image.createImage("/khoon.png");
            brIcon = Image.createImage("/br.png");
            beIcon = Image.createImage("/be.png");
            gIcon = Image.createImage("/g.png");
            waterFrame1 = Image.createImage("/w1.png");
            waterFrame2 = Image.createImage("/w2.png");
            waterFrame3 = Image.createImage("/w3.png");
            waterFrame4 = Image.createImage("/w4.png");
            targetArrowImage = Image.createImage("/tarr.png");
            //sound

            soundOnImage = Image.createImage("/intro/sound-on.png");
            soundOffImage = Image.createImage("/intro/sound-off.png");
            playImage = Image.createImage("/intro/play.png");

            intro1Image = Image.createImage("/intro1/0.png");

            menuImage = Image.createImage("/menu.png");

            // menuItems has nine entries, the size of introImages, so /intro/0.png to /intro/8.png
            // are loaded.
            for (int i = 0; i < menuItems.length; i++)
            {

                introImages[i] = Image.createImage("/intro/" + i + ".png");
            }

            for (int i = 0; i < introImages1.length; i++)
            {

                introImages1[i] = Image.createImage("/intro1/" + i + ".png");
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
            System.out.println("Unable to create loading");
        }

        // Reads the saved table; loadSettings keeps the defaults for anything it can't parse.
        savedSettings = GameSettings.load();

        loadSettings(savedSettings);

        // Each 100 ms tick goes to the one screen that state selects: the game canvas in 10, the
        // submit form in 15, the scores form in 16 and the menu canvas otherwise. java.util.Timer
        // runs this on its own thread, apart from the paint and key calls.
        TimerTask t = new TimerTask()
                      {
                          public final void run()
                          {
                              if (state == 10)
                                  gameCanvas.tick();
                              else if (state == 15)
                                  submitForm.tickSubmit();
                              else if (state == 16)
                                  scoresForm.tick();
                              else
                                  menuCanvas.tick();
                          }
                      };
        Timer timer = new Timer();
        // First run at once, then every 100 ms; this period is the game's frame time.
        timer.schedule(t, 0L, 100L);

        display.setCurrent(menuCanvas);
    }

    /**
     * Does nothing; the timer keeps running, and the game canvas pauses itself through tick once
     * it stops being shown.
     */
    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean flag)
    {
    }

    /**
     * Returns lowerLimit plus an offset drawn from 0..difference, or upperLimit when both limits
     * are equal. An offset equal to the previous call's is shifted by difference / 3 and, when
     * that meets upperLimit, pulled back by difference / 2. Example for (0, 30) after a draw of
     * 20: another 20 becomes 30, which meets 30 and becomes 15, so 15 is returned.
     */
    public final int randomInRange(int lowerLimit, int upperLimit)
    {
        int difference;
        if ((difference = upperLimit - lowerLimit) == 0)
            return upperLimit;

        // nextInt() % (difference + 1) lies in -difference..difference and abs folds it to
        // 0..difference; for (4, 6) that is 0..2, giving 4..6.
        int tempRandom = Math.abs(random.nextInt() % ( difference + 1 ) );

        if ( tempRandom == lastRandom )
        {
            tempRandom = tempRandom + ( difference / 3 );
            if (tempRandom <= 0)
                tempRandom = tempRandom + ( difference / 2 );
            else if (tempRandom >= upperLimit)
                tempRandom = tempRandom - ( difference / 2 );
        }

        lastRandom = tempRandom;

        return lowerLimit + Math.abs(tempRandom);
    }

    /**
     * Splits message into lines of about breakWidth characters and appends each line's end offset,
     * cumulative from the previous entry, to vecLines as an Integer. A line ends at the last '#'
     * within the first breakWidth + 1 characters, else at the last space there, else at
     * breakWidth. Example with 21: "List of top 10 players and..." has no '#' in its first 22
     * characters, so the space search stops at index 14 and the first entry is 15.
     */
    public final void wrapText(String message, Vector vecLines, int breakWidth)
    {
        int breakPos = 0;
        boolean doneWrapping = false;
        boolean breakAtMarker = true;
        int linesFilled = 0;
        int wrappedLimit = 0;
        while ( !doneWrapping )
        {
            // A remainder longer than breakWidth yields one more line; a shorter one is the last
            // line, handled in the else branch.
            if ( message.length() > breakWidth )
            {
                breakPos = breakWidth;
                // breakPos + 1 characters are taken, so charAt(breakWidth) is the last one
                // searched.
                String extractLine = message.substring(0, breakPos + 1);
                if (linesFilled != 0)
                    wrappedLimit = ((Integer) vecLines.elementAt(linesFilled - 1)).intValue();

                // The '#' search runs first. If it walks back to index 0 without finding one,
                // breakAtMarker turns false and the space search below takes over from breakWidth
                // again.
                while ( ( extractLine.charAt(breakPos) != '#' ) && ( breakAtMarker ) )
                {
                    breakPos = breakPos - 1;
                    if (breakPos <= 0)
                    {
                        breakPos = breakWidth;
                        breakAtMarker = false;
                    }
                }
                while ( ( extractLine.charAt(breakPos) != ' ' ) && ( !breakAtMarker ) )
                {
                    breakPos = breakPos - 1;
                    if (breakPos <= 0)
                    {
                        breakPos = breakWidth;
                        break;
                    }
                }

                // The text after the break character becomes the new message.
                message = message.substring(breakPos + 1, message.length());
                if (linesFilled == 0)
                {
                    if ( breakAtMarker )
                    {
                        // A break at '#' records one more than a break at a space.
                        vecLines.addElement(new Integer(breakPos + 2));
                    }
                    else
                    {
                        vecLines.addElement(new Integer(breakPos + 1));
                    }
                }
                else if ( breakAtMarker )
                {
                    vecLines.addElement(new Integer(wrappedLimit + breakPos + 2));
                }
                else
                {
                    vecLines.addElement(new Integer(wrappedLimit + breakPos + 1));
                }
            }
            else
            {

                // The last piece reads the previous entry, so the message must need at least one
                // break before reaching here; every text wrapped by layoutMenus does.
                wrappedLimit = ((Integer) vecLines.elementAt(linesFilled - 1)).intValue();
                vecLines.addElement(new Integer(wrappedLimit + message.length() - 1));
                doneWrapping = true;
                vecLines.trimToSize();
            }
            // Leading spaces left by the break are trimmed off, and one space is then appended
            // after the last word.
            message = message.trim();

            message = message.concat(" ");

            linesFilled++;

            // Each new line tries a '#' break first again.
            breakAtMarker = true;
        }
    }

    /**
     * Parses the saved table, laid out as
     * name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5, into the six
     * slots. Each separator is found by its first occurrence, which holds because names have these
     * characters replaced before saving. Any failure, including a null string or a non-numeric
     * score, stops parsing: slots read before it keep their new values and the rest keep their
     * earlier ones.
     */
    final void loadSettings(String settings)
    {
        try
        {
            // loading player data
            playerNames[0] = settings.substring(0, settings.indexOf('@'));

            playerScores[0] = Integer.parseInt(settings.substring(settings.indexOf('@') + 1, settings.indexOf('/')));

            playerNames[1] = settings.substring(settings.indexOf('/') + 1, settings.indexOf('*'));
            playerScores[1] = Integer.parseInt(settings.substring(settings.indexOf('*') + 1, settings.indexOf('~')));

            playerNames[2] = settings.substring(settings.indexOf('~') + 1, settings.indexOf('^'));
            playerScores[2] = Integer.parseInt(settings.substring(settings.indexOf('^') + 1, settings.indexOf('(')));

            playerNames[3] = settings.substring(settings.indexOf('(') + 1, settings.indexOf(')'));
            playerScores[3] = Integer.parseInt(settings.substring(settings.indexOf(')') + 1, settings.indexOf('!')));

            playerNames[4] = settings.substring(settings.indexOf('!') + 1, settings.indexOf('#'));
            playerScores[4] = Integer.parseInt(settings.substring(settings.indexOf('#') + 1, settings.indexOf('%')));

            playerNames[5] = settings.substring(settings.indexOf('%') + 1, settings.indexOf('&'));
            playerScores[5] = Integer.parseInt(settings.substring(settings.indexOf('&') + 1, settings.length()));
        }
        catch (Exception e)
        {
            System.out.println("Here is an exception in reading Game settings" + e);
        }

    }

    /**
     * Bubble sort of the six slots into descending score, moving each name with its score and
     * stopping after a pass with no swaps. Example: 100, 80, 60, 70, 40, 10 needs one swap of 60
     * and 70 in the first pass and a clean second pass. Equal scores are not swapped, so the
     * earlier entry stays ahead.
     */
    public final void sortScores()
    {
        for (int outer = 0; outer < playerScores.length; outer++)
        {
            swapCount = 0;
            for (int inner = 0; inner < (playerScores.length - outer - 1); inner++)
                if ( playerScores[inner] < playerScores[( inner + 1 )] )
                {
                    tempScore = playerScores[inner];
                    tempName = playerNames[inner];

                    playerScores[inner] = playerScores[( inner + 1 )];
                    playerNames[inner] = playerNames[( inner + 1 )];

                    playerScores[( inner + 1 )] = tempScore;
                    playerNames[( inner + 1 )] = tempName;

                    swapCount++;
                }
            if (swapCount == 0)
                break;
        }
    }

    /**
     * Starts a run. Both shooters have 10 health and 6 rounds, and boatSpeed 40 gives speedLevel
     * 7. Every enemy becomes active at a random x between -200 and 10 with zero speed until
     * updateGame picks one.
     */
    public final void resetGame()
    {
        fireLock = 0;
        introDone = true;
        stateTimer = 0;
        finalScore = 0;
        groundScroll1 = 0;
        groundScroll2 = 0;
        hillScroll = 0;
        gameMode = 1;
        boostFrame = 1;
        aimX = 100;
        aimY = 100;
        // -6 starts each shooter on a hidden wait, but with 6 rounds updateGame turns both frames
        // into aim poses on the first shooter-view frame.
        gunFrame1 = -6; //gun loading
        gunFrame2 = -6;
        activeGun = 1;
        fireRequested = 0;
        health2 = 10;
        health1 = 10;
        boatSpeed = 40;
        escapedCount = 0;
        enemiesKilled = 0;
        distanceTicks = 0;
        // Lanes and animation states carry over from the previous run; only position, step, attack
        // counter and active flag restart.
        for (int i = 0; i < 11; i++)
        {
            enemyPositions[i][6] = 1;
            enemyPositions[i][0] = randomInRange( -200, 10 );
            enemyPositions[i][2] = 0;
            enemyPositions[i][4] = 0;
        }

        // Clearing the held flags keeps a key held when the last run ended from moving the new
        // crosshair.
        moveRight = 0;
        moveLeft = 0;
        moveUp = 0;
        moveDown = 0;
        ammoGun1 = 6;
        ammoGun2 = 6;
    }

    /**
     * Sets the layout for the text screens and wraps the four texts. menuExtent is 16 * 7 = 112 px
     * and the first text row sits at y 50. The vectors are only appended to, so each call adds
     * another set of offsets; the splash screen calls it once.
     */
    public final void layoutMenus()
    {
        menuTop = 5;
        lineHeight = 16;
        firstItemY = menuTop + 45;
        scrollOffset = 0;
        menuResult = 0;
        menuWidth = 85;
        cursorY = firstItemY + 25;
        wrapWidth = 21;
        itemsPerPage = 7;
        menuExtent = lineHeight * itemsPerPage;

        finalScore = 0;

        // Wrapping runs before the '#' markers are replaced with spaces below, since it breaks at
        // them; the replacement keeps every length, so the offsets still fit the stripped text.
        wrapText(messages[0], storyLines, wrapWidth);
        wrapText(messages[1], controlLines, wrapWidth);
        wrapText(messages[4], scoreLines, wrapWidth);
        wrapText(messages[5], aboutLines, wrapWidth);

        //strip out line break markers
        for (int i = 0; i < messages.length; i++)
            messages[i] = messages[i].replace('#', ' ');
    }

    /**
     * Loads soundFile into slot 0 unless it is the clip already there, so repeated shots reuse it
     * while switching between intro and shooting reloads it.
     */
    protected static final void loadSound(String soundFile, String soundType)
    {
        if (!lastSound.equals(soundFile) )
        {
            soundPlayer.load(0, soundFile, soundType);
            lastSound = soundFile;
        }
    }

    /**
     * Plays slot 0 whatever value is passed. Callers pair it with loadSound to start the loaded
     * clip.
     */
    protected static final void playSound(int sound)
    {
        soundPlayer.play(0);
    }

    /**
     * direction 2 adds moveValue to scrollOffset, which drawTextPages receives; keyPressed passes
     * plus or minus itemsPerPage, one page of 7 rows. direction 1 moves cursorY and sends it to
     * screenHeight - 30 when cursorY plus the text height from menuRowCounts plus 10 equals
     * menuTop + lineHeight + 5. With every entry 1 and wrapWidth 21 the quotient is 0, so the jump
     * happens when cursorY reaches 16.
     */
    public final void moveCursor(int direction, int moveValue)
    {
        switch (direction)
        {
            case 1:
                if (scrollLocked)
                    return;

                cursorY += moveValue;
                if (state == 6) //hall of fame
                {
                    if (cursorY + ((menuRowCounts[2] / wrapWidth) * lineHeight) + 10 == (menuTop + lineHeight + 5))
                    {
                        cursorY = screenHeight - 30;
                    }

                }
                else
                {
                    // Text screens other than the hall of fame index menuRowCounts by state - 3,
                    // so states 3 to 7 use entries 0 to 4.
                    if (cursorY + ((menuRowCounts[state - 3] / wrapWidth) * lineHeight) + 10 == (menuTop + lineHeight + 5))
                    {
                        cursorY = screenHeight - 30;
                    }

                }
                break;
            case 2:
                scrollOffset += moveValue;
                break;
            default:
                break;
        }
    }

    /**
     * angle is the orientation in degrees (0, 90, 180 or 270), and any other value draws nothing.
     * size shifts the image by half its value. Callers use 0 for the up arrow and 180 for the down
     * arrow.
     */
    public final void drawArrow(DirectGraphics directGraphics, int x, int y, int size, int angle)
    {
        switch (angle)
        {
            case 0:
                directGraphics.drawImage( arrowImage, x - size / 2, y, 20, DirectGraphics.ROTATE_90);
                break;
            case 90:
                directGraphics.drawImage(arrowImage, x, y + size / 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                break;
            case 180:
                directGraphics.drawImage(arrowImage, x, y, 20, DirectGraphics.ROTATE_270);
                break;
            case 270:
                directGraphics.drawImage(arrowImage, x, y + size / 2, 20, 0);
                break;
            default:
                break;
        }
    }


    /**
     * Lists the online top ten. The timer ticks it while state is 16: its counter shows a wait
     * message at 1 and fetches at 10, about a second later, and Back returns to the main menu and
     * empties the form.
     */
    final class ScoresForm extends Form implements CommandListener
    {
        private String[][] entries;
        private String responseText;
        private Command backCommand;
        private Alert errorAlert;
        int loadTicks;

        public final void tick()
        {
            if ( loadTicks == 10 )
                fetchScores();
            if ( loadTicks == 1 )
                append("Please wait while retrieving online scores...");
            // Counting stops when parseScores zeroes loadTicks; after a failure it runs on past
            // 10, so the fetch is not repeated.
            if ( loadTicks > 0 )
                loadTicks++;
        }

        /**
         * Requests the scores from the host named by the Score-Server application property and
         * reads the body into responseText one byte per character, up to the reported length when
         * known and to the end otherwise. It runs on the timer thread, so no screen's tick runs
         * until it returns. A failure empties the form and appends the failure text; Back is added
         * either way.
         */
        public final void fetchScores()
        {
            HttpConnection connection = null;
            InputStream stream = null;
            try
            {
                entries = null;
                // Eleven rows of name and score, filled by parseScores.
                entries = new String[11][2];
                responseText = "";
                String url = "http://" + getAppProperty("Score-Server") + "/wapsite/ShowScore.asp?game=EscapeToEngland&series=60&top=10";
                stream = ( connection = (HttpConnection) Connector.open(url) ).openInputStream();

                connection.getType();
                int length = (int) connection.getLength();
                connection.getResponseCode();
                if (length > 0)
                {
                    int c;

                    for (int i = 0; i < length && ( c = stream.read() ) != -1; i++)
                        responseText = responseText + (char) c;
                }
                else
                {
                    int i;

                    while ( ( i = stream.read() ) != -1 )
                        responseText = responseText + (char) i;
                }

                parseScores();
            }
            catch (Exception ex)
            {
                retrievalFailed = true;

                while ( size() > 0 )
                {
                    delete(size() - 1);
                }

                ex.printStackTrace();
            }
            finally
            {
                // Closed whether the fetch worked or not.
                try
                {
                    if (stream != null)
                        stream.close();
                    if (connection != null)
                        connection.close();
                }
                catch (Exception e) {}
            }

            if (retrievalFailed)
            {
                append("Couldn't retrieve data from the server.");
            }

            addCommand( backCommand );
        }

        /**
         * Splits responseText on the two-character separator "~~" into alternating name and score
         * fields, row by row, then replaces the form's items with a heading and one line per
         * filled row among the first ten. Example: "A~~50~~B~~40" gives rows A/50 and B/40, shown
         * as "1. A - 50" and "2. B - 40". An exception while splitting is caught and ignored.
         */
        private final void parseScores()
        {
            try
            {
                // Removes the wait message appended at loadTicks 1.
                delete( 0 );
                int row = 0, column = 0;

                entries[0][0] = "";
                for (int i = 0; i < responseText.length(); i++)
                    if ( ( responseText.charAt(i) == '~' ) && ( i + 1 < responseText.length() ) && ( responseText.charAt(i + 1) == '~' ) )
                    {
                        // A separator after a row's score closes the row; parsing stops rather
                        // than start a twelfth row.
                        if (column == 1)
                        {
                            if (row + 1 >= entries.length)
                                break;
                            row++;
                            column = 0;
                        }
                        else
                        {
                            column++;
                        }
                        entries[row][column] = "";
                        // Skips the second '~' of the separator.
                        i++;
                    }
                    else
                    {
                        entries[row][column] += responseText.charAt(i);
                    }

                try
                {
                    while (size() > 0)
                        delete(size() - 1);
                    append("Top 10 scores\n");
                    for (row = 0; row < 10; row++)
                        if ( ( entries[row][0] != null ) && ( entries[row][0].length() != 0 || entries[row][1] != "null" ) )
                            append("" + ( row + 1 ) + ". " + entries[row][0] + " - " + entries[row][1] + "\n");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                addCommand(backCommand);
                // Zero stops tick from counting further.
                loadTicks = 0;
            }
            catch (Exception ex)
            {
            }
        }

        public final void commandAction(Command command, Displayable displayable)
        {
            if (command == backCommand)
            {
                state = 2;
                transitionFlag = 0;

                // Cleared so the next visit to this form starts without the failure text.
                retrievalFailed = false;
                display.setCurrent(menuCanvas);

                while (size() > 0)
                    delete(size() - 1);
                removeCommand(backCommand);
            }
        }

        ScoresForm()
        {
            super("Hall of fame");
            // Back is added only after a fetch has finished, so the wait message can't be left
            // early.
            backCommand = new Command("Back", Command.BACK, 1);
            errorAlert = new Alert("Connection Error");
            errorAlert.setString("Couldn't retrieve data from the server.");
            errorAlert.setType(AlertType.ERROR);
            errorAlert.setTimeout(3000);
            setCommandListener(this);
        }
    }

    /**
     * Sends one score to the online table. begin fills in name and score, OK or Try Again sets
     * sendState to 1, and the timer's tickSubmit counts it up while state is 15 and submits at 10.
     * Success returns to the main menu; failure swaps OK for Try Again.
     */
    final class SubmitScoreForm extends Form implements CommandListener
    {
        private Command cancelCommand;

        private Command okCommand;
        private Command retryCommand;
        private String playerName;
        private int score;
        private int attempts;
        public int sendState;

        // Percent-encodes a value for use in a URL query string
        private String encodeQueryValue(String value) throws UnsupportedEncodingException
        {
            // Keeps ASCII letters, digits, '_', '-' and '.' and writes every other UTF-8 byte as
            // '%' with two upper-case hex digits, so "é" becomes "%C3%A9" and "~" becomes "%7E".
            byte[] bytes = value.getBytes("UTF-8");
            StringBuffer encoded = new StringBuffer();
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 0xFF turns the signed byte into 0..255, so bytes above 127 give two
                // hex digits instead of a negative index.
                int c = bytes[i] & 0xFF;
                if ( ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) || ( c >= '0' && c <= '9' ) || c == '_' || c == '-' || c == '.' )
                {
                    encoded.append((char) c);
                }
                else
                {
                    encoded.append('%');
                    encoded.append("0123456789ABCDEF".charAt(c >> 4));
                    encoded.append("0123456789ABCDEF".charAt(c & 0xF));
                }
            }
            return encoded.toString();
        }

        public final void submitScore()
        {
            HttpConnection connection = null;
            try
            {
                // Spaces are turned into '_' before encoding. The request is sent by asking for
                // the response code, which fails when the server can't be reached. The body is
                // not read.
                String url = "http://" + getAppProperty("Score-Server") + "/wapsite/SubmitScore.asp?game=EscapeToEngland&name=" +
                               encodeQueryValue(playerName.replace(' ', '_')) + "&score=" + score + "&series=" + "80";
                ( connection = (HttpConnection) (Connector.open(url)) ).getResponseCode();

                // On success the form is emptied and the menu canvas takes over again.
                while (size() > 0)
                    delete(size() - 1);
                removeCommand( okCommand );
                removeCommand( retryCommand );

                // Leaving state 15 stops the timer from calling tickSubmit.
                state = 2;
                display.setCurrent(menuCanvas);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                removeCommand( okCommand );
                addCommand( retryCommand );

                while (size() >= 1)
                    delete(size() - 1);

                // Resetting attempts lets Try Again start a new send.
                attempts = 0;
                append("Connection Failed\n");
            }
            finally
            {
                try
                {
                    if (connection != null)
                        connection.close();
                }
                catch (Exception e) {}
            }
        }

        /**
         * Called every 100 ms while state is 15. sendState 0 means idle; once set to 1 it counts
         * up and submits at 10, and afterwards it runs on past 10, so one send happens per OK or
         * Try Again.
         */
        public final void tickSubmit()
        {
            if ( sendState > 0 )
                sendState++;
            if (sendState == 10)
                submitScore();
        }

        public final void begin(int newScore, String name)
        {
            score = newScore;
            sendState = 0;
            attempts = 0;
            playerName = new String(name);
            append("Name " + name + "\nScore " + newScore + "\n");
            addCommand( okCommand );
        }

        public final void commandAction(Command command, Displayable displayable)
        {
            if (command == cancelCommand)
            {
                while (size() > 0)
                    delete(size() - 1);

                removeCommand( okCommand );
                removeCommand( retryCommand );
                removeCommand( cancelCommand );

                state = 2;
                display.setCurrent(menuCanvas);
                attempts = 0;
            }
            else if (command == okCommand)
            {
                attempts++;

                // Only the first OK starts a send; later presses only raise attempts until a
                // failure resets it.
                if (attempts == 1)
                {
                    sendState = 1;
                    append("Submiting your score please wait...");
                }

            }
            else if (command == retryCommand)
            {
                attempts++;
                if (attempts == 1)
                {
                    sendState = 1;
                    // Keeps the first item and replaces the rest with the wait message.
                    while (size() > 1)
                        delete(size() - 1);
                    append("Submiting your score please wait...");
                }
            }
        }

        SubmitScoreForm()
        {
            super("Submit Points");
            okCommand = new Command("OK", Command.SCREEN, 1);
            retryCommand = new Command("Try Again", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // Cancel is present from the start; begin adds OK.
            addCommand( cancelCommand );
            setCommandListener(this);
        }
    }

    /**
     * Asks for the player's name, then stores the score locally and either returns to the main
     * menu or opens the submit form.
     */
    final class NameEntryForm extends Form implements CommandListener
    {
        private Command cancelCommand;
        private Command okCommand;

        public final void commandAction(Command command, Displayable displayable)
        {
            if (command == okCommand)
            {
                // An empty name leaves the form open with nothing changed.
                if (nameField.getString().length() != 0)
                {
                    playerName = nameField.getString();
                    // The new entry goes into slot 5 before sorting, replacing what was there; a
                    // score lower than all five shown ones stays in slot 5 and is not shown.
                    playerScores[5] = finalScore;
                    playerNames[5] = playerName;
                    // The saved table's separators can't stand in a name, so each becomes a space.
                    for (int i = 0; i < 11; i++)
                        playerNames[5] = playerNames[5].replace("@/*~^()!#%&".charAt(i), ' ');
                    sortScores();
                    // Saved in the separator format that loadSettings reads, highest score first.
                    savedSettings = (playerNames[0] + "@" + playerScores[0] + "/" + playerNames[1] + "*" + playerScores[1] +
                                     "~" + playerNames[2] + "^" + playerScores[2] + "(" + playerNames[3] + ")" + playerScores[3] +
                                     "!" + playerNames[4] + "#" + playerScores[4] + "%" + playerNames[5] + "&" + playerScores[5]);
                    GameSettings.save(savedSettings);
                    // Reset for the next screen change; playAgain makes Start begin a new run.
                    graceFrames = 0;
                    transitionFlag = 0;
                    playAgain = 1;
                    if ( submitAfterName )
                    {
                        // State 15 hands the timer's ticks to the new submit form.
                        state = 15;
                        submitForm = new SubmitScoreForm();
                        submitForm.begin(finalScore, playerName);
                        display.setCurrent(submitForm);
                    }
                    else
                    {
                        state = 2;
                        display.setCurrent(menuCanvas);
                    }

                }
            }
            else if (command == cancelCommand)
            {
                // Cancel returns to the main menu without storing anything.
                state = 2;
                display.setCurrent(menuCanvas);
            }
        }

        NameEntryForm()
        {
            super("Enter Your Name");
            okCommand = new Command("OK", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // Also replaces the outer nameField, which the OK handler reads.
            nameField = new TextField("Your name:", "", 7, TextField.ANY);
            addCommand( okCommand );
            addCommand( cancelCommand );
            append( nameField );
            setCommandListener(this);
        }
    }
}

/*
 * Drives the running MIDlet with keys, taps and reflective access to the controller's private
 * fields, then waits until the game steps reach each expected state. One MIDlet serves the whole
 * class, and each test begins at level 1 from the menu. Targets and shots are planted straight
 * into the controller's slot arrays.
 */
package CydaFen;

import static CydaFen.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{
    private static final int LEFT = -3;
    private static final int LEVEL_COMPLETE = 10;
    private static final int GAME_OVER = 11;
    private static final int CONGRATS = 12;
    private static final int SOLDIER = 7;
    /**
     * This is the last of the five target slots, which spawn fills only while the four before it
     * are taken.
     */
    private static final int SLOT = 4;

    private static Object controller;
    private static Body head;

    /**
     * The head field is final, so this Body stays the one the game moves.
     */
    @BeforeClass
    public static void startMidlet() throws Exception
    {
        start();
        Field field = GameCanvas.class.getDeclaredField("controller");
        field.setAccessible(true);
        controller = field.get(canvas);
        head = (Body) get("head");
    }

    /** Plays level 1 from the menu */
    @Before
    public void play() throws Exception
    {
        // Any state past the menu, such as a finished level, is sent straight back to it.
        if (Globals.gameState > MENU)
        {
            Globals.gameState = MENU;
        }
        waitForState(MENU);
        Globals.random.setSeed(1);
        // Play copies levelReached into currentLevel, and button 0 is Play, so FIRE starts level 1
        // at score 0.
        canvas.levelReached = 1;
        canvas.selectedButton = 0;
        key(FIRE);
        assertEquals(Globals.GS_PLAYING, Globals.gameState);
        assertEquals(1, canvas.currentLevel);
    }

    private static Object get(String name) throws Exception
    {
        Field field = GameController.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(controller);
    }

    private static void set(String name, int value) throws Exception
    {
        Field field = GameController.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(controller, value);
    }

    /** Puts a target of the kind, alive and walking right, with its centre at the point */
    private static void placeTarget(int kind, float x, float y) throws Exception
    {
        ((float[]) get("targetX"))[SLOT] = x;
        ((float[]) get("targetY"))[SLOT] = y;
        ((int[]) get("targetDir"))[SLOT] = 1;
        ((int[]) get("targetEaten"))[SLOT] = 0;
        ((int[]) get("targetReload"))[SLOT] = 0;
        ((int[]) get("targetKind"))[SLOT] = kind;
    }

    /**
     * Kind 0 carries no shot and is not past SOLDIER, so eating it scores 10. Set two steps ahead
     * on the head's course, it is met almost at once.
     */
    private static void placeTargetAtHead() throws Exception
    {
        placeTarget(0, head.x + 2 * head.velocityX, head.y + 2 * head.velocityY);
    }

    @Test
    public void steeringTurnsTheWormAndUpBreaksItOut() throws Exception
    {
        // Turning past a right angle at 0.15 radians a step takes 11 steps, since 10 x 0.15 = 1.5
        // is still under pi / 2.
        canvas.keyPressed(LEFT);
        waitFor(new Condition() {
            public boolean holds() {
                return head.velocityX < 0;
            }
        });
        canvas.keyReleased(LEFT);
        float x = head.x;
        // The head starts at a quarter of the width and turns within a few steps, so it stays left
        // of the middle.
        assertTrue("turned before the right edge", x < canvas.getWidth() / 2);
        Thread.sleep(200);
        assertTrue(head.x < x);
        // Holding UP turns the head toward the surface, and crossing groundY from below sets
        // wormFiring.
        canvas.keyPressed(UP);
        waitFor(new Condition() {
            public boolean holds() {
                return canvas.wormFiring && head.y < canvas.groundY;
            }
        });
        canvas.keyReleased(UP);
        // Above ground only gravity acts, so the arc brings the head back down.
        waitFor(new Condition() {
            public boolean holds() {
                return head.y >= canvas.groundY;
            }
        });
        assertEquals(head.x, canvas.wormPathX[0], 0f);
    }

    @Test
    public void eatingRaisesTheScoreAndCountsTowardTheLevel() throws Exception
    {
        placeTargetAtHead();
        waitFor(new Condition() {
            public boolean holds() {
                return canvas.levelProgress == 1;
            }
        });
        // The target is now either playing its remains or already freed.
        assertEquals(10, ((Integer) get("score")).intValue());
        assertTrue(((int[]) get("targetEaten"))[SLOT] > 0 || ((int[]) get("targetKind"))[SLOT] < 0);
    }

    @Test
    public void armedTargetsShootTheWormAboveGroundAndTheLastHitEndsTheGame() throws Exception
    {
        set("score", 99999);
        // Each pass puts the head and every body piece 150 px above ground with no speed, beside a
        // soldier whose reload is 0. The shot it fires toward the head costs one life.
        for (int life = 3; life > 0; life--)
        {
            Arrays.fill(canvas.wormPathX, 400f);
            Arrays.fill(canvas.wormPathY, canvas.groundY - 150);
            head.reset(400f, canvas.groundY - 150, 0f, 0f);
            placeTarget(SOLDIER, 250f, canvas.groundY - 24);
            final int lives = life - 1;
            waitFor(new Condition() {
                public boolean holds() {
                    return canvas.lives == lives;
                }
            });
        }
        // The third hit ends the game, and endLevel saves the planted score as the best.
        waitForState(GAME_OVER);
        assertEquals(99999, canvas.saveStore.readScore());
        // The second of the two buttons on this screen is Menu.
        tap(canvas.getWidth() / 2, buttonMiddle(canvas.gameOverImage, 2, 1));
        assertEquals(MENU, Globals.gameState);
    }

    @Test
    public void completingALevelSavesItAndNextStartsTheNext() throws Exception
    {
        canvas.saveStore.setLevel("1");
        set("score", 100);
        // Level 1 is done at 5 + 2 x 1 = 7 targets, so this eat is the seventh.
        canvas.levelProgress = 6;
        placeTargetAtHead();
        waitForState(LEVEL_COMPLETE);
        assertEquals(2, canvas.saveStore.readLevel());
        assertEquals(2, canvas.levelReached);
        // Next carries 100 + 10 = 110 into level 2.
        tap(canvas.getWidth() / 2, buttonMiddle(canvas.levelCompleteImage, 2, 0));
        assertEquals(Globals.GS_PLAYING, Globals.gameState);
        assertEquals(2, canvas.currentLevel);
        assertEquals(0, canvas.levelProgress);
        assertEquals(110, ((Integer) get("score")).intValue());
    }

    @Test
    public void theLastLevelLeadsToCongratulations() throws Exception
    {
        // Level 8 needs 5 + 2 x 8 = 21 targets. The 21st eat opens congratulations, because there
        // is no level after it.
        canvas.currentLevel = 8;
        canvas.levelProgress = 20;
        placeTargetAtHead();
        waitForState(CONGRATS);
        key(FIRE);
        assertEquals(MENU, Globals.gameState);
    }

    @Test
    public void pauseButtonSoftKeyAndHideNotifyPauseAndResumeGoesOn() throws Exception
    {
        canvas.levelProgress = 3;
        // The pause button sits one margin of height / 60 in from the top and left edges, and this
        // is its middle on both axes.
        int middle = canvas.getHeight() / 60 + canvas.pauseImages[0].getHeight() / 2;
        tap(middle, middle);
        assertEquals(Globals.GS_PAUSED, Globals.gameState);
        Thread.sleep(100); // a step under way when the tap came ends
        final float x = head.x;
        Thread.sleep(200);
        assertEquals(x, head.x, 0f);
        // Opening the pause screen selects button 0, the play icon.
        key(FIRE);
        assertEquals(Globals.GS_PLAYING, Globals.gameState);
        waitFor(new Condition() {
            public boolean holds() {
                return head.x != x;
            }
        });
        assertEquals(3, canvas.levelProgress);
        canvas.hideNotify();
        assertEquals(Globals.GS_PAUSED, Globals.gameState);
        tap(canvas.getWidth() / 2, buttonMiddle(canvas.gamePauseImage, 3, 0));
        assertEquals(Globals.GS_PLAYING, Globals.gameState);
        key(SOFT_RIGHT);
        assertEquals(Globals.GS_PAUSED, Globals.gameState);
        tap(canvas.getWidth() / 2, buttonMiddle(canvas.gamePauseImage, 3, 2));
        assertEquals(MENU, Globals.gameState);
    }

    @Test
    public void retryRestartsTheLevelFromItsStartingScore() throws Exception
    {
        set("levelScore", 50);
        set("score", 70);
        canvas.lives = 1;
        // This is the controller's own array, so the slot that startLevel clears shows here.
        Image[] shots = (Image[]) get("shotImage");
        ((float[]) get("shotX"))[0] = head.x;
        ((float[]) get("shotY"))[0] = head.y;
        ((float[]) get("shotSpeedX"))[0] = 0f;
        ((float[]) get("shotSpeedY"))[0] = 0f;
        // The picture is set last, since moveShots skips slots without one. The shot sits still on
        // the head and takes the last life.
        shots[0] = canvas.soldierGunImage;
        waitForState(GAME_OVER);
        // Retry is selected on the game over screen and restarts from levelScore, not from score.
        key(FIRE);
        assertEquals(Globals.GS_PLAYING, Globals.gameState);
        assertEquals(50, ((Integer) get("score")).intValue());
        assertEquals(3, canvas.lives);
        assertNull(shots[0]);
    }
}

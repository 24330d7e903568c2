/*
 * JUnit tests that drive the running game through Phone: each test starts on the menu, sends key
 * presses or screen taps, and checks Globals.gameState, canvas fields or painted pixels. The
 * MIDlet is launched once for the class and shared by every test, so state left by one test
 * carries into the next unless the @Before step resets it.
 */
package CydaFen;

import static CydaFen.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
    /**
     * Values of Globals.gameState for the screens opened by menu buttons 1, 2, 3 and 4.
     */
    private static final int SETTINGS = 3;
    private static final int HELP = 5;
    private static final int HIGH_SCORE = 6;
    private static final int INFO = 7;

    @BeforeClass
    public static void startMidlet() throws Exception
    {
        start();
    }

    @Before
    public void toMenu() throws Exception
    {
        // Only states above MENU are forced back; a lower state is not changed here, so the wait
        // must see it reach MENU within the timeout.
        if (Globals.gameState > MENU)
        {
            Globals.gameState = MENU;
        }
        waitForState(MENU);
        // Resets the highlight so the key counting in the tests starts from the top button.
        canvas.selectedButton = 0;
    }

    @Test
    public void startsWithEveryPictureLoadedAndReachesTheMenu() throws Exception
    {
        // Reflection covers every declared field, so any Image or Image[] entry still null after
        // start-up fails with the field's name.
        for (Field field : GameCanvas.class.getDeclaredFields())
        {
            field.setAccessible(true);
            Object value = field.get(canvas);
            if (field.getType() == Image.class)
            {
                assertNotNull(field.getName(), value);
            }
            else if (field.getType() == Image[].class)
            {
                for (Image image : (Image[]) value)
                {
                    assertNotNull(field.getName(), image);
                }
            }
        }
    }

    @Test
    public void keysAndTapsOpenEachScreenAndBackReturns() throws Exception
    {
        int[] screens = { SETTINGS, HELP, HIGH_SCORE, INFO };
        for (int i = 0; i < screens.length; i++)
        {
            // Pressing DOWN i+1 times from button 0 selects menu button i+1; for example, HELP
            // (i=1) needs two presses.
            for (int down = 0; down <= i; down++)
            {
                key(DOWN);
            }
            key(FIRE);
            assertEquals(screens[i], Globals.gameState);
            key(SOFT_RIGHT);
            assertEquals(MENU, Globals.gameState);

            tapMenu(i + 1);
            assertEquals(screens[i], Globals.gameState);
            // The settings screen has no picture and two buttons, with Back second; the other
            // screens show helpTextImage above a single Back button.
            int backY = (i == 0) ? buttonMiddle(null, 2, 1) : buttonMiddle(canvas.helpTextImage, 1, 0);
            tap(canvas.getWidth() / 2, backY);
            assertEquals(MENU, Globals.gameState);
        }
        // After the loop the game is back on the menu, and UP, DOWN, FIRE must then start play at
        // the highest level reached.
        key(UP);
        key(DOWN);
        key(FIRE);
        assertEquals(Globals.GS_PLAYING, Globals.gameState);
        assertEquals(canvas.levelReached, canvas.currentLevel);
    }

    @Test
    public void soundToggleFlipsEnabled() throws Exception
    {
        // Button 1 opens settings; FIRE on its first button turns sound off, and tapping that same
        // button turns it back on.
        tapMenu(1);
        key(FIRE);
        assertFalse(Globals.enabled);
        tap(canvas.getWidth() / 2, buttonMiddle(null, 2, 0));
        assertTrue(Globals.enabled);
    }

    @Test
    public void highScoreScreenShowsTheSavedScore() throws Exception
    {
        canvas.saveStore.setScore("12345");
        tapMenu(3);
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        int[] row = new int[canvas.getWidth()];
        int panelHeight = canvas.highScoreImage.getHeight();
        // Middle row of the score panel, laid out as buttonMiddle does with one button: a gap of
        // (height - panel - back button) / 3 sits above the panel.
        int y = (canvas.getHeight() - panelHeight - canvas.backImages[0].getHeight()) / 3 + panelHeight / 2;
        screen.getRGB(row, 0, row.length, 0, y, row.length, 1);
        int[] digit = new int[1];
        // The colour of the first font image's top-left pixel is taken as the digit ink colour.
        canvas.fontImages[0].getRGB(digit, 0, 1, 0, 0, 1, 1);
        int digitPixels = 0;
        for (int i = 0; i < row.length; i++)
        {
            digitPixels += (row[i] == digit[0]) ? 1 : 0;
        }
        // Each of the five digits in "12345" must add one font-image width of ink pixels to the
        // row; for example, 12-pixel glyphs give 5 × 12 = 60.
        assertEquals(5 * canvas.fontImages[0].getWidth(), digitPixels);
    }

    @Test
    public void recordStorageKeepsLevelAndScore()
    {
        // A second instance must read back what the first wrote, parsing the stored strings to
        // numbers.
        RecordStorage store = new RecordStorage();
        store.setLevel("6");
        store.setScore("420");
        RecordStorage again = new RecordStorage();
        assertEquals(6, again.readLevel());
        assertEquals(420, again.readScore());
    }
}

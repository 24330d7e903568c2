/*
 * Test helpers that launch the game MIDlet in MicroEmulator's headless runner and feed it input.
 * start() must run first: it caches the MIDlet and its GameCanvas in static fields, which key,
 * tap, buttonMiddle and tapMenu all read. waitFor polls a Condition, and the layout helper turns a
 * screen's column of buttons into tap coordinates.
 */
package CydaFen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless runner, once a test JVM, and plays it with keys and taps.
 */
final class Phone
{
    /**
     * Globals.gameState value of the main menu; the key constants are the negative codes passed to
     * the canvas for up, down, fire and the right soft key.
     */
    static final int MENU = 2;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int SOFT_RIGHT = -7;

    static CydaFen_2 midlet;
    static GameCanvas canvas;

    interface Condition
    {
        boolean holds();
    }

    /**
     * Synchronized and guarded by the null canvas, so only the first call boots the emulator and
     * later calls return the cached canvas.
     */
    static synchronized GameCanvas start() throws Exception
    {
        if (canvas == null)
        {
            Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "800", "480", "CydaFen.CydaFen_2" });
            // Waits until the emulator reports this MIDlet and its display has a current screen,
            // since only then can the canvas be fetched.
            waitFor(new Condition() {
                public boolean holds() {
                    return MIDletBridge.getCurrentMIDlet() instanceof CydaFen_2
                            && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null;
                }
            });
            midlet = (CydaFen_2) MIDletBridge.getCurrentMIDlet();
            canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return canvas;
    }

    static void waitFor(Condition condition) throws InterruptedException
    {
        // Polls every 20 ms for up to 10 seconds; the condition is checked before the deadline, so
        // one that holds late still passes, and a timeout surfaces as a test failure.
        for (long end = System.currentTimeMillis() + 10000; !condition.holds(); Thread.sleep(20))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting");
            }
        }
    }

    static void waitForState(final int state) throws InterruptedException
    {
        waitFor(new Condition() {
            public boolean holds() {
                return Globals.gameState == state;
            }
        });
    }

    static void key(int keyCode)
    {
        // Sends a press and then a release, so handlers on either event run as for one full key
        // stroke.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void tap(int x, int y)
    {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Middle of a button of a screen whose picture stands above its buttons in one centred column */
    static int buttonMiddle(Image panel, int count, int button)
    {
        int buttonHeight = canvas.backImages[0].getHeight();
        int panelHeight = (panel == null) ? 0 : panel.getHeight();
        // Splits the leftover height into count + 2 equal gaps; for example, height 480, no panel
        // and two 80-pixel buttons give gap = 320 / 4 = 80, so button 1 centres at 80 + 160 + 40 =
        // 280.
        int gap = (canvas.getHeight() - panelHeight - count * buttonHeight) / (count + 2);
        // Without a panel the first button sits one gap down; with a panel it sits below a gap,
        // the panel and another gap.
        return ((panel == null) ? gap : 2 * gap + panelHeight) + button * (buttonHeight + gap) + buttonHeight / 2;
    }

    static void tapMenu(int button)
    {
        // The menu is the title picture over six buttons, tapped at the horizontal centre.
        tap(canvas.getWidth() / 2, buttonMiddle(canvas.gameNameImage, 6, button));
    }
}

/*
 * Starts the game, moves the menu selection up from Play so it wraps to Exit, and presses it.
 */
package CydaFen;

import static CydaFen.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        start();
        waitForState(MENU);
        key(UP);
        key(FIRE);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

/*
 * Static state shared across the game: one random generator, game-state codes with the current
 * state, and the screen size.
 */
package CydaFen;

import java.util.Random;

public final class Globals
{

    public static Random random = new Random();
    public static final int SPLASH = 0;
    public static final int GS_PLAYING = 9;
    public static final int GS_PAUSED = 4;
    /**
     * Starts at SPLASH; pausing moves it to GS_PAUSED only when it equals GS_PLAYING.
     */
    public static int gameState = SPLASH;
    public static float screenWidth = 800;
    public static float screenHeight = 480;
    
    public static boolean enabled = true;
    public static float offset;
}

package CydaFen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CydaFen_2 extends MIDlet
{
    /** GameCanvas instance */
    private GameCanvas gameCanvas;
    public boolean gamestart;

    /**
     * Starts the MIDlet; on the first start creates the canvas and runs the game loop
     */
    public void startApp()
    {
        try
        {

                    // startApp is called again after each resume, so this flag keeps a second
                    // canvas and game-loop thread from being created.
                    if (gamestart == false)
                    {
                        
                        // Create the GameCanvas
                        gameCanvas = new GameCanvas(this);

                        // Set the MIDlet's display to our canvas
                        Display.getDisplay(this).setCurrent(gameCanvas);

                        // Start main game loop in separate thread
                        Thread thread = new Thread(gameCanvas);
                        thread.start();
                        
                        // Set only after the thread starts; if an earlier step throws, the
                        // exception is swallowed and the next startApp tries again.
                        gamestart = true;


                    }
        }
        catch (Exception e)
        {
        }
    }

    
    /**
     * Pauses the MIDlet: stops all sounds and marks a running game as paused
     */
    protected void pauseApp()
    {
        try
        {
            if(Globals.gameState == Globals.GS_PLAYING )
            {
                
                gameCanvas.soundFlagA = false;
                gameCanvas.soundFlagB = false;
                // If any stop call throws, the later players keep playing and gameState stays
                // unchanged, as the exception is swallowed.
                gameCanvas.bgPlayer.stop();
                
                gameCanvas.missilePlayer.stop();
                gameCanvas.levelCompletePlayer.stop();
                gameCanvas.blastPlayer.stop();
                gameCanvas.helicopterPlayer.stop();
                gameCanvas.gameOverPlayer.stop();
                gameCanvas.missilePlayer2.stop();
                
                
                Globals.gameState = Globals.GS_PAUSED;
                
            }
        }
        catch (Exception e2)
        {
        }
    }

    /**
     * Destroys the MIDlet
     */
    protected void destroyApp(boolean unconditional)
    {

    }

}

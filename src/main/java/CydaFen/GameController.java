package CydaFen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game itself: the screens, the rules and the input. GameCanvas hands it painting, keys and touches.
 */
public final class GameController
{

    /** Splash with the game's name, after the logo (Globals.SPLASH) */
    private static final int SPLASH_NAME = 1;
    private static final int MENU = 2;
    private static final int SETTINGS = 3;
    private static final int HELP = 5;
    private static final int HIGH_SCORE = 6;
    private static final int INFO = 7;

    /** Length of one game step in milliseconds */
    private static final int STEP_MS = 20;
    /** Steps that each splash picture stays */
    private static final int SPLASH_STEPS = 2000 / STEP_MS;
    /** Key code of the right soft key: Back / Pause */
    private static final int SOFT_RIGHT = -7;

    private final GameCanvas canvas;
    /** The picture above the buttons of each screen, indexed by game state */
    private final Image[] panels = new Image[10];
    /** The buttons of each screen, one under the other, indexed by game state */
    private final Image[][][] buttons = new Image[10][][];
    /** Time of the last game step */
    private long lastStep;
    /** Button under the finger since it was pressed, -1 when none */
    private int pressedButton = -1;
    /** Best score, read from the save store when the high score screen opens */
    private int bestScore;

    GameController(GameCanvas canvas)
    {
        this.canvas = canvas;
        panels[MENU] = canvas.gameNameImage;
        panels[HELP] = canvas.helpTextImage;
        panels[HIGH_SCORE] = canvas.highScoreImage;
        panels[INFO] = canvas.creditImage;
        buttons[MENU] = new Image[][] { canvas.playImages, canvas.settingImages, canvas.helpImages,
                canvas.highImages, canvas.infoImages, canvas.exitImages };
        buttons[SETTINGS] = new Image[][] { canvas.soundOnImages, canvas.backImages };
        buttons[HELP] = new Image[][] { canvas.backImages };
        buttons[HIGH_SCORE] = buttons[HELP];
        buttons[INFO] = buttons[HELP];
    }

    /**
     * Moves the game on by the steps of fixed time that have passed, then draws it
     */
    public void paint(Graphics g)
    {
        long now = System.currentTimeMillis();
        if (now - lastStep > 1000)
        {
            lastStep = now;
        }
        for (; now - lastStep >= STEP_MS; lastStep += STEP_MS)
        {
            canvas.frameCounter++;
            if (Globals.gameState <= SPLASH_NAME && canvas.frameCounter >= SPLASH_STEPS)
            {
                nextSplash();
            }
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int state = Globals.gameState;
        if (state == Globals.SPLASH)
        {
            g.drawImage(canvas.logoImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        if (state == SPLASH_NAME)
        {
            g.drawImage(canvas.splashImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(canvas.gameNameImage, w / 2, h / 4, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        Image[][] screenButtons = buttons[state];
        if (screenButtons == null)
        {
            return;
        }
        g.drawImage(canvas.menuBgImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        int gap = gap(state);
        if (panels[state] != null)
        {
            g.drawImage(panels[state], w / 2, gap, Graphics.HCENTER | Graphics.TOP);
        }
        if (state == HIGH_SCORE)
        {
            drawNumber(g, canvas.fontImages, bestScore, w / 2, gap + panels[state].getHeight() / 2);
        }
        for (int i = 0; i < screenButtons.length; i++)
        {
            Image[] images = screenButtons[i];
            int lit = (i == canvas.menuState) ? 1 : 0;
            // A toggle holds two more pictures, shown while the sound is off
            int off = (images.length > 2 && !Globals.enabled) ? 2 : 0;
            g.drawImage(images[off + lit], w / 2, buttonTop(state, i), Graphics.HCENTER | Graphics.TOP);
        }
    }

    public void keyPressed(int keyCode)
    {
        int state = Globals.gameState;
        if (state <= SPLASH_NAME)
        {
            nextSplash();
            return;
        }
        Image[][] screenButtons = buttons[state];
        if (screenButtons == null)
        {
            return;
        }
        if (keyCode == SOFT_RIGHT)
        {
            if (state != MENU)
            {
                open(MENU);
            }
            return;
        }
        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.UP)
        {
            canvas.menuState = (canvas.menuState + screenButtons.length - 1) % screenButtons.length;
        }
        else if (action == Canvas.DOWN)
        {
            canvas.menuState = (canvas.menuState + 1) % screenButtons.length;
        }
        else if (action == Canvas.FIRE)
        {
            press(state, canvas.menuState);
        }
    }

    public void keyReleased(int keyCode)
    {
    }

    /**
     * A press highlights the button under the finger; releasing it on the same button presses it
     * @param type 1 pressed, 2 released
     */
    public void pointerEvent(int type, int x, int y)
    {
        int state = Globals.gameState;
        if (state <= SPLASH_NAME)
        {
            if (type == 1)
            {
                nextSplash();
            }
            return;
        }
        int button = -1;
        Image[][] screenButtons = buttons[state];
        for (int i = 0; screenButtons != null && i < screenButtons.length; i++)
        {
            int top = buttonTop(state, i);
            Image image = screenButtons[i][0];
            if (Math.abs(x - canvas.getWidth() / 2) <= image.getWidth() / 2 && y >= top && y < top + image.getHeight())
            {
                button = i;
            }
        }
        if (type == 1)
        {
            pressedButton = button;
            if (button >= 0)
            {
                canvas.menuState = button;
            }
        }
        else
        {
            if (button >= 0 && button == pressedButton)
            {
                press(state, button);
            }
            pressedButton = -1;
        }
    }

    /** Does what the button at the index of the screen stands for */
    private void press(int state, int button)
    {
        if (state == SETTINGS && button == 0)
        {
            Globals.enabled = !Globals.enabled;
            if (!Globals.enabled)
            {
                canvas.stopBgMusic();
                canvas.stopHelicopterMusic();
                canvas.stopLevelCompleteMusic();
                canvas.stopGameOverMusic();
            }
        }
        else if (state != MENU)
        {
            open(MENU);
        }
        else if (button == 0)
        {
            canvas.currentLevel = canvas.highScore;
            open(Globals.GS_PLAYING);
        }
        else if (button == 5)
        {
            canvas.exitApp();
        }
        else
        {
            if (button == 3)
            {
                bestScore = canvas.saveStore.readScore();
            }
            open(button == 1 ? SETTINGS : button == 2 ? HELP : button == 3 ? HIGH_SCORE : INFO);
        }
    }

    private void nextSplash()
    {
        open(Globals.gameState == Globals.SPLASH ? SPLASH_NAME : MENU);
    }

    private void open(int state)
    {
        Globals.gameState = state;
        canvas.menuState = 0;
        canvas.frameCounter = 0;
    }

    /** Space above, between and below the picture and the buttons of the screen, which stand in one column */
    private int gap(int state)
    {
        int height = (panels[state] == null) ? 0 : panels[state].getHeight();
        height += buttons[state].length * buttons[state][0][0].getHeight();
        return (canvas.getHeight() - height) / (buttons[state].length + 2);
    }

    private int buttonTop(int state, int button)
    {
        int gap = gap(state);
        int top = (panels[state] == null) ? gap : 2 * gap + panels[state].getHeight();
        return top + button * (buttons[state][0][0].getHeight() + gap);
    }

    /** Draws the number in digit pictures, centred on the point */
    private static void drawNumber(Graphics g, Image[] font, int value, int x, int y)
    {
        String digits = Integer.toString(value);
        int width = font[0].getWidth();
        x -= digits.length() * width / 2;
        for (int i = 0; i < digits.length(); i++)
        {
            g.drawImage(font[digits.charAt(i) - '0'], x + i * width, y, Graphics.LEFT | Graphics.VCENTER);
        }
    }
}

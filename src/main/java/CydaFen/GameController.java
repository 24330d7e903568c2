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
    /**
     * States index panels and buttons, which hold CONGRATS + 1 entries, so no screen state may go
     * above CONGRATS.
     */
    private static final int MENU = 2;
    private static final int SETTINGS = 3;
    private static final int HELP = 5;
    private static final int HIGH_SCORE = 6;
    private static final int INFO = 7;
    private static final int LEVEL_COMPLETE = 10;
    private static final int GAME_OVER = 11;
    private static final int CONGRATS = 12;
    private static final int LEVELS = 8;
    private static final int LIVES = 3;

    /** Target kinds, in the order they come with the levels: the living, then the vehicles, then the armed */
    private static final int BIRD = 6;
    private static final int SOLDIER = 7;
    private static final int TANK = 12;
    private static final int ROCKET_LAUNCHER = 13;
    private static final int HELICOPTER = 14;
    /** Number of kinds that come at each level */
    private static final int[] LEVEL_KINDS = { 7, 8, 10, 12, 13, 14, 15, 15 };
    private static final int TARGETS = 5;
    private static final int SHOTS = 8;
    /** Path samples between two body pieces of the worm */
    private static final int PIECE_STEPS = 4;
    /** Steps between two targets coming in, between two shots of one target, and between two frames */
    private static final int SPAWN_STEPS = 75;
    /**
     * At 20 ms a step, a target comes every 1.5 s, a shot every 1.2 s and a new picture every 80
     * ms.
     */
    private static final int RELOAD_STEPS = 60;
    private static final int FRAME_STEPS = 4;
    /** Angle that the worm's head turns in a step under the ground, in radians */
    private static final float TURN = 0.15f;

    /** Length of one game step in milliseconds */
    private static final int STEP_MS = 20;
    /** Steps that each splash picture stays */
    private static final int SPLASH_STEPS = 2000 / STEP_MS;
    /** Key code of the right soft key: Back / Pause */
    private static final int SOFT_RIGHT = -7;

    private final GameCanvas canvas;
    /** The picture above the buttons of each screen, indexed by game state */
    private final Image[] panels = new Image[CONGRATS + 1];
    /** The buttons of each screen, one under the other, indexed by game state */
    private final Image[][][] buttons = new Image[CONGRATS + 1][][];
    /** Time of the last game step */
    private long lastStep;
    /** Button under the finger since it was pressed, -1 when none */
    private int pressedButton = -1;
    /** Best score, read from the save store when the high score screen opens */
    private int bestScore;

    /** The worm's head; the canvas's wormPathX/wormPathY hold the path it has taken, newest first */
    private final Body head = new Body();
    /** Direction held with the keys, -1, 0 or 1 on each axis */
    private int heldX;
    private int heldY;
    private boolean fingerDown;
    private int fingerX;
    private int fingerY;
    /** Where the worm last broke out of the ground */
    private float fireX;
    private int score;
    /** Score at the start of the level, which Retry goes back to */
    private int levelScore;
    /** Pictures of each kind of target, and what is left of each when it is eaten */
    private final Image[][] kindImages;
    private final Image[][] kindRemains;
    private final Image[] kindShots;
    /** Targets by slot: kind (-1 for a free slot), centre, direction, steps since eaten (0 alive), steps to the next shot */
    private final int[] targetKind = new int[TARGETS];
    private final float[] targetX = new float[TARGETS];
    private final float[] targetY = new float[TARGETS];
    private final int[] targetDir = new int[TARGETS];
    private final int[] targetEaten = new int[TARGETS];
    private final int[] targetReload = new int[TARGETS];
    /** Shots by slot: picture (null for a free slot), centre, speed */
    private final Image[] shotImage = new Image[SHOTS];
    private final float[] shotX = new float[SHOTS];
    private final float[] shotY = new float[SHOTS];
    private final float[] shotSpeedX = new float[SHOTS];
    private final float[] shotSpeedY = new float[SHOTS];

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
        panels[Globals.GS_PAUSED] = canvas.gamePauseImage;
        panels[LEVEL_COMPLETE] = canvas.levelCompleteImage;
        panels[GAME_OVER] = canvas.gameOverImage;
        panels[CONGRATS] = canvas.congratsImage;
        buttons[Globals.GS_PAUSED] = new Image[][] { canvas.playIconImages, canvas.retryImages, canvas.menuImages };
        buttons[LEVEL_COMPLETE] = new Image[][] { canvas.nextImages, canvas.menuImages };
        buttons[GAME_OVER] = new Image[][] { canvas.retryImages, canvas.menuImages };
        buttons[CONGRATS] = new Image[][] { canvas.menuImages };
        kindImages = new Image[][] { canvas.kisanWalkFrames, canvas.ladyWalkFrames, canvas.dogWalkFrames,
                canvas.horseWalkFrames, canvas.elephantFrames, canvas.cycleFrames, canvas.birdFrames,
                canvas.soldierWalkFrames, canvas.jeepImages, canvas.jeepImages2, canvas.tractorImages,
                canvas.petrolTankerImages, canvas.tankImages, canvas.rocketLauncherImages, canvas.heliImages };
        kindRemains = new Image[kindImages.length][];
        kindShots = new Image[kindImages.length];
        for (int kind = 0; kind < kindImages.length; kind++)
        {
            // Kinds up to SOLDIER leave blood, helicopters their own blast and other vehicles a
            // blast. The length of these frames sets how long an eaten slot stays taken.
            kindRemains[kind] = (kind <= SOLDIER) ? canvas.bloodFrames : (kind == HELICOPTER) ? canvas.planeBlastImages : canvas.blastFrames;
        }
        // A shot picture is what makes a kind armed: it shoots and is worth 50 points.
        kindShots[SOLDIER] = canvas.soldierGunImage;
        kindShots[TANK] = canvas.tankGunImage;
        kindShots[ROCKET_LAUNCHER] = canvas.rocketImage;
        kindShots[HELICOPTER] = canvas.helicopterGunImage;
    }

    /**
     * Moves the game on by the steps of fixed time that have passed, then draws it
     */
    public void paint(Graphics g)
    {
        long now = System.currentTimeMillis();
        // A gap over a second is dropped rather than caught up, so play never races through
        // hundreds of steps at once. This happens on the first paint, when lastStep is still 0.
        if (now - lastStep > 1000)
        {
            lastStep = now;
        }
        // Only whole steps run, and the remainder stays in lastStep for the next paint. 45 ms
        // since the last step runs two steps and leaves 5 ms.
        for (; now - lastStep >= STEP_MS; lastStep += STEP_MS)
        {
            canvas.frameCounter++;
            // Both splash states end after SPLASH_STEPS, 100 steps or two seconds, counted from
            // open() resetting frameCounter.
            if (Globals.gameState <= SPLASH_NAME && canvas.frameCounter >= SPLASH_STEPS)
            {
                nextSplash();
            }
            // The state is checked on every step, since a step can complete the level or end the
            // game, and no play step may follow in the same paint.
            if (Globals.gameState == Globals.GS_PLAYING)
            {
                step();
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
        if (state == Globals.GS_PLAYING)
        {
            drawGame(g, w, h);
            return;
        }
        // A state without buttons draws nothing here.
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
            // This is only reached with the high score panel set in the constructor. bestScore is
            // read when the screen is opened.
            drawNumber(g, canvas.fontImages, bestScore, w / 2, gap + panels[state].getHeight() / 2);
        }
        for (int i = 0; i < screenButtons.length; i++)
        {
            Image[] images = screenButtons[i];
            // Each button holds its plain picture at 0 and its highlighted one at 1.
            int lit = (i == canvas.selectedButton) ? 1 : 0;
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
        if (state == Globals.GS_PLAYING)
        {
            int action = canvas.getGameAction(keyCode);
            // Back pauses play, as hideNotify puts the game in GS_PAUSED.
            if (keyCode == SOFT_RIGHT)
            {
                canvas.hideNotify();
            }
            else if (action == Canvas.LEFT || action == Canvas.RIGHT)
            {
                // The last key pressed on an axis wins. Releasing either key of the axis stops it,
                // even if the other is still held.
                heldX = (action == Canvas.LEFT) ? -1 : 1;
            }
            else if (action == Canvas.UP || action == Canvas.DOWN)
            {
                heldY = (action == Canvas.UP) ? -1 : 1;
            }
            return;
        }
        Image[][] screenButtons = buttons[state];
        if (screenButtons == null)
        {
            return;
        }
        // Back returns to the menu from every button screen and does nothing on the menu itself.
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
            // Adding length - 1 instead of subtracting 1 keeps the remainder non-negative: on six
            // buttons, Up from 0 goes to 5.
            canvas.selectedButton = (canvas.selectedButton + screenButtons.length - 1) % screenButtons.length;
        }
        else if (action == Canvas.DOWN)
        {
            canvas.selectedButton = (canvas.selectedButton + 1) % screenButtons.length;
        }
        else if (action == Canvas.FIRE)
        {
            press(state, canvas.selectedButton);
        }
    }

    public void keyReleased(int keyCode)
    {
        // Held directions clear on any screen, so a key let go after leaving play does not steer
        // the next game.
        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.LEFT || action == Canvas.RIGHT)
        {
            heldX = 0;
        }
        else if (action == Canvas.UP || action == Canvas.DOWN)
        {
            heldY = 0;
        }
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
        if (state == Globals.GS_PLAYING)
        {
            // Off the pause and sound buttons, a held finger steers
            int button = hudButton(x, y);
            // A press on a HUD button does not steer, and a release always stops steering.
            fingerDown = (type == 1 && button < 0);
            fingerX = x;
            fingerY = y;
            int pressed = pressedButton;
            pressedButton = (type == 1) ? button : -1;
            // A HUD button acts on release, and only when the press began on it.
            if (type == 2 && button >= 0 && button == pressed)
            {
                if (button == 0)
                {
                    canvas.hideNotify();
                }
                else
                {
                    toggleSound();
                }
            }
            return;
        }
        int button = -1;
        Image[][] screenButtons = buttons[state];
        for (int i = 0; screenButtons != null && i < screenButtons.length; i++)
        {
            int top = buttonTop(state, i);
            Image image = screenButtons[i][0];
            // Hits are tested against the plain picture, centred across the screen as drawn.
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
                canvas.selectedButton = button;
            }
        }
        else
        {
            // Release acts only on the button the press began on, so sliding off cancels.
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
        // Buttons are told apart by their picture arrays because Back, Menu and Retry are shared
        // by several screens. These checks must come before the branch that sends every other
        // button off the menu back to it.
        Image[] images = buttons[state][button];
        if (images == canvas.soundOnImages)
        {
            toggleSound();
        }
        else if (images == canvas.playIconImages)
        {
            open(Globals.GS_PLAYING);
        }
        else if (images == canvas.retryImages)
        {
            // Retry keeps the level and restores the score it began with, undoing points won in
            // the failed try.
            startLevel(levelScore);
        }
        else if (images == canvas.nextImages)
        {
            // LEVEL_COMPLETE only opens below LEVELS, so this never passes the last level.
            canvas.currentLevel++;
            startLevel(score);
        }
        else if (state != MENU)
        {
            open(MENU);
        }
        else if (button == 0)
        {
            // Play resumes at the highest level reached, from a score of 0.
            canvas.currentLevel = canvas.levelReached;
            startLevel(0);
        }
        else if (button == 5)
        {
            canvas.exitApp();
        }
        else
        {
            if (button == 3)
            {
                // The score is read before the screen opens so its first paint shows it.
                bestScore = canvas.saveStore.readScore();
            }
            open(button == 1 ? SETTINGS : button == 2 ? HELP : button == 3 ? HIGH_SCORE : INFO);
        }
    }

    private void toggleSound()
    {
        // Turning the sound off stops every loop; turning it on starts nothing here.
        Globals.enabled = !Globals.enabled;
        if (!Globals.enabled)
        {
            canvas.stopBgMusic();
            canvas.stopHelicopterMusic();
            canvas.stopLevelCompleteMusic();
            canvas.stopGameOverMusic();
        }
    }

    /** Starts the current level with the score, three lives, no target or shot, and the worm in the earth */
    private void startLevel(int startScore)
    {
        score = startScore;
        levelScore = startScore;
        canvas.lives = LIVES;
        canvas.levelProgress = 0;
        canvas.wormFiring = false;
        fingerDown = false;
        // The ground line sits at 55% of the height: 176 on a 320-pixel screen.
        canvas.groundY = canvas.getHeight() * 11 / 20;
        for (int i = 0; i < TARGETS; i++)
        {
            targetKind[i] = -1;
        }
        for (int i = 0; i < SHOTS; i++)
        {
            shotImage[i] = null;
        }
        float speed = speed();
        // The head starts a quarter across and halfway between ground and bottom, 248 on a
        // 320-pixel screen, moving right at speed().
        head.reset(canvas.getWidth() / 4, (canvas.groundY + canvas.getHeight()) / 2, 0f, 0f);
        head.velocityX = speed;
        // The path is laid out straight behind the head, one step apart, so the body starts in a
        // line instead of piled on the head.
        for (int i = 0; i < canvas.wormPathX.length; i++)
        {
            canvas.wormPathX[i] = head.x - i * speed;
            canvas.wormPathY[i] = head.y;
        }
        open(Globals.GS_PLAYING);
    }

    /** One step of play: the worm, the targets and the shots move on, and the rules are applied */
    private void step()
    {
        canvas.resumeBgMusic();
        canvas.animTick++;
        moveWorm();
        int w = canvas.getWidth();
        boolean above = head.y < canvas.groundY;
        boolean helicopter = false;
        // animTick counts only play steps, so a target comes every 1.5 s of play and a pause does
        // not advance it.
        if (canvas.animTick % SPAWN_STEPS == 0)
        {
            spawn();
        }
        for (int i = 0; i < TARGETS; i++)
        {
            int kind = targetKind[i];
            if (kind < 0)
            {
                continue;
            }
            Image image = kindImages[kind][0];
            // An eaten target neither moves, collides nor shoots. targetEaten starts at 1 and the
            // slot is freed before it reaches frames × FRAME_STEPS, which keeps the drawn frame in
            // range.
            if (targetEaten[i] > 0)
            {
                // What is left of an eaten target plays its frames once
                if (++targetEaten[i] >= kindRemains[kind].length * FRAME_STEPS)
                {
                    targetKind[i] = -1;
                }
                continue;
            }
            // Targets move at a sixth of the worm's speed, and kinds after SOLDIER at twice that:
            // 0.67 or 1.33 pixels a step on a 320-pixel screen.
            targetX[i] += targetDir[i] * speed() * ((kind > SOLDIER) ? 2 : 1) / 6;
            // A target is freed a full width past either edge. Spawns start half a width out,
            // inside this range.
            if (targetX[i] < -image.getWidth() || targetX[i] > w + image.getWidth())
            {
                targetKind[i] = -1;
                continue;
            }
            helicopter |= (kind == HELICOPTER);
            if (overlaps(head.x, head.y, canvas.wormImages[0], targetX[i], targetY[i], image))
            {
                eat(i);
                // eat() may have completed the level, so nothing else of this step runs once the
                // state has changed.
                if (Globals.gameState != Globals.GS_PLAYING)
                {
                    return;
                }
            }
            else if (kindShots[kind] != null && --targetReload[i] <= 0 && above && targetX[i] >= 0 && targetX[i] <= w)
            {
                targetReload[i] = RELOAD_STEPS;
                fire(kindShots[kind], targetX[i], targetY[i]);
            }
        }
        if (helicopter)
        {
            canvas.resumeHelicopterMusic();
        }
        else
        {
            canvas.stopHelicopterMusic();
        }
        moveShots();
    }

    /** The head turns toward the held way under the ground, flies in an arc above it, and the body follows its path */
    private void moveWorm()
    {
        float speed = speed();
        boolean under = head.y >= canvas.groundY;
        if (under)
        {
            // The flight above the ground changes the speed, so it is set back to speed() on
            // returning. A still head goes right.
            float length = (float) Math.sqrt(head.velocityX * head.velocityX + head.velocityY * head.velocityY);
            head.velocityX = (length > 0) ? head.velocityX * speed / length : speed;
            head.velocityY = (length > 0) ? head.velocityY * speed / length : 0;
            float dx = heldX;
            float dy = heldY;
            // A held finger overrides the keys; with neither, the head goes straight on.
            if (fingerDown)
            {
                dx = fingerX - head.x;
                dy = fingerY - head.y;
            }
            length = (float) Math.sqrt(dx * dx + dy * dy);
            if (length > 0)
            {
                dx = dx * speed / length;
                dy = dy * speed / length;
                // Both vectors have length speed, so their dot product is speed² times the cosine
                // of the angle between them. Within TURN, about 8.6°, the head takes the wanted
                // way at once.
                if (head.velocityX * dx + head.velocityY * dy >= speed * speed * (float) Math.cos(TURN))
                {
                    head.velocityX = dx;
                    head.velocityY = dy;
                }
                else
                {
                    // Turns by a step's angle, to the side the wanted way lies
                    float turn = (head.velocityX * dy - head.velocityY * dx < 0) ? -TURN : TURN;
                    // The old x is kept because the new velocityY needs it. The rotation keeps the
                    // length at speed.
                    float x = head.velocityX;
                    head.velocityX = x * (float) Math.cos(turn) - head.velocityY * (float) Math.sin(turn);
                    head.velocityY = x * (float) Math.sin(turn) + head.velocityY * (float) Math.cos(turn);
                }
            }
        }
        else
        {
            // Above the ground there is no steering, only gravity, which makes the arc.
            head.velocityY += canvas.gravityAccel;
        }
        head.x += head.velocityX;
        head.y += head.velocityY;
        // The screen's edges and a floor near the bottom keep the worm in
        float floor = canvas.getHeight() - canvas.wormImages[0].getHeight() / 2;
        if (head.x < 0 || head.x > canvas.getWidth())
        {
            head.x = (head.x < 0) ? 0 : canvas.getWidth();
            // Clamped to the edge and reflected, the head bounces back along that axis.
            head.velocityX = -head.velocityX;
        }
        if (head.y < 0 || head.y > floor)
        {
            head.y = (head.y < 0) ? 0 : floor;
            head.velocityY = -head.velocityY;
        }
        // under is from before the move, so this holds only on the step that crosses the ground
        // line upward. The breakout picture starts where it crossed.
        if (under && head.y < canvas.groundY)
        {
            canvas.wormFiring = true;
            canvas.wormFireStep = 0;
            fireX = head.x;
        }
        else if (canvas.wormFiring && ++canvas.wormFireStep >= canvas.wormFireImages.length * FRAME_STEPS)
        {
            canvas.wormFiring = false;
        }
        // arraycopy within one array works as if through a copy, so the shift by one keeps every
        // sample; the oldest falls off the end.
        System.arraycopy(canvas.wormPathX, 0, canvas.wormPathX, 1, canvas.wormPathX.length - 1);
        System.arraycopy(canvas.wormPathY, 0, canvas.wormPathY, 1, canvas.wormPathY.length - 1);
        canvas.wormPathX[0] = head.x;
        canvas.wormPathY[0] = head.y;
    }

    /** A target of a kind that comes at this level enters from the left or right edge, at a free slot */
    private void spawn()
    {
        // At most one target enters per call, in the lowest free slot; with all five taken, none
        // does.
        for (int i = 0; i < TARGETS; i++)
        {
            if (targetKind[i] < 0)
            {
                // currentLevel must be 1 to LEVELS.
                int kind = Globals.random.nextInt(LEVEL_KINDS[canvas.currentLevel - 1]);
                Image image = kindImages[kind][0];
                targetDir[i] = (Globals.random.nextInt(2) == 0) ? 1 : -1;
                // A target starts half its width past the edge opposite its direction.
                targetX[i] = (targetDir[i] > 0) ? -image.getWidth() / 2 : canvas.getWidth() + image.getWidth() / 2;
                float ground = canvas.groundY - image.getHeight() / 2;
                // Birds and helicopters fly a fifth of the height above the ground line, 64 pixels
                // on a 320-pixel screen; the others stand on it.
                targetY[i] = (kind == BIRD || kind == HELICOPTER) ? ground - canvas.getHeight() / 5 : ground;
                targetEaten[i] = 0;
                // A reload of 0 lets an armed target shoot at its first chance.
                targetReload[i] = 0;
                targetKind[i] = kind;
                return;
            }
        }
    }

    /** The target is eaten or wrecked: its points, the blast sound, and the level is complete at 5 + 2 x level */
    private void eat(int target)
    {
        int kind = targetKind[target];
        targetEaten[target] = 1;
        // Armed kinds give 50 points, soldiers included; other kinds after SOLDIER give 25 and the
        // rest 10.
        score += (kindShots[kind] != null) ? 50 : (kind > SOLDIER) ? 25 : 10;
        canvas.resumeBlastMusic();
        // Level n takes 5 + 2n targets: 7 at level 1, 21 at level 8.
        if (++canvas.levelProgress < 5 + 2 * canvas.currentLevel)
        {
            return;
        }
        endLevel();
        // The reached level is saved only when it grows, and never past LEVELS.
        if (canvas.currentLevel < LEVELS && canvas.currentLevel + 1 > canvas.saveStore.readLevel())
        {
            canvas.saveStore.setLevel(Integer.toString(canvas.currentLevel + 1));
            canvas.levelReached = canvas.currentLevel + 1;
        }
        canvas.resumeLevelCompleteMusic();
        // The last level opens CONGRATS, which has no Next button.
        open(canvas.currentLevel < LEVELS ? LEVEL_COMPLETE : CONGRATS);
    }

    /** A shot from the point flies straight to where the head is now */
    private void fire(Image image, float x, float y)
    {
        // With all SHOTS slots in use, the shot is dropped without a sound.
        for (int i = 0; i < SHOTS; i++)
        {
            if (shotImage[i] == null)
            {
                // The shot is aimed at where the head is now, not where it will be, at 1.5 times
                // the worm's speed: 6 pixels a step on a 320-pixel screen. A target exactly on the
                // head gives a still shot.
                float dx = head.x - x;
                float dy = head.y - y;
                float length = (float) Math.sqrt(dx * dx + dy * dy);
                shotX[i] = x;
                shotY[i] = y;
                shotSpeedX[i] = (length > 0) ? dx * speed() * 3 / 2 / length : 0;
                shotSpeedY[i] = (length > 0) ? dy * speed() * 3 / 2 / length : 0;
                shotImage[i] = image;
                canvas.resumeMissileMusic();
                return;
            }
        }
    }

    /** A shot that meets the head or a body piece costs a life, and the last one ends the game */
    private void moveShots()
    {
        for (int i = 0; i < SHOTS; i++)
        {
            if (shotImage[i] == null)
            {
                continue;
            }
            shotX[i] += shotSpeedX[i];
            shotY[i] += shotSpeedY[i];
            boolean hit = false;
            for (int piece = 0; piece < canvas.wormImages.length; piece++)
            {
                // Each body piece is tested where it is drawn, at every PIECE_STEPS-th path
                // sample.
                hit |= overlaps(canvas.wormPathX[piece * PIECE_STEPS], canvas.wormPathY[piece * PIECE_STEPS],
                        canvas.wormImages[piece], shotX[i], shotY[i], shotImage[i]);
            }
            // A hit costs one life however many pieces it meets. The last life ends play at once
            // and leaves the other shots as they are.
            if (hit && --canvas.lives <= 0)
            {
                endLevel();
                canvas.resumeGameOverMusic();
                open(GAME_OVER);
                return;
            }
            if (hit || shotX[i] < 0 || shotX[i] > canvas.getWidth() || shotY[i] < 0 || shotY[i] > canvas.getHeight())
            {
                shotImage[i] = null;
            }
        }
    }

    /** Stops the music of play and saves a score above the best */
    private void endLevel()
    {
        canvas.stopBgMusic();
        canvas.stopHelicopterMusic();
        // This runs on both a completed level and game over, so a better score is saved either
        // way.
        if (score > canvas.saveStore.readScore())
        {
            canvas.saveStore.setScore(Integer.toString(score));
        }
    }

    /** Draws the sky, the ground, the targets, the worm, the shots, and the score, level, life bar and buttons above */
    private void drawGame(Graphics g, int w, int h)
    {
        int ground = (int) canvas.groundY;
        g.drawImage(canvas.skyImage, w / 2, 0, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0x6b4423);
        g.fillRect(0, ground, w, h - ground);
        // Tiles repeat in turn from the ground line until the width is covered. Each tile must be
        // wider than 0 for the loop to end.
        for (int x = 0, i = 0; x < w; x += canvas.worldImages[i].getWidth(), i = (i + 1) % canvas.worldImages.length)
        {
            g.drawImage(canvas.worldImages[i], x, ground, Graphics.LEFT | Graphics.TOP);
        }
        for (int i = 0; i < TARGETS; i++)
        {
            int kind = targetKind[i];
            if (kind >= 0)
            {
                // Only soldiers have their own frames for walking left.
                Image[] frames = (kind == SOLDIER && targetDir[i] < 0) ? canvas.soldierWalkLeftFrames : kindImages[kind];
                Image image = (targetEaten[i] > 0) ? kindRemains[kind][targetEaten[i] / FRAME_STEPS]
                        : frames[canvas.animTick / FRAME_STEPS % frames.length];
                g.drawImage(image, (int) targetX[i], (int) targetY[i], Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (canvas.wormFiring)
        {
            g.drawImage(canvas.wormFireImages[canvas.wormFireStep / FRAME_STEPS], (int) fireX, ground, Graphics.HCENTER | Graphics.VCENTER);
        }
        // The body is drawn tail first so the head ends on top.
        for (int piece = canvas.wormImages.length - 1; piece >= 0; piece--)
        {
            g.drawImage(canvas.wormImages[piece], (int) canvas.wormPathX[piece * PIECE_STEPS], (int) canvas.wormPathY[piece * PIECE_STEPS],
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        for (int i = 0; i < SHOTS; i++)
        {
            if (shotImage[i] != null)
            {
                g.drawImage(shotImage[i], (int) shotX[i], (int) shotY[i], Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        int m = margin();
        int size = canvas.pauseImages[0].getWidth();
        // Picture 1 shows while the finger holds the button; the sound button adds 2 while the
        // sound is off.
        g.drawImage(canvas.pauseImages[pressedButton == 0 ? 1 : 0], hudLeft(0), m, Graphics.LEFT | Graphics.TOP);
        g.drawImage(canvas.soundImages[(Globals.enabled ? 0 : 2) + (pressedButton == 1 ? 1 : 0)], hudLeft(1), m,
                Graphics.LEFT | Graphics.TOP);
        int top = m + size / 2;
        drawNumber(g, canvas.fontImages, score, w / 2, top);
        Image bar = canvas.healthBarImage;
        Image line = canvas.healthLineImage;
        int barX = w - m - bar.getWidth();
        drawNumber(g, canvas.fontImages2, canvas.currentLevel, barX - m - canvas.fontImages2[0].getWidth(), top);
        g.drawImage(bar, barX, top, Graphics.LEFT | Graphics.VCENTER);
        int lineX = barX + (bar.getWidth() - line.getWidth()) / 2;
        // The clip shows the life line in proportion to the lives: with 2 of 3, two thirds of its
        // width. The full clip is set back after it.
        g.setClip(lineX, 0, line.getWidth() * canvas.lives / LIVES, h);
        g.drawImage(line, lineX, top, Graphics.LEFT | Graphics.VCENTER);
        g.setClip(0, 0, w, h);
    }

    /** The playing screen's button under the point: 0 pause, 1 sound, -1 none */
    private int hudButton(int x, int y)
    {
        // Both HUD buttons are squares the width of the pause picture.
        int size = canvas.pauseImages[0].getWidth();
        for (int i = 0; i < 2; i++)
        {
            if (x >= hudLeft(i) && x < hudLeft(i) + size && y >= margin() && y < margin() + size)
            {
                return i;
            }
        }
        return -1;
    }

    /** Left edge of the playing screen's button: the pause and sound buttons stand side by side at the top left */
    private int hudLeft(int button)
    {
        return margin() + button * (canvas.pauseImages[0].getWidth() + margin());
    }

    private int margin()
    {
        // This gives 5 pixels on a 320-pixel screen.
        return canvas.getHeight() / 60;
    }

    /** The worm's head speed in pixels a step */
    private float speed()
    {
        // This gives 4 pixels a step on a 320-pixel screen, and every speed scales with the
        // height.
        return canvas.getHeight() / 80f;
    }

    /** Whether the pictures centred on the two points meet */
    private static boolean overlaps(float x1, float y1, Image image1, float x2, float y2, Image image2)
    {
        // Boxes around the pictures meet when the centres are closer than half the sum of their
        // sizes on both axes; doubling the distance avoids halving.
        return Math.abs(x1 - x2) * 2 < image1.getWidth() + image2.getWidth()
                && Math.abs(y1 - y2) * 2 < image1.getHeight() + image2.getHeight();
    }

    private void nextSplash()
    {
        open(Globals.gameState == Globals.SPLASH ? SPLASH_NAME : MENU);
    }

    private void open(int state)
    {
        Globals.gameState = state;
        canvas.selectedButton = 0;
        // Resetting frameCounter makes the splash timing count from the moment a state opens.
        canvas.frameCounter = 0;
    }

    /** Space above, between and below the picture and the buttons of the screen, which stand in one column */
    private int gap(int state)
    {
        int height = (panels[state] == null) ? 0 : panels[state].getHeight();
        height += buttons[state].length * buttons[state][0][0].getHeight();
        // The height left over is split into buttons + 2 gaps. With a 320 height, a 100 panel and
        // two 40 buttons: (320 - 180) / 4 = 35.
        return (canvas.getHeight() - height) / (buttons[state].length + 2);
    }

    private int buttonTop(int state, int button)
    {
        int gap = gap(state);
        // Buttons start below the panel and two gaps, at 170 and 245 in the example above. Every
        // button of a screen is taken to be as tall as its first.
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
            // value must not be negative, as a minus sign has no digit picture. Every digit
            // picture is taken to be as wide as the first.
            g.drawImage(font[digits.charAt(i) - '0'], x + i * width, y, Graphics.LEFT | Graphics.VCENTER);
        }
    }
}

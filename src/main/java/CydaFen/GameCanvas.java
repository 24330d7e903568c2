/*
 * Builds a full-screen MIDP canvas that loads every image, MIDI player and save record the game
 * uses, keeps the game's mutable state in mostly package-visible fields, and passes all drawing
 * and input to a GameController. The constructor runs in a fixed order. It first stores the screen
 * size in Globals. loadImages then cuts the sprite sheets, fills the object pools and calls
 * resetGame. After that it seeds and reads the save store, builds the players and finally creates
 * the controller. run keeps asking for repaints, and paint clears the screen to white before the
 * controller draws over it. The resume methods rebuild a player left in the prefetched state
 * before starting it, and hideNotify stops every player and moves a running game to the paused
 * state.
 */
package CydaFen;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Sizes both bullets and bulletTrails, so slot i of one array is paired with slot i of the
     * other; both arrays are filled together in a single loop in loadImages.
     */
    private static final int WIND_BULLET_COUNT = 50;
    Random random = new Random();
    Image logoImage;
    Image splashImage;
    Image[] fontImages;
    Image[] fontImages2;
    private Image[] fontImages3;
    Image skyImage;
    Image[] retryImages;
    Image pillarImage;
    Image[] pillarImages;
    Image rightWallFlipped;
    Image rightWallImage;
    Image pillarImage2;
    Image[] pauseImages;
    Image fuelImage;
    Image[] planeBlastImages;
    Image[] shipImages;
    Image[] nextImages;
    Image[] playImages;
    Image[] settingImages;
    Image helpTextImage;
    Image congratsImage;
    Image menuBgImage;
    Image gamePauseImage;
    private Image[] worldImages2;
    Image highScoreImage;
    Image[] backImages;
    Image[] playIconImages;
    Image[] worldImages;
    Image[] helpImages;
    Image[] highImages;
    Image[] infoImages;
    Image[] soundOnImages;
    Image gameOverImage;
    Image[] menuImages;
    Image levelCompleteImage;
    int frameCounter;
    Image creditImage;
    Image[] exitImages;
    int screenWidth;
    int screenHeight;
    int screenDepth;
    boolean soundFlagA;
    boolean soundFlagB;
    boolean soundEnabled;
    boolean bgmFlag;
    boolean hardMode;
    boolean pausedFlag;
    boolean gameOverFlag;
    boolean toggleFlag;
    float gravityY;
    Body background;
    /**
     * Holds WIND_BULLET_COUNT entries, each created in loadImages, so no slot is null once
     * construction has succeeded.
     */
    Flags[] bullets;
    Flags[] bulletTrails;
    int currentLevel;
    int levelReached;
    int lives;
    int counterH4;
    int counterI3;
    int counterJ3;
    int counterK3;
    int counterL3;
    int counterM3;
    int counterN3;
    int counterO3;
    int counterP3;
    Flags[] smokeParticles;
    Flags[] sparkParticles;
    Flags[] dustParticles;
    Flags[] debrisA;
    Flags[] debrisB;
    Flags[] flameParticles;
    Flags[] coinParticles;
    Flags[] scoreParticles;
    Flags cannonBall;
    Flags[] debrisC;
    Flags playerShot;
    private Flags enemyShot;
    boolean setupFlag;
    boolean startFlag;
    /**
     * Both path arrays hold 200 entries and are allocated in the constructor before loadImages
     * runs, because resetGame, which loadImages calls, writes all 200 x and y values.
     */
    float[] wormPathX;
    float[] wormPathY;
    int levelProgress;
    int levelBonus;
    float groundY;
    float angleA;
    float angleB;
    float angleC;
    float windSpeed;
    int scrollStep;
    float cloudStartX18;
    float cloudStartY18;
    float cloudStartX19;
    float cloudStartY19;
    float cloudStartX20;
    float cloudStartY20;
    int animTick;
    int animFrame;
    /**
     * Created in the constructor after loadImages; its level record is read into levelReached.
     */
    RecordStorage saveStore;
    /**
     * Seven players are built in the constructor, and two of them (missilePlayer and
     * missilePlayer2) come from the same missile.mid resource, so the two can be controlled
     * separately.
     */
    Player bgPlayer;
    Player missilePlayer;
    Player levelCompletePlayer;
    Player blastPlayer;
    Player helicopterPlayer;
    Player gameOverPlayer;
    Player missilePlayer2;
    int selectedButton;
    float gravityAccel;
    boolean wormFiring;
    boolean wormHit;
    int wormFireStep;
    int ticks;
    /**
     * Fifty WindDrift objects are created in loadImages, one per slot, before the bullet pools are
     * set up.
     */
    WindDrift[] wormSlots;
    boolean soundPending;
    boolean jumpFlag;
    boolean landFlag;
    boolean shotFlag;
    boolean resetFlag;
    int toggleB;
    Image[] soundImages;
    Image[] wormImages;
    Image chargePointImage;
    float offsetX;
    float offsetY;
    Image[] horseWalkFrames;
    Image[] tankImages;
    Image[] dogWalkFrames;
    Image[] cycleFrames;
    Image[] birdFrames;
    Image[] kisanWalkFrames;
    Image[] heliImages;
    Image[] jeepImages;
    Image[] jeepImages2;
    Image[] ladyWalkFrames;
    Image[] tractorImages;
    Image[] blastFrames;
    Image[] bloodFrames;
    Image leftWallImage;
    Image gameNameImage;
    Image leftWallFlipped;
    Image[] soldierWalkFrames;
    Image[] soldierWalkLeftFrames;
    Image[] rocketLauncherImages;
    Image[] elephantFrames;
    Image[] petrolTankerImages;
    int counterZ2;
    int counterA2;
    int counterB2;
    int counterC2;
    int counterD2;
    int counterE2;
    int counterF2;
    int counterG2;
    int counterH2;
    int counterI2;
    int counterJ2;
    int counterK2;
    int counterL2;
    int counterM;
    int counterN2;
    int counterO2;
    int counterP2;
    int counterQ;
    int counterR;
    int counterS;
    int counterT;
    int counterU;
    int counterV;
    int counterW;
    int counterX;
    int counterY;
    int counterZ;
    int counterAa;
    int counterAb;
    int counterAc;
    int counterAd;
    int counterAe;
    int counterAf;
    int counterAg;
    float speedA;
    float speedB;
    float speedC;
    float speedD;
    float speedE;
    float posA;
    float posB;
    float posC;
    float posD;
    float posE;
    float posF;
    float posG;
    float posH;
    float posI;
    float posJ;
    float cloudStartX11;
    float cloudStartY11;
    float cloudStartX1;
    float cloudStartY1;
    float cloudStartX2;
    float cloudStartY2;
    float cloudStartX3;
    float cloudStartY3;
    float cloudStartX4;
    float cloudStartY4;
    float cloudStartX5;
    float cloudStartY5;
    float cloudStartX6;
    float cloudStartY6;
    float cloudStartX7;
    float cloudStartY7;
    float cloudStartX8;
    float cloudStartY8;
    float cloudStartX9;
    float cloudStartY9;
    float cloudStartX10;
    float cloudStartY10;
    float cloudStartX12;
    float cloudStartY12;
    float cloudStartX13;
    float cloudStartY13;
    float cloudStartX14;
    float cloudStartY14;
    float cloudStartX15;
    float accelH;
    float accelG;
    float accelF;
    float accelD;
    float accelE;
    float accelA;
    float accelB;
    float accelC;
    boolean flagR;
    boolean flagS;
    boolean flagT;
    boolean flagU;
    boolean flagV;
    boolean flagW;
    boolean flagX;
    boolean flagY;
    boolean flagZ;
    boolean flagA;
    boolean flagB;
    boolean flagC;
    boolean flagD;
    boolean flagE;
    boolean flagF;
    boolean flagG;
    int timerA;
    int timerB;
    int timerC;
    int timerD;
    int timerE;
    int timerF;
    int timerG;
    int timerH;
    int countA;
    int countB;
    int countC;
    int countD;
    int countE;
    int countF;
    int countG;
    int countH;
    int indexA;
    int indexB;
    int indexC;
    int indexD;
    int indexE;
    int indexF;
    int indexG;
    int indexH;
    int indexI;
    int indexJ;
    int indexK;
    int indexL;
    int indexM;
    int indexN;
    int indexO;
    int indexP;
    int indexQ;
    int indexR;
    int indexS;
    int indexT;
    int indexU;
    int indexV;
    int indexW;
    int indexX;
    int indexY;
    int indexZ;
    Image soldierGunImage;
    Image tankGunImage;
    float cloudStartX17;
    float cloudStartY17;
    float timerJ;
    Image helicopterGunImage;
    float timerL;
    float timerK;
    Image rocketImage;
    Image rightLineImage;
    Image rightLineFlipped;
    Image wallLineRightImage;
    Image downLineImage;
    float timerI;
    float fadeAlpha;
    Image healthBarImage;
    Image healthLineImage;
    Image[] wormFireImages;

    public GameCanvas(MIDlet midlet) {
        // These must exist before loadImages runs, because loadImages ends in resetGame, which
        // fills every entry. If they were allocated later, the writes would throw inside
        // loadImages, its catch would print the error, and every setup step after the point of
        // failure would be skipped.
        wormPathX = new float[200];
        wormPathY = new float[200];
        frameCounter = 0;
        animTick = 0;
        animFrame = 0;
        selectedButton = 11;
        toggleFlag = false;
        gravityAccel = 0.2F;
        accelA = 0.0F;
        accelB = 0.0F;
        accelC = 0.2F;
        fadeAlpha = 0.0F;
        this.midlet = midlet;
        // Full-screen mode is switched on before getWidth and getHeight are read, so the stored
        // size covers the whole display. toScreenX and toScreenY divide by the size stored here.
        setFullScreenMode(true);
        // Globals must hold the size before loadImages runs, because resetGame converts image
        // sizes into screen fractions through toScreenX and toScreenY.
        Globals.screenWidth = this.getWidth();
        Globals.screenHeight = this.getHeight();
        loadImages();
        // The save store is opened only after loadImages has finished, so resetGame never depends
        // on saved data.
        saveStore = new RecordStorage();
        // The three records "1", "1" and "0" are added only when readLaddoo returns 0. This way
        // readLevel on the next line runs after the seeding whenever seeding was needed.
        if (saveStore.readLaddoo() == 0) {
            saveStore.addLaddooRecord("1");
            saveStore.addLevelRecord("1");
            saveStore.addScoreRecord("0");
        }
        levelReached = saveStore.readLevel();
        // Each player is created from a resource in the application jar as audio/midi. If one
        // creation throws a MediaException or IOException, control jumps to the catch and the
        // players after it in this sequence keep their default null.
        try {
            bgPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/bg.mid"), "audio/midi");
            missilePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/missile.mid"), "audio/midi");
            levelCompletePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/levcomp.mid"), "audio/midi");
            blastPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/blast.mid"), "audio/midi");
            helicopterPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/helicopter.mid"), "audio/midi");
            gameOverPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
            missilePlayer2 = Manager.createPlayer(this.getClass().getResourceAsStream("/missile.mid"), "audio/midi");
        } catch (MediaException error) {
        } catch (IOException error) {
        }
        // The controller is created last, so it receives a canvas whose images, pools, save store
        // and players have already been set up.
        controller = new GameController(this);
    }
    /**
     * Kept so that exitApp can call notifyDestroyed on the owning MIDlet.
     */
    private MIDlet midlet;
    private GameController controller;

    /**
     * MIDP calls this when the canvas leaves the display. Only a game in the playing state is
     * affected: its sound flags are cleared, all seven players are stopped, and the state becomes
     * GS_PAUSED.
     */
    protected final void hideNotify() {
        try {
            if (Globals.gameState == Globals.GS_PLAYING) {
                soundFlagA = false;
                soundFlagB = false;
                // If any stop call throws, for example on a null player, the remaining stops and
                // the change to GS_PAUSED are skipped, because the whole block shares a single
                // catch.
                bgPlayer.stop();
                missilePlayer.stop();
                levelCompletePlayer.stop();
                blastPlayer.stop();
                helicopterPlayer.stop();
                gameOverPlayer.stop();
                missilePlayer2.stop();
                // The state is switched to GS_PAUSED only after all seven stops have succeeded.
                Globals.gameState = Globals.GS_PAUSED;
            }
        } catch (Exception error) {
        }
    }

    /**
     * Starts background music only when Globals.enabled is set. Any exception, including one from
     * a null player, ends the method in the empty catch and nothing plays.
     */
    public final void resumeBgMusic() {
        try {
            if (Globals.enabled) {
                // A player that has been stopped, or has reached the end of its media, sits in the
                // PREFETCHED state. Here it is released, closed and rebuilt from the resource, so
                // the next start plays a new player from the beginning of the clip instead of
                // resuming the old one.
                if (bgPlayer != null && bgPlayer.getState() == Player.PREFETCHED) {
                    bgPlayer.deallocate();
                    bgPlayer.close();
                    bgPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                }
                // start realizes and prefetches a new player implicitly. The STARTED check avoids
                // restarting a player that is already playing.
                if (bgPlayer.getState() != Player.STARTED) {
                    bgPlayer.start();
                }
            }
        } catch (Exception error) {
        }
    }

    /**
     * Stops background music whatever the state of Globals.enabled. An exception from the call,
     * for example on a null player, is caught and ignored.
     */
    public final void stopBgMusic() {
        try {
            bgPlayer.stop();
        } catch (Exception error) {
        }
    }

    /**
     * Acts on missilePlayer only; the second missile player is stopped by stopSecondMissileMusic.
     */
    public final void stopMissileMusic() {
        try {
            missilePlayer.stop();
        } catch (Exception error) {
        }
    }

    /**
     * Uses the same rebuild-then-start pattern as resumeBgMusic, applied to levelCompletePlayer
     * and the levcomp.mid resource, and does nothing unless Globals.enabled is set.
     */
    public final void resumeLevelCompleteMusic() {
        try {
            if (Globals.enabled) {
                // The field is replaced by the new player, so any later call such as
                // stopLevelCompleteMusic acts on the rebuilt instance.
                if (levelCompletePlayer != null && levelCompletePlayer.getState() == Player.PREFETCHED) {
                    levelCompletePlayer.deallocate();
                    levelCompletePlayer.close();
                    levelCompletePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/levcomp.mid"), "audio/midi");
                }
                if (levelCompletePlayer.getState() != Player.STARTED) {
                    levelCompletePlayer.start();
                }
            }
        } catch (Exception error) {
        }
    }

    public final void stopLevelCompleteMusic() {
        try {
            levelCompletePlayer.stop();
        } catch (Exception error) {
        }
    }

    /**
     * Uses the same rebuild-then-start pattern for blastPlayer and blast.mid. A blast that is
     * still playing is left running instead of being restarted.
     */
    public final void resumeBlastMusic() {
        try {
            if (Globals.enabled) {
                if (blastPlayer != null && blastPlayer.getState() == Player.PREFETCHED) {
                    blastPlayer.deallocate();
                    blastPlayer.close();
                    blastPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/blast.mid"), "audio/midi");
                }
                if (blastPlayer.getState() != Player.STARTED) {
                    blastPlayer.start();
                }
            }
        } catch (Exception error) {
        }
    }

    public final void stopBlastMusic() {
        try {
            blastPlayer.stop();
        } catch (Exception error) {
        }
    }

    /**
     * Uses the same rebuild-then-start pattern for helicopterPlayer and helicopter.mid, controlled
     * by Globals.enabled.
     */
    public final void resumeHelicopterMusic() {
        try {
            if (Globals.enabled) {
                if (helicopterPlayer != null && helicopterPlayer.getState() == Player.PREFETCHED) {
                    helicopterPlayer.deallocate();
                    helicopterPlayer.close();
                    helicopterPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/helicopter.mid"), "audio/midi");
                }
                if (helicopterPlayer.getState() != Player.STARTED) {
                    helicopterPlayer.start();
                }
            }
        } catch (Exception error) {
        }
    }

    public final void stopHelicopterMusic() {
        try {
            helicopterPlayer.stop();
        } catch (Exception error) {
        }
    }

    /**
     * Uses the same rebuild-then-start pattern for gameOverPlayer and gameover.mid, controlled by
     * Globals.enabled.
     */
    public final void resumeGameOverMusic() {
        try {
            if (Globals.enabled) {
                if (gameOverPlayer != null && gameOverPlayer.getState() == Player.PREFETCHED) {
                    gameOverPlayer.deallocate();
                    gameOverPlayer.close();
                    gameOverPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
                }
                if (gameOverPlayer.getState() != Player.STARTED) {
                    gameOverPlayer.start();
                }
            }
        } catch (Exception error) {
        }
    }

    public final void stopGameOverMusic() {
        try {
            gameOverPlayer.stop();
        } catch (Exception error) {
        }
    }

    /**
     * Acts on missilePlayer2, not missilePlayer. It rebuilds that player from missile.mid when it
     * sits in the PREFETCHED state, then starts it.
     */
    public final void resumeMissileMusic() {
        try {
            if (Globals.enabled) {
                if (missilePlayer2 != null && missilePlayer2.getState() == Player.PREFETCHED) {
                    missilePlayer2.deallocate();
                    missilePlayer2.close();
                    missilePlayer2 = Manager.createPlayer(this.getClass().getResourceAsStream("/missile.mid"), "audio/midi");
                }
                if (missilePlayer2.getState() != Player.STARTED) {
                    missilePlayer2.start();
                }
            }
        } catch (Exception error) {
        }
    }

    /**
     * Stops missilePlayer2, the player that resumeMissileMusic starts.
     */
    public final void stopSecondMissileMusic() {
        try {
            missilePlayer2.stop();
        } catch (Exception error) {
        }
    }

    /**
     * Loads every image, cuts the sprite sheets into frames, resets audio and mode flags,
     * allocates all object pools, and ends with resetGame. loadImage returns null instead of
     * throwing, so a missing file only fails later, when a null image is used (for example by
     * getWidth). That exception lands in the catch at the end, and every step after it is skipped.
     */
    private void loadImages() {
        animTick = 0;
        try {
            gameNameImage = loadImage("gamename.png");
            leftWallImage = loadImage("leftWall.png");
            // TRANS_MIRROR flips the wall left to right and keeps its size. It needs leftWallImage
            // to be non-null, or the method stops here.
            leftWallFlipped = Image.createImage(leftWallImage, 0, 0, leftWallImage.getWidth(), leftWallImage.getHeight(), Sprite.TRANS_MIRROR);
            healthBarImage = loadImage("wormbar/bar.jpg");
            healthLineImage = loadImage("wormbar/life_line.png");
            logoImage = loadImage("logo.jpg");
            skyImage = loadImage("sky0.jpg");
            soldierGunImage = loadImage("soldrgun.png");
            tankGunImage = loadImage("tankgun.png");
            helicopterGunImage = loadImage("helicopgun.png");
            rocketImage = loadImage("rocket0.png");
            rightLineImage = loadImage("rightline.png");
            rightLineFlipped = Image.createImage(rightLineImage, 0, 0, rightLineImage.getWidth(), rightLineImage.getHeight(), Sprite.TRANS_MIRROR);
            wallLineRightImage = loadImage("wallColideLineRight.png");
            downLineImage = loadImage("downline.png");
            // Seven fire frames are loaded from separate files, worm_fire1 through worm_fire7,
            // into indices 0 through 6.
            wormFireImages = new Image[7];
            wormFireImages[0] = loadImage("wormblast/worm_fire1.png");
            wormFireImages[1] = loadImage("wormblast/worm_fire2.png");
            wormFireImages[2] = loadImage("wormblast/worm_fire3.png");
            wormFireImages[3] = loadImage("wormblast/worm_fire4.png");
            wormFireImages[4] = loadImage("wormblast/worm_fire5.png");
            wormFireImages[5] = loadImage("wormblast/worm_fire6.png");
            wormFireImages[6] = loadImage("wormblast/worm_fire7.png");
            heliImages = new Image[4];
            heliImages[0] = loadImage("heli/heli0.png");
            heliImages[1] = loadImage("heli/heli1.png");
            heliImages[2] = loadImage("heli/heli2.png");
            heliImages[3] = loadImage("heli/heli3.png");
            petrolTankerImages = new Image[4];
            petrolTankerImages[0] = loadImage("petroltanker/petrol_tanker0.png");
            petrolTankerImages[1] = loadImage("petroltanker/petrol_tanker1.png");
            petrolTankerImages[2] = loadImage("petroltanker/petrol_tanker2.png");
            petrolTankerImages[3] = loadImage("petroltanker/petrol_tanker3.png");
            jeepImages = new Image[4];
            jeepImages[0] = loadImage("jeep/jeep10.png");
            jeepImages[1] = loadImage("jeep/jeep11.png");
            jeepImages[2] = loadImage("jeep/jeep12.png");
            jeepImages[3] = loadImage("jeep/jeep13.png");
            rocketLauncherImages = new Image[4];
            rocketLauncherImages[0] = loadImage("rocketlauncher/rl0.png");
            rocketLauncherImages[1] = loadImage("rocketlauncher/rl1.png");
            rocketLauncherImages[2] = loadImage("rocketlauncher/rl2.png");
            rocketLauncherImages[3] = loadImage("rocketlauncher/rl3.png");
            jeepImages2 = new Image[4];
            jeepImages2[0] = loadImage("jeep/jeep20.png");
            jeepImages2[1] = loadImage("jeep/jeep21.png");
            jeepImages2[2] = loadImage("jeep/jeep22.png");
            jeepImages2[3] = loadImage("jeep/jeep23.png");
            tractorImages = new Image[4];
            tractorImages[0] = loadImage("tractor/tractor0.png");
            tractorImages[1] = loadImage("tractor/tractor1.png");
            tractorImages[2] = loadImage("tractor/tractor2.png");
            tractorImages[3] = loadImage("tractor/tractor3.png");
            tankImages = new Image[3];
            tankImages[0] = loadImage("tank/tank0.png");
            tankImages[1] = loadImage("tank/tank1.png");
            tankImages[2] = loadImage("tank/tank2.png");
            rightWallImage = loadImage("right.png");
            splashImage = loadImage("splash.jpg");
            // These three transforms, rotate 270, mirror, then rotate 90, make up a mirror about
            // the horizontal axis. The result is right.png flipped top to bottom with its width
            // and height unchanged.
            rightWallFlipped = Image.createImage(rightWallImage, 0, 0, rightWallImage.getWidth(), rightWallImage.getHeight(), Sprite.TRANS_ROT270);
            rightWallFlipped = Image.createImage(rightWallFlipped, 0, 0, rightWallFlipped.getWidth(), rightWallFlipped.getHeight(), Sprite.TRANS_MIRROR);
            rightWallFlipped = Image.createImage(rightWallFlipped, 0, 0, rightWallFlipped.getWidth(), rightWallFlipped.getHeight(), Sprite.TRANS_ROT90);
            chargePointImage = loadImage("charcolpoint.png");
            // Ten worm frames are loaded from the files worm/0.png through worm/9.png, one index
            // per file.
            wormImages = new Image[10];
            wormImages[0] = loadImage("worm/0.png");
            wormImages[1] = loadImage("worm/1.png");
            wormImages[2] = loadImage("worm/2.png");
            wormImages[3] = loadImage("worm/3.png");
            wormImages[4] = loadImage("worm/4.png");
            wormImages[5] = loadImage("worm/5.png");
            wormImages[6] = loadImage("worm/6.png");
            wormImages[7] = loadImage("worm/7.png");
            wormImages[8] = loadImage("worm/8.png");
            wormImages[9] = loadImage("worm/9.png");
            loadImage("menubg.jpg");
            exitImages = new Image[2];
            exitImages[0] = loadImage("exit0.png");
            exitImages[1] = loadImage("exit1.png");
            retryImages = new Image[2];
            retryImages[0] = loadImage("retry0.png");
            retryImages[1] = loadImage("retry1.png");
            loadImage("well.png");
            fuelImage = loadImage("fuel.jpg");
            pillarImage = loadImage("piller.png");
            pillarImage2 = loadImage("piller.png");
            pauseImages = new Image[2];
            pauseImages[0] = loadImage("pause0.png");
            pauseImages[1] = loadImage("pause1.png");
            shipImages = new Image[2];
            shipImages[0] = loadImage("ship0.png");
            shipImages[1] = loadImage("ship1.png");
            gamePauseImage = loadImage("gpause.png");
            pillarImages = new Image[7];
            for (int i = 0; i < 7; i++) {
                if (i < 2) {
                    pillarImages[i] = loadImage("piller.png");
                }
                if (i >= 2 && i < 5) {
                    pillarImages[i] = loadImage("piller.png");
                }
                if (i >= 5) {
                    pillarImages[i] = loadImage("piller.png");
                }
            }
            playIconImages = new Image[2];
            playIconImages[0] = loadImage("playicon0.png");
            playIconImages[1] = loadImage("playicon1.png");
            levelCompleteImage = loadImage("levelcomplete.png");
            nextImages = new Image[2];
            nextImages[0] = loadImage("next0.png");
            nextImages[1] = loadImage("next1.png");
            gameOverImage = loadImage("gover.png");
            menuImages = new Image[2];
            menuImages[0] = loadImage("menu0.png");
            menuImages[1] = loadImage("menu1.png");
            playImages = new Image[2];
            playImages[0] = loadImage("play0.png");
            playImages[1] = loadImage("play1.png");
            settingImages = new Image[2];
            settingImages[0] = loadImage("setting0.png");
            settingImages[1] = loadImage("setting1.png");
            helpImages = new Image[2];
            helpImages[0] = loadImage("help0.png");
            helpImages[1] = loadImage("help1.png");
            highImages = new Image[2];
            highImages[0] = loadImage("high0.png");
            highImages[1] = loadImage("high1.png");
            infoImages = new Image[2];
            infoImages[0] = loadImage("info0.png");
            infoImages[1] = loadImage("info1.png");
            // Indices 0 and 1 come from sound-on files and indices 2 and 3 from soundoff files.
            // The same split is used in soundImages below.
            soundOnImages = new Image[4];
            soundOnImages[0] = loadImage("sound-on0.png");
            soundOnImages[1] = loadImage("sound-on1.png");
            soundOnImages[2] = loadImage("soundoff0.png");
            soundOnImages[3] = loadImage("soundoff1.png");
            soundImages = new Image[4];
            soundImages[0] = loadImage("son0.png");
            soundImages[1] = loadImage("son1.png");
            soundImages[2] = loadImage("soff0.png");
            soundImages[3] = loadImage("soff1.png");
            helpTextImage = loadImage("helptext.png");
            menuBgImage = loadImage("menubg.jpg");
            backImages = new Image[2];
            backImages[0] = loadImage("back0.png");
            backImages[1] = loadImage("back1.png");
            highScoreImage = loadImage("highscore.png");
            creditImage = loadImage("credit.png");
            congratsImage = loadImage("congra.png");
            // Each of the 50 slots gets its own WindDrift, so no slot is null when code later
            // walks the array.
            wormSlots = new WindDrift[50];
            for (int i = 0; i < wormSlots.length; i++) {
                wormSlots[i] = new WindDrift();
            }
            // Sprite sheets are cut into equally wide frames laid out side by side
            fontImages = new Image[10];
            fontImages2 = new Image[10];
            fontImages3 = new Image[10];
            Image fontSheet = loadImage("font.png");
            for (int i = 0; i < fontImages.length; i++) {
                // Frame i starts at i*W/n and is W/n wide, where W is the sheet width and n is 10.
                // For a 200-pixel sheet, each digit is 20 pixels wide, and frame 3 starts at x =
                // 60.
                fontImages[i] = Image.createImage(fontSheet, i * fontSheet.getWidth() / fontImages.length, 0, fontSheet.getWidth() / fontImages.length, fontSheet.getHeight(), Sprite.TRANS_NONE);
            }
            Image fontSheet2 = loadImage("font2.png");
            // The loop is bounded by fontImages.length, which matches the 10 slots of fontImages2,
            // so every slot is filled.
            for (int i = 0; i < fontImages.length; i++) {
                fontImages2[i] = Image.createImage(fontSheet2, i * fontSheet2.getWidth() / fontImages2.length, 0, fontSheet2.getWidth() / fontImages2.length, fontSheet2.getHeight(), Sprite.TRANS_NONE);
            }
            Image fontSheet3 = loadImage("font3.png");
            // The same bound works here because fontImages3 also has 10 slots.
            for (int i = 0; i < fontImages.length; i++) {
                fontImages3[i] = Image.createImage(fontSheet3, i * fontSheet3.getWidth() / fontImages3.length, 0, fontSheet3.getWidth() / fontImages3.length, fontSheet3.getHeight(), Sprite.TRANS_NONE);
            }
            horseWalkFrames = new Image[6];
            Image horseSheet = loadImage("horsewalk.png");
            for (int i = 0; i < horseWalkFrames.length; i++) {
                // Multiplying before dividing keeps frames inside the sheet. For a 100-pixel sheet
                // with 6 frames, each frame is 16 wide, and frame 5 starts at 500/6 = 83, ending
                // at 99.
                horseWalkFrames[i] = Image.createImage(horseSheet, i * horseSheet.getWidth() / horseWalkFrames.length, 0, horseSheet.getWidth() / horseWalkFrames.length, horseSheet.getHeight(), Sprite.TRANS_NONE);
            }
            elephantFrames = new Image[8];
            Image elephantSheet = loadImage("elephante.png");
            for (int i = 0; i < elephantFrames.length; i++) {
                elephantFrames[i] = Image.createImage(elephantSheet, i * elephantSheet.getWidth() / elephantFrames.length, 0, elephantSheet.getWidth() / elephantFrames.length, elephantSheet.getHeight(), Sprite.TRANS_NONE);
            }
            dogWalkFrames = new Image[5];
            Image dogSheet = loadImage("dogwalk.png");
            for (int i = 0; i < dogWalkFrames.length; i++) {
                dogWalkFrames[i] = Image.createImage(dogSheet, i * dogSheet.getWidth() / dogWalkFrames.length, 0, dogSheet.getWidth() / dogWalkFrames.length, dogSheet.getHeight(), Sprite.TRANS_NONE);
            }
            cycleFrames = new Image[4];
            Image cycleSheet = loadImage("cycle.png");
            for (int i = 0; i < cycleFrames.length; i++) {
                cycleFrames[i] = Image.createImage(cycleSheet, i * cycleSheet.getWidth() / cycleFrames.length, 0, cycleSheet.getWidth() / cycleFrames.length, cycleSheet.getHeight(), Sprite.TRANS_NONE);
            }
            birdFrames = new Image[7];
            Image birdSheet = loadImage("bird.png");
            for (int i = 0; i < birdFrames.length; i++) {
                birdFrames[i] = Image.createImage(birdSheet, i * birdSheet.getWidth() / birdFrames.length, 0, birdSheet.getWidth() / birdFrames.length, birdSheet.getHeight(), Sprite.TRANS_NONE);
            }
            kisanWalkFrames = new Image[4];
            Image kisanSheet = loadImage("kisanwalk.png");
            for (int i = 0; i < kisanWalkFrames.length; i++) {
                kisanWalkFrames[i] = Image.createImage(kisanSheet, i * kisanSheet.getWidth() / kisanWalkFrames.length, 0, kisanSheet.getWidth() / kisanWalkFrames.length, kisanSheet.getHeight(), Sprite.TRANS_NONE);
            }
            soldierWalkFrames = new Image[4];
            Image sdrSheet = loadImage("sdrwalk.png");
            for (int i = 0; i < soldierWalkFrames.length; i++) {
                soldierWalkFrames[i] = Image.createImage(sdrSheet, i * sdrSheet.getWidth() / soldierWalkFrames.length, 0, sdrSheet.getWidth() / soldierWalkFrames.length, sdrSheet.getHeight(), Sprite.TRANS_NONE);
            }
            soldierWalkLeftFrames = new Image[4];
            Image sdrLeftSheet = loadImage("sdrwalkLeft.png");
            for (int i = 0; i < soldierWalkLeftFrames.length; i++) {
                soldierWalkLeftFrames[i] = Image.createImage(sdrLeftSheet, i * sdrLeftSheet.getWidth() / soldierWalkLeftFrames.length, 0, sdrLeftSheet.getWidth() / soldierWalkLeftFrames.length, sdrLeftSheet.getHeight(), Sprite.TRANS_NONE);
            }
            ladyWalkFrames = new Image[4];
            Image ladySheet = loadImage("ladywalk.png");
            for (int i = 0; i < ladyWalkFrames.length; i++) {
                ladyWalkFrames[i] = Image.createImage(ladySheet, i * ladySheet.getWidth() / ladyWalkFrames.length, 0, ladySheet.getWidth() / ladyWalkFrames.length, ladySheet.getHeight(), Sprite.TRANS_NONE);
            }
            worldImages = new Image[8];
            Image worldSheet = loadImage("world.png");
            for (int i = 0; i < worldImages.length; i++) {
                // Each of the eight slots refers to the same world.png image as a whole, not to a
                // frame cut from it.
                worldImages[i] = worldSheet;
            }
            worldImages2 = new Image[8];
            for (int i = 0; i < worldImages2.length; i++) {
                // worldImages2 holds eight more references to that same image.
                worldImages2[i] = worldSheet;
            }
            blastFrames = new Image[12];
            Image blastSheet = loadImage("blast.png");
            for (int i = 0; i < blastFrames.length; i++) {
                blastFrames[i] = Image.createImage(blastSheet, i * blastSheet.getWidth() / blastFrames.length, 0, blastSheet.getWidth() / blastFrames.length, blastSheet.getHeight(), Sprite.TRANS_NONE);
            }
            bloodFrames = new Image[6];
            Image bloodSheet = loadImage("blood.png");
            for (int i = 0; i < bloodFrames.length; i++) {
                bloodFrames[i] = Image.createImage(bloodSheet, i * bloodSheet.getWidth() / bloodFrames.length, 0, bloodSheet.getWidth() / bloodFrames.length, bloodSheet.getHeight(), Sprite.TRANS_NONE);
            }
            planeBlastImages = new Image[4];
            Image planeBlastSheet = loadImage("planeblast.png");
            for (int i = 0; i < planeBlastImages.length; i++) {
                planeBlastImages[i] = Image.createImage(planeBlastSheet, i * planeBlastSheet.getWidth() / planeBlastImages.length, 0, planeBlastSheet.getWidth() / planeBlastImages.length, planeBlastSheet.getHeight(), Sprite.TRANS_NONE);
            }
            // These audio and mode defaults are set here, after the images have loaded, so they
            // are only reached when every image step has succeeded.
            hardMode = false;
            soundEnabled = true;
            bgmFlag = false;
            soundFlagB = false;
            soundFlagA = false;
            // The starting lives count is set once here; resetGame does not touch it.
            lives = 3;
            // background must exist before resetGame runs, because resetGame calls
            // background.reset again with its own values.
            background = new Body();
            background.reset(0.0F, 0.0F, 0.0F, 0.0F);
            bullets = new Flags[WIND_BULLET_COUNT];
            bulletTrails = new Flags[WIND_BULLET_COUNT];
            // Both arrays are filled in the same loop, so every bullet slot and the trail slot at
            // the same index exist together.
            for (int i = 0; i < bullets.length; i++) {
                bullets[i] = new Flags();
                bulletTrails[i] = new Flags();
            }
            cannonBall = new Flags();
            // Every pool below is filled completely, so code that walks these arrays can use each
            // slot without a null check.
            smokeParticles = new Flags[30];
            debrisB = new Flags[7];
            sparkParticles = new Flags[5];
            for (int i = 0; i < sparkParticles.length; i++) {
                sparkParticles[i] = new Flags();
            }
            for (int i = 0; i < debrisB.length; i++) {
                debrisB[i] = new Flags();
            }
            for (int i = 0; i < smokeParticles.length; i++) {
                smokeParticles[i] = new Flags();
            }
            coinParticles = new Flags[56];
            for (int i = 0; i < coinParticles.length; i++) {
                coinParticles[i] = new Flags();
            }
            dustParticles = new Flags[4];
            for (int i = 0; i < dustParticles.length; i++) {
                dustParticles[i] = new Flags();
            }
            debrisA = new Flags[4];
            debrisC = new Flags[4];
            for (int i = 0; i < debrisA.length; i++) {
                debrisA[i] = new Flags();
                debrisC[i] = new Flags();
            }
            flameParticles = new Flags[7];
            for (int i = 0; i < flameParticles.length; i++) {
                flameParticles[i] = new Flags();
            }
            scoreParticles = new Flags[10];
            for (int i = 0; i < scoreParticles.length; i++) {
                scoreParticles[i] = new Flags();
            }
            playerShot = new Flags();
            enemyShot = new Flags();
            // Level 1 with zero progress is the starting point. levelReached is read separately
            // from the save store in the constructor.
            currentLevel = 1;
            levelProgress = 0;
            // resetGame runs last because it reads skyImage and splashImage sizes, writes the worm
            // path arrays and resets background, and all of these must already exist.
            resetGame();
        } catch (Exception error) {
            // Any exception, including one caused by a missing image, is printed here, and the
            // remaining setup is skipped.
            System.out.println("error___" + error);
        }
    }

    /**
     * Returns all per-round counters, flags, positions and timers to their starting values and
     * recomputes the start positions from the image sizes. It needs skyImage, splashImage,
     * background and the worm path arrays to exist, and Globals to hold a non-zero screen size.
     */
    final void resetGame() {
        indexB = 0;
        indexC = 0;
        indexD = 0;
        indexE = 0;
        indexF = 0;
        indexG = 0;
        indexH = 0;
        indexI = 0;
        indexJ = 0;
        indexK = 0;
        indexL = 0;
        indexM = 0;
        indexN = 0;
        indexO = 0;
        indexP = 0;
        indexQ = 0;
        indexR = 0;
        indexS = 0;
        indexT = 0;
        indexU = 0;
        indexV = 0;
        indexW = 0;
        indexX = 0;
        indexY = 0;
        indexZ = 0;
        fadeAlpha = 0.0F;
        countG = 0;
        countH = 0;
        timerJ = 0.0F;
        timerK = 0.0F;
        timerI = 0.0F;
        flagR = false;
        flagT = false;
        flagS = false;
        flagV = false;
        flagU = false;
        flagW = false;
        flagX = false;
        flagY = false;
        flagZ = false;
        flagA = false;
        flagB = false;
        flagC = false;
        timerD = 0;
        flagD = false;
        timerC = 0;
        flagE = false;
        flagF = false;
        flagG = false;
        timerA = 0;
        timerB = 0;
        timerE = 0;
        timerF = 0;
        timerG = 0;
        countF = 0;
        countA = 0;
        countB = 0;
        timerH = 0;
        countD = 0;
        countC = 0;
        countE = 0;
        counterZ2 = 0;
        counterA2 = 0;
        counterB2 = 0;
        counterC2 = 0;
        counterD2 = 0;
        counterE2 = 0;
        counterF2 = 0;
        counterG2 = 0;
        offsetX = 0.0F;
        offsetY = 0.0F;
        counterT = 0;
        counterU = 0;
        counterL2 = 0;
        counterM = 0;
        counterN2 = 0;
        counterO2 = 0;
        counterP2 = 0;
        counterQ = 0;
        counterR = 0;
        counterS = 0;
        counterI2 = 0;
        counterH2 = 0;
        counterJ2 = 0;
        counterK2 = 0;
        counterV = 0;
        counterW = 0;
        counterX = 0;
        counterY = 0;
        counterZ = 0;
        counterAa = 0;
        counterAb = 0;
        counterAc = 0;
        counterAf = 0;
        counterAg = 0;
        counterAd = 0;
        counterAe = 0;
        speedD = 0.0F;
        speedB = 0.0F;
        speedC = 0.0F;
        posJ = 0.0F;
        posH = 0.0F;
        posI = 0.0F;
        posA = 0.0F;
        posB = 0.0F;
        posC = 0.0F;
        posD = 0.0F;
        posE = 0.0F;
        posG = 0.0F;
        posF = 0.0F;
        speedE = 0.0F;
        wormFiring = false;
        wormHit = false;
        wormFireStep = 0;
        resetFlag = false;
        // toggleB alternates between 0 and 1 on each reset. Its default is 0, so the reset made
        // during construction leaves it at 1.
        if (toggleB == 0) {
            toggleB = 1;
        } else {
            toggleB = 0;
        }
        landFlag = false;
        shotFlag = false;
        // toggleFlag also flips on each reset. The constructor sets it false before loadImages, so
        // after construction it is true.
        if (!toggleFlag) {
            toggleFlag = true;
        } else {
            toggleFlag = false;
        }
        jumpFlag = false;
        soundPending = false;
        gravityY = 0.0F;
        groundY = 38.0F;
        counterP3 = 0;
        counterO3 = 0;
        scrollStep = 0;
        counterN3 = 0;
        counterM3 = 0;
        counterL3 = 0;
        counterK3 = 0;
        counterJ3 = 0;
        counterI3 = 0;
        counterH4 = 0;
        angleA = -1.3F;
        angleB = -1.3F;
        angleC = -1.3F;
        windSpeed = 0.09F;
        pausedFlag = false;
        gameOverFlag = false;
        soundFlagB = false;
        soundFlagA = false;
        ticks = 0;
        // Start positions in screen-relative units, derived from the sky image size
        cloudStartX1 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY1 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX2 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY2 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX3 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY3 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX4 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY4 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX5 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY5 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX7 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY7 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX6 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY6 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX14 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY14 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX15 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        // accelH, accelG and accelF take the same sky-derived values as the cloud start pairs
        // around them: height-based with -1.0, or width-based with -1.4.
        accelH = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        accelG = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        accelF = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX17 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY17 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX8 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY8 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX9 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY9 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX10 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY10 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX11 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY11 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX12 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY12 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX13 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        cloudStartY13 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartX18 = -1.4F + toScreenX(skyImage.getWidth() / 2 << 1);
        // Only this pair uses splashImage instead of the sky image, with an x offset of -1.9
        // instead of -1.4.
        cloudStartX19 = -1.9F + toScreenX(splashImage.getWidth() / 2 << 1);
        cloudStartY18 = -1.0F + toScreenY(skyImage.getHeight() / 2 << 1);
        cloudStartY19 = -1.0F + toScreenY(splashImage.getHeight() / 2 << 1);
        background.reset(-1.0F, 0.4F, 0.0F, 0.0F);
        // Each point sits 10 units further left than the one before it. Entry 0 is at -288, entry
        // 1 at -298, and entry 199 at -2278, and every y value is 0.4.
        for (int i = 0; i < 200; i++) {
            wormPathX[i] = -(288.0F + i * 10.0F);
            wormPathY[i] = 0.4F;
        }
        // Both flags end cleared, so every reset starts with them false.
        startFlag = false;
        setupFlag = false;
    }

    /**
     * The leading slash makes the name an absolute path from the jar root. On any failure the name
     * is printed and null is returned, so callers must be ready for a null image.
     */
    private static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage("/" + name);
        } catch (Exception error) {
            System.out.println("image not found     " + name);
        }
        return image;
    }

    /**
     * Dragging is ignored; only presses and releases reach the controller.
     */
    protected final void pointerDragged(int x, int y) {
    }

    /**
     * A release is passed to the controller as event code 2 with the raw screen coordinates.
     */
    public final void pointerReleased(int x, int y) {
        controller.pointerEvent(2, x, y);
    }

    /**
     * A press is passed to the controller as event code 1 with the raw screen coordinates.
     */
    public final void pointerPressed(int x, int y) {
        controller.pointerEvent(1, x, y);
    }

    /**
     * The whole stored screen area is filled with white first, so each frame starts from a cleared
     * background before the controller draws over it.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, (int) Globals.screenWidth, (int) Globals.screenHeight);
        controller.paint(graphics);
    }

    /**
     * The loop never ends. repaint only queues a paint request, so drawing happens on the UI
     * thread. Thread.sleep(0) yields between requests, and an interrupt is caught so the loop
     * keeps going.
     */
    public final void run() {
        while (true) {
            try {
                Thread.sleep(0L);
                repaint();
            } catch (InterruptedException e) {
            }
        }
    }

    // Converts a pixel length to a fraction of the screen width
    static float toScreenX(int value) {
        return value / Globals.screenWidth;
    }

    // Converts a pixel length to a fraction of the screen height
    static float toScreenY(int value) {
        return value / Globals.screenHeight;
    }

    /**
     * The raw key code is passed straight to the controller, with no mapping to game actions here.
     */
    protected final void keyPressed(int keyCode) {
        controller.keyPressed(keyCode);
    }

    /**
     * Key releases go to the controller the same way as presses, so it can track keys being held
     * down.
     */
    protected final void keyReleased(int keyCode) {
        controller.keyReleased(keyCode);
    }

    /**
     * notifyDestroyed tells the application manager that the MIDlet has finished. It does not call
     * destroyApp, so anything that must be released has to be handled before this call.
     */
    public final void exitApp() {
        midlet.notifyDestroyed();
    }
}

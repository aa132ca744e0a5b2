/*
 * A full-screen MIDP canvas runs a three-lane shooting game, with a crosshair, lane items and
 * enemies, driven by a java.util.Timer whose RefreshTask calls update every frameDelay
 * milliseconds while running is true. update advances the objects, spawns lane items and then
 * forces a synchronous repaint, so paint always draws the state just computed. gameState is static
 * and shared by the key and pointer handlers, hideNotify, gameOver and the toggle methods, and it
 * decides both what update advances and which overlay paint draws. start must run once before play
 * because it loads the sprites and images that resetPositions and paint read; restart only resets
 * state and reuses them.
 */
package unnamed;

import com.bigmonsterapps.primary.Midlet;
import com.bigmonsterapps.primary.Utils;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class GameCanvas extends Canvas {
	/**
	 * Timer period in milliseconds; the same value also divides 15000 for the ad interval and 1000
	 * for the banner's frames-per-second argument, so it must stay above zero.
	 */
	private int frameDelay = 60;

	public int screenWidth, screenHeight;
	private static int STATE_PAUSED = 1, STATE_GAME_OVER = 2, STATE_EXIT = 3;
	public static int gameState, STATE_RUNNING = 0;

	// Timer
	private Timer timer;
	/**
	 * Counts frames between spawn attempts; it is only advanced after the tutorial has been
	 * dismissed.
	 */
	private int tickCounter;

	// Objects
	private Midlet midlet;
	/**
	 * Read by RefreshTask on the timer thread; while it is false, ticks skip update entirely.
	 */
	public boolean running = false;

	// Background
	public Hud hud;

	// Ads
	private int adTimer = 0;

	// Player
	public Crosshair player;

	// Sounds
	public Sound sound;
	private Image tutorialImage;

	private Sprite leftSprite;
	/**
	 * These indices are out of range for a one-element array until resetPositions sets them to
	 * zero, so no spawn may happen before it runs.
	 */
	private int leftCount = 1, leftIndex = 2;
	private LaneOneEnemy leftItems[] = new LaneOneEnemy[leftCount];

	private Sprite middleSprite;
	private int middleCount = 1, middleIndex = 2;
	private LaneTwoEnemy middleItems[] = new LaneTwoEnemy[middleCount];

	private Sprite rightSprite;
	private int rightCount = 1, rightIndex = 0;
	private LaneThreeEnemy rightItems[] = new LaneThreeEnemy[rightCount];

	// Enemies
	private Enemy enemies[] = new Enemy[1];

	/**
	 * Per-lane spawn points, indexed 0 to 2 for the left, middle and right lanes; they are filled
	 * in by resetPositions.
	 */
	public static int xPositions[] = new int[3];
	private static int yPositions[] = new int[3];
	public static int xTargets[] = new int[3];
	private static int yTargets[] = new int[3];

	/**
	 * Stays false while the tutorial image is shown; the first key press or tap above the banner
	 * sets it to true.
	 */
	private boolean started;

	/**
	 * Only builds the objects here; images, sounds and sprites are loaded later in start.
	 */
	public GameCanvas(Midlet aMidlet) {
		// Constructor
		setFullScreenMode(true);

		screenWidth = getWidth();
		screenHeight = getHeight();

		midlet = aMidlet;

		hud = new Hud(this);

		// Enemies

		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Enemy(this);
		}

		for (int i = 0; i < leftCount; i++) {
			leftItems[i] = new LaneOneEnemy(this);
		}
		for (int i = 0; i < middleCount; i++) {
			middleItems[i] = new LaneTwoEnemy(this);
		}
		for (int i = 0; i < rightCount; i++) {
			rightItems[i] = new LaneThreeEnemy(this);
		}

		player = new Crosshair(this);

		// Sound
		sound = new Sound(this);
	}

	public void start() {

		// Clearing running first makes timer ticks skip update while resources are still being
		// loaded below.
		running = false;
		scheduleTimer();

		// Initialize Game
		// Game Elements
		hud.startRound();

		// Objects
		// Music
		try {
			sound.backgroundMusic = Manager.createPlayer(sound.getClass()
					.getResourceAsStream("/background_Music.mid"), "audio/midi");
			sound.backgroundMusic.prefetch();
			// A loop count of -1 makes the MMAPI player repeat the music indefinitely.
			sound.backgroundMusic.setLoopCount(-1);
			sound.shootSound = Manager.createPlayer(sound.getClass()
					.getResourceAsStream("/shoot.wav"), "audio/x-wav");
			sound.shootSound.prefetch();
			sound.blastSound = Manager.createPlayer(sound.getClass()
					.getResourceAsStream("/blast_Music.wav"), "audio/x-wav");
			sound.blastSound.prefetch();
			sound.pingSound = Manager.createPlayer(sound.getClass()
					.getResourceAsStream("/ping_Music.wav"), "audio/x-wav");
			sound.pingSound.prefetch();
		} catch (IOException e) {
			// Sounds that fail to load are ignored
		} catch (MediaException e) {
			// Sounds that fail to load are ignored
		}

		Sound.enabled = true;
		this.player.initScreen();

		// Enemies
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].init();
		}

		// Items setup
		for (int i = 0; i < this.leftCount; i++) {
			this.leftItems[i].loadSprites(screenWidth / 8, screenWidth / 8);
		}
		for (int i = 0; i < this.middleCount; i++) {
			this.middleItems[i].loadSprites(screenWidth / 8, screenWidth / 8);
		}
		for (int i = 0; i < rightCount; i++) {
			this.rightItems[i].loadSprites(screenWidth / 8, screenWidth / 8);
		}

		// Initialize Size
		for (int i = 0; i < enemies.length; i++) {
			// The size must come from the image, which exists only after init above has run.
			enemies[i].width = enemies[i].image.getWidth();
			enemies[i].height = enemies[i].image.getHeight();
		}

		// Items setSize, visibility
		for (int i = 0; i < leftCount; i++) {
			// Read after loadSprites, because bodySprite is created there.
			leftItems[i].value = leftItems[i].bodySprite.getWidth();
			leftItems[i].state = 0;
		}
		for (int i = 0; i < middleCount; i++) {
			middleItems[i].value = middleItems[i].bodySprite.getWidth();
			middleItems[i].state = 0;
		}
		for (int i = 0; i < rightCount; i++) {
			rightItems[i].value = rightItems[i].bodySprite.getWidth();
			rightItems[i].state = 0;
		}

		// Init other Variables
		gameState = STATE_RUNNING;

		// RE-Initialize Game
		// Game Elements
		hud.loadShadow();

		// Reload this.player
		this.player.loadSprites();

		this.tutorialImage = Utils.loadScaledImage("/game/tutorial.png",
				screenWidth / 2, screenWidth / 2 + screenWidth / 3);
		Image image_1 = Utils.loadScaledImage("/game/1.png", screenWidth / 3,
				screenWidth / 3);
		leftSprite = new Sprite(image_1, image_1.getWidth(),
				image_1.getHeight());
		Image image_2 = Utils.loadScaledImage("/game/2.png",
				(int) (screenWidth / 2.8),
				(int) (screenWidth / 1.8));
		middleSprite = new Sprite(image_2, image_2.getWidth(),
				image_2.getHeight());
		Image image_3 = Utils.loadScaledImage("/game/3.png",
				(int) (screenWidth / 2.2),
				(int) (screenWidth / 2.2));
		rightSprite = new Sprite(image_3, image_3.getWidth(),
				image_3.getHeight());

		// Set Screen
		Display.getDisplay(midlet).setCurrent(midlet.canvas_Game);

		// Start Music
		try {
			sound.playMusic(1);
		} catch (MediaException e) {
			e.printStackTrace();
		}
		frameDelay = 60;

		// Reset Position
		resetPositions();
		// Allow update
		running = true;

	}

	/**
	 * Unlike start, this reuses the already loaded sounds and images and only resets the round,
	 * enemies, items and player.
	 */
	private void restart() {
		running = false;
		scheduleTimer();
		System.out.println("ReInitialize");

		// Game Elements
		hud.resetRound();

		// Enemies
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].reset();
		}

		// Items
		for (int i = 0; i < this.leftCount; i++) {
			leftItems[i].state = 0;
		}
		for (int i = 0; i < this.middleCount; i++) {
			middleItems[i].state = 0;
		}
		for (int i = 0; i < this.rightCount; i++) {
			rightItems[i].state = 0;
		}

		// Reload this.player
		this.player.reset();

		// Init other Variables
		gameState = STATE_RUNNING;

		// Start Music
		try {
			sound.playMusic(1);
		} catch (MediaException e) {
			e.printStackTrace();
		}
		frameDelay = 60;

		// Reset Position
		resetPositions();
		// Allow update
		running = true;
	}

	/**
	 * Computes spawn points and targets from screen and sprite sizes: on a 240-pixel-wide screen,
	 * xTargets[1] is 80 and xTargets[2] is 160. The y values of lanes 0 and 2 keep clear of the
	 * banner height at the top and bottom, and lane 2 subtracts the right sprite's width from the
	 * bottom edge.
	 */
	private void resetPositions() {
		started = false;

		leftIndex = 0;
		middleIndex = 0;
		rightIndex = 0;

		xPositions[0] = leftSprite.getWidth() / 2;
		xPositions[1] = screenWidth - middleSprite.getWidth();
		xPositions[2] = 0;

		yPositions[0] = Midlet.company_Banner.getHeight()
				+ leftSprite.getHeight() / 4;
		yPositions[1] = screenHeight / 2 - middleSprite.getHeight() / 2;
		yPositions[2] = screenHeight - Midlet.company_Banner.getHeight()
				- rightSprite.getWidth();

		xTargets[0] = leftSprite.getWidth() / 2 + leftSprite.getWidth();
		xTargets[1] = screenWidth / 3;
		xTargets[2] = screenWidth - screenWidth / 3;
		yTargets[0] = Midlet.company_Banner.getHeight()
				+ leftSprite.getHeight() / 4;
		yTargets[1] = screenHeight / 2 - middleSprite.getHeight() / 2;
		yTargets[2] = screenHeight - Midlet.company_Banner.getHeight()
				- rightSprite.getWidth();
	}

	/**
	 * Painting order sets the layering: background, then enemies, then the HUD, then each lane's
	 * items with that lane's sprite, then the player, the tutorial, the ad banner and last the
	 * state overlay.
	 */
	protected void paint(Graphics g) {
		// Clear Background
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// Draw Enemies
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].paint(g);
		}

		hud.render(g);

		// Draw Items
		for (int i = 0; i < this.leftCount; i++) {
			leftItems[i].render(g);
		}
		// The lane sprite is painted after its items, so it is drawn on top of any item at the
		// spawn point.
		leftSprite.setFrame(0);
		leftSprite.setPosition(xPositions[0], yPositions[0]);
		leftSprite.paint(g);
		for (int i = 0; i < this.middleCount; i++) {
			middleItems[i].render(g);
		}
		middleSprite.setFrame(0);
		middleSprite.setPosition(xPositions[1], yPositions[1]);
		middleSprite.paint(g);
		for (int i = 0; i < this.rightCount; i++) {
			rightItems[i].render(g);
		}
		rightSprite.setFrame(0);
		rightSprite.setPosition(xPositions[2], yPositions[2]);
		rightSprite.paint(g);

		// Draw Player
		player.render(g);

		if (!started) {
			// show tutorial
			g.drawImage(tutorialImage, screenWidth / 2, screenHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}

		// Draw Banner
		if (gameState == STATE_EXIT) {
			// The boolean argument is true only in the exit state; 1000 / frameDelay gives the
			// frame rate, for example 16 at 60 ms.
			midlet.paintAdBanner(g, screenWidth / 2, screenHeight
					- Midlet.company_Banner.getHeight(), true, 1000 / frameDelay);
		} else {
			midlet.paintAdBanner(g, screenWidth / 2, screenHeight
					- Midlet.company_Banner.getHeight(), false,
					1000 / frameDelay);
		}

		// Pause NOTIFICATION!
		if (gameState == STATE_RUNNING) {
			// In the running state this draws the PAUSE button at the bottom left, which matches
			// the tap area that pointerReleased tests.
			Font myFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
			g.setColor(0, 0, 0);
			g.setFont(myFont);
			String label = " PAUSE ";
			g.fillRoundRect(0, screenHeight - (2 * myFont.getHeight()),
					myFont.stringWidth(label), 2 * myFont.getHeight(), 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(label, 0,
					(int) (screenHeight - (1.5 * myFont.getHeight())),
					Graphics.TOP | Graphics.LEFT);
		} else if (gameState == STATE_PAUSED) {
			Font myFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
			g.setFont(myFont);

			g.setColor(25, 25, 25);
			g.fillRoundRect(screenWidth / 8, screenHeight / 2
					- (2 * myFont.getHeight()), screenWidth - screenWidth / 4,
					6 * myFont.getHeight(), 10, 10);

			g.setColor(255, 255, 255);
			g.drawString("GAME PAUSED",
					screenWidth / 2 - myFont.stringWidth("GAME PAUSED") / 2,
					screenHeight / 2 - (myFont.getHeight()), Graphics.TOP
							| Graphics.LEFT);
			g.drawString(
					"TAP/OK TO CONTINUE",
					screenWidth / 2
							- myFont.stringWidth("TAP/OK TO CONTINUE") / 2,
					screenHeight / 2 + (myFont.getHeight()), Graphics.TOP
							| Graphics.LEFT);
			String label = "EXIT  ";
			g.setColor(0, 0, 0);
			g.fillRoundRect(screenWidth - myFont.stringWidth(label),
					screenHeight - (2 * myFont.getHeight()),
					myFont.stringWidth(label), 2 * myFont.getHeight(), 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(" " + label,
					screenWidth - myFont.stringWidth(label),
					(int) (screenHeight - (1.5 * myFont.getHeight())),
					Graphics.TOP | Graphics.LEFT);
		} else if (gameState == STATE_GAME_OVER) {
			Font myFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
			g.setFont(myFont);

			g.setColor(25, 25, 25);
			g.fillRoundRect(screenWidth / 8, screenHeight / 2
					- (2 * myFont.getHeight()), screenWidth - screenWidth / 4,
					6 * myFont.getHeight(), 10, 10);

			g.setColor(255, 255, 255);
			g.drawString("GAME OVER",
					screenWidth / 2 - myFont.stringWidth("GAME OVER") / 2,
					screenHeight / 2 - (myFont.getHeight()), Graphics.TOP
							| Graphics.LEFT);
			g.drawString(
					"TAP/OK TO RESTART",
					screenWidth / 2
							- myFont.stringWidth("TAP/OK TO RESTART") / 2,
					screenHeight / 2 + (myFont.getHeight()), Graphics.TOP
							| Graphics.LEFT);
			// EXIT Button
			String label = " EXIT ";
			g.setColor(0, 0, 0);
			g.fillRoundRect(screenWidth - myFont.stringWidth(label),
					screenHeight - (2 * myFont.getHeight()),
					myFont.stringWidth(label), 2 * myFont.getHeight(), 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(" " + label,
					screenWidth - myFont.stringWidth(label),
					(int) (screenHeight - (1.5 * myFont.getHeight())),
					Graphics.TOP | Graphics.LEFT);
		}

		// Recreates the timer if none exists, so painting can restart the update loop.
		if (timer == null) {
			scheduleTimer();
		}
	}

	/**
	 * The direction value ends when any key is released.
	 */
	protected void keyPressed(int keyCode) {

		// The first key press only dismisses the tutorial
		if (started) {
			// Digit keys 2, 8, 4 and 6 set the crosshair direction to 1, 2, 4 and 3, and 5 fires;
			// codes -1 and -2 toggle the exit state except after game over.
			switch (keyCode) {

			case KEY_NUM2:// kUP
				Crosshair.moveDirection = 1;
				break;
			case KEY_NUM8:// kDOWN
				Crosshair.moveDirection = 2;
				break;
			case KEY_NUM4:// kLEFT
				Crosshair.moveDirection = 4;
				break;
			case KEY_NUM6:// kRIGHT
				Crosshair.moveDirection = 3;
				break;
			case -1:
				if (gameState != STATE_GAME_OVER)
					toggleExit();
				break;
			case -2:
				if (gameState != STATE_GAME_OVER)
					toggleExit();
				break;
			case KEY_NUM5:// kFIRE
				player.fire();
				break;

			}
		}
		started = true;
	}

	protected void keyReleased(int keyCode) {
		Crosshair.moveDirection = 0;
		// Every release clears the direction before the code is handled. For -5, the checks run in
		// sequence: after togglePause leaves the paused state the state is running, and after
		// restart it is running, so at most one branch acts.
		switch (keyCode) {
		case -6:
			if (gameState == STATE_RUNNING)
				togglePause();// left key
			break;
		case -5:
			if (gameState == STATE_PAUSED)
				togglePause();
			if (gameState == STATE_GAME_OVER)
				restart();
			if (gameState == STATE_EXIT)
				midlet.AdAction();
			break;
		case -1:
			break;
		case -2:
			break;
		case -3:
			break;
		case -4:
			break;
		case -7:
			if (gameState == STATE_PAUSED)
				exitGame();
			break;
		}
	}

	protected void pointerPressed(int x, int y) {

		// Presses on the bottom banner strip are ignored here, and only later presses aim, because
		// the first one just dismisses the tutorial.
		if (y < (screenHeight - Midlet.company_Banner.getHeight())) {
			if (started)
				player.setPointer(x, y);
			started = true;
		}
	}

	protected void pointerReleased(int x, int y) {

		// Hit areas are measured with the proportional large font, using the width of the label
		// text.
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		// When running, a release on the banner strip pauses if it is left of the label width, and
		// otherwise enters the exit state and triggers the ad action. When paused or after game
		// over, the bottom-right EXIT area exits and any other tap resumes or restarts; in the
		// exit state any tap returns to running.
		if (gameState == STATE_RUNNING) {
			if ((x < f.stringWidth("PAUSE "))
					&& (y > (screenHeight - Midlet.company_Banner.getHeight()))) {
				togglePause();// left key
			} else if (x > f.stringWidth("PAUSE ")
					&& (y > (screenHeight - Midlet.company_Banner.getHeight()))) {
				toggleExit();
				midlet.AdAction();
			}
		} else if (gameState == STATE_PAUSED) {
			if ((x > (screenWidth - f.stringWidth("EXIT ")))
					&& (y > (screenHeight - Midlet.company_Banner.getHeight()))) {
				exitGame();
			} else {
				togglePause();// left key
			}
		} else if (gameState == STATE_EXIT) {
			toggleExit();
		} else if (gameState == STATE_GAME_OVER) {
			if ((x > (screenWidth - f.stringWidth("EXIT ")))
					&& (y > (screenHeight - Midlet.company_Banner.getHeight()))) {
				exitGame();
			} else {
				restart();
			}
		}
	}

	protected void pointerDragged(int x, int y) {

	}

	/**
	 * When the canvas is hidden, the game pauses and the music stops, unless it is already paused
	 * or over; from the exit state this also leads to paused.
	 */
	protected void hideNotify() {
		super.hideNotify();
		if (gameState != STATE_PAUSED && gameState != STATE_GAME_OVER)
			togglePause();
	}

	protected void showNotify() {
		super.showNotify();
	}

	/**
	 * Only switches state and stops the music; the timer keeps ticking, so paint goes on drawing
	 * the game-over overlay.
	 */
	public void gameOver() {
		midlet.InAppBillboard();
		gameState = STATE_GAME_OVER;
		try {
			sound.stopMusic();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches only between exit and running, so calling it from the paused state leads to exit.
	 */
	private static void toggleExit() {
		if (gameState == STATE_EXIT) {
			gameState = STATE_RUNNING;
		} else {
			gameState = STATE_EXIT;
		}
	}

	/**
	 * Starts the music again on resume and stops it on pause, keeping the sound in step with the
	 * state.
	 */
	private void togglePause() {
		if (gameState == STATE_PAUSED) {
			gameState = STATE_RUNNING;
			try {
				sound.playMusic(1);// Start Music
			} catch (MediaException e) {
				e.printStackTrace();
			}
		} else {
			gameState = STATE_PAUSED;
			try {
				sound.stopMusic();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the timer thread; it advances objects only while running but always repaints, so the
	 * pause, exit and game-over screens keep redrawing.
	 */
	public void update() throws MediaException {

		if (gameState == STATE_RUNNING) {
			// Update objects

			// Update Player
			this.player.update();

			// Items update
			for (int i = 0; i < this.leftCount; i++) {
				leftItems[i].update();
			}
			for (int i = 0; i < this.middleCount; i++) {
				middleItems[i].update();
			}
			for (int i = 0; i < this.rightCount; i++) {
				rightItems[i].update();
			}

			// Items visibility and positioning
			// and the timer
			if (started) {
				// Timer for generating objects
				tickCounter++;
				// Acts on every fourth tick. Each lane spawns its next item only if that item's
				// state is 0, then advances its index round-robin and wraps at the lane's count,
				// so with one item per lane the index stays 0.
				if (tickCounter > 3) {
					tickCounter = 0;

					if (leftItems[leftIndex].state == 0) {
						// set position of this item
						leftItems[leftIndex].spawn(xPositions[0],
								yPositions[0]);
						// increment next
						leftIndex++;
						if (leftIndex >= leftCount) {
							leftIndex = 0;
						}
					}

					if (middleItems[middleIndex].state == 0) {
						// set position of this item
						middleItems[middleIndex].spawn(xPositions[1],
								yPositions[1]);
						// increment next
						middleIndex++;
						if (middleIndex >= middleCount) {
							middleIndex = 0;
						}
					}

					if (rightItems[rightIndex].state == 0) {
						// set position of this item
						rightItems[rightIndex].spawn(xPositions[2],
								yPositions[2]);
						// increment next
						rightIndex++;
						if (rightIndex >= rightCount) {
							rightIndex = 0;
						}
					}

				}
			}

			// Update timer for ADVT
			if (adTimer < (15000 / frameDelay)) {
				adTimer++;
			} else {
				midlet.adSmall.start();

				adTimer = 0;
			}

			// Speed up every 20 points; the increment keeps it from repeating
			if (hud.points % 20 == 0 && frameDelay > 10) {
				hud.points++;
				frameDelay -= 5;
				scheduleTimer();
			}
		}
		// Update and draw
		this.repaint();
		this.serviceRepaints();

	}

	/**
	 * Cancels any current timer and schedules a fresh RefreshTask after a TIME_FRAME delay,
	 * repeating every frameDelay ms; it is called from update, start, restart and paint.
	 */
	private void scheduleTimer() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timer == null) {
			timer = new Timer();
			timer.schedule(new RefreshTask(this), TIME_FRAME, frameDelay);
		}
	}

	/**
	 * Hands control to the midlet with argument 1, then releases the enemies and clears the HUD
	 * shadow.
	 */
	private void exitGame() {
		midlet.callToProcessing(1);
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].release();
		}

		hud.clearShadow();
	}

	/**
	 * Initial delay in milliseconds before the first tick after each scheduling.
	 */
	private static final int TIME_FRAME = 50;
}

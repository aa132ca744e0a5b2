/*
 * Runs the animated main menu on a full-screen canvas. loadLayout scales the menu images, works
 * out where each item should come to rest, shows the midlet's menu canvas and starts a Timer that
 * schedules a GameLoopTask given this canvas every tickMillis. tick reloads the small ad on a
 * fixed count and forces a repaint. Each paint slides the title and the four menu items 5 px
 * further down towards their resting rows and draws the ad banner, plus the about screen when
 * selected is 6. Key and pointer releases change selected and run activateSelected.
 */
package unnamed;

import com.bigmonsterapps.primary.Midlet;
import com.bigmonsterapps.primary.Utils;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameLoop
		extends Canvas
{
	/**
	 * Read once in the constructor after full-screen mode is set, so every size and position below
	 * comes from the whole screen.
	 */
	private int width, height;
	private Midlet midlet;
	private Timer timer;

	/**
	 * Also sets the tick-based counts: the ad refresh runs every 15000 / 50 = 300 ticks, and
	 * paintAdBanner is given 1000 / 50 = 20.
	 */
	private int tickMillis = 50;
	/**
	 * Ticks since the small ad was last restarted.
	 */
	private int refreshCounter = 0;
	private int centerX,
	        centerY;

	// Resources needed explicitly
	private Image titleImage, titleAltImage, playImage, devImage, moreImage,
	        exitImage;
	/**
	 * The same files as the plain images, scaled taller (width / 9 against width / 10). With a 240
	 * px wide screen that gives 26 px against 24 px.
	 */
	private Image playImageSelected,
	        devImageSelected,
	        moreImageSelected,
	        exitImageSelected;

	// Animation helpers
	private int[] itemY = new int[5]; // titleY, playY, devY, moreY, exitY
	/**
	 * Resting Y for each item. itemY holds the current Y, which paint moves towards it.
	 */
	private int[] targetY = new int[5]; // titleY, playY, devY, moreY, exitY

	// Animation helper declaration
	private Sprite background;
	/**
	 * Picks titleAltImage over titleImage. It starts toggling only after the title has reached its
	 * resting row.
	 */
	private boolean titleFlip = false;
	/**
	 * Counts paints after the title has stopped, so the title flips on every tenth one.
	 */
	private int flipCounter = 0;

	// Selection mode (0 - play, 1 - dev, 2 - more, 3 - exit, 4 - ad, 6 - about screen)
	private int selected = 0;

	public GameLoop(Midlet ctlr)
	{
		// Device size independent calculations
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();

		// Inital flags
		midlet = ctlr;
	}

	/* ******************* PUBLIC INTERFACE *************************** */

	public final void loadLayout()
	{
		// Loading the resources
		try
		{
			// The sprite's frame is the whole image, so the background has a single frame.
			Image backgroundImage = Utils.loadScaledImage("/menu/titleback.png",
			                                           width, height);
			background = new Sprite(backgroundImage, backgroundImage.getWidth(),
			                        backgroundImage.getHeight());
			titleImage = Utils.loadScaledImage("/menu/title.png", width, width / 2);
			titleAltImage = Utils.loadScaledImage("/menu/title_1.png", width,
			                    width / 2);
			playImage = Utils.loadScaledImage("/menu/play.png", width / 3, width / 10);
			devImage = Utils.loadScaledImage("/menu/dev.png", width / 3, width / 10);
			moreImage = Utils.loadScaledImage("/menu/moretag.png", width / 3, width / 10);
			exitImage = Utils.loadScaledImage("/menu/exit.png", width / 3, width / 10);
			playImageSelected = Utils.loadScaledImage("/menu/play.png", width / 3,
			                        width / 9);
			devImageSelected = Utils.loadScaledImage("/menu/dev.png", width / 3, width / 9);
			moreImageSelected = Utils.loadScaledImage("/menu/moretag.png", width / 3,
			                        width / 9);
			exitImageSelected = Utils.loadScaledImage("/menu/exit.png", width / 3, width / 9);
		} catch (Exception e)
		{
		}

		// Other initializations
		centerX = width / 2;
		centerY = height / 2;

		// The title is drawn with its BOTTOM at this Y, so it ends one banner height above the
		// centre. Example: height 320, banner 40 and width 240 give 120, then 130, 166, 202 and
		// 238 for the four items. Each row is 24 (play height) + 12 (width / 20) below the one
		// before.
		targetY[0] = centerY - midlet.company_Banner.getHeight();
		targetY[1] = targetY[0] + width / 24;
		targetY[2] = targetY[1] + playImage.getHeight() + width / 20;
		targetY[3] = targetY[2] + playImage.getHeight() + width / 20;
		targetY[4] = targetY[3] + playImage.getHeight() + width / 20;

		// Each item starts at the top again, so every call to loadLayout replays the slide-in.
		for (int i = 0; i < itemY.length; i++)
			itemY[i] = 0;

		// Display
		Display.getDisplay(midlet).setCurrent(midlet.canvas_Menu);
		// With a timer already running, no second one is started.
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new GameLoopTask(this), 50, tickMillis);
		}
	}

	/**
	 * Moves items as well as drawing them, so the slide speed depends on how often a paint
	 * happens.
	 */
	protected final void paint(Graphics g)
	{
		// Play frees the images while a paint queued before the splash shows may still come
		if (playImage == null)
			return;
		// HUD style - maintaining the BG ratio
		g.setColor(0, 255, 255);
		g.fillRect(0, 0, width, height);

		// The background animated images
		background.setPosition(0, 0);
		background.paint(g);
		background.setPosition(0, 0 + height);
		background.paint(g);

		// The Name
		if (!titleFlip)
			g.drawImage(titleImage, centerX,
			            itemY[0], Graphics.HCENTER | Graphics.BOTTOM);
		else
			g.drawImage(titleAltImage, centerX,
			            itemY[0], Graphics.HCENTER | Graphics.BOTTOM);
		// Steps of 5 px can end past the target: a target of 122 stops at 125. With a target of
		// 120 the title arrives after 24 paints.
		if (itemY[0] < targetY[0])
			itemY[0] += 5;
		else
		{
			flipCounter += 1;
			// With one paint per 50 ms tick, the title swaps images about every half second.
			if (flipCounter % 10 == 0)
				titleFlip = !titleFlip;
		}

		// The menu bits - Play, Developer, More, Exit
		int menubitsX = width - (width / 3);
		// Items are centred at two thirds of the width, 160 px on a 240 px screen.
		if (selected == 0)
			g.drawImage(playImageSelected, menubitsX,
			            itemY[1], Graphics.HCENTER | Graphics.TOP);
		else
			g.drawImage(playImage, menubitsX, itemY[1],
			            Graphics.HCENTER | Graphics.TOP);

		// All items start at 0 and move at the same speed, so the lower rows arrive later.
		if (itemY[1] < targetY[1])
			itemY[1] += 5;

		if (selected == 1)
			g.drawImage(devImageSelected, menubitsX, itemY[2],
			            Graphics.HCENTER | Graphics.TOP);
		else
			g.drawImage(devImage, menubitsX, itemY[2],
			            Graphics.HCENTER | Graphics.TOP);

		if (itemY[2] < targetY[2])
			itemY[2] += 5;

		if (selected == 2)
			g.drawImage(moreImageSelected, menubitsX, itemY[3],
			            Graphics.HCENTER | Graphics.TOP);
		else
			g.drawImage(moreImage, menubitsX, itemY[3],
			            Graphics.HCENTER | Graphics.TOP);
		if (itemY[3] < targetY[3])
			itemY[3] += 5;

		if (selected == 3)
			g.drawImage(exitImageSelected, menubitsX, itemY[4],
			            Graphics.HCENTER | Graphics.TOP);
		else
			g.drawImage(exitImage, menubitsX, itemY[4],
			            Graphics.HCENTER | Graphics.TOP);

		if (itemY[4] < targetY[4])
			itemY[4] += 5;

		// Paint the AD option///////////////
		if (selected == 4)
		{
			// The banner sits one banner height above the bottom edge. The true flag marks it as
			// highlighted when selection 4 is active.
			midlet.paintAdBanner(g, width / 2, height
			                                   - midlet.company_Banner.getHeight(), true,
			                     1000 / tickMillis);
		} else
		{
			midlet.paintAdBanner(g, width / 2, height
			                                   - midlet.company_Banner.getHeight(), false,
			                     1000 / tickMillis);
		}

		//Show the About menu
		if (selected == 6)
		{
			// Drawn last so that it covers the whole menu.
			Font myFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			                           Font.SIZE_LARGE);
			int ctrY = height / 4;
			g.setFont(myFont);

			g.setColor(255, 255, 255);
			g.fillRoundRect(0, 0, width, height, 50, 50);
			g.setColor(0, 0, 0);
			// A black rounded rectangle inset by one font height on top of the white one leaves a
			// white border.
			g.fillRoundRect(myFont.getHeight(), myFont.getHeight(),
			                width - 2 * myFont.getHeight(), height - 2 * myFont.getHeight(),
			                50, 50);
			g.setColor(255, 0, 0);
			g.setFont(myFont);

			// Name, vendor and version come from the application's descriptor properties.
			String str = midlet.getAppProperty("MIDlet-Name");
			g.drawString(str, (width - myFont.stringWidth(str)) / 2, ctrY,
			             0);

			g.setColor(0, 255, 0);
			str = midlet.getAppProperty("MIDlet-Vendor");
			g.drawString(str, (width - myFont.stringWidth(str)) / 2, ctrY
			                                                         + 2 * myFont.getHeight(), 0);

			g.setColor(0, 255, 0);
			str = midlet.getAppProperty("MIDlet-Version");
			g.drawString(str, (width - myFont.stringWidth(str)) / 2, ctrY
			                                                         + 3 * myFont.getHeight(), 0);

			g.setColor(0, 255, 0);

			g.drawString(str, (width - myFont.stringWidth(str)) / 2, height
			                                                         - ctrY, 0);

			g.setColor(255, 255, 255);
			// Any activation while in the about screen returns to selection 1, so this label marks
			// the exit.
			str = "BACK";
			g.drawString(str, (width - myFont.stringWidth(str)) / 2, height
			                                                         - 2 * myFont.getHeight(), 0);
		}
	}

	/* ****************************************************************** */
	protected final void keyPressed(int key)
	{

	}

	/**
	 * Only the raw negative key codes below are handled. The other keys do nothing.
	 */
	protected final void keyReleased(int key)
	{
		switch (key)
		{
			case -1:
				if (selected != 6) // Not in about menu
				{
					selected--;
					// Moving back from 0 wraps to 4, the ad banner, so the banner is reachable by
					// keys.
					if (selected < 0)
						selected = 4;
				}
				break;
			case -2:
				if (selected != 6) // Not in about menu
				{
					selected++;
					// Moving forward from 4 wraps back to 0.
					if (selected > 4)
						selected = 0;
				}
				break;
			case -3:
				break;
			case -4:
				break;
			case -5:
				// Activation falls through to an empty default, so nothing else runs.
				activateSelected();
			default:
		}
	}

	// Performs the action of the current selection
	private void activateSelected()
	{
		// Selections 1 and 6 only switch selected between each other. This toggles the about
		// screen on and off.
		if (selected == 0)
		{
			// Load the game
			midlet.callToProcessing(2);
			// End of animation loop
			if (timer != null)
			{
				// Stops tick, then drops the menu images. The null playImage makes any later paint
				// return at once.
				timer.cancel();
				timer = null;
			}
			this.playImage = null;
			this.devImage = null;
			this.moreImage = null;
			this.exitImage = null;
			this.playImageSelected = null;
			this.devImageSelected = null;
			this.moreImageSelected = null;
			this.exitImageSelected = null;
		} else if (selected == 1)
		{
			// Show the about screen
			selected = 6;
		} else if (selected == 2)
		{
			midlet.InAppBillboard();
		} else if (selected == 3)
		{
			// Exit the app
			midlet.destroyApp(true);
		} else if (selected == 4)
		{
			// Ad click
			midlet.AdAction();
		} else if (selected == 6)
		{
			// Back from the about screen
			selected = 1;
		}
	}

	protected final void pointerPressed(int x, int y)
	{
	}

	protected final void pointerReleased(int x, int y)
	{
		// Hit-testing uses only y, and uses the selected image height for every row. Example:
		// itemY[1] = 130 and height 26 select play for y from 131 to 155. A hit selects the row
		// and activates it in the same release.
		if (selected != 6) // Not in about menu
		{
			if ((y > itemY[1]) && (y < itemY[1] + playImageSelected.getHeight()))
				selected = 0;
			else if ((y > itemY[2]) && (y < itemY[2]
			                                 + playImageSelected.getHeight()))
				selected = 1;
			else if ((y > itemY[3]) && (y < itemY[3]
			                                 + playImageSelected.getHeight()))
				selected = 2;
			else if ((y > itemY[4]) && (y < itemY[4]
			                                 + playImageSelected.getHeight()))
				selected = 3;
			else
			{
				// A tap below the top of the banner picks the ad. A tap anywhere else that misses
				// a row does nothing.
				if (y > (height - midlet.company_Banner.getHeight()))
					selected = 4;
				else
					return;
			}
		}
		// In the about screen any tap goes back
		activateSelected();
	}

	protected final void pointerDragged(int x, int y)
	{
	}

	protected final void hideNotify()
	{
		super.hideNotify();
	}

	/* ************************* ON APP TIMER TICK ************************************ */
	public final void tick()
	{
		// Reload the small ad every 15 seconds
		if (refreshCounter < ((15 * 1000) / tickMillis))
		{
			// Counts up to 300 at 50 ms, so the small ad restarts about every 15 seconds.
			refreshCounter++;
		} else
		{
			midlet.adSmall.start();
			refreshCounter = 0;
		}

		// serviceRepaints makes the paint, and the item movement inside it, finish before tick
		// returns.
		repaint();
		serviceRepaints();
	}

}

package unnamed;

import com.bigmonsterapps.primary.Midlet;
import com.bigmonsterapps.primary.Utils;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimationLoop
		extends Canvas
{

	private int width, height;
	private Midlet midlet;
	private Timer timer;
	private int ticks = 0;
	private Image logo;
	private Sprite animation;
	private int nextScreen;

	private int tickMillis = 100;
	private int splashTicks = 2000;
	private int frameRows = 20; // number of frames vertically in the sprite sheet
	private int frameCols = 1; // number of frames horizontally in the sprite sheet

	// order of the frames in the sprite sheet
	private int[] frameSequence = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
	                               14, 15, 16, 17, 18, 19};

	public AnimationLoop(Midlet ctlr)
	{
		// Device size independent calculations
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		midlet = ctlr;
	}

	/* *************** Public members ************************** */

	public final void showSplash(int parameter)
	{
		// Loading the resources
		try
		{
			logo = Utils.loadScaledImage("/menu/title.png", (int) (0.62 * width), (int) (0.1875 * height));
			Image animImg = Utils.loadScaledImage("/menu/anim1.png", frameCols * (int) (0.62 * width),
			                              frameRows * (int) (0.025 * height));
			animation = new Sprite(animImg, animImg.getWidth() / frameCols,
			                       animImg.getHeight() / frameRows);
			/*
			 * the width and height of each frame of the sprite are mentioned in
			 * the above lines
			 */
			animation.setFrameSequence(frameSequence);
		} catch (Exception e)
		{
		}
		// Setting the state
		nextScreen = parameter;
		ticks = 0;
		splashTicks = 2000 / tickMillis;
		// Setting the display
		Display.getDisplay(midlet).setCurrent(midlet.canvas_Processing);
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new AnimationTask(this), 50, tickMillis);
		}
	}

	/* **************** UI RENDERING HELPERS ******************************** */

	protected final void paint(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, width, height);

		g.drawImage(logo, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);

		// The animation sits centred just below the logo
		animation.setPosition(
				width / 2 - animation.getWidth() / 2,
				height / 2 + logo.getHeight() / 2);

		animation.paint(g);
	}

	/* ***************** CALLBACKS & ACTION PERFORMERS ********************************* */

	protected final void keyPressed(int key)
	{
	}

	protected final void keyReleased(int key)
	{

	}

	protected final void pointerPressed(int x, int y)
	{

	}

	protected final void pointerReleased(int x, int y)
	{

	}

	protected final void pointerDragged(int x, int y)
	{

	}

	protected final void hideNotify()
	{
		super.hideNotify();
	}

	/* ************************* ON CALL TIMER TICK ****************************************** */

	public final void tick()
	{
		if (splashTicks > ticks)
		{
			ticks = ticks + 1;
		} else if (splashTicks == ticks)
		{
			ticks = ticks + 1;
			if (nextScreen == 1)
			{
				midlet.callToMenu();
			} else if (nextScreen == 2)
			{
				midlet.callToGame();
			}
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
		animation.nextFrame();
		repaint();
		serviceRepaints();
	}
}

package unnamed;

import com.bigmonsterapps.primary.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen's backdrop, painted first, under the HUD, the lanes and the crosshair.
 */
public final class Enemy {

	public Image image;
	public int width, height;

	private GameCanvas game;

	public Enemy(GameCanvas g) {
		game = g;
	}

	public final void init() {
		image = Utils.loadScaledImage("/game/backdrop.png", game.screenWidth, game.screenHeight);
	}

	public final void reset() {
		if (image == null) {
			init();
		}
	}

	/**
	 * Draws nothing once released: exitGame releases it while a paint may still be queued.
	 */
	public final void paint(Graphics g) {
		if (image != null) {
			g.drawImage(image, (game.screenWidth - width) / 2, (game.screenHeight - height) / 2,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void release() {
		image = null;
	}
}

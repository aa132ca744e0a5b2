package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

/**
 * The task to periodically refresh the state of the application.
 */
final class RefreshTask extends TimerTask {
	private GameCanvas game;

	/**
	 * Instantiates the RefreshTask for the given GameCanvas
	 * 
	 * @param canvas
	 *            the gameCanvas that needs to be updated
	 */
	RefreshTask(GameCanvas canvas) {
		this.game = canvas;
	}

	/**
	 * Runs on the Timer thread, not the UI thread. The running check skips ticks during load and
	 * restart.
	 */
	public void run() {

		try {

			if (game.running) {
				game.update();
			}

		} catch (MediaException e) {
			// A sound failure is logged, and the timer keeps running.
			e.printStackTrace();
		}
	}
}

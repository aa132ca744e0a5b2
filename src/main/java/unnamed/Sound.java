package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The game's looping background music and its clips. GameCanvas.start() sets the players; a
 * clip that failed to load leaves its field unset and stays silent.
 */
public final class Sound {

	public static boolean enabled;

	public Player backgroundMusic, shootSound, blastSound, pingSound;

	public Sound(GameCanvas g) {
	}

	public final void playMusic(int track) throws MediaException {
		if (enabled && backgroundMusic != null) {
			backgroundMusic.start();
		}
	}

	public final void stopMusic() throws MediaException {
		if (backgroundMusic != null) {
			backgroundMusic.stop();
		}
	}

	/**
	 * 3 is the shot, 4 the enemy's attack.
	 */
	public final void play(int clip) throws MediaException {
		Player player = clip == 3 ? shootSound : clip == 4 ? blastSound : null;
		if (enabled && player != null) {
			player.setMediaTime(0);
			player.start();
		}
	}
}

/*
 * Shares one game, started with a text ad, across checks of a round's end, of pausing and of the
 * speed-up. The game-over test shows the full-screen ad, dismisses it and restarts, then presses
 * 53 so the game is running again for the other tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoundTest {

	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		game = Device.play("text", "tel:5550100").canvas_Game;
	}

	/**
	 * The lane enemies' X positions, compared before and after a pause to show that nothing moves.
	 */
	static Object[] positions() throws Exception {
		Object[] lanes = Device.lanes();
		Object[] positions = new Object[3];
		for (int i = 0; i < 3; i++) {
			positions[i] = Device.get(lanes[i], "positionX");
		}
		return positions;
	}

	@Test
	public void theAttackAfterTheLifeBarIsUsedUpEndsTheGameAndSelectRestarts() throws Exception {
		int best = (Integer) Device.get(game.hud, "bestScore");
		// A quarter of the screen width is all the damage the life bar holds, so setting it uses
		// up every bit of life.
		int full = game.screenWidth / 4;
		Device.set(game.hud, "damage", full);
		int asked = Device.hits("/ad");
		Device.waitFor(() -> GameCanvas.gameState == 2);
		assertEquals("the ending attack takes no life", full, Device.get(game.hud, "damage"));
		Device.waitFor(() -> !Device.musicPlays()); // gameOver() stops it after setting the state
		Device.waitFor(() -> Device.current() instanceof Alert);
		assertTrue("the billboard is asked for", Device.hits("/ad") > asked);
		Device.display().commandAction(Alert.DISMISS_COMMAND, Device.current());
		Device.waitFor(() -> Device.current() == game);
		assertTrue("GAME OVER", Device.shows(0x191919));

		Device.key(-5);
		assertEquals(0, GameCanvas.gameState);
		assertEquals("life is full", 0, Device.get(game.hud, "damage"));
		assertEquals(1, game.hud.points);
		assertEquals("best is kept", best, Device.get(game.hud, "bestScore"));
		assertTrue(Device.musicPlays());
		Device.key(53);
	}

	@Test
	public void pauseStopsEverythingUntilSelectOrATap() throws Exception {
		// Expects state 1, paused, with the music stopped and nothing moving for half a second.
		Device.key(-6);
		assertEquals(1, GameCanvas.gameState);
		assertFalse(Device.musicPlays());
		assertTrue("GAME PAUSED", Device.shows(0x191919));
		Object[] positions = positions();
		Thread.sleep(500);
		assertEquals("nothing moves", java.util.Arrays.asList(positions),
				java.util.Arrays.asList(positions()));
		Device.key(-5);
		assertEquals(0, GameCanvas.gameState);
		assertTrue(Device.musicPlays());

		Device.tap(10, 210);
		assertEquals("a tap on PAUSE pauses", 1, GameCanvas.gameState);
		Device.tap(88, 100);
		assertEquals("a tap elsewhere continues", 0, GameCanvas.gameState);
	}

	@Test
	public void theGameTicksFasterAtEveryTwentyPointsDownToTenMilliseconds() throws Exception {
		game.hud.points = 20;
		// Reaching 20 points is expected to bring the delay to 55 ms and the score to 21.
		Device.waitFor(() -> (Integer) Device.get(game, "frameDelay") == 55);
		assertEquals(21, game.hud.points);
		// With the delay already at the 10 ms floor, reaching 40 points must neither lower it
		// further nor change the score.
		Device.set(game, "frameDelay", 10);
		game.hud.points = 40;
		Thread.sleep(300);
		assertEquals(10, Device.get(game, "frameDelay"));
		assertEquals(40, game.hud.points);
	}
}

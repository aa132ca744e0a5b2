/*
 * Plays into the game with an image ad whose action dials a number, and checks that the in-game
 * banner shows and is fetched again, and that keys or taps select it, act on it and return to
 * play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdGameTest {

	/**
	 * Counts the times the device was asked to handle the ad's URL: splitting on the text gives
	 * one piece more than there are matches.
	 */
	static int calls() {
		return Device.printed().split("following URL: tel:5550100").length - 1;
	}

	@Test
	public void theBannerShowsInTheGameAndUpDownSelectOrATapActOnIt() throws Exception {
		GameCanvas game = Device.play("image", "tel:5550100").canvas_Game;
		Device.waitFor(() -> Device.get(Device.midlet, "adContent") != null);
		assertTrue("the ad image", Device.shows(0xF08C00));
		int asked = Device.hits("/ad");
		Device.set(game, "adTimer", 15000 / 60);
		Device.waitFor(() -> Device.hits("/ad") > asked);

		Device.key(-1);
		assertEquals("the banner is selected", 3, GameCanvas.gameState);
		Device.key(-5);
		Device.waitFor(() -> calls() == 1);
		Device.key(-2);
		assertEquals(0, GameCanvas.gameState);

		Device.tap(150, 210);
		Device.waitFor(() -> calls() == 2);
		assertEquals(3, GameCanvas.gameState);
		Device.tap(88, 100);
		assertEquals("a tap returns to the game", 0, GameCanvas.gameState);
	}
}

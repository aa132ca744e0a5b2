/*
 * Checks the way from the menu into play: the splash, the game screen's colours with the tutorial,
 * no enemy until the first key, then lane one walking in with music playing and no exception
 * printed.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bigmonsterapps.primary.Midlet;

import org.junit.Test;

public class PlayTest {

	@Test
	public void playShowsTheSplashThenTheGameAndTheFirstKeyStartsIt() throws Exception {
		Midlet midlet = Device.menu(null, null);
		Device.key(-5);
		Device.waitFor(() -> Device.current() == midlet.canvas_Processing);
		GameCanvas game = midlet.canvas_Game;
		Device.waitFor(() -> Device.current() == game && game.running);
		int[] shown = {0x000000, 0x8B5A2B, 0xA0522D, 0x6B4226, 0x495057, 0xFF0000, 0x0B1F4B,
				0xFAB005};
		for (int colour : shown) {
			assertTrue(Integer.toHexString(colour), Device.shows(colour));
		}
		LaneOneEnemy lane = (LaneOneEnemy) Device.lanes()[0];
		Thread.sleep(1000);
		assertTrue("no enemy before the first key", lane.state == 0);
		// 53 is MIDP's code for the 5 key, which dismisses the tutorial and starts the round.
		Device.key(53);
		assertFalse("the tutorial is gone", Device.shows(0xFAB005));
		Device.waitFor(() -> lane.state == 1);
		assertTrue(Device.musicPlays());
		Thread.sleep(1000);
		assertFalse(Device.printed(), Device.printed().indexOf("Exception") >= 0);
	}
}

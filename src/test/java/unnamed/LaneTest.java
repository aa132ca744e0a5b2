/*
 * Plays for up to 25 seconds, recording each lane enemy's state changes until every lane shows a
 * full cycle, then checks the flames, the attack sound and the damage taken.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaneTest {

	/** Walked in, attacked, walked back, hid and came again. */
	static boolean cameAgain(CharSequence states) {
		return states.toString().contains("13201");
	}

	@Test
	public void eachLaneWalksInAttacksWalksBackHidesAndComesAgain() throws Exception {
		GameCanvas game = Device.play(null, null).canvas_Game;
		Object[] lanes = Device.lanes();
		// the crosshair out of the way
		Device.set(game.player, "pointerY", 0);
		StringBuilder[] seen = {new StringBuilder(), new StringBuilder(), new StringBuilder()};
		int attacks = 0, flames = 0;
		for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end
				&& !(cameAgain(seen[0]) && cameAgain(seen[1]) && cameAgain(seen[2]));) {
			for (int i = 0; i < 3; i++) {
				int state = (Integer) Device.get(lanes[i], "state");
				// A state is added only when it differs from the last one, so many polls in state
				// 3 count as one attack.
				if (seen[i].length() == 0 || seen[i].charAt(seen[i].length() - 1) != '0' + state) {
					seen[i].append(state);
					attacks += state == 3 ? 1 : 0;
				}
				flames += (Boolean) Device.get(lanes[i], "firing") ? 1 : 0;
			}
			Thread.sleep(20);
		}
		for (int i = 0; i < 3; i++) {
			assertTrue("lane " + i + ": " + seen[i], cameAgain(seen[i]));
		}
		assertTrue(flames > 0);
		assertTrue("the attack sounds", Device.played(game.sound.blastSound));
		int value = ((LaneOneEnemy) lanes[0]).value;
		// Each attack is expected to add value / 16 to the damage; for example 5 attacks with a
		// value of 64 give 20.
		assertEquals("each attack shrinks the life bar", attacks * (value / 16),
				Device.get(game.hud, "damage"));
		assertTrue("life is lost", value / 16 > 0);
	}
}

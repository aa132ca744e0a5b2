/*
 * Plays three rounds, each scoring one shot and leaving a different way: switching to another
 * screen and back then a key, pausing then a tap, or losing all life then a tap. Each way must
 * pass through the splash and the menu, and the next round must start with full life, one point
 * and the saved best.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bigmonsterapps.primary.Midlet;
import com.bigmonsterapps.primary.Utils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayAgainTest {

	@Test
	public void theBestScoreIsSavedAtOnceAndAfterEachWayOutANewRoundWorksAsTheFirst() throws Exception {
		Midlet midlet = Device.play(null, null);
		GameCanvas game = midlet.canvas_Game;
		for (int round = 1; round <= 3; round++) {
			// Round r starts at r points and scores r + 1, so round 2 expects a best of 2 and
			// round 3 a best of 3.
			assertEquals("BEST", round == 1 ? 0 : round, Device.get(game.hud, "bestScore"));
			game.hud.points = round;
			int points = round + 1;
			LaneOneEnemy enemy = Device.shootLaneOne();
			Device.waitFor(() -> enemy.state == 0 && game.hud.points == points);
			assertEquals("a new best is saved at once", "" + points, Utils.readSetting("bestscore"));

			if (round == 1) {
				Display.getDisplay(midlet).setCurrent(new Form("call"));
				Device.waitFor(() -> GameCanvas.gameState == 1);
				Display.getDisplay(midlet).setCurrent(game);
				Device.waitFor(() -> Device.current() == game);
				Device.key(-7);
			} else if (round == 2) {
				Device.key(-6);
				Device.tap(170, 210);
			} else {
				Device.set(game.hud, "damage", game.screenWidth / 4);
				Device.waitFor(() -> GameCanvas.gameState == 2);
				Device.tap(170, 210);
			}
			Device.waitFor(() -> Device.current() == midlet.canvas_Processing);
			Device.waitFor(() -> Device.current() == midlet.canvas_Menu);
			Device.key(-5);
			Device.waitFor(() -> Device.current() == game && game.running);
			Device.key(53);
			assertEquals("life is full", 0, Device.get(game.hud, "damage"));
			assertEquals(1, game.hud.points);
		}
		assertFalse(Device.printed(), Device.printed().contains("Exception"));
	}
}

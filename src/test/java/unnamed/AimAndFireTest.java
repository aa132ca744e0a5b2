/*
 * Plays into the game with no ad and checks aiming and shooting: held digit keys move the
 * crosshair in three-pixel steps and stop at the play area's edges, and a tap on lane one's enemy
 * aims, fires and scores once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bigmonsterapps.primary.Midlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class AimAndFireTest {

	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		game = Device.play(null, null).canvas_Game;
	}

	static int pointer(String axis) throws Exception {
		return (Integer) Device.get(game.player, axis);
	}

	@Test
	public void holdingADigitMovesTheCrosshairThreePixelsATickInsideThePlayArea() throws Exception {
		int x = pointer("pointerX"), y = pointer("pointerY");
		Device.press(56);
		Thread.sleep(600);
		Device.release(56);
		Device.settle();
		int moved = pointer("pointerY") - y;
		// The test expects at least 15 pixels from 600 ms of holding, and a multiple of 3 since
		// each step is 3 pixels.
		assertTrue(moved + " down", moved >= 15 && moved % 3 == 0);
		assertEquals(x, pointer("pointerX"));
		int stopped = pointer("pointerY");
		Thread.sleep(300);
		assertEquals("it stops when the key is released", stopped, pointer("pointerY"));

		Device.press(52);
		Thread.sleep(3000);
		Device.release(52);
		int edge = game.player.pointerSprite.getWidth();
		// The crosshair is expected to stop within one 3-pixel step below the pointer sprite's
		// width.
		assertTrue("left edge", pointer("pointerX") < edge && pointer("pointerX") >= edge - 3);
		Device.press(50);
		Thread.sleep(4000);
		Device.release(50);
		// The top limit adds the company banner's height to the same margin.
		edge = Midlet.company_Banner.getHeight() + edge;
		assertTrue("top edge", pointer("pointerY") < edge && pointer("pointerY") >= edge - 3);
	}

	@Test
	public void aShotUnderTheCrosshairKillsTheEnemyForOnePoint() throws Exception {
		int points = game.hud.points;
		LaneOneEnemy enemy = Device.shootLaneOne();
		Device.waitFor(() -> enemy.state == 4);
		assertEquals("the tap moved the crosshair onto it",
				(Integer) Device.get(enemy, "positionX") + enemy.bodySprite.getWidth() / 2,
				pointer("pointerX"), 2);
		assertTrue("the shot sounds", Device.played(game.sound.shootSound));
		Device.key(53);
		assertEquals("no point until it hides", points, game.hud.points);
		// State 4 is the dying enemy and 0 the hidden one; the point is expected only once it
		// reaches 0, even after the second shot.
		Device.waitFor(() -> enemy.state == 0);
		Thread.sleep(300);
		assertEquals("a dying enemy shot again scores once", points + 1, game.hud.points);
		Device.key(53);
		Thread.sleep(300);
		assertEquals("a hidden enemy scores nothing", points + 1, game.hud.points);
	}
}

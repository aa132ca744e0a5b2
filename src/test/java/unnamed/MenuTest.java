/*
 * Checks the menu's keys and taps on one MIDlet opened with no ad: moving the selection with
 * wrap-around, opening and leaving the about view, and activating items by tap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bigmonsterapps.primary.Midlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

	static Midlet midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Device.menu(null, null);
		// wait until the items have slid into place
		Device.waitFor(() -> ((int[]) Device.get(midlet.canvas_Menu, "itemY"))[4]
				>= ((int[]) Device.get(midlet.canvas_Menu, "targetY"))[4]);
	}

	static int selected() throws Exception {
		return (Integer) Device.get(midlet.canvas_Menu, "selected");
	}

	@Test
	public void upAndDownMoveTheSelectionAndWrapAtBothEnds() throws Exception {
		// Each test sets the selection itself, since the tests share the menu and run in no fixed
		// order.
		Device.set(midlet.canvas_Menu, "selected", 0);
		Device.key(-1);
		assertEquals("up from Play wraps to the banner", 4, selected());
		Device.key(-5);
		assertEquals("with no ad the banner does nothing", midlet.canvas_Menu, Device.current());
		Device.key(-2);
		assertEquals("down from the banner wraps to Play", 0, selected());
		for (int item = 1; item <= 3; item++) {
			Device.key(-2);
			assertEquals(item, selected());
		}
	}

	@Test
	public void aboutShowsTheJadAttributesAndSelectGoesBack() throws Exception {
		Device.set(midlet.canvas_Menu, "selected", 0);
		Device.key(-2);
		Device.key(-5);
		// 6 stands for the about view here, and leaving it puts the selection back on item 1.
		assertEquals(6, selected());
		// the name is drawn in red, the vendor and version in green
		assertTrue(Device.shows(0xFF0000));
		assertTrue(Device.shows(0x00FF00));
		Device.key(-5);
		assertEquals(1, selected());
	}

	@Test
	public void aTapOnAnItemActivatesItAndAnyTapLeavesAbout() throws Exception {
		int[] itemY = (int[]) Device.get(midlet.canvas_Menu, "itemY");
		// A tap two pixels below item 2's top lands on that item.
		Device.tap(120, itemY[2] + 2);
		assertEquals("Developer opens about", 6, selected());
		Device.tap(10, 10);
		assertEquals(1, selected());
		Device.tap(10, 10);
		assertEquals("a tap outside the items does nothing", 1, selected());
	}
}

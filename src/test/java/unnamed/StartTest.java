/*
 * Starts the game and checks that its splash canvas, with logo and animation colours, gives way to
 * the menu after roughly two seconds.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.bigmonsterapps.primary.Midlet;

import org.junit.Test;

public class StartTest {

	@Test
	public void theSplashShowsForAboutTwoSecondsThenTheMenu() throws Exception {
		Midlet midlet = Device.start(null, null);
		Device.waitFor(() -> Device.current() == midlet.canvas_Processing);
		// Timing starts once the splash is current, so startup before it is not counted.
		long shown = System.currentTimeMillis();
		assertTrue("logo", Device.shows(0x1E3A8A));
		assertTrue("animation", Device.shows(0xFFFFFF));
		Device.waitFor(() -> Device.current() == midlet.canvas_Menu);
		long splash = System.currentTimeMillis() - shown;
		assertTrue(splash + " ms", splash > 1500 && splash < 4000);
	}
}

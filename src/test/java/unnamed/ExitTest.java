/*
 * Opens the menu, moves down three items from Play and selects, expecting the MIDlet to be
 * destroyed and dropped by the emulator.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.bigmonsterapps.primary.Midlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitInTheMenuEndsTheMidlet() throws Exception {
		Midlet midlet = Device.menu(null, null);
		for (int i = 0; i < 3; i++) {
			Device.key(-2);
		}
		Device.key(-5);
		Device.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}
}

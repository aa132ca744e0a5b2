package unnamed;

import adserver.AdServer;

import com.sun.net.httpserver.HttpServer;

import com.bigmonsterapps.primary.Midlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in the headless emulator, once per test JVM, and plays it through the
 * emulator's keys and taps.
 */
final class Device {

	static Midlet midlet;

	static HttpServer adServer;

	/** What the program printed on System.out and System.err since it started. */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Starts the game, with the stand-in ad server serving the given ad when type is not null. */
	static Midlet start(String type, String action) throws Exception {
		PrintStream console = System.out;
		System.setOut(new PrintStream(new Tee(console), true));
		System.setErr(new PrintStream(new Tee(System.err), true));
		if (type != null) {
			adServer = AdServer.start(type, action);
		}
		Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad",
				"stubs/Program.jad", Midlet.class.getName()});
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
		midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	/** Starts the game and waits for the menu. */
	static Midlet menu(String type, String action) throws Exception {
		start(type, action);
		waitFor(() -> current() == midlet.canvas_Menu);
		return midlet;
	}

	/** Opens the game from the menu and dismisses the tutorial overlay. */
	static Midlet play(String type, String action) throws Exception {
		menu(type, action);
		key(-5);
		waitFor(() -> current() == midlet.canvas_Game && midlet.canvas_Game.running);
		key(53);
		return midlet;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void press(int code) {
		display().keyPressed(code);
	}

	static void release(int code) {
		display().keyReleased(code);
	}

	static void key(int code) throws Exception {
		press(code);
		release(code);
		settle();
	}

	static void tap(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle();
	}

	/** Has the stand-in ad server serve another ad, and waits for the banner to fetch it. */
	static void serve(String type, String action) throws Exception {
		// A load still under way, such as a timed refresh, must not meet the server stopped.
		waitFor(() -> loaded(midlet.adSmall));
		adServer.stop(0);
		adServer = AdServer.start(type, action);
		Object before = get(midlet, "adContent");
		midlet.adSmall.start();
		waitFor(() -> get(midlet, "adContent") != null && get(midlet, "adContent") != before);
	}

	/** Whether the ad's loader thread has ended. */
	static boolean loaded(VservAd ad) throws Exception {
		return !((Thread) get(ad, "loaderThread")).isAlive();
	}

	static int hits(String path) {
		return AdServer.hits.getOrDefault(path, 0);
	}

	/** The enemies of the three lanes. */
	static Object[] lanes() throws Exception {
		GameCanvas game = midlet.canvas_Game;
		return new Object[] {((Object[]) get(game, "leftItems"))[0],
				((Object[]) get(game, "middleItems"))[0], ((Object[]) get(game, "rightItems"))[0]};
	}

	/** Waits for lane one's enemy to come and taps on it. */
	static LaneOneEnemy shootLaneOne() throws Exception {
		LaneOneEnemy enemy = (LaneOneEnemy) lanes()[0];
		waitFor(() -> enemy.state == 1 || enemy.state == 3);
		tap((Integer) get(enemy, "positionX") + enemy.bodySprite.getWidth() / 2,
				(Integer) get(enemy, "positionY") + enemy.bodySprite.getHeight() / 2);
		return enemy;
	}

	/** The emulator closes a WAV player's clip once it has played. */
	static boolean played(javax.microedition.media.Player player) throws Exception {
		javax.sound.sampled.Clip clip = (javax.sound.sampled.Clip) get(player, "clip");
		return clip.isRunning() || !clip.isOpen();
	}

	/**
	 * Whether the music player is started. The sequencer itself stops for a moment each time the
	 * looping track ends, so it is not asked.
	 */
	static boolean musicPlays() {
		return midlet.canvas_Game.sound.backgroundMusic.getState()
				== javax.microedition.media.Player.STARTED;
	}

	/** Lets the emulator's event thread handle what was sent. */
	static void settle() throws Exception {
		Thread.sleep(150);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The screen as the player sees it now, as 0xRRGGBB pixels. */
	static int[] screen() {
		Image image = Image.createImage(176, 220);
		display().paint(image.getGraphics());
		int[] pixels = new int[176 * 220];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= 0xFFFFFF;
		}
		return pixels;
	}

	static boolean shows(int colour) {
		for (int pixel : screen()) {
			if (pixel == colour) {
				return true;
			}
		}
		return false;
	}

	static String printed() {
		synchronized (out) {
			return out.toString();
		}
	}

	static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static final class Tee extends java.io.OutputStream {
		private final PrintStream console;

		Tee(PrintStream console) {
			this.console = console;
		}

		public void write(int b) {
			console.write(b);
			synchronized (out) {
				out.write(b);
			}
		}
	}
}

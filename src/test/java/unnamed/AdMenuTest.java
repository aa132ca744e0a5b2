/*
 * Checks the menu's banner ad against a local HTTP ad server: the ad arriving at start, its
 * trackers and its timed refetch, each action the banner can take, the full-screen ad from the
 * menu, and how a VservAd request ends. All tests share the one MIDlet opened in start(), and
 * serve() changes the ad the server returns between steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bigmonsterapps.primary.Midlet;

import java.io.OutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdMenuTest {

	static Midlet midlet;

	@BeforeClass
	public static void start() throws Exception {
		// Waits until the banner holds an image ad, so every test starts with an ad in place.
		midlet = Device.menu("image", "http://localhost:8777/page");
		Device.waitFor(() -> Device.get(midlet, "adContent") instanceof Image);
	}

	@Test
	public void theAdArrivesAtStartShowsInTheBannerAndIsFetchedEveryFifteenSeconds()
			throws Exception {
		assertTrue("the ad image", Device.shows(0xF08C00));
		for (String tracker : new String[] {"/track/1", "/track/2", "/track/3"}) {
			assertTrue(tracker, Device.hits(tracker) > 0);
		}
		int asked = Device.hits("/ad");
		// 15000 / 50 = 300: with the counter pushed there, the test expects the next fetch at once
		// rather than after fifteen seconds.
		Device.set(midlet.canvas_Menu, "refreshCounter", 15000 / 50);
		Device.waitFor(() -> Device.hits("/ad") > asked);
	}

	/**
	 * Puts the selection on the first item and moves up once, which wraps to the banner, then
	 * selects it.
	 */
	static void activateTheBanner() throws Exception {
		Device.set(midlet.canvas_Menu, "selected", 0);
		Device.key(-1);
		Device.key(-5);
	}

	@Test
	public void theSelectedBannerOpensItsPageDialsOrSendsItsSms() throws Exception {
		Device.serve("image", "http://localhost:8777/page");
		activateTheBanner();
		Device.waitFor(() -> Device.printed().contains("device handle the following URL: "
				+ "http://localhost:8777/page"));

		Device.serve("text", "tel:5550100");
		assertTrue("the text ad", Device.shows(0xFFFFFF));
		activateTheBanner();
		Device.waitFor(() -> Device.printed().contains("following URL: tel:5550100"));

		Device.serve("image", "wtai://wp/mc;5550101");
		// A tap where the banner lies acts like selecting it, and a wtai call link is expected to
		// be handled as a tel URL.
		Device.tap(88, 210);
		Device.waitFor(() -> Device.printed().contains("following URL: tel:5550101"));

		Device.serve("text", "sms:5550102?body=Hello there");
		activateTheBanner();
		Device.waitFor(() -> Device.printed().contains("SMS to 5550102: Hello there"));
		assertEquals(midlet.canvas_Menu, Device.current());
	}

	/** Asks the stand-in server at path for an ad and returns what the listener heard. */
	static String ask(String path) throws Exception {
		StringBuffer heard = new StringBuffer();
		VservAd ad = new VservAd(new AdListener() {
			public void vservAdReceived(VservAd ad) {
				heard.append("received " + ad.getContent() + ";");
			}

			public void vservAdFailed(VservAd ad) {
				heard.append("failed;");
			}
		});
		// Points the ad at another path for this request only, and restores the URL in finally
		// because the MIDlet and the other tests share AdConfig.
		String url = AdConfig.requestUrl;
		AdConfig.requestUrl = "http://localhost:8777" + path + "?zone=banner";
		try {
			ad.start();
			Device.waitFor(() -> Device.loaded(ad));
		} finally {
			AdConfig.requestUrl = url;
		}
		return heard.toString();
	}

	@Test
	public void eachAdRequestEndsWithOneAnswer() throws Exception {
		Device.adServer.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://localhost:8777/unsized");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		// No Content-Length, and a tracking URL where nothing answers.
		Device.adServer.createContext("/unsized", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("text\n-\n\n\nAd\n\n\nhttp://localhost:1/track".getBytes());
			}
		});
		Device.adServer.createContext("/video", exchange -> {
			exchange.sendResponseHeaders(200, 12);
			exchange.getResponseBody().write("video\n-\n\n\nAd".getBytes());
			exchange.close();
		});
		// Each listener call appends once, so equality proves one answer per request: the redirect
		// is followed to the body without a length, a path with no handler fails, and a video ad
		// fails.
		assertEquals("received Ad;", ask("/moved"));
		assertEquals("failed;", ask("/missing"));
		assertEquals("failed;", ask("/video"));
	}

	@Test
	public void theLoaderSeesARequestMadeAfterItStarted() throws Exception {
		// As when start() is held up between starting the loader thread and asking for the ad.
		VservAd ad = new VservAd(midlet);
		// Marks the loader busy before its thread runs, then sets the pending flag two seconds
		// later; the loader is expected to pick it up, ask the server again and end.
		Device.set(ad, "loading", true);
		Thread loader = new Thread(ad);
		loader.start();
		Thread.sleep(2000);
		int asked = Device.hits("/ad");
		Device.set(ad, "requestPending", true);
		Device.waitFor(() -> !loader.isAlive());
		assertTrue(Device.hits("/ad") > asked);
	}

	@Test
	public void moreShowsAFullScreenAdAndTheMenuComesBack() throws Exception {
		Device.serve("image", "tel:5550100");
		Device.set(midlet.canvas_Menu, "selected", 2);
		int asked = Device.hits("/ad");
		Device.key(-5);
		Device.waitFor(() -> Device.current() instanceof Alert);
		assertTrue(Device.hits("/ad") > asked);
		assertTrue(((Alert) Device.current()).getImage() != null);
		Device.display().commandAction(Alert.DISMISS_COMMAND, Device.current());
		Device.waitFor(() -> Device.current() == midlet.canvas_Menu);
	}
}

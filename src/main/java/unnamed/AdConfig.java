package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Where VservAd asks for its ads and which MIDlet acts on them; the MIDlet sets these at start.
 */
public final class AdConfig {

	public static MIDlet midlet;

	/** The ad server's URL; its query is sent as the request's body. */
	public static String requestUrl;

	/** The query of the ad request's URL. */
	public static String urlQuery;
}

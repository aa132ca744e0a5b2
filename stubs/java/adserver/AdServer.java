/*
 * Stand-in ad server for the game's VservAd, which no ad network serves here: a small HTTP server
 * on localhost that answers every ad request with the one ad chosen when it is started, serves
 * that ad's image (stubs/ad.png) and answers its tracking URLs.
 * Started with the game: AdServer TYPE ACTION MAINCLASS ARGS..., where TYPE is image or text and
 * ACTION is an http:// page, tel:NUMBER, wtai://wp/mc;NUMBER or sms:NUMBER?body=TEXT; it then
 * runs MAINCLASS (the emulator) with ARGS in this JVM.
 */
package adserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

public final class AdServer {

	public static final int PORT = 8777;

	/** How many requests each path has had. */
	public static final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

	public static HttpServer start(String type, String action) throws IOException {
		String base = "http://localhost:" + PORT;
		// The lines that VservAd reads: 0 type, 1 image, 2 action, 4 text, 7 and 8 tracking URLs.
		final byte[] ad = (type + "\n" + base + "/ad.png\n" + action + "\n\nAd: " + action
				+ "\n\n\n" + base + "/track/1\n" + base + "/track/2," + base + "/track/3\n").getBytes();
		final byte[] image = Files.readAllBytes(Paths.get("stubs", "ad.png"));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			hits.merge(path, 1, Integer::sum);
			byte[] request = new byte[4096];
			int length = Math.max(0, exchange.getRequestBody().read(request));
			System.out.println("ad server: " + exchange.getRequestMethod() + " "
					+ exchange.getRequestURI() + " " + new String(request, 0, length));
			byte[] body = path.equals("/ad") ? ad : path.equals("/ad.png") ? image
					: path.startsWith("/track/") ? new byte[0] : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(args[0], args[1]);
		Class.forName(args[2]).getMethod("main", String[].class)
				.invoke(null, (Object) Arrays.copyOfRange(args, 3, args.length));
	}
}

package karaoke;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's update source, over HTTP: /update/NAME serves the file NAME of
 * stubs/data/update, where "version" holds the offer UpdateManager reads (versionCode, updateInfo,
 * apkUrl) and the package sits beside it; a missing file answers 404.
 */
public class UpdateService {

	private static volatile String offer;

	UpdateService(KaraokeServer server) {
		final File dir = new File(server.data, "update");
		server.http("/update/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/update/".length());
			File file = new File(dir, name);
			byte[] body = name.equals("version") && offer != null ? offer.getBytes(StandardCharsets.ISO_8859_1)
					: file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			KaraokeServer.respond(exchange, body);
		});
	}

	/** Offers this version text instead of the version file's; null goes back to the file. */
	public static void offer(String version) {
		offer = version;
	}
}

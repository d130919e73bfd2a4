package karaoke;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Themes, radios and menu file stand-in (KIS, DBO), with their images over HTTP. themes.tsv (LAN ID
 * TITLE BIMG SIMG SONGS) and radios.tsv (LAN ID TITLE IMAGES SONGS) hold them, images as paths under
 * stubs/data (comma-separated), songs as catalogue ids (comma-separated). 2619 answers the version
 * of the list of that language (TYPE 1 themes, 2 radios): a CRC of the list 2620 / 2622 gives;
 * 2621 / 2624 page the songs of a theme (TID) / radio (RID); 2623 lists a radio's image urls. 5031
 * gives menu/LAN.xml unless VERSION is the one in its VERSION element. /images/NAME serves
 * stubs/data/images/NAME, a missing one 404. Nothing found gives -404.
 */
public class MenuService {
	private final KaraokeServer server;

	MenuService(final KaraokeServer server) {
		this.server = server;
		server.on(2619, request -> {
			String list = list(request.intField("TYPE", 0) == 1, request.field("LAN"));
			if (list == null)
				return Reply.status(-404);
			CRC32 crc = new CRC32();
			crc.update(list.getBytes(StandardCharsets.UTF_8));
			return Reply.gzip(Long.toHexString(crc.getValue()));
		});
		server.on(2620, request -> list(list(true, request.field("LAN"))));
		server.on(2622, request -> list(list(false, request.field("LAN"))));
		server.on(2621, request -> songs(find("themes.tsv", request.field("TID")), request));
		server.on(2624, request -> songs(find("radios.tsv", request.field("RID")), request));
		server.on(2623, request -> {
			String[] radio = find("radios.tsv", request.field("RID"));
			if (radio == null)
				return Reply.status(-404);
			Xml xml = new Xml("ROOT");
			for (String path : radio[3].split(","))
				xml.item("ITEM", "URL", url(path));
			return Reply.gzip(xml.toString());
		});
		server.on(5031, request -> {
			File file = new File(server.data, "menu/" + request.field("LAN") + ".xml");
			if (!file.isFile())
				return Reply.status(-201);
			byte[] menu = Files.readAllBytes(file.toPath());
			Matcher version = Pattern.compile("<VERSION>(.*?)</VERSION>").matcher(new String(menu, StandardCharsets.UTF_8));
			if (version.find() && version.group(1).trim().equals(request.field("VERSION")))
				return Reply.status(-200);
			return Reply.ok(KaraokeServer.gzip(menu));
		});
		final File images = new File(server.data, "images");
		server.http("/images/", exchange -> {
			File file = new File(images, new File(exchange.getRequestURI().getPath()).getName());
			KaraokeServer.respond(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
		});
	}

	private static Reply list(String list) throws Exception {
		return list == null ? Reply.status(-404) : Reply.gzip(list);
	}

	/** The themes (ID TITLE BIMG SIMG) or radios (ID TITLE) of the language, null if none. */
	private String list(boolean themes, String lan) throws Exception {
		Xml xml = new Xml("ROOT");
		boolean found = false;
		for (String[] row : Catalogue.rows(new File(server.data, themes ? "themes.tsv" : "radios.tsv"), null)) {
			if (!row[0].equals(lan))
				continue;
			found = true;
			if (themes)
				xml.item("ITEM", "ID", row[1], "TITLE", row[2], "BIMG", url(row[3]), "SIMG", url(row[4]));
			else
				xml.item("ITEM", "ID", row[1], "TITLE", row[2]);
		}
		return found ? xml.toString() : null;
	}

	/** The row of that id, or null. */
	private String[] find(String table, String id) throws Exception {
		for (String[] row : Catalogue.rows(new File(server.data, table), null))
			if (row[1].equals(id))
				return row;
		return null;
	}

	/** One page of the row's songs: LE ints totalPage, page, page size, then the gzip M list. */
	private Reply songs(String[] row, Request request) throws Exception {
		if (row == null)
			return Reply.status(-404);
		Catalogue catalogue = Catalogue.of(server);
		List<Catalogue.Song> songs = new ArrayList<Catalogue.Song>();
		for (String id : row[row.length - 1].split(","))
			if (catalogue.song(id) != null)
				songs.add(catalogue.song(id));
		Page<Catalogue.Song> page = new Page<Catalogue.Song>(songs, request.intField("SIZE", 10), request.intField("PAGE", 1));
		if (page.items.isEmpty())
			return Reply.status(-404);
		Xml xml = new Xml("ROOT");
		for (Catalogue.Song song : page.items)
			Catalogue.appendSong(xml, song);
		return Reply.page(page.totalPages, page.current, Math.max(request.intField("SIZE", 10), 1),
				KaraokeServer.gzip(xml.toString().getBytes(StandardCharsets.UTF_8)));
	}

	/** The http url of a path under stubs/data. */
	private String url(String path) {
		return "http://" + server.address() + ":" + server.httpPort + "/" + path;
	}
}

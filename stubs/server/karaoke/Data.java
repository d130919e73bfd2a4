package karaoke;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the stand-in's data files in server.data: kis.properties (UTF-8) and tab-separated tables
 * whose first line, "#TAG\tTAG...", names the columns as the answers' XML tags.
 */
class Data {

	static Properties properties(KaraokeServer server) throws IOException {
		Properties properties = new Properties();
		try (Reader in = Files.newBufferedReader(new File(server.data, "kis.properties").toPath())) {
			properties.load(in);
		}
		return properties;
	}

	/** A ROOT of ITEMs, each from tag, value pairs. */
	static Xml items(Iterable<Object[]> items) {
		Xml xml = new Xml("ROOT");
		for (Object[] item : items)
			xml.item("ITEM", item);
		return xml;
	}

	/** The request's fields as tag, value pairs; "TAG=FIELD" answers the request's FIELD as TAG. */
	static Object[] fields(Request request, String... tags) throws Exception {
		Object[] pairs = new Object[tags.length * 2];
		for (int i = 0; i < tags.length; i++) {
			String[] names = tags[i].split("=");
			pairs[2 * i] = names[0];
			pairs[2 * i + 1] = request.field(names[names.length - 1]);
		}
		return pairs;
	}

	/** The list of the request's session in lists, made on first use; null for an unknown session. */
	static List<Object[]> ofSession(KaraokeServer server, Request request, Map<String, List<Object[]>> lists) throws Exception {
		String session = request.field("SESSIONID");
		if (!server.sessions.containsKey(session))
			return null;
		return lists.computeIfAbsent(session, s -> new CopyOnWriteArrayList<Object[]>());
	}

	/** The value of tag in tag, value pairs ("" if missing). */
	static String get(Object[] pairs, String tag) {
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i].equals(tag))
				return String.valueOf(pairs[i + 1]);
		return "";
	}

	/** The rows whose column holds value, each as tag, value pairs (for Xml.item). */
	static List<Object[]> rows(KaraokeServer server, String table, String column, String value) throws IOException {
		List<String> lines = Files.readAllLines(new File(server.data, table).toPath());
		List<String> tags = Arrays.asList(lines.get(0).substring(1).split("\t"));
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			if (line.isEmpty() || !cells[tags.indexOf(column)].equals(value))
				continue;
			Object[] row = new Object[tags.size() * 2];
			for (int i = 0; i < tags.size(); i++) {
				row[2 * i] = tags.get(i);
				row[2 * i + 1] = cells[i];
			}
			rows.add(row);
		}
		return rows;
	}
}

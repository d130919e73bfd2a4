package karaoke;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.sqlite.JDBC;

import karaoke.Catalogue.Singer;
import karaoke.Catalogue.Song;

/**
 * KDS: song and singer search, random songs, MIDI files (stubs/data/midi/ID.mid), is9 files in
 * blocks (stubs/data/is9/ID.is9) and the local song database, an SQLite file built from the
 * catalogue. In the filters 0 (2 for ISIS9) or "" is any value. No session is needed.
 */
public class SongService {
	private final KaraokeServer server;
	private final Catalogue catalogue;
	private byte[] database;

	SongService(final KaraokeServer server) throws IOException {
		this.server = server;
		catalogue = Catalogue.of(server);
		KaraokeServer.Handler getSong = request -> {
			List<Song> found = new ArrayList<Song>();
			for (Song song : catalogue.songs)
				if (matches(request, song))
					found.add(song);
			if (found.isEmpty())
				return Reply.status(-5002);
			Page<Song> page = new Page<Song>(found, request.intField("PAGESIZE", 10), request.intField("PAGEINDEX", 1));
			Xml xml = new Xml("ROOT");
			for (Song song : page.items)
				Catalogue.appendSong(xml, song);
			return Reply.page(page, xml.toString());
		};
		server.on(5037, getSong);
		server.on(5038, getSong);
		server.on(5030, request -> {
			String keyword = request.field("KEYWORD");
			List<Singer> found = new ArrayList<Singer>();
			for (Singer singer : catalogue.singers.values())
				if (is(request, "SINGERCLS", singer.cls()) && is(request, "SEARCHTYPE", singer.language)
						&& in(request.field("SINGERNUM"), singer.stroke(), true)
						&& singer.spell.startsWith(request.field("SINGERZY").toUpperCase())
						&& (singer.name.contains(keyword) || singer.spell.startsWith(keyword.toUpperCase()))
						&& singer.name.startsWith(request.field("FW")))
					found.add(singer);
			if (found.isEmpty())
				return Reply.status(-5002);
			Page<Singer> page = new Page<Singer>(found, request.intField("PAGECOUNT", 10), request.intField("CURRPAGE", 1));
			Xml xml = new Xml("Root");
			for (Singer singer : page.items)
				xml.item("Music", "Name", singer.name, "No", singer.id, "Kind", singer.kind);
			return Reply.page(page, xml.toString());
		});
		server.on(5041, request -> {
			List<Song> found = new ArrayList<Song>();
			for (Song song : catalogue.songs)
				if (is(request, "LANCODE", song.language) && is9(request, song))
					found.add(song);
			if (found.isEmpty())
				return Reply.status(-5002);
			Collections.shuffle(found);
			Xml xml = new Xml("ROOT");
			for (Song song : found.subList(0, Math.min(request.intField("SIZE", 1), found.size())))
				Catalogue.appendSong(xml, song);
			return Reply.gzip(xml.toString());
		});
		server.on(1026, request -> {
			String id = request.field("SONGID");
			File midi = new File(server.data, "midi/" + id + ".mid");
			if (catalogue.song(id) == null || !midi.isFile())
				return Reply.status(-5001);
			byte[] bytes = Files.readAllBytes(midi.toPath());
			return Reply.ok(ints(4 + bytes.length, Integer.parseInt(id)).put(bytes).array());
		});
		server.on(5039, request -> Reply.ok(catalogue.version));
		server.on(5040, request -> Reply.ok(database()));
		server.on(5032, request -> {
			File is9 = is9File(ints(request.body).getInt());
			return is9 == null ? Reply.status(-119) : Reply.ok(ints(4, (int) is9.length()).array());
		});
		// A block of a missing file answers -500, the one failure Is9DownLoadSocket reads.
		server.on(5033, request -> {
			ByteBuffer body = ints(request.body);
			long index = body.getInt(), size = body.getInt();
			File is9 = is9File(body.getInt());
			if (is9 == null)
				return Reply.status(-500);
			byte[] bytes = Files.readAllBytes(is9.toPath());
			int from = (int) Math.min(index * size, bytes.length);
			return Reply.ok(Arrays.copyOfRange(bytes, from, (int) Math.min(from + size, bytes.length)));
		});
	}

	private static boolean matches(Request request, Song song) throws Exception {
		return is(request, "CLS", song.cls) && is(request, "LANGUAGE", song.language) && is(request, "STROKE", song.stroke)
				&& is9(request, song) && in(request.field("WORDS"), song.words, false)
				&& any(request.field("SONGID"), song.id) && any(request.field("SINGERID"), song.singer.id)
				&& any(request.field("FW"), song.firstWord) && song.spell.startsWith(request.field("SPELL").toUpperCase())
				&& song.name.contains(request.field("NAME"));
	}

	/** Whether the int field is 0 (any) or equals the value. */
	private static boolean is(Request request, String tag, int value) throws Exception {
		int wanted = request.intField(tag, 0);
		return wanted == 0 || wanted == value;
	}

	private static boolean is9(Request request, Song song) throws Exception {
		int wanted = request.intField("ISIS9", 2);
		return wanted == 2 || wanted == song.is9;
	}

	private static boolean any(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}

	/** Whether the value lies in "lo-hi"; without hi, "n-" is n alone, or n and up when open. */
	private static boolean in(String range, int value, boolean open) {
		if (range.isEmpty())
			return true;
		String[] ends = range.split("-");
		int low = Integer.parseInt(ends[0]);
		return value >= low && (ends.length > 1 ? value <= Integer.parseInt(ends[1]) : open || value == low);
	}

	private static ByteBuffer ints(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer ints(int capacity, int first) {
		return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN).putInt(first);
	}

	/** The is9 file of a catalogue song marked is9, or null. */
	private File is9File(int songId) {
		Song song = catalogue.song(String.valueOf(songId));
		File file = new File(server.data, "is9/" + songId + ".is9");
		return song != null && song.is9 == 1 && file.isFile() ? file : null;
	}

	/**
	 * The gzip of music_with_firstword.db with the tables DBManager reads: musicwithfirstword_CLS (0
	 * all songs, then each song class), singerwithfirstword_0..3 (0 all singers, else singer class)
	 * and singerviewwithfirstword_1..4 (singer classes 4..7, one column set per member).
	 */
	private synchronized byte[] database() throws Exception {
		if (database != null)
			return database;
		File file = File.createTempFile("music_with_firstword", ".db");
		try (Connection db = new JDBC().connect("jdbc:sqlite:" + file, new Properties())) {
			db.setAutoCommit(false);
			TreeSet<Integer> classes = new TreeSet<Integer>(Collections.singleton(0));
			for (Song song : catalogue.songs)
				classes.add(song.cls);
			for (int cls : classes) {
				List<Object[]> rows = new ArrayList<Object[]>();
				for (Song song : catalogue.songs)
					if (cls == 0 || song.cls == cls)
						rows.add(new Object[] { song.firstWord, song.spell.substring(0, 1), song.language, song.is9, song.words, song.stroke });
				table(db, "musicwithfirstword_" + cls, "firstword, firstspell, language, isis9, words, strokeorder", rows);
			}
			for (int cls = 0; cls < 8; cls++) {
				List<Object[]> rows = new ArrayList<Object[]>();
				for (Singer singer : catalogue.singers.values()) {
					if (cls < 4 && (cls == 0 || singer.cls() == cls))
						rows.add(new Object[] { singer.name.substring(0, 1), singer.spell.substring(0, 1), singer.stroke(), singer.stroke() });
					if (cls >= 4 && singer.cls() == cls) {
						Object[] row = new Object[12];
						for (int i = 0; i < 4; i++) {
							boolean member = i < singer.members.length;
							row[i] = member ? singer.members[i].substring(0, 1) : "";
							row[4 + i] = member ? singer.spells[i].substring(0, 1) : "";
							row[8 + i] = member ? Integer.parseInt(singer.strokes[i]) : 0;
						}
						rows.add(row);
					}
				}
				if (cls < 4)
					table(db, "singerwithfirstword_" + cls, "firstword, firstspell, stroke, strokeorder", rows);
				else
					table(db, "singerviewwithfirstword_" + (cls - 3), "firstword1, firstword2, firstword3, firstword4, "
							+ "firstspell1, firstspell2, firstspell3, firstspell4, stroke1, stroke2, stroke3, stroke4", rows);
			}
			db.commit();
		}
		database = KaraokeServer.gzip(Files.readAllBytes(file.toPath()));
		file.delete();
		return database;
	}

	private static void table(Connection db, String name, String columns, List<Object[]> rows) throws Exception {
		int count = columns.split(",").length;
		db.createStatement().execute("CREATE TABLE " + name + " (" + columns + ")");
		PreparedStatement insert = db.prepareStatement("INSERT INTO " + name + " VALUES (?" + ", ?".repeat(count - 1) + ")");
		for (Object[] row : rows) {
			for (int i = 0; i < count; i++)
				insert.setObject(i + 1, row[i]);
			insert.executeUpdate();
		}
	}
}

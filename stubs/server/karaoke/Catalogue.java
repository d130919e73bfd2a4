package karaoke;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The stand-in's song catalogue, read once from stubs/data/songs.tsv and singers.tsv (tab-separated,
 * one header line). A singer of several members writes their names, spells and strokes joined by
 * "/". version changes whenever either file does.
 */
public class Catalogue {

	public static class Singer {
		public final String id, name, spell, kind;
		public final String[] members, spells, strokes;
		public final int language;

		Singer(String[] row) {
			id = row[0];
			name = row[1];
			spell = row[2];
			kind = row[3];
			language = Integer.parseInt(row[5]);
			members = name.split("/");
			spells = spell.split("/");
			strokes = row[4].split("/");
		}

		/** The singer class the client gives this Kind (SingerXMLHandler): 1-3, 4-6 for pairs, 7 others. */
		public int cls() {
			int i = Arrays.asList("1", "2", "3", "/2/1/", "/2/2/", "/1/1/").indexOf(kind);
			return kind.equals("/1/2/") ? 4 : i < 0 ? 7 : i + 1;
		}

		public int stroke() {
			return Integer.parseInt(strokes[0]);
		}
	}

	public static class Song {
		public final String id, name, spell, firstWord;
		public final int words, stroke, language, cls, is9, atype;
		public final Singer singer;

		Song(String[] row, Singer singer) {
			id = row[0];
			name = row[1];
			spell = row[2];
			firstWord = row[3];
			words = Integer.parseInt(row[4]);
			stroke = Integer.parseInt(row[5]);
			language = Integer.parseInt(row[6]);
			cls = Integer.parseInt(row[7]);
			is9 = Integer.parseInt(row[8]);
			atype = Integer.parseInt(row[10]);
			this.singer = singer;
		}
	}

	private static Catalogue loaded;

	public final List<Song> songs = new ArrayList<Song>();
	public final Map<String, Singer> singers = new LinkedHashMap<String, Singer>();
	public final String version;

	private Catalogue(File data) throws IOException {
		CRC32 crc = new CRC32();
		for (String[] row : rows(new File(data, "singers.tsv"), crc))
			singers.put(row[0], new Singer(row));
		for (String[] row : rows(new File(data, "songs.tsv"), crc))
			songs.add(new Song(row, singers.get(row[9])));
		version = String.format("%08x", crc.getValue());
	}

	/** The catalogue in the server's data folder, read on first use. */
	public static synchronized Catalogue of(KaraokeServer server) throws IOException {
		if (loaded == null)
			loaded = new Catalogue(server.data);
		return loaded;
	}

	/** The song of that id, or null. */
	public Song song(String id) {
		for (Song song : songs)
			if (song.id.equals(id))
				return song;
		return null;
	}

	/** Appends the song as the M element SongXMLHandler reads. */
	public static Xml appendSong(Xml xml, Song song) {
		return xml.item("M", "LAN", song.language, "SINID", song.singer.id, "SINGER", song.singer.name, "SID", song.id,
				"NAME", song.name, "TYPE", song.cls, "ATYPE", song.atype, "SPELL", song.spell);
	}

	/** The rows of a TSV file after its header line; crc, if given, takes the file's bytes. */
	public static List<String[]> rows(File file, CRC32 crc) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		if (crc != null)
			crc.update(bytes);
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n"))
			if (!line.isEmpty())
				rows.add(line.split("\t", -1));
		return rows.subList(1, rows.size());
	}
}

/*
 * Exercises the song calls of IsNetWork against the KaraokeServer from Net.init. It covers
 * filtered and paged search, singers of a class, song info by id, random songs, MIDI downloads,
 * and the local song database with the menu text read from it. Each request takes a fresh Net,
 * whose await returns the Result and whose value holds the answer. The database tests call
 * Song_InitLocalDataBase before asking for song or singer menu text. One of them closes the
 * DBManager instance to show that a later query still succeeds.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.db.DBManager;
import com.cynorex.net.model.MidiFileData;
import com.cynorex.net.model.SingerInfo;
import com.cynorex.net.model.SingerList;
import com.cynorex.net.model.SingerMenuTxtInfo;
import com.cynorex.net.model.SongInfo;
import com.cynorex.net.model.SongList;
import com.cynorex.net.model.SongMenuTxtInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import karaoke.KaraokeServer;
import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Songs against the stand-in's catalogue: search, singers, song info, random songs, MIDI files and
 * the local song database with its menus.
 */
@RunWith(RobolectricTestRunner.class)
public class SongTest {
	private final IsNetWork api = IsNetWork.getInstance();
	private KaraokeServer server;

	@Before
	public void init() throws Exception {
		server = Net.init();
	}

	@Test
	public void getSongFiltersAndPages() throws Exception {
		Net net = new Net();
		// Reading the second and third arguments as page 2 and page size 3 fits the numbers. The
		// filter "y" matches 4 songs, ceil(4/3) gives 2 pages, and page 2 holds only the fourth
		// song, 91314.
		api.Song_GetSong(1, 2, 3, 0, 0, 0, "", 0, "y", 0, 0, "", 2, "", "", net);
		assertEquals(Result.OK, net.await());
		SongList list = (SongList) net.value;
		assertEquals(4, list.getTotalRecord());
		assertEquals(2, list.getTotalPage());
		SongInfo song = list.getSongs().get(0);
		assertEquals(1, list.getSongs().size());
		assertEquals("91314", song.getSongID());
		// A song with two singers reports them joined by a slash.
		assertEquals("周明/李月", song.getSingerName());
	}

	@Test
	public void getSongWithoutMatchIsNoRecord() throws Exception {
		Net net = new Net();
		// A filter that matches no song gives NoRecord, not OK with an empty list.
		api.Song_GetSong(1, 1, 10, 0, 0, 0, "", 0, "QQ", 0, 0, "", 2, "", "", net);
		assertEquals(Result.NoRecord, net.await());
	}

	@Test
	public void getSingersOfAClass() throws Exception {
		Net net = new Net();
		// The fourth argument 1 comes back as the SingerCLS of the singer checked.
		api.Song_GetSingers(1, 1, 10, 1, 0, "", 0, "", "", net);
		assertEquals(Result.OK, net.await());
		SingerList list = (SingerList) net.value;
		assertEquals(2, list.getTotalRecord());
		SingerInfo singer = list.getSingers().get(1);
		assertEquals("陈晓", singer.getSingerName());
		assertEquals(1, singer.getSingerCLS());
	}

	@Test
	public void getSongInfoOfAnId() throws Exception {
		Net net = new Net();
		api.Song_GetSongInfo(1, "91336", net);
		assertEquals(Result.OK, net.await());
		assertEquals("心中的太阳", ((SongInfo) net.value).getSongName());
		net = new Net();
		// A blank id gives BuildCommandError rather than NoRecord, so the request fails while the
		// command is built.
		api.Song_GetSongInfo(1, " ", net);
		assertEquals(Result.BuildCommandError, net.await());
	}

	@Test
	public void getRandomSongKeepsToLanguageAndIs9() throws Exception {
		Net net = new Net();
		api.Song_GetRandomSong(5, 1, 1, net);
		assertEquals(Result.OK, net.await());
		Set<String> ids = new HashSet<String>();
		for (SongInfo song : ((SongList) net.value).getSongs())
			ids.add(song.getSongID());
		// Compared as a set, because the order of random songs is not fixed. Exactly these three
		// ids must come back for these arguments.
		assertEquals(new HashSet<String>(Arrays.asList("91301", "91310", "91336")), ids);
	}

	@Test
	public void getMidiFileIsTheSongsFile() throws Exception {
		Net net = new Net();
		api.Song_GetMidiFile(7, "91336", net);
		assertEquals(Result.OK, net.await());
		MidiFileData midi = (MidiFileData) net.value;
		assertEquals("91336", midi.getSongID());
		// The answer carries the requested id and the exact bytes of midi/91336.mid from the
		// server's data directory.
		assertArrayEquals(Files.readAllBytes(new File(server.data, "midi/91336.mid").toPath()), midi.getMIDIBuf());
		net = new Net();
		// An id with no MIDI file on the server gives FileNotExist.
		api.Song_GetMidiFile(7, "99999", net);
		assertEquals(Result.FileNotExist, net.await());
	}

	@Test
	public void localDataBaseDownloadsOnceAndGivesTheMenus() throws Exception {
		Net net = new Net();
		api.Song_InitLocalDataBase(net);
		assertEquals(Result.OK, net.await());
		net = new Net();
		api.Song_GetSongMenuTxt(1, 0, "", 0, 2, 2, 5, net);
		assertEquals(Result.OK, net.await());
		assertEquals(Arrays.asList("雨爱"), ((SongMenuTxtInfo) net.value).getList());
		net = new Net();
		api.Song_GetSingerMenuTxt(1, 4, 0, "", 5, net);
		assertEquals(Result.OK, net.await());
		assertEquals(Arrays.asList("李周"), ((SingerMenuTxtInfo) net.value).getList());
		// The database file the init call wrote, under the app's database directory.
		File db = RuntimeEnvironment.getApplication().getDatabasePath("music_with_firstword.db");
		// Its modification time is set to a marker value. A second init that kept the file leaves
		// the marker as it is, which shows the database is downloaded only once.
		db.setLastModified(1000);
		net = new Net();
		api.Song_InitLocalDataBase(net);
		assertEquals(Result.OK, net.await());
		assertEquals(1000, db.lastModified());
	}

	@Test
	public void dataBaseOpensAgainAfterClose() throws Exception {
		Net net = new Net();
		api.Song_InitLocalDataBase(net);
		assertEquals(Result.OK, net.await());
		// Closing the shared manager must not break later queries; the singer menu call after it
		// still answers OK.
		DBManager.instance(RuntimeEnvironment.getApplication()).close();
		net = new Net();
		api.Song_GetSingerMenuTxt(1, 4, 0, "", 5, net);
		assertEquals(Result.OK, net.await());
	}
}

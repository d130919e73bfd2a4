/*
 * Robolectric tests of the favorites calls. Before each test, Net.init() readies the network layer
 * and Net.login signs a machine in. The add and songs helpers wrap the callback calls in a Net and
 * wait; add also asserts OK. The tests cover the session's folder, adding, paging with a spell
 * filter, deleting one song or all songs, and the NotLogin answer when OnLineUserInfo.SESSION is
 * empty.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.model.FavoriteSong;
import com.cynorex.net.model.FavoriteSongList;
import com.cynorex.net.model.FavoritesList;

import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favorites, kept per session by the stand-in; each test signs in anew.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private final IsNetWork api = IsNetWork.getInstance();

	@Before
	public void login() throws Exception {
		Net.init();
		Net.login("FAVORITES-1", 12);
	}

	/**
	 * Fails the test at once if the add is not OK, so later counts never run against a missing
	 * song.
	 */
	private void add(int folder, String songId, String spell) throws Exception {
		FavoriteSong song = new FavoriteSong();
		song.setSongId(songId);
		song.setSongName("歌" + songId);
		song.setSongSpell(spell);
		Net net = new Net();
		api.Favorites_AddSong(1, folder, song, net);
		assertEquals(Result.OK, net.await());
	}

	/**
	 * Does not check the result, so callers can assert NoRecord as well as read the list.
	 */
	private Net songs(int folder, int page, int size, String spell) throws Exception {
		Net net = new Net();
		api.Favorites_GetSongList(2, page, size, folder, spell, net);
		net.await();
		return net;
	}

	@Test
	public void sessionHasItsFolder() throws Exception {
		Net net = new Net();
		api.Favorites_GetFavoritesList(3, 1, 10, net);
		assertEquals(Result.OK, net.await());
		FavoritesList list = (FavoritesList) net.value;
		// A new session holds exactly one folder, titled 我的收藏.
		assertEquals(1, list.getList().size());
		assertEquals("我的收藏", list.getList().get(0).getTitle());
	}

	@Test
	public void addedSongIsListed() throws Exception {
		add(1, "2001", "GS");
		Net net = songs(1, 1, 10, "");
		assertEquals(Result.OK, net.result);
		FavoriteSong song = ((FavoriteSongList) net.value).getList().get(0);
		assertEquals("2001", song.getSongId());
		assertEquals("歌2001", song.getSongName());
		// The favorite id read back is the folder the song went into.
		assertEquals(1, song.getFavoriteId());
	}

	@Test
	public void songListPagesByFolderAndSpell() throws Exception {
		add(1, "1", "AB");
		add(1, "2", "XY");
		add(1, "3", "AC");
		add(2, "4", "AD");
		// Folder 1 holds AB, XY and AC. Spell "a" matches AB and AC regardless of case, and AD
		// lies in folder 2, so the total is 2. Page 2 with size 1 is the second match, song 3, so
		// matches come in the order they were added.
		FavoriteSongList list = (FavoriteSongList) songs(1, 2, 1, "a").value;
		assertEquals(2, list.getTotalRecord());
		assertEquals("3", list.getList().get(0).getSongId());
	}

	@Test
	public void deletedSongIsGoneAndSecondDeleteIsNoRecord() throws Exception {
		add(1, "5", "WZ");
		// getId is the song's own record id, which the delete takes; getFavoriteId is the folder.
		int id = ((FavoriteSongList) songs(1, 1, 10, "").value).getList().get(0).getId();
		Net net = new Net();
		api.Favorites_DeleteSong(4, id, net);
		assertEquals(Result.OK, net.await());
		// An emptied folder lists as NoRecord, not as OK with an empty list.
		assertEquals(Result.NoRecord, songs(1, 1, 10, "").result);
		net = new Net();
		api.Favorites_DeleteSong(4, id, net);
		// Deleting the same id again finds nothing and answers NoRecord.
		assertEquals(Result.NoRecord, net.await());
	}

	@Test
	public void deleteAllEmptiesOnlyThatFolder() throws Exception {
		add(1, "6", "A");
		add(2, "7", "B");
		Net net = new Net();
		api.Favorites_DeleteAllSong(5, 1, net);
		assertEquals(Result.OK, net.await());
		assertEquals(Result.NoRecord, songs(1, 1, 10, "").result);
		// Folder 2 still holds song 7.
		assertEquals(Result.OK, songs(2, 1, 10, "").result);
	}

	@Test
	public void withoutSessionOnlyNotLogin() throws Exception {
		OnLineUserInfo.SESSION = "";
		// There is one Net per call, and calls() == 1 checks that each call answers NotLogin once
		// and sends nothing further to its callback.
		Net[] nets = { new Net(), new Net(), new Net(), new Net(), new Net() };
		api.Favorites_GetSongList(2, 1, 10, 1, "", nets[0]);
		api.Favorites_GetFavoritesList(3, 1, 10, nets[1]);
		api.Favorites_AddSong(1, 1, new FavoriteSong(), nets[2]);
		api.Favorites_DeleteSong(4, 1, nets[3]);
		api.Favorites_DeleteAllSong(5, 1, nets[4]);
		for (Net net : nets) {
			assertEquals(Result.NotLogin, net.await());
			assertEquals(1, net.calls());
		}
	}
}

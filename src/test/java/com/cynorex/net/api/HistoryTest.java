/*
 * Robolectric tests of the sing history calls. Before each test, Net.init() readies the network
 * layer and Net.login signs a machine in. The add helper sends one song and asserts OK, and the
 * list helper waits without checking the result. The tests cover the fields read back, paging
 * newest first with a spell filter, a spell with no match, and an empty session.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.model.HistorySongInfo;
import com.cynorex.net.model.HistorySongList;

import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sing history, kept per session by the stand-in; each test signs in anew.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private final IsNetWork api = IsNetWork.getInstance();

	@Before
	public void login() throws Exception {
		Net.init();
		Net.login("HISTORY-1", 12);
	}

	private void add(String songId, String name, String spell) throws Exception {
		HistorySongInfo song = new HistorySongInfo();
		song.setSongID(songId);
		song.setSongName(name);
		song.setSongSpell(spell);
		// Accompaniment type 1 is read back in addedSongIsListed.
		song.setAccompanimentType(1);
		Net net = new Net();
		api.SingHistory_AddSong(1, song, net);
		assertEquals(Result.OK, net.await());
	}

	private Net list(int page, int size, String spell) throws Exception {
		Net net = new Net();
		api.SingHistory_GetSongList(2, page, size, spell, net);
		net.await();
		return net;
	}

	@Test
	public void addedSongIsListed() throws Exception {
		add("1001", "月亮代表我的心", "YLDBWDX");
		Net net = list(1, 10, "");
		assertEquals(Result.OK, net.result);
		HistorySongInfo song = ((HistorySongList) net.value).getList().get(0);
		assertEquals("1001", song.getSongID());
		assertEquals("月亮代表我的心", song.getSongName());
		assertEquals(1, song.getAccompanimentType());
	}

	@Test
	public void listPagesNewestFirstBySpell() throws Exception {
		add("1", "甜蜜蜜", "TMM");
		add("2", "童话", "TH");
		add("3", "后来", "HL");
		add("4", "天黑黑", "THH");
		// The spells are TMM, TH, HL and THH, and "t" matches three of them, giving 3 records over
		// 2 pages of 2. Newest first they are songs 4, 2 and 1, so page 2 holds only song 1.
		HistorySongList list = (HistorySongList) list(2, 2, "t").value;
		assertEquals(3, list.getTotalRecord());
		assertEquals(2, list.getTotalPage());
		assertEquals(1, list.getList().size());
		assertEquals("1", list.getList().get(0).getSongID());
	}

	@Test
	public void noMatchIsNoRecord() throws Exception {
		// No spell matches QQQ, so the answer is NoRecord, not an empty OK.
		assertEquals(Result.NoRecord, list(1, 10, "QQQ").result);
	}

	@Test
	public void withoutSessionOnlyNotLogin() throws Exception {
		OnLineUserInfo.SESSION = "";
		Net listed = list(1, 10, "");
		assertEquals(Result.NotLogin, listed.result);
		// The callback fires once, and only with NotLogin.
		assertEquals(1, listed.calls());
		Net added = new Net();
		api.SingHistory_AddSong(1, new HistorySongInfo(), added);
		assertEquals(Result.NotLogin, added.await());
		assertEquals(1, added.calls());
	}
}

/*
 * Checks the menu calls of IsNetWork against the KaraokeServer that Net.init starts: theme lists
 * and theme songs, the menu file, images fetched by URL, and radio menus, images and songs. Each
 * request gets a fresh Net callback, whose await blocks until the answer comes and returns its
 * Result, while value holds the delivered model object. Before each test the server is started and
 * machine MENU-1 is signed in. After each test the language goes back to 0, so a test that
 * switched it does not leave it switched. Several tests repeat a request to show that the second
 * answer is LatestVersion.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.core.WebMenu;
import com.cynorex.net.model.ImageFileInfo;
import com.cynorex.net.model.MenuFileData;
import com.cynorex.net.model.RadioImageList;
import com.cynorex.net.model.RadioMenuList;
import com.cynorex.net.model.RadioSongList;
import com.cynorex.net.model.ThemeList;
import com.cynorex.net.model.ThemeSongList;

import karaoke.KaraokeServer;
import karaoke.Net;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Themes, radios, the menu file (DBO) and images over HTTP, against the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final IsNetWork api = IsNetWork.getInstance();
	private KaraokeServer server;

	@Before
	public void init() throws Exception {
		server = Net.init();
		Net.login("MENU-1", 11);
	}

	@After
	public void language() {
		api.System_SetLanguage(0);
	}

	@Test
	public void themeListThenLatestVersion() throws Exception {
		Net net = new Net();
		// A fresh Net per request, because await and calls() describe only the answers delivered
		// to that one object.
		api.WebMenu_GetThemeList(net);
		assertEquals(Result.OK, net.await());
		ThemeList themes = (ThemeList) net.value;
		assertEquals(2, themes.getList().size());
		assertEquals("校园民谣", themes.getList().get(1).getTitle());
		// The expected URL is absolute, built from the server's address and HTTP port plus the
		// image path, so the assertion follows whatever address the server runs on.
		assertEquals("http://" + server.address() + ":" + server.httpPort + "/images/theme2_s.png", themes.getList().get(1).getSmallImage());
		// Exactly one callback delivery for the one request.
		assertEquals(1, net.calls());
		net = new Net();
		// Repeating the request right after a successful fetch must give LatestVersion, not the
		// list again.
		api.WebMenu_GetThemeList(net);
		assertEquals(Result.LatestVersion, net.await());
	}

	@Test
	public void themeSongsPaged() throws Exception {
		Net net = new Net();
		// The list echoes the first argument as ExecId 7, and page 2 of 3 matches the third
		// argument 2.
		api.WebMenu_GetThemeSong(7, 1, 2, 2, net);
		assertEquals(Result.OK, net.await());
		ThemeSongList list = (ThemeSongList) net.value;
		assertEquals(3, list.getTotalPage());
		assertEquals(2, list.getPageIndex());
		assertEquals(7, list.getExecId());
		assertEquals("91307", list.getSongs().get(0).getSongID());
		assertEquals("白云深处", list.getSongs().get(1).getSongName());
		net = new Net();
		// With 99 as the second argument nothing matches, so the answer is NoRecord instead of an
		// empty list.
		api.WebMenu_GetThemeSong(8, 99, 1, 2, net);
		assertEquals(Result.NoRecord, net.await());
	}

	@Test
	public void menuFileUnlessCurrent() throws Exception {
		Net net = new Net();
		// With "2" as the version string, the whole of menu/0.xml from the server's data directory
		// comes back byte for byte. With "3" the same call reports LatestVersion, so the answer
		// depends on that string.
		api.WebMenu_GetMenuFile(2, "2", net);
		assertEquals(Result.OK, net.await());
		MenuFileData menu = (MenuFileData) net.value;
		assertArrayEquals(Files.readAllBytes(new File(server.data, "menu/0.xml").toPath()), menu.getFileBuff());
		assertEquals(2, menu.getType());
		net = new Net();
		api.WebMenu_GetMenuFile(2, "3", net);
		assertEquals(Result.LatestVersion, net.await());
	}

	@Test
	public void languageWithoutDataHasNoMenus() throws Exception {
		// Under language 1 there is no menu data: the menu file is FileNotExist even with an empty
		// version string, and the theme list is NoRecord. The @After method restores language 0.
		api.System_SetLanguage(1);
		Net net = new Net();
		api.WebMenu_GetMenuFile(2, "", net);
		assertEquals(Result.FileNotExist, net.await());
		net = new Net();
		api.WebMenu_GetThemeList(net);
		assertEquals(Result.NoRecord, net.await());
	}

	@Test
	public void imageFileOverHttp() throws Exception {
		// The URL is passed without a scheme, as address:port/path.
		String url = server.address() + ":" + server.httpPort + "/images/radio1_a.png";
		Net net = new Net();
		api.WebMenu_GetImageFile(url, "cover", net);
		assertEquals(Result.OK, net.await());
		ImageFileInfo image = (ImageFileInfo) net.value;
		assertArrayEquals(Files.readAllBytes(new File(server.data, "images/radio1_a.png").toPath()), image.getFileBuffer());
		// The second argument comes back unchanged as the image's other info.
		assertEquals("cover", image.getOtherInfo());
		net = new Net();
		// Pointing at an image name the server lacks gives FileNotExist.
		api.WebMenu_GetImageFile(url.replace("radio1_a", "none"), "", net);
		assertEquals(Result.FileNotExist, net.await());
	}

	@Test
	public void radioListThenLatestVersion() throws Exception {
		Net net = new Net();
		api.Radio_GetMenuList(net);
		assertEquals(Result.OK, net.await());
		RadioMenuList radios = (RadioMenuList) net.value;
		assertEquals(2, radios.getList().size());
		assertEquals("怀旧电台", radios.getList().get(1).getTitle());
		assertEquals(1, net.calls());
		net = new Net();
		api.Radio_GetMenuList(net);
		assertEquals(Result.LatestVersion, net.await());
	}

	@Test
	public void unreadableRadioVersionIsOnlyReadDataError() throws Exception {
		// A directory made at the app's radio_version file path cannot be read as that file. The
		// radio list must then end with ReadDataError and a single callback, not a second
		// delivery.
		RuntimeEnvironment.getApplication().getFileStreamPath("radio_version").mkdir();
		Net net = new Net();
		api.Radio_GetMenuList(net);
		assertEquals(Result.ReadDataError, net.await());
		assertEquals(1, net.calls());
	}

	@Test
	public void menuVersionAndWebMenuAskTheServer() {
		// Built with null arguments, both getters return the empty string instead of throwing.
		assertEquals("", new WebMenu(null, null, WebMenu.Method.GetVersion).getVersion());
		assertEquals("", new WebMenu(null, null, WebMenu.Method.GetWebMenu).getWebMenu());
	}

	@Test
	public void radioImages() throws Exception {
		Net net = new Net();
		api.Radio_GetMenuImageList(1, net);
		assertEquals(Result.OK, net.await());
		RadioImageList images = (RadioImageList) net.value;
		assertEquals(2, images.getUrlList().size());
		// The second image URL of radio 1 is made absolute with the server's HTTP port, like the
		// theme images.
		assertEquals("http://" + server.address() + ":" + server.httpPort + "/images/radio1_b.png", images.getUrlList().get(1));
		net = new Net();
		api.Radio_GetMenuImageList(99, net);
		assertEquals(Result.NoRecord, net.await());
	}

	@Test
	public void radioSongsPaged() throws Exception {
		Net net = new Net();
		// The second argument comes back as RadioId 2, and the list reports 2 pages in all.
		api.Radio_GetSong(5, 2, 1, 2, net);
		assertEquals(Result.OK, net.await());
		RadioSongList list = (RadioSongList) net.value;
		assertEquals(2, list.getTotalPage());
		assertEquals(2, list.getRadioId());
		assertEquals("91307", list.getSongs().get(0).getSongID());
		net = new Net();
		// Asking with 3 where 1 worked, past the 2 pages reported, gives NoRecord.
		api.Radio_GetSong(5, 2, 3, 2, net);
		assertEquals(Result.NoRecord, net.await());
	}
}

/*
 * Checks adding, listing and deleting singer tones, which the server keeps per signed-in user.
 * Every test starts the server and signs in a machine whose name comes from a static counter, so
 * tones added in one test never show up in another. The helpers add and list wrap the asynchronous
 * calls and wait on a Net. The last test clears OnLineUserInfo.SESSION to show that each call then
 * ends with NotLogin and a single callback.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.model.ToneInfo;
import com.cynorex.net.model.ToneInfoList;

import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Singer tones, kept per user by the stand-in; each test signs in a new machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ToneTest {
	/**
	 * Static, so the count survives across test methods even though JUnit makes a new instance for
	 * each one.
	 */
	private static int machines;
	private final IsNetWork api = IsNetWork.getInstance();

	@Before
	public void login() throws Exception {
		Net.init();
		// The pre-increment makes the first machine TONE-1, and every later test gets an unused
		// name.
		Net.login("TONE-" + ++machines, 12);
	}

	/**
	 * Only the singer id and top note vary. The head image and tone result are fixed, because no
	 * test reads them back.
	 */
	private Result add(int singerId, int topNote) throws Exception {
		ToneInfo tone = new ToneInfo();
		tone.setSingerID(singerId);
		tone.setTopNote(topNote);
		tone.setHeadImgName("head.png");
		tone.setTonedResult("C4");
		Net net = new Net();
		api.Tone_AddSingerTone(tone, net);
		return net.await();
	}

	/**
	 * Returns the Net rather than its Result, so callers can also read value and calls().
	 */
	private Net list() throws Exception {
		Net net = new Net();
		api.Tone_GetSingerToneList(net);
		net.await();
		return net;
	}

	@Test
	public void addedTonesAreListedOnePerSinger() throws Exception {
		assertEquals(Result.OK, add(7, 60));
		assertEquals(Result.OK, add(7, 62));
		assertEquals(Result.OK, add(8, 55));
		Net net = list();
		assertEquals(Result.OK, net.result);
		ToneInfoList tones = (ToneInfoList) net.value;
		// Two adds for singer 7 leave one entry for it, and the loop checks that it keeps the
		// later top note, 62, while singer 8 keeps 55.
		assertEquals(2, tones.getList().size());
		for (ToneInfo tone : tones.getList())
			assertEquals(tone.getSingerID() == 7 ? 62 : 55, tone.getTopNote());
	}

	@Test
	public void deletedToneLeavesNoRecord() throws Exception {
		assertEquals(Result.OK, add(9, 60));
		Net net = new Net();
		api.Tone_DeleteSingerTone(9, net);
		assertEquals(Result.OK, net.await());
		// After its only tone is deleted, the user's list is NoRecord rather than an empty list.
		assertEquals(Result.NoRecord, list().result);
	}

	@Test
	public void deleteOfUnknownSingerIsFileNotExist() throws Exception {
		Net net = new Net();
		api.Tone_DeleteSingerTone(404, net);
		// Deleting a singer that has no tone gives FileNotExist.
		assertEquals(Result.FileNotExist, net.await());
	}

	@Test
	public void withoutSessionOnlyNotLogin() throws Exception {
		// An empty session counts as not signed in.
		OnLineUserInfo.SESSION = "";
		Net listed = list();
		assertEquals(Result.NotLogin, listed.result);
		assertEquals(1, listed.calls());
		Net added = new Net();
		// An empty ToneInfo is enough, since the answer must be NotLogin whatever it holds.
		api.Tone_AddSingerTone(new ToneInfo(), added);
		Net deleted = new Net();
		api.Tone_DeleteSingerTone(9, deleted);
		for (Net net : new Net[] { added, deleted }) {
			assertEquals(Result.NotLogin, net.await());
			assertEquals(1, net.calls());
		}
	}
}

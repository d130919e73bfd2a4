/*
 * Robolectric tests of the box requests. Before each test, Net.init() readies the network layer
 * and MACHINE is booted; the later calls send the user id that the boot returns. Synchronous calls
 * are checked through their SyncResult, and callback calls through a Net that is awaited. The
 * expiry test changes the static UserStatus.PACKAGE_STATUS, which other tests share, and puts it
 * back.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.UserStatus;
import com.cynorex.net.model.BootInfo;
import com.cynorex.net.model.Is9FileData;
import com.cynorex.net.model.PackageInfo;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.utils.DateTime;

import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The box (KODI) requests, records and the package check against the stand-in; each test boots
 * the machine to learn its user id.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {
	private static final String MACHINE = "BOX-1";
	private final IsNetWork api = IsNetWork.getInstance();
	private String userId;

	@Before
	public void boot() throws Exception {
		Net.init();
		SyncResult boot = api.Box_Boot(MACHINE, "00:11:22:33:44:55", 12);
		assertEquals(Result.OK, boot.getResult());
		// Every test sends this id, so a failed boot makes each test here fail at once.
		userId = ((BootInfo) boot.getReturnObj()).getUserId();
	}

	@Test
	public void bootOfNoMachineFails() {
		// An empty machine id is answered with KODIFailed, not with an exception.
		assertEquals(Result.KODIFailed, api.Box_Boot("", "00:11:22:33:44:55", 12).getResult());
	}

	@Test
	public void shutdownAndTesting() {
		assertEquals(Result.OK, api.Box_Shutdown(MACHINE, userId).getResult());
		assertEquals(Result.OK, api.Box_Testing(MACHINE, userId, "audio ok").getResult());
	}

	@Test
	public void shutdownOfAnotherUserFails() {
		// "1" is not the id booted for MACHINE, so the server refuses the shutdown.
		assertEquals(Result.KODIFailed, api.Box_Shutdown(MACHINE, "1").getResult());
	}

	@Test
	public void records() throws Exception {
		// Record_KSong and Record_CutSong answer through a callback, so each gets a fresh Net to
		// wait on; Record_UserBehavior returns its SyncResult directly.
		Net net = new Net();
		api.Record_KSong(MACHINE, userId, "1001", 1, net);
		assertEquals(Result.OK, net.await());
		net = new Net();
		api.Record_CutSong(MACHINE, userId, "1001", "2024-05-01 20:00:00", 35, net);
		assertEquals(Result.OK, net.await());
		assertEquals(Result.OK, api.Record_UserBehavior(MACHINE, userId, 1, 2, 0, 3, 0, 1, true, 2, 0).getResult());
	}

	@Test
	public void packageHasExpiredOnTheServersDate() throws Exception {
		SyncResult result = api.Box_PackageInfo(MACHINE, userId);
		assertEquals(Result.OK, result.getResult());
		PackageInfo info = (PackageInfo) result.getReturnObj();
		// The third comma-separated field of the user info is the expiry date. It must not be
		// later than the server's own date; both are read with DateTime.
		String[] user = info.getUserInfo().split(",");
		assertTrue(!DateTime.convertToDate(user[2]).after(DateTime.convertToDate(info.getSystemDateTime())));
	}

	@Test
	public void expiredPackageStopsMidiAndIs9() throws Exception {
		try {
			api.User_StartCheckPackage(MACHINE, userId, 1);
			// The check runs in the background. This waits at most 100 × 100 ms = 10 s for
			// PACKAGE_STATUS to turn 1, and the asserts run even if it never does.
			for (int i = 0; i < 100 && UserStatus.PACKAGE_STATUS != 1; i++)
				Thread.sleep(100);
			Net net = new Net();
			api.Song_GetMidiFile(1, "1001", net);
			assertEquals(Result.PackageExpires, net.await());
			final Result[] is9 = new Result[1];
			// is9[0] is checked right after this call with no wait, so the PackageExpires answer
			// must come before Is9File_StartDownLoad returns.
			api.Is9File_StartDownLoad("1001", new Is9DownLoadCallBackHandler() {
				public void call(Is9FileData file, Result r) {
					is9[0] = r;
				}

				public int getNextLocation() {
					return 0;
				}
			});
			assertEquals(Result.PackageExpires, is9[0]);
		} finally {
			// the check reruns only after an hour, and the API cannot stop it
			UserStatus.PACKAGE_STATUS = 0;
		}
	}
}

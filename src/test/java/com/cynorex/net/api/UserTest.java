/*
 * Checks the sign-in calls and the session fields they leave in the static OnLineUserInfo. A
 * machine login stores SESSION and USERID from the answer, and device type 14 also fills the
 * YUNDUANKGE session with a separate user id. An unknown device type fails activation. The KOIC
 * login accepts one code and reports KOICInfoError for another, and User_GetKODIUserId finds the
 * user id of a machine that signed in.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.model.LoginUserInfo;

import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in against the stand-in: machine login, cloud user, Haier (KOIC) login, KODI user id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	private final IsNetWork api = IsNetWork.getInstance();

	@Before
	public void init() throws Exception {
		Net.init();
	}

	@Test
	public void loginGivesSession() throws Exception {
		Net net = new Net();
		api.User_Login("USER-1", 12, "192.0.2.10", net);
		assertEquals(Result.OK, net.await());
		LoginUserInfo user = (LoginUserInfo) net.value;
		assertFalse(user.getSession().isEmpty());
		// The login's answer is also copied into the static OnLineUserInfo fields that later calls
		// read.
		assertEquals(user.getSession(), OnLineUserInfo.SESSION);
		assertEquals(user.getUserId(), OnLineUserInfo.USERID);
	}

	@Test
	public void loginOfDevType14FetchesCloudUser() throws Exception {
		Net net = new Net();
		api.User_Login("USER-2", 14, "192.0.2.10", net);
		assertEquals(Result.OK, net.await());
		assertFalse(OnLineUserInfo.YUNDUANKGE_SESSION.isEmpty());
		// The cloud user id must differ from the machine's, so type 14 signs in a second, separate
		// account.
		assertNotEquals(OnLineUserInfo.USERID, OnLineUserInfo.YUNDUANKGE_USERID);
	}

	@Test
	public void loginOfUnknownDevTypeFailsActivation() throws Exception {
		Net net = new Net();
		api.User_Login("USER-3", 99, "192.0.2.10", net);
		// Device type 99 is not known to the server, and the login reports ActivationFails.
		assertEquals(Result.ActivationFails, net.await());
	}

	@Test
	public void haierLogin() throws Exception {
		Net net = new Net();
		api.User_HaierLogin("HR1001", "USER-4", 12, "192.0.2.10", net);
		assertEquals(Result.OK, net.await());
		// A successful KOIC login fills both the machine session and the cloud session.
		assertFalse(OnLineUserInfo.SESSION.isEmpty());
		assertFalse(OnLineUserInfo.YUNDUANKGE_SESSION.isEmpty());
		net = new Net();
		api.User_HaierLogin("HR9999", "USER-4", 12, "192.0.2.10", net);
		// A code the server does not know gives KOICInfoError.
		assertEquals(Result.KOICInfoError, net.await());
	}

	@Test
	public void kodiUserIdOfLoggedInMachine() throws Exception {
		Net net = new Net();
		api.User_Login("USER-5", 12, "192.0.2.10", net);
		assertEquals(Result.OK, net.await());
		net = new Net();
		api.User_GetKODIUserId("USER-5", net);
		assertEquals(Result.OK, net.await());
		// The id returned for the machine equals the USERID its own login stored.
		assertEquals(OnLineUserInfo.USERID, net.value);
	}

	@Test
	public void kodiUserIdOfUnknownMachineIsNoRecord() throws Exception {
		Net net = new Net();
		// A machine that never signed in gives NoRecord.
		api.User_GetKODIUserId("NO-SUCH-MACHINE", net);
		assertEquals(Result.NoRecord, net.await());
	}
}

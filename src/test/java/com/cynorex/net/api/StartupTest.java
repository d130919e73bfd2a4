/*
 * Covers the start-up calls. Net.init must leave the server list pointing kds at the test server's
 * port, a missing network config asset reports FileNotExist, pause info is looked up by device
 * type, and System_CheckNet reaches the servers. SocketClient is also driven directly against
 * plain ServerSockets from Net.serve, to check how it reads an answer frame.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.model.PauseInfo;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;

import java.net.ServerSocket;
import java.util.Arrays;

import karaoke.KaraokeServer;
import karaoke.Net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up against the stand-in: the server list from KRS, pause info, the network check; the
 * socket client's reading of answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private final IsNetWork api = IsNetWork.getInstance();

	@Test
	public void initNetConfigTakesTheServerListFromKrs() throws Exception {
		KaraokeServer server = Net.init();
		// Net.init has already filled the server list from KRS, so the kds entry carries the test
		// server's port.
		assertEquals(server.port, ServerInfoSetting.getServerList().getServer("kds").getPort());
		Net net = new Net();
		// An asset path that does not exist ends with FileNotExist through the callback, not an
		// exception.
		api.System_InitNetConfig(RuntimeEnvironment.getApplication(), "NetworkConfig/None.xml", net);
		assertEquals(Result.FileNotExist, net.await());
	}

	@Test
	public void pauseInfoIsTheDeviceTypes() throws Exception {
		Net.init();
		Net net = new Net();
		api.System_GetPauseInfo(14, net);
		assertEquals(Result.OK, net.await());
		assertEquals("2030-02-10 04:00:00", ((PauseInfo) net.value).getEndTime());
		net = new Net();
		// Device type 14 has pause info; 13 has none and gives NoRecord.
		api.System_GetPauseInfo(13, net);
		assertEquals(Result.NoRecord, net.await());
	}

	/**
	 * Sends an empty Command to the given socket on the loopback address, with 5000 as the
	 * client's third argument, and returns the parsed answer.
	 */
	private static Command send(ServerSocket server) {
		return new SocketClient("127.0.0.1", server.getLocalPort(), 5000).send(new Command());
	}

	@Test
	public void sendReadsTheWholeAnswerOrFails() throws Exception {
		// A complete frame gives Cmd2 0 with its three body bytes.
		Command answer = send(Net.serve(9, Net.frame(2009, 3), 4));
		assertEquals(0, answer.getCmd2());
		assertArrayEquals(new byte[] {1, 2, 3}, answer.getBody());
		// No bytes at all, or the frame cut to its first 10 bytes, both give Cmd2 2. A short read
		// is reported as failure rather than as a partial body.
		assertEquals(2, send(Net.serve(9, new byte[0])).getCmd2());
		assertEquals(2, send(Net.serve(9, Arrays.copyOf(Net.frame(2009, 3), 10))).getCmd2());
	}

	@Test
	public void checkNetReachesTheServers() throws Exception {
		Net.init();
		// System_CheckNet answers synchronously with an object carrying the Result.
		assertEquals(Result.OK, api.System_CheckNet().getResult());
	}
}

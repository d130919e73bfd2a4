/*
 * Robolectric tests of the long connection, first through the API and then through
 * LongConnectionSocket alone. Before each test, Net.init() readies the network layer and Net.login
 * signs LC-1 in. All API events reach the single longConnection callback, which passes each one to
 * the Net that expect registered for its command. open remembers a successful create so that
 * @After closes it. The socket tests point their own socket at a loopback server and compare the
 * strings its callback records in results.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.core.LongConnection;
import com.cynorex.net.model.KSongAction;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.LongConnectionSocket;

import karaoke.Net;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Long connection (KNS) and the user actions the stand-in relays to it as pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class LongConnectionTest {
	private final IsNetWork api = IsNetWork.getInstance();
	/** The Net waiting for each command's event on the long connection's single callback. */
	private final Map<CmdType, Net> events = new ConcurrentHashMap<CmdType, Net>();
	/**
	 * Events for a command with no Net registered are dropped.
	 */
	private final CallBackHandler longConnection = (value, type, result, cmd) -> {
		Net net = events.get(cmd);
		if (net != null)
			net.call(value, type, result, cmd);
	};
	/**
	 * True while a create has succeeded and no close has been sent. The connection lives in a
	 * static field of LongConnection, so it would outlast the test unless closed.
	 */
	private boolean open;
	/** What a socket of its own reports: the result, and cmd1 with OK. */
	private final List<String> results = new CopyOnWriteArrayList<String>();

	@Before
	public void init() throws Exception {
		Net.init();
		Net.login("LC-1", 11);
	}

	@After
	public void close() throws Exception {
		if (open)
			assertEquals(Result.OK, closeLongConnection());
	}

	/**
	 * Register before the call that raises the event, or an early event is dropped. A second
	 * expect for the same command replaces the first Net.
	 */
	private Net expect(CmdType cmd) {
		Net net = new Net();
		events.put(cmd, net);
		return net;
	}

	/** A long connection socket of its own, to the given loopback port. */
	private LongConnectionSocket socket(int port) {
		LongConnectionSocket socket = new LongConnectionSocket();
		socket.setIp("127.0.0.1");
		socket.setPort(port);
		// Records strings such as "ListenOk" or "OK 3520"; a callback without a command adds no
		// cmd1.
		socket.setCallBack((command, result) -> results.add(result + (command == null ? "" : " " + command.getCmd1())));
		return socket;
	}

	private Result createLongConnection() throws Exception {
		Net created = expect(CmdType.User_CreateLongConnection);
		api.User_CreateLongConnection(longConnection);
		// open is set only on OK, so @After never closes a connection that was not made.
		open = created.await() == Result.OK;
		return created.result;
	}

	private Result closeLongConnection() throws Exception {
		Net closed = expect(CmdType.User_CloseLongConnection);
		api.User_CloseLongConnection(longConnection);
		// Cleared before waiting, so @After does not send a failed close again.
		open = false;
		return closed.await();
	}

	@Test
	public void createThenClose() throws Exception {
		assertEquals(Result.OK, createLongConnection());
		assertEquals(Result.OK, closeLongConnection());
	}

	@Test
	public void kSongIsPushedToLongConnection() throws Exception {
		assertEquals(Result.OK, createLongConnection());
		Net push = expect(CmdType.UserAction_KSongCallBack);
		Net sent = new Net();
		// The song name holds &, < and >, which must pass through the XML of the request and the
		// push unchanged.
		api.UserAction_KSong(1, "91301", "月光 & <小路>", sent);
		assertEquals(Result.OK, sent.await());
		assertEquals(Result.OK, push.await());
		KSongAction action = (KSongAction) push.value;
		// The action type of the push is the first argument, 1.
		assertEquals(1, action.getActionType());
		assertEquals("91301", action.getSongId());
		assertEquals("月光 & <小路>", action.getSongName());
	}

	@Test
	public void actionIsPushedToLongConnection() throws Exception {
		assertEquals(Result.OK, createLongConnection());
		Net push = expect(CmdType.UserAction_SendActionCallBack);
		Net sent = new Net();
		api.UserAction_SendAction(3, sent);
		assertEquals(Result.OK, sent.await());
		assertEquals(Result.OK, push.await());
		// The push carries the action type itself as its value.
		assertEquals(3, push.value);
	}

	@Test
	public void actionTypeOutOfRangeIsServerError() throws Exception {
		assertEquals(Result.OK, createLongConnection());
		Net sent = new Net();
		// 0 and 3 are accepted in other tests; 10 is refused by the server with ServerError.
		api.UserAction_SendAction(10, sent);
		assertEquals(Result.ServerError, sent.await());
	}

	@Test
	public void actionWithoutLongConnectionIsOffLine() throws Exception {
		// LC-2 has created no long connection, so the server answers OffLine.
		Net.login("LC-2", 11);
		Net sent = new Net();
		api.UserAction_SendAction(0, sent);
		assertEquals(Result.OffLine, sent.await());
	}

	@Test
	public void unknownSessionIsRefused() throws Exception {
		// The server does not know this session: the k-song answers NotLogin and a create answers
		// ServerError, yet a close still answers OK.
		OnLineUserInfo.SESSION = "no-such-session";
		Net sent = new Net();
		api.UserAction_KSong(0, "91301", "月光小路", sent);
		assertEquals(Result.NotLogin, sent.await());
		assertEquals(Result.ServerError, createLongConnection());
		assertEquals(Result.OK, closeLongConnection());
	}

	@Test
	public void withoutSessionClientAnswersNotLogin() throws Exception {
		// With an empty session the client answers NotLogin itself, for both a send and a create.
		OnLineUserInfo.SESSION = "";
		Net sent = new Net();
		api.UserAction_SendAction(0, sent);
		assertEquals(Result.NotLogin, sent.await());
		assertEquals(Result.NotLogin, createLongConnection());
	}

	@Test
	public void firstMadeWithoutServerListIsConfigInfoIsWrong() throws Exception {
		// Clearing the static connection makes the next create build it anew, and with no server
		// list that build answers ConfigInfoIsWrong.
		Field made = LongConnection.class.getDeclaredField("longConnection");
		made.setAccessible(true);
		made.set(null, null);
		ServerInfoSetting.setServerList(null);
		assertEquals(Result.ConfigInfoIsWrong, createLongConnection());
	}

	@Test
	public void kickOutThenCloseIsNoListenError() throws Exception {
		// The first listen connects (ListenOk), reads command 3520 (OK 3520) and then ends without
		// reporting ListenError. The second listen, to a server that sends nothing, connects and
		// then reports ListenError.
		LongConnectionSocket socket = socket(Net.serve(0, Net.frame(3520, 0)).getLocalPort());
		socket.listen();
		socket.setPort(Net.serve(0, new byte[0]).getLocalPort());
		socket.listen();
		assertEquals(Arrays.asList("ListenOk", "OK 3520", "ListenOk", "ListenError"), results);
	}

	@Test
	public void headerSplitAcrossReadsIsJoined() throws Exception {
		// The frame of command 1018 is served in small pieces so that its header spans several
		// reads. It still arrives as one command, and the end of the stream then gives
		// ListenError.
		socket(Net.serve(0, Net.frame(1018, 2), 4).getLocalPort()).listen();
		assertEquals(Arrays.asList("ListenOk", "OK 1018", "ListenError"), results);
	}

	@Test
	public void listenAgainKeepsTheOpenSocket() throws Exception {
		LongConnectionSocket socket = socket(Net.serve(0, new byte[0]).getLocalPort());
		new Thread(socket::listen).start();
		// Waits until the first listen has reported ListenOk.
		while (results.isEmpty())
			Thread.sleep(10);
		// A second listen on the connected socket is expected to keep that connection and report
		// ListenOk again.
		socket.listen();
		assertEquals(Arrays.asList("ListenOk", "ListenOk"), results.subList(0, 2));
	}

	@Test
	public void sendAfterCloseIsConnectionClosed() {
		LongConnectionSocket socket = socket(0);
		socket.close(false);
		// A send after close reports SendConnectionClosed with no command.
		socket.send(new Command());
		assertEquals(Arrays.asList("SendConnectionClosed"), results);
	}
}

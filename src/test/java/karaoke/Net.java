package karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.api.IsNetWork;
import com.cynorex.net.common.ThreadHelper;
import com.cynorex.net.socket.Command;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a callback to wait on, the net library started against the stand-in server, and
 * one-connection servers that send given frames.
 */
public class Net implements CallBackHandler {
	public Object value;
	public ObjectType type;
	public Result result;
	public CmdType cmd;
	private volatile int calls;
	private final CountDownLatch done = new CountDownLatch(1);

	@Override
	public void call(Object value, ObjectType type, Result result, CmdType cmd) {
		// Every callback is counted, including those after the first, whose values are not kept.
		calls++;
		// Only the first callback's values are kept, so await always reports the first result.
		if (done.getCount() == 0)
			return;
		this.value = value;
		this.type = type;
		this.result = result;
		this.cmd = cmd;
		done.countDown();
	}

	/** Waits for the first callback and returns its result. */
	public Result await() throws InterruptedException {
		// Fails the test when no callback comes within 30 s.
		assertTrue("no callback", done.await(30, TimeUnit.SECONDS));
		return result;
	}

	/** How many callbacks came, counted once the library's threads are idle. */
	public int calls() throws InterruptedException {
		// Waits first so that callbacks still running or queued in the pool are counted.
		idle();
		return calls;
	}

	/** Waits until the pool has run nothing and queued nothing for 100 ms (5 s at most). */
	private static void idle() throws InterruptedException {
		ThreadPoolExecutor pool = ThreadHelper.getThreadPool();
		// Four quiet checks 25 ms apart make the 100 ms. The 200 checks cap the wait near 200 × 25
		// ms = 5 s, plus the time the checks take.
		for (int i = 0, quiet = 0; i < 200 && quiet < 4; i++) {
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(25);
		}
	}

	/** Starts the stand-in server and loads the app's network config (server list from KRS). */
	public static KaraokeServer init() throws Exception {
		KaraokeServer server = KaraokeServer.start();
		Net net = new Net();
		IsNetWork.getInstance().System_InitNetConfig(RuntimeEnvironment.getApplication(), net);
		assertEquals(Result.OK, net.await());
		// The application's own init runs beside this one and resets the server list while it runs.
		idle();
		return server;
	}

	/** A frame as the servers send it: version 0, cmd1, cmd2 0 and a body of the bytes 1 to length. */
	public static byte[] frame(int cmd1, int length) {
		byte[] body = new byte[length];
		// Body byte i is i + 1, so a length of 3 gives 1, 2, 3. The byte cast wraps, so the 256th
		// byte is 0.
		for (int i = 0; i < length; i++)
			body[i] = (byte) (i + 1);
		return new Command((byte) 0, (short) cmd1, (short) 0, body).toBytes();
	}

	/**
	 * A server for one connection on a free loopback port: it reads a request of the given length,
	 * sends data in pieces cut at the given offsets, each after a pause, and closes.
	 */
	public static ServerSocket serve(int request, byte[] data, int... cuts) throws IOException {
		// Port 0 picks a free port. A backlog of 1 suits the single client.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			try (ServerSocket s = server; Socket client = s.accept()) {
				// Reads the whole request before answering; the thread blocks until that many
				// bytes arrive.
				new DataInputStream(client.getInputStream()).readFully(new byte[request]);
				OutputStream out = client.getOutputStream();
				// i runs to cuts.length so the last piece ends at data.length. For example, cuts
				// 4, 9 on 12 bytes send 0-4, 4-9 and 9-12. Cuts must ascend within data.
				for (int i = 0, from = 0; i <= cuts.length; i++) {
					int to = i < cuts.length ? cuts[i] : data.length;
					Thread.sleep(200);
					out.write(data, from, to - from);
					out.flush();
					from = to;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so a server that is never connected to does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	/** Signs the machine in (activation, then login), which gives the library its session. */
	public static void login(String machineNo, int devType) throws Exception {
		Net net = new Net();
		IsNetWork.getInstance().User_Login(machineNo, devType, "192.0.2.10", net);
		assertEquals(Result.OK, net.await());
	}
}

package karaoke;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the karaoke servers (KRS, KDS, KIS, KNS, DBO), which can't be had here: one
 * loopback listener speaks the client's frames (9-byte little-endian header, then the body) and
 * hands each request to the service that registered its cmd1; an HTTP side on a second port serves
 * files. Settings (system properties): karaoke.port (19100, as the app's NetWork_Config.xml
 * names), karaoke.httpPort (19101) and karaoke.data (stubs/data).
 */
public class KaraokeServer {

	/** Answers one request; the reply's status goes out as cmd2. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static KaraokeServer running;

	public final int port = Integer.getInteger("karaoke.port", 19100);
	public final int httpPort = Integer.getInteger("karaoke.httpPort", 19101);
	public final File data = new File(System.getProperty("karaoke.data", "stubs/data"));
	/** session → user id, filled by sign-in, read by whatever needs a user. */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
	private final ServerSocket listener;
	private final HttpServer http;

	private KaraokeServer() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		listener = new ServerSocket(port, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		// Each service registers the commands it answers.
		new SystemService(this);
		new SongService(this);
		new UserService(this);
		new ToneService(this);
		new HistoryService(this);
		new FavoritesService(this);
		new BoxService(this);
		new InfoService(this);
		new UpdateService(this);
		new LongConnectionService(this);
		new MenuService(this);
	}

	/** Starts the server once per process and returns it. */
	public static synchronized KaraokeServer start() throws IOException {
		if (running == null) {
			running = new KaraokeServer();
			running.http.start();
			Thread accept = new Thread(running::accept, "karaoke-accept");
			accept.setDaemon(true);
			accept.start();
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		KaraokeServer server = start();
		System.out.println("karaoke stand-in on " + server.address() + ":" + server.port + ", http " + server.httpPort);
		Thread.currentThread().join();
	}

	public String address() {
		return listener.getInetAddress().getHostAddress();
	}

	public void on(int cmd1, Handler handler) {
		handlers.put(cmd1, handler);
	}

	public void http(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	private void accept() {
		while (true) {
			try {
				final Socket socket = listener.accept();
				Thread t = new Thread(() -> serve(new Connection(socket)), "karaoke-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Answers frame after frame until the client closes the connection. */
	private void serve(Connection connection) {
		try {
			DataInputStream in = new DataInputStream(connection.socket.getInputStream());
			while (true) {
				byte[] head = new byte[9];
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				h.get();
				short cmd1 = h.getShort();
				short cmd2 = h.getShort();
				byte[] body = new byte[h.getInt()];
				in.readFully(body);
				Handler handler = handlers.get((int) cmd1);
				Reply reply;
				try {
					reply = handler == null ? Reply.status(-500) : handler.handle(new Request(cmd1, cmd2, body, connection));
				} catch (Exception e) {
					e.printStackTrace();
					reply = Reply.status(-500);
				}
				if (reply != null)
					connection.send(cmd1, reply.status, reply.body);
			}
		} catch (IOException e) {
			connection.close();
		}
	}

	/** One client connection; send writes a whole frame at once, as the client reads it. */
	public static class Connection {
		final Socket socket;

		Connection(Socket socket) {
			this.socket = socket;
		}

		public synchronized void send(int cmd1, int cmd2, byte[] body) throws IOException {
			int length = body == null ? 0 : body.length;
			ByteBuffer frame = ByteBuffer.allocate(9 + length).order(ByteOrder.LITTLE_ENDIAN);
			frame.put((byte) 0).putShort((short) cmd1).putShort((short) cmd2).putInt(length);
			if (body != null)
				frame.put(body);
			OutputStream out = socket.getOutputStream();
			out.write(frame.array());
			out.flush();
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Answers an HTTP request with the body, or 404 when it is null. */
	public static void respond(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	public static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(data);
		out.close();
		return bytes.toByteArray();
	}
}

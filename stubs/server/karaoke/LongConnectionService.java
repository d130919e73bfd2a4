package karaoke;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Long connection and user actions stand-in (KNS): cmd1 3 keeps the caller's connection as the long
 * connection of the session's user and answers heartbeat type 1, so the client sends 1018 every
 * 30 s and each is answered (well within its 60 s read timeout). 3529 (gzip body) relays the action
 * to the long connection of the sender's user: inner CMD1 3530/3531 as a push of that cmd1 with the
 * gzip SONGID, SONGNAME item, 3532..3541 as a push with no body.
 */
public class LongConnectionService {
	/** user id → the user's long connection. */
	private final Map<String, KaraokeServer.Connection> kept = new ConcurrentHashMap<String, KaraokeServer.Connection>();

	LongConnectionService(final KaraokeServer server) {
		server.on(3, request -> {
			String userId = server.sessions.get(request.field("SESSIONID"));
			if (userId == null)
				return Reply.status(-3501);
			kept.put(userId, request.connection);
			return Reply.gzip("<ROOT><HBT>1</HBT></ROOT>");
		});
		server.on(1018, request -> Reply.status(0));
		server.on(3529, request -> {
			Request action = new Request(3529, 0, new GZIPInputStream(new ByteArrayInputStream(request.body)).readAllBytes(), null);
			String userId = server.sessions.get(action.field("SESSIONID"));
			if (userId == null)
				return Reply.status(-107);
			KaraokeServer.Connection to = kept.get(userId);
			int cmd1 = action.intField("CMD1", 0);
			byte[] push = null;
			if (cmd1 == 3530 || cmd1 == 3531)
				push = KaraokeServer.gzip(new Xml("ROOT").item("ITEM", "SONGID", action.field("SONGID"), "SONGNAME",
						action.field("SONGNAME")).toString().getBytes(StandardCharsets.UTF_8));
			else if (cmd1 < 3532 || cmd1 > 3541)
				return Reply.status(-500);
			if (to == null)
				return Reply.status(-162);
			try {
				to.send(cmd1, 0, push);
			} catch (IOException e) {
				kept.remove(userId, to);
				return Reply.status(-162);
			}
			return Reply.status(0);
		});
	}
}

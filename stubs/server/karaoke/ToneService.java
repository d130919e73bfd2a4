package karaoke;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singer tones (KIS 2586 add or edit, 2587 delete, 2588 list), kept in memory per signed-in user
 * id, one record per singer id.
 */
public class ToneService {
	private final Map<String, Map<String, Object[]>> tones = new ConcurrentHashMap<String, Map<String, Object[]>>();

	ToneService(final KaraokeServer server) {
		server.on(2586, request -> {
			Map<String, Object[]> mine = tones(server, request);
			if (mine == null)
				return Reply.status(-107);
			mine.put(request.field("SINGNERID"), Data.fields(request, "SINGNERID", "TOPNOTE", "HIGHKEY", "DDTYPE",
					"SEX", "ISMUSICTRAINING", "AUTOKEYTIP", "TOUXIANG", "RESULT", "HKFREQZ", "HASDD"));
			return Reply.status(0);
		});
		server.on(2587, request -> {
			Map<String, Object[]> mine = tones(server, request);
			if (mine == null)
				return Reply.status(-107);
			return Reply.status(mine.remove(request.field("SINGNERID")) == null ? -112 : 0);
		});
		server.on(2588, request -> {
			Map<String, Object[]> mine = tones(server, request);
			if (mine == null)
				return Reply.status(-107);
			if (mine.isEmpty())
				return Reply.status(-119);
			return Reply.gzip(Data.items(mine.values()).toString());
		});
	}

	/** The tones of the request's USERID, or null when no session belongs to that user. */
	private Map<String, Object[]> tones(KaraokeServer server, Request request) throws Exception {
		String userId = request.field("USERID");
		if (!server.sessions.containsValue(userId))
			return null;
		return tones.computeIfAbsent(userId, u -> new ConcurrentHashMap<String, Object[]>());
	}
}

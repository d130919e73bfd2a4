package karaoke;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sing history (KIS 2505 add, 2507 list), kept in memory per session, newest first; the list
 * pages and keeps the songs whose spell starts with PINYIN. An unknown session gets -107.
 */
public class HistoryService {
	private final Map<String, List<Object[]>> history = new ConcurrentHashMap<String, List<Object[]>>();
	private final AtomicInteger ids = new AtomicInteger();

	HistoryService(final KaraokeServer server) {
		server.on(2505, request -> {
			List<Object[]> songs = Data.ofSession(server, request, history);
			if (songs == null)
				return Reply.status(-107);
			Object[] song = Data.fields(request, "ID", "SONGID", "SONGNAME", "SONGPY", "LANGUAGECODE", "SONGTYPE",
					"SINGERNAME", "SINGERNO", "ACCOMPANIMENTTYPE=ATYPE");
			song[1] = ids.incrementAndGet();
			songs.add(0, song);
			return Reply.status(0);
		});
		server.on(2507, request -> {
			List<Object[]> songs = Data.ofSession(server, request, history);
			if (songs == null)
				return Reply.status(-107);
			String spell = request.field("PINYIN").toUpperCase();
			List<Object[]> found = new ArrayList<Object[]>();
			for (Object[] song : songs)
				if (Data.get(song, "SONGPY").toUpperCase().startsWith(spell))
					found.add(song);
			if (found.isEmpty())
				return Reply.status(-2206);
			Page<Object[]> page = new Page<Object[]>(found, request.intField("PAGECOUNT", 10), request.intField("CURRPAGE", 1));
			return Reply.page(page, Data.items(page.items).toString());
		});
	}

}

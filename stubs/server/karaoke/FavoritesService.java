package karaoke;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Favorites (KIS 2600 folders, 2602 add song, 2603 songs, 2604 delete song, 2617 delete a
 * folder's songs), kept in memory per session. Every session has the one folder named in
 * kis.properties (id 1); the song list pages and keeps the folder's songs whose spell starts
 * with SPELL. An unknown session gets -107.
 */
public class FavoritesService {
	private final Map<String, List<Object[]>> favorites = new ConcurrentHashMap<String, List<Object[]>>();
	private final AtomicInteger ids = new AtomicInteger();

	FavoritesService(final KaraokeServer server) {
		server.on(2600, request -> {
			if (Data.ofSession(server, request, favorites) == null)
				return Reply.status(-107);
			List<Object[]> folders = Collections.singletonList(
					new Object[] { "ID", 1, "TITLE", Data.properties(server).getProperty("favorites.folder") });
			Page<Object[]> page = new Page<Object[]>(folders, request.intField("PAGECOUNT", 10), request.intField("CURRPAGE", 1));
			return Reply.page(page, Data.items(page.items).toString());
		});
		server.on(2602, request -> {
			List<Object[]> songs = Data.ofSession(server, request, favorites);
			if (songs == null)
				return Reply.status(-107);
			Object[] song = Data.fields(request, "ID", "FAVORITESID", "SONGID", "NAME", "SPELL", "LANGUAGE=LANG",
					"TYPE=SONGTYPE", "SINID", "SINNAME", "ATYPE");
			song[1] = ids.incrementAndGet();
			songs.add(song);
			return Reply.status(0);
		});
		server.on(2603, request -> {
			List<Object[]> songs = Data.ofSession(server, request, favorites);
			if (songs == null)
				return Reply.status(-107);
			String spell = request.field("SPELL").toUpperCase();
			List<Object[]> found = new ArrayList<Object[]>();
			for (Object[] song : songs)
				if (Data.get(song, "FAVORITESID").equals(request.field("FAVORITESID"))
						&& Data.get(song, "SPELL").toUpperCase().startsWith(spell))
					found.add(song);
			if (found.isEmpty())
				return Reply.status(-2206);
			Page<Object[]> page = new Page<Object[]>(found, request.intField("PAGECOUNT", 10), request.intField("CURRPAGE", 1));
			return Reply.page(page, Data.items(page.items).toString());
		});
		server.on(2604, request -> {
			List<Object[]> songs = Data.ofSession(server, request, favorites);
			if (songs == null)
				return Reply.status(-107);
			String id = request.field("ID");
			return Reply.status(songs.removeIf(song -> Data.get(song, "ID").equals(id)) ? 0 : -400);
		});
		server.on(2617, request -> {
			List<Object[]> songs = Data.ofSession(server, request, favorites);
			if (songs == null)
				return Reply.status(-107);
			String folder = request.field("FAVORITESID");
			songs.removeIf(song -> Data.get(song, "FAVORITESID").equals(folder));
			return Reply.status(0);
		});
	}

}

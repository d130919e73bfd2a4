package karaoke;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * KIS notices, news, weather and urls, from stubs/data: boot notice (6603) and marquee (6605) from
 * kis.properties, news by type (6610, paged) from news.tsv, weather by city (6614) from
 * weather.tsv, url by ADDID (6613) and DPDG url by language (6615) from kis.properties. Nothing
 * found gives -119.
 */
public class InfoService {

	InfoService(final KaraokeServer server) {
		server.on(6603, request -> Reply.ok(new Xml("ROOT").leaf("ANNOUNCE",
				Data.properties(server).getProperty("notice.boot")).toString()));
		server.on(6605, request -> BoxService.kodi(BoxService.failure(request), "CONTENT",
				Data.properties(server).getProperty("notice.marquee")));
		server.on(6610, request -> {
			List<Object[]> news = Data.rows(server, "news.tsv", "MSGTYPE", request.field("MSGTYPE"));
			if (news.isEmpty())
				return Reply.status(-119);
			Page<Object[]> page = new Page<Object[]>(news, request.intField("PAGESIZE", 10), request.intField("CURRPAGE", 1));
			return Reply.page(page.totalPages, page.current, page.total,
					Data.items(page.items).toString().getBytes(StandardCharsets.UTF_8));
		});
		server.on(6614, request -> {
			List<Object[]> days = Data.rows(server, "weather.tsv", "CITY", request.field("CITYNAME"));
			return days.isEmpty() ? Reply.status(-119) : Reply.ok(Data.items(days).toString());
		});
		server.on(6613, request -> url(Data.properties(server).getProperty("url." + request.field("ADDID"))));
		server.on(6615, request -> url(Data.properties(server).getProperty("dpdg." + request.field("LANID"))));
	}

	private static Reply url(String url) {
		return url == null ? Reply.status(-119) : Reply.ok(new Xml("ROOT").leaf("ADDURL", url).toString());
	}
}

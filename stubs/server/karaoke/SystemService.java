package karaoke;

/**
 * Start-up: KRS lists the servers, every name at this listener's own address.
 */
public class SystemService {

	SystemService(final KaraokeServer server) {
		server.on(2009, request -> {
			Xml list = new Xml("ROOT");
			for (String name : new String[] { "KIS", "KNS", "KDS", "KRS", "DBO" })
				list.item("ITEM", "NAME", name, "IP", server.address(), "PORT", server.port);
			return Reply.gzip(list.toString());
		});
	}
}

package karaoke;

import java.io.File;

/**
 * Start-up: KRS lists the servers, every name at this listener's own address; and KRS pause info,
 * the notices of stubs/data/pause.tsv for the device type asked (-119 when there are none).
 */
public class SystemService {

	SystemService(final KaraokeServer server) {
		server.on(2009, request -> {
			Xml list = new Xml("ROOT");
			for (String name : new String[] { "KIS", "KNS", "KDS", "KRS", "DBO" })
				list.item("ITEM", "NAME", name, "IP", server.address(), "PORT", server.port);
			return Reply.gzip(list.toString());
		});
		server.on(2011, request -> {
			Xml list = new Xml("ROOT");
			boolean found = false;
			for (String[] row : Catalogue.rows(new File(server.data, "pause.tsv"), null))
				if (row[0].equals(request.field("DEVTYPE"))) {
					found = true;
					list.item("ITEM", "STARTTIME", row[1], "ENDTIME", row[2], "TITLE", row[3], "CONTENT", row[4], "PUBLISHTIME", row[5]);
				}
			return found ? Reply.gzip(list.toString()) : Reply.status(-119);
		});
	}
}

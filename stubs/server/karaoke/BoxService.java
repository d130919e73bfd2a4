package karaoke;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The box (KODI) requests of KIS: boot (6601), package info (6606), shutdown (6607), testing
 * (6612), and the records of k-songs (6604), cut songs (6602) and user behaviour (6608), which the
 * server keeps in records. Plain XML answers; a machine number and user id (EXTERNALID) that are
 * not a pair of UserService's accounts get STATUS FAIL. The package is always expired: its expiry
 * date is the server's own date, in DateTime.convertToDate's format.
 */
public class BoxService {
	/** The recorded requests: cmd1, then the request's XML. */
	final List<String> records = new CopyOnWriteArrayList<String>();

	BoxService(final KaraokeServer server) {
		server.on(6601, request -> {
			if (request.field("MACHINENO").isEmpty())
				return kodi("no machine number");
			return kodi(null, "USERID", UserService.account(request.field("MACHINENO"))[0], "SYSTEMDATETIME", now(),
					"ISTHREEG", "SUCCESS", "ISADSL", "SUCCESS",
					"CUSTOMERSERVICES", Data.properties(server).getProperty("box.customerServices"));
		});
		server.on(6606, request -> {
			String now = now();
			return kodi(failure(request), "SYSTEMDATETIME", now,
					"USERINFORMATION", request.field("EXTERNALID") + "," + request.field("MACHINENO") + "," + now);
		});
		server.on(6607, request -> kodi(failure(request)));
		for (int cmd1 : new int[] { 6612, 6604, 6602, 6608 })
			server.on(cmd1, request -> {
				String failure = failure(request);
				if (failure == null)
					records.add(request.cmd1 + " " + request.text());
				return kodi(failure);
			});
	}

	/** Why the request's machine and user are refused, or null. */
	static String failure(Request request) throws Exception {
		String[] user = UserService.accounts.get(request.field("MACHINENO"));
		return user != null && user[0].equals(request.field("EXTERNALID")) ? null : "unknown machine or user";
	}

	/** One ITEM: STATUS SUCCESS, or FAIL with the failure in STATUSMSG; then the leaves. */
	static Reply kodi(String failure, Object... leaves) {
		Object[] item = Arrays.copyOf(new Object[] { "STATUS", failure == null ? "SUCCESS" : "FAIL", "STATUSMSG",
				failure == null ? "" : failure }, 4 + leaves.length);
		System.arraycopy(leaves, 0, item, 4, leaves.length);
		return Reply.ok(new Xml("ROOT").item("ITEM", item).toString());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

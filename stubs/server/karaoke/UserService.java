package karaoke;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sign-in stand-in (KIS), not a rebuilt sign-in service: activation of a machine number (2595)
 * makes an account (user id, password) kept in memory; login (1001) checks them and gives a
 * session; the cloud user (2618), the KODI user id (6609) and the KOIC login (2625) are looked up
 * from the machine's accounts. Sessions go into server.sessions.
 */
public class UserService {
	/** machine number (or "cloud:" + machine number) → user id, password. */
	static final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	private static final AtomicInteger ids = new AtomicInteger(10000);

	/** The account of a machine, made on first use. */
	static String[] account(String machineNo) {
		return accounts.computeIfAbsent(machineNo,
				m -> new String[] { String.valueOf(ids.incrementAndGet()), UUID.randomUUID().toString().substring(0, 8) });
	}

	UserService(final KaraokeServer server) {
		server.on(2595, request -> {
			String machineNo = request.field("MACHINENO");
			int devType = request.intField("DEVTYPE", -1);
			if (machineNo.isEmpty())
				return Reply.status(-141);
			if (devType < 10 || devType > 14)
				return Reply.status(-150);
			String[] user = account(machineNo);
			return Reply.gzip(new Xml("ROOT").item("ITEM", "USERID", user[0], "PASSWORD", user[1]).toString());
		});
		server.on(1001, request -> {
			String userId = request.field("USERID");
			for (String[] user : accounts.values())
				if (user[0].equals(userId))
					return user[1].equals(request.field("PASSWORD")) ? session(server, userId) : Reply.status(-2204);
			return Reply.status(-2205);
		});
		server.on(2618, request -> {
			if (!accounts.containsKey(request.field("MACHINENO")))
				return Reply.status(-2205);
			String cloudId = account("cloud:" + request.field("MACHINENO"))[0];
			return session(server, cloudId);
		});
		server.on(6609, request -> {
			String[] user = accounts.get(request.field("SN"));
			return user == null ? Reply.status(-119) : Reply.ok(new Xml("ROOT").item("ITEM", "USERID", user[0]).toString());
		});
		server.on(2625, request -> {
			String members = Data.properties(server).getProperty("koic." + request.field("PARTNER"), "");
			if (request.field("MEMBERS").isEmpty() || !("," + members + ",").contains("," + request.field("MEMBERS") + ","))
				return Reply.status(-144);
			String userId = account(request.field("MACHINENO"))[0];
			String cloudId = account("cloud:" + request.field("MACHINENO"))[0];
			return Reply.gzip(new Xml("ROOT").item("ITEM", "USERID", userId, "SESSION", open(server, userId),
					"KGUID", cloudId, "KGSESSSION", open(server, cloudId)).toString());
		});
	}

	/** A new session for the user: USERID and SESSION. */
	private static Reply session(KaraokeServer server, String userId) throws Exception {
		return Reply.gzip(new Xml("ROOT").item("ITEM", "USERID", userId, "SESSION", open(server, userId)).toString());
	}

	/** Opens a new session of the user. */
	private static String open(KaraokeServer server, String userId) {
		String session = UUID.randomUUID().toString();
		server.sessions.put(session, userId);
		return session;
	}
}

// Stand-in for the groups web service (https://w3.example/tools/groups/protect/groups.wss): an HTTPS
// server (the JDK's HttpsServer, certificate from stubs/stubs.p12) that applies each posted task to the
// stand-in directory (see Directory) and replies with a code as the first byte of the body, always HTTP 200:
// 0 done, 1 bad credentials, 2 unknown task/group/uid/subgroup or missing parameter, 3 LDAP failure,
// 5+text unexpected error, 6 caller is neither owner nor admin. A refused request changes nothing.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

public class GroupsService {
	public static final String PATH = "/tools/groups/protect/groups.wss";
	static final String SB = "ou=bluepages,o=ibm.com";
	static final String ML = "ou=memberlist,ou=ibmgroups,o=ibm.com";
	static final String MD = "ou=metadata,ou=ibmgroups,o=ibm.com";
	static final String[] FILTER_FIELDS = { "callupname", "employeetype", "notesemail", "mail", "isManager",
		"employeeserialnumber", "workloc", "employeecountrycode", "directoryalias", "dept", "div" };
	static final Set<String> TASKS = Set.of("Members", "DelMem", "Administrators", "DelAdm", "GoCO", "GoNew",
		"GoDel", "GoCc", "GoCf");

	private static HttpsServer server;
	private static InMemoryDirectoryServer ds;

	/** A reply other than 0, decided before anything is written. */
	private static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Refusal(String code) {
			super(code, null, false, false);
			this.code = code;
		}
	}

	public static synchronized void start(int port) throws Exception {
		if (server != null)
			return;
		ds = Directory.start();
		HttpsServer s = HttpsServer.create(new InetSocketAddress(port), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(Directory.sslContext()));
		s.createContext(PATH, GroupsService::handle);
		s.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "groups-service");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				ex.sendResponseHeaders(200, -1); // the pre-flight GET: no body, no Location
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).strip();
			byte[] out = answer(ex.getRequestHeaders().getFirst("Authorization"), parse(body)).getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	static Map<String, List<String>> parse(String body) {
		Map<String, List<String>> p = new LinkedHashMap<>();
		for (String piece : body.split("&")) {
			int eq = piece.indexOf('=');
			if (eq < 0)
				continue;
			p.computeIfAbsent(decode(piece.substring(0, eq)), k -> new ArrayList<>()).add(decode(piece.substring(eq + 1)));
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) { // a raw value with a stray '%'
			return s;
		}
	}

	static synchronized String answer(String authorization, Map<String, List<String>> p) {
		try {
			String caller = authenticate(authorization);
			if (caller == null)
				return "1";
			apply(caller, p);
			return "0";
		} catch (Refusal r) {
			return r.code;
		} catch (LDAPException e) {
			return "3";
		} catch (RuntimeException e) {
			return "5" + e;
		}
	}

	/** The DN of the Basic-auth user if the password binds, else null. */
	private static String authenticate(String header) throws LDAPException {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String userPw;
		try {
			userPw = new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = userPw.indexOf(':');
		if (colon <= 0 || colon == userPw.length() - 1)
			return null;
		String user = userPw.substring(0, colon);
		SearchResultEntry person = findPerson("mail", user);
		if (person == null)
			person = findPerson("uid", user);
		if (person == null)
			return null;
		try (LDAPConnection c = ds.getConnection()) {
			try {
				c.bind(person.getDN(), userPw.substring(colon + 1));
			} catch (LDAPException e) {
				return null;
			}
		}
		return person.getDN();
	}

	private static SearchResultEntry findPerson(String attr, String value) throws LDAPException {
		List<SearchResultEntry> found = ds.search(SB, SearchScope.SUB, Filter.createEqualityFilter(attr, value))
			.getSearchEntries();
		return found.isEmpty() ? null : found.get(0);
	}

	private static void apply(String caller, Map<String, List<String>> p) throws Refusal, LDAPException {
		String task = first(p, "task");
		if (task == null || !TASKS.contains(task))
			throw new Refusal("2");
		if (task.equals("GoNew")) {
			goNew(caller, p);
			return;
		}
		String g = required(p, "gName");
		String md = groupDN(g, MD), ml = groupDN(g, ML);
		Entry meta = ds.getEntry(md);
		if (meta == null)
			throw new Refusal("2");
		if (!contains(meta.getAttributeValues("owner"), caller) && !contains(meta.getAttributeValues("admin"), caller))
			throw new Refusal("6");
		List<String> users = personDNs(p.get("mebox"));
		switch (task) {
		case "Members", "DelMem" -> {
			boolean add = task.equals("Members");
			List<String> subs = new ArrayList<>();
			for (String sub : p.getOrDefault("mgbox", List.of())) {
				if (sub.isEmpty() || add && (ds.getEntry(groupDN(sub, ML)) == null || ds.getEntry(groupDN(sub, MD)) == null))
					throw new Refusal("2");
				subs.add(groupDN(sub, ML));
			}
			Entry list = ds.getEntry(ml);
			if (list == null || users.isEmpty() && subs.isEmpty())
				throw new Refusal("2");
			List<String> members = change(list.getAttributeValues("uniquemember"), users, add);
			ds.modify(ml, replace("uniquemember", members),
				replace("uniquegroup", change(list.getAttributeValues("uniquegroup"), subs, add)));
			ds.modify(md, replace("membercount", List.of(String.valueOf(members.size()))));
		}
		case "Administrators", "DelAdm" -> {
			if (users.isEmpty())
				throw new Refusal("2");
			ds.modify(md, replace("admin", change(meta.getAttributeValues("admin"), users, task.equals("Administrators"))));
		}
		case "GoCO" -> {
			if (users.isEmpty())
				throw new Refusal("2");
			ds.modify(md, replace("owner", users.subList(0, 1)));
		}
		case "GoDel" -> {
			dropReferences(ml, null);
			if (ds.getEntry(ml) != null)
				ds.delete(ml);
			ds.delete(md);
		}
		case "GoCc" -> goCc(p, g, md, ml);
		case "GoCf" -> goCf(p, md, ml);
		}
	}

	private static void goNew(String caller, Map<String, List<String>> p) throws Refusal, LDAPException {
		String g = required(p, "selectOn");
		String md = groupDN(g, MD), ml = groupDN(g, ML);
		if (ds.getEntry(md) != null || ds.getEntry(ml) != null)
			throw new Refusal("2");
		Entry meta = new Entry(md, new Attribute("objectClass", "top", "extensibleObject"), new Attribute("cn", g),
			new Attribute("owner", caller), new Attribute("membercount", "0"));
		String desc = first(p, "gDesc");
		if (desc != null && !desc.isEmpty())
			meta.addAttribute("description", desc);
		ds.add(new Entry(ml, new Attribute("objectClass", "top", "groupOfUniqueNames"), new Attribute("cn", g)));
		ds.add(meta);
	}

	private static void goCc(Map<String, List<String>> p, String g, String md, String ml) throws Refusal, LDAPException {
		String to = first(p, "selectOn"), desc = first(p, "gDesc");
		boolean rename = to != null && !to.isEmpty() && !to.equals(g);
		String newMd = rename ? groupDN(to, MD) : md, newMl = rename ? groupDN(to, ML) : ml;
		if (rename && (ds.getEntry(newMd) != null || ds.getEntry(newMl) != null))
			throw new Refusal("2");
		if (rename) {
			String rdn = new RDN("cn", to).toString();
			ds.modifyDN(md, rdn, true);
			if (ds.getEntry(ml) != null)
				ds.modifyDN(ml, rdn, true);
			dropReferences(ml, newMl);
		}
		if (desc != null && !desc.isEmpty())
			ds.modify(newMd, new Modification(ModificationType.REPLACE, "description", desc));
	}

	private static void goCf(Map<String, List<String>> p, String md, String ml) throws Refusal, LDAPException {
		Filter filter;
		String save = first(p, "Save");
		if ("Build".equals(save)) {
			List<Filter> parts = new ArrayList<>();
			for (String field : FILTER_FIELDS) {
				String v = first(p, field);
				if (v != null && !v.isEmpty())
					parts.add(Filter.createEqualityFilter(field, v));
			}
			if (parts.isEmpty())
				throw new Refusal("2");
			filter = Filter.createANDFilter(parts);
		} else if ("ldapfilter".equals(save)) {
			try {
				filter = Filter.create(required(p, "ldapfilter"));
			} catch (LDAPException e) {
				throw new Refusal("2");
			}
		} else
			throw new Refusal("2");
		if (ds.getEntry(ml) == null)
			throw new Refusal("2");
		List<String> members = new ArrayList<>(); // people only: the code reads member DNs as uid=...,c=...
		for (SearchResultEntry e : ds.search(SB, SearchScope.SUB,
			Filter.createANDFilter(filter, Filter.createPresenceFilter("uid")), "1.1").getSearchEntries())
			members.add(e.getDN());
		ds.modify(ml, replace("uniquemember", members));
		ds.modify(md, replace("membercount", List.of(String.valueOf(members.size()))));
	}

	/** Removes uniquegroup=old from every memberlist entry, putting newValue in its place if not null. */
	private static void dropReferences(String old, String newValue) throws LDAPException {
		for (SearchResultEntry e : ds.search(ML, SearchScope.SUB, Filter.createPresenceFilter("uniquegroup"), "uniquegroup")
			.getSearchEntries()) {
			String[] values = e.getAttributeValues("uniquegroup");
			if (!contains(values, old))
				continue;
			List<String> kept = change(values, List.of(old), false);
			if (newValue != null)
				kept = change(kept.toArray(new String[0]), List.of(newValue), true);
			ds.modify(e.getDN(), replace("uniquegroup", kept));
		}
	}

	/** The DNs of the people with these uids, exactly as stored; Refusal 2 for an unknown uid. */
	private static List<String> personDNs(List<String> uids) throws Refusal, LDAPException {
		List<String> dns = new ArrayList<>();
		for (String uid : uids == null ? List.<String>of() : uids) {
			SearchResultEntry e = uid.isEmpty() ? null : findPerson("uid", uid);
			if (e == null)
				throw new Refusal("2");
			dns.add(e.getDN());
		}
		return dns;
	}

	/** current with the values added (if not there) or removed, DNs compared as DNs. */
	private static List<String> change(String[] current, List<String> values, boolean add) {
		List<String> result = new ArrayList<>(current == null ? List.of() : Arrays.asList(current));
		for (String v : values) {
			if (!add)
				result.removeIf(c -> sameDN(c, v));
			else if (!contains(result.toArray(new String[0]), v))
				result.add(v);
		}
		return result;
	}

	private static boolean contains(String[] values, String dn) {
		return values != null && Arrays.stream(values).anyMatch(v -> sameDN(v, dn));
	}

	private static boolean sameDN(String a, String b) {
		try {
			return new DN(a).equals(new DN(b));
		} catch (LDAPException e) {
			return a.equalsIgnoreCase(b);
		}
	}

	/** Replaces the attribute's values; no values removes it (harmless if absent). */
	private static Modification replace(String attr, List<String> values) {
		return new Modification(ModificationType.REPLACE, attr, values.toArray(new String[0]));
	}

	private static String groupDN(String group, String base) {
		return new RDN("cn", group) + "," + base;
	}

	private static String first(Map<String, List<String>> p, String name) {
		List<String> v = p.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private static String required(Map<String, List<String>> p, String name) throws Refusal {
		String v = first(p, name);
		if (v == null || v.isEmpty())
			throw new Refusal("2");
		return v;
	}
}

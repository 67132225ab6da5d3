/*
 * Exercises cwa2 against an in-memory directory that Directory.start launches once for the class,
 * with a freshly initialised cwa2 built by connect before each test. Tests cover connecting and
 * authenticating, membership checks with nesting depth, and listing members, admins, owners and
 * subgroups. They also cover group and person lookups, reconnecting by direct call and by timer
 * task, and the return codes for unknown people, wrong passwords, missing groups and a bad search
 * base. Unordered results are compared as HashSets, so directory return order does not matter.
 * Every client shares the one server, so dropConnections cuts all of them at once.
 */
package com.ibm.swat.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import stubs.Directory;

public class LookupTest {
	static final String ALICE = "uid=000001897,c=us,ou=bluepages,o=ibm.com";
	static final String BOB = "uid=000002897,c=us,ou=bluepages,o=ibm.com";
	static final String CAROL = "uid=000003897,c=us,ou=bluepages,o=ibm.com";
	static final String DAVE = "uid=000004897,c=us,ou=bluepages,o=ibm.com";
	static final String SUBTEAM_ML = "cn=subteam,ou=memberlist,ou=ibmgroups,o=ibm.com";

	static InMemoryDirectoryServer directory;
	/**
	 * Replaced before each test by connect, which calls the no-argument init.
	 */
	cwa2 cwa;

	@BeforeClass
	public static void startDirectory() throws Exception {
		directory = Directory.start();
	}

	@Before
	public void connect() {
		cwa = new cwa2();
		cwa.init();
	}

	/**
	 * Compares only the numeric codes, with the expected message as failure text, so distinct
	 * ReturnCode objects with equal codes pass.
	 */
	static void assertCode(ReturnCode expected, ReturnCode actual) {
		assertEquals(expected.getMessage(), expected.getCode(), actual.getCode());
	}

	static Vector groups(String... names) {
		return new Vector(Arrays.asList(names));
	}

	/**
	 * Turns results into sets so order and duplicates are ignored, as in set(list.toArray()).
	 */
	static HashSet set(Object... values) {
		return new HashSet(Arrays.asList(values));
	}

	@Test
	public void connectsToGivenServersOverSslAndPlainLdap() throws Exception {
		cwa2 ssl = new cwa2("ldaps://localhost", "ldaps://bluegroups.example", 3);
		assertCode(cwaapi.SUCCESS, ssl.init(true, 0, 5000));
		ssl.setConnTimeOut(5000);
		ssl.setSearchTimeOut(5000);
		ssl.setSearchCountLimit(10);
		assertTrue(ssl.groupExist("devteam"));
		assertCode(cwaapi.SUCCESS, ssl.inAGroup("dave@example.com", "devteam", 1));
		ssl.cleanup();

		// Plain LDAP on port 389 through JNDI; two separate contexts are built, one for the
		// constructor and one for setBluepagesCtx.
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://localhost:389");
		cwa2 given = new cwa2(null, new InitialDirContext(env));
		given.setBluepagesCtx(new InitialDirContext(env));
		given.init(3000, 3000);
		Vector list = new Vector();
		// Without a depth only the two direct members come back; the member reached through
		// subteam is absent, unlike the depth-1 call in listsAndCountsMembers.
		assertCode(cwaapi.SUCCESS, given.listMembers("devteam", list));
		assertEquals(set("alice@example.com", "carol@example.com"), set(list.toArray()));

		// A second server with schema checking off, loaded from the same LDIF and on a free port,
		// shows that a port given in the URLs is used; the second URL has no scheme.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=ibm.com");
		config.setSchema(null);
		InMemoryDirectoryServer other = new InMemoryDirectoryServer(config);
		other.importFromLDIF(true, Directory.LDIF);
		other.startListening();
		try {
			cwa2 otherPort = new cwa2("ldap://localhost:" + other.getListenPort(), "localhost:" + other.getListenPort(), 3);
			otherPort.init();
			assertTrue(otherPort.groupExist("devteam"));
		} finally {
			// Stopped in finally so the extra listener ends even when the assertion fails.
			other.shutDown(true);
		}
	}

	@Test
	public void authenticatesByMailOrAnotherAttribute() throws Exception {
		assertCode(cwaapi.SUCCESS, cwa.authenticate("alice@example.com", "alicepw"));
		// Four-argument form: attribute name, its value, password, then server URL.
		assertCode(cwaapi.SUCCESS, cwa.authenticate("uid", "000003897", "carolpw", "ldap://localhost"));
		assertTrue(cwa.authenticate_throw("bob@example.com", "bobpw"));
		assertTrue(cwa.authenticate_throw("bob@example.com", "bobpw", "bluepages.example:389"));
		// After this, the first argument of authenticate_ReturnDN is matched against uid rather
		// than mail, so the uid returns DAVE's DN.
		cwa.setUserAuthIDAttrib("uid");
		assertEquals(DAVE, cwa.authenticate_ReturnDN("000004897", "davepw"));
	}

	@Test
	public void answersGroupMembershipDirectNestedAndThreaded() {
		assertCode(cwaapi.SUCCESS, cwa.inAGroup("carol@example.com", "devteam"));
		// The trailing 1 is the nesting depth; DAVE belongs to devteam only through subteam.
		assertCode(cwaapi.SUCCESS, cwa.inAnyGroup("dave@example.com", groups("sametimedevteam", "devteam"), 1));
		assertCode(cwaapi.SUCCESS, cwa.inAllGroups("alice@example.com", groups("sametimedevteam", "devteam")));
		assertCode(cwaapi.SUCCESS, cwa.isSubGroup("subteam", "devteam"));
		assertTrue(cwa.isGroupAdmin("bob@example.com", "devteam"));
		assertFalse(cwa.isGroupAdmin("erin@example.com", "devteam"));
	}

	@Test
	public void listsAndCountsMembers() {
		Vector list = new Vector();
		// Depth 1 adds DAVE, reached through subteam, to the two direct members.
		assertCode(cwaapi.SUCCESS, cwa.listMembers("devteam", 1, list));
		assertEquals(set("alice@example.com", "carol@example.com", "dave@example.com"), set(list.toArray()));

		list = new Vector();
		// Looked up by memberlist DN at depth 0, asking for cn, so common names of the direct
		// members come back.
		assertCode(cwaapi.SUCCESS, cwa.listMembersByUNID("cn=devteam,ou=memberlist,ou=ibmgroups,o=ibm.com", 0, list, "cn"));
		assertEquals(set("Alice Owner", "Carol Member"), set(list.toArray()));

		cwa.setMemberFilterSize(1);
		list = new Vector();
		// Each row is a String[] whose index 0 is the member DN, followed by the requested
		// attributes in order; an attribute the entry lacks is null, as with DAVE's manager.
		assertCode(cwaapi.SUCCESS, cwa.listMembers("devteam", 1, list, new String[] { "manager", "mail" }));
		Map rows = new Hashtable();
		for (Object row : list) {
			rows.put(((String[]) row)[0], Arrays.asList((String[]) row));
		}
		assertEquals(Arrays.asList(ALICE, BOB, "alice@example.com"), rows.get(ALICE));
		assertEquals(Arrays.asList(DAVE, null, "dave@example.com"), rows.get(DAVE));
		assertEquals(3, rows.size());

		// getGroupMemberCount counts the two direct members, while getMemberCountAttribute gives
		// -1 for a group that does not exist.
		assertEquals(2, cwa.getGroupMemberCount("devteam"));
		assertEquals(1, cwa.getMemberCountAttribute("subteam"));
		assertEquals(-1, cwa.getMemberCountAttribute("nogroup"));
	}

	@Test
	public void listsAdminsAndOwner() throws Exception {
		Vector list = new Vector();
		assertCode(cwaapi.SUCCESS, cwa.listAdmins("devteam", list));
		// The default form yields mail addresses; passing "dn" below yields the same admin as a
		// DN.
		assertEquals(Arrays.asList("bob@example.com"), list);
		list = new Vector();
		assertCode(cwaapi.SUCCESS, cwa.listAdmins("subteam", 0, list));
		assertEquals(Arrays.asList("alice@example.com"), list);
		list = new Vector();
		cwa.listAdmins("devteam", list, "dn");
		assertEquals(Arrays.asList(BOB), list);

		list = new Vector();
		// The DN from getGroupMetaDN feeds getGroupOwner; subteam's owner is BOB, whereas getOwner
		// for devteam gives ALICE.
		cwa.getGroupOwner(cwa.getGroupMetaDN("subteam"), list);
		assertEquals(Arrays.asList(BOB), list);
		assertEquals(ALICE, cwa.getOwner("devteam"));
		// Keys are mail addresses and values are uids.
		Hashtable emails = cwa.getOwnerEmails("(uid=000002897)");
		assertEquals(1, emails.size());
		assertEquals("000002897", emails.get("bob@example.com"));
	}

	@Test
	public void listsSubgroupsAndParentGroups() {
		Vector list = new Vector();
		assertCode(cwaapi.SUCCESS, cwa.listGroups("devteam", list));
		assertEquals(Arrays.asList("subteam"), list);
		list = new Vector();
		// Depth 1 with "dn" returns the subgroup's memberlist DN instead of its name.
		assertCode(cwaapi.SUCCESS, cwa.listGroups("devteam", 1, list, "dn"));
		assertEquals(Arrays.asList(SUBTEAM_ML), list);
		// Each row is a list of the requested attribute values, here just cn.
		assertEquals(Arrays.asList(Arrays.asList("devteam")), cwa.listAllGroupsSubGroupOf("subteam", new String[] { "cn" }));
	}

	@Test
	public void findsGroupsAndReadsTheirMetadata() throws Exception {
		assertTrue(cwa.groupExist("sametimedevteam"));
		assertEquals(Arrays.asList("devteam"), cwa.getGroupsByName("dev"));
		assertEquals(Arrays.asList("Sub team"), cwa.getGroupsByName("subteam", "description", true));
		// sametimedevteam matches nothing when searched by the admin attribute, so the result is
		// empty.
		assertEquals(Arrays.asList(), cwa.getGroupsByName("sametimedevteam", "admin", true));
		// Three groups have a cn ending in "team".
		assertEquals(3, cwa.allGroupsByFilter("(cn=*team)", new String[] { "cn" }, true).size());
		// Each element is a Map from attribute name to value.
		Vector groups = cwa.mapAllGroupsByFilter("(owner=" + ALICE + ")", new String[] { "cn", "description" });
		assertEquals(1, groups.size());
		assertEquals("Development team", ((Map) groups.get(0)).get("description"));
		Vector restrictions = new Vector();
		cwa.getRestrictions("devteam", restrictions);
		assertEquals(Arrays.asList(ALICE), restrictions);
		assertEquals("devteam", cwa.getGroupNameFromDN(cwa.getGroupMetaDN("devteam")));
		assertEquals(SUBTEAM_ML, cwa.getGroupMLDN("subteam"));
	}

	@Test
	public void findsTheGroupsOfAPerson() throws Exception {
		assertEquals(set("devteam", "sametimedevteam"), set(cwa.getGroupsForUserName(ALICE).toArray()));
		// DAVE is a direct member only of subteam, so the DN form lists just its memberlist.
		assertEquals(Arrays.asList(SUBTEAM_ML), cwa.getGroupsForUserName(DAVE, "dn"));
		assertEquals(Arrays.asList(SUBTEAM_ML), cwa.getGroupsForUserName(ALICE, "uniquegroup"));
		assertEquals(Arrays.asList(Arrays.asList("devteam")), cwa.listAllGroupsMemberOf(CAROL, new String[] { "cn" }));
		assertEquals(set(Arrays.asList("devteam"), Arrays.asList("subteam")),
			set(cwa.listAllGroupsAdminOf("alice@example.com", new String[] { "cn" }).toArray()));
		// Unlike listAllGroupsMemberOf, the map variants take an LDAP filter rather than a DN or
		// mail.
		Vector memberOf = cwa.mapAllGroupsMemberOf("(mail=alice@example.com)", new String[] { "cn" });
		assertEquals(set("devteam", "sametimedevteam"), set(((Map) memberOf.get(0)).get("cn"), ((Map) memberOf.get(1)).get("cn")));
		assertEquals("subteam", ((Map) cwa.mapAllGroupsAdminOf("(mail=alice@example.com)", new String[] { "cn" }).get(0)).get("cn"));
		assertEquals("devteam", ((Map) cwa.mapAllGroupsOwnerOf("(uid=000001897)", new String[] { "cn" }).get(0)).get("cn"));
	}

	@Test
	public void looksPeopleUp() throws Exception {
		assertEquals(Arrays.asList("carol@example.com"), cwa.getUsersByName("Carol*"));
		// Three people share dept XYZ; asking for "manager" instead of "mail" expects BOB's DN
		// alone.
		assertEquals(set("carol@example.com", "dave@example.com", "erin@example.com"), set(cwa.getUsersByAttrib("XYZ", "dept", "mail").toArray()));
		assertEquals(Arrays.asList(BOB), cwa.getUsersByAttrib("XYZ", "dept", "manager"));
		// Results come back as an Enumeration, hence Collections.list before counting.
		assertEquals(2, Collections.list(cwa.getUsersByFilter("(dept=ABC)", new String[] { "mail" })).size());
		assertEquals(CAROL, cwa.getDNByFilter("(mail=carol@example.com)"));
		assertEquals("alice@example.com", cwa.getEmailFromDN(ALICE));
		assertEquals("bob@example.com", cwa.getManagersEmail("carol@example.com"));
		// An unknown mail gives the empty string rather than null.
		assertEquals("", cwa.getManagersEmail("nobody@example.com"));
		// The result is JNDI Attributes; get() on the dept attribute reads its first value.
		assertEquals("ABC", cwa.getAttributesFromDN(ALICE, new String[] { "dept" }).get("dept").get());
		assertEquals("CN=Alice Owner/OU=Raleigh/O=IBM", cwa.getSingleAttribute(ALICE, "notesemail"));
		assertEquals("000004897", cwa.getUIDFromDN(DAVE));
		// A person's name is found, while a group's name is not a user.
		assertTrue(cwa.userExist("Erin Outsider"));
		assertFalse(cwa.userExist("devteam"));
		assertTrue(cwa.validEmail("erin@example.com"));
		assertFalse(cwa.validEmail("nobody@example.com"));
	}

	/**
	 * Counts live threads named with the "Timer-" prefix that java.util.Timer gives by default, to
	 * see the timer started by setReconnectTime and stopped by cleanup.
	 */
	static int timerThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && t.isAlive()) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Closes every server-side connection at once; the half-second pause comes before the next
	 * request.
	 */
	static void dropConnections() throws InterruptedException {
		directory.closeAllConnections(false);
		Thread.sleep(500);
	}

	@Test
	public void reconnectsByCallAndOnATimer() throws Exception {
		dropConnections();
		cwa.reconnect();
		assertTrue(cwa.groupExist("devteam"));

		int before = timerThreads();
		cwa2 timed = new cwa2();
		// Set before init; init is expected to start exactly one timer thread.
		timed.setReconnectTime(1);
		timed.init();
		assertEquals(before + 1, timerThreads());
		dropConnections();
		// The task is run by hand rather than waiting for the timer, so the reconnect happens at a
		// known point.
		CWATimerTask task = new CWATimerTask();
		task.setCwa(timed);
		task.run();
		assertTrue(timed.groupExist("devteam"));
		timed.cleanup();
		// Polls for up to 50 × 100 ms = 5 s for the timer thread to end after cleanup.
		for (int i = 0; i < 50 && timerThreads() > before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before, timerThreads());
	}

	@Test
	public void exampleListsSametimedevteam() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are stripped so the expected "Success" line and count of 3 match on any
		// line-ending convention.
		assertEquals("Success\n3\n", printed.toString().replace("\r", ""));
	}

	@Test
	public void unknownPersonIsNoRecordOrNotInGroup() {
		// An unknown person gives NO_RECORD_ERROR from authenticate, inAGroup and inAllGroups, but
		// inAnyGroup reports NOT_IN_GROUP.
		assertCode(cwaapi.NO_RECORD_ERROR, cwa.authenticate("nobody@example.com", "x"));
		assertCode(cwaapi.NO_RECORD_ERROR, cwa.inAGroup("nobody@example.com", "devteam"));
		assertCode(cwaapi.NO_RECORD_ERROR, cwa.inAllGroups("nobody@example.com", groups("devteam")));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAnyGroup("nobody@example.com", groups("devteam")));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertCode(cwaapi.INVALID_CRED_ERROR, cwa.authenticate("alice@example.com", "bobpw"));
		// An empty password is expected to be refused like a wrong one.
		assertCode(cwaapi.INVALID_CRED_ERROR, cwa.authenticate("alice@example.com", ""));
		assertNull(cwa.authenticate_ReturnDN("alice@example.com", "bobpw"));
		try {
			cwa.authenticate_throw("alice@example.com", "bobpw");
			fail();
		} catch (NamingException expected) {
		}
	}

	@Test
	public void memberOnlyThroughASubgroupNeedsDepth() {
		// Erin is outside devteam at depth 1; DAVE fails at depth 0 and succeeds at depth 1.
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAGroup("erin@example.com", "devteam", 1));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAGroup("dave@example.com", "devteam", 0));
		assertCode(cwaapi.SUCCESS, cwa.inAGroup("dave@example.com", "devteam", 1));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAllGroups("dave@example.com", groups("devteam")));
		// In threaded mode, lookups by uid give NOT_IN_GROUP for a uid with no entry rather than
		// NO_RECORD_ERROR.
		cwa.setUseThreaded(true);
		assertCode(cwaapi.SUCCESS, cwa.inAGroup("uid", "000004897", "devteam", 1));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAGroup("uid", "000005897", "devteam", 1));
	}

	@Test
	public void missingGroupIsReported() {
		assertFalse(cwa.groupExist("nogroup"));
		assertCode(cwaapi.GROUP_DOES_NOT_EXIST, cwa.inAGroup("dave@example.com", "nogroup", 1));
		// The list methods report a missing group as LDAP_ERROR, whereas inAGroup above returns
		// GROUP_DOES_NOT_EXIST.
		assertCode(cwaapi.LDAP_ERROR, cwa.listAdmins("nogroup", new Vector()));
		assertCode(cwaapi.LDAP_ERROR, cwa.listMembers("nogroup", new Vector()));
		assertCode(cwaapi.LDAP_ERROR, cwa.listMembersByUNID("cn=nogroup,ou=memberlist,ou=ibmgroups,o=ibm.com", 0, new Vector(), "dn"));
	}

	@Test
	public void directoryFailureIsAnLdapError() {
		// The search base names a subtree absent from the directory; init's result is not checked,
		// and the membership check is expected to fail as LDAP_ERROR.
		cwa2 broken = new cwa2("ldap://bluepages.example", "ldap://bluegroups.example", 3, null, "ou=nowhere,o=ibm.com", null, null);
		broken.init();
		assertCode(cwaapi.LDAP_ERROR, broken.inAGroup("carol@example.com", "devteam"));
	}
}

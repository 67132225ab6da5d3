/*
 * Runs cwa2's group calls end to end against an in-memory LDAP directory and the groups web
 * service on port 443. Both are started once for the whole class. Each test gets a fresh cwa2, set
 * up with init() and closed with cleanup(). The directory is snapshotted before each test and
 * restored after it, so every test starts from the loaded data. Each test asserts the returned
 * code through assertCode, then reads the result back through cwa2's query calls.
 */
package com.ibm.swat.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ibm.swat.password.LookupTest.assertCode;
import static com.ibm.swat.password.LookupTest.set;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;

import stubs.Directory;
import stubs.GroupsService;

public class WebServiceTest {

	/**
	 * The write calls only return SUCCESS if this mail and password bind and the user owns or
	 * administers the target group; the service refuses any other caller.
	 */
	private static final String ALICE = "alice@example.com";
	private static final String PW = "alicepw";
	private static final String ERIN = "erin@example.com";
	/**
	 * Compared with assertEquals as a plain string, so it must match the form in which getOwner
	 * returns the stored DN exactly.
	 */
	private static final String CAROL_DN = "uid=000003897,c=us,ou=bluepages,o=ibm.com";

	/**
	 * Static because the directory is started once per class; the per-test snapshot below is what
	 * keeps the tests independent.
	 */
	private static InMemoryDirectoryServer ds;
	private InMemoryDirectoryServerSnapshot snapshot;
	private cwa2 cwa;

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Both start methods return the already running server on a second call, so running this
		// setup again in the same JVM is harmless.
		ds = Directory.start();
		GroupsService.start(443);
	}

	@Before
	public void setUp() {
		// Taken before any test code runs, so the restore in tearDown undoes every write the test
		// makes.
		snapshot = ds.createSnapshot();
		cwa = new cwa2();
		cwa.init();
	}

	@After
	public void tearDown() {
		cwa.cleanup();
		ds.restoreSnapshot(snapshot);
	}

	/**
	 * Fails the test unless listMembers returns SUCCESS, and puts the list into a set, so order
	 * and duplicates do not matter.
	 */
	private Set<String> members(String group) {
		Vector list = new Vector();
		assertCode(cwaapi.SUCCESS, cwa.listMembers(group, list));
		return new HashSet<String>(list);
	}

	/**
	 * Writes one value per line to a temporary file that is deleted when the JVM exits, and
	 * returns its path for addMemberbyFile.
	 */
	private static String file(String... lines) throws Exception {
		File f = File.createTempFile("members", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.getPath();
	}

	@Test
	public void createDescribeRenameAndDeleteGroup() {
		// The '+' and '&' in the description would be mangled in a form-encoded body if they were
		// not escaped, so reading the text back unchanged checks the encoding.
		assertCode(cwaapi.SUCCESS, cwa.createGroup(ALICE, PW, "newgroup", "A new C++ group", 0, 0, 0, 0));
		assertTrue(cwa.groupExist("newgroup"));
		assertEquals(Arrays.asList("A new C++ group"), cwa.getGroupsByName("newgroup", "description", true));
		assertCode(cwaapi.SUCCESS,
			cwa.changeCharacteristics(ALICE, PW, "newgroup", null, "Tools & more", cwa2.OWN_ADMIN, 2030, 1, 1));
		Vector found = cwa.mapAllGroupsByFilter("(cn=newgroup)", new String[] { "description" });
		assertEquals("Tools & more", ((HashMap) found.get(0)).get("description"));
		// '%' and '&' must also round-trip through the rename; the old name must disappear, not be
		// copied.
		assertCode(cwaapi.SUCCESS, cwa.modifyGroup(ALICE, PW, "newgroup", "renamed", "Renamed & 100%", 0, 0, 0, 0));
		assertTrue(cwa.groupExist("renamed"));
		assertEquals(Arrays.asList("Renamed & 100%"), cwa.getGroupsByName("renamed", "description", true));
		assertFalse(cwa.groupExist("newgroup"));
		assertCode(cwaapi.SUCCESS, cwa.deleteGroup(ALICE, PW, "renamed"));
		assertFalse(cwa.groupExist("renamed"));
	}

	@Test
	public void addAndRemoveMembersAndSubGroups() throws Exception {
		assertCode(cwaapi.SUCCESS, cwa.addMember(ALICE, PW, "devteam", ERIN));
		assertCode(cwaapi.SUCCESS, cwa.inAGroup(ERIN, "devteam"));
		assertCode(cwaapi.SUCCESS, cwa.removeMember(ALICE, PW, "devteam", ERIN));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAGroup(ERIN, "devteam"));

		assertCode(cwaapi.SUCCESS, cwa.addSubGroup(ALICE, PW, "devteam", "sametimedevteam"));
		assertCode(cwaapi.SUCCESS, cwa.isSubGroup("sametimedevteam", "devteam"));
		assertCode(cwaapi.SUCCESS, cwa.removeSubGroup(ALICE, PW, "devteam", "sametimedevteam"));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.isSubGroup("sametimedevteam", "devteam"));
		Vector subs = new Vector();
		// After the removal, only the subgroup already present in the loaded data remains.
		cwa.listGroups("devteam", subs);
		assertEquals(Arrays.asList("subteam"), subs);

		// The uid in the file belongs to ERIN, so adding by uid makes ERIN a member.
		assertCode(cwaapi.SUCCESS, cwa.addMemberbyFile(ALICE, PW, "devteam", "uid", file("000005897")));
		assertCode(cwaapi.SUCCESS, cwa.inAGroup(ERIN, "devteam"));
		assertCode(cwaapi.SUCCESS,
			cwa.addMemberbyFile(ALICE, PW, "subteam", "mail", file("bob@example.com", "carol@example.com")));
		// The members added from the file join dave, who is already a member, rather than
		// replacing him.
		assertEquals(set("dave@example.com", "bob@example.com", "carol@example.com"), members("subteam"));
		assertCode(cwaapi.SUCCESS, cwa.addMemberbyFile(ALICE, PW, "devteam", "notesemail", file("Dave Nested/IBM")));
		assertCode(cwaapi.SUCCESS, cwa.inAGroup("dave@example.com", "devteam", 0));

		// Setting a filter replaces the whole membership: bob stays only because he matches
		// dept=ABC, and the earlier members are gone.
		assertCode(cwaapi.SUCCESS,
			cwa.addMembersByLDAP(ALICE, PW, "subteam", "&Save=ldapfilter&ldapfilter=(dept=ABC)"));
		assertEquals(set("alice@example.com", "bob@example.com"), members("subteam"));

		// The non-ASCII group name below only works once this encoding is set.
		cwa.setUrlCharacterEncoding("UTF-8");
		assertEquals("UTF-8", cwa.getUrlCharacterEncoding());
		assertCode(cwaapi.SUCCESS, cwa.createGroup(ALICE, PW, "é", "Team", 0, 0, 0, 0));
		assertCode(cwaapi.SUCCESS, cwa.addMember(ALICE, PW, "é", ERIN));
		assertCode(cwaapi.SUCCESS, cwa.inAGroup(ERIN, "é"));
		assertCode(cwaapi.SUCCESS, cwa.inAnyGroup(ERIN, new Vector(Arrays.asList("é"))));
	}

	@Test
	public void addAndRemoveAdminAndChangeOwner() {
		assertCode(cwaapi.SUCCESS, cwa.addAdmin(ALICE, PW, "devteam", "carol@example.com"));
		assertTrue(cwa.isGroupAdmin("carol@example.com", "devteam"));
		Vector admins = new Vector();
		assertCode(cwaapi.SUCCESS, cwa.listAdmins("devteam", admins));
		// bob is an administrator in the loaded data; carol is added beside him.
		assertEquals(set("bob@example.com", "carol@example.com"), new HashSet<String>(admins));
		assertCode(cwaapi.SUCCESS, cwa.removeAdmin(ALICE, PW, "devteam", "carol@example.com"));
		assertFalse(cwa.isGroupAdmin("carol@example.com", "devteam"));
		assertCode(cwaapi.SUCCESS, cwa.changeOwner(ALICE, PW, "devteam", "mail", "carol@example.com"));
		assertEquals(CAROL_DN, cwa.getOwner("devteam"));
	}

	@Test
	public void changeFilterSetsTheMembership() {
		// Membership becomes exactly the people matching the filter, whoever was in the group
		// before.
		assertCode(cwaapi.SUCCESS, cwa.changeFilter(ALICE, PW, "devteam", "(dept=XYZ)"));
		assertEquals(set("carol@example.com", "dave@example.com", ERIN), members("devteam"));
		// The single non-null argument "ABC" gives the same members as the (dept=ABC) filter used
		// elsewhere.
		assertCode(cwaapi.SUCCESS, cwa.changeFilter(ALICE, PW, "devteam", null, null, null, null, null, null, null, null,
			null, "ABC", null));
		assertEquals(set("alice@example.com", "bob@example.com"), members("devteam"));
	}

	@Test
	public void wrongPasswordIsRefusedAndChangesNothing() {
		assertCode(cwaapi.INVALID_CRED_ERROR, cwa.addMember(ALICE, "wrong", "devteam", ERIN));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAGroup(ERIN, "devteam"));
	}

	@Test
	public void neitherOwnerNorAdminIsRefusedAndChangesNothing() {
		// ERIN's own password is correct, but she neither owns nor administers devteam; this gets
		// the same code as a wrong password.
		assertCode(cwaapi.INVALID_CRED_ERROR, cwa.addMember(ERIN, "erinpw", "devteam", ERIN));
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAGroup(ERIN, "devteam"));
	}

	@Test
	public void unknownUrlEncodingIsAnEncodingErrorAndChangesNothing() {
		cwa.setUrlCharacterEncoding("no-such-encoding");
		// The unknown encoding gives code 12 here, and the membership check below shows nothing
		// was written.
		assertEquals(12, cwa.addMember(ALICE, PW, "devteam", ERIN).getCode());
		assertCode(cwaapi.NOT_IN_GROUP, cwa.inAGroup(ERIN, "devteam"));
	}

	@Test
	public void deletingAMissingGroupReportsItWithoutPosting() {
		// The password is wrong, yet the result is GROUP_DOES_NOT_EXIST, so the group's existence
		// is checked before the credentials are.
		assertCode(cwaapi.GROUP_DOES_NOT_EXIST, cwa.deleteGroup(ALICE, "wrong", "nosuchgroup"));
		assertFalse(cwa.groupExist("nosuchgroup"));
	}

	@Test
	public void addMemberbyFileWithAMissingFileReportsFileNotFound() throws Exception {
		ReturnCode rc = cwa.addMemberbyFile(ALICE, PW, "devteam", "uid", "/nonexistent/members.txt");
		assertEquals(8, rc.getCode());
		assertEquals("File not found!", rc.getMessage());
		// devteam keeps its loaded members, alice and carol.
		assertEquals(set("alice@example.com", "carol@example.com"), members("devteam"));
	}

	@Test
	public void unknownUidIsAnInvalidParameter() throws Exception {
		assertCode(cwaapi.INVALID_PARAM_ERROR, cwa.addMember(ALICE, PW, "devteam", "uid", "000009897"));
		assertEquals(set("alice@example.com", "carol@example.com"), members("devteam"));
		// The file mixes an unknown uid with ERIN's uid; the whole call reports
		// INVALID_PARAM_ERROR even though the second uid exists.
		assertCode(cwaapi.INVALID_PARAM_ERROR, cwa.addMemberbyFile(ALICE, PW, "devteam", "uid", file("000009897", "000005897")));
	}
}

package com.ibm.swat.password;

import com.ibm.oti.util.BASE64Encoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides a common API to Access the Class Web Application
 * 
 * <p>Methods that modify groups post their requests to the web application
 * over HTTPS; lookups are done directly against the LDAP directories.
 * 
 * @see cwa2#cwa2()
 * @see cwa2#cwa2(String, String)
 * @see cwa2#cwa2(String, String, int, String, String, String, String)
 */
public class cwa2 {

    /**
     * Maximum allowable 'LDAP FILTER' size.
     */
    public static final int MAX_MEMBER_FILTER_SIZE = 20;

    /**
     * Default 'LDAP FILTER' size used when looking up group members.
     */
    public static final int DEFAULT_MEMBER_FILTER_SIZE = 3;

    /**
     * Default Character Encoding used for URL methods.
     */
    public static final String DEFAULT_URL_CHARACTER_ENCODING = "ISO-8859-1";

    /**
     * enables cwa2 debugging
     */
    private static boolean DEBUG = false;

    /**
     * The EyeCatcher for this class.
     */
    private static final String EYECATCHER = "cwa2 [DEBUG] ";

    /**
     * This instance variable holds the number of conditions per member filter.
     */
    private int memberFilterSize = DEFAULT_MEMBER_FILTER_SIZE;

    /**
     * This instance variable holds the character encoding we will use for
     * URL encoding and decoding.
     */
    private String urlCharacterEncoding = DEFAULT_URL_CHARACTER_ENCODING;

    private static final String LDAP_CTX_FACTORY_DEFAULT = "com.ibm.jndi.LDAPCtxFactory";

    private static String ldapCtxFactory = null;

    // property names
    public static final String INITIAL_CONTEXT_FACTORY = "com.ibm.ed.bluegroups.jndi.initial.context.factory";
    public static final String SECURITY_PROTOCOL = "com.ibm.ed.bluegroups.jndi.security.protocol";
    public static final String LDAP_FACTORY_SOCKET = "com.ibm.ed.bluegroups.jndi.ldap.factory.socket";

    // defaults
    protected static final String DEFAULT_JNDI_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    protected static final String DEFAULT_JNDI_SECURITY_PROTOCOL = "ssl";

    public static final String TRACE = "com.ibm.ed.bluegroups.trace";

    private static boolean trace = false;

    /**
     * Used to find user records
     * 
     * @see #getUsersByName(String)
     * @see #getUsersByAttrib(String, String, String)
     */
    private String SEARCH_BASE = "ou=bluepages,o=ibm.com";

    /**
     * Used to find group membership.
     */
    private String MEMBERLIST_BASE = "ou=memberlist,ou=ibmgroups,o=ibm.com";

    /**
     * Used to find Group Metadata, for determining group existence.
     */
    private String METADATA_BASE = "ou=metadata,ou=ibmgroups,o=ibm.com";

    /**
     * The default Bluepages LDAP server
     * 
     * @see #cwa2()
     */
    private static final String DEFAULT_BLUEPAGES_LDAP_SERVER = "ldap://bluepages.example";

    /**
     * The default Bluegroups LDAP server
     * 
     * @see #cwa2()
     */
    private static final String DEFAULT_BLUEGROUPS_LDAP_SERVER = "ldap://bluegroups.example";

    /**
     * The default LDAP version
     * 
     * @see #cwa2()
     * @see #cwa2(String, String)
     */
    private static final int DEFAULT_LDAP_VERSION = 3;

    /**
     * The default depth to search when searching members of a group.
     */
    private static final int DEFAULT_DEPTH = 0;

    /**
     * Used for HTTPS operations.
     */
    private String HTTPS_BASE = "w3.example/tools/groups/protect/groups.wss";

    /**
     * Server and Port for Bluepages -- users are searched for in this directory
     */
    private String bluepages_ldap_server;

    /**
     * Server and Port for Bluegroups -- groups/group membership is searched for
     * in this directory
     */
    private String bluegroups_ldap_server;

    /**
     * The LDAP Protocol version
     */
    private String ldap_version;

    private DirContext bluepages_ctx;

    private DirContext bluegroups_ctx;

    private boolean useThreaded = false;

    private ThreadGroup thread_group = null;

    private boolean initialized = false;

    private int reconnectTime = 0;

    private CWATimerTask timerTask = null;

    private Timer timer = null;

    private boolean useLDAPCache = true;

    // The attribute that represents the user authentication id
    public String userAuthIDAttrib = "mail";

    // The attribute that represents the unique user id
    public String userUniqueIDAttrib = "uid";

    private boolean useJNDIConnectionPooling = false;

    private int jndiPoolMaxSize = 20;

    private int jndiPoolTimeout = 150000;

    /**
     * Time to wait for connection to LDAP server.
     */
    private int CONNTIMEOUT = 15000;

    private int SEARCHTIMELIMIT = 15000; // Milliseconds to wait for search results.

    private int SEARCHCOUNTLIMIT = 0;

    private boolean NOMAIL = false;

    /**
     * The Constant EVERYONE.
     */
    public static final String EVERYONE = "Everyone";

    /**
     * The Constant OWN_ADMIN.
     */
    public static final String OWN_ADMIN = "Owner/Admins";

    /**
     * The Constant MEMBERLIST.
     */
    public static final String MEMBERLIST = "members";

    /**
     * The Constant FILTER.
     */
    public static final String FILTER = "filter";

    private boolean searchSubGroups = true;

    /**
     * Instance variable that tells any methods to print additional messages
     * to standard output.
     */
    private boolean debug = false;

    static {
        DEBUG = System.getProperty("com.ibm.swat.password.cwa2.debug", "false").equalsIgnoreCase("true");
        trace = System.getProperty(TRACE, "false").equalsIgnoreCase(
                "true");
    }

    /**
     * Constructs a new CWA object, using the default Bluepages and Bluegroups.
     * 
     * @see cwa2#init()
     */
    public cwa2() {
        initialize(DEFAULT_BLUEPAGES_LDAP_SERVER, DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION, SEARCH_BASE, MEMBERLIST_BASE,
            METADATA_BASE, HTTPS_BASE);
    }

    /**
     * Constructs a new CWA object using the given directory contexts.
     * 
     * @param bluepages
     *            javax.naming.directory.DirContext
     * @param bluegroups
     *            javax.naming.directory.DirContext
     */
    public cwa2(DirContext bluepages, DirContext bluegroups) {
        bluepages_ctx = bluepages;
        bluegroups_ctx = bluegroups;
    }

    public static void setLdapContextFactory(String factory) {
        cwa2.ldapCtxFactory = factory;
    }

    /**
     * Gets the initial LDAP context factory.
     * 
     * @return the initial context factory
     */
    private String getLdapContextFactory() {
        if (ldapCtxFactory == null) {
            // provide the default factory
            cwa2.ldapCtxFactory = System.getProperty(INITIAL_CONTEXT_FACTORY, LDAP_CTX_FACTORY_DEFAULT);
        }
        return ldapCtxFactory;
    }

    /**
     * Constructs a new CWA object, using the given bluepages and bluegroups
     * 
     * @param bluepages
     *            java.lang.String
     * @param bluegroups
     *            java.lang.String
     * @see cwa2#init()
     */
    public cwa2(String bluepages, String bluegroups) {
        initialize(bluepages, bluegroups, DEFAULT_LDAP_VERSION, SEARCH_BASE, MEMBERLIST_BASE, METADATA_BASE, HTTPS_BASE);
    }

    /**
     * Constructs a new CWA object, using the given bluepages and bluegroups
     * LDAP server with the specified version
     * 
     * @param bluepages
     *            java.lang.String
     * @param bluegroups
     *            java.lang.String
     * @param version
     *            int
     * @see cwa2#init()
     */
    public cwa2(String bluepages, String bluegroups, int version) {
        initialize(bluepages, bluegroups, version, SEARCH_BASE, MEMBERLIST_BASE, METADATA_BASE, HTTPS_BASE);
    }

    /**
     * Constructs a new CWA object, using the given bluepages and bluegroups
     * LDAP server with the specified version and searchbase
     * 
     * @param bluepages
     *            java.lang.String
     * @param bluegroups
     *            java.lang.String
     * @param version
     *            int
     * @param bp_base
     *            java.lang.String
     * @param memberlist_base
     *            java.lang.String
     * @param metadata_base
     *            java.lang.String
     * @param https_base
     *            java.lang.String
     * @see cwa2#init()
     */
    public cwa2(String bluepages, String bluegroups, int version, String bp_base, String memberlist_base, String metadata_base,
        String https_base) {
        initialize(bluepages, bluegroups, version, bp_base, memberlist_base, metadata_base, https_base);
    }

    /**
     * Adds the given person to the list of admins for this group.
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param mail
     *            the mail
     *
     * @return ReturnCode
     */
    public ReturnCode addAdmin(String userName, String pw, String groupName, String mail) {
        return addAdmin(userName, pw, groupName, "mail", mail);
    }

    public ReturnCode addAdmin(String userName, String pw, String groupName, String attrname, String attrval) {
        return addAdmin(userName, pw, groupName, attrname, new String[] { attrval });
    }

    public ReturnCode addAdmin(String userName, String pw, String groupName, String attrname, String[] attrval) {
        String authInfo = userName + ":" + pw;
        String gName;
        ReturnCode rc = null;
        String uri;
        try {
            gName = URLEncoder.encode(groupName, getUrlCharacterEncoding());
            uri = "gName=" + gName + "&task=Administrators&";
            for (int i = 0; i < attrval.length; i++) {
                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    }
                    else if (attrname.equalsIgnoreCase("notesemail")) {
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = "CN=" + attrval[i].substring(0, attrval[i].indexOf("/") + 1);
                            if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) > -1) {
                                temp += "OU="
                                    + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) + 1);
                                if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) != attrval[i].lastIndexOf("/")) {
                                    temp += "OU="
                                        + attrval[i].substring(attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) + 1, attrval[i]
                                            .lastIndexOf("/") + 1);
                                }
                                temp += "O=" + attrval[i].substring(attrval[i].lastIndexOf("/") + 1, attrval[i].length());
                            }
                            else {
                                temp += "O=" + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].length());
                            }
                            UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + temp + "*)", "uid");
                        }
                    }
                    // case of mail
                    else {
                        UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + attrval[i] + ")", "uid");
                    }
                    if (UID.length() < 1) {
                        return cwaapi.NO_RECORD_ERROR;
                    }
                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
                    uri += "mebox=" + UID + "&";
                }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] addAdmin: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        uri += "&Submit=Add+Administrators&API=1";
        rc = executeURL(authInfo, uri);
        return rc;
    }

    /**
     * Adds the given person to the given group's member list
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param mail
     *            the mail
     * 
     * @return ReturnCode
     */
    public ReturnCode addMember(String userName, String pw, String groupName, String mail) {
        return addMember(userName, pw, groupName, "mail", mail);
    }

    public ReturnCode addMember(String userName, String pw, String groupName, String attrname, String attrval) {
        return addMember(userName, pw, groupName, attrname, new String[] { attrval });
    }

    public ReturnCode addMember(String userName, String pw, String groupName, String attrname, String[] attrval) {
        String authInfo = userName + ":" + pw;
        String gName;
        ReturnCode rc = null;
        String uri;
        try {
            gName = URLEncoder.encode(groupName, getUrlCharacterEncoding());
            uri = "gName=" + gName + "&task=Members&";
            for (int i = 0; i < attrval.length; i++) {
                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    }
                    else if (attrname.equalsIgnoreCase("notesemail")) {
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = "CN=" + attrval[i].substring(0, attrval[i].indexOf("/") + 1);
                            if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) > -1) {
                                temp += "OU="
                                    + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) + 1);
                                if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) != attrval[i].lastIndexOf("/")) {
                                    temp += "OU="
                                        + attrval[i].substring(attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) + 1, attrval[i]
                                            .lastIndexOf("/") + 1);
                                }
                                temp += "O=" + attrval[i].substring(attrval[i].lastIndexOf("/") + 1, attrval[i].length());
                            }
                            else {
                                temp += "O=" + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].length());
                            }
                            UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + temp + "*)", "uid");
                        }
                    }
                    // case of mail
                    else {
                        UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + attrval[i] + ")", "uid");
                    }
                    if (UID.length() < 1) {
                        return cwaapi.NO_RECORD_ERROR;
                    }
                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
                    uri += "mebox=" + UID + "&";
                }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] addMember: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        uri += "Select=Add+Members&API=1";
        if (NOMAIL) {
            uri += "&nomail=true";
        }
        rc = executeURL(authInfo, uri);
        return rc;
    }

    /**
     * Adds the members listed in the given file to the given group.
     * filtertype should be "uid", "mail", or "notesemail".
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param filtertype
     *            the filtertype
     * @param filelist
     *            the filelist
     *
     * @return ReturnCode
     *
     * @throws NamingException
     */
    public ReturnCode addMemberbyFile(String userName, String pw, String groupName, String filtertype, String filelist)
        throws javax.naming.NamingException {
        NamingEnumeration results = null;
        String[] attriblist = { "uid" };
        ReturnCode rc = new ReturnCode(0, "Success");
        FileReader fr;

        File list = new File(filelist);
        String authInfo = userName + ":" + pw;
        String gName;
        try {
            gName = URLEncoder.encode(groupName, getUrlCharacterEncoding());
            fr = new FileReader(list);
        }
        catch (FileNotFoundException fnfe) {
            System.err.println("[cwa2] addMemberbyFile: " + fnfe);
            fnfe.printStackTrace();
            rc = new ReturnCode(8, "File not found!");
            return rc;
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        BufferedReader br = new BufferedReader(fr);
        try {
            String line = br.readLine();
            if (line == null) {
                return rc;
            }
            else if (filtertype.equalsIgnoreCase("uid")) {
                while (line != null) {
                    line = line.trim();
                    ReturnCode lineRc = executeURL(authInfo, "gName=" + gName + "&task=Members&mebox=" + line + "&Select=Add+Members&API=1");
                    if (rc.getCode() == 0) {
                        rc = lineRc;
                    }
                    line = br.readLine();
                }
                return rc;
            }
            else {
                while (line != null) {
                    String filter = "(|";
                    int i = 1;
                    while (i <= 50) {
                        line = line.trim();
                        if (filtertype.equalsIgnoreCase("notesemail")) {
                            if (line.indexOf("OU=") < 1) {
                                String temp = "CN=" + line.substring(0, line.indexOf("/") + 1);
                                if (line.indexOf("/", line.indexOf("/") + 1) > -1) {
                                    temp += "OU=" + line.substring(line.indexOf("/") + 1, line.indexOf("/", line.indexOf("/") + 1) + 1);
                                    if (line.indexOf("/", line.indexOf("/") + 1) != line.lastIndexOf("/")) {
                                        temp += "OU="
                                            + line.substring(line.indexOf("/", line.indexOf("/") + 1) + 1, line.lastIndexOf("/") + 1);
                                    }
                                }
                                temp += "O=" + line.substring(line.lastIndexOf("/") + 1, line.length());
                                filter += "(" + filtertype + "=" + temp + "*)";
                            }
                        }
                        else {
                            filter += "(" + filtertype + "=" + line + ")";
                        }
                        if ((line = br.readLine()) == null) {
                            break;
                        }
                        i++;
                    }
                    if (filter.length() > 2) {
                        filter += ")";
                        System.out.println(filter);
                        results = getNEAttrByFilter(bluepages_ctx, filter, SEARCH_BASE, attriblist);
                        if (results != null) {
                            while (results.hasMore()) {
                                SearchResult sr = (SearchResult) results.next();
                                Attributes tempattrs = sr.getAttributes();
                                BasicAttribute tempattrib1 = (BasicAttribute) tempattrs.get("uid");
                                if (tempattrib1 != null) {
                                    rc = executeURL(authInfo, "gName=" + gName + "&task=Members&mebox="
                                        + URLEncoder.encode((String) tempattrib1.get(), getUrlCharacterEncoding()) + "&Select=Add+Members&API=1");
                                }
                                if (rc.getCode() != 0) {
                                    System.out.println("Failed to add this person:" + tempattrib1.get());
                                    System.out.println(rc.getMessage());
                                }
                            }
                        }
                    }
                }
            }
            return rc;
        }
        catch (IOException IOE) {
            System.err.println("[cwa2] addMemberbyFile: " + IOE);
            IOE.printStackTrace();
            rc = new ReturnCode(9, "IO Error in file!");
        }
        finally {
            cleanupNamingEnum(results);
            try {
                br.close();
            }
            catch (IOException e) {
            }
        }
        return rc;
    }

    /**
     * Adds members to the given group through the given filter parameters.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param filter
     *            java.lang.String appended to the request as is
     */
    public ReturnCode addMembersByLDAP(String userName, String pw, String groupName, String filter) {
        ReturnCode rc;
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        String authInfo = userName + ":" + pw;
        String gName;
        try {
            gName = URLEncoder.encode(groupName, getUrlCharacterEncoding());
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }

        rc = executeURL(authInfo, "gName=" + gName + "&task=GoCf" + filter + "&API=1");
        return rc;
    }

    /**
     * Adds a sub group to a group.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param SubGroupName
     *            java.lang.String
     * 
     * @return ReturnCode
     * 
     * @see #removeSubGroup(String, String, String, String)
     */
    public ReturnCode addSubGroup(String adminId, String adminIIP,
            String groupName, String subGroupName) {
        ReturnCode rc;

        try {
            String authInfo = adminId + ":" + adminIIP;

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String sgName = URLEncoder.encode(subGroupName,
                    getUrlCharacterEncoding());

            rc = executeURL(authInfo, "gName=" + gName + "&task=Members&mgbox=" + sgName + "&Select=Add+Members&API=1");
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, "URL encoding error: " + uee);

        }
        return rc;
    }

    /**
     * Returns a Vector of group characteristics (one Hashtable per group)
     * matching the ldap Filter.
     * 
     * @param filter
     *            java.lang.String
     * @param attrlist
     *            java.lang.String[] the attributes to return
     * @param fromMemberList
     *            search the memberlist base instead of the metadata base
     * 
     * @return java.util.Vector, or null if the filter is empty
     */
    public Vector allGroupsByFilter(String filter, String[] attrlist, boolean fromMemberList) {
        Vector list = new Vector();
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        if (filter == null || filter.equals("")) { return null; }
        try {
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);

            NamingEnumeration results = null;
            if (fromMemberList) {
                results = bluegroups_ctx.search(MEMBERLIST_BASE, filter, constraints);
            }
            else {
                results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);
            }
            while (results.hasMore()) {
                Hashtable groupchar = new Hashtable();
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    groupchar.put(attr.getID(), attr.get());
                }
                list.addElement(groupchar);
            }
        }
        catch (NamingException ne) {
            ne.printStackTrace();
        }
        return list;
    }

    /**
     * Authenticates the user with the given mail address against the
     * default Bluepages server.
     * 
     * @param email
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * 
     * @return ReturnCode
     * 
     * @see #authenticate(String, String, String, String)
     */
    public ReturnCode authenticate(String email, String pw) {
        return authenticate(email, pw, bluepages_ldap_server);
    }

    /**
     * Authenticates the user with the given mail address against the
     * given server.
     * 
     * @param email
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param server
     *            String is a valid LDAP server name (with port)
     * 
     * @return ReturnCode
     * 
     * @see #authenticate(String, String, String, String)
     */
    public ReturnCode authenticate(String email, String pw, String server) {
        return authenticate("mail", email, pw, server);
    }

    /**
     * Authenticates the user identified by the user authentication id
     * attribute and returns the user's DN rather than just success or failure.
     * 
     * @return the DN, or null if the user could not be authenticated
     */
    public String authenticate_ReturnDN(String attrval, String pw) {
        String server, DN, sserver, filter, attrname;
        DirContext ctx = null;
        NamingEnumeration results = null;
        Vector entries;
        Properties connEnv;
        server = bluepages_ldap_server;
        attrname = userAuthIDAttrib;
        if (attrname == null || attrname.equals("") || attrval == null || attrval.equals("")) { return null; }
        if (pw == null || pw.equals("")) { return null; }
        DN = new String();
        if (!server.startsWith("ldap://")) {
            server = "ldap://" + server;
        }
        if (!server.endsWith(":389") || !server.endsWith(":636")) {
            server += ":636";
        }
        sserver = server.substring(0, server.indexOf(":", 10)) + ":636";
        server = server.substring(0, server.indexOf(":", 10)) + ":389";
        connEnv = new Properties();
        connEnv.put("java.naming.factory.initial", getLdapContextFactory());
        connEnv.put("java.naming.ldap.derefAliases", "never");
        connEnv.put("java.naming.ldap.version", ldap_version);
        connEnv.put("java.naming.referral", "follow");
        connEnv.put("java.naming.ldap.referral.bind", "true");

        if (bluepages_ldap_server.endsWith("636")) {
            connEnv.put("java.naming.security.protocol", "ssl");
            connEnv.put("java.naming.provider.url", sserver);
        }
        else {
            connEnv.put("java.naming.provider.url", server);
        }
        entries = new Vector();
        Hashtable rec = new Hashtable();
        try {
            String[] attrlist = { "uid" };
            filter = "(" + attrname + "=" + escapeFilterValue(attrval) + ")";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setTimeLimit(SEARCHTIMELIMIT);
            constraints.setReturningAttributes(attrlist);
            ctx = new InitialDirContext(connEnv);
            results = ctx.search(SEARCH_BASE, filter, constraints);
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                DN = sr.getName() + "," + SEARCH_BASE;
                rec = new Hashtable();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    Enumeration vals = attr.getAll();
                    Object value = vals.nextElement();
                    try {
                        rec.put(attr.getID(), (String) value);
                    }
                    catch (ClassCastException cce) {
                        try {
                            byte[] bytes = (byte[]) value;
                            String decoded = new String(bytes, "ISO-8859-1");
                            rec.put(attr.getID(), decoded);
                        }
                        catch (UnsupportedEncodingException e) {
                        }
                    }
                }
                if (rec.size() > 0) {
                    entries.addElement(rec);
                }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] authenticate: " + ne);
            ne.printStackTrace();
            return null;
        }
        finally {
            cleanupNamingEnum(results);
            cleanupCtx(ctx);
        }
        if (entries.size() == 0) { return null; }
        if (entries.size() > 1) { return null; }

        Properties bindEnv = new Properties();
        bindEnv.put("java.naming.factory.initial", getLdapContextFactory());
        bindEnv.put("java.naming.ldap.derefAliases", "never");
        bindEnv.put("java.naming.provider.url", sserver);
        bindEnv.put("java.naming.ldap.version", ldap_version);
        bindEnv.put("java.naming.security.authentication", "simple");
        bindEnv.put("java.naming.security.principal", DN);
        bindEnv.put("java.naming.security.credentials", pw);
        bindEnv.put("java.naming.referral", "follow");
        bindEnv.put("java.naming.ldap.referral.bind", "true");
        bindEnv.put("java.naming.security.protocol", "ssl");
        try {
            ctx = new InitialDirContext(bindEnv);
        }
        catch (AuthenticationException ae) {
            return null;
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] authenticate: " + ne);
            ne.printStackTrace();
            return null;
        }
        finally {
            cleanupCtx(ctx);
        }
        return DN;
    }

    /**
     * Looks up the user by the given attribute and binds with the given password.
     * <UL>
     * <li>SUCCESS if the bind succeeded</li>
     * <li>INVALID_CRED_ERROR if the password is empty or wrong</li>
     * <li>LDAP_ERROR if an LDAP error has occurred</li>
     * <li>MULTI_RECORD_ERROR if multiple users match</li>
     * <li>NO_RECORD_ERROR if no user matches</li>
     * </UL>
     */
    public ReturnCode authenticate(String attrname, String attrval, String pw, String server) {
        String DN, sserver, filter;
        if (attrname == null || attrname.equals("") || attrval == null || attrval.equals("")) { return cwaapi.NO_RECORD_ERROR; }
        if (pw == null || pw.equals("")) { return cwaapi.INVALID_CRED_ERROR; }
        DN = new String();
        if (!server.startsWith("ldap://")) {
            server = "ldap://" + server;
        }
        if (!server.endsWith(":389") || !server.endsWith(":636")) {
            server += ":636";
        }
        sserver = server.substring(0, server.indexOf(":", 10)) + ":636";
        server = server.substring(0, server.indexOf(":", 10)) + ":389";

        Properties connEnv = new Properties();
        connEnv.put("java.naming.factory.initial", getLdapContextFactory());
        connEnv.put("java.naming.ldap.derefAliases", "never");
        connEnv.put("java.naming.ldap.version", ldap_version);
        connEnv.put("java.naming.referral", "follow");
        connEnv.put("java.naming.ldap.referral.bind", "true");

        if (bluepages_ldap_server.endsWith("636")) {
            connEnv.put("java.naming.security.protocol", "ssl");
            connEnv.put("java.naming.provider.url", sserver);
        }
        else {
            connEnv.put("java.naming.provider.url", server);
        }
        Vector entries = new Vector();
        Hashtable rec = new Hashtable();
        DirContext ctx = null;
        NamingEnumeration results = null;

        try {
            String[] attrlist = { "uid" };
            filter = "(" + attrname + "=" + escapeFilterValue(attrval) + ")";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setTimeLimit(SEARCHTIMELIMIT);
            constraints.setReturningAttributes(attrlist);
            ctx = new InitialDirContext(connEnv);
            results = ctx.search(SEARCH_BASE, filter, constraints);
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                DN = sr.getName() + "," + SEARCH_BASE;
                rec = new Hashtable();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    Enumeration vals = attr.getAll();
                    Object value = vals.nextElement();
                    try {
                        rec.put(attr.getID(), (String) value);
                    }
                    catch (ClassCastException cce) {
                        try {
                            byte[] bytes = (byte[]) value;
                            String decoded = new String(bytes, "ISO-8859-1");
                            rec.put(attr.getID(), decoded);
                        }
                        catch (UnsupportedEncodingException e) {
                        }
                    }
                }
                if (rec.size() > 0) {
                    entries.addElement(rec);
                }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] authenticate: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        finally {
            cleanupNamingEnum(results);
            cleanupCtx(ctx);
        }
        if (entries.size() == 0) {
            return cwaapi.NO_RECORD_ERROR;
        }
        else if (entries.size() > 1) { return cwaapi.MULTI_RECORD_ERROR; }

        Properties bindEnv = new Properties();
        bindEnv.put("java.naming.factory.initial", getLdapContextFactory());
        bindEnv.put("java.naming.ldap.derefAliases", "never");
        bindEnv.put("java.naming.provider.url", sserver);
        bindEnv.put("java.naming.ldap.version", ldap_version);
        bindEnv.put("java.naming.security.authentication", "simple");
        bindEnv.put("java.naming.security.principal", DN);
        bindEnv.put("java.naming.security.credentials", pw);
        bindEnv.put("java.naming.referral", "follow");
        bindEnv.put("java.naming.ldap.referral.bind", "true");
        bindEnv.put("java.naming.security.protocol", "ssl");
        try {
            ctx = new InitialDirContext(bindEnv);
        }
        catch (AuthenticationException ae) {
            return cwaapi.INVALID_CRED_ERROR;
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] authenticate: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        finally {
            cleanupCtx(ctx);
        }
        return cwaapi.SUCCESS;
    }

    /**
     * Throws a NamingException on failure, with a message about the problem
     * 
     * @param email
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * 
     * @return boolean
     * 
     * @throws javax.naming.NamingException
     * 
     * @see cwa2#authenticate_throw(String, String, String, String)
     */
    public boolean authenticate_throw(String email, String pw) throws NamingException {
        return authenticate_throw(email, pw, bluepages_ldap_server);
    }

    /**
     * @param email
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param server
     *            - DNS name and port of LDAP server
     * 
     * @return boolean
     */
    public boolean authenticate_throw(String email, String pw, String server) throws NamingException {
        return authenticate_throw("mail", email, pw, server);
    }

    /**
     * @param attrname
     *            String name of attribute to search against.
     * @param attrval
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param server
     *            String - DNS name and port of LDAP server
     * 
     * @return boolean
     */
    public boolean authenticate_throw(String attrname, String attrval, String pw, String server) throws NamingException {
        String DN, sserver, filter;
        if (attrname == null || attrname.equals("") || attrval == null || attrval.equals("")) { throw new NamingException(
            "mail is either NULL or blank"); }
        if (pw == null || pw.equals("")) { throw new NamingException("password is either NULL or blank"); }
        DN = new String();
        if (!server.startsWith("ldap://")) {
            server = "ldap://" + server;
        }
        server += ":636";
        sserver = server.substring(0, server.indexOf(":", 10)) + ":636";
        server = server.substring(0, server.indexOf(":", 10)) + ":389";
        Properties connEnv = new Properties();
        connEnv.put("java.naming.factory.initial", getLdapContextFactory());
        connEnv.put("java.naming.ldap.derefAliases", "never");
        connEnv.put("java.naming.ldap.version", ldap_version);
        connEnv.put("java.naming.referral", "follow");
        connEnv.put("java.naming.ldap.referral.bind", "true");

        if (bluepages_ldap_server.endsWith("636")) {
            connEnv.put("java.naming.security.protocol", "ssl");
            connEnv.put("java.naming.provider.url", sserver);
        }
        else {
            connEnv.put("java.naming.provider.url", server);
        }
        Vector entries = new Vector();
        Hashtable rec = new Hashtable();
        String[] attrlist = { "uid" };
        filter = "(" + attrname + "=" + escapeFilterValue(attrval) + ")";
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setTimeLimit(SEARCHTIMELIMIT);
        constraints.setReturningAttributes(attrlist);
        DirContext ctx = null;
        NamingEnumeration results = null;

        try {
            ctx = new InitialDirContext(connEnv);
            results = ctx.search(SEARCH_BASE, filter, constraints);
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                DN = sr.getName() + "," + SEARCH_BASE;
                rec = new Hashtable();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    Enumeration vals = attr.getAll();
                    Object value = vals.nextElement();
                    try {
                        rec.put(attr.getID(), (String) value);
                    }
                    catch (ClassCastException cce) {
                        try {
                            byte[] bytes = (byte[]) value;
                            String decoded = new String(bytes, "ISO-8859-1");
                            rec.put(attr.getID(), decoded);
                        }
                        catch (UnsupportedEncodingException e) {
                        }
                    }
                }
                if (rec.size() > 0) {
                    entries.addElement(rec);
                }
            }
        }
        finally {
            cleanupNamingEnum(results);
            cleanupCtx(ctx);
        }
        if (entries.size() == 0) {
            return false;
        }
        else if (entries.size() > 1) { return false; }

        Properties bindEnv = new Properties();
        bindEnv.put("java.naming.factory.initial", getLdapContextFactory());
        bindEnv.put("java.naming.ldap.derefAliases", "never");
        bindEnv.put("java.naming.provider.url", sserver);
        bindEnv.put("java.naming.ldap.version", ldap_version);
        bindEnv.put("java.naming.security.authentication", "simple");
        bindEnv.put("java.naming.security.principal", DN);
        bindEnv.put("java.naming.security.credentials", pw);
        bindEnv.put("java.naming.referral", "follow");
        bindEnv.put("java.naming.ldap.referral.bind", "true");
        bindEnv.put("java.naming.security.protocol", "ssl");

        try {
            ctx = new InitialDirContext(bindEnv);
        }
        catch (AuthenticationException ae) {
            throw new NamingException(ae.toString());
        }
        finally {
            cleanupCtx(ctx);
        }
        return true;
    }

    /**
     * Changes the characteristics of a group based on the information provided.
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param newGroupName
     *            java.lang.String
     * @param description
     *            java.lang.String
     * @param viewAccess
     *            java.lang.String
     * @param y
     *            int year
     * @param m
     *            int month
     * @param d
     *            int day
     *
     * @return ReturnCode
     */
    public ReturnCode changeCharacteristics(String userName, String pw, String groupName, String newGroupName, String description,
        String viewAccess, int y, int m, int d) {
        String authInfo = userName + ":" + pw;
        String query;
        try {
            String gName = URLEncoder.encode(groupName, getUrlCharacterEncoding()); // group that has to be changed
            String newgName = newGroupName;
            String desc = description;
            query = "gName=" + gName + "&task=GoCc";
            if (newgName != null) {
                newgName = URLEncoder.encode(newgName, getUrlCharacterEncoding());
                query += "&selectOn=" + newgName;
            }
            if (desc != null) {
                desc = URLEncoder.encode(desc, getUrlCharacterEncoding());
                query += "&gDesc=" + desc;
            }
            if (viewAccess != null) {
                if (viewAccess.equalsIgnoreCase(EVERYONE)) {
                    query += "&vAcc=" + EVERYONE;
                }
                else if (viewAccess.equalsIgnoreCase(OWN_ADMIN)) {
                    query += "&vAcc=" + URLEncoder.encode(OWN_ADMIN, getUrlCharacterEncoding());
                }
            }
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        if (y > 2000 && m > 0 && d > 0) {
            query += "&Y=" + y + "&M=" + m + "&D=" + d;
        }
        query += "&API=1";
        ReturnCode rc = executeURL(authInfo, query);
        return rc;
    }

    /**
     * Changes the filter of a group based on the information provided.<br>
     * Like callupname= $ employeetype= Employee etc.
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param callupname
     *            java.lang.String
     * @param employeetype
     *            java.lang.String
     * @param notesemail
     *            java.lang.String
     * @param mail
     *            java.lang.String
     * @param isManager
     *            java.lang.String
     * @param employeeserialnumber
     *            java.lang.String
     * @param workloc
     *            java.lang.String
     * @param employeecountrycode
     *            java.lang.String
     * @param directoryalias
     *            java.lang.String
     * @param dept
     *            java.lang.String
     * @param div
     *            java.lang.String
     *
     * @return ReturnCode
     */
    public ReturnCode changeFilter(String userName, String pw, String groupName, String callupname, String employeetype,
        String notesemail, String mail, String isManager, String employeeserialnumber, String workloc, String employeecountrycode,
        String directoryalias, String dept, String div) {
        String authInfo = userName + ":" + pw;
        String query;
        try {
            String gName = URLEncoder.encode(groupName, getUrlCharacterEncoding()); // group where user will be added
            query = "gName=" + gName + "&task=GoCf&Save=Build";

            if (callupname != null && callupname.length() > 0) {
                query += "&callupname=" + URLEncoder.encode(callupname, getUrlCharacterEncoding());
            }
            if (employeetype != null && employeetype.length() > 0) {
                query += "&employeetype=" + URLEncoder.encode(employeetype, getUrlCharacterEncoding());
            }
            if (notesemail != null && notesemail.length() > 0) {
                query += "&notesemail=" + URLEncoder.encode(notesemail, getUrlCharacterEncoding());
            }
            if (mail != null && mail.length() > 0) {
                query += "&mail=" + URLEncoder.encode(mail, getUrlCharacterEncoding());
            }
            if (isManager != null && isManager.length() > 0) {
                query += "&isManager=" + URLEncoder.encode(isManager, getUrlCharacterEncoding());
            }
            if (employeeserialnumber != null && employeeserialnumber.length() > 0) {
                query += "&employeeserialnumber=" + URLEncoder.encode(employeeserialnumber, getUrlCharacterEncoding());
            }
            if (workloc != null && workloc.length() > 0) {
                query += "&workloc=" + URLEncoder.encode(workloc, getUrlCharacterEncoding());
            }
            if (employeecountrycode != null && employeecountrycode.length() > 0) {
                query += "&employeecountrycode=" + URLEncoder.encode(employeecountrycode, getUrlCharacterEncoding());
            }
            if (directoryalias != null && directoryalias.length() > 0) {
                query += "&directoryalias=" + URLEncoder.encode(directoryalias, getUrlCharacterEncoding());
            }
            if (dept != null && dept.length() > 0) {
                query += "&dept=" + URLEncoder.encode(dept, getUrlCharacterEncoding());
            }
            if (div != null && div.length() > 0) {
                query += "&div=" + URLEncoder.encode(div, getUrlCharacterEncoding());
            }
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }

        query += "&API=1";
        ReturnCode rc = executeURL(authInfo, query);
        return rc;
    }

    /**
     * Changes the filter of a group to the given LDAP filter.
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param ldapfilter
     *            java.lang.String
     *
     * @return ReturnCode
     */
    public ReturnCode changeFilter(String userName, String pw,
            String groupName, String ldapfilter) {

        ReturnCode rc;

        try {
            String authInfo = userName + ":" + pw;

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String query = "gName=" + gName + "&task=GoCf&Save=ldapfilter";

            if (ldapfilter != null) {
                query += "&ldapfilter=" + URLEncoder.encode(ldapfilter, getUrlCharacterEncoding());
            }

            query += "&API=1";

            rc = executeURL(authInfo, query);
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, "URL encoding error: " + uee);
        }
        return rc;
    }

    /**
     * Changes the ownership of the group to the user found by the given
     * attribute.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param attrname
     *            java.lang.String
     * @param attrval
     *            java.lang.String
     * 
     * @return ReturnCode
     */
    public ReturnCode changeOwner(String userName, String pw, String groupName, String attrname, String attrval) {
        String authInfo = userName + ":" + pw;
        String gName;
        ReturnCode rc = null;
        String UID = new String();
        try {
            gName = URLEncoder.encode(groupName, getUrlCharacterEncoding());
            if (attrname.equalsIgnoreCase("uid")) {
                UID = attrval;
            }
            else if (attrname.equalsIgnoreCase("notesemail")) {
                String temp = "";
                if (attrval.indexOf("OU=") < 1) {
                    temp = "CN=" + attrval.substring(0, attrval.indexOf("/") + 1);
                    if (attrval.indexOf("/", attrval.indexOf("/") + 1) > -1) {
                        temp += "OU="
                            + attrval.substring(attrval.indexOf("/") + 1, attrval.indexOf("/", attrval.indexOf("/") + 1) + 1);
                        if (attrval.indexOf("/", attrval.indexOf("/") + 1) != attrval.lastIndexOf("/")) {
                            temp += "OU="
                                + attrval.substring(attrval.indexOf("/", attrval.indexOf("/") + 1) + 1, attrval.lastIndexOf("/") + 1);
                        }
                        temp += "O=" + attrval.substring(attrval.lastIndexOf("/") + 1, attrval.length());

                    }
                    else {
                        temp += "O=" + attrval.substring(attrval.indexOf("/") + 1, attrval.length());
                    }
                    UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + temp + "*)", "uid");
                }
            }
            // case of mail
            else {
                UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + attrval + ")", "uid");
            }
            if (UID.length() < 1) {
                return cwaapi.NO_RECORD_ERROR;
            }
            UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] changeOwner: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        rc = executeURL(authInfo, "gName=" + gName + "&task=GoCO&mebox=" + UID + "&API=1");
        return rc;
    }

    /**
     * When set, cleanup() leaves the default contexts open.
     */
    private boolean reconnectUsingJob = false;

    private boolean isSearching = false;

    public boolean isSearching() {
        return isSearching;
    }

    public void setSearching(boolean searching) {
        isSearching = searching;
    }

    public void setReconnectUsingJob(boolean useJob) {
        reconnectUsingJob = useJob;
    }

    /**
     * Clean up the default contexts
     * 
     * @see #finalize
     */
    public void cleanup() {

        if (reconnectUsingJob) { return; }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (bluegroups_ctx != null) {
            try {
                bluegroups_ctx.close();
            }
            catch (Throwable t) {
                // do nothing
            }
            bluegroups_ctx = null;
        }
        if (bluepages_ctx != null) {
            try {
                bluepages_ctx.close();
            }
            catch (Throwable t) {
                // do nothing
            }
            bluepages_ctx = null;
        }
    }

    /**
     * internal cleanup method to close and cleanup any Dir Contexts
     * 
     * @param ctx
     *            javax.naming.directory.DirContext
     */
    private void cleanupCtx(DirContext ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            }
            catch (Throwable t) {
                // do nothing
            }
            ctx = null;
        }
    }

    private void cleanupNamingEnum(NamingEnumeration ne) {
        if (ne != null) {
            try {
                while (ne.hasMore()) {
                    ne.next();
                }
            }
            catch (Throwable t) {

            }
            try {
                ne.close();
            }
            catch (Throwable t) {
                // do nothing
            }
            ne = null;
        }
    }

    /**
     * Creates the specified group
     * <p>
     * <UL>
     * <li>0 - Create this group with view access "Everyone"</li>
     * <li>otherwise - Create this group with view access "Owner/Admins"</li>
     * </ul>
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param desc
     *            java.lang.String
     * @param Acc
     *            int
     * @param year
     *            int
     * @param mth
     *            int
     * @param day
     *            int
     *
     * @return ReturnCode
     *
     * @see #executeURL(String, String)
     * @see #deleteGroup(String, String, String)
     * @see #EVERYONE
     * @see #OWN_ADMIN
     */
    public ReturnCode createGroup(String userName, String pw, String groupName, String desc, int Acc, int year, int mth, int day) {
        String acType = EVERYONE;
        if (Acc == 0) {
            acType = EVERYONE;
        }
        else {
            acType = OWN_ADMIN;
        }

        return createGroup(userName, pw, groupName, desc, acType, year, mth, day, MEMBERLIST);
    }

    /**
     * The method Creates the specified group.
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param desc
     *            java.lang.String
     * @param Acc
     *            java.lang.String
     * @param year
     *            int
     * @param mth
     *            int
     * @param day
     *            int
     * @param mode
     *            the mode
     *
     * @return ReturnCode
     *
     * @see #executeURL(String, String)
     * @see #deleteGroup(String, String, String)
     * @see #EVERYONE
     * @see #OWN_ADMIN
     */
    public ReturnCode createGroup(String ownerId, String ownerIIP,
            String groupName, String desc, String Acc, int year, int mth,
            int day, String mode) {
        ReturnCode rc;
        
        try {
            String authInfo = ownerId + ":" + ownerIIP;

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());
            rc = executeURL(authInfo, "task=GoNew&selectOn=" + gName + "&gDesc="
                + URLEncoder.encode(String.valueOf(desc), getUrlCharacterEncoding()) + "&mode=" + mode + "&vAcc=" + Acc
                + "&Y=" + year + "&M=" + mth + "&D=" + day + "&API=1");
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, "URL encoding error: " + uee);
        }
        return rc;
    }

    /**
     * The method deletes the specified group from Class Web Application.
     *
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     *
     * @return ReturnCode
     *
     * @see #executeURL(String, String)
     * @see ReturnCode
     */
    public ReturnCode deleteGroup(String ownerId, String ownerIIP,
            String groupName) {
        ReturnCode rc;

        if (!groupExist(groupName)) {
            return cwaapi.GROUP_DOES_NOT_EXIST;
        }

        try {
            String authInfo = ownerId + ":" + ownerIIP;

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            rc = executeURL(authInfo, "task=GoDel&gName=" + gName + "&API=1");
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, "URL encoding error: " + uee);
        }
        return rc;
    }

    /**
     * This method opens and writes all parameters to the CGI, then gets and
     * parses the output.
     *
     * @param authInfo
     *            java.lang.String "user:password"
     * @param query
     *            java.lang.String
     *
     * @return ReturnCode
     */
    private ReturnCode executeURL(String authInfo, String query) {
        URL textURL = null;
        int rc = -1;
        String rcMessage = "";
        int retries = 3;

        /*
         * Set https protocol handler
         */
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
        byte[] returnVal = new byte[1];
        try {
            textURL = new URL("https://" + HTTPS_BASE);
        }
        catch (MalformedURLException MUE) {
            System.err.println("[cwa2] executeURL: https://" + HTTPS_BASE);
            MUE.printStackTrace();
            return cwaapi.URL_ERROR;
        }

        try {
            URLConnection connection = textURL.openConnection();
            InputStream in = null;
            HttpURLConnection http = (HttpURLConnection) connection;
            /*
             * Read the redirect target ourselves instead of following it.
             */
            http.setInstanceFollowRedirects(false);
            String loc = http.getHeaderField("Location");
            try {
                if (loc != null && loc.length() > 0) {
                    textURL = new URL(loc);
                }
            }
            catch (MalformedURLException MUE) {
                System.err.println("[cwa2] executeURL: " + MUE);
                MUE.printStackTrace();
                return cwaapi.URL_ERROR;
            }
            while (retries > 0) {
                connection = textURL.openConnection();
                connection.setUseCaches(false);
                connection.setDefaultUseCaches(false);
                connection.setDoOutput(true); // Triggers POST.
                String encoding = new String(BASE64Encoder.encode(authInfo.getBytes()));
                connection.setRequestProperty("Authorization", "Basic " + encoding);
                PrintWriter outGmRequest = new PrintWriter(connection.getOutputStream(), true);
                outGmRequest.print(query);
                if (debug) {
                    System.out.println(query);
                }
                outGmRequest.close();
                /*
                 * will fail with IOException if URL doesn't exist
                 */
                in = connection.getInputStream();
                if (in.read(returnVal) != -1) {
                    try {
                        rc = Integer.parseInt(new String(returnVal).trim());
                        if (rc == 0 || rc == 1) {
                            retries = 0;
                        }
                        else {
                            System.err.println("Retrying exceuteURL " + retries + ": " + query);
                        }
                    }
                    catch (NumberFormatException nfe) {
                        while (in.read(returnVal) != -1) {
                            System.err.print(new String(returnVal));
                        }
                        // Don't want to retry on a parse error.
                        retries = 0;
                    }
                }
                retries--;
                // the last response stays open so its message can be read below
                if (retries > 0) {
                    in.close();
                }
            }
            if (rc == 4 || rc == 5) {
                while (in.read(returnVal) != -1) {
                    rcMessage += new String(returnVal);
                }
                rcMessage = rcMessage.trim();
            }
            in.close();
        }
        catch (IOException IOE) {
            System.err.println("[cwa2] executeURL: " + IOE);
            IOE.printStackTrace();
            return cwaapi.URL_ERROR;
        }
        switch (rc) {
            case 0:
                return cwaapi.SUCCESS;
            case 1:
            case 6:
                return cwaapi.INVALID_CRED_ERROR;
            case 2:
                return cwaapi.INVALID_PARAM_ERROR;
            case 3:
                return cwaapi.LDAP_ERROR;
            case 4:
                return new ReturnCode(4, rcMessage);
            case 5:
                return new ReturnCode(5, rcMessage);
            case 16:
                return cwaapi.NOT_IN_GROUP;
            case 17:
                return cwaapi.GROUP_DOES_NOT_EXIST;
            default:
                return cwaapi.UNKNOWN_ERROR;
        }
    }

    /**
     * Finalizer
     * 
     * @see #cleanup
     */
    protected void finalize() throws Throwable {
        cleanup();
    }

    /**
     * Internal method to retrieve admins for a group
     * 
     * @param groupDN
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.utils.Vector
     * @param returnAttrib
     *            java.lang.String "dn" returns the admin DNs, any other value
     *            the given attribute of each admin
     */
    private ReturnCode getAdmins(String groupDN, int depth, Vector list, String returnAttrib) {
        NamingEnumeration results = null;
        String[] attriblist = { returnAttrib };
        if (depth >= 0) {
            try {
                BasicAttributes attrs = (BasicAttributes) bluegroups_ctx.getAttributes(groupDN, new String[] { "admin" });
                if (attrs == null) { return cwaapi.SUCCESS; }
                BasicAttribute attr = (BasicAttribute) attrs.get("admin");
                if (attr == null) { return cwaapi.SUCCESS; }
                NamingEnumeration ne = null;
                try {
                    ne = attr.getAll();
                    if (returnAttrib.equalsIgnoreCase("dn")) {
                        while (ne.hasMore()) {
                            list.addElement(ne.nextElement());
                        }
                    }
                    else {
                        while (ne.hasMore()) {
                            String filter = "(|";
                            int i = 1;
                            while (i <= 200) {
                                String memDN = (String) ne.nextElement();
                                if (memDN.indexOf("\"") > -1) {
                                    memDN = memDN.substring(5, memDN.indexOf("\",c"));
                                }
                                else {
                                    if (SEARCH_BASE.toLowerCase().indexOf("bluepages") > -1) {
                                        memDN = memDN.substring(4, memDN.indexOf(",c"));
                                    }
                                    else {
                                        memDN = memDN.substring(4, memDN.indexOf(",ou"));
                                    }
                                }
                                filter += "(uid=" + memDN + ")";
                                if (!ne.hasMore()) {
                                    break;
                                }
                                i++;
                            }
                            if (filter.length() > 2) {
                                filter += ")";
                                results = getNEAttrByFilter(bluepages_ctx, filter, SEARCH_BASE, attriblist);
                                if (results != null) {
                                    while (results.hasMore()) {
                                        SearchResult sr = (SearchResult) results.next();
                                        Attributes tempattrs = sr.getAttributes();
                                        Attribute tempattrib = tempattrs.get(returnAttrib);
                                        if (tempattrib != null) {
                                            list.addElement((String) tempattrib.get());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                finally {
                    cleanupNamingEnum(ne);
                }
            }
            catch (javax.naming.NamingException ne) {
                System.err.println("[cwa2] getAdmins: " + ne);
                ne.printStackTrace();
                return cwaapi.LDAP_ERROR;
            }
            finally {
                cleanupNamingEnum(results);
            }
        }
        return cwaapi.SUCCESS;
    }

    /**
     * getAttrByFilter
     * 
     * @param ctx
     *            javax.naming.directory.DirContext
     * @param filter
     *            java.lang.String
     * @param attr
     *            java.lang.String
     * 
     * @throws javax.naming.NamingException
     * 
     * @return java.lang.String
     */
    private String getAttrByFilter(DirContext ctx, String filter, String attr) throws javax.naming.NamingException {
        String[] attrlist = { attr };
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(attrlist);
        constraints.setTimeLimit(SEARCHTIMELIMIT);

        NamingEnumeration results = ctx.search(SEARCH_BASE, filter, constraints);

        if (results.hasMore()) {
            SearchResult sr = (SearchResult) results.next();
            Attributes attrs = sr.getAttributes();
            BasicAttribute attrib = (BasicAttribute) attrs.get(attr);
            NamingEnumeration ne = attrib.getAll();
            String str_results = (String) ne.nextElement();
            cleanupNamingEnum(results);
            return str_results;
        }
        results.close();
        return "";
    }

    /**
     * getAttrib
     * 
     * @param ctx
     *            javax.naming.directory.DirContext
     * @param DN
     *            java.lang.String
     * @param attrib
     *            java.lang.String
     * 
     * @throws javax.naming.NamingException
     * 
     * @return java.lang.String
     */
    private String getAttrib(DirContext ctx, String DN, String attrib) throws javax.naming.NamingException {
        if (DN == null) { return ""; }
        try {
            BasicAttributes attrs = (BasicAttributes) ctx.getAttributes(DN, new String[] { attrib });
            if (attrs == null) { return DN; }
            BasicAttribute attr = (BasicAttribute) attrs.get(attrib);
            if (attr == null) { return DN; }
            return (String) attr.get();
        }
        catch (Throwable t) {
            return DN;
        }
    }

    /**
     * @param dn
     *            String containing the distinguished name (DN) of the group
     */
    private String getCN(String dn) throws javax.naming.NamingException {
        String[] attrlist = { "cn" };
        Attributes attrs = bluegroups_ctx.getAttributes(dn, attrlist);
        NamingEnumeration ae = attrs.getAll();
        if (!ae.hasMore()) { return null; }
        Attribute attr = (Attribute) ae.next();
        Enumeration vals = attr.getAll();
        return (String) vals.nextElement();
    }

    /**
     * Returns the DN of the first entry below the search base that matches
     * the filter, or null if none matches.
     */
    private String getDNByFilter(DirContext ctx, String filter) throws javax.naming.NamingException {

        String DN = null;
        NamingEnumeration results = null;
        try {
            String[] attrlist = { "uid" };
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            results = ctx.search(SEARCH_BASE, filter, constraints);
            if (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                DN = sr.getName() + "," + SEARCH_BASE;
            }
            return DN;
        }

        finally {
            cleanupNamingEnum(results);
        }
    }

    public String getDNByFilter(String filter) throws javax.naming.NamingException {
        return getDNByFilter(bluepages_ctx, filter);
    }

    /**
     * @param person
     *            String containing the distinguished name (DN) of the user
     */
    public String getEmailFromDN(String person) {
        String[] attrlist = { "mail" };
        String m = "";
        try {
            Attributes results = bluepages_ctx.getAttributes(person, attrlist);
            if (results.get("mail") == null) { return m; }
            m = (String) results.get("mail").get();

        }
        catch (javax.naming.NamingException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * @param person
     *            String containing the distinguished name (DN) of the user
     */
    public Attributes getAttributesFromDN(String person, String[] attrlist) throws javax.naming.NamingException {
        return bluepages_ctx.getAttributes(person, attrlist);
    }

    /**
     * Helper method that formats a simple group name into its meta data DN
     * 
     * @param groupName
     *            the group name (can be minimal group name)
     * @return String containing the meta data DN
     */
    public String getGroupMetaDN(String groupName) {
        if (groupName.startsWith("cn=")) { return groupName; }
        return "cn=" + groupName + "," + METADATA_BASE;
    }

    /**
     * Gets the group membership count from the meta data attribute,
     * or -1 if it is not available.
     */
    public int getGroupMemberCount(String group) {
        String filter;
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        try {
            filter = "(cn=" + group + ")";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

            String metaAttribute = "membercount";
            constraints.setReturningAttributes(new String[] { metaAttribute });

            NamingEnumeration results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);
            if (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                Attribute attr;
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    attr = (Attribute) ae.next();
                    if (!attr.getID().equalsIgnoreCase(metaAttribute)) {
                        continue;
                    }
                    String value = (String) attr.get(0);
                    try {
                        return Integer.parseInt(value);
                    }
                    catch (Exception e) {
                        return -1;
                    }
                }
            }
            return -1;
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return -1; }
            return -1;
        }
    }

    /**
     * Helper method that formats a simple group name into its memberlist
     * DN
     * 
     * @param groupName
     *            the group name (can be minimal group name)
     * @return String containing the memberlist DN
     */
    public String getGroupMLDN(String groupName) {
        if (groupName.startsWith("cn=")) { return groupName; }
        return "cn=" + groupName + "," + MEMBERLIST_BASE;
    }

    /**
     * gets the group name given the DN of a group
     * 
     * @param dn
     *            java.lang.String
     * 
     * @throws javax.naming.NamingException
     * 
     * @return java.lang.String
     */
    public String getGroupNameFromDN(String dn) throws javax.naming.NamingException {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        StringTokenizer toks = new StringTokenizer(dn, ",");
        if (!toks.hasMoreTokens()) { return null; }
        String cn = toks.nextToken();
        return cn.substring(3);
    }

    /**
     * internal method to get all groups for the given group
     * 
     * @param groupDN
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.utils.Vector
     * @param returnAttrib
     *            java.lang.String
     */
    private ReturnCode getGroups(String groupDN, int depth, Vector list, String returnAttrib) {
        NamingEnumeration results = null;
        if (depth >= 0) {
            try {
                BasicAttributes attrs = (BasicAttributes) bluegroups_ctx.getAttributes(groupDN, new String[] { "uniquegroup" });
                if (attrs == null) { return cwaapi.SUCCESS; }
                BasicAttribute attr = (BasicAttribute) attrs.get("uniquegroup");
                if (attr == null) { return cwaapi.SUCCESS; }
                results = attr.getAll();

                while (results.hasMore()) {
                    String grpDN = (String) results.nextElement();
                    list.addElement(getAttrib(bluegroups_ctx, grpDN, returnAttrib));
                }

                BasicAttributes attrs1 = (BasicAttributes) bluegroups_ctx.getAttributes(groupDN, new String[] { "uniquegroup" });
                if (attrs1 == null) { return cwaapi.SUCCESS; }
                BasicAttribute attr1 = (BasicAttribute) attrs1.get("uniquegroup");
                if (attr1 == null) { return cwaapi.SUCCESS; }
                results = attr1.getAll();
                while (results.hasMore()) {
                    String grpDN = (String) results.nextElement();
                    getGroups(grpDN, depth - 1, list, returnAttrib);
                }
            }
            catch (javax.naming.NamingException ne) {
                System.err.println("[cwa2] getGroups: " + ne);
                ne.printStackTrace();
                return cwaapi.LDAP_ERROR;
            }
            finally {
                cleanupNamingEnum(results);
            }
        }
        return cwaapi.SUCCESS;
    }

    /**
     * List all groups whose name starts with the given name.
     * 
     * @param groupSearch
     *            java.lang.String
     * 
     * @return java.util.Vector
     */
    public Vector getGroupsByName(String groupSearch) {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        try {
            String[] attrlist = { "cn" };
            String filter = "(cn=" + groupSearch + "*)";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);
            Vector resVector = new Vector();
            if (results.hasMore()) {
                while (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    Attributes attr = sr.getAttributes();
                    resVector.add(attr.get("cn").get().toString());
                }
                results.close();
                return resVector;
            }
            results.close();
            return null;
        }
        catch (javax.naming.NamingException ne) {
            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return null; }
            else { return null; }
        }
    }

    /**
     * @param groupSearch
     *            java.lang.String
     * @param retAttrib
     *            java.lang.String
     * 
     * @return java.util.Vector
     */
    public Vector getGroupsByName(String groupSearch, String retAttrib) {
        return getGroupsByName(groupSearch, retAttrib, false);
    }

    /**
     * List all groups with the given name.
     * 
     * @param groupSearch
     *            java.lang.String group name to search for
     * @param retAttrib
     *            the attribute that will be returned in the Vector ("dn" for
     *            the memberlist DN)
     * @param exactMatch
     *            Set to true if we want an exact match, false otherwise
     * 
     * @return Java vector of Strings
     */
    public Vector getGroupsByName(String groupSearch, String retAttrib, boolean exactMatch) {

        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        try {
            // "dn" is built from the cn
            String[] attrlist = { "" };
            if (retAttrib.equalsIgnoreCase("dn")) {
                attrlist[0] = "cn";
            }
            else {
                attrlist[0] = retAttrib;
            }
            String filter;
            filter = "(cn=" + groupSearch + (exactMatch ? ")" : "*)");

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);

            Vector resVector = new Vector();
            if (results.hasMore()) {
                while (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    // retAttrib == "dn"
                    if (retAttrib.equalsIgnoreCase("dn")) {
                        Attributes attr = sr.getAttributes();
                        resVector.add("cn=" + attr.get("cn").get() + "," + MEMBERLIST_BASE);
                        attr.getAll().close();
                        // retAttrib != "dn"
                    }
                    else {
                        Attributes attr = sr.getAttributes();
                        if (attr.get(retAttrib) != null) {
                            resVector.add(attr.get(retAttrib).get().toString());
                        }
                    }
                }
                results.close();
                return resVector;
            }
            results.close();
            return null;
        }
        catch (javax.naming.NamingException ne) {
            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return null; }
            else { return null; }
        }
    }

    /**
     * @see #getGroupsForUserName(String, String)
     */
    public Vector getGroupsForUserName(String dn) throws javax.naming.NamingException {
        return getGroupsForUserName(dn, "cn");
    }

    /**
     * List all groups with the given uniquemember
     * 
     * @param dn
     *            java.lang.String user DN to search for
     * @param retAttrib
     *            java.lang.String the attribute (e.g. dn or cn) that will be returned in the
     *            Vector
     * 
     * @return Java vector of Strings
     */
    public Vector getGroupsForUserName(String dn, String retAttrib) throws javax.naming.NamingException {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        String filter;
        try {

            // "dn" is built from the cn
            String[] attrlist = { "" };
            if (retAttrib.equalsIgnoreCase("dn")) {
                attrlist[0] = "cn";
            }
            else {
                attrlist[0] = retAttrib;
            }
            filter = "(uniquemember=" + substitute(dn, "\\", "\\5c") + ")";

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluegroups_ctx.search(MEMBERLIST_BASE, filter, constraints);

            Vector resVector = new Vector();
            if (results.hasMore()) {
                while (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    // retAttrib == "dn"
                    if (retAttrib.equalsIgnoreCase("dn")) {
                        Attributes attr = sr.getAttributes();
                        resVector.add("cn=" + attr.get("cn").get() + "," + MEMBERLIST_BASE);
                        // retAttrib != "dn"
                    }
                    else {
                        Attributes attr = sr.getAttributes();
                        if (attr.get(retAttrib) != null) {
                            resVector.add(attr.get(retAttrib).get().toString());
                        }
                    }
                }
                results.close();
                return resVector;
            }
            results.close();
            return null;
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
            if (ne.getMessage().equals("java.util.NoSuchElementException")) {
                ne.printStackTrace();
                return null;
            }
            else { return null; }
        }
    }

    /**
     * @param server
     *            String is a valid LDAP server name (with port)
     * @param version
     *            String representing the LDAP version number
     * 
     * @return javax.naming.directory.DirContext
     * 
     * @throws javax.naming.NamingException
     */
    private DirContext getLdapConnection(String server, String version) throws javax.naming.NamingException {
        boolean ssl = server.startsWith("ldaps://") || server.endsWith("636");
        // URL should always start with ldap://
        if (server.startsWith("ldaps://")) {
            server = "ldap://" + server.substring(8);
        }
        else if (!server.startsWith("ldap://")) {
            server = "ldap://" + server;
        }
        Properties connEnv = new Properties();
        connEnv.put("java.naming.factory.initial", getLdapContextFactory());
        connEnv.put("java.naming.provider.url", server);
        connEnv.put("java.naming.ldap.version", version);
        connEnv.put("java.naming.referral", "follow");
        if (ssl) {
            connEnv.put("java.naming.security.protocol", System.getProperty(SECURITY_PROTOCOL, DEFAULT_JNDI_SECURITY_PROTOCOL));
        }
        else {
            connEnv.put("java.naming.ldap.factory.socket", System.getProperty(LDAP_FACTORY_SOCKET, "com.ibm.webahead.websphere.SocketFactory"));
        }
        connEnv.put("com.sun.jndi.ldap.connect.timeout", "" + CONNTIMEOUT);
        connEnv.put("java.naming.ldap.referral.bind", "false");
        connEnv.put("java.naming.ldap.derefAliases", "never");

        // If using JNDI connection pooling, seed some properties
        if (useJNDIConnectionPooling) {
            if (debug) {
                System.out.println("com.ibm.swat.password: Using JNDIConnectionPooling");
            }
            connEnv.put("com.ibm.jndi.connect.pool", "true");
            connEnv.put("com.ibm.jndi.connect.pool.protocol", "plain");
            connEnv.put("com.ibm.jndi.connect.pool.maxsize", Integer.toString(jndiPoolMaxSize));
            connEnv.put("com.ibm.jndi.connect.pool.timeout", Integer.toString(jndiPoolTimeout));
        }
        return new InitialLdapContext(connEnv, null);
    }

    /**
     * This method fetches the email address of the manager of the person whose
     * mail address is passed in.
     */
    public String getManagersEmail(String person) {
        String person1 = "(mail=" + person + ")";
        String[] attrlist = { "manager" };
        try {
            person1 = getDNByFilter(person1);
        }
        catch (javax.naming.NamingException e1) {
            e1.printStackTrace();
        }
        String m = "";
        if (person1 == null) { return m; }
        try {
            Attributes results = bluepages_ctx.getAttributes(person1, attrlist);
            if (results.get("manager") == null) { return m; }
            m = (String) results.get("manager").get();

        }
        catch (javax.naming.NamingException e) {
            e.printStackTrace();
        }
        m = getEmailFromDN(m);
        return m;
    }

    /**
     * internal method to get all members for the given group
     * 
     * @param groupDN
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.utils.Vector
     * @param returnAttrib
     *            java.lang.String
     */
    private ReturnCode getMembers(String groupDN, int depth, Vector list, String returnAttrib) {
        NamingEnumeration results = null;
        String[] attriblist = { returnAttrib };
        if (depth >= 0) {
            try {
                BasicAttributes attrs = (BasicAttributes) bluegroups_ctx.getAttributes(groupDN, new String[] { "uniquemember" });
                if (attrs == null) { return cwaapi.SUCCESS; }
                BasicAttribute attr = (BasicAttribute) attrs.get("uniquemember");

                if (returnAttrib.equalsIgnoreCase("dn")) {
                    if (attr != null) {
                        results = attr.getAll();
                        while (results.hasMore()) {
                            list.addElement(results.nextElement());
                        }
                    }
                    BasicAttributes attrs1 = (BasicAttributes) bluegroups_ctx.getAttributes(groupDN,
                        new String[] { "uniquegroup" });
                    if (attrs1 == null) { return cwaapi.SUCCESS; }
                    BasicAttribute attr1 = (BasicAttribute) attrs1.get("uniquegroup");
                    if (attr1 == null) { return cwaapi.SUCCESS; }
                    results = attr1.getAll();
                    while (results.hasMore()) {
                        String memDN = (String) results.nextElement();
                        if (searchSubGroups) {
                            getMembers(memDN, depth - 1, list, returnAttrib);
                        }
                        list.add(memDN);
                    }
                }
                else {
                    Vector templist = new Vector();
                    getMembers(groupDN, depth, templist, attriblist);
                    for (int i = 0; i < templist.size(); i++) {
                        String[] attrarray = (String[]) templist.elementAt(i);
                        if (attrarray[1] != null) {
                            list.addElement(attrarray[1]);
                        }
                    }
                }
            }
            catch (javax.naming.NamingException ne) {
                System.err.println("[cwa2] getMembers: " + ne);
                ne.printStackTrace();
                return cwaapi.LDAP_ERROR;
            }
            finally {
                cleanupNamingEnum(results);
            }
        }
        return cwaapi.SUCCESS;
    }

    /**
     * internal method to get all members for the given group when returning multiple String values
     * 
     * @param groupDN
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.utils.Vector
     * @param returnAttrib
     *            java.lang.String[]
     */
    private ReturnCode getMembers(String groupDN, int depth, Vector list, String[] returnAttrib) {
        String memDN;
        NamingEnumeration results = null;
        if (depth >= 0) {
            try {
                BasicAttributes attrs = null;
                BasicAttribute attr = null;
                attrs = (BasicAttributes) bluegroups_ctx.getAttributes(groupDN, new String[] { "uniquemember" });
                if (attrs != null) {
                    attr = (BasicAttribute) attrs.get("uniquemember");
                    if (attr != null) {
                        results = attr.getAll();

                        if (DEBUG) {
                            System.out.println(EYECATCHER + "getMembers: filterLimit= " + getMemberFilterSize());
                        }

                        while (results.hasMore()) {
                            String filter = "(|";
                            int i = 1;
                            int n = getMemberFilterSize();
                            while (i <= n) {
                                memDN = (String) results.nextElement();
                                if (memDN.indexOf("\"") > -1) {
                                    memDN = memDN.substring(5, memDN.indexOf("\",c"));
                                }
                                else {
                                    if (SEARCH_BASE.toLowerCase().indexOf("bluepages") > -1) {
                                        memDN = memDN.substring(4, memDN.indexOf(",c"));
                                    }
                                    else {
                                        memDN = memDN.substring(4, memDN.indexOf(",ou"));
                                    }
                                }
                                filter += "(uid=" + memDN + ")";
                                if (!results.hasMore()) {
                                    break;
                                }
                                i++;
                            }
                            if (filter.length() > 2) {
                                filter += ")";

                                if (DEBUG) {
                                    System.out.println(EYECATCHER + "getMembers: filter= " + filter);
                                }

                                NamingEnumeration tempNE = null;
                                try {
                                    tempNE = getNEAttrByFilter(bluepages_ctx, filter, SEARCH_BASE, returnAttrib);
                                    if (tempNE != null) {
                                        while (tempNE.hasMore()) {
                                            String[] attrarray = new String[returnAttrib.length + 1];
                                            SearchResult sr = (SearchResult) tempNE.next();
                                            Attributes tempattrs = sr.getAttributes();
                                            attrarray[0] = sr.getName() + "," + SEARCH_BASE;
                                            for (i = 1; i <= returnAttrib.length; i++) {
                                                Attribute tempattrib = tempattrs.get(returnAttrib[i - 1]);
                                                if (tempattrib != null) {
                                                    attrarray[i] = (String) tempattrib.get();
                                                }
                                            }
                                            list.addElement(attrarray);
                                        }
                                    }
                                }
                                finally {
                                    cleanupNamingEnum(tempNE);
                                }
                            }
                        } // end of while loop
                    } // end of if (attr != null)
                } // end of if (attrs != null)
                attrs = (BasicAttributes) bluegroups_ctx.getAttributes(groupDN, new String[] { "uniquegroup" });
                if (attrs == null) { return cwaapi.SUCCESS; }
                BasicAttribute attr1 = (BasicAttribute) attrs.get("uniquegroup");
                if (attr1 == null) { return cwaapi.SUCCESS; }
                results = attr1.getAll();
                while (results.hasMore()) {
                    memDN = (String) results.nextElement();
                    getMembers(memDN, depth - 1, list, returnAttrib);
                }

            }
            catch (javax.naming.NamingException ne) {
                System.err.println(EYECATCHER + "getMembers: " + ne);
                ne.printStackTrace();
                return cwaapi.LDAP_ERROR;
            }
            finally {
                cleanupNamingEnum(results);
            }
        }
        return cwaapi.SUCCESS;
    }

    /**
     * Return the Group Owner from the Metadata Directory.
     *
     * @param groupDN
     *            String containing the distinguished name (DN) of the Group
     * @param list
     *            <b>Vector</b> containing one or more entries of group owner(s).
     */
    public void getGroupOwner(String groupDN, Vector list) throws NamingException {
        if (groupDN == null) {
            return;
        }
        if (groupDN.trim().length() < 0) {
            return;
        }
        String groupName = this.getGroupNameFromDN(groupDN);
        try {
            String[] attrlist = { "owner" };
            String filter = "cn=" + groupName;

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);

            if (results.hasMore()) {
                while (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    Attributes attr = sr.getAttributes();
                    list.add(attr.get("owner").get().toString());
                }

            }
            return;
        }
        catch (javax.naming.NamingException ne) {
            return;
        }

    }

    /**
     * getNEAttrByFilter
     * 
     * @param ctx
     *            javax.naming.directory.DirContext
     * @param filter
     *            java.lang.String
     * @param base
     *            java.lang.String
     * @param attrlist
     *            java.lang.String[]
     * 
     * @throws javax.naming.NamingException
     * 
     * @return NamingEnumeration
     */
    private NamingEnumeration getNEAttrByFilter(DirContext ctx, String filter, String base, String[] attrlist)
        throws javax.naming.NamingException {
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(attrlist);
        constraints.setTimeLimit(SEARCHTIMELIMIT);
        return ctx.search(base, filter, constraints);
    }

    /**
     * Searches Bluepages with the given filter and returns a Hashtable
     * pairing the uid and mail attribute values of each entry found.
     */
    public Hashtable getOwnerEmails(String filter) {
        NamingEnumeration results = null;
        Hashtable result = new Hashtable();
        try {
            results = getNEAttrByFilter(bluepages_ctx, filter, SEARCH_BASE, new String[] { "uid", "mail" });
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
            return null;
        }
        try {
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                if (attrs.get("mail") != null && attrs.get("uid") != null) {
                    result.put((String) attrs.get("mail").get(), (String) attrs.get("uid").get());
                }
            }
        }
        catch (NamingException e) {
        }
        return result;
    }

    /**
     * Adds all restriction values of the given group to the list.
     * 
     * @param group
     *            java.lang.String
     * @param list
     *            java.util.Vector
     * 
     * @throws javax.naming.NamingException
     */
    public void getRestrictions(String group, Vector list) throws javax.naming.NamingException {
        BasicAttributes attrs = (BasicAttributes) bluegroups_ctx.getAttributes(getGroupMetaDN(group), new String[] { "restriction" });
        if (attrs == null) { return; }
        BasicAttribute attr = (BasicAttribute) attrs.get("restriction");
        if (attr == null) { return; }
        NamingEnumeration ne = attr.getAll();

        while (ne.hasMore()) {
            String filter = "(|";
            int i = 1;
            while (i <= 200) {
                String memDN = (String) ne.nextElement();
                if (debug) {
                    System.out.println("cwa restriction returned: " + memDN);
                }
                if (list == null) {
                    if (debug) {
                        System.out.println("list Vector is null!");
                    }
                }
                else {
                    list.add(memDN);
                }
                if (!ne.hasMore()) {
                    break;
                }
                i++;
            }
        }
    }

    /**
     * returns the reconnect time
     * 
     * @return int
     * 
     * @see cwa2#setReconnectTime(int)
     */
    public int getReconnectTime() {
        return reconnectTime;
    }

    /**
     * Returns the value of a single attribute
     * 
     * @param dn
     *            the distinguished name of the user
     * @param attrib
     *            the name of the attribute
     * 
     * @return the first value of the attribute, or null if there is none
     * 
     * @throws javax.naming.NamingException
     */
    public String getSingleAttribute(String dn, String attrib) throws javax.naming.NamingException {
        String[] attrlist = { attrib };
        Attributes attrs = bluepages_ctx.getAttributes(dn, attrlist);
        NamingEnumeration ae = attrs.getAll();
        if (!ae.hasMore()) { return null; }
        Attribute attr = (Attribute) ae.next();
        Enumeration vals = attr.getAll();
        ae.close();
        return (String) vals.nextElement();
    }

    /**
     * Helper method that extracts the UID from a user's fully qualified DN
     * 
     * @param dn
     *            the String containing the user's DN
     * 
     * @return String containing the uid (null if unable to extract)
     */
    public String getUIDFromDN(String dn) {

        StringTokenizer tok = new StringTokenizer(dn, "=");
        if (tok.countTokens() >= 2) {
            tok.nextToken(); // skip uid part
            String theTok = tok.nextToken();
            if (theTok.endsWith(",c")) { return theTok.substring(0, theTok.length() - 2); }
            return theTok;
        }
        return null;
    }

    public String getUserAuthIDAttrib() {
        return userAuthIDAttrib;
    }

    /**
     * Method to retrieve all users which match the passed filter string.
     * 
     * @param filter
     *            a String containing the generated LDAP filter
     * @param resAttribs
     *            the String arrary of attributes to return in the
     *            NamingEnummeration
     * 
     * @return NamingEnumeration containing the search results
     */
    public NamingEnumeration getUsersByFilter(String filter, String[] resAttribs) {

        // do not error check input parameters
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        try {
            // executing query
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(resAttribs);
            constraints.setTimeLimit(SEARCHTIMELIMIT);
            constraints.setCountLimit(SEARCHCOUNTLIMIT);
            return bluepages_ctx.search(SEARCH_BASE, filter, constraints);
        }
        catch (javax.naming.NamingException ne) {
            if (debug) {
                System.out.println("cwa2.getUsersByAttrib exception ");
            }
            ne.printStackTrace();

            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return null; }
            else { return null; }
        }
    }

    /**
     * Method to retrieve all users whose search attribute (searchAttrib)
     * starts with the search String.
     * 
     * @param userSearch
     *            <code>java.lang.String</code>
     * @param searchAttrib
     *            <code>java.lang.String</code>
     * @param resAttrib
     *            <code>java.lang.String</code>
     * 
     * @return java.util.Vector
     */
    public Vector getUsersByAttrib(String userSearch, String searchAttrib, String resAttrib) {

        // do not error check input parameters
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        try {
            // generating filter
            String[] attrlist = { resAttrib };
            String filter = "(" + searchAttrib + "=" + substitute(userSearch, "\\", "\\5c") + "*)";
            // executing query
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluepages_ctx.search(SEARCH_BASE, filter, constraints);
            Vector resVector = new Vector();
            if (results.hasMore()) {
                while (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    Attributes attr = sr.getAttributes();
                    if (attr.get(resAttrib) != null) {
                        resVector.add(attr.get(resAttrib).get().toString());
                    }
                }
                results.close();
                return resVector;
            }
            results.close();
            return null;
        }
        catch (javax.naming.NamingException ne) {
            if (debug) {
                System.out.println("cwa2.getUsersByAttrib exception ");
            }
            ne.printStackTrace();

            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return null; }
            else { return null; }
        }
    }

    /**
     * Method to retrieve the mail addresses of all users whose cn starts with
     * the search String.
     * 
     * @param userSearch
     *            the java.lang.String that will be searched for
     * 
     * @return Vector of user email addresses
     * 
     * @see #getUsersByAttrib(String, String, String)
     */
    public Vector getUsersByName(String userSearch) {
        return getUsersByAttrib(userSearch, "cn", "mail");
    }

    public String getUserUniqueIDAttrib() {
        return userUniqueIDAttrib;
    }

    /**
     * Check to see if the given group exists in CWA
     * 
     * @param group
     *            java.lang.String
     * 
     * @return boolean
     */
    public boolean groupExist(String group) {
        NamingEnumeration results = null;
        try {
            String[] attrlist = { "cn" };
            String filter = "(cn=" + group + ")";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);
            if (!results.hasMore()) { return false; }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] groupExist: " + ne);
            ne.printStackTrace();
            if (ne.getMessage().equals("java.util.NoSuchElementException")) {
            }
            return false;
        }
        finally {
            cleanupNamingEnum(results);
        }
        return true;
    }

    /**
     * @param email
     *            String e-mail address of user
     * @param group
     *            String the group to check membership of
     * 
     * @return ReturnCode
     * 
     * @see #inAGroup(String, String, String, int)
     */
    public ReturnCode inAGroup(String email, String group) {
        return inAGroup(email, group, DEFAULT_DEPTH);
    }

    /**
     * @param email
     *            String e-mail address of user
     * @param group
     *            String the group to check membership of
     * @param depth
     *            int the number of sub groups to search
     * 
     * @return ReturnCode
     * 
     * @see #inAGroup(String, String, String, int)
     */
    public ReturnCode inAGroup(String email, String group, int depth) {
        return inAGroup("mail", email, group, depth);
    }

    /**
     * @param attrname
     *            Name of attribute to use as the 'value' in the query.
     * @param attrval
     *            String value of user attribute used to retrieve user entry.
     * @param group
     *            String the group to check membership of
     * @param depth
     *            int the number of sub groups to search
     * 
     * @return ReturnCode
     */
    public ReturnCode inAGroup(String attrname, String attrval, String group, int depth) {
        String userDN;
        boolean[] found = { false, false };
        try {
            userDN = getDNByFilter(bluepages_ctx, "(" + attrname + "=" + escapeFilterValue(attrval) + ")");
            if (userDN == null || userDN.length() == 0) { return cwaapi.NO_RECORD_ERROR; }
        }
        catch (javax.naming.NamingException nne) {
            System.err.println("[cwa2] inAGroup: " + nne);
            return cwaapi.LDAP_ERROR;
        }
        NamingEnumeration results = null;
        try {
            String[] attrlist = { "cn" };
            String filter = "(&(cn=" + escapeFilterValue(group) + ")(uniquemember=" + substitute(userDN, "\\", "\\5c") + "))";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            results = bluegroups_ctx.search(MEMBERLIST_BASE, filter, constraints);
            if (results.hasMore()) { return cwaapi.SUCCESS; }
            else if (depth > 0) {
                String[] attrlist2 = { "uniqueGroup" };
                String filter1 = "(cn=" + escapeFilterValue(group) + ")";

                SearchControls constraints1 = new SearchControls();
                constraints1.setSearchScope(SearchControls.SUBTREE_SCOPE);
                constraints1.setReturningAttributes(attrlist2);
                constraints1.setTimeLimit(SEARCHTIMELIMIT);

                results = bluegroups_ctx.search(MEMBERLIST_BASE, filter1, constraints1);
                if (results.hasMore()) {
                    NamingEnumeration ne = null;
                    try {
                        SearchResult sr = (SearchResult) results.next();
                        Attributes attrs = sr.getAttributes();
                        if (attrs == null) { return cwaapi.NOT_IN_GROUP; }
                        BasicAttribute attr = (BasicAttribute) attrs.get("uniqueGroup");
                        if (attr == null) { return cwaapi.NOT_IN_GROUP; }
                        ne = attr.getAll();
                        while (ne.hasMore()) {
                            String grpDN = (String) ne.nextElement();
                            // don't add multiple threads if already found
                            if (!useThreaded) {
                                ReturnCode rc = inAGroup(depth - 1, userDN, grpDN);
                                if (rc == cwaapi.SUCCESS || rc == cwaapi.LDAP_ERROR) {
                                    return rc;
                                }
                            }
                            else {
                                if (found[0]) { return cwaapi.SUCCESS; }
                                Thread t1 = new Thread(thread_group, new GroupSearcher(thread_group, depth - 1, grpDN, userDN,
                                    found, bluepages_ldap_server, bluegroups_ldap_server, ldap_version));
                                t1.start();
                            }
                        }
                    }
                    finally {
                        cleanupNamingEnum(ne);
                    }
                    if (useThreaded) {
                        while (thread_group.activeCount() > 0) {
                            try {
                                Thread.sleep(500);
                            }
                            catch (Exception e) {
                            }
                        }
                        if (found[0]) { return cwaapi.SUCCESS; }
                        if (found[1]) { return cwaapi.LDAP_ERROR; }
                    }
                }
                else {
                    return cwaapi.GROUP_DOES_NOT_EXIST;
                }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] inAGroup: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        finally {
            cleanupNamingEnum(results);
        }
        return cwaapi.NOT_IN_GROUP;
    }

    /**
     * Checks whether the user DN is a member of the group DN, searching
     * sub groups up to the given depth.
     */
    private ReturnCode inAGroup(int depth, String userDN, String groupDN) {
        NamingEnumeration results = null;
        try {
            String[] attrlist = { "cn" };
            String filter = "(uniquemember=" + substitute(userDN, "\\", "\\5c") + ")";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);
            results = bluegroups_ctx.search(groupDN, filter, constraints);
            if (results.hasMore()) { return cwaapi.SUCCESS; }
            else if (depth > 0) {
                String[] attrlist2 = { "uniqueGroup" };
                String filter1 = "(objectclass=groupOfUniqueNames)";

                SearchControls constraints1 = new SearchControls();
                constraints1.setSearchScope(SearchControls.OBJECT_SCOPE);
                constraints1.setReturningAttributes(attrlist2);
                constraints1.setTimeLimit(SEARCHTIMELIMIT);
                results = bluegroups_ctx.search(groupDN, filter1, constraints1);
                if (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    Attributes attrs = sr.getAttributes();
                    if (attrs == null) { return cwaapi.NOT_IN_GROUP; }
                    BasicAttribute attr = (BasicAttribute) attrs.get("uniqueGroup");
                    if (attr == null) { return cwaapi.NOT_IN_GROUP; }
                    NamingEnumeration ne = attr.getAll();
                    while (ne.hasMore()) {
                        String grpDN = (String) ne.nextElement();
                        ReturnCode rc = inAGroup(depth - 1, userDN, grpDN);
                        if (rc == cwaapi.SUCCESS || rc == cwaapi.LDAP_ERROR) { return rc; }
                    }
                }
                else {
                    return cwaapi.GROUP_DOES_NOT_EXIST;
                }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] inAGroup: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        finally {
            cleanupNamingEnum(results);
        }
        return cwaapi.NOT_IN_GROUP;
    }

    /**
     * @param email
     *            String e-mail address of user
     * @param group
     *            Vector containing the groups to check membership of.
     * 
     * @return ReturnCode
     * 
     * @see #inAllGroups(String, String, Vector, int)
     */
    public ReturnCode inAllGroups(String email, Vector group) {
        return inAllGroups("mail", email, group, DEFAULT_DEPTH);
    }

    /**
     * @param email
     *            String e-mail address of user
     * @param group
     *            Vector containing the groups to check membership of.
     * @param depth
     *            int the number of sub groups to search
     * 
     * @return ReturnCode
     * 
     * @see #inAllGroups(String, String, Vector, int)
     */
    public ReturnCode inAllGroups(String email, Vector group, int depth) {
        return inAllGroups("mail", email, group, depth);
    }

    /**
     * @param attrname
     *            Name of attribute to use as the 'value' in the query.
     * @param attrval
     *            String value of user attribute used to retrieve user entry.
     * @param group
     *            Vector containing the groups to check membership of.
     * @param depth
     *            int the number of sub groups to search
     * 
     * @return ReturnCode
     * 
     * @see cwa2#inAGroup(String, String, String, int)
     */
    public ReturnCode inAllGroups(String attrname, String attrval, Vector group, int depth) {
        ReturnCode rc;
        for (int i = 0; i < group.size(); i++) {
            String g = (String) group.elementAt(i);
            rc = inAGroup(attrname, attrval, g, depth);
            if (rc == cwaapi.NO_RECORD_ERROR || rc == cwaapi.NOT_IN_GROUP || rc == cwaapi.GROUP_DOES_NOT_EXIST || rc == cwaapi.LDAP_ERROR) { return rc; }
        }
        return cwaapi.SUCCESS;
    }

    /**
     * @param email
     *            String e-mail address of user
     * @param group
     *            Vector containing the groups to check membership of.
     * 
     * @return ReturnCode
     * 
     * @see #inAnyGroup(String, String, Vector, int)
     */
    public ReturnCode inAnyGroup(String email, Vector group) {
        return inAnyGroup("mail", email, group, DEFAULT_DEPTH);
    }

    /**
     * @param email
     *            String e-mail address of user
     * @param group
     *            Vector containing the groups to check membership of.
     * @param depth
     *            int the number of sub groups to search
     * 
     * @return ReturnCode
     * 
     * @see #inAnyGroup(String, String, Vector, int)
     */
    public ReturnCode inAnyGroup(String email, Vector group, int depth) {
        return inAnyGroup("mail", email, group, depth);
    }

    /**
     * @param attrname
     *            Name of attribute to use as the 'value' in the query.
     * @param attrval
     *            String value of user attribute used to retrieve user entry.
     * @param group
     *            Vector containing the groups to check membership of; the
     *            sub groups found are added to it.
     * @param depth
     *            int the number of sub groups to search
     * 
     * @return ReturnCode
     * 
     * @see cwa2#inAGroup(String, String, String, int)
     */
    public ReturnCode inAnyGroup(String attrname, String attrval, Vector group, int depth) {
        NamingEnumeration results = null;
        String memberdn;
        String filter = "(&(|";
        try {
            Vector subgroups = new Vector();
            for (int i = 1; i <= group.size(); i++) {
                listGroups((String) group.elementAt(i - 1), depth - 1, subgroups);
            }
            for (int i = 1; i <= subgroups.size(); i++) {
                group.addElement(subgroups.elementAt(i - 1));
            }
            memberdn = getDNByFilter(bluepages_ctx, "(" + attrname + "=" + escapeFilterValue(attrval) + ")");
            if (memberdn == null) { return cwaapi.NOT_IN_GROUP; }
            for (int i = 1; i <= group.size(); i++) {
                String g = (String) group.elementAt(i - 1);
                filter += "(cn=" + escapeFilterValue(g) + ")";
                if (i % 100 == 0) {
                    filter += ")";
                    filter += "(uniquemember=" + substitute(memberdn, "\\", "\\5c") + "))";
                    results = getNEAttrByFilter(bluegroups_ctx, filter, MEMBERLIST_BASE, new String[] { "1.1" });
                    if (results.hasMore()) { return cwaapi.SUCCESS; }
                    filter = "(&(|";
                }
            }
            if (filter.length() > 4) {
                filter += ")";
                filter += "(uniquemember=" + substitute(memberdn, "\\", "\\5c") + "))";
                results = getNEAttrByFilter(bluegroups_ctx, filter, MEMBERLIST_BASE, new String[] { "1.1" });
                if (results.hasMore()) { return cwaapi.SUCCESS; }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] inAnyGroup: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        finally {
            cleanupNamingEnum(results);
        }
        return cwaapi.NOT_IN_GROUP;
    }

    /**
     * Marks the CWA object as initialized.
     * 
     * @see #SUCCESS
     */
    public ReturnCode init() {
        return init(false, reconnectTime, 0);
    }

    /**
     * Marks the CWA object as initialized.
     * 
     * @param _useThreaded
     *            boolean whether threads should be created to work in parallel
     *            to find the answer
     * @return ReturnCode
     */
    public ReturnCode init(boolean _useThreaded) {
        return init(_useThreaded, reconnectTime, 0);
    }

    /**
     * Marks the CWA object as initialized.
     * 
     * @return ReturnCode
     */
    public ReturnCode init(int conntimeout, int searchtimelimit) {
        setConnTimeOut(conntimeout);
        return init(false, reconnectTime, searchtimelimit);
    }

    /**
     * Marks the CWA object as initialized, and reconnects every reconnectTime
     * minutes when that is positive.
     * 
     * @return ReturnCode
     */
    public ReturnCode init(boolean _useThreaded, int reconnectTime, int searchtimelimit) {
        initialized = true;
        setUseThreaded(_useThreaded);
        if (searchtimelimit > 0) {
            SEARCHTIMELIMIT = searchtimelimit;
        }
        if (reconnectTime > 0) {
            timerTask = new CWATimerTask();
            timerTask.setCwa(this);
            timer = new Timer(true);
            timer.schedule(timerTask, reconnectTime * 60000L, reconnectTime * 60000L);
        }
        return cwaapi.SUCCESS;
    }

    /**
     * This method connects the object to the LDAP servers (Bluepages and Bluegroups).
     */
    private void initialize(String bluepages, String bluegroups, int version, String bp_base, String memberlist_base,
        String metadata_base, String https_base) {

        // Set Bluepages Server/Port
        if (bluepages.startsWith("ldaps://")) {
            bluepages_ldap_server = "ldap://" + bluepages.substring(8, bluepages.length());
            if (bluepages.indexOf(":", 8) < 0) {
                bluepages_ldap_server += ":636";
            }
        }
        else if (bluepages.startsWith("ldap://")) {
            if (bluepages.indexOf(":", 7) > -1) {
                bluepages_ldap_server = bluepages;
            }
            else {
                bluepages_ldap_server = bluepages + ":389";
            }
        }
        else {
            if (bluepages.indexOf(":") < 0) {
                bluepages_ldap_server = "ldap://" + bluepages + ":389";
            }
            else {
                bluepages_ldap_server = "ldap://" + bluepages;
            }
        }

        // Set Bluegroups Server/Port
        if (bluegroups.startsWith("ldaps://")) {
            bluegroups_ldap_server = "ldap://" + bluegroups.substring(8, bluegroups.length());
            if (bluegroups.indexOf(":", 8) < 0) {
                bluegroups_ldap_server += ":636";
            }
        }
        else if (bluegroups.startsWith("ldap://")) {
            if (bluegroups.indexOf(":", 7) > -1) {
                bluegroups_ldap_server = bluegroups;
            }
            else {
                bluegroups_ldap_server = bluegroups + ":389";
            }
        }
        else {
            if (bluegroups.indexOf(":") < 0) {
                bluegroups_ldap_server = "ldap://" + bluegroups + ":389";
            }
            else {
                bluegroups_ldap_server = "ldap://" + bluegroups;
            }
        }

        ldap_version = Integer.toString(version);

        // Set search bases for bluepages, memberlist_base, metadata_base, and https_base if they have been passed
        if (bp_base != null) {
            SEARCH_BASE = bp_base;
        }
        if (memberlist_base != null) {
            MEMBERLIST_BASE = memberlist_base;
        }
        if (metadata_base != null) {
            METADATA_BASE = metadata_base;
        }
        if (https_base != null) {
            HTTPS_BASE = https_base;
        }
        try {
            bluepages_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
            bluegroups_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SSLSocketFactory.getDefault();
        }
        catch (Exception e) {
            System.out.println(getClass().getName() + ".init(): Error getting SSLSocketFactory =" + e.toString());
        }
    }

    /**
     * This method takes a user's uid or mail address and a group name and returns whether the user is an admin or not.
     */
    public boolean isGroupAdmin(String uid, String group) {
        String userDN = null;
        try {
            if (uid.indexOf("@") > 0) {
                userDN = getDNByFilter(bluepages_ctx, "(mail=" + escapeFilterValue(uid) + ")");
            }
            else {
                userDN = getDNByFilter(bluepages_ctx, "(uid=" + escapeFilterValue(uid) + ")");
            }
            if (userDN == null || userDN.length() == 0) { return false; }
        }
        catch (javax.naming.NamingException nne) {
            if (!nne.getMessage().equalsIgnoreCase("java.util.NoSuchElementException")) {
                System.err.println("[cwa2] isGroupAdmin: " + nne);
                nne.printStackTrace();
            }
            return false;
        }

        NamingEnumeration results = null;
        try {
            String[] attrlist = { "cn" };
            String filter = "(&(cn=" + escapeFilterValue(group) + ")(admin=" + substitute(userDN, "\\", "\\5c") + "))";

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);
            if (!results.hasMore()) { return false; }
        }
        catch (javax.naming.NamingException ne) {
            if (ne.getMessage().equals("java.util.NoSuchElementException")) {
                System.err.println("[cwa2] isGroupAdmin: " + ne);
                ne.printStackTrace();
            }
            return false;
        }
        finally {
            cleanupNamingEnum(results);
        }

        return true;
    }

    /**
     * Checks to see whether the first group is a subgroup of the
     * second.
     *
     * @param subGroup
     *            java.lang.String -- will be checked if subgroup of rootGroup
     * @param rootGroup
     *            java.lang.String
     *
     * @return ReturnCode
     *
     * @see #SUCCESS
     * @see #NOT_IN_GROUP
     */
    public ReturnCode isSubGroup(String subGroup, String rootGroup) {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        String subGroupDN = getGroupMLDN(subGroup);
        try {
            String[] attrlist = { "cn" };
            String filter = "(&(cn=" + rootGroup + ")(uniquegroup=" + subGroupDN + "))";
            filter = substitute(filter, "\\", "\\5c");
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluegroups_ctx.search(MEMBERLIST_BASE, filter, constraints);

            if (results.hasMore()) { return cwaapi.SUCCESS; }
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return cwaapi.GROUP_DOES_NOT_EXIST; }
            else { return cwaapi.LDAP_ERROR; }
        }
        return cwaapi.NOT_IN_GROUP;
    }

    /**
     * Lists the Admins for a group into the given Vector.
     * 
     * @param group
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.util.Vector
     * 
     * @return ReturnCode
     * 
     * @see cwa2#listAdmins(String, int, Vector, String)
     */
    public ReturnCode listAdmins(String group, int depth, Vector list) {
        return listAdmins(group, depth, list, "mail");
    }

    /**
     * Lists the Admins for a Group into the given Vector.
     * 
     * @param group
     *            java.lang.String the group name or DN
     * @param depth
     *            int
     * @param list
     *            java.util.Vector Vector which will contain the results
     * @param returnAttrib
     *            java.lang.String the attribute to return
     * 
     * @return ReturnCode
     * 
     * @see cwa2#listAdmins(String, Vector)
     */
    public ReturnCode listAdmins(String group, int depth, Vector list, String returnAttrib) {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        ReturnCode rc = null;
        if (depth >= 0) {
            rc = getAdmins(getGroupMetaDN(group), depth, list, returnAttrib);
        }
        return rc;
    }

    /**
     * Lists the admins for a group into the given Vector.
     * 
     * @param group
     *            java.lang.String
     * @param list
     *            java.util.Vector
     * 
     * @return ReturnCode
     * 
     * @see cwa2#listAdmins(String, int, Vector)
     */
    public ReturnCode listAdmins(String group, Vector list) {
        return listAdmins(group, DEFAULT_DEPTH, list, "mail");
    }

    /**
     * Lists the Admins for a Group into the given Vector.
     * 
     * @param group
     *            java.lang.String the group name or DN
     * @param list
     *            java.util.Vector Vector which will contain the results
     * @param attrib
     *            Java.lang.String The Attribute will be returned
     * @return ReturnCode
     * 
     * @see cwa2#listAdmins(String, int, Vector)
     */
    public ReturnCode listAdmins(String group, Vector list, String attrib) {
        return listAdmins(group, DEFAULT_DEPTH, list, attrib);
    }

    /**
     * @param emailaddr
     *            java.lang.String the e-mail address of the user
     * @param attrlist
     *            java.lang.String[] the attributes to return from the search
     * 
     * @return A vector of Vectors containing the attributes of the groups they
     *         are an admin or owner of.
     */
    public Vector listAllGroupsAdminOf(String emailaddr, String[] attrlist) {
        Vector list = new Vector();
        String userDN = "";
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        try {
            userDN = getDNByFilter(bluepages_ctx, "(mail=" + emailaddr + ")");
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
        }
        try {
            String filter = "(|(admin=" + userDN + ")(owner=" + userDN + "))";
            filter = substitute(filter, "\\", "\\5c");
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);
            while (results.hasMore()) {
                Vector groupchar = new Vector();
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    groupchar.addElement(attr.get());
                }
                list.addElement(groupchar);
            }
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
            return list;
        }
        return list;
    }

    /**
     * @param userDN
     *            java.lang.String the DN of the user
     * @param attrlist
     *            java.lang.String[] the attributes to return from the search
     * 
     * @return A vector of Vectors containing the attributes of the groups they
     *         are a member of.
     */
    public Vector listAllGroupsMemberOf(String userDN, String[] attrlist) {
        NamingEnumeration results = null;
        Vector list = new Vector();
        try {
            String filter = "(uniquemember=" + substitute(userDN, "\\", "\\5c") + ")";
            results = getNEAttrByFilter(bluegroups_ctx, filter, MEMBERLIST_BASE, attrlist);
            while (results.hasMore()) {
                Vector groupchar = new Vector();
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    groupchar.addElement(attr.get());
                }
                list.addElement(groupchar);
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] listAllGroupsMemberOf: " + ne);
            ne.printStackTrace();
            return list;
        }
        finally {
            cleanupNamingEnum(results);
        }
        return list;
    }

    /**
     * returns a Vector with the attributes of the groups that contain the
     * given group as a sub group
     * 
     * @return Vector of group attributes defined in the attrlist parameter
     */
    public Vector listAllGroupsSubGroupOf(String gName, String[] attrlist) {
        NamingEnumeration results = null;
        Vector list = new Vector();
        try {
            String filter = "(uniquegroup=cn=" + substitute(gName, "\\", "\\5c") + "," + MEMBERLIST_BASE + ")";
            results = getNEAttrByFilter(bluegroups_ctx, filter, MEMBERLIST_BASE, attrlist);
            while (results.hasMore()) {
                Vector groupchar = new Vector();
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    groupchar.addElement(attr.get());
                }
                list.addElement(groupchar);
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] listAllGroupsSubGroupOf: " + ne);
            ne.printStackTrace();
            return list;
        }
        finally {
            cleanupNamingEnum(results);
        }
        return list;
    }

    /**
     * This method collects the sub-groups associated with a given group into
     * the provided Vector.
     * 
     * @param group
     *            java.lang.String
     * @param list
     *            java.util.Vector
     * 
     * @return ReturnCode
     * 
     * @see cwa2#listGroups(String, int, Vector)
     */
    public ReturnCode listGroups(String group, Vector list) {
        return listGroups(group, DEFAULT_DEPTH, list, "cn");
    }

    /**
     * This method collects the sub-groups associated with a given group into
     * the provided Vector.
     * 
     * @param group
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.util.Vector
     * 
     * @return ReturnCode, or null if depth is negative
     * 
     * @see cwa2#listGroups(String, Vector)
     */
    public ReturnCode listGroups(String group, int depth, Vector list) {
        return listGroups(group, depth, list, "cn");
    }

    public ReturnCode listGroups(String group, Vector list, String returnAttrib) {
        return listGroups(group, DEFAULT_DEPTH, list, returnAttrib);
    }

    public ReturnCode listGroups(String group, int depth, Vector list, String returnAttrib) {
        ReturnCode rc = null;
        if (depth >= 0) {
            rc = getGroups(getGroupMLDN(group), depth, list, returnAttrib);
        }
        return rc;
    }

    /**
     * This method collects the mail addresses of the members of a group into
     * the provided Vector.
     * 
     * @param group
     *            the group name or its memberlist DN
     * @param list
     *            the Vector which will contain the results
     *
     * @return ReturnCode
     *
     * @see #listMembers(String, int, Vector, String)
     */
    public ReturnCode listMembers(String group, Vector list) {
        return listMembers(group, DEFAULT_DEPTH, list, "mail");
    }

    /**
     * This method collects the given attribute of the members of a group into
     * the provided Vector.
     * 
     * @param group
     *            the group name or its memberlist DN
     * @param list
     *            the Vector which will contain the results
     * @param attrib
     *            the attribute to return ("dn" for the member DNs)
     * 
     * @return ReturnCode
     * 
     * @see cwa2#listMembers(String, int, Vector, String)
     */
    public ReturnCode listMembers(String group, Vector list, String attrib) {
        return listMembers(group, DEFAULT_DEPTH, list, attrib);
    }

    /**
     * This method collects the mail addresses of the members of a group into
     * the provided Vector.
     * 
     * @param group
     *            the group name or its memberlist DN
     * @param depth
     *            is the number of levels that we traverse into sub-groups
     * @param list
     *            the Vector which will contain the results
     * 
     * @return ReturnCode
     * 
     * @see #listMembers(String, int, Vector, String)
     */
    public ReturnCode listMembers(String group, int depth, Vector list) {
        return listMembers(group, depth, list, "mail");
    }

    /**
     * This method collects the given attribute of the members of a group into
     * the provided Vector.
     * 
     * @param group
     *            the group name or its memberlist DN
     * @param depth
     *            the number of levels down you want to look
     * @param list
     *            the Vector which will contain the results
     * @param returnAttrib
     *            the attribute to return ("dn" for the member DNs)
     * 
     * @return ReturnCode, or null if depth is negative
     */
    public ReturnCode listMembers(String group, int depth, Vector list, String returnAttrib) {
        ReturnCode rc = null;
        if (depth >= 0) {
            rc = getMembers(getGroupMLDN(group), depth, list, returnAttrib);
        }
        return rc;
    }

    /**
     * Collects one String[] per member into the list: the member DN followed
     * by the values of the requested attributes.
     * 
     * @param group
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.util.Vector
     * @param returnAttrib
     *            java.lang.String[]
     * 
     * @return ReturnCode, or null if depth is negative
     */
    public ReturnCode listMembers(String group, int depth, Vector list, String[] returnAttrib) {
        ReturnCode rc = null;
        if (depth >= 0) {
            rc = getMembers(getGroupMLDN(group), depth, list, returnAttrib);
        }
        return rc;
    }

    /**
     * This method collects the members of a group, given by its DN, into the
     * provided Vector
     * 
     * @param group
     *            java.lang.String
     * @param depth
     *            int
     * @param list
     *            java.util.Vector
     * @param returnAttrib
     *            java.lang.String the attribute to return ("dn" for the member DNs)
     * 
     * @return ReturnCode
     */
    public ReturnCode listMembersByUNID(String group, int depth, Vector list, String returnAttrib) {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        if (depth >= 0) {
            return getMembers(group, depth, list, returnAttrib);
        }
        return cwaapi.SUCCESS;
    }

    /**
     * This method collects the mail addresses of the members of a group,
     * given by its DN, into the provided Vector
     * 
     * @param group
     *            java.lang.String
     * @param list
     *            java.util.Vector
     * @return ReturnCode
     * @see cwa2#listMembersByUNID(String, int, Vector, String)
     */
    public ReturnCode listMembersByUNID(String group, Vector list) {
        return listMembersByUNID(group, DEFAULT_DEPTH, list, "mail");
    }

    /**
     * This method handles an LDAP disconnect error.
     * 
     * @see #getLdapConnection(String, String)
     */
    public void reconnect() {
        if (debug) {
            System.out.println(getClass().getName() + ".reconnect():Reconnecting to LDAP servers.");
        }

        try {
            InitialLdapContext ldapCtx = (InitialLdapContext) bluepages_ctx;
            ldapCtx.reconnect(null);
            if (debug) {
                System.out.println(getClass().getName() + ".reconnect():Reconnected to LDAP server " + bluepages_ldap_server);
            }
        }
        catch (CommunicationException ce) {
            System.out.println("Error reconnecting.  Communication error while reconnecting to Bluepages(" + bluepages_ldap_server
                + "):" + ce);
            ce.printStackTrace();
            InitialLdapContext ldapCtx;
            try {
                ldapCtx = (InitialLdapContext) getLdapConnection(bluepages_ldap_server, ldap_version);
                InitialLdapContext old_ldapCtx = (InitialLdapContext) bluepages_ctx;
                bluepages_ctx = ldapCtx;
                old_ldapCtx.close();
            }
            catch (javax.naming.NamingException e) {
                System.out.println(getClass().getName()
                    + ".reconnect() : Error getting new LDAP Context to Bluepages");
                e.printStackTrace();
            }

        }
        catch (javax.naming.NamingException ne) {
            System.out.println("Error reconnecting to Bluepages(" + bluepages_ldap_server + "):");
            ne.printStackTrace();
        }
        try {
            InitialLdapContext ldapCtx = (InitialLdapContext) bluegroups_ctx;
            ldapCtx.reconnect(null);
            if (debug) {
                System.out.println(getClass().getName() + ".reconnect():Reconnected to LDAP server " + bluegroups_ldap_server);
            }
        }
        catch (CommunicationException ce) {
            System.out
                .println("Error reconnecting.  Communication error while reconnecting to Bluegroups(" + bluegroups_ldap_server + "):");
            ce.printStackTrace();
            InitialLdapContext ldapCtx;
            try {
                ldapCtx = (InitialLdapContext) getLdapConnection(bluegroups_ldap_server, ldap_version);
                InitialLdapContext old_ldapCtx = (InitialLdapContext) bluegroups_ctx;
                bluegroups_ctx = ldapCtx;
                old_ldapCtx.close();
            }
            catch (javax.naming.NamingException e) {
                System.out.println(getClass().getName()
                    + ".reconnect() : Error getting new LDAP Context to Bluegroups");
                e.printStackTrace();
            }

        }
        catch (javax.naming.NamingException ne) {
            System.out.println("Error reconnecting to Bluegroups(" + bluegroups_ldap_server + "):");
            ne.printStackTrace();
        }
    }

    /**
     * This method maps the groups that the user found by the given filter is
     * an admin of into a Vector, with one HashMap of the requested attributes
     * per group.
     * 
     * @param personFilter
     *            the LDAP filter used to find the user
     * @param attrlist
     *            is an array of Java.lang.String
     * @return Vector
     * @see cwa2#mapAllGroupsByFilter(String, String[])
     * @see cwa2#mapAllGroupsMemberOf(String, String[])
     * @see cwa2#mapAllGroupsOwnerOf(String, String[])
     */
    public Vector mapAllGroupsAdminOf(String personFilter, String[] attrlist) {
        String userDN = "";
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        try {
            userDN = getDNByFilter(bluepages_ctx, personFilter);
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
        }
        String filter = "(admin=" + userDN + ")";

        if (debug) {
            System.out.println(getClass().getName() + ".mapAllGroupsAdminOf(): filter =" + filter);
        }
        return mapAllGroupsByFilter(filter, attrlist);
    }

    /**
     * @param filter
     *            java.lang.String the filter to use to locate the groups
     * @param attrlist
     *            java.lang.String[] list of String attributes to use (like CN, description, etc.)
     * 
     * @return Vector of HashMaps containing the attributes, or null if the filter is empty.
     */
    public Vector mapAllGroupsByFilter(String filter, String[] attrlist) {
        Vector list = new Vector();
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        if (filter == null || filter.equals("")) { return null; }
        if (filter.indexOf("\\5c") < 0 && filter.indexOf("\\\\") < 0) {
            filter = substitute(filter, "\\", "\\5c");
        }
        try {
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);

            NamingEnumeration results = bluegroups_ctx.search(METADATA_BASE, filter, constraints);
            while (results.hasMore()) {
                HashMap groupchar = new HashMap();
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    groupchar.put(attr.getID(), attr.get());
                }
                list.addElement(groupchar);
            }
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
        }
        return list;
    }

    /**
     * This method maps the groups that the user found by the given filter is
     * a member of into a Vector, with one HashMap of the requested attributes
     * per group.
     * 
     * @param personFilter
     *            the LDAP filter used to find the user
     * @param attrlist
     *            is an array of Java.lang.String
     * @return Vector
     * @see cwa2#mapAllGroupsByFilter(String, String[])
     * @see cwa2#mapAllGroupsAdminOf(String, String[])
     * @see cwa2#mapAllGroupsOwnerOf(String, String[])
     */
    public Vector mapAllGroupsMemberOf(String personFilter, String[] attrlist) {
        String userDN = "";
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        try {
            userDN = getDNByFilter(bluepages_ctx, personFilter);
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
        }
        String filter = "(uniquemember=" + userDN + ")";
        return allGroupsByFilter(filter, attrlist, true);
    }

    /**
     * This method maps the groups that the user found by the given filter is
     * an owner of into a Vector, with one HashMap of the requested attributes
     * per group.
     * 
     * @param personFilter
     *            the LDAP filter used to find the user
     * @param attrlist
     *            is an array of Java.lang.String
     * @return Vector
     * @see cwa2#mapAllGroupsByFilter(String, String[])
     * @see cwa2#mapAllGroupsAdminOf(String, String[])
     * @see cwa2#mapAllGroupsMemberOf(String, String[])
     */
    public Vector mapAllGroupsOwnerOf(String personFilter, String[] attrlist) {
        String userDN = "";
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        try {
            userDN = getDNByFilter(bluepages_ctx, personFilter);
        }
        catch (javax.naming.NamingException ne) {
            ne.printStackTrace();
        }
        String filter = "(owner=" + userDN + ")";
        return mapAllGroupsByFilter(filter, attrlist);
    }

    /**
     * Modifies the group based on the parameters passed in
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param oldName
     *            java.lang.String
     * @param newName
     *            java.lang.String
     * @param desc
     *            java.lang.String
     * @param Acc
     *            int
     * @param year
     *            int
     * @param mth
     *            int
     * @param day
     *            int
     * 
     * @return ReturnCode
     * 
     * @see #executeURL(String, String)
     * @see #EVERYONE
     * @see #OWN_ADMIN
     */
    public ReturnCode modifyGroup(String userName, String pw, String oldName, String newName, String desc, int Acc, int year, int mth,
        int day) {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }
        String acType = EVERYONE;
        if (Acc == 0) {
            acType = EVERYONE;
        }
        else {
            acType = OWN_ADMIN;
        }
        String authInfo = userName + ":" + pw;
        try {
            oldName = URLEncoder.encode(oldName, getUrlCharacterEncoding());
            newName = URLEncoder.encode(newName, getUrlCharacterEncoding());
            desc = URLEncoder.encode(String.valueOf(desc), getUrlCharacterEncoding());
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        ReturnCode rc = executeURL(authInfo, "task=GoCc&gName=" + oldName + "&selectOn=" + newName + "&gDesc=" + desc + "&vAcc="
            + acType + "&Y=" + year + "&M=" + mth + "&D=" + day + "&API=1");
        return rc;
    }

    /**
     * Removes the person with the given mail address from the admins of the group.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param mail
     *            the mail
     */
    public ReturnCode removeAdmin(String userName, String pw, String groupName, String mail) {
        return removeAdmin(userName, pw, groupName, "mail", mail);
    }

    /**
     * Removes the person found by the given attribute from the admins of the group.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param attrname
     *            java.lang.String
     * @param attrval
     *            java.lang.String
     */
    public ReturnCode removeAdmin(String userName, String pw, String groupName, String attrname, String attrval) {
        return removeAdmin(userName, pw, groupName, attrname, new String[] { attrval });
    }

    /**
     * Removes the persons found by the given attribute values from the admins of the group.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param attrname
     *            java.lang.String
     * @param attrval
     *            java.lang.String[]
     */
    public ReturnCode removeAdmin(String userName, String pw, String groupName, String attrname, String[] attrval) {
        String authInfo = userName + ":" + pw;
        String gName;
        ReturnCode rc = null;
        String uri;
        try {
            gName = URLEncoder.encode(groupName, getUrlCharacterEncoding());
            uri = "gName=" + gName + "&task=DelAdm&";
            for (int i = 0; i < attrval.length; i++) {
                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    }
                    else if (attrname.equalsIgnoreCase("notesemail")) {
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = "CN=" + attrval[i].substring(0, attrval[i].indexOf("/") + 1);
                            if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) > -1) {
                                temp += "OU="
                                    + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) + 1);
                                if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) != attrval[i].lastIndexOf("/")) {
                                    temp += "OU="
                                        + attrval[i].substring(attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) + 1, attrval[i]
                                            .lastIndexOf("/") + 1);
                                }
                                temp += "O=" + attrval[i].substring(attrval[i].lastIndexOf("/") + 1, attrval[i].length());
                            }
                            else {
                                temp += "O=" + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].length());
                            }
                            UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + temp + "*)", "uid");
                        }
                    }
                    // case of mail
                    else {
                        UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + attrval[i] + ")", "uid");
                    }
                    if (UID.length() < 1) {
                        return cwaapi.NO_RECORD_ERROR;
                    }
                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
                    uri += "mebox=" + UID + "&";
                }
            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] removeAdmin: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        uri += "&API=1";
        rc = executeURL(authInfo, uri);
        return rc;
    }

    /**
     * Removes the person with the given mail address from the members of the group.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param mail
     *            java.lang.String
     */
    public ReturnCode removeMember(String userName, String pw, String groupName, String mail) {
        return removeMember(userName, pw, groupName, "mail", mail);
    }

    /**
     * Removes the person found by the given attribute from the members of the group.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param attrname
     *            java.lang.String
     * @param attrval
     *            java.lang.String
     */
    public ReturnCode removeMember(String userName, String pw, String groupName, String attrname, String attrval) {
        return removeMember(userName, pw, groupName, attrname, new String[] { attrval });
    }

    /**
     * Removes the persons found by the given attribute values from the members of the group.
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param attrname
     *            java.lang.String
     * @param attrval
     *            java.lang.String[]
     */
    public ReturnCode removeMember(String userName, String pw, String groupName, String attrname, String[] attrval) {
        String authInfo = userName + ":" + pw;
        String gName;
        ReturnCode rc = null;
        String uri;
        try {
            gName = URLEncoder.encode(groupName, getUrlCharacterEncoding());
            uri = "Delete=Delete+Checked&gName=" + gName + "&task=DelMem&";
            for (int i = 0; i < attrval.length; i++) {

                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    }
                    else if (attrname.equalsIgnoreCase("notesemail")) {
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = "CN=" + attrval[i].substring(0, attrval[i].indexOf("/") + 1);
                            if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) > -1) {
                                temp += "OU="
                                    + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) + 1);
                                if (attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) != attrval[i].lastIndexOf("/")) {
                                    temp += "OU="
                                        + attrval[i].substring(attrval[i].indexOf("/", attrval[i].indexOf("/") + 1) + 1, attrval[i]
                                            .lastIndexOf("/") + 1);
                                }
                                temp += "O=" + attrval[i].substring(attrval[i].lastIndexOf("/") + 1, attrval[i].length());
                            }
                            else {
                                temp += "O=" + attrval[i].substring(attrval[i].indexOf("/") + 1, attrval[i].length());
                            }
                            UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + temp + "*)", "uid");
                        }
                    }
                    // case of mail
                    else {
                        UID = getAttrByFilter(bluepages_ctx, "(" + attrname + "=" + attrval[i] + ")", "uid");
                    }
                    if (UID.length() < 1) {
                        return cwaapi.NO_RECORD_ERROR;
                    }
                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
                    uri += "mebox=" + UID + "&";
                }

            }
        }
        catch (javax.naming.NamingException ne) {
            System.err.println("[cwa2] removeMember: " + ne);
            ne.printStackTrace();
            return cwaapi.LDAP_ERROR;
        }
        catch (UnsupportedEncodingException uee) {
            return new ReturnCode(12, "URL encoding error: " + uee);
        }
        uri += "API=1";
        rc = executeURL(authInfo, uri);
        return rc;
    }

    /**
     * Deletes a sub group from a group
     * 
     * @param userName
     *            java.lang.String
     * @param pw
     *            java.lang.String
     * @param groupName
     *            java.lang.String
     * @param SubGroupName
     *            java.lang.String
     * 
     * @return ReturnCode
     * 
     * @see #addSubGroup(String, String, String, String)
     * @see #isSubGroup(String, String)
     */
    public ReturnCode removeSubGroup(String userName, String pw,
            String groupName, String subGroupName) {
        ReturnCode rc;

        try {
            String authInfo = userName + ":" + pw;

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String sgName = URLEncoder.encode(subGroupName,
                    getUrlCharacterEncoding());

            rc = executeURL(authInfo, "Delete=Delete+Checked&gName=" + gName + "&task=DelMem&mgbox=" + sgName + "&API=1");
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, "URL encoding error: " + uee);
        }
        return rc;
    }

    /**
     * Sets the reconnect time
     * 
     * @param newReconnectTime
     *            int
     * 
     * @see #getReconnectTime()
     */
    public void setReconnectTime(int newReconnectTime) {
        reconnectTime = newReconnectTime;
    }

    /**
     * Sets the attribute used to look up a user for authentication.
     * Defaults to &quot;mail&quot;.
     * 
     * @see #authenticate_ReturnDN(String, String)
     */
    public void setUserAuthIDAttrib(String newUserAuthIDAttrib) {
        userAuthIDAttrib = newUserAuthIDAttrib;
    }

    /**
     * Sets the attribute holding a user&apos;s UNIQUE ID
     * (e.g. &quot;uid&quot; or &quot;employeenumber&quot;).<br>
     * 
     * Defaults to &quot;uid&quot;.
     */
    public void setUserUniqueIDAttrib(String newUserUniqueIDAttrib) {
        userUniqueIDAttrib = newUserUniqueIDAttrib;
    }

    /**
     * Checks to see if a user exists (based on the CN/username, not email).
     *
     * @param username
     *            java.lang.String
     *
     * @return boolean
     *
     * @see cwa2#groupExist(String)
     * @see cwa2#validEmail(String)
     */
    public boolean userExist(String username) {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        try {
            String[] attrlist = { "cn" };
            String filter = "(cn=" + username + ")";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluepages_ctx.search(SEARCH_BASE, filter, constraints);

            if (results.hasMore()) {
                while (results.hasMore()) {
                    results.next();
                }
                results.close();
                return true;
            }
            results.close();
            return false;
        }
        catch (javax.naming.NamingException ne) {
            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return false; }
            else { return false; }
        }
    }

    /**
     * Checks to see if an entry with the given email address exists
     * 
     * @param email
     *            java.lang.String
     * 
     * @return boolean
     * 
     * @see cwa2#getUsersByName(String)
     * @see cwa2#getUsersByAttrib(String, String, String)
     * @see #userExist(String)
     */
    public boolean validEmail(String email) {
        if (!initialized) { throw new RuntimeException(
            "Not Initialized.  The init() method must be called before this method."); }

        try {
            String[] attrlist = { "cn" };
            String filter = "(mail=" + email + ")";
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            NamingEnumeration results = bluepages_ctx.search(SEARCH_BASE, filter, constraints);

            if (results.hasMore()) {
                while (results.hasMore()) {
                    results.next();
                }
                results.close();
                return true;
            }
            results.close();
            return false;
        }
        catch (javax.naming.NamingException ne) {
            if (ne.getMessage().equals("java.util.NoSuchElementException")) { return false; }
            else { return false; }
        }
    }

    /**
     * @return Returns the sEARCH_BASE.
     */
    public String getSEARCH_BASE() {
        return SEARCH_BASE;
    }

    /**
     * @param search_base
     *            The sEARCH_BASE to set.
     */
    public void setSEARCH_BASE(String search_base) {
        SEARCH_BASE = search_base;
    }

    public String getMEMBERLIST_BASE() {
        return MEMBERLIST_BASE;
    }

    public void setMEMBERLIST_BASE(String memberlist_base) {
        MEMBERLIST_BASE = memberlist_base;
    }

    /**
     * @return Returns the useLDAPCache.
     */
    public boolean getUseLDAPCache() {
        return useLDAPCache;
    }

    /**
     * @param useLDAPCache
     *            The boolean value for the UseLDAPCache attribute.
     */
    public void setUseLDAPCache(boolean useLDAPCache) {
        this.useLDAPCache = useLDAPCache;
    }

    /**
     * This property when true tells the member listing to also collect the
     * members of sub groups when DNs are returned. Default is true.
     * 
     * @see com.ibm.swat.password.cwa2#setSearchSubGroups(boolean)
     **/
    public boolean isSearchSubGroups() {
        return searchSubGroups;
    }

    public void setSearchSubGroups(boolean b) {
        searchSubGroups = b;
    }

    public void setUseJNDIConnectionPooling(boolean b) {
        useJNDIConnectionPooling = b;
    }

    public void setJndiPoolMaxSize(int i) {
        jndiPoolMaxSize = i;
    }

    public void setJndiPoolTimeout(int i) {
        jndiPoolTimeout = i;
    }

    public void setUseThreaded(boolean _useThreaded) {
        useThreaded = _useThreaded;
        if (useThreaded) {
            thread_group = new ThreadGroup("MyThreadGroup");
        }
    }

    public void setConnTimeOut(int conntimeout) {
        CONNTIMEOUT = conntimeout;
    }

    public void setSearchTimeOut(int searchtimelimit) {
        SEARCHTIMELIMIT = searchtimelimit;
    }

    public void setSearchCountLimit(int countLimit) {
        SEARCHCOUNTLIMIT = countLimit;
    }

    /**
     * Accepts a string @param message , substitues all occurrences of
     * <code>oldvalue</code>
     * with a new value of
     * <code>newvalue</code>
     * 
     * @param message
     * @param oldvalue
     * @param newvalue
     * @return the resulting String
     */
    private String substitute(String message, String oldvalue, String newvalue) {
        StringBuffer newMsg = new StringBuffer();
        int index = 0;
        int fromIndex = 0;
        while ((index = message.indexOf(oldvalue, fromIndex)) >= 0) {
            if (index - fromIndex > 0) {
                newMsg.append(message.substring(fromIndex, index));
            }
            newMsg.append(newvalue);
            fromIndex = index + oldvalue.length();
        }
        newMsg.append(message.substring(fromIndex));
        return newMsg.toString();
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP filter value.
     */
    private String escapeFilterValue(String value) {
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Allows a user to arbitrarily set the bluegroups context, e.g. to allow
     * unit testing of only subsets of a directory.
     * 
     * @param ctx
     */
    public void setBluegroupsCtx(DirContext ctx) {
        bluegroups_ctx = ctx;
    }

    /**
     * Allows a user to arbitrarily set the bluepages context, e.g. to allow
     * unit testing of only subsets of a directory.
     * 
     * @param ctx
     */
    public void setBluepagesCtx(DirContext ctx) {
        bluepages_ctx = ctx;
    }

    /**
     * Specifies the number of attribute values to be contained in each
     * filter used to search for group members, within the range of 1 to 20 inclusive.
     * The default values is 3.
     * 
     * @param memberFilterSize the number of attribute values to include
     *        in user search filters
     */
    public void setMemberFilterSize(int memberFilterSize)
    {
        if ((memberFilterSize < 1) || (memberFilterSize > MAX_MEMBER_FILTER_SIZE))
        {
            if (debug) {
                System.out.println(EYECATCHER + "setMemberFilterSizeLimit: Invalid filter size specified: " + memberFilterSize);
                System.out.println(EYECATCHER + "setMemberFilterSizeLimit: Filter size remains unchanged: " + this.memberFilterSize);
            }
        }
        else
            this.memberFilterSize = memberFilterSize;
    }

    /**
     * Returns the maximum number of conditions which are combined into one
     * filter passed to LDAP when querying for group members.
     * 
     * @see #DEFAULT_MEMBER_FILTER_SIZE
     */
    public int getMemberFilterSize() {
        return memberFilterSize;
    }

    /**
     * Returns the character encoding scheme used during the creation of
     * 'application/x-www-form-urlencoded' pages
     * 
     * @return current value of character encoding scheme
     */
    public String getUrlCharacterEncoding()
    {
        return urlCharacterEncoding;
    }
    
    /**
     * Specifies the character encoding scheme to be used during the creation of
     * 'application/x-www-form-urlencoded' pages.
     * 
     * @param urlCharacterEncoding string representing character encoding scheme
     */
    public void setUrlCharacterEncoding(String urlCharacterEncoding)
    {
        if ((urlCharacterEncoding == null) || urlCharacterEncoding.equals(""))
        {
            if (debug) {
                System.out.println(EYECATCHER + "setUrlCharacterEncoding: Invalid URL character encoding: "
                    + urlCharacterEncoding);
                System.out.println(EYECATCHER + "setUrlCharacterEncoding: URL character encoding remains unchanged: "
                    + this.urlCharacterEncoding);
            }
        }
        else
            this.urlCharacterEncoding = urlCharacterEncoding;
    }    

    private String getGroupMemberListDN(String groupName) {
        if (groupName.startsWith("cn="))
            return groupName;
        return "cn=" + escape(groupName) + "," + MEMBERLIST_BASE;
    }


    private String escape(String str) {
        String temp = str;
        temp = substitute(temp, "\\", "\\\\");
        temp = substitute(temp, "=", "\\=");
        temp = substitute(temp, "+", "\\+");
        temp = substitute(temp, "<", "\\<");
        temp = substitute(temp, ">", "\\>");
        temp = substitute(temp, "#", "\\#");
        temp = substitute(temp, ";", "\\;");
        temp = substitute(temp, ",", "\\,");
        return temp;
    }

    /**
     * Gets the value of the membercount attribute of a group's metadata
     * 
     * @param group
     *            The fully-qualified (case-sensitive) name of the group
     * @return The value of the membercount attribute of the group's metadata.
     *         If the group metadata has no membercount attribute or if the
     *         value of the membercount attribute is non-numeric, -1 is
     *         returned.
     */
    public int getMemberCountAttribute(String group) {
        DirContext bp_ctx = null;
        DirContext bg_ctx = null;
        int memberCount = -1;

        try {
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
            if (bluepages_ldap_server.equalsIgnoreCase(bluegroups_ldap_server)) {
                bg_ctx = bp_ctx;
            } else {
                bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            }

            BasicAttributes attrs = (BasicAttributes) bg_ctx.getAttributes(
                    getGroupMetaDN(group), new String[] { "membercount" });

            if (attrs != null && attrs.size() > 0) {
                BasicAttribute attr = (BasicAttribute) attrs
                        .get("membercount");

                if (attr != null && attr.size() > 0) {
                    Object objMemberCount = attr.get();

                    if (objMemberCount != null) {
                        if (objMemberCount instanceof Integer)
                        // Object is an instance of Integer
                        {
                            if (debug) {
                                System.out.println(EYECATCHER + "getMemberCount: 'membercount' attribute of group '" + group
                                    + "' is an instance of Integer; casting");
                            }
                            memberCount = ((Integer) objMemberCount).intValue();
                        } else if (objMemberCount instanceof String)
                        // Object is an instance of String
                        {
                            if (debug) {
                                System.out.println(EYECATCHER + "getMemberCount: 'membercount' attribute of group '" + group
                                    + "' is an instance of String; parsing");
                            }
                            try {
                                memberCount = Integer
                                        .parseInt((String) objMemberCount);
                            } catch (NumberFormatException nfe) {
                                if (debug) {
                                    System.out.println(EYECATCHER + "getMemberCount: Metadata for group '" + group
                                        + "' contains non-numeric value in 'membercount' attribute: " + objMemberCount);
                                }
                            }
                        } else {
                            if (debug) {
                                System.out.println(EYECATCHER + "getMemberCount: 'membercount' attribute of group '" + group
                                    + "' is an instance of unknown class; casting to String");
                            }
                            try {
                                memberCount = Integer.parseInt(objMemberCount
                                        .toString());
                            } catch (NumberFormatException nfe) {
                                if (debug) {
                                    System.out.println(EYECATCHER + "getMemberCount: Metadata for group '" + group
                                        + "' contains non-numeric value in attribute 'membercount': " + objMemberCount);
                                }
                            }
                        }
                    } else {
                        if (debug) {
                            System.out.println(EYECATCHER + "getMemberCount: Metadata for group '" + group
                                + "' contains null value in 'membercount' attribute");
                        }
                    }
                } else {
                    if (debug) {
                        System.out.println(EYECATCHER + "getMemberCount: Metadata for group '" + group
                            + "' has no 'membercount' attribute");
                    }
                }
            } else {
                if (debug) {
                    System.out.println(EYECATCHER + "getMemberCount: Unable to find group '" + group
                        + "' or group metadata has no 'membercount' attribute");
                }
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(EYECATCHER + "getMemberCount: " + ne);
                ne.printStackTrace();
            }
        } finally {
            cleanupCtx(bp_ctx);
            cleanupCtx(bg_ctx);
        }

        return memberCount;
    }

    /**
     * Returns the owner attribute of the group.
     * 
     * @param group
     *            Group ID that will be searched against.
     * @return A String containing the owner, or an empty string if none was
     *         found. If more than one owners exist, then only one is returned.
     */
    public String getOwner(String group) {
        DirContext bp_ctx = null;
        DirContext bg_ctx = null;
        String owner = "";

        try {
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
            if (bluepages_ldap_server.equalsIgnoreCase(bluegroups_ldap_server)) {
                bg_ctx = bp_ctx;
            } else {
                bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            }

            BasicAttributes attrs = (BasicAttributes) bg_ctx
                    .getAttributes(getGroupMetaDN(group),
                            new String[] { "owner" });

            if (attrs != null && attrs.size() > 0) {
                BasicAttribute attr = (BasicAttribute) attrs.get("owner");

                if (attr != null && attr.size() > 0) {
                    Object objOwner = attr.get();

                    if (objOwner != null) {
                        if (objOwner instanceof String) {
                            if (debug) {
                                System.out.println(EYECATCHER + "getOwner: 'owner' attribute of group '" + group
                                    + "' is an instance of String; casting");
                            }
                            owner = (String) objOwner;
                        } else {
                            if (debug) {
                                System.out.println(EYECATCHER + "getOwner: 'owner' attribute of group '" + group
                                    + "' is an instance of unknown class; casting to String");
                            }
                            owner = objOwner.toString();
                        }
                    } else {
                        if (debug) {
                            System.out.println(EYECATCHER + "getOwner: Metadata for group '" + group
                                + "' contains null value in 'owner' attribute");
                        }
                    }
                } else {
                    if (debug) {
                        System.out.println(EYECATCHER + "getOwner: Metadata for group '" + group + "' has no 'owner' attribute");
                    }
                }
            } else {
                if (debug) {
                    System.out.println(EYECATCHER + "getOwner: Unable to find group '" + group
                        + "' or group metadata has no 'owner' attribute");
                }
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(EYECATCHER + "getOwner: " + ne);
                ne.printStackTrace();
            }
        } finally {
            cleanupCtx(bp_ctx);
            cleanupCtx(bg_ctx);
        }

        return owner;
    }
}

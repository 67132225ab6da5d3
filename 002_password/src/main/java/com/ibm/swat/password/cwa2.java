package com.ibm.swat.password;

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
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.Context;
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

import sun.misc.BASE64Encoder;

/**
 * <p>
 * Queries group membership through the LDAP directory and manages groups
 * through the groups web service.
 * </p>
 */
public class cwa2 {
    /**
     * Creates an instance that uses the default directory and group servers.
     */
    public cwa2() {
        initialize(DEFAULT_BLUEPAGES_LDAP_SERVER,
                DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION,
                SEARCH_BASE, MEMBERLIST_BASE, METADATA_BASE, HTTPS_BASE);
    }

    /**
     * @param bluepages
     * @param bluegroups
     */
    public cwa2(String bluepages, String bluegroups) {
        initialize(bluepages, bluegroups, DEFAULT_LDAP_VERSION, SEARCH_BASE,
                MEMBERLIST_BASE, METADATA_BASE, HTTPS_BASE);
    }

    /**
     * @param bluepages
     * @param bluegroups
     * @param v
     */
    public cwa2(String bluepages, String bluegroups, int v) {
        initialize(bluepages, bluegroups, v, SEARCH_BASE, MEMBERLIST_BASE,
                METADATA_BASE, HTTPS_BASE);
    }

    /**
     * @param bluepages
     * @param bluegroups
     * @param v
     * @param bp_base
     * @param memberlist_base
     * @param metadata_base
     * @param https_base
     */
    public cwa2(String bluepages, String bluegroups, int v, String bp_base,
            String memberlist_base, String metadata_base, String https_base) {
        initialize(bluepages, bluegroups, v, bp_base, memberlist_base,
                metadata_base, https_base);
    }

    /**
     * Initializes the required parameters in order to start calling the
     * different methods.
     */
    public ReturnCode init() {
        return init(false, 0, 0);
    }

    /**
     * Initializes the required parameters in order to start calling the
     * different methods.
     * 
     * @param _useThreaded
     */
    public ReturnCode init(boolean _useThreaded) {
        return init(_useThreaded, 0, 0);
    }

    /**
     * Initializes the required parameters in order to start calling the
     * different methods.
     * 
     * @param conntimeout
     * @param searchtimelimit
     */
    public ReturnCode init(int conntimeout, int searchtimelimit) {
        return init(false, conntimeout, searchtimelimit);
    }

    /**
     * Initializes the required parameters in order to start calling the
     * different methods.
     * 
     * @param _useThreaded
     * @param conntimeout
     * @param searchtimelimit
     */
    public ReturnCode init(boolean _useThreaded, int conntimeout,
            int searchtimelimit) {

        CONNTIMEOUT = conntimeout;
        SEARCHTIMELIMIT = searchtimelimit;

        useThreaded = _useThreaded;
        if (useThreaded)
            thread_group = new ThreadGroup("MyThreadGroup");

        return cwaapi.SUCCESS;
    }

    /**
     * Set the flag for searching subgroups in threads in inAGroup(). Default =
     * false.
     * 
     * @param _useThreaded
     */
    public void setUseThreaded(boolean _useThreaded) {

        useThreaded = _useThreaded;
        if (useThreaded)
            thread_group = new ThreadGroup("MyThreadGroup");

        return;
    }

    /**
     * Set the connection timeout for LDAP connections.
     * 
     * @param conntimeout
     */
    public void setConnTimeOut(int conntimeout) {
        CONNTIMEOUT = conntimeout;
        return;
    }

    /**
     * Set the search time limit for LDAP searches.
     * 
     * @param searchtimelimit
     */
    public void setSearchTimeOut(int searchtimelimit) {
        SEARCHTIMELIMIT = searchtimelimit;
        return;
    }

    /**
     * Does nothing.
     */
    public void cleanup() {
        return;
    }

    /**
     * Authenticates a user against the LDAP server.
     * 
     * @param email
     *            Email ID of the user to be authenticated.
     * @param pw
     *            Password of the user to be authenticated.
     * @return A code specifying whether the authentication succeeded or not.
     *         The codes and their descriptions are as follows:
     *         <table>
     *         <tr>
     *         <td><b>Code</b></td>
     *         <td><b>Description</b></td>
     *         </tr>
     *         <tr>
     *         <td>SUCCESS</td>
     *         <td>Authentication succeeded.</td>
     *         </tr>
     *         <tr>
     *         <td>LDAP_ERROR</td>
     *         <td>An LDAP error occurred.</td>
     *         </tr>
     *         <tr>
     *         <td>NO_RECORD_ERROR</td>
     *         <td>No user with the specified email ID was found, and hence,
     *         authentication failed.</td>
     *         </tr>
     *         <tr>
     *         <td>MULTI_RECORD_ERROR</td>
     *         <td>More than one user with the specified email ID was found, and
     *         hence, authentication failed.</td>
     *         </tr>
     *         <tr>
     *         <td>INVALID_CRED_ERROR</td>
     *         <td>Authentication failed due to invalid authentication
     *         credentials.</td>
     *         </tr>
     *         </table>
     * @see ReturnCode
     */
    public ReturnCode authenticate(String email, String pw) {
        return authenticate(email, pw, bluepages_ldap_server);
    }

    /**
     * Authenticates a user against the specified LDAP server.
     * 
     * @param email
     *            Email ID of the user to be authenticated.
     * @param pw
     *            Password of the user to be authenticated.
     * @param server
     *            LDAP server against which the authentication is performed.
     * @return A code specifying whether the authentication succeeded or not.
     * @see ReturnCode
     */
    public ReturnCode authenticate(String email, String pw, String server) {
        return authenticate("mail", email, pw, server);
    }

    /**
     * Authenticates a user against the specified LDAP server.
     * 
     * @param attrname
     *            Criterion by which you are identifying the user who is to be
     *            authenticated. A user can be uniquely identified by the
     *            use of any indexed attribute. Commonly used attributes include
     *            'uid', 'mail' and 'notesemail'. For a complete list of indexed
     *            attributes, please consult your LDAP server administrator.
     * @param attrval
     *            Value of the attribute by which you want to search. This is
     *            always treated as a string.
     * @param pw
     *            Password of the user to be authenticated.
     * @param server
     *            LDAP server against which the search is being performed.
     * @return A code specifying whether the authentication succeeded or not.
     * @see ReturnCode
     */
    public ReturnCode authenticate(String attrname, String attrval, String pw,
            String server) {

        if (attrname == null || attrname.equals("") || attrval == null
                || attrval.equals(""))
            return cwaapi.NO_RECORD_ERROR;
        if (pw == null || pw.equals(""))
            return cwaapi.INVALID_CRED_ERROR;

        String DN = new String();

        if (!server.startsWith("ldap://")) {
            server = new StringBuffer().append("ldap://").append(server)
                    .toString();
        }

        if (!server.endsWith(":389") || !server.endsWith(":636")) {
            server = new StringBuffer().append(server).append(":636")
                    .toString();
        }
        String sserver = new StringBuffer().append(
                server.substring(0, server.indexOf(":", 10))).append(":636")
                .toString();
        server = new StringBuffer().append(
                server.substring(0, server.indexOf(":", 10))).append(":389")
                .toString();

        Properties env1 = new Properties();
        env1.put(Context.INITIAL_CONTEXT_FACTORY, System.getProperty(
                (String) INITIAL_CONTEXT_FACTORY,
                (String) DEFAULT_JNDI_INITIAL_CONTEXT_FACTORY));
        if (System.getProperty((String) LDAP_FACTORY_SOCKET) != null)
            env1.put("java.naming.ldap.factory.socket", System
                    .getProperty((String) LDAP_FACTORY_SOCKET));

        if (bluepages_ldap_server.endsWith("636")) {
            env1.put(Context.SECURITY_PROTOCOL, System.getProperty(
                    (String) SECURITY_PROTOCOL,
                    (String) DEFAULT_JNDI_SECURITY_PROTOCOL));
            env1.put(Context.PROVIDER_URL, sserver);
        } else {
            env1.put(Context.PROVIDER_URL, server);
            }

        env1.put(Context.REFERRAL, "follow");
        env1.put("java.naming.ldap.derefAliases", "never");
        env1.put("java.naming.ldap.version", ldap_version);
        env1.put("java.naming.ldap.referral.bind", "true");

        if (debug)
            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "authenticate: anonymous bind: ").append(env1.toString())
                    .toString());

        Vector v = new Vector();
        Hashtable h = new Hashtable();
        DirContext ctx = null;
        NamingEnumeration results = null;

        try {
            String[] attrlist = { "uid" };
            String filter = new StringBuffer().append("(").append(attrname)
                    .append("=").append(escapeFilterValue(attrval)).append(")")
                    .toString();

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setTimeLimit(SEARCHTIMELIMIT);
            constraints.setReturningAttributes(attrlist);

            ctx = new InitialDirContext(env1);
            results = ctx.search(SEARCH_BASE, filter, constraints);

            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                DN = new StringBuffer().append(sr.getName()).append(",").append(
                        SEARCH_BASE).toString();

                h = new Hashtable();

                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    Enumeration vals = attr.getAll();
                    Object q = vals.nextElement();

                    try {
                        h.put(attr.getID(), q);
                    } catch (ClassCastException cce)
                    {
                        try {
                            byte[] b = (byte[]) q;
                            String s = new String(b, "ISO-8859-1");
                            h.put(attr.getID(), s);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }

                if (h.size() > 0)
                    v.addElement(h);
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("authenticate: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(ctx);
        }

        if (v.size() == 0)
            return cwaapi.NO_RECORD_ERROR;
        if (v.size() > 1)
            return cwaapi.MULTI_RECORD_ERROR;

        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, System.getProperty(
                (String) INITIAL_CONTEXT_FACTORY,
                (String) DEFAULT_JNDI_INITIAL_CONTEXT_FACTORY));
        env.put(Context.PROVIDER_URL, sserver);
        if (System.getProperty((String) LDAP_FACTORY_SOCKET) != null)
            env.put("java.naming.ldap.factory.socket", System
                    .getProperty((String) LDAP_FACTORY_SOCKET));

        env.put(Context.SECURITY_PROTOCOL, System.getProperty(
                (String) SECURITY_PROTOCOL,
                (String) DEFAULT_JNDI_SECURITY_PROTOCOL));
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, DN);
        env.put(Context.REFERRAL, "follow");
        env.put("java.naming.ldap.derefAliases", "never");
        env.put("java.naming.ldap.version", ldap_version);
        env.put("java.naming.ldap.referral.bind", "true");

        if (debug)
            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "authenticate: authenticated bind: ").append(
                    env.toString()).toString());

        env.put(Context.SECURITY_CREDENTIALS, pw);

        try {
            ctx = new InitialDirContext(env);
        } catch (AuthenticationException ae) {
            return cwaapi.INVALID_CRED_ERROR;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("authenticate: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupCtx(ctx);
        }
        return cwaapi.SUCCESS;
    }

    /**
     * Authenticates a user and throws a NamingException when the directory
     * reports an error or the credentials are rejected.
     * 
     * @param email
     *            Email ID of the user to be authenticated.
     * @param pw
     *            Password of the user to be authenticated.
     * @throws javax.naming.NamingException
     * @return true if the authentication succeeded; false if no single
     *         matching user was found.
     */
    public boolean authenticate_throw(String email, String pw)
            throws NamingException {
        return authenticate_throw(email, pw, bluepages_ldap_server);
    }

    /**
     * Authenticates a user and throws a NamingException when the directory
     * reports an error or the credentials are rejected.
     * 
     * @param email
     *            Email ID of the user to be authenticated.
     * @param pw
     *            Password of the user to be authenticated.
     * @param server
     *            LDAP server against which the authentication is performed.
     * @throws javax.naming.NamingException
     * @return true if the authentication succeeded; false if no single
     *         matching user was found.
     */
    public boolean authenticate_throw(String email, String pw, String server)
            throws NamingException {
        return authenticate_throw("mail", email, pw, server);
    }

    /**
     * Authenticates a user and throws a NamingException when the directory
     * reports an error or the credentials are rejected.
     * 
     * @param attrname
     *            Criterion by which you are identifying the user who is to be
     *            authenticated. A user can be uniquely identified by the
     *            use of any indexed attribute. Commonly used attributes include
     *            'uid', 'mail' and 'notesemail'. For a complete list of indexed
     *            attributes, please consult your LDAP server administrator.
     * @param attrval
     *            Value of the attribute by which you want to search. This is
     *            always treated as a string.
     * @param pw
     *            Password of the user to be authenticated.
     * @param server
     *            LDAP server against which the search is being performed.
     * 
     * @throws javax.naming.NamingException
     * @return true if the authentication succeeded; false if no single
     *         matching user was found.
     */
    public boolean authenticate_throw(String attrname, String attrval,
            String pw, String server) throws NamingException {

        if (attrname == null || attrname.equals(""))
            throw new NamingException("mail is either NULL or blank");
        if (attrval == null || attrval.equals(""))
            throw new NamingException("mail is either NULL or blank");
        if (pw == null || pw.equals(""))
            throw new NamingException("password is either NULL or blank");

        String DN = new String();
        String sserver = new StringBuffer().append(
                server.substring(0, server.indexOf(":", 10))).append(":636")
                .toString();
        server = new StringBuffer().append(
                server.substring(0, server.indexOf(":", 10))).append(":389")
                .toString();

        Properties env1 = new Properties();
        env1.put(Context.INITIAL_CONTEXT_FACTORY, System.getProperty(
                (String) INITIAL_CONTEXT_FACTORY,
                (String) DEFAULT_JNDI_INITIAL_CONTEXT_FACTORY));
        if (System.getProperty((String) LDAP_FACTORY_SOCKET) != null)
            env1.put("java.naming.ldap.factory.socket", System
                    .getProperty((String) LDAP_FACTORY_SOCKET));
        if (bluepages_ldap_server.endsWith("636")) {
            env1.put(Context.SECURITY_PROTOCOL, System.getProperty(
                    (String) SECURITY_PROTOCOL,
                    (String) DEFAULT_JNDI_SECURITY_PROTOCOL));
            env1.put(Context.PROVIDER_URL, sserver);
        } else {
            env1.put(Context.PROVIDER_URL, server);
        }
        env1.put(Context.REFERRAL, "follow");
        env1.put("java.naming.ldap.derefAliases", "never");
        env1.put("java.naming.ldap.version", ldap_version);
        env1.put("java.naming.ldap.referral.bind", "true");

        if (debug) {
            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "authenticate_throw: anonymous bind: ").append(
                    env1.toString()).toString());
        }

        Vector v = new Vector();
        Hashtable h = new Hashtable();
        String[] attrlist = { "uid" };
        String filter = new StringBuffer().append("(").append(attrname).append(
                "=").append(escapeFilterValue(attrval)).append(")").toString();

        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setTimeLimit(SEARCHTIMELIMIT);
        constraints.setReturningAttributes(attrlist);

        DirContext ctx = null;
        NamingEnumeration results = null;
        try {
            ctx = new InitialDirContext(env1);
            results = ctx.search(SEARCH_BASE, filter, constraints);

            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                DN = new StringBuffer().append(sr.getName()).append(",").append(
                        SEARCH_BASE).toString();

                h = new Hashtable();

                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMore()) {
                    Attribute attr = (Attribute) ae.next();
                    Enumeration vals = attr.getAll();
                    Object q = vals.nextElement();

                    try {
                        h.put(attr.getID(), q);
                    } catch (ClassCastException cce)
                    {
                        try {
                            byte[] b = (byte[]) q;
                            String s = new String(b, "ISO-8859-1");
                            h.put(attr.getID(), s);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }

                if (h.size() > 0) {
                    v.addElement(h);
                }
            }
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(ctx);
        }

        if (v.size() == 0) {
            return false;
        }
        if (v.size() > 1) {
            return false;
        }

        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, System.getProperty(
                (String) INITIAL_CONTEXT_FACTORY,
                (String) DEFAULT_JNDI_INITIAL_CONTEXT_FACTORY));
        env.put(Context.PROVIDER_URL, sserver);
        if (System.getProperty((String) LDAP_FACTORY_SOCKET) != null)
            env.put("java.naming.ldap.factory.socket", System
                    .getProperty((String) LDAP_FACTORY_SOCKET));

        env.put(Context.SECURITY_PROTOCOL, System.getProperty(
                (String) SECURITY_PROTOCOL,
                (String) DEFAULT_JNDI_SECURITY_PROTOCOL));
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, DN);
        env.put(Context.REFERRAL, "follow");
        env.put("java.naming.ldap.derefAliases", "never");
        env.put("java.naming.ldap.version", ldap_version);
        env.put("java.naming.ldap.referral.bind", "true");

        if (debug) {
            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "authenticate_throw: authenticated bind: ").append(
                    env.toString()).toString());
        }

        env.put(Context.SECURITY_CREDENTIALS, pw);

        try {
            ctx = new InitialDirContext(env);
        } catch (AuthenticationException ae) {
            throw new NamingException(ae.toString());
        } finally {
            cleanupCtx(ctx);
        }

        return true;
    }

    /**
     * Determines if a user is in the specified group.
     * 
     * @param email
     *            Email ID of the user to be checked.
     * @param group
     *            Group against which the search is being performed.
     * @return A code specifying whether the user is in the group.
     * @see ReturnCode
     */
    public ReturnCode inAGroup(String email, String group) {
        return inAGroup(email, group, 0);
    }

    /**
     * Determines if a user is in the specified group.
     * 
     * @param email
     *            Email ID of the user to be checked.
     * @param group
     *            Group against which the search is being performed.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @return A code specifying whether the user is in the group.
     */
    public ReturnCode inAGroup(String email, String group, int depth) {
        return inAGroup("mail", email, group, depth);
    }

    /**
     * Determines if a user is in the specified group.
     * 
     * @param attrname
     *            Criterion by which you are identifying the user that must be
     *            determined for group membership. A user can be uniquely
     *            identified by the use of any indexed attribute. Commonly used
     *            attributes include 'uid', 'mail' and 'notesemail'. For a
     *            complete list of indexed attributes, please consult your LDAP
     *            server administrator.
     * @param attrval
     *            Value of the attribute by which you want to search. This is
     *            always treated as a string.
     * @param group
     *            Group against which the search is being performed.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @return A code specifying whether the user is in the group.
     */
    public ReturnCode inAGroup(String attrname, String attrval, String group,
            int depth) {

        DirContext bp_ctx = null;
        DirContext bg_ctx = null;
        String filter;
        boolean[] found = new boolean[1];
        found[0] = false;
        NamingEnumeration results = null;

        try {
            filter = new StringBuffer().append("(").append(attrname).append(
                    "=").append(escapeFilterValue(attrval)).append(")").toString();

            if (debug) {
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("inAGroup: ").append("Searching for ").append(
                                filter).toString());
            }

            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);

            String userDN = getDNByFilter(bp_ctx, filter);

            if (debug) {
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("inAGroup: ").append("Member DN: ").append(
                                userDN).toString());
            }

            if (userDN == null || userDN.length() == 0)
                return cwaapi.NO_RECORD_ERROR;

            String[] attrlist = { "cn" };
            filter = new StringBuffer().append("(&(cn=").append(
                    escapeFilterValue(group)).append(
                    ")(uniquemember=").append(substitute(userDN, "\\", "\\5c"))
                    .append("))").toString();

            if (debug) {
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("inAGroup: ").append("Searching for ").append(
                                filter).toString());
            }

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            if (bluepages_ldap_server.equalsIgnoreCase(bluegroups_ldap_server)) {
                bg_ctx = bp_ctx;
            } else {
                bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            }
            results = bg_ctx.search(MEMBERLIST_BASE, filter, constraints);

            if (results.hasMore()) {
                return cwaapi.SUCCESS;
            } else if (depth > 0) {
                String[] attrlist2 = { "uniqueGroup" };
                filter = new StringBuffer().append("(cn=").append(
                        escapeFilterValue(group)).append(")").toString();

                constraints = new SearchControls();
                constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
                constraints.setReturningAttributes(attrlist2);
                constraints.setTimeLimit(SEARCHTIMELIMIT);

                results = bg_ctx.search(MEMBERLIST_BASE, filter, constraints);

                if (!results.hasMore()) {
                    return cwaapi.GROUP_DOES_NOT_EXIST;
                } else {
                    NamingEnumeration ne = null;

                    try {
                        SearchResult sr = (SearchResult) results.next();
                        Attributes attrs = sr.getAttributes();

                        if (attrs == null) {
                            return cwaapi.NOT_IN_GROUP;
                        }

                        BasicAttribute attr = (BasicAttribute) attrs
                                .get("uniqueGroup");

                        if (attr == null) {
                            return cwaapi.NOT_IN_GROUP;
                        }

                        ne = attr.getAll();

                        while (ne.hasMore()) {
                            String grpDN = (String) ne.nextElement();
	
                            if (!useThreaded) {
                                ReturnCode rc = inAGroup(depth - 1, userDN,
                                        grpDN);

                                if (rc == cwaapi.SUCCESS
                                        || rc == cwaapi.LDAP_ERROR) {
                                    return rc;
                                }
                            } else {
                                if (found[0]) {
                                    return cwaapi.SUCCESS;
                                }

                                Thread t1 = new Thread(thread_group,
                                        new GroupSearcher(depth - 1, grpDN,
                                                userDN, found));
                                t1.start();

                            }
                        }
                    } finally {
                        cleanupNamingEnum(ne);
                    }

                    if (useThreaded) {
                        while (thread_group.activeCount() > 0) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                        }

                        if (found[0])
                            return cwaapi.SUCCESS;
                    }
                }
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("inAGroup: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bp_ctx);
            cleanupCtx(bg_ctx);
        }

        return cwaapi.NOT_IN_GROUP;
    }

    /**
     * Determines if a user is in one of the specified groups.
     * 
     * @param email
     *            Email ID of the user to be checked.
     * @param group
     *            A vector of groups against which the search is being
     *            performed.
     * @return A code specifying whether the user is in the group.
     * @see ReturnCode
     */
    public ReturnCode inAnyGroup(String email, Vector group) {
        return inAnyGroup("mail", email, group, 0);
    }

    /**
     * Determines if a user is in one of the specified groups.
     * 
     * @param email
     *            Email ID of the user to be checked.
     * @param group
     *            A vector of groups against which the search is being
     *            performed.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @return A code specifying whether the user is in the group.
     */
    public ReturnCode inAnyGroup(String email, Vector group, int depth) {
        return inAnyGroup("mail", email, group, depth);
    }

    /**
     * Determines if a user is in any of the specified groups.
     * 
     * @param attrname
     *            Criterion by which you are identifying the user that must be
     *            determined for group membership. A user can be uniquely
     *            identified by the use of any indexed attribute. Commonly used
     *            attributes include 'uid', 'mail' and 'notesemail'. For a
     *            complete list of indexed attributes, please consult your LDAP
     *            server administrator.
     * @param attrval
     *            Value of the attribute by which you want to search. This is
     *            always treated as a string.
     * @param group
     *            A vector of groups against which the search is being
     *            performed. Subgroups found are appended to this vector.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @return A code specifying whether the user is in the group.
     */
    public ReturnCode inAnyGroup(String attrname, String attrval, Vector group,
            int depth) {

        DirContext bp_ctx = null;
        DirContext bg_ctx = null;
        NamingEnumeration results = null;
        String filter = "(&(|";

        try {
            Vector subgroups = new Vector();

            for (int i = 1; i <= group.size(); i++) {
                listGroups((String) group.elementAt(i - 1), depth - 1,
                        subgroups);
            }

            for (int i = 1; i <= subgroups.size(); i++) {
                group.addElement(subgroups.elementAt(i - 1));
            }

            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
            if (bluepages_ldap_server.equalsIgnoreCase(bluegroups_ldap_server)) {
                bg_ctx = bp_ctx;
            } else {
                bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            }

            String memberdn = getDNByFilter(bp_ctx, new StringBuffer().append(
                    "(").append(attrname).append("=").append(
                    escapeFilterValue(attrval)).append(")").toString());

            if (debug) {
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("inAnyGroup: ").append("Member DN: ").append(
                                memberdn).toString());
            }

            if (memberdn == null) {
                return cwaapi.NOT_IN_GROUP;
            }

            // search in batches of 100 group names per filter
            for (int i = 1; i <= group.size(); i++) {
                String g = (String) group.elementAt(i - 1);

                filter = new StringBuffer().append(filter).append("(cn=")
                        .append(escapeFilterValue(g)).append(")").toString();

                if ((i % 100) == 0) {
                    filter = new StringBuffer().append(filter).append(")")
                            .toString();
                    filter = new StringBuffer().append(filter).append(
                            "(uniquemember=").append(
                                    substitute(memberdn, "\\", "\\5c")).append(
                                    "))").toString();

                    if (debug) {
                        System.out.println(new StringBuffer().append(
                                EYECATCHER).append("inAnyGroup: ").append(
                                "Executing search filter ").append(filter)
                                .toString());
                    }

                    results = getNEAttrByFilter(bg_ctx, filter,
                            MEMBERLIST_BASE, new String[] { "1.1" });

                    if (results.hasMore()) {
                        return cwaapi.SUCCESS;
                    } else {
                        filter = "(&(|";
                        continue;
                    }
                }
            }

            if (filter.length() > 10) {
                filter = new StringBuffer().append(filter).append(")")
                        .toString();
                filter = new StringBuffer().append(filter).append(
                        "(uniquemember=").append(
                                substitute(memberdn, "\\", "\\5c")).append(
                                "))").toString();

                if (debug) {
                    System.out.println(new StringBuffer().append(EYECATCHER)
                            .append("inAnyGroup: ").append(
                                    "Executing search filter ").append(filter)
                            .toString());
                }

                results = getNEAttrByFilter(bg_ctx, filter, MEMBERLIST_BASE,
                        new String[] { "1.1" });

                if (results.hasMore()) {
                    return cwaapi.SUCCESS;
                }
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("inAnyGroup: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bp_ctx);
            cleanupCtx(bg_ctx);
        }

        return cwaapi.NOT_IN_GROUP;
    }

    /**
     * Determines if a user is in all of the specified groups.
     * 
     * @param email
     *            Email ID of the user to be checked.
     * @param group
     *            A vector of groups against which the search is being
     *            performed.
     * @return A code specifying whether the user is in the group.
     * @see ReturnCode
     */
    public ReturnCode inAllGroups(String email, Vector group) {
        return inAllGroups("mail", email, group, 0);
    }

    /**
     * Determines if a user is in all of the specified groups.
     * 
     * @param email
     *            Email ID of the user to be checked.
     * @param group
     *            A vector of groups against which the search is being
     *            performed.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @return A code specifying whether the user is in the group.
     */
    public ReturnCode inAllGroups(String email, Vector group, int depth) {
        return inAllGroups("mail", email, group, depth);
    }

    /**
     * Determines if a user is in all of the specified groups.
     * 
     * @param attrname
     *            Criterion by which you are identifying the user that must be
     *            determined for group membership. A user can be uniquely
     *            identified by the use of any indexed attribute. Commonly used
     *            attributes include 'uid', 'mail' and 'notesemail'. For a
     *            complete list of indexed attributes, please consult your LDAP
     *            server administrator.
     * @param attrval
     *            Value of the attribute by which you want to search. This is
     *            always treated as a string.
     * @param group
     *            A vector of groups against which the search is being
     *            performed.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @return A code specifying whether the user is in all groups.
     */
    public ReturnCode inAllGroups(String attrname, String attrval,
            Vector group, int depth) {

        for (int i = 0; i < group.size(); i++) {
            String g = (String) group.elementAt(i);
            ReturnCode rc = inAGroup(attrname, attrval, g, depth);
            if (rc == cwaapi.NO_RECORD_ERROR || rc == cwaapi.NOT_IN_GROUP
                    || rc == cwaapi.GROUP_DOES_NOT_EXIST
                    || rc == cwaapi.LDAP_ERROR) {
                return rc;
            }
        }

        return cwaapi.SUCCESS;
    }

    /**
     * Lists members of the group.
     * 
     * @param group
     *            Group against which the search is being performed.
     * @param list
     *            Vector on which results of the listing will be stored.
     * @return A code specifying success or failure of the listing.
     * @see ReturnCode
     */
    public ReturnCode listMembers(String group, Vector list) {
        return listMembers(group, 0, list, "mail");
    }

    /**
     * Lists members of the group.
     * 
     * @param group
     *            Group against which the search is being performed.
     * @param list
     *            Vector on which results of the listing will be stored.
     * @param attrib
     *            Desired attribute of the group members to be returned. Only
     *            one attribute is retrieved; if more than one attribute of
     *            interest exists, please see the other listMembers declaration.
     * @return A code specifying success or failure of the listing.
     * @see ReturnCode
     */
    public ReturnCode listMembers(String group, Vector list, String attrib) {
        return listMembers(group, 0, list, attrib);
    }

    /**
     * Lists members of the group.
     * 
     * @param group
     *            Group against which the search is being performed.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @param list
     *            Vector on which results of the listing will be stored. The
     *            list of members is flattened if the group specified in
     *            contains subgroups.
     * @return A code specifying success or failure of the listing.
     * @see ReturnCode
     */
    public ReturnCode listMembers(String group, int depth, Vector list) {
        return listMembers(group, depth, list, "mail");
    }

    /**
     * Lists members of the group.
     * 
     * @param group
     *            Group against which the search is being performed.
     * @param depth
     *            The depth of nesting that a search will go in order to
     *            determine whether a user belongs to a group. A depth of 0
     *            means no nesting - only immediate members of a group are
     *            considered. A depth of 1 means that the search goes in to one
     *            level of subgroups, and so on.
     * @param list
     *            Vector on which results of the listing will be stored. The
     *            list of members is flattened if the group specified in
     *            contains subgroups.
     * @param returnAttrib
     *            Desired attribute of the group members to be returned. Only
     *            one attribute is retrieved; if the value of this parameter is
     *            <b>dn</b>, then only the DNs of group members are stored on
     *            the vector specified.
     * @return A code specifying success or failure of the listing, or null if
     *         depth is negative.
     * @see ReturnCode
     */
    public ReturnCode listMembers(String group, int depth, Vector list,
            String returnAttrib) {
        ReturnCode rc = null;

        if (depth >= 0) {
            rc = getMembers(getGroupMemberListDN(group), depth, list,
                    returnAttrib);
        }

        return rc;
    }

    /**
     * Lists all of a group's members, along with the attributes you're
     * interested in. This version of 'listMembers' returns group membership
     * structured as a vector of String[] elements. The first element is the
     * Distinguished Name (DN) of the group member; the rest are the attributes
     * you're interested in.
     * 
     * @param group
     *            name of the group for which you want a membership listing
     * @param depth
     *            specifies how many subgroups that we should recurse into in
     *            order to determine all group members
     * @param list
     *            vector that will be populated with the group membership
     *            information
     * @param returnAttrib
     *            list of group member attributes that you'd also like to be
     *            returned
     * @return SUCCESS if all goes well; otherwise INVALID_PARAM_ERROR or
     *         LDAP_ERROR; null if depth is negative
     */
    public ReturnCode listMembers(String group, int depth, Vector list,
            String[] returnAttrib) {

        ReturnCode rc = null;

        if (depth >= 0) {
            rc = getMembers(getGroupMemberListDN(group), depth, list,
                    returnAttrib);
        }

        return rc;
    }

    /**
     * Lists administrators of the group.
     * 
     * @param group
     *            Group against which the search is being performed.
     * @param depth
     *            Must not be negative; administrators of subgroups are not
     *            listed.
     * @param list
     *            Vector on which results of the listing will be stored.
     * @param returnAttrib
     *            Desired attribute of the group administrator to be returned.
     *            Only one attribute is retrieved; if the value of this
     *            parameter is <b>dn</b>, then only the DNs of group
     *            administrators are stored on the vector specified.
     * @return A code specifying success or failure of the listing, or null if
     *         depth is negative.
     */
    public ReturnCode listAdmins(String group, int depth, Vector list,
            String returnAttrib) {
        ReturnCode rc = null;

        if (depth >= 0) {
            rc = getAdmins(getGroupMetaDN(group), depth, list, returnAttrib);
        }

        return rc;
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
                                System.out
                                        .println(new StringBuffer()
                                                .append(EYECATCHER)
                                                .append(
                                                        "getMemberCount: ")
                                                .append(
                                                        "'membercount' attribute of group '")
                                                .append(group)
                                                .append(
                                                        "' is an instance of Integer; casting")
                                                .toString());
                            }
                            memberCount = ((Integer) objMemberCount).intValue();
                        } else if (objMemberCount instanceof String)
                        // Object is an instance of String
                        {
                            if (debug) {
                                System.out
                                        .println(new StringBuffer()
                                                .append(EYECATCHER)
                                                .append(
                                                        "getMemberCount: ")
                                                .append(
                                                        "'membercount' attribute of group '")
                                                .append(group)
                                                .append(
                                                        "' is an instance of String; parsing")
                                                .toString());
                            }
                            try {
                                memberCount = Integer
                                        .parseInt((String) objMemberCount);
                            } catch (NumberFormatException nfe) {
                                if (debug) {
                                    System.out
                                            .println(new StringBuffer()
                                                    .append(EYECATCHER)
                                                    .append(
                                                            "getMemberCount: ")
                                                    .append(
                                                            "Metadata for group '")
                                                    .append(group)
                                                    .append(
                                                            "' contains non-numeric value ")
                                                    .append(
                                                            "in 'membercount' attribute: ")
                                                    .append(objMemberCount)
                                                    .toString());
                                }
                            }
                        } else {
                            if (debug) {
                                System.out
                                        .println(new StringBuffer()
                                                .append(EYECATCHER)
                                                .append(
                                                        "getMemberCount: ")
                                                .append(
                                                        "'membercount' attribute of group '")
                                                .append(group)
                                                .append(
                                                        "' is an instance of unknown ")
                                                .append(
                                                        "class; casting to String")
                                                .toString());
                            }
                            try {
                                memberCount = Integer.parseInt(objMemberCount
                                        .toString());
                            } catch (NumberFormatException nfe) {
                                if (debug) {
                                    System.out
                                            .println(new StringBuffer()
                                                    .append(EYECATCHER)
                                                    .append(
                                                            "getMemberCount: ")
                                                    .append(
                                                            "Metadata for group '")
                                                    .append(group)
                                                    .append(
                                                            "' contains non-numeric value ")
                                                    .append(
                                                            "in attribute 'membercount': ")
                                                    .append(objMemberCount)
                                                    .toString());
                                }
                            }
                        }
                    } else {
                        if (debug) {
                            System.out.println(new StringBuffer()
                                    .append(EYECATCHER).append(
                                            "getMemberCount: ").append(
                                            "Metadata for group '").append(
                                            group).append(
                                            "' contains ").append(
                                            "null value in 'membercount' attribute")
                                    .toString());
                        }
                    }
                } else {
                    if (debug) {
                        System.out.println(new StringBuffer().append(EYECATCHER)
                                .append("getMemberCount: ").append(
                                        "Metadata for group '").append(group)
                                .append("' has no ").append(
                                        "'membercount' attribute").toString());
                    }
                }
            } else {
                if (debug) {
                    System.out.println(new StringBuffer().append(EYECATCHER)
                            .append("getMemberCount: ").append(
                                    "Unable to find group '").append(group)
                            .append("' or group metadata ").append(
                                    "has no 'membercount' attribute").toString());
                }
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER).append(
                        "getMemberCount: ").append(ne).toString());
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
                                System.out.println(new StringBuffer().append(
                                        EYECATCHER).append("getOwner: ").append(
                                        "'owner' attribute of group '").append(
                                        group).append(
                                        "' is an instance of String; casting")
                                        .toString());
                            }
                            owner = (String) objOwner;
                        } else {
                            if (debug) {
                                System.out.println(new StringBuffer().append(
                                        EYECATCHER).append("getOwner: ").append(
                                        "'owner' attribute of group '").append(
                                        group).append(
                                        "' is an instance of unknown ").append(
                                        "class; casting to String").toString());
                            }
                            owner = objOwner.toString();
                        }
                    } else {
                        if (debug) {
                            System.out.println(new StringBuffer().append(
                                    EYECATCHER).append("getOwner: ").append(
                                    "Metadata for group '").append(group)
                                    .append("' contains ").append(
                                            "null value in 'owner' attribute")
                                    .toString());
                        }
                    }
                } else {
                    if (debug) {
                        System.out.println(new StringBuffer().append(EYECATCHER)
                                .append("getOwner: ").append(
                                        "Metadata for group '").append(group)
                                .append("' has no ").append("'owner' attribute")
                                .toString());
                    }
                }
            } else {
                if (debug) {
                    System.out.println(new StringBuffer().append(EYECATCHER)
                            .append("getOwner: ").append(
                                    "Unable to find group '").append(group)
                            .append("' or group metadata ").append(
                                    "has no 'owner' attribute").toString());
                }
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER).append(
                        "getOwner: ").append(ne).toString());
                ne.printStackTrace();
            }
        } finally {
            cleanupCtx(bp_ctx);
            cleanupCtx(bg_ctx);
        }

        return owner;
    }

    /**
     * Based on the specified user DN, this method lists all groups to which
     * the user belongs, with only the attributes specified by attrlist.
     * 
     * @param userDN
     *            DN of the user for whom you want to retrieve to a list of the
     *            groups he/she belongs to.
     * @param attrlist
     *            String array of attributes to retrieve for the groups in the
     *            list.
     * @return A Vector with one Vector of attribute values per group.
     */
    public Vector listAllGroupsMemberOf(String userDN, String[] attrlist) {
        DirContext bg_ctx = null;
        NamingEnumeration results = null;
        Vector list = new Vector();

        try {
            String filter = new StringBuffer().append("(uniquemember=").append(
                    substitute(userDN, "\\", "\\5c")).append(")").toString();

            bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            results = getNEAttrByFilter(bg_ctx, filter, MEMBERLIST_BASE,
                    attrlist);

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

            return list;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("listAllGroupsMemberOf: ").append(ne)
                        .toString());
                ne.printStackTrace();
            }
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bg_ctx);
        }

        return list;
    }

    /**
     * Lists all groups that contain the specified group as a subgroup, with
     * only the attributes specified by attrlist.
     * 
     * @param gName
     *            name of the group whose parent groups are listed.
     * @param attrlist
     *            String array of attributes to retrieve for the groups in the
     *            list.
     * @return A Vector with one Vector of attribute values per group.
     */
    public Vector listAllGroupsSubGroupOf(String gName, String[] attrlist) {
        DirContext bg_ctx = null;
        NamingEnumeration results = null;
        Vector list = new Vector();

        try {
            String filter = new StringBuffer().append("(uniquegroup=cn=")
                    .append(escapeFilterValue(gName)).append(",").append(
                            MEMBERLIST_BASE).append(")").toString();

            bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            results = getNEAttrByFilter(bg_ctx, filter, MEMBERLIST_BASE,
                    attrlist);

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

            return list;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("listAllGroupsSubGroupOf: ").append(ne)
                        .toString());
                ne.printStackTrace();
            }
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bg_ctx);
        }

        return list;
    }

    /**
     * Lists the subgroups of the specified group.
     * 
     * @param group
     *            Group against which the listing will be generated.
     * @param list
     *            Vector on which results of the listing will be stored.
     * @return A code specifying success or failure of the listing.
     */
    public ReturnCode listGroups(String group, Vector list) {
        return listGroups(group, 0, list, "cn");
    }

    /**
     * Lists the subgroups of the specified group.
     * 
     * @param group
     *            Group against which the listing will be generated.
     * @param depth
     *            The depth of nesting that a search will go. A depth of 0 means
     *            no nesting - only immediate subgroups are considered. A depth
     *            of 1 means that the search goes in to one level of subgroups.
     * @param list
     *            Vector on which results of the listing will be stored.
     * @return A code specifying success or failure of the listing.
     */
    public ReturnCode listGroups(String group, int depth, Vector list) {
        return listGroups(group, depth, list, "cn");
    }

    /**
     * Lists the subgroups of the specified group.
     * 
     * @param group
     *            Group against which the listing will be generated.
     * @param list
     *            Vector on which results of the listing will be stored.
     * @param attrib
     *            Desired attribute of the group to be returned. Only one
     *            attribute is retrieved; the DN is stored when the attribute
     *            cannot be read.
     * @return A code specifying success or failure of the listing.
     */
    public ReturnCode listGroups(String group, Vector list, String attrib) {
        return listGroups(group, 0, list, attrib);
    }

    /**
     * Lists the subgroups of the specified group.
     * 
     * @param group
     *            Group against which the listing will be generated.
     * @param depth
     *            The depth of nesting that a search will go. A depth of 0 means
     *            no nesting - only immediate subgroups are considered. A depth
     *            of 1 means that the search goes in to one level of subgroups.
     * @param list
     *            Vector on which results of the listing will be stored.
     * @param returnAttrib
     *            Desired attribute of the group to be returned. Only one
     *            attribute is retrieved; the DN is stored when the attribute
     *            cannot be read.
     * @return A code specifying success or failure of the listing, or null if
     *         depth is negative.
     */
    public ReturnCode listGroups(String group, int depth, Vector list,
            String returnAttrib) {
        ReturnCode rc = null;

        if (depth >= 0) {
            rc = getGroups(getGroupMemberListDN(group), depth, list,
                    returnAttrib);
        }

        return rc;
    }

    /**
     * Creates a memberlist.
     * 
     * @param userName
     *            mail ID of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group to be created.
     * @param desc
     *            description of the group.
     * @param Acc
     *            access type of the group: 0 for "Everyone", any other value
     *            for "Owner/Admins".
     * @param year
     *            expiration year of the group.
     * @param mth
     *            expiration month of the group.
     * @param day
     *            expiration day of the group.
     * @return A code specifying success or failure of creation.
     * @see ReturnCode
     */
    public ReturnCode createGroup(String userName, String pw, String groupName,
            String desc, int Acc, int year, int mth, int day) {
        String acType;

        if (Acc == 0)
            acType = "Everyone";
        else
            acType = "Owner/Admins";

        return createGroup(userName, pw, groupName, desc, acType, year, mth,
                day, MEMBERLIST);
    }

    /**
     * Creates a group through the groups web service.
     * 
     * @param ownerId
     *            mail ID of the owner.
     * @param ownerIIP
     *            password of the owner.
     * @param groupName
     *            name of the group to be created.
     * @param desc
     *            description of the group.
     * @param Acc
     *            access type of the group. Valid values are "Everyone" and
     *            "Owner/Admins".
     * @param year
     *            expiration year of the group.
     * @param mth
     *            expiration month of the group.
     * @param day
     *            expiration day of the group.
     * @param mode
     *            the type of group to be created, for example "members" for a
     *            memberlist.
     * @return A code specifying success or failure of creation.
     */
    public ReturnCode createGroup(String ownerId, String ownerIIP,
            String groupName, String desc, String Acc, int year, int mth,
            int day, String mode) {
        ReturnCode rc;
        
        try {
            String authInfo = new StringBuffer().append(ownerId).append(":")
                    .append(ownerIIP).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());
            rc = executeURL(authInfo, new StringBuffer().append("task=GoNew")
                    .append("&selectOn=").append(gName).append("&gDesc=")
                    .append(desc).append("&mode=").append(mode).append(
                            "&vAcc=").append(Acc).append("&Y=").append(year)
                    .append("&M=").append(mth).append("&D=").append(day).append(
                            "&API=1").toString());
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
        }
        return rc;
    }

    /**
     * Deletes a group.
     * 
     * @param ownerId
     *            mail ID of the owner.
     * @param ownerIIP
     *            password of the owner.
     * @param groupName
     *            name of the group to be deleted.
     * @return A code specifying success or failure of deletion.
     * @see ReturnCode
     */
    public ReturnCode deleteGroup(String ownerId, String ownerIIP,
            String groupName) {
        ReturnCode rc;

        if (!groupExist(groupName)) {
            return cwaapi.GROUP_DOES_NOT_EXIST;
        }

        try {
            String authInfo = new StringBuffer().append(ownerId).append(":")
                    .append(ownerIIP).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            rc = executeURL(authInfo, new StringBuffer().append("task=GoDel")
                    .append("&gName=").append(gName).append("&API=1")
                    .toString());
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
        }
        return rc;
    }

    /**
     * Adds a member to the group.
     * 
     * @param adminId
     *            id of the person making the add(the person who has authority
     *            to add).
     * @param adminIIP
     *            password of the person making the add.
     * @param groupName
     *            name of the group to which the mail ID will be added.
     * @param mail
     *            mail ID of the person being added.
     * @return A code specifying success or failure of adding.
     * @see ReturnCode
     */
    public ReturnCode addMember(String adminId, String adminIIP,
            String groupName, String mail) {
        return addMember(adminId, adminIIP, groupName, "mail", mail);
    }

    /**
     * Adds a member to the group.
     * 
     * @param adminId
     *            id of the person making the add(the person who has authority
     *            to add).
     * @param adminIIP
     *            password of the person making the add.
     * @param groupName
     *            name of the group to which the person will be added.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            value of the attribute for the person being added.
     * @return A code specifying success or failure of adding.
     * @see ReturnCode
     */
    public ReturnCode addMember(String adminId, String adminIIP,
            String groupName, String attrname, String attrval) {
        return addMember(adminId, adminIIP, groupName, attrname,
                new String[] { attrval });
    }

    /**
     * Adds members to the group.
     * 
     * @param adminId
     *            id of the person making the add(the person who has authority
     *            to add).
     * @param adminIIP
     *            password of the person making the add.
     * @param groupName
     *            name of the group to which the persons will be added.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            values of the attribute for the persons being added.
     * @return A code specifying success or failure of adding.
     * @see ReturnCode
     */
    public ReturnCode addMember(String adminId, String adminIIP,
            String groupName, String attrname, String[] attrval) {
        DirContext bp_ctx = null;
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(adminId).append(":")
                    .append(adminIIP).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String uri = new StringBuffer().append("gName=").append(gName)
                    .append("&task=Members&").toString();
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);

            for (int i = 0; i < attrval.length; i++) {
                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    } else if (attrname.equalsIgnoreCase("notesemail")) {
                        // convert "name/unit/org" into "CN=name/OU=unit/O=org"
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = new StringBuffer().append("CN=").append(
                                    attrval[i].substring(0,
                                            attrval[i].indexOf("/") + 1))
                                    .toString();
                            if (attrval[i].indexOf("/", attrval[i]
                                    .indexOf("/") + 1) > -1) {
                                temp = new StringBuffer().append(temp).append(
                                        "OU=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1,
                                                attrval[i].indexOf("/",
                                                        attrval[i]
                                                                .indexOf("/") + 1) + 1))
                                        .toString();
                                if (attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) != attrval[i]
                                        .lastIndexOf("/")) {
                                    temp = new StringBuffer().append(temp)
                                            .append("OU=").append(
                                                    attrval[i].substring(
                                                            attrval[i]
                                                                    .indexOf(
                                                                            "/",
                                                                            attrval[i]
                                                                                    .indexOf("/") + 1) + 1,
                                                            attrval[i]
                                                                    .lastIndexOf("/") + 1))
                                            .toString();
                                }
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .lastIndexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            } else {
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            }
                            String filter = new StringBuffer().append("(")
                                    .append(attrname).append("=").append(
                                            escapeFilterValue(temp))
                                    .append("*)").toString();
                            if (debug)
                                System.out.println(new StringBuffer().append(
                                        EYECATCHER).append("addMember: ")
                                        .append("filter=").append(filter)
                                        .toString());
                            UID = getAttrByFilter(bp_ctx, filter, "uid");
                        }
                    } else {
                        String filter = new StringBuffer().append("(").append(
                                attrname).append("=").append(
                                escapeFilterValue(attrval[i])).append(
                                ")").toString();
                        if (debug)
                            System.out.println(new StringBuffer().append(
                                    EYECATCHER).append("addMember: ").append(
                                    "filter=").append(filter).toString());
                        UID = getAttrByFilter(bp_ctx, filter, "uid");
                    }
                    if (debug)
                        System.out.println(new StringBuffer().append(EYECATCHER)
                                .append("addMember: ").append("UID=").append(
                                        UID).toString());
                    if (UID.length() < 1)
                        return cwaapi.NO_RECORD_ERROR;

                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());

                    uri = new StringBuffer().append(uri).append("mebox=")
                            .append(UID).append("&").toString();
                }
            }
            uri = new StringBuffer().append(uri).append("Select=Add+Members")
                    .append("&API=1").toString();
            rc = executeURL(authInfo, uri);

            return rc;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("addMember: ").append(ne).toString());
                ne.printStackTrace();
            }

            return cwaapi.LDAP_ERROR;
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
            return rc;
        } finally {
            cleanupCtx(bp_ctx);
        }

    }

    /**
     * Adds members from a file to the group based on a certain filter.
     * 
     * @param adminId
     *            id of the person making the add(the person who has authority
     *            to add).
     * @param adminIIP
     *            password of the person making the add.
     * @param groupName
     *            name of the group to which the persons will be added.
     * @param filtertype
     *            attribute that the values in the file are matched against.
     * @param filelist
     *            name of the file holding one attribute value per line.
     * @throws javax.naming.NamingException
     * @return A code specifying success or failure of addition.
     * @see ReturnCode
     */
    public ReturnCode addMemberbyFile(String adminId, String adminIIP,
            String groupName, String filtertype, String filelist)
            throws NamingException {
        DirContext bp_ctx = null;
        NamingEnumeration results = null;
        String line;
        String[] attriblist = { "uid" };
        ReturnCode rc = new ReturnCode(0, "Success");
        File list = new File(filelist);
        FileReader fr;

        try {
            fr = new FileReader(list);
        } catch (FileNotFoundException fnfe) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("addMemberbyFile: ").append(fnfe).toString());
                fnfe.printStackTrace();
            }
            rc = new ReturnCode(8, "File not found!");
            return rc;
        }

        BufferedReader br = new BufferedReader(fr);

        try {
            String authInfo = new StringBuffer().append(adminId).append(":")
                    .append(adminIIP).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
            line = br.readLine();
            if (line != null) {
                if (filtertype.equalsIgnoreCase("uid")) {
                    while (line != null) {
                        line = line.trim();
                        rc = executeURL(authInfo, new StringBuffer().append(
                                "gName=").append(gName).append("&task=Members")
                                .append("&mebox=").append(line).append(
                                        "&Select=Add+Members").append("&API=1")
                                .toString());
                        line = br.readLine();
                    }

                    return rc;
                } else {
                    if (debug)
                        System.out.println(new StringBuffer().append(EYECATCHER)
                                .append("addMemberbyFile: ").append(
                                        "filterLimit= ").append(
                                        getMemberFilterSize()).toString());
                    while (line != null) {
                        String filter = "(|";
                        int n = getMemberFilterSize();
                        for (int i = 1; i <= n; i++) {
                            line = line.trim();

                            if (filtertype.equalsIgnoreCase("notesemail")) {
                                if (line.indexOf("OU=") < 1) {
                                    String temp = new StringBuffer().append(
                                            "CN=").append(
                                            line.substring(0, line.indexOf("/") + 1))
                                            .append("OU=").append(
                                                    line.substring(line
                                                            .indexOf("/") + 1,
                                                            line
                                                                    .indexOf(
                                                                            "/",
                                                                            line.indexOf("/") + 1) + 1))
                                            .toString();
                                    if (line
                                            .indexOf("/", line.indexOf("/") + 1) != line
                                            .lastIndexOf("/")) {
                                        temp = new StringBuffer().append(temp)
                                                .append("OU=").append(
                                                        line
                                                                .substring(
                                                                        line
                                                                                .indexOf(
                                                                                        "/",
                                                                                        line.indexOf("/") + 1) + 1,
                                                                        line
                                                                                .lastIndexOf("/") + 1))
                                                .toString();
                                    }

                                    temp = new StringBuffer().append(temp)
                                            .append("O=").append(
                                                    line.substring(line
                                                            .lastIndexOf("/") + 1, line
                                                            .length()))
                                            .toString();

                                    filter = new StringBuffer().append(filter)
                                            .append("(").append(filtertype)
                                            .append("=").append(
                                                    escapeFilterValue(temp)).append(
                                                    "*)").toString();
                                }
                            } else {
                                filter = new StringBuffer().append(filter)
                                        .append("(").append(filtertype).append(
                                                "=").append(escapeFilterValue(line))
                                        .append(")").toString();
                            }
                            line = br.readLine();
                            if (line == null)
                                break;
                        }

                        if (filter.length() > 2) {
                            filter = new StringBuffer().append(filter).append(
                                    ")").toString();
                            if (debug)
                                System.out.println(new StringBuffer().append(
                                        EYECATCHER).append("addMemberbyFile: ")
                                        .append("filter= ").append(filter)
                                        .toString());

                            results = getNEAttrByFilter(bp_ctx, filter,
                                    SEARCH_BASE, attriblist);
                            if (results != null)
                                while (results.hasMore()) {
                                    SearchResult sr = (SearchResult) results
                                            .next();
                                    Attributes tempattrs = sr.getAttributes();
                                    Attribute tempattrib1 = tempattrs
                                            .get("uid");
                                    if (tempattrib1 != null) {
                                        rc = executeURL(authInfo, new StringBuffer()
                                                .append("gName=").append(gName).append(
                                                        "&task=Members").append(
                                                        "&mebox=").append(
                                                        URLEncoder.encode((String) tempattrib1
                                                                .get(), getUrlCharacterEncoding()))
                                                .append("&Select=Add+Members")
                                                .append("&API=1").toString());
                                    }

                                    if (rc.getCode() != 0)
                                        if (trace) {
                                            System.err
                                                    .println(new StringBuffer()
                                                            .append(EYECATCHER)
                                                            .append(
                                                                    "addMemberbyFile: ")
                                                            .append(
                                                                    rc.getMessage()).toString());
                                            System.err
                                                    .println(new StringBuffer()
                                                            .append(EYECATCHER)
                                                            .append(
                                                                    "addMemberbyFile: ")
                                                            .append(
                                                                    "Failed to add person: ")
                                                            .append(
                                                                    (String) tempattrib1
                                                                            .get())
                                                            .toString());
                                        }
                                }
                        }
                    }

                    return rc;
                }
            }
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
            return rc;
        } catch (IOException IOE) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER).append(
                        "addMemberbyFile: ").append(IOE.getMessage())
                        .toString());
                IOE.printStackTrace();
            }
            rc = new ReturnCode(9, "IO Error in file!");
            return rc;
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bp_ctx);
        }
        return rc;
    }

    /**
     * Adds a group to the group as a subgroup.
     * 
     * @param adminId
     *            id of the person making the add(the person who has authority
     *            to add).
     * @param adminIIP
     *            password of the person making the add.
     * @param groupName
     *            name of the group to which the subgroup will be added.
     * @param subGroupName
     *            name of the group being added as subgroup of group.
     * @return A code specifying success or failure of adding.
     * @see ReturnCode
     */
    public ReturnCode addSubGroup(String adminId, String adminIIP,
            String groupName, String subGroupName) {
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(adminId).append(":")
                    .append(adminIIP).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String sgName = URLEncoder.encode(subGroupName,
                    getUrlCharacterEncoding());

            rc = executeURL(authInfo, new StringBuffer().append("gName=")
                    .append(gName).append("&task=Members").append("&mgbox=")
                    .append(sgName).append("&Select=Add+Members").append(
                            "&API=1").toString());
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());

        }
        return rc;
    }

    /**
     * Removes a subgroup from the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group from which the subgroup will be deleted.
     * @param subGroupName
     *            name of the subgroup.
     * @return A code specifying success or failure of deletion.
     * @see ReturnCode
     */
    public ReturnCode removeSubGroup(String userName, String pw,
            String groupName, String subGroupName) {
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String sgName = URLEncoder.encode(subGroupName,
                    getUrlCharacterEncoding());

            rc = executeURL(authInfo, new StringBuffer().append(
                    "Delete=Delete+Checked").append("&gName=").append(gName)
                    .append("&task=DelMem").append("&mgbox=").append(sgName)
                    .append("&API=1").toString());
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
        }
        return rc;
    }

    /**
     * Removes a mail ID from the group.
     * 
     * @param userName
     *            id of the owner / admin.
     * @param pw
     *            password of the owner / admin.
     * @param groupName
     *            name of the group from which the mail ID will be removed.
     * @param mail
     *            mail ID being removed.
     * @return A code specifying success or failure of removal.
     * @see ReturnCode
     */
    public ReturnCode removeMember(String userName, String pw,
            String groupName, String mail) {
        return removeMember(userName, pw, groupName, "mail", mail);
    }

    /**
     * Removes a member from the group.
     * 
     * @param userName
     *            id of the owner / admin.
     * @param pw
     *            password of the owner / admin.
     * @param groupName
     *            name of the group from which the member will be removed.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            value of the attribute for the member being removed.
     * @return A code specifying success or failure of removal.
     * @see ReturnCode
     */
    public ReturnCode removeMember(String userName, String pw,
            String groupName, String attrname, String attrval) {
        return removeMember(userName, pw, groupName, attrname,
                new String[] { attrval });
    }

    /**
     * Removes members from the group.
     * 
     * @param userName
     *            id of the owner / admin.
     * @param pw
     *            password of the owner / admin.
     * @param groupName
     *            name of the group from which the members will be removed.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            values of the attribute for the members being removed.
     * @return A code specifying success or failure of removal.
     * @see ReturnCode
     */
    public ReturnCode removeMember(String userName, String pw,
            String groupName, String attrname, String[] attrval) {
        DirContext bp_ctx = null;
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String uri = new StringBuffer().append(
                    "Delete=Delete+Checked").append("&gName=").append(gName)
                    .append("&task=DelMem&").toString();
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);

            for (int i = 0; i < attrval.length; i++) {
                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    } else if (attrname.equalsIgnoreCase("notesemail")) {
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = new StringBuffer().append("CN=").append(
                                    attrval[i].substring(0,
                                            attrval[i].indexOf("/") + 1))
                                    .toString();
                            if (attrval[i].indexOf("/", attrval[i]
                                    .indexOf("/") + 1) > -1) {
                                temp = new StringBuffer().append(temp).append(
                                        "OU=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1,
                                                attrval[i].indexOf("/",
                                                        attrval[i]
                                                                .indexOf("/") + 1) + 1))
                                        .toString();
                                if (attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) != attrval[i]
                                        .lastIndexOf("/")) {
                                    temp = new StringBuffer().append(temp)
                                            .append("OU=").append(
                                                    attrval[i].substring(
                                                            attrval[i]
                                                                    .indexOf(
                                                                            "/",
                                                                            attrval[i]
                                                                                    .indexOf("/") + 1) + 1,
                                                            attrval[i]
                                                                    .lastIndexOf("/") + 1))
                                            .toString();
                                }
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .lastIndexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            } else {
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            }

                            UID = getAttrByFilter(bp_ctx,
                                    new StringBuffer().append("(").append(
                                            attrname).append("=").append(
                                            escapeFilterValue(temp))
                                            .append("*)").toString(), "uid");
                        }
                    } else {
                        UID = getAttrByFilter(bp_ctx,
                                new StringBuffer().append("(")
                                        .append(attrname).append("=").append(
                                                escapeFilterValue(attrval[i]))
                                        .append(")").toString(), "uid");
                    }

                    if (UID.length() < 1)
                        return cwaapi.NO_RECORD_ERROR;

                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());

                    uri = new StringBuffer().append(uri).append("mebox=")
                            .append(UID).append("&").toString();
                }
            }
            uri = new StringBuffer().append(uri).append("API=1").toString();
            rc = executeURL(authInfo, uri);

            return rc;
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
            return rc;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("removeMember: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupCtx(bp_ctx);
        }
    }

    /**
     * Adds an administrator to the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group to which the mail ID will be added.
     * @param mail
     *            mail ID of the person being added.
     * @return A code specifying success or failure of adding.
     * @see ReturnCode
     */
    public ReturnCode addAdmin(String userName, String pw, String groupName,
            String mail) {
        return addAdmin(userName, pw, groupName, "mail", mail);
    }

    /**
     * Adds an administrator to the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group to which the administrator will be added.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            value of the attribute for the person being added.
     * @return A code specifying success or failure of adding.
     * @see ReturnCode
     */
    public ReturnCode addAdmin(String userName, String pw, String groupName,
            String attrname, String attrval) {
        return addAdmin(userName, pw, groupName, attrname,
                new String[] { attrval });
    }

    /**
     * Adds administrators to the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group to which the administrators will be added.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            values of the attribute for the persons being added.
     * @return A code specifying success or failure of adding.
     * @see ReturnCode
     */
    public ReturnCode addAdmin(String userName, String pw, String groupName,
            String attrname, String[] attrval) {
        DirContext bp_ctx = null;
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String uri = new StringBuffer().append("gName=").append(gName)
                    .append("&task=Administrators&").toString();
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);

            for (int i = 0; i < attrval.length; i++) {
                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    } else if (attrname.equalsIgnoreCase("notesemail")) {
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = new StringBuffer().append("CN=").append(
                                    attrval[i].substring(0,
                                            attrval[i].indexOf("/") + 1))
                                    .toString();
                            if (attrval[i].indexOf("/", attrval[i]
                                    .indexOf("/") + 1) > -1) {
                                temp = new StringBuffer().append(temp).append(
                                        "OU=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1,
                                                attrval[i].indexOf("/",
                                                        attrval[i]
                                                                .indexOf("/") + 1) + 1))
                                        .toString();
                                if (attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) != attrval[i]
                                        .lastIndexOf("/")) {
                                    temp = new StringBuffer().append(temp)
                                            .append("OU=").append(
                                                    attrval[i].substring(
                                                            attrval[i]
                                                                    .indexOf(
                                                                            "/",
                                                                            attrval[i]
                                                                                    .indexOf("/") + 1) + 1,
                                                            attrval[i]
                                                                    .lastIndexOf("/") + 1))
                                            .toString();
                                }
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .lastIndexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            } else {
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            }

                            UID = getAttrByFilter(bp_ctx,
                                    new StringBuffer().append("(").append(
                                            attrname).append("=").append(
                                            escapeFilterValue(temp))
                                            .append("*)").toString(), "uid");
                        }
                    } else {
                        UID = getAttrByFilter(bp_ctx,
                                new StringBuffer().append("(")
                                        .append(attrname).append("=").append(
                                                escapeFilterValue(attrval[i]))
                                        .append(")").toString(), "uid");
                    }

                    if (UID.length() < 1)
                        return cwaapi.NO_RECORD_ERROR;
                    
                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
                    
                    uri = new StringBuffer().append(uri).append("mebox=")
                            .append(UID).append("&").toString();
                }
            }
            uri = new StringBuffer().append(uri).append(
                    "&Submit=Add+Administrators").append("&API=1").toString();
            rc = executeURL(authInfo, uri);

            return rc;
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
            return rc;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("addAdmin: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupCtx(bp_ctx);
        }
    }

    /**
     * Removes an administrator from the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group from which the administrator will be
     *            deleted.
     * @param mail
     *            mail ID being removed.
     * @return A code specifying success or failure of removal.
     * @see ReturnCode
     */
    public ReturnCode removeAdmin(String userName, String pw,
            String groupName, String mail) {
        return removeAdmin(userName, pw, groupName, "mail", mail);
    }

    /**
     * Removes an administrator from the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group from which the administrator will be
     *            deleted.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            value of the attribute for the administrator being removed.
     * @return A code specifying success or failure of removal.
     * @see ReturnCode
     */
    public ReturnCode removeAdmin(String userName, String pw,
            String groupName, String attrname, String attrval) {
        return removeAdmin(userName, pw, groupName, attrname,
                new String[] { attrval });
    }

    /**
     * Removes administrators from the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group from which the administrators will be
     *            deleted.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            values of the attribute for the administrators being removed.
     * @return A code specifying success or failure of removal.
     * @see ReturnCode
     */
    public ReturnCode removeAdmin(String userName, String pw,
            String groupName, String attrname, String[] attrval) {
        DirContext bp_ctx = null;
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String uri = new StringBuffer().append("gName=").append(gName)
                    .append("&task=DelAdm&").toString();
                    
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);

            for (int i = 0; i < attrval.length; i++) {
                if (attrval[i] != null && attrval[i].length() > 0) {
                    String UID = new String();
                    if (attrname.equalsIgnoreCase("uid")) {
                        UID = attrval[i];
                    } else if (attrname.equalsIgnoreCase("notesemail")) {
                        String temp = "";
                        if (attrval[i].indexOf("OU=") < 1) {
                            temp = new StringBuffer().append("CN=").append(
                                    attrval[i].substring(0,
                                            attrval[i].indexOf("/") + 1))
                                    .toString();
                            if (attrval[i].indexOf("/", attrval[i]
                                    .indexOf("/") + 1) > -1) {
                                temp = new StringBuffer().append(temp).append(
                                        "OU=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1,
                                                attrval[i].indexOf("/",
                                                        attrval[i]
                                                                .indexOf("/") + 1) + 1))
                                        .toString();
                                if (attrval[i].indexOf("/", attrval[i]
                                        .indexOf("/") + 1) != attrval[i]
                                        .lastIndexOf("/")) {
                                    temp = new StringBuffer().append(temp)
                                            .append("OU=").append(
                                                    attrval[i].substring(
                                                            attrval[i]
                                                                    .indexOf(
                                                                            "/",
                                                                            attrval[i]
                                                                                    .indexOf("/") + 1) + 1,
                                                            attrval[i]
                                                                    .lastIndexOf("/") + 1))
                                            .toString();
                                }
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .lastIndexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            } else {
                                temp = new StringBuffer().append(temp).append(
                                        "O=").append(
                                        attrval[i].substring(attrval[i]
                                                .indexOf("/") + 1, attrval[i]
                                                .length())).toString();
                            }

                            UID = getAttrByFilter(bp_ctx,
                                    new StringBuffer().append("(").append(
                                            attrname).append("=").append(
                                            escapeFilterValue(temp))
                                            .append("*)").toString(), "uid");
                        }
                    } else {
                        UID = getAttrByFilter(bp_ctx,
                                new StringBuffer().append("(")
                                        .append(attrname).append("=").append(
                                                escapeFilterValue(attrval[i]))
                                        .append(")").toString(), "uid");
                    }

                    if (UID.length() < 1)
                        return cwaapi.NO_RECORD_ERROR;
                    
                    UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
                    
                    uri = new StringBuffer().append(uri).append("mebox=")
                            .append(UID).append("&").toString();
                }
            }
            uri = new StringBuffer().append(uri).append("&API=1").toString();

            rc = executeURL(authInfo, uri);

            return rc;
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
            return rc;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("removeAdmin: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupCtx(bp_ctx);
        }
    }

    /**
     * Changes the ownership of the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group of which the ownership will be changed.
     * @param attrname
     *            name of the attribute to search on, for example uid, mail or
     *            notesemail.
     * @param attrval
     *            value of the attribute for the new owner.
     * @return A code specifying success or failure of change in ownership.
     * @see ReturnCode
     */
    public ReturnCode changeOwner(String userName, String pw,
            String groupName, String attrname, String attrval) {
        DirContext bp_ctx = null;
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String UID = new String();
            
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
            if (attrname.equalsIgnoreCase("uid")) {
                UID = attrval;
            } else if (attrname.equalsIgnoreCase("notesemail")) {
                String temp = "";
                if (attrval.indexOf("OU=") < 1) {
                    temp = new StringBuffer().append("CN=").append(
                            attrval.substring(0, attrval.indexOf("/") + 1))
                            .toString();
                    if (attrval.indexOf("/", attrval.indexOf("/") + 1) > -1) {
                        temp = new StringBuffer().append(temp).append("OU=")
                                .append(
                                        attrval.substring(attrval.indexOf("/")
                                                + 1,
                                                attrval.indexOf("/", attrval
                                                        .indexOf("/") + 1) + 1))
                                .toString();
                        if (attrval.indexOf("/", attrval.indexOf("/") + 1) != attrval
                                .lastIndexOf("/")) {
                            temp = new StringBuffer().append(temp).append("OU=")
                                    .append(
                                            attrval.substring(attrval
                                                    .indexOf(
                                                            "/",
                                                            attrval.indexOf("/") + 1) + 1,
                                                    attrval.lastIndexOf("/") + 1))
                                    .toString();
                        }
                        temp = new StringBuffer().append(temp).append("O=")
                                .append(attrval.substring(
                                        attrval.lastIndexOf("/") + 1,
                                        attrval.length())).toString();
                    } else {
                        temp = new StringBuffer().append(temp).append("O=")
                                .append(
                                        attrval.substring(attrval.indexOf("/")
                                                + 1, attrval.length()))
                                .toString();
                    }

                    UID = getAttrByFilter(bp_ctx, new StringBuffer().append("(")
                            .append(attrname).append("=").append(
                                    escapeFilterValue(temp)).append(
                                    "*)").toString(), "uid");
                }
            } else {
                UID = getAttrByFilter(bp_ctx, new StringBuffer().append("(")
                        .append(attrname).append("=").append(
                                escapeFilterValue(attrval)).append(
                                ")").toString(), "uid");
            }
            
            if (UID.length() < 1)
                return cwaapi.NO_RECORD_ERROR;
            
            UID = URLEncoder.encode(UID, getUrlCharacterEncoding());
            
            rc = executeURL(authInfo, new StringBuffer().append("gName=")
                    .append(gName).append("&task=GoCO").append("&mebox=").append(
                            UID).append("&API=1").toString());
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
            return rc;
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("changeOwner: ").append(ne).toString());
                ne.printStackTrace();
            }
            return cwaapi.LDAP_ERROR;
        } finally {
            cleanupCtx(bp_ctx);
        }
        return rc;
    }

    /**
     * Changes the filters of the group. Filters whose value is null or empty
     * are not sent.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group of which the filters will be changed.
     * @param callupname
     *            the value of the callupname filter.
     * @param employeetype
     *            the value of the employeetype filter.
     * @param notesemail
     *            the value of the notesemail filter.
     * @param mail
     *            the value of the mail filter.
     * @param ismanager
     *            the value of the ismanager filter.
     * @param employeeserialnumber
     *            the value of the employeeserialnumber filter.
     * @param workloc
     *            the value of the workloc filter.
     * @param employeecountrycode
     *            the value of the employeecountrycode filter.
     * @param directoryalias
     *            the value of the directoryalias filter.
     * @param dept
     *            the value of the dept filter.
     * @param div
     *            the value of the div filter.
     * @return A code specifying success or failure of change in filters.
     * @see ReturnCode
     */
    public ReturnCode changeFilter(String userName, String pw,
            String groupName, String callupname, String employeetype,
            String notesemail, String mail, String ismanager,
            String employeeserialnumber, String workloc,
            String employeecountrycode, String directoryalias, String dept,
            String div) {
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String query = new StringBuffer().append("gName=").append(gName)
                    .append("&task=GoCf").append("&Save=Build").toString();

            if (callupname != null && callupname.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&callupname=").append(
                        URLEncoder.encode(callupname, getUrlCharacterEncoding()))
                        .toString();
            }
            if (employeetype != null && employeetype.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&employeetype=").append(
                        URLEncoder.encode(employeetype,
                                getUrlCharacterEncoding())).toString();
            }
            if (notesemail != null && notesemail.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&notesemail=").append(
                        URLEncoder.encode(notesemail, getUrlCharacterEncoding()))
                        .toString();
            }
            if (mail != null && mail.length() > 0) {
                query = new StringBuffer().append(query).append("&mail=")
                        .append(
                                URLEncoder.encode(mail, getUrlCharacterEncoding()))
                        .toString();
            }
            if (ismanager != null && ismanager.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&ismanager=").append(
                        URLEncoder.encode(ismanager, getUrlCharacterEncoding()))
                        .toString();
            }
            if (employeeserialnumber != null && employeeserialnumber.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&employeeserialnumber=").append(
                        URLEncoder.encode(employeeserialnumber,
                                getUrlCharacterEncoding())).toString();
            }
            if (workloc != null && workloc.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&workloc=").append(
                        URLEncoder.encode(workloc, getUrlCharacterEncoding()))
                        .toString();
            }
            if (employeecountrycode != null && employeecountrycode.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&employeecountrycode=").append(
                        URLEncoder.encode(employeecountrycode,
                                getUrlCharacterEncoding())).toString();
            }
            if (directoryalias != null && directoryalias.length() > 0) {
                query = new StringBuffer().append(query).append(
                        "&directoryalias=").append(
                        URLEncoder.encode(directoryalias,
                                getUrlCharacterEncoding())).toString();
            }
            if (dept != null && dept.length() > 0) {
                query = new StringBuffer().append(query).append("&dept=")
                        .append(
                                URLEncoder.encode(dept, getUrlCharacterEncoding()))
                        .toString();
            }
            if (div != null && div.length() > 0) {
                query = new StringBuffer().append(query).append("&div=")
                        .append(
                                URLEncoder.encode(div, getUrlCharacterEncoding()))
                        .toString();
            }
            query = new StringBuffer().append(query).append("&API=1")
                    .toString();

            rc = executeURL(authInfo, query);
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
        }
        return rc;
    }

    /**
     * Changes the LDAP filter for the group.
     * 
     * @param userName
     *            id of the owner.
     * @param pw
     *            password of the owner.
     * @param groupName
     *            name of the group of which the filter will be changed.
     * @param ldapfilter
     *            the value of the LDAP filter; not sent if null.
     * @return A code specifying success or failure of change in the LDAP
     *         filter.
     * @see ReturnCode
     */
    public ReturnCode changeFilter(String userName, String pw,
            String groupName, String ldapfilter) {

        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String query = new StringBuffer().append("gName=").append(gName)
                    .append("&task=GoCf").append("&Save=ldapfilter")
                    .toString();

            if (ldapfilter != null) {
                query = new StringBuffer().append(query).append(
                        "&ldapfilter=").append(
                        URLEncoder.encode(ldapfilter, getUrlCharacterEncoding()))
                        .toString();
            }

            query = new StringBuffer().append(query).append("&API=1")
                    .toString();

            rc = executeURL(authInfo, query);
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());
        }
        return rc;
    }

    /**
     * Changes the settings of the group. Null name, description or view access
     * values are not sent; the expiration date is always sent.
     * 
     * @param userName
     *            id of the person making the change(the owner).
     * @param pw
     *            password of the person making the change.
     * @param groupName
     *            name of the group whose settings will be changed.
     * @param newGroupName
     *            the new name for the group.
     * @param description
     *            the value of the new description for the group.
     * @param viewAccess
     *            the value of the new visibility level for the group:
     *            "Everyone" or "Owner/Admins".
     * @param y
     *            the value of the new expiration year for the group.
     * @param m
     *            the value of the new expiration month for the group.
     * @param d
     *            the value of the new expiration day for the group.
     * @return A code specifying success or failure of change in settings.
     * @see ReturnCode
     */
    public ReturnCode changeCharacteristics(String userName, String pw,
            String groupName, String newGroupName, String description,
            String viewAccess, int y, int m, int d) {
        ReturnCode rc;

        try {
            String authInfo = new StringBuffer().append(userName).append(":")
                    .append(pw).toString();

            String gName = URLEncoder.encode(groupName,
                    getUrlCharacterEncoding());

            String newgName = null;

            if (newGroupName != null)
                newgName = URLEncoder.encode(newGroupName,
                        getUrlCharacterEncoding());

            String desc = null;

            if (description != null)
                desc = URLEncoder.encode(description,
                        getUrlCharacterEncoding());

            String query = new StringBuffer().append("gName=").append(gName)
                    .append("&task=GoCc").toString();

            if (newgName != null)
                query = new StringBuffer().append(query).append(
                        "&selectOn=").append(newgName).toString();
            if (desc != null)
                query = new StringBuffer().append(query)
                        .append("&gDesc=").append(desc).toString();
            if (viewAccess != null) {
                if (viewAccess.equalsIgnoreCase("Everyone"))
                    query = new StringBuffer().append(query).append("&vAcc=")
                            .append("Everyone").toString();
                else if (viewAccess.equalsIgnoreCase("Owner/Admins"))
                    query = new StringBuffer().append(query).append("&vAcc=")
                            .append(
                                    URLEncoder.encode("Owner/Admins",
                                            getUrlCharacterEncoding()))
                            .toString();
            }

            query = new StringBuffer().append(query).append("&Y=").append(
                    String.valueOf(y)).append("&M=").append(String.valueOf(m))
                    .append("&D=").append(String.valueOf(d)).toString();

            query = new StringBuffer().append(query).append("&API=1")
                    .toString();

            rc = executeURL(authInfo, query);
        } catch (UnsupportedEncodingException uee) {
            rc = new ReturnCode(12, new StringBuffer().append(
                    "URL encoding error: ").append(uee).toString());

        }
        return rc;
    }

    /**
     * Check if the group exists in the group metadata.
     * 
     * @param group
     *            Name of the group to be checked.
     * @return true if group exist. false otherwise.
     */
    public boolean groupExist(String group) {
        DirContext bg_ctx = null;
        NamingEnumeration results = null;

        try {
            String[] attrlist = { "cn" };
            String filter = new StringBuffer().append("(cn=").append(
                    escapeFilterValue(group)).append(")").toString();

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            results = bg_ctx.search(METADATA_BASE, filter, constraints);

            if (!results.hasMore()) {
                return false;
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("groupExist: ").append(ne).toString());
                ne.printStackTrace();
            }
            return false;
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bg_ctx);
        }

        return true;
    }

    /**
     * Check if the user is a group admin or not.
     * 
     * @param uidOrMail
     *            either the Internet address or the user's uid attribute.
     * @param group
     *            name of the group to be checked.
     * @return true if user is a group admin.
     */
    public boolean isGroupAdmin(String uidOrMail, String group) {
        DirContext bp_ctx = null;
        String userDN = null;

        // look up the user's DN
        try {
            bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);

            if (uidOrMail.indexOf("@") > 0) {
                userDN = getDNByFilter(bp_ctx, new StringBuffer().append(
                        "(mail=").append(escapeFilterValue(uidOrMail)).append(")")
                        .toString());
            } else {
                userDN = getDNByFilter(bp_ctx, new StringBuffer().append(
                        "(uid=").append(escapeFilterValue(uidOrMail)).append(")")
                        .toString());
            }

            if (userDN == null || userDN.length() == 0)
                return false;
        } catch (NamingException nne) {
            if (!nne.getMessage().equalsIgnoreCase(
                    "java.util.NoSuchElementException")) {
                if (trace) {
                    System.err.println(new StringBuffer().append(EYECATCHER)
                            .append("isGroupAdmin: ").append(nne).toString());
                    nne.printStackTrace();
                }
            }
            return false;
        } finally {
            cleanupCtx(bp_ctx);
        }

        DirContext bg_ctx = null;
        NamingEnumeration results = null;

        try {
            String[] attrlist = { "cn" };
            String filter = new StringBuffer().append("(&(cn=").append(
                    escapeFilterValue(group))
                    .append(")(admin=").append(substitute(userDN, "\\", "\\5c"))
                    .append("))").toString();

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            results = bg_ctx.search(METADATA_BASE, filter, constraints);

            if (!results.hasMore()) {
                return false;
            }
        } catch (NamingException ne) {
            if (ne.getMessage().equals("java.util.NoSuchElementException")) {
                if (trace) {
                    System.err.println(new StringBuffer().append(EYECATCHER)
                            .append("isGroupAdmin: ").append(ne).toString());
                    ne.printStackTrace();
                }
            }
            return false;
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bg_ctx);
        }

        return true;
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
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("setMemberFilterSizeLimit: ").append("Invalid filter size specified: ").append(memberFilterSize).toString());
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("setMemberFilterSizeLimit: ").append("Filter size remains unchanged: ").append(this.memberFilterSize).toString());                        
            }
        }
        else
            this.memberFilterSize = memberFilterSize;
    }
    
    /**
     * Returns the current value of the member filter size
     * 
     * @see #setMemberFilterSize(int)
     * @return member filter size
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
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("setUrlCharacterEncoding: ").append("Invalid URL character encoding: ").append(urlCharacterEncoding).toString());
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("setUrlCharacterEncoding: ").append("URL character encoding remains unchanged: ").append(this.urlCharacterEncoding).toString());                        
            }
        }
        else
            this.urlCharacterEncoding = urlCharacterEncoding;
    }    

    // /////////////////////////////////////////////////////////////
    // private methods
    // /////////////////////////////////////////////////////////////

    private void initialize(String bluepages, String bluegroups,
            int v, String bp_base, String memberlist_base,
            String metadata_base, String https_base) {
        if (bluepages.startsWith("ldaps://")) {
            this.bluepages_ldap_server = new StringBuffer().append("ldap://")
                    .append(bluepages.substring(8, bluepages.length()))
                    .toString();

            if (!bluepages.endsWith(":636"))
                this.bluepages_ldap_server = new StringBuffer().append(
                        this.bluepages_ldap_server).append(":636").toString();
        } else if (bluepages.startsWith("ldap://")) {
            if (bluepages.endsWith(":389") || bluepages.endsWith(":636")) {
                this.bluepages_ldap_server = bluepages;
            } else {
                this.bluepages_ldap_server = new StringBuffer().append(
                        bluepages).append(":389").toString();
            }
        } else // bluepages does not start with 'ldap'
        {
            // port number given
            if (bluepages.endsWith(":389") || bluepages.endsWith(":636")) {
                this.bluepages_ldap_server = new StringBuffer().append(
                        "ldap://").append(bluepages).toString();
            } else {
                // no port number and no ldap part --> assume ldap and port 389
                this.bluepages_ldap_server = new StringBuffer().append(
                        "ldap://").append(bluepages).append(":389").toString();
            }
        }

        if (bluegroups.startsWith("ldaps://")) {
            this.bluegroups_ldap_server = new StringBuffer().append("ldap://")
                    .append(bluegroups.substring(8, bluegroups.length()))
                    .toString();

            if (!bluegroups.endsWith(":636"))
                this.bluegroups_ldap_server = new StringBuffer().append(
                        this.bluegroups_ldap_server).append(":636").toString();
        } else if (bluegroups.startsWith("ldap://")) {
            if (bluegroups.endsWith(":389") || bluegroups.endsWith(":636")) {
                this.bluegroups_ldap_server = bluegroups;
            } else {
                this.bluegroups_ldap_server = new StringBuffer().append(
                        bluegroups).append(":389").toString();
            }
        } else // bluegroups does not start with 'ldap'
        {
            // port number given
            if (bluegroups.endsWith(":389") || bluegroups.endsWith(":636")) {
                this.bluegroups_ldap_server = new StringBuffer().append(
                        "ldap://").append(bluegroups).toString();
            } else {
                // no port number and no ldap part --> assume ldap and port 389
                this.bluegroups_ldap_server = new StringBuffer().append(
                        "ldap://").append(bluegroups).append(":389").toString();
            }
        }

        ldap_version = new StringBuffer().append(v).toString();

        if (bp_base != null)
            SEARCH_BASE = bp_base;

        if (memberlist_base != null)
            MEMBERLIST_BASE = memberlist_base;

        if (metadata_base != null)
            METADATA_BASE = metadata_base;

        if (https_base != null)
            HTTPS_BASE = https_base;

        if (debug) {
            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("bluepages_ldap_server= ").append(
                    this.bluepages_ldap_server).toString());

            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("bluegroups_ldap_server= ").append(
                    this.bluegroups_ldap_server).toString());

            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("ldap_version= ").append(
                    ldap_version).toString());

            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("SEARCH_BASE= ").append(SEARCH_BASE)
                    .toString());

            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("MEMBERLIST_BASE= ").append(
                    MEMBERLIST_BASE).toString());

            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("METADATA_BASE= ").append(
                    METADATA_BASE).toString());

            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("HTTPS_BASE= ").append(HTTPS_BASE)
                    .toString());

            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("memberFilterSize= ").append(memberFilterSize)
                    .toString());
            
            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "initialize: ").append("urlCharacterEncoding= ").append(urlCharacterEncoding)
                    .toString());
        }
    }

    private void cleanupCtx(DirContext ctx) {
        if (ctx != null) {
            if (debug)
                System.out
                        .println(EYECATCHER + "cleanupCtx: close directory context");
            try {
                ctx.close();
            } catch (Throwable t) {
            }
            ctx = null;
        } // if
    }

    private void cleanupNamingEnum(NamingEnumeration ne) {
        if (ne != null) {
            if (debug)
                System.out
                        .println(EYECATCHER + "cleanupNamingEnum: "
                                + "consume/close naming enumeration");
            // consume remaining results
            try {
                while (ne.hasMore())
                    ne.next();
            } catch (Throwable t) {
            }
            // close naming enumeration
            try {
                ne.close();
            } catch (Throwable t) {
            }
            ne = null;
        } // if
    }

    /**
     * Gets one attribute of a group's members and stores its values in the
     * supplied Vector. Subgroups are expanded recursively up to the given
     * depth. If the attribute is 'dn', the member DNs are stored directly;
     * otherwise members without the attribute are skipped.
     * 
     * @param groupDN
     *            the Distinguished Name (DN) of the group
     * @param depth
     *            the depth to which subgroups are to be expanded (0 means expand
     *            no subgroups)
     * @param list
     *            a Vector to which the attribute values of the group members
     *            are added
     * @param returnAttrib
     *            the attribute for which the values are sought
     * @return the status of the search
     */
    private ReturnCode getMembers(String groupDN, int depth, Vector list,
            String returnAttrib) {
        if (returnAttrib == null || (returnAttrib.trim().length() == 0))
            return cwaapi.INVALID_PARAM_ERROR;

        DirContext bp_ctx = null;
        DirContext bg_ctx = null;
        BasicAttribute attr = null;
        BasicAttributes attrs = null;
        NamingEnumeration results = null;

        String[] attriblist = { returnAttrib };

        if (depth >= 0) {
            try {
                bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
                if (bluepages_ldap_server.equalsIgnoreCase(bluegroups_ldap_server)) {
                    bg_ctx = bp_ctx;
                } else {
                    bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
                }

                if (returnAttrib.equalsIgnoreCase("dn")) {
                    attrs = null;
                    attr = null;
                    attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                            new String[] { "uniquemember" });

                    if (attrs != null) {
                        attr = (BasicAttribute) attrs.get("uniquemember");

                        if (attr != null) {
                            results = attr.getAll();
                            while (results.hasMore()) {
                                list.addElement(results.nextElement());
                            }
                        }
                    }

                    attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                            new String[] { "uniquegroup" });

                    if (attrs == null) {
                        return cwaapi.SUCCESS;
                    }

                    BasicAttribute attr1 = (BasicAttribute) attrs
                            .get("uniquegroup");

                    if (attr1 == null) {
                        return cwaapi.SUCCESS;
                    }

                    results = attr1.getAll();
                    while (results.hasMore()) {
                        String memDN = (String) results.nextElement();
                        getMembers(memDN, depth - 1, list, returnAttrib);
                    }
                } else {
                    // look up the attribute through the array version
                    Vector templist = new Vector();                    
                    
                    getMembers(groupDN, depth, templist, attriblist);
                    
                    // extract desired attributes
                    for (int i=0; i < templist.size(); i++) {
                       String[] attrarray = (String[]) templist.elementAt(i);
                       if (attrarray[1] != null) {
                           list.addElement(attrarray[1]);
                       }
                    }                
                }
            } catch (NamingException ne) {
                if (trace) {
                    System.err.println(new StringBuffer().append(EYECATCHER)
                            .append("getMembers: ").append(ne).toString());
                    ne.printStackTrace();
                }

                return cwaapi.LDAP_ERROR;
            } finally {
                cleanupNamingEnum(results);
                cleanupCtx(bp_ctx);
                cleanupCtx(bg_ctx);
            }
        }

        return cwaapi.SUCCESS;
    }

    private ReturnCode getMembers(String groupDN, int depth, Vector list,
            String[] returnAttrib) {
        if (returnAttrib == null || (returnAttrib.length == 0))
            return cwaapi.INVALID_PARAM_ERROR;

        DirContext bp_ctx = null;
        DirContext bg_ctx = null;
        BasicAttribute attr = null;
        BasicAttributes attrs = null;
        NamingEnumeration results = null;

        if (depth >= 0) {
            try {
                bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
                if (bluepages_ldap_server.equalsIgnoreCase(bluegroups_ldap_server)) {
                    bg_ctx = bp_ctx;
                } else {
                    bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
                }
                
                attrs = null;
                attr = null;
                attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                        new String[] { "uniquemember" });

                if (attrs != null) {
                    attr = (BasicAttribute) attrs.get("uniquemember");

                    if (attr != null) {
                        results = attr.getAll();
                        if (debug) {
                            System.out.println(new StringBuffer().append(EYECATCHER)
                                    .append("getMembers: ").append("filterLimit= ").append(
                                            getMemberFilterSize()).toString());
                        }
                        while (results.hasMore()) {
                            // build an OR filter of up to memberFilterSize uids
                            String filter = "(|";
                            int n = getMemberFilterSize();
                            for (int i = 1; i <= n; i++) {
                                String memDN = (String) results.nextElement();
                                if (memDN.indexOf("\"") > -1) {
                                    memDN = memDN.substring(5, memDN
                                            .indexOf("\",c"));
                                } else if (SEARCH_BASE.toLowerCase().indexOf(
                                        "bluepages") > -1) {
                                    memDN = memDN.substring(4, memDN
                                            .indexOf(",c"));
                                } else {
                                    memDN = memDN.substring(4, memDN
                                            .indexOf(",ou"));
                                }
                                filter = new StringBuffer().append(filter)
                                        .append("(uid=").append(memDN).append(
                                                ")").toString();
                                if (results.hasMore() == false)
                                    break;
                            }

                            if (filter.length() > 2) {
                                filter = new StringBuffer().append(filter)
                                        .append(")").toString();
                                
                                if (debug)
                                    System.out.println(new StringBuffer().append(
                                            EYECATCHER).append("getMembers: ")
                                            .append("filter= ")
                                            .append(filter).toString());
                                NamingEnumeration tempNE = null;
                                try {
                                    tempNE = getNEAttrByFilter(bp_ctx, filter,
                                            SEARCH_BASE, returnAttrib);
                                    if (tempNE != null) {
                                        while (tempNE.hasMore()) {
                                            String[] attrarray = new String[returnAttrib.length + 1];
                                            SearchResult sr = (SearchResult) tempNE.next();
                                            Attributes tempattrs = sr.getAttributes();
                                            attrarray[0] = new StringBuffer().append(sr.getName()).append(",").append(SEARCH_BASE).toString();
                                            
                                            for (int i = 1; i <= returnAttrib.length; i ++) {
                                                Attribute tempattrib = tempattrs.get(returnAttrib[i-1]);
                                                if (tempattrib != null) {
                                                    attrarray[i] = (String) tempattrib.get();
                                                } else {
                                                    attrarray[i] = null;
                                                }
                                            }
                                            
                                            list.addElement(attrarray);
                                        }
                                    }
                                } finally {
                                    cleanupNamingEnum(tempNE);
                                }
                                
                            }
                        }
                    }
                }

                attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                        new String[] { "uniquegroup" });

                if (attrs == null) {
                    return cwaapi.SUCCESS;
                }

                attr = (BasicAttribute) attrs.get("uniquegroup");

                if (attr == null) {
                    return cwaapi.SUCCESS;
                }

                results = attr.getAll();
                while (results.hasMore()) {
                    String memDN = (String) results.nextElement();
                    // recurse for nested groups
                    getMembers(memDN, depth - 1, list, returnAttrib);
                }
            } catch (NamingException ne) {
                if (trace) {
                    System.err.println(new StringBuffer().append(EYECATCHER)
                            .append("getMembers: ").append(ne).toString());
                    ne.printStackTrace();
                }

                return cwaapi.LDAP_ERROR;
            } finally {
                cleanupNamingEnum(results);
                cleanupCtx(bp_ctx);
                cleanupCtx(bg_ctx);
            }
        }

        return cwaapi.SUCCESS;
    }

    private ReturnCode getAdmins(String groupDN, int depth, Vector list,
            String returnAttrib) {
        DirContext bp_ctx = null;
        DirContext bg_ctx = null;
        BasicAttribute attr;
        BasicAttributes attrs;
        NamingEnumeration results = null;

        String[] attriblist = { returnAttrib };

        if (depth >= 0) {
            try {
                bp_ctx = getLdapConnection(bluepages_ldap_server, ldap_version);
                if (bluepages_ldap_server.equalsIgnoreCase(bluegroups_ldap_server)) {
                    bg_ctx = bp_ctx;
                } else {
                    bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
                }

                attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                        new String[] { "admin" });

                if (attrs == null) {
                    return cwaapi.SUCCESS;
                }

                attr = (BasicAttribute) attrs.get("admin");
                if (attr == null) {
                    return cwaapi.SUCCESS;
                }

                NamingEnumeration ne = null;
                try {
                    ne = attr.getAll();

                    if (returnAttrib.equalsIgnoreCase("dn")) {
                        while (ne.hasMore()) {
                            list.addElement(ne.nextElement());
                        }
                    } else {
                        if (debug) {
                            System.out.println(new StringBuffer().append(EYECATCHER)
                                    .append("getAdmins: ").append("filterLimit= ").append(
                                            getMemberFilterSize()).toString());
                        }
                        while (ne.hasMore()) {
                            String filter = "(|";
                            int n = getMemberFilterSize();
                            for (int i = 1; i <= n; i++) {                                
                                String memDN = (String) ne.nextElement();
    
                                if (memDN.indexOf("\"") > -1) {
                                    memDN = memDN.substring(5, memDN
                                            .indexOf("\",c"));
                                } else if (SEARCH_BASE.toLowerCase().indexOf(
                                        "bluepages") > -1) {
                                    memDN = memDN.substring(4, memDN
                                            .indexOf(",c"));
                                } else {
                                    memDN = memDN.substring(4, memDN
                                            .indexOf(",ou"));
                                }
    
                                filter = new StringBuffer().append(filter)
                                        .append("(uid=").append(memDN).append(
                                                ")").toString();
                                if (ne.hasMore() == false)
                                    break;
                            }
    
                            if (filter.length() > 2) {
                                filter = new StringBuffer().append(filter)
                                        .append(")").toString();
                                
                                if (debug)
                                    System.out.println(new StringBuffer().append(
                                            EYECATCHER).append("getAdmins: ")
                                            .append("filter= ")
                                            .append(filter).toString());
    
                                results = getNEAttrByFilter(bp_ctx, filter,
                                        SEARCH_BASE, attriblist);
                                if (results != null) {
                                    while (results.hasMore()) {
                                        SearchResult sr = (SearchResult) results.next();
                                        Attributes tempattrs = sr.getAttributes();
    
                                        Attribute tempattrib = tempattrs.get(returnAttrib);
                                        if (tempattrib != null) {
                                            list.addElement(tempattrib.get());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    cleanupNamingEnum(ne);
                }
            } catch (NamingException ne) {
                if (trace) {
                    System.err.println(new StringBuffer().append(EYECATCHER)
                            .append("getAdmins: ").append(ne).toString());
                    ne.printStackTrace();
                }
                return cwaapi.LDAP_ERROR;
            } finally {
                cleanupNamingEnum(results);
                cleanupCtx(bp_ctx);
                cleanupCtx(bg_ctx);
            }
        }

        return cwaapi.SUCCESS;
    }

    private ReturnCode getGroups(String groupDN, int depth, Vector list,
            String returnAttrib) {
        DirContext bg_ctx = null;
        
        BasicAttribute attr;
        BasicAttributes attrs;
        NamingEnumeration results = null;

        if (depth >= 0) {
            try {
                bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);

                attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                        new String[] { "uniquegroup" });

                if (attrs == null) {
                    return cwaapi.SUCCESS;
                }

                attr = (BasicAttribute) attrs.get("uniquegroup");
                if (attr == null) {
                    return cwaapi.SUCCESS;
                }

                results = attr.getAll();
                while (results.hasMore()) {
                    String grpDN = (String) results.nextElement();
                    list.addElement(getAttrib(bg_ctx, grpDN, returnAttrib));
                }
                
                attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                        new String[] { "uniquegroup" });
                
                if (attrs == null) {
                    return cwaapi.SUCCESS;                    
                }

                attr = (BasicAttribute) attrs.get("uniquegroup");
                if (attr == null) {
                    return cwaapi.SUCCESS;
                }
                
                results = attr.getAll();                
                while (results.hasMore()) {
                    String grpDN = (String) results.nextElement();
                    getGroups(grpDN, depth - 1, list, returnAttrib);
                }
            } catch (NamingException ne) {
                if (trace) {
                    System.err.println(new StringBuffer().append(EYECATCHER)
                            .append("getGroups: ").append(ne).toString());
                    ne.printStackTrace();
                }

                return cwaapi.LDAP_ERROR;
            } finally {
                cleanupNamingEnum(results);
                cleanupCtx(bg_ctx);
            }
        }

        return cwaapi.SUCCESS;
    }

    private String getAttrib(DirContext ctx, String DN, String attrib)
            throws NamingException {
        if (DN == null) {
            return "";
        }
        try {
            BasicAttributes attrs = (BasicAttributes) ctx.getAttributes(DN,
                    new String[] { attrib });
            if (attrs == null) {
                return DN;
            }
            BasicAttribute attr = (BasicAttribute) attrs.get(attrib);
            if (attr == null) {
                return DN;
            }

            return (String) attr.get();
        } catch (Throwable t) {
            return DN;
        }
    }

    // ********************************
    // ** group naming dependencies
    // ********************************

    private String getGroupMemberListDN(String groupName) {
        if (groupName.startsWith("cn="))
            return groupName;
        return new StringBuffer().append("cn=").append(escape(groupName))
                .append(",").append(MEMBERLIST_BASE).toString();
    }

    private String getGroupMetaDN(String groupName) {
        if (groupName.startsWith("cn="))
            return groupName;
        return new StringBuffer().append("cn=").append(escape(groupName))
                .append(",").append(METADATA_BASE).toString();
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

    private String substitute(String message, String oldvalue, String newvalue) {
        StringBuffer newMsg = new StringBuffer();
        int index = 0;
        int fromIndex = 0;

        while ((index = message.indexOf(oldvalue, fromIndex)) >= 0) {
            if ((index - fromIndex) > 0)
                newMsg.append(message.substring(fromIndex, index));

            newMsg.append(newvalue);

            fromIndex = index + oldvalue.length();
        } // while

        newMsg.append(message.substring(fromIndex));
        return newMsg.toString();
    } // substitute

    private String escapeFilterValue(String value) {
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\5c");
                break;
            case '*':
                sb.append("\\2a");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getDNByFilter(DirContext ctx, String filter)
            throws NamingException {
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

                DN = new StringBuffer().append(sr.getName()).append(",").append(
                        SEARCH_BASE).toString();
            }
        } finally {
            cleanupNamingEnum(results);
        }

        return DN;
    }

    private String getAttrByFilter(DirContext ctx, String filter, String attr)
            throws NamingException {
        String[] attrlist = { attr };

        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(attrlist);
        constraints.setTimeLimit(SEARCHTIMELIMIT);

        NamingEnumeration results = null;
        try {
            results = ctx.search(SEARCH_BASE, filter, constraints);

            if (!results.hasMore())
                return "";

            SearchResult sr = (SearchResult) results.next();
            Attributes attrs = sr.getAttributes();

            Attribute attrib = attrs.get(attr);

            NamingEnumeration ne = attrib.getAll();
            
            String str_results = (String) ne.nextElement();

            return str_results;
        } finally {

            cleanupNamingEnum(results);
        }
    }

    private NamingEnumeration getNEAttrByFilter(DirContext ctx, String filter,
            String base, String[] attrlist) throws NamingException {

        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(attrlist);
        constraints.setTimeLimit(SEARCHTIMELIMIT);

        NamingEnumeration results = ctx.search(base, filter, constraints);

        return results;
    }

    private DirContext getLdapConnection(String server, String version)
            throws NamingException {
        DirContext ctx = null;

        Properties env = new Properties();

        env.put(Context.INITIAL_CONTEXT_FACTORY, System.getProperty(
                (String) INITIAL_CONTEXT_FACTORY,
                (String) DEFAULT_JNDI_INITIAL_CONTEXT_FACTORY));
        env.put(Context.PROVIDER_URL, server);
        if (System.getProperty((String) LDAP_FACTORY_SOCKET) != null)
            env.put("java.naming.ldap.factory.socket", System
                    .getProperty((String) LDAP_FACTORY_SOCKET));

        // set the authentication method for the Principal
        env.put(Context.SECURITY_AUTHENTICATION, "simple");

        // set the SSL security protocol
        if (server.startsWith("ldaps://") || server.endsWith("636")) {
            env.put(Context.SECURITY_PROTOCOL, System.getProperty(
                    (String) SECURITY_PROTOCOL,
                    (String) DEFAULT_JNDI_SECURITY_PROTOCOL));
        }

        env.put(Context.REFERRAL, "follow");
        env.put("java.naming.ldap.derefAliases", "never");
        env.put("java.naming.ldap.version", version);
        env.put("java.naming.ldap.referral.bind", "true");

        env.put("com.sun.jndi.ldap.connect.timeout", ""
                + CONNTIMEOUT);

        if (debug)
            System.out.println(new StringBuffer().append(EYECATCHER).append(
                    "getLdapConnection: ").append(env.toString()).toString());

        ctx = new InitialDirContext(env);

        return ctx;
    }

    // ********************************
    // ** inAGroup dependencies
    // ********************************

    private ReturnCode inAGroup(int depth, String userDN, String groupDN) {

        DirContext bg_ctx = null;
        NamingEnumeration results = null;

        try {
            String[] attrlist = { "cn" };
            String filter = new StringBuffer().append("(uniquemember=").append(
                    substitute(userDN, "\\", "\\5c")).append(")").toString();

            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
            constraints.setReturningAttributes(attrlist);
            constraints.setTimeLimit(SEARCHTIMELIMIT);

            bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
            results = bg_ctx.search(groupDN, filter, constraints);

            if (results.hasMore()) {
                return cwaapi.SUCCESS;
            } else if (depth > 0) {
                String[] attrlist2 = { "uniqueGroup" };
                String filter1 = "(objectclass=groupOfUniqueNames)";

                SearchControls constraints1 = new SearchControls();
                constraints1.setSearchScope(SearchControls.OBJECT_SCOPE);
                constraints1.setReturningAttributes(attrlist2);
                constraints1.setTimeLimit(SEARCHTIMELIMIT);

                results = bg_ctx.search(groupDN, filter1, constraints1);

                if (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    Attributes attrs = sr.getAttributes();

                    if (attrs == null) {
                        return cwaapi.NOT_IN_GROUP;
                    }

                    BasicAttribute attr = (BasicAttribute) attrs
                            .get("uniqueGroup");

                    if (attr == null) {
                        return cwaapi.NOT_IN_GROUP;
                    }

                    NamingEnumeration ne = attr.getAll();

                    while (ne.hasMore()) {
                        String grpDN = (String) ne.nextElement();
                        ReturnCode rc = inAGroup(depth - 1, userDN, grpDN);
                        if (rc == cwaapi.SUCCESS
                                || rc == cwaapi.LDAP_ERROR) {
                            return rc;
                        }
                    }
                } else {
                    return cwaapi.GROUP_DOES_NOT_EXIST;
                }
            }
        } catch (NamingException ne) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("inAGroup: ").append(ne).toString());
                ne.printStackTrace();
            }
        } finally {
            cleanupNamingEnum(results);
            cleanupCtx(bg_ctx);
        }

        return cwaapi.NOT_IN_GROUP;
    }

    private ReturnCode executeURL(String authInfo, String query) {
        URL textURL = null;
        int rc = -1;
        String rcMessage = "";
        int retries = 3;
        byte[] returnVal = new byte[1];

        try {
            textURL = new URL(HTTPS_BASE);
        } catch (MalformedURLException MUE) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("executeURL: ").append(MUE.getMessage())
                        .append(": ").append(HTTPS_BASE).toString());
                MUE.printStackTrace();
            }
            return cwaapi.URL_ERROR;
        }

        try {
            URLConnection connection = textURL.openConnection();
            InputStream in = null;
            HttpURLConnection http = (HttpURLConnection) connection;

            // use the redirect target if the server sends one
            String loc = http.getHeaderField("Location");
            if (loc != null && loc.length() > 0) {
                if (debug)
                    System.out.println(new StringBuffer().append(EYECATCHER)
                            .append("executeURL: ").append(
                                    "HTTP 'Location' header exists: ").append(
                                    loc).toString());
                try {
                    textURL = new URL(loc);
                } catch (MalformedURLException MUE) {
                    if (trace) {
                        System.err.println(new StringBuffer().append(
                                EYECATCHER).append("executeURL: ").append(
                                MUE.getMessage()).append(": ").append(loc)
                                .toString());
                        MUE.printStackTrace();
                    }
                    return cwaapi.URL_ERROR;
                }
            }

            // the first byte of the response is the return code
            for (; retries > 0; retries--) {
                if (in != null)
                    in.close();

                connection = textURL.openConnection();
                connection.setUseCaches(false);
                connection.setDefaultUseCaches(false);
                connection.setDoOutput(true);

                if (debug) {
                    int cPos = authInfo.indexOf(':');
                    if (cPos != -1) {
                        System.out.println(new StringBuffer().append(
                                EYECATCHER).append("executeURL: ").append(
                                "AUTH: ").append(authInfo.substring(0, cPos))
                                .append(":********").toString());
                    } else {
                        System.out.println(new StringBuffer().append(
                                EYECATCHER).append("executeURL: ").append(
                                "AUTH: ").append(authInfo).toString());
                    }
                    System.out.println(new StringBuffer().append(EYECATCHER)
                            .append("executeURL: ").append("QUERY_STRING: ")
                            .append(query).toString());
                }

                String encoding = new BASE64Encoder().encode(authInfo
                        .getBytes());
                connection.setRequestProperty("Authorization",
                        new StringBuffer().append("Basic ").append(encoding)
                                .toString());

                PrintWriter outGmRequest = new PrintWriter(connection
                        .getOutputStream(), true);
                outGmRequest.print(query);
                outGmRequest.close();

                in = connection.getInputStream();

                if (in.read(returnVal) != -1) {
                    if (debug)
                        System.out.println(new StringBuffer().append(
                                EYECATCHER).append("executeURL: ").append(
                                "Read ").append(new String(returnVal)).append(
                                " from response").toString());
                    try {
                        rc = Integer.parseInt(new String(returnVal).trim());
                        if (rc != 0 && rc != 1) {
                            if (debug)
                                System.out.println(new StringBuffer().append(
                                        EYECATCHER).append("executeURL: ")
                                        .append("Attempt ").append(retries)
                                        .append(": ").append(query).toString());
                        } else {
                            retries = 0;
                        }
                    } catch (NumberFormatException nfe) {
                        if (trace) {
                            System.err.println(new StringBuffer().append(
                                    EYECATCHER).append("executeURL: ").append(
                                    nfe.getMessage()).append(": ").append(
                                    HTTPS_BASE).append("?").append(query)
                                    .toString());
                            System.err.print(new StringBuffer().append(
                                    EYECATCHER).append("executeURL: ").append(
                                    new String(returnVal)).toString());
                            while (in.read(returnVal) != -1) {
                                System.err.print(new String(returnVal));
                            }
                            System.err.println();
                        }
                        retries = 0;
                    }
                }
            }

            if (rc == 4 || rc == 5) {
                while (in.read(returnVal) != -1) {
                    rcMessage = new StringBuffer().append(rcMessage).append(
                            new String(returnVal)).toString();
                }
                rcMessage = rcMessage.trim();
            }

            in.close();
        } catch (IOException IOE) {
            if (trace) {
                System.err.println(new StringBuffer().append(EYECATCHER)
                        .append("executeURL: ").append(IOE.getMessage())
                        .toString());
                IOE.printStackTrace();
            }
            return cwaapi.URL_ERROR;
        }

        switch (rc) {
        case 0:
            return cwaapi.SUCCESS;
        case 1:
            return new ReturnCode(1, "Not Authorized");
        case 2:
            return new ReturnCode(2,
                    "Group is not a memberlist or group is in a buildlock");
        case 3:
            return new ReturnCode(3, "No members / filters specified");
        case 4:
            return new ReturnCode(4, rcMessage);
        default:
            return new ReturnCode(5, rcMessage);
        }
    }

    // /////////////////////////////////////////////////////////////
    // data members
    // /////////////////////////////////////////////////////////////

    // don't append ',' at end of next three tokens
    private String SEARCH_BASE = "ou=bluepages,o=corp.example";
    private String MEMBERLIST_BASE = "ou=memberlist,ou=groups,o=corp.example";
    private String METADATA_BASE = "ou=metadata,ou=groups,o=corp.example";
    private String HTTPS_BASE = "https://directory.example/tools/groups/protect/groups.wss";

    private int CONNTIMEOUT = 6000;
    private int SEARCHTIMELIMIT = 0;
    private String bluepages_ldap_server;
    private String bluegroups_ldap_server;
    private String ldap_version = "3";

    private boolean useThreaded = false;
    private ThreadGroup thread_group = null;
    public static final int MAX_MEMBER_FILTER_SIZE = 20;
    public static final int DEFAULT_MEMBER_FILTER_SIZE = 3;
    private int memberFilterSize = DEFAULT_MEMBER_FILTER_SIZE;
    public static final String DEFAULT_URL_CHARACTER_ENCODING = "ISO-8859-1"; // Latin1
    private String urlCharacterEncoding = DEFAULT_URL_CHARACTER_ENCODING;

    private static boolean debug = false;
    private static boolean trace = false;

    // /////////////////////////////////////////////////////////////
    // constants
    // /////////////////////////////////////////////////////////////

    private static final String EYECATCHER = "cwa2 [debug] ";
    public static final String EVERYONE = "Everyone";
    public static final String OWN_ADMIN = "Owner/Admins";
    public static final String MEMBERLIST = "members";
    public static final String FILTER = "filter";

    // code defaults
    private static final String DEFAULT_BLUEPAGES_LDAP_SERVER = "ldap://directory.example:389";
    private static final String DEFAULT_BLUEGROUPS_LDAP_SERVER = "ldap://groups.example:389";
    private static final int DEFAULT_LDAP_VERSION = 3;
    private static final int DEFAULT_DEPTH = 0;

    // property names
    public static final String INITIAL_CONTEXT_FACTORY = "com.ibm.ed.bluegroups.jndi.initial.context.factory";
    public static final String SECURITY_PROTOCOL = "com.ibm.ed.bluegroups.jndi.security.protocol";
    public static final String LDAP_FACTORY_SOCKET = "com.ibm.ed.bluegroups.jndi.ldap.factory.socket";

    // defaults
    protected static final String DEFAULT_JNDI_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    protected static final String DEFAULT_JNDI_SECURITY_PROTOCOL = "ssl";

    // system property names
    public static final String DEBUG = "com.ibm.ed.bluegroups.debug";
    public static final String TRACE = "com.ibm.ed.bluegroups.trace";

    // static initialization block: system properties
    static {
        debug = System.getProperty((String) DEBUG, "false").equalsIgnoreCase(
                "true");
        trace = System.getProperty((String) TRACE, "false").equalsIgnoreCase(
                "true");
    }

    class GroupSearcher implements Runnable {
        @Override
        public void run() {
            DirContext bg_ctx = null;
            NamingEnumeration results = null;
            if (found[0] == true)
                return;

            try {
                // create the group server connection
                bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);

                String[] attrlist = { "cn" };
                String filter = new StringBuffer().append("(uniquemember=")
                        .append(substitute(userDN, "\\", "\\5c")).append(")")
                        .toString();

                SearchControls constraints = new SearchControls();
                constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
                constraints.setReturningAttributes(attrlist);

                results = bg_ctx.search(groupDN, filter, constraints);

                if (results.hasMore()) {
                    found[0] = true;
                    return;
                }
                if (depth > 0) {
                    String[] attrlist2 = { "uniqueGroup" };
                    String filter1 = "(objectclass=groupOfUniqueNames)";

                    SearchControls constraints1 = new SearchControls();
                    constraints1.setSearchScope(SearchControls.OBJECT_SCOPE);
                    constraints1.setReturningAttributes(attrlist2);

                    cleanupNamingEnum(results);

                    results = bg_ctx.search(groupDN, filter1, constraints1);

                    SearchResult sr;
                    Attributes attrs;
                    BasicAttribute attr;
                    String grpDN;
                    NamingEnumeration ne = null;

                    sr = (SearchResult) results.next();
                    attrs = sr.getAttributes();

                    if (attrs == null)
                        return;

                    attr = (BasicAttribute) attrs.get("uniqueGroup");

                    if (attr == null)
                        return;

                    ne = attr.getAll();

                    while (ne.hasMore()) {
                        grpDN = (String) ne.nextElement();
                        Thread t1 = new Thread(new GroupSearcher(depth - 1,
                                grpDN, userDN, found));
                        t1.start();
                    }
                }
            } catch (NamingException e) {
            } finally {
                cleanupNamingEnum(results);
                cleanupCtx(bg_ctx);
            }

        }

        int depth;

        String groupDN;

        String userDN;

        boolean[] found; // array so all searcher threads share one flag

        public GroupSearcher(int d, String gDN, String uDN, boolean[] f) {
            this.depth = d;
            this.groupDN = gDN;
            this.userDN = uDN;
            this.found = f;
            if (debug) {
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("GroupSearcher: ").append("depth= ").append(
                                this.depth).toString());
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("GroupSearcher: ").append("groupDN= ").append(
                                this.groupDN).toString());
                System.out.println(new StringBuffer().append(EYECATCHER)
                        .append("GroupSearcher: ").append("userDN= ").append(
                                this.userDN).toString());
            }
        }

    }

}

package com.ibm.swat.password;

import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/* Checks to see if a given userDN is in a given groupDN or any of its child
   groups, one thread per group recursively */
public class GroupSearcher implements Runnable {
	ThreadGroup group;
	int depth;
	String groupDN;
	String userDN;
	// an array so that the flags are shared among all searcher threads:
	// found[0] is set when the user is found, found[1] when a search fails
	boolean[] found;

	public GroupSearcher (
		ThreadGroup group,
		int depth,
		String groupDN,
		String userDN,
		boolean[] found,
		String bluepages_ldap_server,
		String bluegroups_ldap_server,
		String ldap_version)
	{
		super();

		this.group = group;
		this.depth = depth;
		this.groupDN = groupDN;
		this.userDN = userDN;
		this.found = found;

		this.bluepages_ldap_server = bluepages_ldap_server;
		this.bluegroups_ldap_server = bluegroups_ldap_server;
		this.ldap_version = ldap_version;
	}

	/**
	 * If this instance of GroupSearcher finds the user in the group it is
	 * checking, it sets found[0] to true; if a search fails, found[1].
	 * If this instance doesn't find the user it starts a new thread for each
	 * child group, as long as depth is greater than zero.
	 */
	public void run() {
		DirContext bg_ctx = null;
		NamingEnumeration results = null;

		// if this thread was notified that another thread found the user
		if(found[0]) return;

		try {
			// get a connection to BG
			bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);

			// build filter to see if user is in group
			String[] attrlist = { "cn" };
			String escapedUserDN = substitute(userDN, "\\", "\\5c"); // escape the userDN filter chars
			escapedUserDN = substitute(escapedUserDN, "*", "\\2a");
			escapedUserDN = substitute(escapedUserDN, "(", "\\28");
			escapedUserDN = substitute(escapedUserDN, ")", "\\29");
			escapedUserDN = substitute(escapedUserDN, "\u0000", "\\00");
			String filter = "(uniquemember=" + escapedUserDN + ")";
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningAttributes( attrlist );

			// search for a group who's member the user is
			results = bg_ctx.search(groupDN, filter, constraints);
			if( results.hasMore() ) // if the user is in the group
			{
				// notify other threads we found the user
				found[0] = true;
			} else { // else the user isn't a direct member of this group
				if(depth > 0) { // if this isn't the last level of the search
					// build filter to get all child groups
					String[] attrlist2 = { "uniqueGroup" };
					String filter2 = "(objectclass=groupOfUniqueNames)";
					SearchControls constraints2 = new SearchControls();
					constraints2.setSearchScope(SearchControls.OBJECT_SCOPE);
					constraints2.setReturningAttributes( attrlist2 );

					// search for children
					cleanupNamingEnum(results);
					results = bg_ctx.search(groupDN, filter2, constraints2);

					String grpDN;

					// for each child group
					SearchResult sr = (SearchResult)results.next();
					Attributes as = sr.getAttributes();
					if( as != null )
					{
						BasicAttribute attr = (BasicAttribute)as.get("uniqueGroup");
						if( attr != null )
						{
							NamingEnumeration ne = attr.getAll();
							while (ne.hasMore()) {
								grpDN = (String)ne.nextElement();
								Thread t1 = new Thread(
									group, 
									new GroupSearcher(
										group, 
										depth-1, 
										grpDN, 
										userDN, 
										found,
										this.bluepages_ldap_server,
	  				    				this.bluegroups_ldap_server,
	  				    				this.ldap_version)
									);
				   				t1.start();
							}
						}
					}
				}
			}

		}
		catch( Exception nse )
		{
			found[1] = true;
		}
		finally
		{
			cleanupNamingEnum(results);
			cleanupCtx(bg_ctx);
		}
	}

	/* 
	 * replace all occurrences of oldvalue in message with newvalue, used to
	 * escape characters that have special meanings to LDAP filters 
	 */ 
	private String substitute(String message, String oldvalue, String newvalue) 
	{ 
	  StringBuffer newMsg = new StringBuffer();
	  int index = 0, fromIndex = 0;
	  while ((index = message.indexOf(oldvalue, fromIndex)) >= 0) { 
		if ((index - fromIndex) > 0) { 
		  newMsg.append(message.substring(fromIndex, index)); 
		} 
		newMsg.append(newvalue); 
		fromIndex = index + oldvalue.length(); 
	  } 
	  newMsg.append(message.substring(fromIndex));
	  return newMsg.toString(); 
	} 

  /**
   * Opens a directory context to the given LDAP server using the given
   * LDAP protocol version.  SSL is used for ldaps:// URLs or port 636.
   *
   * @return a context object that can be used for request directory
   * information from this LDAP connection
   * @throws NamingException thrown if the construction of a context object
   * fails for any reason.
   */
  private DirContext getLdapConnection(String server, String version) 
    throws NamingException
  {
      Properties env = new Properties();

      env.put( javax.naming.Context.INITIAL_CONTEXT_FACTORY,
               "com.sun.jndi.ldap.LdapCtxFactory" );

      env.put( "java.naming.ldap.derefAliases",    "never"         );
      env.put( "java.naming.security.authentication",   "simple"   );
      env.put( javax.naming.Context.PROVIDER_URL,  server );
      env.put( "java.naming.ldap.version",         version         );
      env.put( javax.naming.Context.REFERRAL,      "follow"        );
      env.put( "java.naming.ldap.referral.bind",   "true"          );

      if ( server.startsWith( "ldaps://" ) || server.endsWith( "636" ) ) {
    	  env.put( "java.naming.security.protocol", "ssl" );
      }

      // Create initial context.
      return new InitialDirContext( env );
  }

  private void cleanupCtx(DirContext ctx)
  {
    if (ctx != null)
    {
      try { ctx.close(); }
      catch (Throwable cce) { }
      ctx = null;
    }
  }

  private void cleanupNamingEnum(NamingEnumeration ne)
  {
    if (ne != null)
    {
      try { while (ne.hasMore()) ne.next(); }
      catch (Throwable cce) { }
      try { ne.close(); }
      catch (Throwable cce) { }
      ne = null;
    }
  }

  private String bluepages_ldap_server;
  private String bluegroups_ldap_server;
  String ldap_version;
}

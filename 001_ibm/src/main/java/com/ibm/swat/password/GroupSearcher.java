package com.ibm.swat.password;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

//Searches a group, and its nested groups, for a user
public class GroupSearcher implements Runnable{
	ThreadGroup group;
	int depth;
	String groupDN;
	String userDN;
	boolean found[];
	private String bluepages_ldap_server;
	private String bluegroups_ldap_server;
	private DirContext bluepages_ctx;
	private DirContext bluegroups_ctx;
	String ldap_version;					
	         
	public GroupSearcher(ThreadGroup group, int depth, String groupDN, String userDN, boolean[] found, String bluepages_ldap_server, String bluegroups_ldap_server, String ldap_version){
				this.group=group;
				this.depth=depth;
				this.groupDN=groupDN;
				this.userDN=userDN;
				this.found=found;	
				this.bluepages_ldap_server = bluepages_ldap_server;
				this.bluegroups_ldap_server = bluegroups_ldap_server;	
				this.ldap_version = ldap_version;					
	}
	/*
	* look to see if we can find the userDN check if there is a member group and recurse.
	*/	
	public void run(){
		NamingEnumeration ne = null;
		SearchControls controls = null;
		if (found[0]==true) {
			return;
		}
		try{		
			bluepages_ctx = getLdapConnection(this.bluepages_ldap_server, this.ldap_version);
			bluegroups_ctx = getLdapConnection(this.bluegroups_ldap_server, this.ldap_version);			
			//first search for the userDN in the group
			String[] attrlist ={"cn"};		
			String filter ="(uniquemember={0})";
			controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			controls.setReturningAttributes(attrlist);
			ne= bluegroups_ctx.search(this.groupDN,filter,new Object[]{this.userDN},controls);
			
			if (ne.hasMore()){
				found[0]=true;
				return;//found the user.. get out
			}
			
			if (this.depth>0){
				//then search for the uniquegroup
				String[] attrlist2 ={"uniqueGroup"};

				filter = "(objectclass=groupOfUniqueNames)";
				controls = new SearchControls();
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				controls.setReturningAttributes(attrlist2);					
				ne= bluegroups_ctx.search(this.groupDN,filter,controls);
				SearchResult result = (SearchResult)ne.next();
				Attributes attrs = result.getAttributes();
				if (attrs==null) return;			
				BasicAttribute attr=  (BasicAttribute)attrs.get("uniqueGroup");
				if (attr == null) return;			
				NamingEnumeration ne2 = attr.getAll();
				//search each nested group one level deeper in its own thread
				while (ne2.hasMore()){
					String newGroupDN = (String)ne2.nextElement();
					Thread t2 = new Thread(this.group,(Runnable)new GroupSearcher(this.group,this.depth-1,newGroupDN,this.userDN,this.found,bluepages_ldap_server,bluegroups_ldap_server, this.ldap_version));
					t2.start();
				}
			}
		}catch(NamingException ne1){
			//search failures are ignored
		}        
	}
	
	/*
	 * 
	 * Creates an ldap connection
	 * 
	 * @param String ldap_server
	 * the ldap to connect to
	 * @return DirContext the directory context
	 * @throws NamingException
	 * if the connection fails
	 */	
	private DirContext getLdapConnection(String ldap_server, String ldap_version) throws NamingException{
		//allow the config to be either just the url or the full thing.
		if(ldap_server.startsWith("ldaps://")){//then it has ldaps
			ldap_server = "ldap://"+ldap_server.substring(8);	
		}else if (!ldap_server.startsWith("ldap://")){ //then add ldap
			ldap_server = "ldap://"+ldap_server;
		}		
		//set the environment		
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.jndi.LDAPCtxFactory");		
		env.put(Context.PROVIDER_URL,  ldap_server);	
		env.put("java.naming.ldap.version", ldap_version);		
		env.put(Context.REFERRAL, "follow");
		env.put("java.naming.ldap.referral.bind", "true");	
		
		//Create the initial context
		DirContext ctx = new InitialDirContext(env);
		
		return ctx;		
		
	}
	
}

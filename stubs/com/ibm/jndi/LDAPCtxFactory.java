// Stand-in for IBM's JNDI LDAP provider com.ibm.jndi.LDAPCtxFactory, absent from this JDK:
// hands on to the JDK's own LDAP provider and returns an InitialLdapContext.
package com.ibm.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.spi.InitialContextFactory;

public class LDAPCtxFactory implements InitialContextFactory {
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		Hashtable<Object, Object> env = new Hashtable<Object, Object>(environment);
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		return new InitialLdapContext(env, null);
	}
}

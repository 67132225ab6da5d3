// Stand-in for the people ("bluepages") and groups ("bluegroups") LDAP directories: an in-memory
// LDAP server, schema checking off, loaded from stubs/directory.ldif, listening on this machine's
// ports 389 (LDAP) and 636 (LDAPS, with the certificate in stubs/stubs.p12).
// main() also starts the stand-in groups web service and keeps both running.
package stubs;

import javax.net.ssl.SSLContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

public class Directory {
	public static final String LDIF = "stubs/directory.ldif";
	public static final String KEYSTORE = "stubs/stubs.p12";
	public static final String KEYSTORE_PASSWORD = "changeit";

	private static InMemoryDirectoryServer server;

	public static synchronized InMemoryDirectoryServer start() throws Exception {
		if (server == null) {
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=ibm.com");
			config.setSchema(null);
			config.setListenerConfigs(
				InMemoryListenerConfig.createLDAPConfig("ldap", 389),
				InMemoryListenerConfig.createLDAPSConfig("ldaps", 636, sslContext().getServerSocketFactory()));
			InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
			ds.importFromLDIF(true, LDIF);
			ds.startListening();
			server = ds;
		}
		return server;
	}

	public static SSLContext sslContext() throws Exception {
		return new SSLUtil(new KeyStoreKeyManager(KEYSTORE, KEYSTORE_PASSWORD.toCharArray(), "PKCS12", "stubs"), null)
			.createSSLContext();
	}

	public static void main(String[] args) throws Exception {
		start();
		GroupsService.start(443);
		System.out.println("Stand-in directory on ports 389 and 636, groups web service on port 443");
		Thread.currentThread().join();
	}
}

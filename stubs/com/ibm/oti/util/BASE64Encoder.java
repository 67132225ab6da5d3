// Stand-in for the IBM runtime's com.ibm.oti.util.BASE64Encoder, absent from this JDK:
// only the member cwa2 calls, handing on to java.util.Base64.
package com.ibm.oti.util;

import java.util.Base64;

public class BASE64Encoder {
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}

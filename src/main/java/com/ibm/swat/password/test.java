/*
 * Initializes a cwa2, lists members for one fixed name into a vector, then prints message and
 * count.
 */
package com.ibm.swat.password;

import java.util.Vector;

public class test {
	
	public static void main(String args[]) {
		cwa2 cwa = new cwa2();
		cwa.init();
		Vector list = new Vector();
		ReturnCode rc = cwa.listMembers("sametimedevteam",0,list);
		System.out.println(rc.getMessage());
		System.out.println(list.size());
	}
}

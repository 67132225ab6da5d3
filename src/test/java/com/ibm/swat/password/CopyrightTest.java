package com.ibm.swat.password;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CopyrightTest {

	@Test
	public void mainPrintsTheBanner() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Copyright.main(new String[0]);
		} finally {
			// Restored in finally so a throwing main cannot leave output redirected for later
			// tests.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Implementation Version: "));
		assertTrue(printed.toString().contains("Package: CWA2/BlueGroups API v2.3.5 (com.ibm.swat.password)"));
	}
}

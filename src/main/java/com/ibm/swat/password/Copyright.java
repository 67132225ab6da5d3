package com.ibm.swat.password;

// Displays the package specification and implementation versions when the
// class is instantiated, and can print the copyright statement.

class Copyright
{

  /**
   * Built into IBM_COPYRIGHT below, so changing this value also changes the printed banner.
   */
  public static final String PACKAGE_VERSION = "2.3.5";
  public static final String PACKAGE_NAME = "CWA2/BlueGroups API";
  public static final String PACKAGE_NAME_SHORT = "CWA2";
  public static final String IBM_COPYRIGHT = "\n" +
      "Licensed Materials - Property of IBM\n" +
      "Package: " + PACKAGE_NAME + " v" + PACKAGE_VERSION + " (com.ibm.swat.password)\n" +
      "(C) Copyright IBM Corporation 2002-2011. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication, or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corporation\n";
  public static final String IBM_COPYRIGHT_SHORT = "\n(C) Copyright IBM Corporation 2002-2011.\n";

  public static void main(String[] args) {
    Copyright h = new Copyright();
    h.printCopyright( Copyright.IBM_COPYRIGHT );
  }

  // Print the given message to stdout, e.g.
  // printCopyright(Copyright.IBM_COPYRIGHT) for the copyright information.
  public void printCopyright(String message) {
    System.out.println(message);
  }

  Copyright() {
	  // Both versions come from the package manifest and print as "null" when it does not set
	  // them.
	  Package p = getClass().getPackage();
	  System.out.println( "\nSpecification Version: " + p.getSpecificationVersion() );
	  System.out.println( "Implementation Version: " + p.getImplementationVersion() );
  }

}

/*
 * Holds the shared result codes, each a ReturnCode built from a number and a message; numbers run
 * 0 to 11 with one per outcome, and 0 means success.
 */
package com.ibm.swat.password;

public class cwaapi
{
  public static ReturnCode SUCCESS = new ReturnCode( 0, "Success" );
  public static ReturnCode LDAP_ERROR = new ReturnCode( 1, "LDAP Error" );
  public static ReturnCode NO_RECORD_ERROR = new ReturnCode( 2, "No Record Found" );
  public static ReturnCode MULTI_RECORD_ERROR = new ReturnCode( 3, "Mutliple Records Found" );
  public static ReturnCode INVALID_CRED_ERROR = new ReturnCode( 4, "Invalid Credentials" );
  public static ReturnCode NOT_IN_GROUP = new ReturnCode( 5, "User Not In Group" );
  public static ReturnCode GROUP_DOES_NOT_EXIST = new ReturnCode( 6, "Group Does Not Exist" );
  /**
   * The message states that the Bluepages and Bluegroups servers must differ.
   */
  public static ReturnCode SAME_NAME_ERROR = new ReturnCode( 7, "Bluepages and Bluegroups must be different servers due to a potential bug in JNDI" );
  public static ReturnCode NOT_OWNER_OR_ADMIN = new ReturnCode( 8, "User is not an owner or administrator of this group" );
  public static ReturnCode INVALID_PARAM_ERROR = new ReturnCode( 9, "Invalid Parameter" );
  public static ReturnCode URL_ERROR = new ReturnCode( 10, "Problem connecting to URL" );
  /**
   * Code 11 is the highest and covers outcomes that no other code names.
   */
  public static ReturnCode UNKNOWN_ERROR = new ReturnCode( 11, "Unknown Error" );
}

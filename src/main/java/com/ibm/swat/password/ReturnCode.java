/*
 * Holds an integer code and a message, set at construction and only readable afterwards.
 */
package com.ibm.swat.password;

public class ReturnCode {
	
	private int code = 0;
	private String message = new String();
	
	public ReturnCode(int newCode, String newMessage) {
		this.code = newCode;
		this.message = newMessage;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public String getMessage() {
		return this.message;
	}
}

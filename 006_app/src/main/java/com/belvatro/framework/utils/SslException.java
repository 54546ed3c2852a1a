/*
 * Checked exception whose message is always "SSL is error".
 */
package com.belvatro.framework.utils;

public class SslException extends Exception {

	public SslException() {
		super("SSL is error");
	}
	  
}

/*
 * Holds a mutable process-wide package status that starts at 0.
 */
package com.cynorex.net.common;

public class UserStatus {
	
	//无包
	public static int PACKAGE_STATUS = 0;
}

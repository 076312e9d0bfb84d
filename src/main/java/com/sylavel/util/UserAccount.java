/*
 * Holds the same two public fields as User, a user name and a password, in a final class.
 */
package com.sylavel.util;

public final class UserAccount {

	public String uname;
	public String pwd;
}

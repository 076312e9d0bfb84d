/*
 * Plain holder for a user name and password, with public mutable fields and no behavior.
 */
package com.sylavel.util;

public class User {
	public String uname;
	public String pwd;
}

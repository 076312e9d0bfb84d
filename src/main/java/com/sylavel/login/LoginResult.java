package com.sylavel.login;

/**
 * What the game receives on a successful login: the account's uid, token and name, and the
 * login time in milliseconds.
 */
public class LoginResult {
	private String uid;
	/**
	 * Milliseconds as decimal text; there is no setter, so it is fixed once constructed.
	 */
	private String timeStamp;
	private String token;
	private String uname;

	public LoginResult() {
	}

	public LoginResult(String uid, String timeStamp, String token, String uname) {
		this.uid = uid;
		this.timeStamp = timeStamp;
		this.token = token;
		this.uname = uname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUname() {
		return uname;
	}
}

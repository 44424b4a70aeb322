/*
 * Bean for one gateway request: the method name, the account's user name and password, and the
 * method's parameters as a string map, each set and read through plain accessors with no checks.
 */
package com.welterex.boundary;

import java.util.Map;

/**
 * 短信网关请求: the gateway method, the account and the method's parameters, sent as JSON.
 */
public class Req {

	private String method;
	private String userName;
	private String password;
	/**
	 * Holds the map that setParams was given.
	 */
	private Map<String, String> params;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}

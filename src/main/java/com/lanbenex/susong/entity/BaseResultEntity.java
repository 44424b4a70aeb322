package com.lanbenex.susong.entity;

/**
 * Base of the JSON results (ResultBK, ResultJX, ResultZF, ResultZFDD): the code and msg every
 * answer carries.
 */
public class BaseResultEntity {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

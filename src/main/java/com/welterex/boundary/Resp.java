package com.welterex.boundary;

import java.util.Map;

/**
 * 短信网关应答 (JSON): code "0000" is success, message the reason otherwise, data the method's
 * result (e.g. seq_id).
 */
public class Resp {

	private String code;
	private String message;
	private Map<String, Object> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}

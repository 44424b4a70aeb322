package com.lanbenex.mobile.mutil.android.util;

/**
 * 实体基类: every answer of the MMP interface says whether it succeeded (result) and, when not,
 * the error's code and msg (from its &lt;error code msg/&gt; tag).
 */
public class EntityBase {

	private boolean result;
	private String code;
	private String msg;

	public EntityBase() {
	}

	public EntityBase(String code, String msg) {
		this.result = false;
		this.code = code;
		this.msg = msg;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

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

package com.lanbenex.mobile.mutil.android.msg;

import com.lanbenex.mobile.mutil.android.util.EntityBase;

/**
 * 推送消息 (ReadMsg.readMsg); fail_msg holds the reason when result is false.
 */
public class MMsg extends EntityBase {

	private String fail_msg;
	private String app;
	private String type;
	private String function;
	private String title;
	private String content;
	private String sender;
	private String sendtype;
	private String sendtime;
	private String params;

	public void setFail_msg(String fail_msg) {
		this.fail_msg = fail_msg;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public void setParams(String params) {
		this.params = params;
	}

	@Override
	public String toString() {
		return "MMsg[result=" + getResult() + ", fail_msg=" + fail_msg + ", app=" + app + ", type=" + type + ", function=" + function + ", title=" + title + ", content=" + content + ", sender=" + sender + ", sendtype=" + sendtype + ", sendtime=" + sendtime + ", params=" + params + "]";
	}
}

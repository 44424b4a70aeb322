package com.welterex.client.message;

import com.alibaba.fastjson.JSON;
import com.lanbenex.susong.http.CustomerHttpClient;
import com.welterex.boundary.Req;

import java.util.List;
import java.util.Map;

/**
 * 短信网关客户端的基类: the account, the recipients and the gateway address; send posts a request
 * as JSON and returns the gateway's JSON answer.
 */
public class SendMesssage {

	protected String serverUrl;
	protected String userName;
	protected String password;
	protected List<String> mobiles;

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobiles(List<String> mobiles) {
		this.mobiles = mobiles;
	}

	/**
	 * Posts req (which already holds params) and returns the answer.
	 */
	protected String send(Req req, Map<String, String> params) throws Exception {
		return CustomerHttpClient.post(serverUrl, JSON.toJSONString(req));
	}
}

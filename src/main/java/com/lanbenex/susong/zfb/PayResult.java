/*
 * Wraps the map a synchronous payV2 call returns, keeping only its resultStatus and result entries
 * and ignoring any other key; a null map leaves both fields, and so both getters, null.
 */
package com.lanbenex.susong.zfb;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 的同步结果: reads resultStatus ("9000" = paid) and result from the returned map.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

/*
 * Client for a payment flow served under Constants.PAY_IP + "/safkb2c": it lists amounts due,
 * requests an order number, lists payment methods, fetches signing data for a bank and order,
 * closes an order and confirms payment. Every method builds a JSON object with fixed FYDM, CID and
 * QD values plus its own fields. It Base64-encodes that JSON into the single form parameter "arg0"
 * and posts it with CustomerHttpClient.post. The reply is Base64-decoded and parsed by fastjson
 * into the matching Result class. Any exception, from the network, decoding or parsing, is printed
 * and the method returns null, so every caller must check for null.
 */
package com.lanbenex.susong.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanbenex.susong.entity.ResulCloseDD;
import com.lanbenex.susong.entity.ResultDdSign;
import com.lanbenex.susong.entity.ResultZF;
import com.lanbenex.susong.entity.ResultZFDD;
import com.lanbenex.susong.entity.ResultZFOK;
import com.lanbenex.susong.entity.ResultZFPaylist;
import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZfService {
	
	private Context mContext;
	private SharedPreferencesService sps;

/**
 * Common base for all six endpoints; the listing, order-number and payment-method calls sit under
 * /fk, and the signing, close and confirm calls sit under /app.
 */
private String ssfkurl = Constants.PAY_IP + "/safkb2c";
	/**
	 * 构造函数
	 * @param context
	 */
	public ZfService(Context context) {
		// The context backs the SharedPreferencesService created next.
		mContext = context;
		sps =new SharedPreferencesService(mContext);
	}
	
	/**
	 * 获取需要缴费的列表
	 * @param ahdm 案号代码
	 * @param lb 类别
	 */
	public ResultZF getFkList(String ahdm,String lb){
		ResultZF resultinfo = null;
		String url = ssfkurl + "/fk/GetWjYjDzf.do";
		try {  
			JSONObject json=new JSONObject();
			Map<String,String> item=new HashMap<String,String>();
			List<Map<String,String>> list=new ArrayList<Map<String,String>>();
			// Each request item pairs the case code with an empty DSRSFZH and a fixed DSRXM.
			item.put("AHDM", ahdm);
			item.put("DSRSFZH", "");
			item.put("DSRXM", "测试当事人A");
			list.add(item);
			json.put("FYDM", "320000");
			json.put("CXLX", "01");
			json.put("LB", lb);
			json.put("UID","测试当事人A");
			// REQLIST is serialized as a JSON array, even though only one item is ever added here.
			json.put("REQLIST", list);
			json.put("CID", "sdw231235123");
			json.put("QD", "2");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request travels as Base64 text in the form field arg0 rather than as a raw JSON
			// body, unlike the posts in JXService.
			NameValuePair pair=new BasicNameValuePair("arg0", Base64Helper.encode(json.toJSONString()));
			params.add(pair);
	        Log.d("guji",json.toJSONString());
			String jsonGet =CustomerHttpClient.post(url,params);
	        // The reply is decoded twice, once for the log and once for parsing; both calls expect
	        // Base64 text.
	        Log.d("jsonGet---", Base64Helper.decode(jsonGet));
	        // A reply that decodes to something other than ResultZF JSON throws or yields null,
	        // and the method returns null in either case.
	        resultinfo = JSON.parseObject(Base64Helper.decode(jsonGet), ResultZF.class);
		} catch (Exception e) {  
		    e.printStackTrace();
		}  
		return resultinfo;
	}
	
	/**
	 * 获取订单号
	 * @param wjlist 缴费列表
	 * @param lb 类别
	 */
	public ResultZFDD getFkDdh(List<Map<String,String>> wjlist,String lb){
		ResultZFDD resultinfo = null;
		String url = ssfkurl + "/fk/GetDdh.do";
		try {  
			JSONObject json=new JSONObject();
			json.put("FYDM", "320000");
			json.put("LB", lb);
			// The caller's maps are embedded as they are, each one becoming a JSON object inside
			// the WJLIST array.
			json.put("WJLIST", wjlist);
			// A null wjlist throws here, and the method then returns null.
			Log.d("WJLIST", "WJLIST: " + wjlist.toString());
			json.put("CID", "sdw231235123");
			json.put("QD", "2");
			json.put("UID","测试当事人A");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair=new BasicNameValuePair("arg0", Base64Helper.encode(json.toJSONString()));
			params.add(pair);
	        Log.d("guji",json.toJSONString());
			String jsonGet =CustomerHttpClient.post(url,params);
	        Log.d("jsonGet---", Base64Helper.decode(jsonGet));
	        resultinfo = JSON.parseObject(Base64Helper.decode(jsonGet), ResultZFDD.class);
		} catch (Exception e) {  
		    e.printStackTrace();
		}  
		return resultinfo;
	}
	
	/**
	 * 获取支付方式
	 */
	public ResultZFPaylist getGetPaylist(){
		ResultZFPaylist resultinfo = null;
		String url = ssfkurl + "/fk/GetPaylist.do";
		try {  
			JSONObject json=new JSONObject();
			json.put("FYDM", "320000");
			// LB is fixed to "01" here, while getFkList and getFkDdh take it from the caller.
			json.put("LB", "01");
			json.put("CID", "sdw231235123");
			json.put("QD", "2");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair=new BasicNameValuePair("arg0", Base64Helper.encode(json.toJSONString()));
			params.add(pair);
	        Log.d("guji",json.toJSONString());
			String jsonGet =CustomerHttpClient.post(url,params);
	        Log.d("jsonGet---", Base64Helper.decode(jsonGet));
	        resultinfo = JSON.parseObject(Base64Helper.decode(jsonGet), ResultZFPaylist.class);
		} catch (Exception e) {  
		    e.printStackTrace();
		}  
		return resultinfo;
	}
	
	/**
	 * 获取支付信息
	 */
	public ResultDdSign getDdSign(String bankId,String ddh){
		ResultDdSign resultinfo = null;
		String url = ssfkurl + "/app/DdSign.do";
		try {  
			JSONObject json=new JSONObject();
			json.put("FYDM", "320000");
			// ddh is the order number sent as DDH; DdClose and GetDdOk send it under the same key.
			json.put("DDH", ddh);
			json.put("BANKID", bankId);
			json.put("CID", "sdw231235123");
			json.put("QD", "2");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair=new BasicNameValuePair("arg0", Base64Helper.encode(json.toJSONString()));
			params.add(pair);
	        Log.d("guji",json.toJSONString());
			String jsonGet =CustomerHttpClient.post(url,params);
	        Log.d("jsonGet---", Base64Helper.decode(jsonGet));
	        resultinfo = JSON.parseObject(Base64Helper.decode(jsonGet), ResultDdSign.class);
		} catch (Exception e) {  
		    e.printStackTrace();
		}  
		return resultinfo;
	}
	
	/**
	 * 关闭订单
	 */
	public ResulCloseDD DdClose(String ddh){
		ResulCloseDD resultinfo = null;
		String url = ssfkurl + "/app/DdClose.do";
		try {  
			JSONObject json=new JSONObject();
			json.put("FYDM", "320000");
			json.put("DDH", ddh);
			json.put("CID", "sdw231235123");
			json.put("QD", "2");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair=new BasicNameValuePair("arg0", Base64Helper.encode(json.toJSONString()));
			params.add(pair);
	        Log.d("guji",json.toJSONString());
			String jsonGet =CustomerHttpClient.post(url,params);
	        Log.d("jsonGet---", Base64Helper.decode(jsonGet));
	        resultinfo = JSON.parseObject(Base64Helper.decode(jsonGet),ResulCloseDD.class);
		} catch (Exception e) {  
		    e.printStackTrace();
		}  
		return resultinfo;
	}
	
	/**
	 * 确定支付状态
	 */
	public ResultZFOK GetDdOk(String bankId,String body,String ddh){
		ResultZFOK resultinfo = null;
		String url = ssfkurl + "/app/GetDdOk.do";
		try {  
			JSONObject json=new JSONObject();
			json.put("FYDM", "320000");
			json.put("CID", "sdw231235123");
			json.put("QD", "2");
			// BANKID, BODY and DDH are passed through unchanged; WXPayEntryActivity calls this
			// with bank id "9998" and the WeChat errCode text as the body.
			json.put("BANKID",bankId);
			json.put("BODY",body);
			json.put("DDH",ddh);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair=new BasicNameValuePair("arg0", Base64Helper.encode(json.toJSONString()));
			params.add(pair);
	        Log.d("guji",json.toJSONString());
			String jsonGet =CustomerHttpClient.post(url,params);
	        Log.d("jsonGet---", Base64Helper.decode(jsonGet));
	        resultinfo = JSON.parseObject(Base64Helper.decode(jsonGet),ResultZFOK.class);
		} catch (Exception e) {  
		    e.printStackTrace();
		}  
		return resultinfo;
	}

}

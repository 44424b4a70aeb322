/*
 * Sends requests to the remote service and parses two kinds of XML reply. proxyPostRequest wraps
 * caller parameters into a JSON params field, adds fixed scourt, scode, url and visitor pairs, and
 * posts to the CallService path. initConfigdata goes through it with Base64-encoded input and
 * decodes the Base64 attributes and text of the reply. postRequest and getRequest hand requests
 * straight to CustomerHttpClient, and getConfig posts directly to the getConfig path to gather
 * gallery values. The static visitor field is the only mutable state shared across calls.
 */
package com.lanbenex.susong.http;

import android.util.Log;

import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonService {
	/**
	 * Also read by AjcxService for its scode pair.
	 */
	public static final String SCODE = "ssfw";
	private static String visitor= SCODE;
	public static final String ACCOUNT = "YOUR_ACCOUNT";
	
	/**
	 * 代理发起post请求
	 */
	public static String proxyPostRequest(String url,Map<String,String> parms){
		// With null or empty parms no params pair is added, but the four fixed pairs are still
		// sent.
		ArrayList<NameValuePair> parmsList=new ArrayList<NameValuePair>();
		if(parms!=null){
			Set<String> keySet=parms.keySet();
			int size=keySet.size();
			if(size>0){
				JSONObject json = new JSONObject();
				for(String key:keySet){
					String value=parms.get(key);

					try {
						// A JSONException for one key is printed and that key is skipped; the
						// other keys still go into params.
						json.put(key,value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// yhdm matches in any case but yhid only exactly; the value overwrites the
					// static visitor for later calls, while the visitor pair sent here stays ssfw.
					if("yhdm".equalsIgnoreCase(key)||"yhid".equals(key)){
						visitor = parms.get(key);
					}

				}
				
				parmsList.add(new BasicNameValuePair("params",json.toString()));
			}
		}
		parmsList.add(new BasicNameValuePair("scourt","320600"));
		parmsList.add(new BasicNameValuePair("scode", SCODE));
		parmsList.add(new BasicNameValuePair("url", url));
		parmsList.add(new BasicNameValuePair("visitor","ssfw"));
		String xmlGet = CustomerHttpClient.post(Constants.SERVICE_IP + "/mmp/service/CallService", parmsList);
		return xmlGet;
	}

	/**
	 * Each map entry becomes its own form pair, with no JSON wrapping and no fixed pairs, posted
	 * to the full url given.
	 */
	public static String postRequest(String url,Map<String,String> parms){
		ArrayList<NameValuePair> parmsList=new ArrayList<NameValuePair>();
		if(parms!=null){
			Set<String> keySet=parms.keySet();
			for(String key:keySet){
				parmsList.add(new BasicNameValuePair(key, parms.get(key)));
			}
		}
		String xmlGet = CustomerHttpClient.post(url, parmsList);
		return xmlGet;
	}
	
	/**
	 * 发起get请求
	 */
	public static String getRequest(String url){
		return CustomerHttpClient.get(url);
	}
	
	/**
	 * 获取分类配置数据
	 */
	public static Map<String,Object> initConfigdata(String fl) {
		Map<String,Object> result = null;
		fl.toLowerCase();
		
		Reader in = null;
		Map<String,String> params=new HashMap<String,String>();
		// fl is Base64-encoded before sending; a null fl throws here, before the try, so the
		// caller receives the exception.
		params.put("fl", Base64Helper.encode(fl));
		String url="/app/GetLb_Ls";		
		try{
			// Created inside the try so the catch can always add msg, which overwrites any msg
			// already parsed.
			result = new HashMap<String,Object>();
			List<Map<String,String>> lbList=new ArrayList<Map<String,String>>();
			Map<String,String> lbMap=null;
			String xmlGet = proxyPostRequest(url, params);
			LogcatUtil.d("xmlGet", xmlGet==null?"null":"not null");
			if(xmlGet!=null){
				LogcatUtil.d("xmlGet", xmlGet.equals("")?"为空":"不为空");
				LogcatUtil.d("xmlGet", xmlGet);
			}
			// 得到xmlPull的解析器
			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 初始化xmlPull解析器
			in = new StringReader(xmlGet);
			parser.setInput(in);
			// 得到parser解析的当前的事件类型
			int eventType = parser.getEventType();
			// 当没有遇到解析终止
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("lb".equals(parser.getName())) {
						lbMap=new HashMap<String,String>();
						// Attribute values, code and msg arrive Base64-encoded and are decoded
						// before storing; each lb map joins lbList at its end tag.
						lbMap.put("mc", Base64Helper.decode(parser.getAttributeValue(null, "mc")));
						lbMap.put("value",Base64Helper.decode(parser.getAttributeValue(null, "value")));
					}else if("code".equals(parser.getName())){
						result.put("code", Base64Helper.decode(parser.nextText()));
					}else if("msg".equals(parser.getName())){
						result.put("msg", Base64Helper.decode(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("lb".equals(parser.getName())) {
						lbList.add(lbMap);
					}
					break;
				}
				// 手动的弹到下一个事件点
				eventType = parser.next();
			}
			// Stored only after the whole reply parses, so after a failure the map holds msg and
			// possibly code, but no lbList.
			result.put("lbList", lbList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("msg", "请求失败！");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 获取 gallery 配置值
	 */
	public static Set<String> getConfig() {
		Set<String> result = null;

		Reader in = null;
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("app", "诉讼服务"));
		String path = Constants.SERVICE_IP + "/mmp/app/service/getConfig";
		try{
			// An empty set means no matching entries; an exception keeps the values gathered so
			// far.
			result = new HashSet<String>();

			String xmlGet = CustomerHttpClient.post(path, pairs);
			if(xmlGet!=null){
				Log.d("getConfig-","XML:"+xmlGet);
			}
			// 得到xmlPull的解析器
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 初始化xmlPull解析器
			in = new StringReader(xmlGet);
			parser.setInput(in);
			// 得到parser解析的当前的事件类型
			int eventType = parser.getEventType();
			// 当没有遇到解析终止
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Only config-court elements whose key attribute is gallery count, and their
					// value attributes go into a set, so duplicates collapse.
					if("config-court".equals(parser.getName()) && "gallery".equals(parser.getAttributeValue(null, "key"))){
						result.add(parser.getAttributeValue(null, "value"));
					}
					break;
				}
				// 手动的弹到下一个事件点
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
}

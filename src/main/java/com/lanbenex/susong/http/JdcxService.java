/*
 * Queries the remote case service and turns its XML reply into maps of strings. Both methods build
 * form fields from the shared service code, a service path, a fixed court code and a JSON "params"
 * string, post them with CustomerHttpClient.post to the CallService endpoint under
 * Constants.SERVICE_IP, then walk the reply with one XmlPull parser. A record start tag opens a
 * new map, field tags fill it under lower-case keys, and the record's end tag appends it. Any
 * exception makes the method return null, and the StringReader is closed in finally either way.
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 网上立案案件查询
 * 
 */
public class JdcxService {

	/**
	 * Sent as the "scode" form field by both requests.
	 */
	private static String scode = "ssfw";
	
	/**
	 * 网上立案案件查询
	 * @param type
	 * @param account
	 * @param password
	 * @return 失败时返回null
	 */
	public static List<Map<String, String>> doJdcx(String type,
			String account,String password) {

		// Holds the case records and, on a reported failure, the error map too, so callers tell an
		// error entry from a record by its "code" key.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = null;
		// Filled from the <code> and <msg> elements; it joins the list only when a message follows
		// a "false" code.
		Map<String, String> error = new HashMap<String, String>();
		
		StringReader sr = null;
		try {
			// 获取服务器返回的数据
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("scode", scode));
			parms.add(new BasicNameValuePair("url", "/app/QueryWslaAnjian"));
			parms.add(new BasicNameValuePair("scourt", "320600"));
			JSONObject obj = new JSONObject();
			obj.put("type", type);
			obj.put("account", account);
			obj.put("password", password);
			// The account and password travel inside this JSON string rather than as separate form
			// fields.
			parms.add(new BasicNameValuePair("params", obj.toString()));
			parms.add(new BasicNameValuePair("visitor", "ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xml = CustomerHttpClient.post(url, parms);
			LogcatUtil.d("jdcx", xml);
			// 添加XmlPull解析
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			// sr is declared outside the try so the finally block can close it.
			sr = new StringReader(xml);
			xmlPullParser.setInput(sr);
			// 获得第一个事件类型:文档开始事件:0
			int type1 = xmlPullParser.getEventType();
			// 判断是否等于文档结束事件:1
			while (type1 != XmlPullParser.END_DOCUMENT) {

				switch (type1) {
				// 开始元素事件:2
				case XmlPullParser.START_TAG: {
					String str1 = xmlPullParser.getName();

					// nextText reads the element's text and leaves the parser on its end tag; any
					// text other than "false", including empty text, is stored as "true".
					if ("code".equals(str1)) {
						String temp = xmlPullParser.nextText();
						if ("false".equals(temp)) {// 请求失败
							error.put("code", "false");
						} else {
							error.put("code", "true");
						}

					} else if ("msg".equals(str1)) {
						// The message is kept only when an earlier <code> said "false"; for
						// example <code>false</code><msg>x</msg> yields a list holding
						// {code=false, msg=x}, while a message before any code, or after "true",
						// is ignored.
						if ("false".equals(error.get("code"))) {
							error.put("msg", xmlPullParser.nextText());
							list.add(error);
						}
					} else if ("QueryWslaAnjian".equals(str1)) {
						// Each record element starts a fresh map; the field tags after it write
						// into this latest map.
						map = new HashMap<String, String>();
					} else if ("LSH".equals(str1)) {
						map.put("lsh", xmlPullParser.nextText());
					} else if ("AJLX".equals(str1)) {
						map.put("ajlx", xmlPullParser.nextText());
					} else if ("AJMS".equals(str1)) {
						// Stored keys differ from tag names (AJMS becomes "ay", DSRC "dsr", SQRXM
						// "sqr"), and callers read the stored keys.
						map.put("ay", xmlPullParser.nextText());
					} else if ("DSRC".equals(str1)) {
						map.put("dsr", xmlPullParser.nextText());
					} else if ("SQRXM".equals(str1)) {
						map.put("sqr", xmlPullParser.nextText());
					} else if ("SQRQ".equals(str1)) {
						map.put("sqrq", xmlPullParser.nextText());
					} else if ("SCRXM".equals(str1)) {
						map.put("scr", xmlPullParser.nextText());
					} else if ("SCRQ".equals(str1)) {
						map.put("scrq", xmlPullParser.nextText());
					} else if ("SCYJLY".equals(str1)) {
						map.put("scjl", xmlPullParser.nextText());
					} else if ("FYDM".equals(str1)) {
						map.put("fydm", xmlPullParser.nextText());
					}
				}
					break;
				case XmlPullParser.END_TAG: {
					String str2 = xmlPullParser.getName();
					if ("QueryWslaAnjian".equals(str2)) {
						// Appending at the end tag means the record already holds every field read
						// since its start tag.
						list.add(map);
					}
				}
					break;
				default:
					break;
				}

				// After nextText the current event is the field's own end tag; next moves past it,
				// and the END_TAG case ignores that name.
				type1 = xmlPullParser.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
			// null marks a transport or parse failure, distinct from an empty list, which means no
			// records and no failure code.
			return null;
		} finally {
			if (sr != null) {
				try {
					sr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 查询列表数据
	 * @param sqr
	 * @param nd
	 * @param position
	 * @return 失败时返回null
	 */
	public static Map<String, Object> getJzcxList(String sqr,String nd,String position) {

		Map<String,Object> result = null;
		Map<String, String> map = null;
		Map<String, String> error = new HashMap<String, String>();
		StringReader sr = null;
		try {
			JSONObject obj = new JSONObject();
			// Each value is Base64 encoded with Base64Helper before it goes into the JSON
			// parameters.
			obj.put("sqr", Base64Helper.encode(sqr));
			obj.put("nd", Base64Helper.encode(nd));
			obj.put("position", Base64Helper.encode(position));
			// 获取服务器返回的数据
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("scode", scode));
			parms.add(new BasicNameValuePair("url", "/app/wsla_jzcx_cd"));
			parms.add(new BasicNameValuePair("scourt", "320600"));
			parms.add(new BasicNameValuePair("params", obj.toString()));
			parms.add(new BasicNameValuePair("visitor", "ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xml = CustomerHttpClient.post(url, parms);
			LogcatUtil.d("jzcx", "xml = " + xml);
			// 添加XmlPull解析
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			
			// Created only after the post returns, so a failed request leaves result null and the
			// catch returns null.
			result = new HashMap<String, Object>();
			
			sr = new StringReader(xml);
			xmlPullParser.setInput(sr);
			// 获得第一个事件类型:文档开始事件:0
			int type1 = xmlPullParser.getEventType();
			// Stays null until a <wsla_jzcx_list> start tag creates it; records are appended to
			// this list.
			List<Map<String, String>> list = null;
			// 判断是否等于文档结束事件:1
			while (type1 != XmlPullParser.END_DOCUMENT) {

				switch (type1) {
				// 开始元素事件:2
				case XmlPullParser.START_TAG: {
					String str1 = xmlPullParser.getName();
					if ("error".equals(str1)) {
						// Code and message come from attributes of the <error> element, read with
						// an empty namespace.
						String code = xmlPullParser.getAttributeValue("", "code");
						String msg = xmlPullParser.getAttributeValue("", "msg");
						result.put("code", code);
						result.put("msg", msg);
					}else if ("amount".equals(str1)) {
						// The <amount> text is stored as a string; it is not parsed as a number.
						result.put("amount", xmlPullParser.nextText());
					} else if ("wsla_jzcx_list".equals(str1)) {
						list = new ArrayList<Map<String,String>>();
					} else if ("wsla_jzcx".equals(str1)) {
						map = new HashMap<String, String>();
					} else if ("LSH".equals(str1)) {
						map.put("lsh", xmlPullParser.nextText());
					} else if ("AJLX".equals(str1)) {
						map.put("ajlx", xmlPullParser.nextText());
					} else if ("AJMS".equals(str1)) {
						map.put("ay", xmlPullParser.nextText());
					} else if ("DSRC".equals(str1)) {
						map.put("dsr", xmlPullParser.nextText());
					} else if ("SQRXM".equals(str1)) {
						map.put("sqr", xmlPullParser.nextText());
					} else if ("SQRQ".equals(str1)) {
						map.put("sqrq", xmlPullParser.nextText());
					} else if ("ZT".equals(str1)) {
						// Only this query carries the "zt" field; records from doJdcx have no such
						// key.
						map.put("zt", xmlPullParser.nextText());
					} else if ("SCRXM".equals(str1)) {
						map.put("scr", xmlPullParser.nextText());
					} else if ("SCRQ".equals(str1)) {
						map.put("scrq", xmlPullParser.nextText());
					} else if ("SCYJLY".equals(str1)) {
						map.put("scjl", xmlPullParser.nextText());
					} else if ("FYDM".equals(str1)) {
						map.put("fydm", xmlPullParser.nextText());
					}
				}
					break;
				case XmlPullParser.END_TAG: {
					String str2 = xmlPullParser.getName();
					if ("wsla_jzcx".equals(str2)) {
						// Records are appended at their end tag, as in doJdcx.
						list.add(map);
					}else if("wsla_jzcx_list".equals(str2)){
						// The list is stored under "list" only when its closing tag is seen, so a
						// reply without a list element gives a result with no "list" key.
						result.put("list", list);
					}
				}
					break;
				default:
					break;
				}

				type1 = xmlPullParser.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (sr != null) {
				try {
					sr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after a parse that threw nothing, so result is non-null here.
		LogcatUtil.d("result", "result = " + result.toString());
		return result;
	}
}

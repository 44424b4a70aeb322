/*
 * Requests case-material data from one remote CallService endpoint and turns the XML replies into
 * Java objects: a material list, the detail of one material, and the outcome of registering a new
 * one. Each static method builds the same set of form fields, puts its own route in "url" and its
 * arguments as a JSON string in "params", posts them through CustomerHttpClient and walks the
 * reply with an XmlPullParser. The methods share only the static scode value and this request,
 * parse and close sequence. Failure is reported differently: the list method returns null, while
 * the two map methods put a "msg" entry.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.DjclItem;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DjclService {

	/**
	 * Static, so every new DjclService replaces the one instance held by the whole class.
	 */
	private static SharedPreferencesService sps ;
	
	public DjclService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/**
	 * Sent as the "scode" field of every request built here.
	 */
	private static String scode = "ssfw";
	/**
	 * 获取材料列表信息
	 * @param zt
	 * @param lsh	流水号
	 * @param position
	 * @return 材料列表，请求失败时为 null
	 */
	public static ArrayList<DjclItem> getCailiaoList(String zt, String lsh, String position) {
		// An empty list means the reply contained no clzj elements; null is kept for a failed
		// request or parse.
		ArrayList<DjclItem> list = new ArrayList<DjclItem>();
		Reader reader = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			// The server route is chosen by this "url" field; every method posts to the same
			// CallService address built below.
			params.add(new BasicNameValuePair("url", "/app/Szlb"));
			JSONObject jsonbj = new JSONObject();
			jsonbj.put("zt", zt);
			jsonbj.put("lsh", lsh);
			jsonbj.put("position", position);
			// The JSON object holding zt, lsh and position is sent as one string field rather than
			// as separate form fields.
			params.add(new BasicNameValuePair("params", jsonbj.toString()));
			params.add(new BasicNameValuePair("scourt", "320600"));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String url = Constants.SERVICE_IP + "/mmp/service/CallService";

			String xmlGet = CustomerHttpClient.post(url, params);
			LogcatUtil.d("xmlGet", "sass");
			LogcatUtil.d("xmlGet", xmlGet+"sass");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			reader = new StringReader(xmlGet);
			parser.setInput(reader);
			int eventCode = parser.getEventType();
			// The loop ends when the parser reports END_DOCUMENT; any malformed XML throws out of
			// parser.next() and lands in the catch block.
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each clzj start tag becomes one DjclItem read entirely from its attributes;
					// an absent attribute gives null, and the item's case number comes from the
					// "ahdm" attribute.
					if ("clzj".equals(parser.getName())) {
						DjclItem item = new DjclItem();
						item.setLsh(parser.getAttributeValue(null, "lsh"));
						item.setXh(parser.getAttributeValue(null, "xh"));
						item.setAh(parser.getAttributeValue(null, "ahdm"));
						item.setTjrrxm(parser.getAttributeValue(null, "tjrrxm"));
						item.setJsrq(parser.getAttributeValue(null, "jsrq"));
						item.setClmc(parser.getAttributeValue(null, "clmc"));
						item.setClgs(parser.getAttributeValue(null, "clgs"));
						item.setZt(parser.getAttributeValue(null, "zt"));
						item.setJsr(parser.getAttributeValue(null, "jsr"));
						item.setTjrq(parser.getAttributeValue(null, "tjrq"));
						list.add(item);
					}
					break;
				case XmlPullParser.END_DOCUMENT:

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether from JSON building, the HTTP post or parsing, discards items
			// already collected, so callers must check for null.
			list = null;
		} finally {
			// The reader stays null when the failure happens before the reply is wrapped, so there
			// is nothing to close.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	/**
	 * 获取材料列表详情信息
	 * @param lsh
	 * @param xh
	 * @return
	 */
	public static HashMap<String, Object> getCailiaoDetail(String lsh, String xh){
		HashMap<String, Object> map = new HashMap<String, Object>();
		Reader reader = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Szmx"));
			JSONObject jsonbj = new JSONObject();
			jsonbj.put("lsh", lsh);
			jsonbj.put("xh", xh);
			params.add(new BasicNameValuePair("params", jsonbj.toString()));
			params.add(new BasicNameValuePair("scourt", "320600"));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String url = Constants.SERVICE_IP + "/mmp/service/CallService";

			map = new HashMap<String, Object>();
			String xmlGet = CustomerHttpClient.post(url, params);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			reader = new StringReader(xmlGet);
			parser.setInput(reader);
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// When several clxx elements appear, each one overwrites the same keys, so the
					// map holds the values of the last one.
					if("clxx".equals(parser.getName())){
						map.put("ah", parser.getAttributeValue(null, "ah"));
						map.put("ahdm", parser.getAttributeValue(null, "ahdm"));
						map.put("tjrrxm", parser.getAttributeValue(null, "tjrrxm"));
						map.put("tjrq", parser.getAttributeValue(null, "tjrq"));
						map.put("clmc", parser.getAttributeValue(null, "clmc"));
						map.put("zt", parser.getAttributeValue(null, "zt"));
						map.put("clgs", parser.getAttributeValue(null, "clgs"));
						map.put("jsr", parser.getAttributeValue(null, "jsr"));
						map.put("clnr", parser.getAttributeValue(null, "clnr"));
					}
					break;
				case XmlPullParser.END_DOCUMENT:

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parsing a reply never adds "msg" in this method, so its presence marks a failure;
			// fields read before the exception stay in the map.
			map.put("msg", "请求失败！");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	/**
	 * 材料登记
	 * @param court
	 * @param ah  案号
	 * @param ahdm 案号代码
	 * @param tjrdm 提交人代码
	 * @param tjrxm 提交人姓名
	 * @param beiz  备注
	 * @param cl
	 * @return
	 */
	public static HashMap<String, Object> CailiaoDj(String court, String ah,String ahdm, String tjrdm, String tjrxm, String beiz, String cl){
		HashMap<String, Object> map = new HashMap<String, Object>();
		Reader reader = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Szdj"));
			JSONObject jsonbj = new JSONObject();
			// Every value is URL-encoded as UTF-8 before going into the JSON, so a space becomes
			// "+" and each non-ASCII character becomes %XX bytes; a null argument throws and is
			// handled by the catch block.
			jsonbj.put("court", URLEncoder.encode(court,"utf-8"));
			jsonbj.put("ah", URLEncoder.encode(ah,"utf-8"));
			jsonbj.put("lsh", URLEncoder.encode(ahdm,"utf-8"));
			jsonbj.put("ahdm", URLEncoder.encode(ahdm,"utf-8"));
			jsonbj.put("tjrdm", URLEncoder.encode(tjrdm,"utf-8"));
			jsonbj.put("tjrxm", URLEncoder.encode(tjrxm,"utf-8"));
			jsonbj.put("beiz", URLEncoder.encode(beiz,"utf-8"));
			jsonbj.put("cl", URLEncoder.encode(cl,"utf-8"));
			params.add(new BasicNameValuePair("params", jsonbj.toString()));
			params.add(new BasicNameValuePair("scourt", "320600"));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			map = new HashMap<String, Object>();
			String xmlGet = CustomerHttpClient.post(url, params);
			LogcatUtil.d("xmlGet", xmlGet);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			reader = new StringReader(xmlGet);
			parser.setInput(reader);
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// nextText() reads the element's text and leaves the parser on its end tag, so
					// the "msg" check below cannot match the same element.
					if("code".equals(parser.getName())){
						map.put("code", parser.nextText());
					}
					if("msg".equals(parser.getName())){
						map.put("msg", parser.nextText());
					}
					break;
				case XmlPullParser.END_DOCUMENT:

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The failure message replaces any "msg" the server already sent, while a "code" read
			// earlier stays in the map.
			map.put("msg", "请求失败！");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}

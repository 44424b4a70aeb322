/*
 * Client for three calls to the same CallService endpoint: fetching a list of 答疑 records, fetching
 * one record's details, and submitting a new registration. Each static method builds a form with
 * fixed scode, url route, scourt and visitor fields, plus a JSON "params" string made from its
 * arguments. It posts the form through CustomerHttpClient, then walks the XML reply with a pull
 * parser. The methods share no state beyond the static scode. Failure shows differently per
 * method: the list becomes null, the detail item gets a false code and a message, and the
 * registration map gets a msg entry.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.PhdyItem;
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

/**
 * 答疑服务
 */
public class PhdyService {

	private static String scode="ssfw";
	private static SharedPreferencesService sps;

	public PhdyService(Context c){
		// The field is static, so each new instance replaces the service held for every instance.
		sps=new SharedPreferencesService(c);
	}


	/**
	 * 获取答疑列表
	 * @param zt,sqrxh,lsh,position
	 */
	public static ArrayList<PhdyItem> getDaYiList(String zt,String sqrxh,String lsh,String position){
		// Stays empty, not null, when the reply parses but holds no dyxx elements, so callers can
		// tell an empty result from a failure.
		ArrayList<PhdyItem> dyList=new ArrayList<PhdyItem>();
		Reader input = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("scode", scode));
			pairs.add(new BasicNameValuePair("url","/app/Dylb"));
			pairs.add(new BasicNameValuePair("scourt", "320600"));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("zt", zt);
			jsonObject.put("sqrxh", sqrxh);
			jsonObject.put("lsh", lsh);
			jsonObject.put("position", position);
			// The JSON goes inside a form field as a string, not as the request body;
			// JSONObject.put drops a key whose value is null.
			pairs.add(new BasicNameValuePair("params", jsonObject.toString()));
			pairs.add(new BasicNameValuePair("visitor", "ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String res = CustomerHttpClient.post(url, pairs);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			// A null reply makes the StringReader constructor throw, and the catch turns that into
			// a null list.
			input = new StringReader(res);
			xmlPullParser.setInput(input);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Each dyxx start tag yields one item built from its attributes; an attribute
					// absent from the tag leaves that field null, and child elements are ignored.
					if ("dyxx".equals(xmlPullParser.getName())) {
						PhdyItem item = new PhdyItem();
						item.setAh(xmlPullParser.getAttributeValue(null, "ah"));
						item.setXh(xmlPullParser.getAttributeValue(null, "xh"));
						item.setLsh(xmlPullParser.getAttributeValue(null, "lsh"));
						item.setSqnr(xmlPullParser.getAttributeValue(null, "sqnr"));
						item.setZt(xmlPullParser.getAttributeValue(null, "zt"));
						item.setDfrq(xmlPullParser.getAttributeValue(null,"dfrq"));
						item.setDfnr(xmlPullParser.getAttributeValue(null,"dfnr"));
						item.setDfr(xmlPullParser.getAttributeValue(null,"dfr"));
						dyList.add(item);
					}
					break;
				default:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, even partway through parsing, discards the items collected so far.
			dyList=null;
		}finally {
			try {
				if(input !=null){
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dyList;
	}

	/**
	 * 获取答疑详细信息
	 * @param lsh,xh
	 */
	public static PhdyItem geDaYiDetail(String lsh,String xh){
		// Returned unchanged when the reply holds neither a dyxx nor an error element.
		PhdyItem item =new PhdyItem();
		Reader input = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("scode", scode));
			pairs.add(new BasicNameValuePair("url","/app/Dymx"));
			pairs.add(new BasicNameValuePair("scourt", "320600"));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lsh", lsh);
			jsonObject.put("xh", xh);
			pairs.add(new BasicNameValuePair("params", jsonObject.toString()));
			pairs.add(new BasicNameValuePair("visitor", "ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String res = CustomerHttpClient.post(url, pairs);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			input = new StringReader(res);
			xmlPullParser.setInput(input);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("dyxx".equals(xmlPullParser.getName())) {
						// A fresh item per dyxx tag, so with several such tags only the last
						// survives, and an error seen before it is discarded.
						item = new PhdyItem();
						item.setCode(true);
						item.setAh(xmlPullParser.getAttributeValue(null, "ah"));
						item.setAhdm(xmlPullParser.getAttributeValue(null, "ahdm"));
						item.setFydm(xmlPullParser.getAttributeValue(null, "fydm"));
						item.setXh(xmlPullParser.getAttributeValue(null, "xh"));
						item.setLsh(xmlPullParser.getAttributeValue(null, "lsh"));
						item.setSqnr(xmlPullParser.getAttributeValue(null, "sqnr"));
						item.setSqrmc(xmlPullParser.getAttributeValue(null, "sqrmc"));
						item.setSqrxh(xmlPullParser.getAttributeValue(null, "sqrxh"));
						item.setSqrq(xmlPullParser.getAttributeValue(null, "sqrq"));
						item.setZt(xmlPullParser.getAttributeValue(null, "zt"));
						item.setDfrq(xmlPullParser.getAttributeValue(null,"dfrq"));
						item.setDfnr(xmlPullParser.getAttributeValue(null,"dfnr"));
						item.setDfr(xmlPullParser.getAttributeValue(null,"dfr"));
					}else if("error".equals(xmlPullParser.getName())){
						// An error element marks whatever item exists as failed; if it follows a
						// dyxx, the parsed fields stay alongside the message from its msg
						// attribute.
						item.setCode(false);
						item.setErrormsg(xmlPullParser.getAttributeValue(null, "msg"));
					}
				break;
				default:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Fields parsed before the exception are kept, but the flag and fixed message mark the
			// call as failed.
			item.setCode(false);
			item.setErrormsg("获取数据失败");
		}finally {
			try {
				if(input !=null){
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return item;
	}

	/**
	 * 答疑登记提交
	 * @param court,ah,ahdm,sqrmc,sqrxh,sqnr,fjid,fjmc,fjgs
	 */
	public static HashMap<String, Object> DaYiDj(String court,String ah,String ahdm,String sqrmc,String sqrxh,String sqnr,
	String fjid,String fjmc,String fjgs){
		// Holds at most a code and a msg entry; on failure only msg is set, so code may be absent.
		HashMap<String, Object> result = new HashMap<String, Object>();
		Reader input = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("scode", scode));
			pairs.add(new BasicNameValuePair("url","/app/Dydj"));
			pairs.add(new BasicNameValuePair("scourt", "320600"));
			JSONObject jsonObject = new JSONObject();
			// Each argument is URL-encoded as UTF-8 before going into the JSON, so a space becomes
			// +; a null argument makes encode throw, ending in the failure message.
			jsonObject.put("court",URLEncoder.encode(court,"utf-8"));
			jsonObject.put("ah",URLEncoder.encode(ah,"utf-8"));
			// The lsh key is filled from ahdm, so both keys carry the same encoded value.
			jsonObject.put("lsh",URLEncoder.encode(ahdm,"utf-8"));
			jsonObject.put("ahdm",URLEncoder.encode(ahdm,"utf-8"));
			jsonObject.put("sqrmc",URLEncoder.encode(sqrmc,"utf-8"));
			jsonObject.put("sqrxh",URLEncoder.encode(sqrxh,"utf-8"));
			jsonObject.put("sqnr",URLEncoder.encode(sqnr,"utf-8"));
			jsonObject.put("fjid",URLEncoder.encode(fjid,"utf-8"));
			jsonObject.put("fjmc",URLEncoder.encode(fjmc,"utf-8"));
			jsonObject.put("fjgs",URLEncoder.encode(fjgs,"utf-8"));
			pairs.add(new BasicNameValuePair("params", jsonObject.toString()));
			pairs.add(new BasicNameValuePair("visitor", "ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			result = new HashMap<String, Object>();
			String res = CustomerHttpClient.post(url, pairs);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			input = new StringReader(res);
			xmlPullParser.setInput(input);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if("code".equals(xmlPullParser.getName())){
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the following next() moves past it; a repeated tag overwrites the
						// earlier text.
						result.put("code", xmlPullParser.nextText());
					}
					if("msg".equals(xmlPullParser.getName())){
						result.put("msg", xmlPullParser.nextText());
					}
					break;
				default:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("msg","请求失败！");
		}finally {
			try {
				if(input != null){
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

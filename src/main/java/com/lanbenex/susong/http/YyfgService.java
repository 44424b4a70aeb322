/*
 * Sends requests to one CallService endpoint on the server and turns its XML replies into maps.
 * Each public method packs its arguments into a JSON object and adds it as the "params" field
 * beside fixed scode, url, scourt and visitor fields. The url field chooses the backend route. The
 * form is posted with CustomerHttpClient.post, and the reply is walked with an XmlPullParser that
 * copies element text or attributes into a map or list. Any exception makes the method return null
 * instead of a partly filled result.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YyfgService {

	/**
	 * Sent as the "scode" field of every request built here.
	 */
	private static String scode = "ssfw";
	private static SharedPreferencesService sps;
	/**
	 * sps is static, so each new instance replaces the value used by all instances, and the
	 * context passed last wins.
	 */
	public YyfgService(Context context) {
		sps = new SharedPreferencesService(context);
	}
	
	/**
	 * 提交表单 xml，返回 status 和 msg
	 * @param xml 
	 * @return java.util.Map<java.lang.String,java.lang.String>，出错时为 null
	 */
	public static Map<String, String> formPost(String xml) {
		// Declared outside the try so the finally block can close the reader even when posting or
		// parsing throws.
		Reader input = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/caseRegister4App"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			JSONObject param = new JSONObject();
			param.put("xml", xml);
			// The xml argument becomes the only key of a JSON object, and that object's text is
			// the params field; for example, xml "x" is sent as {"xml":"x"}.
			params.add(new BasicNameValuePair("params", param.toString()));
			params.add(new BasicNameValuePair("visitor","ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xmlText = CustomerHttpClient.post(url, params);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			input = new StringReader(xmlText);
			parser.setInput(input);
			int eventType = parser.getEventType();
			// Each pass handles one parser event and then advances; only start tags named status
			// or msg are read. If a tag appears twice, the later text overwrites the earlier one.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(parser.getName())) {
						// nextText leaves the parser on the matching end tag, so the next() call
						// below continues after this element.
						resultMap.put("status", parser.nextText());
					}else if ("msg".equals(parser.getName())) {
						resultMap.put("msg", parser.nextText());
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null lets callers tell a failure apart from an empty map, which is returned when the
			// reply has neither tag.
			resultMap = null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultMap;
	}
	
	/**
	 * 获取详情
	 * @param lsh
	 * @param xh
	 * @return 出错时为 null
	 */
	public static HashMap<String, String> getYyfgDetail(String lsh, String xh) {
		// Stays empty if the reply has no yyxx element; if there are several, each one overwrites
		// the keys of the one before.
		HashMap<String, String> yyfgMap = new HashMap<String, String>();
		InputStream in = null;
		try {
			JSONObject param = new JSONObject();
			param.put("lsh", lsh);
			param.put("xh", xh);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Yymx"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			params.add(new BasicNameValuePair("params", param.toString()));
			params.add(new BasicNameValuePair("visitor","ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xml = CustomerHttpClient.post(url, params);
			LogcatUtil.d("/ssfw_app"+"/app/Yymx", "xml = " + xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			Reader reader = new StringReader(xml);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("yyxx".equals(parser.getName())) {
						// Some map keys differ from the attribute names: yjyy is read from yynr
						// and sqr from sqrmc. A missing attribute is stored as a null value.
						yyfgMap.put("ah", parser.getAttributeValue(null, "ah"));
						yyfgMap.put("yyrq", parser.getAttributeValue(null, "yyrq"));
						yyfgMap.put("yjyy", parser.getAttributeValue(null, "yynr"));
						yyfgMap.put("sqr", parser.getAttributeValue(null, "sqrmc"));
						yyfgMap.put("sqrq", parser.getAttributeValue(null, "sqrq"));
						yyfgMap.put("zt", parser.getAttributeValue(null, "zt"));
						yyfgMap.put("dfrq", parser.getAttributeValue(null, "dfrq"));
						yyfgMap.put("dfnr", parser.getAttributeValue(null, "dfnr"));
						yyfgMap.put("dfr", parser.getAttributeValue(null, "dfr"));
						yyfgMap.put("yjsjap", parser.getAttributeValue(null, "yjsjap"));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			yyfgMap = null;
		} finally {
			closeInputStream(in);
		}
		return yyfgMap;
	}
	
	/**
	 * 获取列表
	 * @param zt
	 * @param lsh
	 * @param sqrxh
	 * @param position
	 * @return java.util.ArrayList<java.util.HashMap<java.lang.String,java.lang.String>>，出错时为 null
	 */
	public static ArrayList<HashMap<String, String>> getYyfgList(String zt, String lsh, String sqrxh, String position) {
		// Gets one map per yyxx element, in document order; a reply without such elements gives an
		// empty list, not null.
		ArrayList<HashMap<String, String>> yyfgList = new ArrayList<HashMap<String, String>>();
		InputStream in = null;
		try {
			JSONObject param = new JSONObject();
			param.put("zt", zt);
			param.put("lsh", lsh);
			param.put("sqrxh", sqrxh);
			param.put("position", position);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Yylb"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			params.add(new BasicNameValuePair("params", param.toString()));
			params.add(new BasicNameValuePair("visitor","ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xml = CustomerHttpClient.post(url, params);
			LogcatUtil.d("/ssfw_app"+"/app/Yylb", "xml = " + xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			Reader reader = new StringReader(xml);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("yyxx".equals(parser.getName())) {
						// A new map for each element keeps list entries from sharing state; the
						// keys match the detail map, plus lsh and xh and minus yyrq.
						HashMap<String, String> yyfgMap = new HashMap<String, String>();
						yyfgMap.put("lsh", parser.getAttributeValue(null, "lsh"));
						yyfgMap.put("xh", parser.getAttributeValue(null, "xh"));
						yyfgMap.put("ah", parser.getAttributeValue(null, "ah"));
						yyfgMap.put("yjyy", parser.getAttributeValue(null, "yynr"));
						yyfgMap.put("sqr", parser.getAttributeValue(null, "sqrmc"));
						yyfgMap.put("sqrq", parser.getAttributeValue(null, "sqrq"));
						yyfgMap.put("zt", parser.getAttributeValue(null, "zt"));
						yyfgMap.put("dfrq", parser.getAttributeValue(null, "dfrq"));
						yyfgMap.put("dfnr", parser.getAttributeValue(null, "dfnr"));
						yyfgMap.put("dfr", parser.getAttributeValue(null, "dfr"));
						yyfgMap.put("yjsjap", parser.getAttributeValue(null, "yjsjap"));
						yyfgList.add(yyfgMap);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			yyfgList = null;
		} finally {
			closeInputStream(in);
		}
		return yyfgList;
	}
	
	/**
	 * 提交新记录，返回 code 以及 msg 中拆出的 lsh 和 xh
	 * @return java.util.HashMap<java.lang.String,java.lang.String>，出错时为 null
	 */
	public static HashMap<String, String> yyfgSubmit(String court, String ah, String lsh, String ahdm, String sqrmc, String sqrxh, String yynr, 
			String yyrq, String fjid, String fjmc, String fjgs) {
		HashMap<String, String> yyfgSubmitMap = new HashMap<String, String>();
		InputStream in = null;
		try {
			JSONObject param = new JSONObject();
			param.put("court",court);
			param.put("ah",ah);
			param.put("lsh",lsh);
			param.put("ahdm",ahdm);
			// The applicant name parameter sqrmc is sent under the JSON key yhmc.
			param.put("yhmc",sqrmc);
			param.put("sqrxh",sqrxh);
			param.put("yynr",yynr);
			param.put("yyrq",yyrq);
			param.put("fjid", fjid);
			param.put("fjmc", fjmc);
			param.put("fjgs", fjgs);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Yydj"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			params.add(new BasicNameValuePair("params", param.toString()));
			params.add(new BasicNameValuePair("visitor","ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xml = CustomerHttpClient.post(url, params);
			LogcatUtil.d("/ssfw_app"+"/app/Yydj", "xml = " + xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			Reader reader = new StringReader(xml);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// These are two separate checks, not an else-if. After nextText the parser
					// sits on the code end tag, so the msg check does not match that same element.
					if ("code".equals(parser.getName())) {
						yyfgSubmitMap.put("code", parser.nextText());
					}
					if ("msg".equals(parser.getName())) {
						String msg=parser.nextText();
						// msg is split on ";" into lsh and xh. For example, "A;B;C" stores lsh=A
						// and xh=B and ignores C. Text without a ";" sets neither key, and neither
						// does "A;", because split drops trailing empty strings.
						if(msg!=null&&msg.split(";").length>1){
							yyfgSubmitMap.put("lsh", msg.split(";")[0]);
							yyfgSubmitMap.put("xh", msg.split(";")[1]);
						}
						
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the whole map is discarded, so even a code value read before the
			// exception is not returned.
			yyfgSubmitMap = null;
		} finally {
			closeInputStream(in);
		}
		return yyfgSubmitMap;
	}
	
	/**
	 * Does nothing for null. An IOException on close is printed, not thrown, so it cannot replace
	 * an exception already propagating from a try block.
	 */
	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

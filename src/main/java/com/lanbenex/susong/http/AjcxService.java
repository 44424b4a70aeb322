/*
 * Queries court case data from a remote service. Each static method builds a form of name/value
 * pairs, packing the query itself as a JSON string under "params", posts it through
 * CustomerHttpClient to the CallService path, and pull-parses the XML reply. queryAnJian turns
 * each aj element into an AnJianItem in a list. getAnJianDetail and getAnJianDetailByLogin walk
 * nested lb, xh and item elements to build Category groups, which they return in a map next to msg
 * and code. The methods share only the static scode field and need no instance.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.AnJianItem;
import com.lanbenex.susong.entity.Category;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 案件查询服务
 */

public class AjcxService {
	/**
	 * Copied from CommonService.SCODE once, when the class loads, and sent as the scode pair in
	 * every request here.
	 */
	private static String scode = CommonService.SCODE;
	private static SharedPreferencesService sps ;
	/**
	 * Each construction replaces the static sps, which is shared by all instances and by the
	 * static methods.
	 */
	public AjcxService(Context context){
		  sps = new SharedPreferencesService(context);
	}
	/*
	 * 根据当事人、案号等条件来查询案件，出错时返回 null
	 */
	public static ArrayList<AnJianItem> queryAnJian(String fydm,String type, String ah,
			String origin,String dsr,String position) {
		// Returned as it is, so a reply with no aj elements yields an empty list, while any
		// exception replaces it with null.
		ArrayList<AnJianItem> anjianList = new ArrayList<AnJianItem>();// 案件列表
		Reader in = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("scode",scode));
			pairs.add(new BasicNameValuePair("url","/app/QueryAnjian"));
			pairs.add(new BasicNameValuePair("scourt","320600"));
			JSONObject json = new JSONObject();
			json.put("court",fydm);
			json.put("type", type);
			// dsr, ah and origin are URL-encoded as UTF-8 before going into the JSON, while court,
			// type and position go in unchanged; a null in any of the three encoded values throws,
			// and the method then returns null.
			json.put("dsr", URLEncoder.encode(dsr, "utf-8"));
			json.put("ah", URLEncoder.encode(ah, "utf-8"));
			json.put("origin", URLEncoder.encode(origin,"utf-8"));
			json.put("position", position);
			pairs.add(new BasicNameValuePair("params",json.toString()));
			pairs.add(new BasicNameValuePair("visitor","ssfw"));
			String path = Constants.SERVICE_IP + "/mmp/service/CallService";
			// A null reply makes the StringReader constructor throw, which the catch turns into a
			// null result.
			String xmlGet = CustomerHttpClient.post(path, pairs);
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
					// Only the attributes of each aj start tag are read; its children and text are
					// ignored, and a missing attribute leaves the matching field null.
					if ("aj".equals(parser.getName())) {
						AnJianItem item = new AnJianItem();
						item.setLsh(parser.getAttributeValue(null, "lsh"));
						item.setAh(parser.getAttributeValue(null, "ah"));
						item.setFymc(parser.getAttributeValue(null,"fymc"));
						item.setFydm(parser.getAttributeValue(null, "fydm"));
						item.setAjlx(parser.getAttributeValue(null,"ajlx"));
						item.setAy(parser.getAttributeValue(null, "ay"));
						item.setDsr(parser.getAttributeValue(null, "dsr"));
						item.setLarq(parser.getAttributeValue(null, "larq"));
						anjianList.add(item);
					}
					break;
				}
				// 手动的弹到下一个事件点
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Items parsed before the failure are dropped, so callers get null rather than a
			// partial list.
			anjianList = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return anjianList;
	}

	/*
	 * 根据案件标识来查询案件详情 返回类型 msg 请求消息 code 状态代码
	 * list 被请求的数据
	 */
	public static HashMap<String,Object> getAnJianDetail(String ahdm,String court) {
		// Holds msg and code as they appear, and gets list only when the closing ajxx tag is
		// reached, so a reply without ajxx has no list entry.
		HashMap<String,Object> result = new HashMap<String,Object>();
		List<Category> list = new ArrayList<Category>();// 总的列表
		// xmlist collects the items of the current group and lmlist the groups of the current lb;
		// both are replaced rather than cleared, so lists already handed on stay intact.
		List<Category.Item> xmlist = new ArrayList<Category.Item>();
		ArrayList<List<Category.Item>>  lmlist = null;
		Category content = null;
		Reader in = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("scode",scode));
			pairs.add(new BasicNameValuePair("url","/app/DetailAnjian"));
			pairs.add(new BasicNameValuePair("scourt","320600"));
			JSONObject json = new JSONObject();
			json.put("ajid",ahdm);
			json.put("court",court);
			pairs.add(new BasicNameValuePair("params",json.toString()));
			pairs.add(new BasicNameValuePair("visitor","ssfw"));
			String path = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xmlGet = CustomerHttpClient.post(path, pairs);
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
					// The msg/code chain and the lb/xh/item chain are separate ifs, so each start
					// tag is tested against both; nextText moves the parser to the end tag of msg
					// or code.
					if ("msg".equals(parser.getName())) {
						result.put("msg",parser.nextText());
					}else if("code".equals(parser.getName())){
						result.put("code", parser.nextText());
					}
					if ("lb".equals(parser.getName())) {
						content = new Category();
						content.title = parser.getAttributeValue(null, "title");
						lmlist = new ArrayList<List<Category.Item>>();
						// The 案件信息 category has its items directly under lb, so a fresh xmlist
						// starts here and is added as a single group when the lb closes; a missing
						// title attribute makes this equals call throw.
						if(content.title.equals("案件信息")){
							xmlist = new ArrayList<Category.Item>();
						}
					} else if ("xh".equals(parser.getName())) {
						// Each xh starts a new group; under 文书信息 the group's first entry is an
						// item keyed url that holds the xh url attribute.
						xmlist = new ArrayList<Category.Item>();
						if("文书信息".equals(content.title)){
							Category.Item item = new Category.Item();
							item.key = "url";
							item.value = parser.getAttributeValue(null, "url");
							xmlist.add(item);
						}
					} else if ("item".equals(parser.getName())) {
						// Items go into whatever xmlist is current, so an item before any lb or xh
						// lands in the initial list.
						Category.Item item = new Category.Item();
						item.key = parser.getAttributeValue(null, "name");
						item.value = parser.getAttributeValue(null, "value");
						xmlist.add(item);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("xh".equals(parser.getName())) {
						// lmlist is null until the first lb start, so an xh end before any lb
						// throws.
						lmlist.add(xmlist);
					}else if("lb".equals(parser.getName())){
						// For example, lb 案件信息 with three item children gives one group of three
						// items, while lb 文书信息 with two xh children of one item each gives two
						// groups of two, url first.
						if(content.title.equals("案件信息")){
							lmlist.add(xmlist);
						}
						content.content = lmlist;
						list.add(content);
					}else if("ajxx".equals(parser.getName())){
						result.put("list", list);
					}
					break;
				}
				// 手动的弹到下一个事件点
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing makes any failure return an empty map, with no msg, code or list.
			result.clear();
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
	/*
	 * 根据案号和查询密码来查询案件 返回类型 msg 请求消息 code 状态代码
	 *  list 被请求的数据
	 */
	public static HashMap<String,Object> getAnJianDetailByLogin(String ajh,String cxmm) {
		// Same parse as getAnJianDetail; only the request differs, sending the account and
		// password under LoginAnjian with fixed type and fyid.
		HashMap<String,Object> result = new HashMap<String,Object>();
		List<Category> list = new ArrayList<Category>();// 总的列表
		List<Category.Item> xmlist = new ArrayList<Category.Item>();
		ArrayList<List<Category.Item>>  lmlist = null;
		Category content = null;
		Reader in = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("scode",scode));
			pairs.add(new BasicNameValuePair("url","/app/LoginAnjian"));
			pairs.add(new BasicNameValuePair("scourt","320600"));
			JSONObject json = new JSONObject();
			json.put("account",ajh);
			json.put("password",cxmm);
			json.put("type","1");
			json.put("fyid","320600");
			pairs.add(new BasicNameValuePair("params",json.toString()));
			pairs.add(new BasicNameValuePair("visitor","ssfw"));
			String path = Constants.SERVICE_IP + "/mmp/service/CallService";
			String xmlGet = CustomerHttpClient.post(path, pairs);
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
					if ("msg".equals(parser.getName())) {
						result.put("msg",parser.nextText());
					}else if("code".equals(parser.getName())){
						result.put("code", parser.nextText());
					}
					if ("lb".equals(parser.getName())) {
						content = new Category();
						content.title = parser.getAttributeValue(null, "title");
						lmlist = new ArrayList<List<Category.Item>>();
						if(content.title.equals("案件信息")){
							xmlist = new ArrayList<Category.Item>();
						}
					} else if ("xh".equals(parser.getName())) {
						xmlist = new ArrayList<Category.Item>();
						if("文书信息".equals(content.title)){
							Category.Item item = new Category.Item();
							item.key = "url";
							item.value = parser.getAttributeValue(null, "url");
							xmlist.add(item);
						}
						// Under 当事人信息 the xh value attribute is kept as the category's sqrxh when
						// non-empty; with several xh elements the last non-empty one wins.
						if("当事人信息".equals(content.title)){
							String value = parser.getAttributeValue(null, "value");
							if (value != null && !value.isEmpty()) {
								content.sqrxh = value;
							}
						}
					} else if ("item".equals(parser.getName())) {
						Category.Item item = new Category.Item();
						item.key = parser.getAttributeValue(null, "name");
						item.value = parser.getAttributeValue(null, "value");
						xmlist.add(item);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("xh".equals(parser.getName())) {
						lmlist.add(xmlist);
					}else if("lb".equals(parser.getName())){
						if(content.title.equals("案件信息")){
							lmlist.add(xmlist);
						}
						content.content = lmlist;
						list.add(content);
					}else if("ajxx".equals(parser.getName())){
						result.put("list", list);
					}
					break;
				}
				// 手动的弹到下一个事件点
				eventType = parser.next();
			}
		} catch (Exception e) {
			// The result is not cleared here, so after a failure the map keeps whatever msg, code
			// or list were already put.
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
		if (result != null) {
			LogcatUtil.d("result", result.toString());
		}
		return result;
	}
}

/*
 * Two static methods fetch court notices from a remote service and flatten the XML reply into a
 * map. Each method picks a relative path from the notice type, builds a parameter map and posts it
 * through CommonService.proxyPostRequest. It then walks the reply with a pull parser, storing
 * status values under "code", "msg" and "amount" and a list of per-notice attribute maps under
 * "ggList". Any exception is printed and replaced by a failure message, and the StringReader is
 * closed in finally.
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FyggService {
	
	/**
	 * 从web service 获取法院公告
	 * @param type 公告类型 ktgg:开庭公告，sdgg:送达公告，wtjd:委托鉴定公告
	 * @param court 法院代码
	 * @param ah 案号
	 * @param sdate 开始日期
	 * @param edate 结束日期
	 */
	public static HashMap<String,Object> getFygg(String type,String court,String person,String ah,String sdate,String edate,String position){
		HashMap<String,Object> resMap = null;
		
		// Only a relative path is built here. Any type other than ktgg or sdgg, including null,
		// falls through to the wtjd endpoint.
		String url = "";
		if("ktgg".equals(type)){/*开庭公告*/
			url = url + "/app/KTGG_SC";
		}else if("sdgg".equals(type)){/*送达公告*/
			url = url + "/app/SongdaNotice";
		}else{/*委托鉴定公告 wtjd*/
			url = url + "/app/WtjdNotice";
		}
		Reader reader = null;
		try{
			resMap = new HashMap<String,Object>();
			List<Map<String,String>> ggList = new ArrayList<Map<String,String>>();
			Map<String,String> ggMap = null;
			
			Map<String,String> paramMap = new HashMap<String,String>();
			paramMap.put("court", court);
			// Null case number and person become empty strings and are UTF-8 percent-encoded.
			// Court, dates and position are passed raw and may be null.
			paramMap.put("ah", URLEncoder.encode(ah == null ? "" : ah, "UTF-8"));
			paramMap.put("person", URLEncoder.encode(person == null ? "" : person, "UTF-8"));
			paramMap.put("sdate", sdate);
			paramMap.put("edate", edate);
			paramMap.put("position", position);
			String xml = CommonService.proxyPostRequest(url,paramMap);
			
			XmlPullParserFactory pf = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pf.newPullParser();
			reader = new StringReader(xml);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			// The loop advances event by event until END_DOCUMENT. nextText() below consumes an
			// element's text and stops on its END_TAG, so the next() call moves past that element.
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_TAG:
						if("notice".equals(parser.getName())){
							// A fresh map is opened at each notice start tag and appended at the
							// matching end tag. A self-closing notice still reports an END_TAG, so
							// it is also added. Missing attributes are stored as null values.
							ggMap = new HashMap<String,String>();
							// The attribute set depends on the type. A ktgg notice carries its own
							// fields, and every other type uses title/date/url.
							if("ktgg".equals(type)){/*开庭公告*/
								ggMap.put("ah", parser.getAttributeValue(null, "ah"));
								ggMap.put("ktsj", parser.getAttributeValue(null, "ktsj"));
								ggMap.put("slfy", parser.getAttributeValue(null, "slfy"));
								ggMap.put("slft", parser.getAttributeValue(null, "slft"));
								ggMap.put("ay", parser.getAttributeValue(null, "ay"));
								ggMap.put("cbr", parser.getAttributeValue(null, "cbr"));
							}else{/*送达公告和委托鉴定公告*/
								ggMap.put("title", parser.getAttributeValue(null, "title"));
								ggMap.put("date", parser.getAttributeValue(null, "date"));
								ggMap.put("url", parser.getAttributeValue(null, "url"));
							}
						}else if("code".equals(parser.getName())){
							resMap.put("code", parser.nextText());
						}else if("amount".equals(parser.getName())){
							resMap.put("amount", parser.nextText());
						}else if("msg".equals(parser.getName())){
							resMap.put("msg", parser.nextText());
						}						
						break;
					case XmlPullParser.END_TAG:
						if("notice".equals(parser.getName())){
							ggList.add(ggMap);
						}						
						break;
					default:
						break;
				}
				
				eventType = parser.next();
			}
			// "ggList" is set only when parsing reaches the end. After an exception the map holds
			// the failure msg plus any code or amount already read.
			resMap.put("ggList", ggList);
		}catch(Exception e){
			e.printStackTrace();
			// This overwrites any msg already read from the reply.
			resMap.put("msg", "请求失败！");
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return resMap;
	}
	
	/**
	 * 从web service获取执行公告
	 * @param type 公告类型 sxbzxr:失信被执行人公告，zxxs
	 * @param court 收案法院
	 * @param bzxr 被执行人
	 * @param zjhm 证件号码
	 * @param ah 案号
	 */
	public static HashMap<String,Object> getZxgg(String type,String zxah,String court,String lx,String bzxr,String zjhm,String ah,String position){
		HashMap<String,Object> resMap = null;
		Reader reader = null;
		
		try{
			resMap = new HashMap<String,Object>();
			List<Map<String,String>> zxList = new ArrayList<Map<String,String>>();
			Map<String,String> ggMap = null;
			
			Map<String,String> paramMap = new HashMap<String,String>();
			String url = "";
			if("sxbzxr".equals(type)){
				url = url + "/app/SxbzxrNotice";
				// The dishonest-debtor request sends zxah as "ah", not the ah parameter. Case
				// number and debtor name go through Util.trim before encoding, and the other
				// fields are passed raw.
				paramMap.put("ah", URLEncoder.encode(Util.trim(zxah), "UTF-8"));
				paramMap.put("court", court);
				paramMap.put("lx", lx);
				paramMap.put("bzxr", URLEncoder.encode(Util.trim(bzxr), "UTF-8"));
				paramMap.put("zjhm", zjhm);
			}else{
				// Every type other than sxbzxr requests XsNotice and sends only ah plus position.
				url = url + "/app/XsNotice";
				paramMap.put("ah", URLEncoder.encode(Util.trim(ah), "UTF-8"));
			}
			paramMap.put("position", position);
			String xml = CommonService.proxyPostRequest(url,paramMap);
			
			XmlPullParserFactory pf = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pf.newPullParser();
			reader = new StringReader(xml);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_TAG:
						if("notice".equals(parser.getName())){
							ggMap = new HashMap<String,String>();
							// Parsing keys on zxxs, not sxbzxr. Only zxxs notices are read as
							// title/date/url/jbdh, and any other type is read with the debtor
							// field set.
							if("zxxs".equals(type)){
								ggMap.put("title", parser.getAttributeValue(null, "title"));
								ggMap.put("date", parser.getAttributeValue(null, "date"));
								ggMap.put("url", parser.getAttributeValue(null, "url"));
								ggMap.put("jbdh", parser.getAttributeValue(null, "jbdh"));
							}else{
								ggMap.put("bzxr", parser.getAttributeValue(null, "bzxr"));
								// The attribute zjlx is stored under the key zjzl, so callers must
								// read zjzl.
								ggMap.put("zjzl", parser.getAttributeValue(null, "zjlx"));
								ggMap.put("zjhm", parser.getAttributeValue(null, "zjhm"));
								// lx codes 1 to 4 are replaced by display labels. A missing lx
								// becomes an empty string, and any other code is kept unchanged;
								// for example "5" stays "5".
								String zxlx = parser.getAttributeValue(null, "lx");
								if(zxlx != null){
									if("1".equals(zxlx)){
										zxlx = "失信被执行人";
									}else if("2".equals(zxlx)){
										zxlx = "限制出境被执行人";
									}else if("3".equals(zxlx)){
										zxlx = "限制高消费被执行人";
									}else if("4".equals(zxlx)){
										zxlx = "限制招投标被执行人";
									}
								}else{
									zxlx = "";
								}
								ggMap.put("lx", zxlx);
								ggMap.put("ah", parser.getAttributeValue(null, "ah"));
								ggMap.put("zxyjzw", parser.getAttributeValue(null, "zxyjzw"));
								ggMap.put("fy", parser.getAttributeValue(null, "fy"));
								ggMap.put("fymc", parser.getAttributeValue(null, "fymc"));
								ggMap.put("larq", parser.getAttributeValue(null, "larq"));
							}
						}else if("error".equals(parser.getName())){
							resMap.put("code", parser.getAttributeValue(null, "code"));
							resMap.put("msg", parser.getAttributeValue(null, "msg"));
						}						
						break;
					case XmlPullParser.END_TAG:
						if("notice".equals(parser.getName())){
							zxList.add(ggMap);
						}						
						break;
					default:
						break;
				}
				
				eventType = parser.next();
			}
			resMap.put("ggList", zxList);
		}catch(Exception e){
			e.printStackTrace();
			resMap.put("msg", "请求失败！");
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resMap;
	}
}

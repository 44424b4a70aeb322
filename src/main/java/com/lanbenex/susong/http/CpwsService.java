/*
 * Queries the judgment-document service. getCpws builds a parameter map and posts it through
 * CommonService.proxyPostRequest to "/app/CaipanDocument". It then pull-parses the XML reply into
 * a HashMap. Each document element becomes a map of its attributes, and these maps are collected
 * in "wsList". The pagecount, amount and pagination texts and any error code and msg are stored as
 * top-level keys.
 */
package com.lanbenex.susong.http;

import android.util.Log;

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

/**
 * 裁判文书服务
 *
 */
public class CpwsService {
	/**
	 * 查询裁判文书
	 * 
	 * @param ah
	 *            案号
	 * @param fymc
	 *            法院
	 * @param lx
	 *            类型id
	 * @param dsr
	 *            当事人
	 * @param gs
	 *            来源
	 * @param pagination
	 *            页次
	 * @return 查询结果，文书列表在"wsList"中
	 */
	public static HashMap<String, Object> getCpws(String ah, String fymc,
			String lx, String dsr, String gs, String pagination) {
		HashMap<String, Object> result = null;
		Reader reader = null;
		String url = "/app/CaipanDocument";
		try {
			// result is created first inside the try so the catch block can always write "msg"
			// into it. After a failure the map carries "msg" and no "wsList", plus any counts
			// parsed before the failure.
			result = new HashMap<String, Object>();
			List<Map<String, String>> wsList = new ArrayList<Map<String, String>>();
			Map<String, String> ws = null;
			Map<String, String> params = new HashMap<String, String>();
			// The case number is trimmed and then URL-encoded, and the party name is URL-encoded
			// without trimming. Court, type and origin are only trimmed, and pagination is passed
			// as given.
			params.put("ah", URLEncoder.encode(Util.trim(ah), "UTF-8"));
			params.put("court", Util.trim(fymc));
			params.put("type", Util.trim(lx));
			params.put("person", URLEncoder.encode(dsr, "UTF-8"));
			params.put("origin", Util.trim(gs));
			params.put("pagination", pagination);
			String xmlGet = CommonService.proxyPostRequest(url, params);
			Log.d("xmlGet---", xmlGet);
			// 创建一个新的XmlPullParserFactory实例    
            XmlPullParserFactory pullParserFactory=XmlPullParserFactory.newInstance();   
            // 通过XmlPullParserFactory获取一个XmlPullParser实例    
            XmlPullParser xmlPullParser=pullParserFactory.newPullParser();  
            // 设置要解析的xml字符串     
            reader = new StringReader(xmlGet);
            xmlPullParser.setInput(reader);
            // 开始进行解析,返回事件值  
            int type=xmlPullParser.getEventType();  
            // 解析到文档结束为止  
            while(type!=XmlPullParser.END_DOCUMENT){   
                switch (type) {  
                case XmlPullParser.START_TAG:  
                    // A document start tag opens a fresh record filled from its attributes, and an
                    // absent attribute is stored as null. The record joins wsList only at the
                    // matching end tag, so a record whose end tag never arrives is dropped.
                    if("document".equals(xmlPullParser.getName())){  
                        //创建一条文书记录  
                        ws = new HashMap<String, String>();
            			ws.put("ah", xmlPullParser.getAttributeValue(null, "ah"));
            			ws.put("fymc", xmlPullParser.getAttributeValue(null, "fymc"));
            			ws.put("lx", xmlPullParser.getAttributeValue(null, "lx"));
            			ws.put("ay", xmlPullParser.getAttributeValue(null, "ay"));
            			ws.put("dsr", xmlPullParser.getAttributeValue(null, "dsr"));
            			ws.put("url", xmlPullParser.getAttributeValue(null, "url"));
            			ws.put("gs", xmlPullParser.getAttributeValue(null, "gs"));
                    }else if("pagecount".equals(xmlPullParser.getName())){  
                    	// nextText moves the parser to this element's end tag, so the loop's
                    	// next() call continues after it.
                    	result.put("pagecount", xmlPullParser.nextText());
                    } else if("amount".equals(xmlPullParser.getName())) {
                    	result.put("amount", xmlPullParser.nextText());
                    } else if("pagination".equals(xmlPullParser.getName())) {
                    	result.put("pagination", xmlPullParser.nextText());
                    } else if("error".equals(xmlPullParser.getName())) {
                    	// An error element records the server's code and message, but parsing goes
                    	// on and wsList is still stored at the end.
                    	result.put("code", xmlPullParser.getAttributeValue(null,"code"));
                    	result.put("msg", xmlPullParser.getAttributeValue(null,"msg"));
                    }
                    break;  
                case XmlPullParser.END_TAG:  
                    if("document".equals(xmlPullParser.getName())){  
                        //添加数据  
                    	wsList.add(ws);
                    }  
                    break;  
                default:  
                    break;  
                }   
                //每次循环解析到一个事件类型后,进入下一个循环前,进行下一个事件的解析  
                type=xmlPullParser.next();  
            }
            result.put("wsList", wsList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("msg", "请求失败！");
		} finally {
			try {
				// The reader is closed whether parsing succeeded or threw.
				if(reader!=null) reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

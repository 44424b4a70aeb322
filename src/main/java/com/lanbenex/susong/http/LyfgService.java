/*
 * Sends message-feedback requests to a remote service and turns its XML replies into app objects.
 * Each of the three static methods builds the same form fields: scode, a route in "url", a fixed
 * scourt, a JSON string in "params", and visitor. Each posts them with CustomerHttpClient.post to
 * Constants.SERVICE_IP plus "/mmp/service/CallService", then walks the reply with an
 * XmlPullParser. The methods differ in route, in which elements they read and in how they report
 * failure. The list call returns null, the detail call returns an item marked false, and the
 * registration call returns a map holding a "msg".
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.LyfgItem;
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
 * 留言反馈服务
 */
public class LyfgService {

	//缓存
	private static SharedPreferencesService sharedPreferencesService = null;
	
	//服务代码
	private static String scode="ssfw";
	
	/**
	 * Assigns the static cache field, so each new instance replaces whatever an earlier instance
	 * stored there; the static request methods can be called without constructing one.
	 */
	public LyfgService(Context context){
		sharedPreferencesService = new SharedPreferencesService(context);
	}
	
	/**
	 * 留言反馈列表
	 * */
	public static ArrayList<LyfgItem> getLiuYanList(String zt, String sqrxh, String lsh, String position) {
		// Stays empty when the reply has no yyxx elements, but is replaced by null on any
		// exception, so callers must tell null (failure) apart from an empty list (no entries).
		ArrayList<LyfgItem> items=new ArrayList<LyfgItem>();
		String soapXML = "";
		Reader reader =null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Yylb"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			// The filters travel as one JSON string inside the single "params" form field; with
			// org.json a null argument leaves that key out of the object.
			JSONObject json=new JSONObject();
			json.put("zt", zt);
			json.put("sqrxh", sqrxh);
			json.put("lsh", lsh);
			json.put("position", position);
			
			params.add(new BasicNameValuePair("params", json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			// Blocking network call; its reply is parsed as XML below, and any exception it throws
			// ends in the catch block.
			soapXML = CustomerHttpClient.post(url, params);
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
	        XmlPullParser parser = factory.newPullParser();
	        reader = new StringReader(soapXML);
	        parser.setInput(reader);
	        int eventType = parser.getEventType();
	        LyfgItem item = null;
	        // Only START_TAG events named yyxx matter; each one yields an entry built from that
	        // element's attributes, and getAttributeValue gives null for an attribute the element
	        // lacks.
	        while (eventType != XmlPullParser.END_DOCUMENT) {  
                switch (eventType) {  
                case XmlPullParser.START_TAG:  
                    if ("yyxx".equals(parser.getName())) {  
                        // A fresh item per element keeps entries independent; reusing one object
                        // would make every list slot point to the last element's values.
                        item=new LyfgItem();
          
                        item.setLsh(parser.getAttributeValue(null, "lsh"));
                        item.setXh(parser.getAttributeValue(null, "xh"));
                        item.setFydm(parser.getAttributeValue(null, "fydm"));
                        item.setAh(parser.getAttributeValue(null, "ah"));
                        item.setAhdm(parser.getAttributeValue(null, "ahdm"));
                       
                        item.setSqrmc(parser.getAttributeValue(null, "sqrmc"));
                        item.setSqrxh(parser.getAttributeValue(null, "sqrxh"));
                        item.setYynr(parser.getAttributeValue(null, "yynr"));
                        item.setYyrq(parser.getAttributeValue(null, "yyrq"));
                        item.setZt(parser.getAttributeValue(null, "zt"));
                        
                        item.setDfrq(parser.getAttributeValue(null, "dfrq"));
                        item.setDfnr(parser.getAttributeValue(null, "dfnr"));
                        item.setDfr(parser.getAttributeValue(null, "dfr"));
                        item.setYjsjap(parser.getAttributeValue(null, "yjsjap"));

                        items.add(item);  
                    }  
                    break;  
                default:  
                    break;  
                }  
                // next() throws on malformed XML, which sends control to the catch block even
                // after some items were already collected.
                eventType = parser.next();  
            }  
		} catch (Exception e) {
			e.printStackTrace();
			// Partial results are dropped: three parsed entries followed by a parse error still
			// return null, not a list of three.
			items = null;
		}finally{
			// reader is null when the failure happened before parsing began, for example in the
			// post call, so it is closed only when it was created.
			if(reader!=null){
				try{
					reader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return items;
	}
	
	/**
	 * 留言反馈详情
	 * */
	public static LyfgItem getLiuYanDetail(String lsh, String xh) {
		// Created before the try so that a failure at any step still returns an object carrying
		// code false and an error message.
		LyfgItem item=new LyfgItem();
		String soapXML = "";
		Reader reader =null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Yymx"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			JSONObject json=new JSONObject();
			json.put("lsh", lsh);
			json.put("xh", xh);
			
			params.add(new BasicNameValuePair("params", json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			soapXML = CustomerHttpClient.post(url, params);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
	        XmlPullParser parser = factory.newPullParser();
	        reader = new StringReader(soapXML);
	        parser.setInput(reader);
	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {  
                switch (eventType) {  
                case XmlPullParser.START_TAG:  
    	            // The code flag is set only here or on an error element. With several yyxx
    	            // elements the later attributes overwrite the earlier ones, and an error
    	            // element after a yyxx flips code to false but keeps the copied fields.
    	            if("yyxx".equals(parser.getName())){
    	            	item.setCode(true);
    	            	
    	            	item.setLsh(parser.getAttributeValue(null, "lsh"));
                        item.setXh(parser.getAttributeValue(null, "xh"));
                        item.setFydm(parser.getAttributeValue(null, "fydm"));
                        item.setAh(parser.getAttributeValue(null, "ah"));
                        item.setAhdm(parser.getAttributeValue(null, "ahdm"));
                       
                        item.setSqrmc(parser.getAttributeValue(null, "sqrmc"));
                        item.setSqrxh(parser.getAttributeValue(null, "sqrxh"));
                        item.setYynr(parser.getAttributeValue(null, "yynr"));
                        item.setYyrq(parser.getAttributeValue(null, "yyrq"));
                        item.setZt(parser.getAttributeValue(null, "zt"));
                        
                        item.setDfrq(parser.getAttributeValue(null, "dfrq"));
                        item.setDfnr(parser.getAttributeValue(null, "dfnr"));
                        item.setDfr(parser.getAttributeValue(null, "dfr"));
                        item.setYjsjap(parser.getAttributeValue(null, "yjsjap"));
    	            }else if("error".equals(parser.getName())){
    	            	item.setCode(false);
    	            	item.setErrormsg(parser.getAttributeValue(null, "msg"));
    	            }
                    break;  
                default:  
                    break;  
                }  
                eventType = parser.next();  
            }    
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces any server message already stored with a fixed one, so callers see one
			// generic text for network and parse failures alike.
			item.setCode(false);
			item.setErrormsg("获取数据失败!");
		}finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return item;
	}
	
	/**
	 * 留言反馈登记
	 * **/
	public static HashMap<String, Object> LiuYanDj(String court,String ah,String ahdm,String yhmc,String sqrxh,
			String yynr,String yyrq,String fjid,String fjmc,String fjgs) {
		HashMap<String, Object> map=new HashMap<String, Object>();
		String soapXML = "";
		Reader reader =null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Yydj"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			JSONObject json=new JSONObject();
			// Values are URL-encoded as UTF-8 before entering the JSON, so a space becomes "+" and
			// non-ASCII text becomes %XX sequences; a null argument makes URLEncoder throw before
			// anything is sent.
			json.put("court", URLEncoder.encode(court, "utf-8"));
			json.put("ah", URLEncoder.encode(ah, "utf-8"));
			json.put("lsh", URLEncoder.encode(ahdm, "utf-8"));
			json.put("ahdm", URLEncoder.encode(ahdm, "utf-8"));
			json.put("yhmc", URLEncoder.encode(yhmc, "utf-8"));
			json.put("sqrxh", URLEncoder.encode(sqrxh, "utf-8"));
			json.put("yynr", URLEncoder.encode(yynr, "utf-8"));
			// yyrq is the only value sent without URL-encoding.
			json.put("yyrq", yyrq);
			json.put("fjid", URLEncoder.encode(fjid, "utf-8"));
			json.put("fjmc", URLEncoder.encode(fjmc, "utf-8"));
			json.put("fjgs", URLEncoder.encode(fjgs, "utf-8"));
			
			params.add(new BasicNameValuePair("params", json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			map=new HashMap<String, Object>();
			soapXML = CustomerHttpClient.post(url, params);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
	        XmlPullParser parser = factory.newPullParser();
	        reader = new StringReader(soapXML);
	        parser.setInput(reader);
	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {  
                switch (eventType) {  
                case XmlPullParser.START_TAG:  
                	// nextText returns the element's text and leaves the parser on its end tag, so
                	// the next check sees the same name and does not match. next() then moves past
                	// that end tag. A repeated code or msg element overwrites the earlier value.
                	if ("code".equals(parser.getName())) {
                		map.put("code", parser.nextText());
                	}
                	if ("msg".equals(parser.getName())) {
                		map.put("msg", parser.nextText());
                	}
                    break;  
                default:  
                    break;  
                }  
                eventType = parser.next();  
            }  
		} catch (Exception e) {
			e.printStackTrace();
			// Only "msg" is written on failure; "code" is absent unless it was parsed before the
			// error, so callers checking "code" must handle a missing key.
			map.put("msg", "请求失败！");
		}finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
}

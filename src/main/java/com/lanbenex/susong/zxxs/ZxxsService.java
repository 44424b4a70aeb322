/*
 * Fetches and submits assistance notices for a case through remote HTTP services, and turns each
 * XML reply into plain maps. GetZxxsList and GetZxxsMx send their parameters through
 * CommonService.proxyPostRequest. SetZxxs instead posts a JSON bundle with CustomerHttpClient.
 * Each method walks its reply with an XmlPullParser, copying known element texts into a result
 * map. For repeated row elements it builds one map per row and appends it to a list when the row
 * closes. The methods share no state, and an exception inside their request-and-parse block is
 * caught and reported as a failure msg rather than thrown.
 */
package com.lanbenex.susong.zxxs;

import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.http.CustomerHttpClient;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has only static methods and no fields, so calls need no instance and never see each other's
 * results.
 */
public class ZxxsService {

	/**
	 * 获取子系统协助信息
	 * @param ahdm 案件代码
	 * @param xstgrxh 协助通知人序号
	 * @param tgrq 通知日期 yyyy-MM-dd格式
	 * @param position 子系统协助位置
	 * 
	 */
	public static HashMap<String, Object> GetZxxsList(String ahdm,String xstgrxh,String tgrq,String position){
		
		// When the call succeeds the result holds code, msg and amount as far as the reply
		// contains them, plus xsList, the list of row maps.
		HashMap<String, Object> map = null;
		XmlPullParserFactory xppf;
		String path="/GetZxxsList";
		
		ArrayList<HashMap<String, String>> xsList = null;
		HashMap<String, String> xsMap = null;
		StringReader reader=null;
		
		// built but not sent; the request below goes through the proxy
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ahdm", ahdm));
		params.add(new BasicNameValuePair("xstgrxh", xstgrxh));
		params.add(new BasicNameValuePair("px", "TGRQ"));
		params.add(new BasicNameValuePair("tgrq_ks", tgrq.replace("-", "")));
		params.add(new BasicNameValuePair("tgrq_js", tgrq.replace("-", "")));
		params.add(new BasicNameValuePair("position", position));
		
		/*
		<?xml version="1.0" encoding="utf-8"?>
		<root>
		    <code>0|1</code>
		    <msg>...</msg>
		    <amount>000</amount> 
		    <rows>
		    	<zxxs>
		        	<lsh></lsh>
		        	<xh></xh>
		        	<ahdm></ahdm>
		        	<ah></ah>
		        	<tgrq></tgrq>
		        	<tgnr></tgnr>
		        	<xszt></xszt>
		        	<ybrq></ybrq>
		        	<qx></qx>
		    	</zxxs>
		    </rows>
		</root>
		*/
		try{
			// The map is created as the first step inside the try, so the catch below always has a
			// map to put the failure msg into.
			map = new HashMap<String, Object>();
			xsList = new ArrayList<HashMap<String,String>>();
			
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("ahdm", ahdm);
			paramMap.put("xstgrxh",xstgrxh);
			paramMap.put("px", "TGRQ");
			// Dashes are stripped and the same day is sent as both start and end bound, so a
			// yyyy-MM-dd input becomes yyyyMMdd and the range spans a single day.
			paramMap.put("tgrq_ks", tgrq.replace("-", ""));
			paramMap.put("tgrq_js", tgrq.replace("-", ""));
			paramMap.put("position", position);
			String result = CommonService.proxyPostRequest(path, paramMap);
			
			xppf = XmlPullParserFactory.newInstance();
			XmlPullParser pullparser = xppf.newPullParser();
			reader = new StringReader(result);
			pullparser.setInput(reader);
			
			// A matching START_TAG is read with nextText, which consumes the element text and
			// leaves the parser on that element's END_TAG. The next() at the bottom of the loop
			// then moves past it.
			int event = pullparser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					
					// A zxxs start opens a fresh row map. The field checks below fill whichever
					// row map is current, and the matching END_TAG appends it to xsList.
					if("zxxs".equals(pullparser.getName())){
						xsMap = new HashMap<String, String>();
					}
					if ("code".equals(pullparser.getName())) {

						map.put("code", pullparser.nextText());

					} else if ("amount".equals(pullparser.getName())) {

						map.put("amount", pullparser.nextText());

					} else if ("msg".equals(pullparser.getName())) {

						map.put("msg", pullparser.nextText());
					}
					
					// These are separate ifs, but after nextText the parser sits on an END_TAG
					// with the same name, so at most one check matches per tag.
					if ("lsh".equals(pullparser.getName())) {

						xsMap.put("lsh", pullparser.nextText());

					} 
					if ("xh".equals(pullparser.getName())) {

						xsMap.put("xh", pullparser.nextText());

					} 
					if ("ahdm".equals(pullparser.getName())) {

						xsMap.put("ahdm", pullparser.nextText());

					} 
					if ("ah".equals(pullparser.getName())) {

						xsMap.put("ah", pullparser.nextText());

					} 
					if ("tgrq".equals(pullparser.getName())) {

						xsMap.put("tgrq", pullparser.nextText());

					} 
					if ("tgnr".equals(pullparser.getName())) {

						xsMap.put("tgnr", pullparser.nextText());

					} 
					if ("xszt".equals(pullparser.getName())) {

						xsMap.put("xszt", pullparser.nextText());

					} 
					if ("ybrq".equals(pullparser.getName())) {

						xsMap.put("ybrq", pullparser.nextText());

					} 
					if ("qx".equals(pullparser.getName())) {

						xsMap.put("qx", pullparser.nextText());

					} 
					
					break;

				case XmlPullParser.END_TAG:

					if ("zxxs".equals(pullparser.getName())) {

						// Rows are appended in document order. A row whose reply omits a field
						// simply has no key for it.
						xsList.add(xsMap);
					}
					
					break;
				}
				
				event = pullparser.next(); 
			}
			
			// This is reached only after a full parse. When an exception occurs the returned map
			// has no xsList key, only the failure msg and any top-level values read before it.
			map.put("xsList", xsList);
						
			
		}catch (Exception e) {
			e.printStackTrace();
			map.put("msg","请求失败！");
		}finally{
			// reader is set only once a reply was received and a parser created. The close is
			// therefore skipped when the request itself threw.
			if(reader!=null)
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		return map;
	}
	
	
	/**
	 * Submits one assistance notice and returns code and msg from the XML reply. As in the other
	 * two methods, a failure sets msg to a failure message.
	 */
	public static HashMap<String, String> SetZxxs(String ah,String ahdm,String tgnr,String tgrq,String fydm,String xstgrxh,String xstgr){
		
		// The map is created before the try, so the failure msg can be stored even when building
		// or sending the request throws.
		HashMap<String, String> map = new HashMap<String, String>();
		XmlPullParserFactory xppf;
		
		String result="";
		
		StringReader reader=null;
		
		/*
		<?xml version="1.0" encoding="utf-8"?>
		<root>
		    <code>0|1</code>
		    <msg>...</msg>
		</root>
		*/
		try{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The fixed scode, url, scourt and visitor values route the call to the /app/SetZxxs
			// path behind a generic endpoint. The notice fields travel as one JSON string under
			// params.
			params.add(new BasicNameValuePair("scode", "ssfw"));
			params.add(new BasicNameValuePair("url", "/app/SetZxxs"));
			params.add(new BasicNameValuePair("scourt", "320512"));
			
			JSONObject paramJson= new JSONObject();
			// ah, tgnr and xstgr are URL-encoded with the platform default charset before going
			// into the JSON. A null in any of them throws inside the try and returns only the failure msg.
			paramJson.put("ah", URLEncoder.encode(ah));
			paramJson.put("ahdm", ahdm);
			paramJson.put("tgnr", URLEncoder.encode(tgnr));
			paramJson.put("tgrq", tgrq);
			paramJson.put("fydm", fydm);
			paramJson.put("xstgrxh", xstgrxh);
			paramJson.put("xstgr", URLEncoder.encode(xstgr));
			
			params.add(new BasicNameValuePair("params",paramJson.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			
			// Unlike the other two methods, this posts directly to SERVICE_IP instead of going
			// through proxyPostRequest.
			result = CustomerHttpClient.post(Constants.SERVICE_IP + "/mmp/service/CallService", params);
			
			xppf = XmlPullParserFactory.newInstance();
			XmlPullParser pullparser = xppf.newPullParser();
			reader = new StringReader(result);
			pullparser.setInput(reader);
			
			int event = pullparser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					
					// Only code and msg are read. A reply without a code element leaves that key
					// absent, so callers see only what the reply carried.
					if ("code".equals(pullparser.getName())) {

						map.put("code", pullparser.nextText());

					} else if ("msg".equals(pullparser.getName())) {

						map.put("msg", pullparser.nextText());
					}
					
					break;
				}
				
				event = pullparser.next(); 
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			map.put("msg","请求失败！");
		}finally{
			if(reader!=null)
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		return map;
	}
	
	
	/**
	 * 获取子系统协助明细
	 * @param lsh 流水号
	 * @param xh 序号
	 */
	public static HashMap<String, Object> GetZxxsMx(String lsh,String xh){
		
		// When the call succeeds the result holds the top-level notice fields, such as lsh, ah,
		// tgrq and xszt, plus hfList, which gets one map per hf reply row.
		HashMap<String, Object> map = null;
		XmlPullParserFactory xppf;
		String path="/GetZxxsMx";
		
		ArrayList<HashMap<String, String>> hfList = null;
		HashMap<String, String> hfMap = null;
		StringReader reader=null;
		
		// built but not sent; the request below goes through the proxy
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lsh", lsh));
		params.add(new BasicNameValuePair("xh", xh));
		
		/*
		<?xml version="1.0" encoding="utf-8"?>
		<root>
		    <code>0|1</code>
		    <msg>...</msg>
		    <amount>000</amount>  
		    <lsh>...</lsh>
		    <xh>...</xh>
		    <ahdm>...</ahdm>
		    <ah>...</ah>
		    <cbbm1></cbbm1>
		    <cbbmmc></cbbmmc>
		    <cbr></cbr>
		    <cbrxm></cbrxm>
		    <xstgr></xstgr>
		    <tgrq></tgrq>
		    <tgnr></tgnr>
		    <xszt></xszt>
		    <ybrq></ybrq>
		    <qx></qx>
		    <rows> 
		        <hf>
		           <xsbh></xsbh>
		           <hfnr></hfnr>
		           <xszt></xszt>
		           <clr></clr>
		           <clrxm></clrxm>
		           <clrq></clrq>
		        </hf>
		    </rows>
		</root>
		*/
		try{
			map = new HashMap<String, Object>();
			hfList = new ArrayList<HashMap<String,String>>();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("lsh", lsh);
			paramMap.put("xh", xh);
			String result = CommonService.proxyPostRequest(path, paramMap);
			
			xppf = XmlPullParserFactory.newInstance();
			XmlPullParser pullparser = xppf.newPullParser();
			reader = new StringReader(result);
			pullparser.setInput(reader);
			
			int event = pullparser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					
					// hf is tested first so that an opening reply row creates its map before any
					// of its fields are read.
					if ("hf".equals(pullparser.getName())) {
						hfMap =  new HashMap<String, String>();
					}else if("code".equals(pullparser.getName())){
						map.put("code", pullparser.nextText());
					}else if("amount".equals(pullparser.getName())){
						map.put("amount", pullparser.nextText());
					}else if ("msg".equals(pullparser.getName())) {
						map.put("msg", pullparser.nextText());
					}else if ("lsh".equals(pullparser.getName())) {
						map.put("lsh", pullparser.nextText());
					}else if ("xh".equals(pullparser.getName())) {
						map.put("xh", pullparser.nextText());
					}else if ("ahdm".equals(pullparser.getName())) {
						map.put("ahdm", pullparser.nextText());
					}else if ("ah".equals(pullparser.getName())) {
						map.put("ah", pullparser.nextText());
					}else if ("cbbm1".equals(pullparser.getName())) {
						map.put("cbbm1", pullparser.nextText());
					}else if ("cbbmmc".equals(pullparser.getName())) {
						map.put("cbbmmc", pullparser.nextText());
					}else if ("cbr".equals(pullparser.getName())) {
						map.put("cbr", pullparser.nextText());
					}else if ("cbrxm".equals(pullparser.getName())) {
						map.put("cbrxm", pullparser.nextText());
					}else if ("xstgr".equals(pullparser.getName())) {
						map.put("xstgr", pullparser.nextText());
					}else if ("tgrq".equals(pullparser.getName())) {
						map.put("tgrq", pullparser.nextText());
					}else if ("tgnr".equals(pullparser.getName())) {
						map.put("tgnr", pullparser.nextText());
					}else if (hfMap==null&&"xszt".equals(pullparser.getName())) {
						map.put("xszt", pullparser.nextText());
					}else if ("ybrq".equals(pullparser.getName())) {
						map.put("ybrq", pullparser.nextText());
					}else if ("qx".equals(pullparser.getName())) {
						map.put("qx", pullparser.nextText());
					}else if ("xsbh".equals(pullparser.getName())) {
						hfMap.put("xsbh", pullparser.nextText());
					}else if ("hfnr".equals(pullparser.getName())) {
						hfMap.put("hfnr", pullparser.nextText());
					}else if ("xszt".equals(pullparser.getName())) {
						hfMap.put("xszt", pullparser.nextText());
					}else if ("clr".equals(pullparser.getName())) {
						hfMap.put("clr", pullparser.nextText());
					}else if ("clrxm".equals(pullparser.getName())) {
						hfMap.put("clrxm", pullparser.nextText());
					}else if ("clrq".equals(pullparser.getName())) {
						hfMap.put("clrq", pullparser.nextText());
					}
					
					break;

				case XmlPullParser.END_TAG:

					// Each closed hf appends its map, so hfList keeps reply rows in document
					// order.
					if ("hf".equals(pullparser.getName())) {

						hfList.add(hfMap);
					}
					
					break;
				}
				
				event = pullparser.next(); 
			}
			
			// As in GetZxxsList, this key is added only after a full parse, so a failed call
			// returns no hfList.
			map.put("hfList", hfList);
						
			
		}catch (Exception e) {
			e.printStackTrace();
			map.put("msg","请求失败！");
		}finally{
			if(reader!=null)
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		return map;
	}
}

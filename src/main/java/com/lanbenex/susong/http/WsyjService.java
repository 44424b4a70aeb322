/*
 * Sends court-service requests for online appointments and online file-review applications, and
 * turns each XML answer into maps of Base64-decoded strings. getYJAP, getWDYY and doSQ build a
 * JSON object of Base64-encoded fields and post it, with fixed scode, url, scourt and visitor
 * pairs, to Constants.SERVICE_IP plus /mmp/service/CallService through CustomerHttpClient. getYJAP
 * and doSQ read the answer with an XmlPullParser, and getWDYY reads it with dom4j. getWsjyLs,
 * getWsjyXq and wsyjSq instead go through callService, which posts through
 * CommonService.proxyPostRequest and checks the answer's code, and then through decodeChildren,
 * which pulls out the named fields. Failure is reported in different ways: getYJAP and getWDYY
 * return null after an exception, and the other four methods return a map carrying "msg".
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WsyjService {
	
	/**
	 * Static, so every instance and the static methods share one reference; each construction
	 * replaces it.
	 */
	private static SharedPreferencesService preferences;
	/**
	 * Sent as the "scode" pair by the three methods that post straight to CallService.
	 */
	private static String scode = "ssfw";
	
	/**
	 * Overwrites the shared static preferences, so the most recently constructed instance's
	 * Context wins for all users of the class.
	 */
	public WsyjService(Context ctx){
		preferences = new SharedPreferencesService(ctx);
	}
	
	/**
	 * 在线约见--约见选点
	 * @param yyrq1 日期
	 * @param fydm 法院代码
	 * @param kssj 开始时间
	 */
	public Map<String,Object> getYJAP(String yyrq1,String fydm,String kssj){
		// Result keys are "code", "msg" and "count", plus "listdata" once a closing yyyj_ap tag is
		// seen; the whole map becomes null if anything throws.
		Map<String,Object> map = new HashMap<String,Object>();
		List<HashMap<String,String>> listdata = new ArrayList<HashMap<String,String>>();
		// Starts as a placeholder so that leaf tags arriving before any yyyj_ap_list land in a
		// throwaway map instead of causing a NullPointerException.
		HashMap<String,String> map_ap = new HashMap<String,String>();
		Reader read = null;
		
		try{
			LogcatUtil.d("yyrq1", yyrq1);
			JSONObject object = new JSONObject();
			object.put("yyrq1", Base64Helper.encode(yyrq1));
			object.put("fydm", Base64Helper.encode(fydm));
			object.put("kssj", Base64Helper.encode(kssj));
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode",scode));
			params.add(new BasicNameValuePair("url","/app/yyyj_ap"));
			params.add(new BasicNameValuePair("scourt","320600"));
			params.add(new BasicNameValuePair("params",object.toString()));
			params.add(new BasicNameValuePair("visitor","ssfw"));
			
			// The remote path is chosen by the "url" pair rather than by this address, which is
			// the same for all three direct posts.
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			String cxdj_xml = CustomerHttpClient.post(url,params);
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullXmlParser = factory.newPullParser();
		    // Kept outside the try so the finally block can close it even when parsing fails
		    // halfway.
		    read = new StringReader(cxdj_xml);
		    pullXmlParser.setInput(read);
		    int event = pullXmlParser.getEventType(); 
		    // Event loop: each pass handles the current event and then advances with next(), so a
		    // document with no END_DOCUMENT cannot occur and the loop ends after the root closes.
		    while (event != XmlPullParser.END_DOCUMENT) {
		    	switch (event) {
		    	case XmlPullParser.START_DOCUMENT:
		    		break;
		    	case XmlPullParser.START_TAG:
		    		if ("code".equals(pullXmlParser.getName())) {
		    			// nextText() reads the element's text and leaves the parser on that
		    			// element's END_TAG, so the next() call below moves past it and the
		    			// END_TAG case never sees these leaf names.
		    			map.put("code", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if ("msg".equals(pullXmlParser.getName())) {
		    			map.put("msg", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if ("count".equals(pullXmlParser.getName())) {
		    			map.put("count", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("yyyj_ap".equals(pullXmlParser.getName())){
		    		}else if("yyyj_ap_list".equals(pullXmlParser.getName())){
		    			// A fresh map for each list entry stops fields of consecutive entries from
		    			// overwriting one another; the entry is appended only when its END_TAG
		    			// arrives.
		    			map_ap = new HashMap<String,String>();
		    		}else if("aplsh".equals(pullXmlParser.getName())){
		    			map_ap.put("aplsh", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("fydm".equals(pullXmlParser.getName())){
		    			map_ap.put("fydm", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("week".equals(pullXmlParser.getName())){
		    			map_ap.put("week", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("yyrq".equals(pullXmlParser.getName())){
		    			map_ap.put("yyrq", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("kssj".equals(pullXmlParser.getName())){
		    			map_ap.put("kssj", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("jssj".equals(pullXmlParser.getName())){
		    			map_ap.put("jssj", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("zdyy".equals(pullXmlParser.getName())){
		    			map_ap.put("zdyy", Base64Helper.decode(pullXmlParser.nextText()));
		    		}else if("dqyy".equals(pullXmlParser.getName())){
		    			map_ap.put("dqyy", Base64Helper.decode(pullXmlParser.nextText()));
		    		}
		    		break;
		    	case XmlPullParser.END_TAG:
		    		if("yyyj_ap".equals(pullXmlParser.getName())){
		    			// listdata is stored only when the closing yyyj_ap is reached, so an
		    			// answer without that wrapper yields a map with no "listdata" key even if
		    			// entries were parsed.
		    			map.put("listdata", listdata);
		    		}else if("yyyj_ap_list".equals(pullXmlParser.getName())){
		    			// Trace: for
		    			// <yyyj_ap><yyyj_ap_list><aplsh>A</aplsh><kssj>B</kssj></yyyj_ap_list></yyyj_ap>,
		    			// listdata holds one map {aplsh: decode(A), kssj: decode(B)}.
		    			listdata.add(map_ap);
		    		}
		    		break;
		    	} 
		    	event = pullXmlParser.next(); 
		    } 
		}catch(Exception e){
			e.printStackTrace();
			// Callers must test for null; a partial result is thrown away instead of being
			// returned.
			map=null;
		}finally {
			if (read != null) {
				try {
					read.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(map!=null){
			LogcatUtil.d("map data", map.toString());
		}
		return map;
	}
	
	/**
	 * 在线约见--获取预约点状态及情况
	 * @param lsh 流水号
	 * @param dsrxh 当事人序号
	 */
	public Map<String,Object> getWDYY(String lsh,String dsrxh){
		Map<String,Object> map = new HashMap<String,Object>();
		List<HashMap<String,String>> listdata = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> map_wo = new HashMap<String,String>();
		Document doc = null;
		
		try{
			// The labeled block lets each early exit skip the rest of parsing but still reach the
			// logging and return, so what was filled so far (for example only "msg") is returned.
			parse: {
				JSONObject object = new JSONObject();
				object.put("lsh", Base64Helper.encode(lsh));
				object.put("dsrxh", Base64Helper.encode(dsrxh));
				
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("scode",scode));
				params.add(new BasicNameValuePair("url","/app/yyyj_result"));
				params.add(new BasicNameValuePair("scourt","320600"));
				params.add(new BasicNameValuePair("params",object.toString()));
				params.add(new BasicNameValuePair("visitor","ssfw"));
				
				String url = Constants.SERVICE_IP + "/mmp/service/CallService";
				String temp = CustomerHttpClient.post(url,params);
				
				doc = DocumentHelper.parseText(temp);
				if (doc == null) {
					// Leaving here returns an empty map, which has neither "code" nor "msg".
					break parse;
				}
				Element rootElt = doc.getRootElement();
				//解析请求状态
				 Element codeE = rootElt.element("code");
				 if (codeE == null) {
					 // A missing code element is reported with a fixed message, and "code" is left
					 // unset.
					 map.put("msg", "服务异常");
					 break parse;
				 }
				 String codestring = Base64Helper.decode(codeE.getTextTrim());
				 // Only the decoded literal "false" stops here; any other decoded value, including
				 // an empty one, goes on and is recorded as "true".
				 if ("false".equals(codestring)) {
					 Element msgE = rootElt.element("msg");
					 String msgstring = "";
					 if (msgE != null) {
						 msgstring = Base64Helper.decode(msgE.getTextTrim());
					 }
					 map.put("msg", msgstring);
					 break parse;
				 }
				 map.put("code", "true");
				 
				 // "count" is optional; its absence leaves the key out rather than storing a
				 // default.
				 Element countm = rootElt.element("count");
				 if(countm != null){
					 map.put("count", Base64Helper.decode(countm.getTextTrim()));
				 }
				
				//解析响应结果数据
				Element xxhh = rootElt.element("xxhh");
				// Without an xxhh wrapper the map has "code" (and maybe "count") but no
				// "listdata".
				if (xxhh == null) {
					break parse;
				}
				// Each xxhh_list child becomes one map holding only the fields present in it, so a
				// consumer must expect missing keys per row rather than empty strings.
				List<Element> listE = xxhh.elements("xxhh_list");
				if (listE != null && listE.size() > 0) {
					Iterator<Element> it = listE.iterator();
					while(it.hasNext()){
						Element e = it.next();
						map_wo = new HashMap<String,String>();
						
						Element xxhhe = e.element("xxhh");
						if(xxhhe!=null){
							map_wo.put("xxhh", Base64Helper.decode(xxhhe.getTextTrim()));
						}
						
						Element aplshe = e.element("aplsh");
						if(aplshe!=null){
							map_wo.put("aplsh", Base64Helper.decode(aplshe.getTextTrim()));
						}
						
						//约见日期
						Element yyrqe = e.element("yyrq");
						if(yyrqe!=null){
							map_wo.put("yyrq", Base64Helper.decode(yyrqe.getTextTrim()));
						}
						
						//法院代码
						Element fydme = e.element("fydm");
						if(fydme!=null){
							map_wo.put("fydm", Base64Helper.decode(fydme.getTextTrim()));
						}
						
						//约见时间星期
						Element weeke = e.element("week");
						if(weeke!=null){
							map_wo.put("week", Base64Helper.decode(weeke.getTextTrim()));
						}
						
						//开始时间
						Element kssje = e.element("kssj");
						if(kssje!=null){
							map_wo.put("kssj", Base64Helper.decode(kssje.getTextTrim()));
						}
						
						//结束时间
						Element jssje = e.element("jssj");
						if(jssje!=null){
							map_wo.put("jssj", Base64Helper.decode(jssje.getTextTrim()));
						}
						
						//案号
						Element ahe = e.element("ah");
						if(ahe!=null){
							map_wo.put("ah", Base64Helper.decode(ahe.getTextTrim()));
						}
						
						//案由
						Element ayme = e.element("ayms");
						if(ayme!=null){
							map_wo.put("ayms", Base64Helper.decode(ayme.getTextTrim()));
						}
						
						//约见申请人
						Element yjsqre = e.element("yjsqr");
						if(yjsqre!=null){
							map_wo.put("yjsqr", Base64Helper.decode(yjsqre.getTextTrim()));
						}
						
						//约见人身份
						Element yjrsfe = e.element("yjrsf");
						if(yjrsfe!=null){
							map_wo.put("yjrsf", Base64Helper.decode(yjrsfe.getTextTrim()));
						}
						
						//证件号码
						Element zjhme = e.element("zjhm");
						if(zjhme!=null){
							map_wo.put("zjhm", Base64Helper.decode(zjhme.getTextTrim()));
						}
						
						//手机号码
						Element sjhme = e.element("sjhm");
						if(sjhme!=null){
							map_wo.put("sjhm", Base64Helper.decode(sjhme.getTextTrim()));
						}
						
						//联系地址
						Element lxdze = e.element("lxdz");
						if(lxdze!=null){
							map_wo.put("lxdz", Base64Helper.decode(lxdze.getTextTrim()));
						}
						
						//申请约见事由
						Element sqyye = e.element("sqyy");
						if(sqyye!=null){
							map_wo.put("sqyy", Base64Helper.decode(sqyye.getTextTrim()));
						}
						
						//申请时间
						Element sqsje = e.element("sqsj");
						if(sqsje!=null){
							map_wo.put("sqsj", Base64Helper.decode(sqsje.getTextTrim()));
						}
						
						//申请状态
						Element zte = e.element("zt");
						if(zte!=null){
							map_wo.put("zt", Base64Helper.decode(zte.getTextTrim()));
						}
				
						//审查人
						Element scrxme = e.element("scrxm");
						if(scrxme!=null){
							map_wo.put("scrxm", Base64Helper.decode(scrxme.getTextTrim()));
						}
						
						//审查意见
						Element scyje = e.element("scyj");
						if(scyje!=null){
							map_wo.put("scyj", Base64Helper.decode(scyje.getTextTrim()));
						}
						
						//审查时间
						Element scsje = e.element("scsj");
						if(scsje!=null){
							map_wo.put("scsj", Base64Helper.decode(scsje.getTextTrim()));
						}
		
						listdata.add(map_wo);
					}
				}
				// Put even when there are no rows, so a successful answer with an empty wrapper
				// gives an empty list, not a missing key.
				map.put("listdata", listdata);
			}
		}catch(Exception e){
			e.printStackTrace();
			map=null;
		}
		if(map!=null){
			LogcatUtil.d("map data", map.toString());
		}
		return map;
	}
	
	/**
	 * 在线约见--提交申请
	 * @param lsh 流水号
	 * @param dsrxh 当事人序号
	 * @param ah 案号
	 * @param aplsh
	 * @param yjsqr 约见申请人
	 * @param yjrsf 约见人身份
	 * @param zjhm 证件号码
	 * @param sjhm 手机号码
	 * @param lxdz 联系地址
	 * @param sqyy 申请事由
	 */
	public static HashMap<String,Object> doSQ(String lsh,String dsrxh,String ah,String aplsh,
			String yjsqr,String yjrsf,String zjhm,String sjhm,String lxdz,String sqyy){
		// Result has "code" and "msg" from the answer; after an exception "msg" is replaced with a
		// fixed failure text, and any "code" already read stays.
		HashMap<String,Object> data = new HashMap<String,Object>();
		Reader read = null;
		try{
			JSONObject object = new JSONObject();
			object.put("lsh", Base64Helper.encode(lsh));
			object.put("dsrxh", Base64Helper.encode(dsrxh));
			object.put("ah", Base64Helper.encode(ah));
			object.put("aplsh", Base64Helper.encode(aplsh));
			object.put("yjsqr", Base64Helper.encode(yjsqr));
			object.put("yjrsf", Base64Helper.encode(yjrsf));
			object.put("zjhm", Base64Helper.encode(zjhm));
			object.put("sjhm", Base64Helper.encode(sjhm));
			object.put("lxdz", Base64Helper.encode(lxdz));
			object.put("sqyy", Base64Helper.encode(sqyy));
			LogcatUtil.d("json", "-----"+object.toString());
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode",scode));
			params.add(new BasicNameValuePair("url","/app/yyyj_sq"));
			params.add(new BasicNameValuePair("scourt","320600"));
			params.add(new BasicNameValuePair("params",object.toString()));
			params.add(new BasicNameValuePair("visitor","ssfw"));
			String url = Constants.SERVICE_IP + "/mmp/service/CallService";
			
			data = new HashMap<String,Object>();
			String cxdj_xml = CustomerHttpClient.post(url,params);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullXmlParser = factory.newPullParser();
			read = new StringReader(cxdj_xml);
			pullXmlParser.setInput(read);
			int event = pullXmlParser.getEventType(); 
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Both checks run on the same START_TAG; after nextText() the parser sits on
					// code's END_TAG, so getName() still returns "code" and the second check does
					// not match.
					if ("code".equals(pullXmlParser.getName())) {
						data.put("code", Base64Helper.decode(pullXmlParser.nextText()));
					}
					if ("msg".equals(pullXmlParser.getName())) {
						data.put("msg", Base64Helper.decode(pullXmlParser.nextText()));
					}
					break;
				} 
				event = pullXmlParser.next(); 
			} 
		}catch(Exception e){
			e.printStackTrace();
			// A failure before the answer's code was read leaves "code" absent, so callers should
			// treat a missing "code" as failure.
			data.put("msg", "请求失败！");
		}finally {
			if (read != null) {
				try {
					read.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(data!=null){
			LogcatUtil.d("data", data.toString());
		}
		return data;
	}
	
	/**
	 * 网上阅卷--申请记录
	 * @param sqrdm 申请人代码
	 * @param sqrxm 申请人姓名
	 * @param position 分页开始
	 * @return "ajList": records (lsh, xh, ah, sqrq, scrq, zt); no "ajList" when the request failed
	 */
	public static Map<String,Object> getWsjyLs(String sqrdm,String sqrxm,String position){
		// On success the map holds "ajList"; on a rejected answer it holds only "msg" from
		// callService.
		Map<String,Object> map = new HashMap<String,Object>();
		try{
			// Values alternate with their names; position is passed through unchanged as the
			// paging start.
			Element rootElt = callService("/app/wsyj_ls", new String[]{"sqrdm",sqrdm,"sqrxm",sqrxm,"position",position}, map);
			if (rootElt == null) {
				return map;
			}
			List<Map<String,String>> ajList = new ArrayList<Map<String,String>>();
			Element lsE = rootElt.element("wsyj_ls");
			if (lsE != null) {
				List<Element> listE = lsE.elements("wsyj_ls_list");
				// An empty wsyj_ls wrapper, or none at all, still gives an empty "ajList", which
				// separates an empty success from a failure.
				for (Element e : listE) {
					ajList.add(decodeChildren(e, "lsh", "xh", "ah", "sqrq", "scrq", "zt"));
				}
			}
			map.put("ajList", ajList);
		}catch(Exception e){
			e.printStackTrace();
			// Makes sure a failed call never returns a list, so callers can rely on "ajList" being
			// present as the sign of success.
			map.remove("ajList");
		}
		LogcatUtil.d("map data", map.toString());
		return map;
	}

	/**
	 * 网上阅卷--申请详情
	 * @param lsh 流水号
	 * @param xh 序号
	 * @return msg ("" when found), ah, fydm, sqnr, sqrdm, mude, zt, scrq and "clList" (id, text)
	 */
	public static Map<String,Object> getWsjyXq(String lsh,String xh){
		// "msg" tells success from failure: "" after a complete parse, the server's text when
		// callService rejects, and a fixed text after an exception.
		Map<String,Object> map = new HashMap<String,Object>();
		try{
			Element rootElt = callService("/app/wsyj_xq", new String[]{"lsh",lsh,"xh",xh}, map);
			if (rootElt == null) {
				return map;
			}
			// These fields are read directly under the root, not under a wrapper, and only those
			// present are copied.
			map.putAll(decodeChildren(rootElt, "ah", "fydm", "sqnr", "sqrdm", "mude", "zt", "scrq"));
			List<Map<String,String>> clList = new ArrayList<Map<String,String>>();
			Element clE = rootElt.element("cl_list");
			if (clE != null) {
				List<Element> listE = clE.elements("cl");
				for (Element e : listE) {
					clList.add(decodeChildren(e, "id", "text"));
				}
			}
			map.put("clList", clList);
			// Set last, so it becomes "" only when every earlier step finished.
			map.put("msg", "");
		}catch(Exception e){
			e.printStackTrace();
			// Fields already copied before the exception stay in the map, so a non-empty "msg"
			// must be checked before they are trusted.
			map.put("msg", "请求失败！");
		}
		LogcatUtil.d("map data", map.toString());
		return map;
	}

	/**
	 * 网上阅卷--提交申请 (czlx "01") 或撤销申请 (czlx "03")
	 * @return code ("true" on success) and msg ("" on success)
	 */
	public static Map<String,String> wsyjSq(String ah,String lsh,String fydm,String xh,String sqnr,
			String mude,String sqrdm,String sqrxm,String czlx){
		// Scratch map that only collects callService's "msg" on rejection; it is never returned.
		Map<String,Object> map = new HashMap<String,Object>();
		Map<String,String> data = new HashMap<String,String>();
		try{
			Element rootElt = callService("/app/wsyj_sq", new String[]{"ah",ah,"lsh",lsh,"fydm",fydm,"xh",xh,
					"sqnr",sqnr,"mude",mude,"sqrdm",sqrdm,"sqrxm",sqrxm,"czlx",czlx}, map);
			// A non-null root means the answer's code decoded to exactly "true"; no other field of
			// the answer is read.
			if (rootElt != null) {
				data.put("code", "true");
				data.put("msg", "");
			} else {
				data.put("code", "false");
				data.put("msg", (String) map.get("msg"));
			}
		}catch(Exception e){
			e.printStackTrace();
			// "code" stays unset on this path, unlike the rejection branch, which sets it to
			// "false".
			data.put("msg", "请求失败！");
		}
		LogcatUtil.d("data", data.toString());
		return data;
	}

	/**
	 * Posts the Base64-encoded name/value pairs to CallService under url. Returns the answer's root
	 * when its code is "true"; otherwise puts the answer's msg into map and returns null.
	 */
	private static Element callService(String method, String[] nameValues, Map<String,Object> map) throws Exception {
		// nameValues must hold names at even indexes and values at odd ones; an odd length throws
		// ArrayIndexOutOfBoundsException, which every caller's catch turns into a failure.
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			// Example: {"lsh","L1","xh","2"} gives lsh=encode("L1") and xh=encode("2"); a repeated
			// name keeps only its last value because the map overwrites it.
			params.put(nameValues[i], Base64Helper.encode(nameValues[i + 1]));
		}
		String temp = CommonService.proxyPostRequest(method, params);

		// Unparsable text makes parseText throw, and the exception reaches the caller's catch
		// block rather than producing a "msg".
		Element rootElt = DocumentHelper.parseText(temp).getRootElement();
		Element codeE = rootElt.element("code");
		if (codeE == null) {
			map.put("msg", "服务异常");
			return null;
		}
		// Success requires the decoded code to equal "true" exactly; any other value, including
		// "false", counts as a rejection.
		if (!"true".equals(Base64Helper.decode(codeE.getTextTrim()))) {
			Element msgE = rootElt.element("msg");
			// An absent msg element is turned into "", so a rejection always leaves a non-null
			// "msg" in map.
			map.put("msg", msgE == null ? "" : Base64Helper.decode(msgE.getTextTrim()));
			return null;
		}
		return rootElt;
	}

	/** The Base64-decoded text of the named children of e; an absent child is left out. */
	private static HashMap<String,String> decodeChildren(Element e, String... names) {
		HashMap<String,String> m = new HashMap<String,String>();
		for (String name : names) {
			Element c = e.element(name);
			if (c != null) {
				m.put(name, Base64Helper.decode(c.getTextTrim()));
			}
		}
		return m;
	}
	
	/**
	 * Tolerates null and reports a failing close only by printing the stack trace, so the caller
	 * is never interrupted.
	 */
	public static void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

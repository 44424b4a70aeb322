/*
 * Fetches a page of the document-reading list from the MarkList_Ls endpoint and returns its
 * entries plus the reply's status fields in one map. The only field posted is position,
 * Base64-encoded, and every attribute and text value read back is Base64-decoded. Entries are
 * built from markxx elements and gathered into the list stored under "dtList".
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.Base64Helper;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FydtService{

	/**
	 * 文书阅读list
	 * @param sqrdm
	 * @param sqrxm
	 * @param position
	 * @return
	 */
	public static Map<String, Object> getWsjyLs(String sqrdm, String sqrxm, String position){
		Map<String, Object> map = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("position", Base64Helper.encode(position)));
		String url = Constants.SERVICE_IP + "/ssfw_app/app/MarkList_Ls";
		Reader reader = null;
		map = new HashMap<String, Object>();
		try {
			// One map per markxx element collects its lsh, xh, ah and scrq values.
			List<Map<String, String>> dtList = new ArrayList<Map<String, String>>();
			Map<String, String> dtMap = null;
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
					// A new dtMap starts at each markxx start tag and is appended only at the
					// matching end tag below.
					if("markxx".equals(parser.getName())){
						dtMap = new HashMap<String, String>();
						dtMap.put("lsh", Base64Helper.decode(parser.getAttributeValue(null, "lsh")));
						dtMap.put("xh", Base64Helper.decode(parser.getAttributeValue(null, "xh")));
						dtMap.put("ah", Base64Helper.decode(parser.getAttributeValue(null, "ah")));
						dtMap.put("scrq", Base64Helper.decode(parser.getAttributeValue(null, "scrq")));
					}
					else if("code".equals(parser.getName())){
						// The code, amount and msg values go straight into the result map, beside
						// the entry list.
						map.put("code", Base64Helper.decode(parser.nextText()));
					}
					else if("amount".equals(parser.getName())){
						map.put("amount", Base64Helper.decode(parser.nextText()));
					}
					else if("msg".equals(parser.getName())){
						map.put("msg", Base64Helper.decode(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if("markxx".equals(parser.getName())){
						dtList.add(dtMap);
					}
					break;
				}
				eventCode = parser.next();
			}
			// "dtList" is added only after the whole reply parses, so a map without it signals
			// failure, with "msg" set by the catch block.
			map.put("dtList", dtList);
		} catch (Exception e) {
			e.printStackTrace();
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

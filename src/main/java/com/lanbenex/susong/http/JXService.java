/*
 * Sends JSON requests to three endpoints under Constants.SERVICE_IP through
 * CustomerHttpClient.post. Each reply comes back in a different form: getBk returns the raw reply
 * text, getJxList parses one page into a ResultJX, and getJxDetail reduces one record to a map
 * holding either "code" and "html" or a failure "msg". The methods share no state and can be
 * called in any order. Each one catches every exception and returns its starting value: an empty
 * string, null, or the map built so far.
 */
package com.lanbenex.susong.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanbenex.susong.entity.ResultJX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class JXService {

	public static String getBk(){
		// Stays empty if the post throws, so on failure callers get "" rather than null.
		String html = "";
		HashMap<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = new JSONObject();
			String fydm = "320512";
			if ("320512".equals(fydm)) {
				json.put("fydm", "320512");
				json.put("username", "YOUR_USERNAME");
				json.put("passwd", "YOUR_PASSWORD");
			} else {
				json.put("fydm", "320600");
				json.put("username", "YOUR_USERNAME");
				json.put("passwd", "YOUR_PASSWORD");
			}
			json.put("kind", "JXFB");
			Map<String,String> maps=new HashMap<String,String>();//request请求参数
            maps.put("json", json.toJSONString());
            String url = Constants.SERVICE_IP + "/ssfw_app/app/tu_dm";
			// The JSON text itself is the request body, not a named form field.
			String xmlGet = CustomerHttpClient.post(url, json.toJSONString());
			Log.d("xmlGet---", xmlGet);
			html=xmlGet;
		} catch (Exception e) {
			e.printStackTrace();
			map.put("msg", "请求失败！");
		}
		return html;
		
	}
	public static ResultJX getJxList(String lb,int pos){
		ResultJX resultJx = null;
		HashMap<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = new JSONObject();
			String fydm = "320512";
			if ("320512".equals(fydm)) {
				json.put("fydm", "320512");
			} else {
				json.put("fydm", "320600");
			}
			json.put("lb",lb);
			// pos is the starting offset for paging, sent under the key spelled "postion"; the
			// server sees that exact string, so keep the spelling.
			json.put("postion",pos);//分页开始
			// The page size is fixed at 20 rows, so a caller stepping through pages moves pos in
			// steps of 20.
			json.put("pagerows","20");//每页条数
			Map<String,String> maps=new HashMap<String,String>();//request请求参数
            maps.put("json", json.toJSONString());
            String url = Constants.SERVICE_IP + "/ssfw_app/app/jx";
			String xmlGet = CustomerHttpClient.post(url, json.toJSONString());
			Log.d("xmlGet---", xmlGet);
			// A reply that fastjson cannot parse throws into the catch, and the method then
			// returns null.
			resultJx=JSON.parseObject(xmlGet,ResultJX.class);
		} catch (Exception e) {
			e.printStackTrace();
			map.put("msg", "请求失败！");
		}
		return resultJx;
	}
	public static HashMap<String,String> getJxDetail(String lsh){
		HashMap<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			json.put("lsh", lsh);
			Map<String,String> maps=new HashMap<String,String>();//request请求参数
            maps.put("json", json.toJSONString());
            String url = Constants.SERVICE_IP + "/ssfw_app/app/jx_xx";
			String xmlGet = CustomerHttpClient.post(url, json.toJSONString());
			Log.d("xmlGet---", xmlGet);
			JSONObject localJSONObject = JSONObject.parseObject(xmlGet);
			// Only code "0" counts as success; a null parse or any other code leaves "msg" instead
			// of "code", so callers can tell the cases apart by which key is present.
			if (localJSONObject!=null && "0".equals(localJSONObject.getString("code"))) {
				map.put("code", localJSONObject.getString("code"));
				JSONArray dataArray = localJSONObject.getJSONArray("data");
				// Only the first element of data is read; an empty or missing array throws, and
				// the catch records "msg".
				JSONObject dataList = (JSONObject) dataArray.get(0);
				String html = dataList.getString("html");
				map.put("html", html);
			} else {
				map.put("msg", "请求失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			map.put("msg", "请求失败！");
		}
		return map;
	}
}

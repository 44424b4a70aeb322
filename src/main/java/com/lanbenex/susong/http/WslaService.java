/*
 * Posts a caller-supplied XML string to the CallService endpoint and reads the status and msg
 * elements of the XML reply into a map. The request is a form of fixed name/value pairs whose
 * params entry is a JSON object wrapping the XML. The reply string is walked once with a pull
 * parser, and the reader is closed in finally.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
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

public class WslaService {

    private static SharedPreferencesService sps;	//缓存操作
    private static String scode="ssfw";			//系统代号

    /**
     * Each construction replaces the class-wide sps; formPost is static and needs no instance.
     */
    public WslaService(Context context){
        sps = new SharedPreferencesService(context);
    }

    /**
     * @param xml 提交的xml内容
     * @return 标记状态和信息，失败时为null
     */
    public static Map<String, String> formPost(String xml) {
        //返回数据
        Map<String,String> wsaData = new HashMap<String, String>();

        Reader r = null;
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();// 传递参数
        nvps.add(new BasicNameValuePair("scode",scode));
        nvps.add(new BasicNameValuePair("url", "/app/caseRegister4App"));
        nvps.add(new BasicNameValuePair("scourt", "320600"));

        JSONObject json = new JSONObject();
        try {
            // The XML travels as the single xml field of a JSON object serialised into params, so
            // JSONObject escapes any quotes and backslashes inside it.
            json.put("xml", xml);
            nvps.add(new BasicNameValuePair("params", json.toString()));
            nvps.add(new BasicNameValuePair("visitor", "ssfw"));		//应用名

            String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
            //发送请求
            String xmlGet = CustomerHttpClient.post(strUrl,nvps);
            //解析返回数据
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // If post returns null, the StringReader constructor throws NullPointerException,
            // which the catch turns into a null result.
            r = new StringReader(xmlGet);
            xmlPullParser.setInput(r);
            int eventType = xmlPullParser.getEventType();

            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        //状态码
                        if("status".equals(xmlPullParser.getName())){
                            wsaData.put("status", xmlPullParser.nextText());
                        }
                        //提示信息
                        if("msg".equals(xmlPullParser.getName())){
                            wsaData.put("msg", xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any failure in JSON, transport or parsing discards entries already read and returns
            // null, while a reply lacking both elements gives an empty map. A repeated element
            // keeps its last text, e.g. <msg>a</msg><msg>b</msg> yields msg=b.
            wsaData = null;
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return wsaData;
    }
}

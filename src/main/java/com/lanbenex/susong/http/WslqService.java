/*
 * Calls one CallService endpoint with three request kinds, chosen by the url parameter: a document
 * list, one document's detail, and a sign-off. Each static method builds the same form pairs, puts
 * its arguments into a JSON params value, posts, and scans the XML reply with a pull parser,
 * closing the reader in finally. They report failure differently: the list returns null, the
 * detail returns an item flagged false with an error message, and the sign-off returns a map whose
 * msg holds a fixed failure text.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.WslqItem;
import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WslqService {
    private static SharedPreferencesService sps;	//缓存操作
    private static String scode="ssfw";			//系统代号

    /**
     * Replaces the class-wide sps on each construction; the static request methods do not need an
     * instance.
     */
    public WslqService(Context context){
        sps = new SharedPreferencesService(context);
    }

    /**
     * 获取文书列表
     * @param sfxz 下载状态
     * @param lsh 流水号
     * @param position 列表位置
     * @return 文书列表，失败时为null
     */
    public static ArrayList<WslqItem> getWenShuList(String sfxz,String lsh,String position) {
        // wsItem is reassigned for each wsqs element and each one is added to the list, so earlier
        // items stay in the result.
        WslqItem wsItem = null;
        ArrayList<WslqItem> wsData = new ArrayList<WslqItem>();
        Reader r = null;
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();// 传递参数
        nvps.add(new BasicNameValuePair("scode", scode));
        nvps.add(new BasicNameValuePair("url", "/app/Qslb"));
        nvps.add(new BasicNameValuePair("scourt", "320600"));
        JSONObject json = new JSONObject();
        try {
            // A null argument leaves its key out of params, since JSONObject.put with a null value
            // removes the key.
            json.put("sfxz", sfxz);
            json.put("lsh", lsh);
            json.put("position", position);
            nvps.add(new BasicNameValuePair("params", json.toString()));
            nvps.add(new BasicNameValuePair("visitor", "ssfw"));
            String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
            String xmlGet = CustomerHttpClient.post(strUrl, nvps);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            r = new StringReader(xmlGet);
            xmlPullParser.setInput(r);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only attributes of wsqs start tags are read; child elements and text are
                        // skipped. An absent attribute gives null from getAttributeValue, so any
                        // field of the item may be null. Example: <wsqs lsh="1" wsxh="2"/> adds
                        // one item with lsh 1, wsxh 2 and every other field null.
                        if ("wsqs".equals(xmlPullParser.getName())) {
                            wsItem = new WslqItem();
                            wsItem.setLsh(xmlPullParser.getAttributeValue(null, "lsh"));//流水号
                            wsItem.setWsxh(xmlPullParser.getAttributeValue(null, "wsxh"));//文书序号
                            wsItem.setAh(xmlPullParser.getAttributeValue(null,"ah"));//案号
                            wsItem.setJsr(xmlPullParser.getAttributeValue(null,"jsr"));//接收人
                            wsItem.setJsrxm(xmlPullParser.getAttributeValue(null,"jsrxm"));//接收人姓名
                            wsItem.setSftz(xmlPullParser.getAttributeValue(null,"sftz"));//是否推送
                            wsItem.setWsmc(xmlPullParser.getAttributeValue(null,"wsmc"));//文书名称
                            wsItem.setTzcs(xmlPullParser.getAttributeValue(null, "tzcs"));//推送次数
                            wsItem.setSdpc(xmlPullParser.getAttributeValue(null, "sdpc"));//送达批次
                            wsItem.setFssj(xmlPullParser.getAttributeValue(null, "fssj"));//发送时间
                            wsItem.setBt(xmlPullParser.getAttributeValue(null, "bt"));//标题
                            wsItem.setFsr(xmlPullParser.getAttributeValue(null, "fsr"));//发送人
                            wsItem.setXzsj(xmlPullParser.getAttributeValue(null, "xzsj"));//下载时间
                            wsItem.setFsrxm(xmlPullParser.getAttributeValue(null, "fsrxm"));//发送人姓名
                            // The download state goes into the zt field, read from the sfxz
                            // attribute, the same name as the request filter.
                            wsItem.setZt(xmlPullParser.getAttributeValue(null, "sfxz"));//下载状态
                            wsData.add(wsItem);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // On any exception the partly filled list is dropped and null returned, whereas a
            // reply with no wsqs elements returns an empty list, so callers must tell the two
            // apart.
            wsData = null;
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
        return wsData;
    }

    /**
     * Fetches one document by serial number and document number; unlike getWenShuList it never
     * returns null, so callers check the item's code flag to tell success from failure.
     */
    public static WslqItem getWenShuDetail(String lsh,String wsxh){
        // Starts as a default item so an exception before any wsqs element still has an object to
        // mark as failed; if the reply has neither wsqs nor error, this item is returned with its
        // default fields.
        WslqItem wslqItem = new WslqItem();	//文书详情
        Reader r = null;
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();//传递参数
        nvps.add(new BasicNameValuePair("scode", scode));
        nvps.add(new BasicNameValuePair("url", "/app/Ckws"));		//请求的动作
        nvps.add(new BasicNameValuePair("scourt", "320600"));

        JSONObject json = new JSONObject();
        try {
            json.put("lsh", lsh);//流水号
            json.put("wsxh", wsxh);//文书序号
            nvps.add(new BasicNameValuePair("params", json.toString()));
            nvps.add(new BasicNameValuePair("visitor", "ssfw"));

            String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
            String xmlGet = CustomerHttpClient.post(strUrl, nvps);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // Logs the raw reply before parsing, so a malformed reply still shows in the log.
            LogcatUtil.d("xmlGet", xmlGet);
            r = new StringReader(xmlGet);

            xmlPullParser.setInput(r);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("wsqs".equals(xmlPullParser.getName())) {
                            // Each wsqs element replaces the item, so with several the last wins,
                            // and an error marked on an earlier item is not carried over. Only
                            // this request reads the url attribute.
                            wslqItem = new WslqItem();
                            wslqItem.setCode(true);
                            wslqItem.setLsh(xmlPullParser.getAttributeValue(null, "lsh"));//流水号
                            wslqItem.setWsxh(xmlPullParser.getAttributeValue(null, "wsxh"));//文书序号
                            wslqItem.setAh(xmlPullParser.getAttributeValue(null,"ah"));//案号
                            wslqItem.setJsr(xmlPullParser.getAttributeValue(null,"jsr"));//接收人
                            wslqItem.setJsrxm(xmlPullParser.getAttributeValue(null,"jsrxm"));//接收人姓名
                            wslqItem.setSftz(xmlPullParser.getAttributeValue(null,"sftz"));//是否推送
                            wslqItem.setWsmc(xmlPullParser.getAttributeValue(null,"wsmc"));//文书名称
                            wslqItem.setTzcs(xmlPullParser.getAttributeValue(null, "tzcs"));//推送次数
                            wslqItem.setSdpc(xmlPullParser.getAttributeValue(null, "sdpc"));//送达批次
                            wslqItem.setFssj(xmlPullParser.getAttributeValue(null, "fssj"));//发送时间
                            wslqItem.setBt(xmlPullParser.getAttributeValue(null, "bt"));//标题
                            wslqItem.setFsr(xmlPullParser.getAttributeValue(null, "fsr"));//发送人
                            wslqItem.setXzsj(xmlPullParser.getAttributeValue(null, "xzsj"));//下载时间
                            wslqItem.setFsrxm(xmlPullParser.getAttributeValue(null, "fsrxm"));//发送人姓名
                            wslqItem.setUrl(xmlPullParser.getAttributeValue(null, "url"));//文书地址

                        }
                        // error marks whichever item is current: the parsed wsqs item if one came
                        // first, else the default item. Example: a reply holding only <error
                        // msg="x"/> returns the default item with code false and message x.
                        if("error".equals(xmlPullParser.getName())){
                            wslqItem.setCode(false);
                            wslqItem.setErrormsg(xmlPullParser.getAttributeValue(null, "msg"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            // Fields already parsed stay on the item; only the code flag and the message change.
            wslqItem.setCode(false);
            wslqItem.setErrormsg("获取数据失败!");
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
        return wslqItem;
    }

    /**
     * 签收文书
     * @param wsxh 文书序号
     * @param lsh 流水号
     * @return 返回的code和msg
     */
    public static HashMap<String,Object> WenShuQs(String wsxh,String lsh){
        Reader r = null;
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();// 传递参数
        nvps.add(new BasicNameValuePair("scode",scode));
        nvps.add(new BasicNameValuePair("url", "/app/Qsws"));
        nvps.add(new BasicNameValuePair("scourt","320600"));
        JSONObject json = new JSONObject();
        try {
            // Both identifiers pass through Base64Helper.encode before going into params, while
            // the other two requests send them as given. The argument order here is wsxh then lsh,
            // the reverse of getWenShuDetail.
            json.put("lsh", Base64Helper.encode(lsh));
            json.put("wsxh",Base64Helper.encode(wsxh));
            nvps.add(new BasicNameValuePair("params", json.toString()));
            nvps.add(new BasicNameValuePair("visitor","ssfw"));		//应用名

            // From here on, values read from the reply stay in this map even if a later step
            // throws.
            hashMap = new HashMap<String,Object>();

            String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
            String xmlGet = CustomerHttpClient.post(strUrl,nvps);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            r = new StringReader(xmlGet);
            xmlPullParser.setInput(r);
            int eventType = xmlPullParser.getEventType();
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // code and msg are stored as their element text, always Strings despite
                        // the Object value type; after nextText the parser sits on the matching
                        // END_TAG, so the msg check below cannot match the same element.
                        if("code".equals(xmlPullParser.getName())){
                            hashMap.put("code", xmlPullParser.nextText());
                        }
                        if("msg".equals(xmlPullParser.getName())){
                            hashMap.put("msg",xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }catch(Exception e){
            e.printStackTrace();
            // Failure sets only msg; code keeps any value already read or stays absent, so callers
            // should test for code rather than for a non-empty map.
            hashMap.put("msg", "请求失败！");
        }finally{
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return hashMap;
    }

}

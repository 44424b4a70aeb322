/*
 * Sends an account-and-password query, and separately raw registration XML, to a remote service by
 * HTTP POST, then walks each XML reply with a pull parser into a XinFang object or a string map.
 * The query builds form pairs, packs the credentials into one JSON string and hands them to
 * CustomerHttpClient.post. Registration uses its own DefaultHttpClient and closes the stream and
 * connection manager itself. The constructor sets a static SharedPreferencesService, so each new
 * instance replaces the one all instances share.
 */
package com.lanbenex.susong.http;

import android.content.Context;
import android.util.Log;

import com.lanbenex.susong.entity.XinFang;
import com.lanbenex.susong.entity.XinFang.XinFangItem;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WsxfService {
	/**
	 * Sent as the scode form value on every query.
	 */
	private static String scode = "ssfw";
	private static SharedPreferencesService sps;

	public WsxfService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/**
	 * 信访案件查询接口，按用户名密码查询
	 * */
	public static XinFang xinFangSearch(String cxzh, String cxmm) {
		// Returned even when the request or parsing fails, holding only what parsing reached
		// before the exception.
		XinFang xf = new XinFang();
		XinFangItem xinfangItem = null;
		ArrayList<XinFangItem> xinfangItemList = null;
		Reader reader = null;
		try {
			ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// 第三方接入验证码，固定为：ssfw
			nvp.add(new BasicNameValuePair("scode", scode));
			// MMP查询接口路径
			nvp.add(new BasicNameValuePair("url", "/app/WsxfQuery"));
			// 法院编号
			nvp.add(new BasicNameValuePair("scourt", "320600"));
			// 信访参数
			JSONObject json = new JSONObject();
			// The credentials travel inside the JSON text given as the params pair, not as
			// separate form fields.
			json.put("account", cxzh);
			json.put("password", cxmm);
			LogcatUtil.d("xmlGet", "xxxx");
			nvp.add(new BasicNameValuePair("params", json.toString()));
			// 调用端标识，固定为：ssfw
			nvp.add(new BasicNameValuePair("visitor", "ssfw"));
			// 查询请求url
			String cxUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
			// The reply is parsed as XML below; a null reply makes the StringReader constructor
			// throw, which the catch absorbs, leaving xf unfilled.
			String xmlGet = CustomerHttpClient.post(cxUrl, nvp);
			LogcatUtil.d("xmlGet", xmlGet + "xxxx");
			// 解析
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			reader = new StringReader(xmlGet);
			parser.setInput(reader);
			int eventType = parser.getEventType();

			// A result start tag fills tjrq and xfnr from attributes; each huifu start opens a new
			// item, its hfrq, hfdw, hffg and hfnr children fill it, and the huifu end tag appends
			// it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("result".equals(parser.getName())) {
						xf.tjrq = parser.getAttributeValue(null, "tjrq");
						xf.xfnr = parser.getAttributeValue(null, "xfnr");
					} else if ("huifu".equals(parser.getName())) {
						// Set on the first huifu, so code marks that at least one reply item was
						// seen.
						if (!xf.code) {
							xf.code = true;
						}
						if (xinfangItemList == null)
							xinfangItemList = new ArrayList<XinFangItem>();
						xinfangItem = new XinFangItem();
					} else if ("hfrq".equals(parser.getName())) {
						// nextText returns the element text and leaves the parser on its end tag,
						// which the next call steps past.
						xinfangItem.hfrq = parser.nextText();
					} else if ("hfdw".equals(parser.getName())) {
						xinfangItem.hfdw = parser.nextText();
					} else if ("hffg".equals(parser.getName())) {
						xinfangItem.hffg = parser.nextText();
					} else if ("hfnr".equals(parser.getName())) {
						xinfangItem.hfnr = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("huifu".equals(parser.getName()))
						xinfangItemList.add(xinfangItem);
					else if ("result".equals(parser.getName())) {
						// content is assigned only when at least one huifu was read.
						if (xinfangItemList != null)
							xf.content = xinfangItemList;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return xf;
	}

	/**
	 * XinFangDj 信访登记
	 * */
	public static Map<String, String> XinFangDj(String xml) {
		// Posts straight to the registration path rather than through the CallService gateway used
		// by the query.
		String urlServer = Constants.SERVICE_IP + "/ssfw_app/app/WsxfRegister";
		Log.d("WsxfRegister", urlServer + "?xml=" + xml);
		Map<String, String> status = new HashMap<String, String>();
		HttpClient httpClient = new DefaultHttpClient();
		InputStream in = null;
		try {
			// Connecting may take at most 10 seconds and each read at most 60 seconds.
			httpClient.getParams().setParameter("http.connection.timeout",
					10000);
			httpClient.getParams().setParameter("http.socket.timeout", 60000);
			HttpPost dataPost = new HttpPost(urlServer);
			// A null xml sends a POST with no body.
			if (xml != null) {
				StringEntity paramsEntity = new StringEntity(xml, "UTF-8");
				dataPost.setEntity(paramsEntity);
			}
			HttpResponse response = httpClient.execute(dataPost);
			// Any non-200 reply or exception yields null, so callers must tell null apart from an
			// empty map, which means a 200 reply with none of the three tags.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				in = response.getEntity().getContent();
				String resultData = InputStreamTOString(in);
				Reader reader = new StringReader(resultData);
				parser.setInput(reader);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Only status, msg and account texts are kept; a repeated tag overwrites
						// the earlier value.
						if ("status".equals(parser.getName())) {
							status.put("status", parser.nextText());
						} else if ("msg".equals(parser.getName())) {
							status.put("msg", parser.nextText());
						} else if ("account".equals(parser.getName())) {
							status.put("account", parser.nextText());
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} else {
				Log.e("HTTP/POST", "StatusCode:"
						+ response.getStatusLine().getStatusCode());
				status = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			status = null;
		} finally {
			// Runs on success and failure alike; in is still null if the request failed before a
			// body was opened.
			closeInputStream(in);
			closeHttpClinet(httpClient);
		}
		return status;
	}

	/**
	 * 关闭流
	 * */
	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * HttpEntity输入流转为String
	 * */
	public static String InputStreamTOString(InputStream in) throws Exception {
		// Collects the body in 1024-byte chunks until read returns -1, then decodes all bytes as
		// UTF-8 at once, so a multi-byte character split across two chunks still decodes
		// correctly.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1) {
			outStream.write(data, 0, count);
		}
		return new String(outStream.toByteArray(), "utf-8");
	}

	/**
	 * HttpClient关闭
	 * */
	public static void closeHttpClinet(HttpClient httpClient) {
		// After shutdown the client's connections are released and the client is not used again.
		httpClient.getConnectionManager().shutdown();
	}

}

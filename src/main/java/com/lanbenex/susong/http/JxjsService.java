/*
 * Fetches notice lists and notice details and parses the XML replies into a map. Each method hands
 * a service path and a parameter map to CommonService.proxyPostRequest, then walks the reply with
 * an XmlPull parser. A <notice> start tag builds a string map from that element's attributes, and
 * its end tag appends the map to a list. At the end the list is stored under "ggList", and an
 * <error> element's code and msg attributes go into the same top-level map. Unlike JdcxService, a
 * failure does not return null: the catch adds a fixed "msg" and the same map is returned, so
 * callers check "msg" and "code" rather than testing for null.
 */
package com.lanbenex.susong.http;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 公告相关接口
 * 
 * 
 */
public class JxjsService {

	/**
	 * 公告列表
	 * 
	 * @param court
	 * @param gsrq
	 * @param sfdq
	 * @param position
	 * @return
	 */
	public static HashMap<String, Object> getLags(String court, String gsrq,
			String sfdq, String position) {

		// Returned on success and on failure; its keys are "ggList", and "code" and "msg" when
		// present.
		HashMap<String, Object> map = new HashMap<String, Object>();

		// Declared outside the try so the finally block can close the reader.
		StringReader sr = null;

		try {

			// Collects one map per <notice> element, in document order.
			List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
			Map<String, String> childNode = null;
			// 获取服务器返回的数据
			String url = "/app/JxLaNotice";
			Map<String, String> params = new HashMap<String, String>();
			params.put("court", court);
			params.put("gsrq", gsrq);
			params.put("sfdq", sfdq);
			params.put("position", position);
			// Only the path and the parameter map are given here; CommonService.proxyPostRequest
			// builds and sends the request.
			String xml = CommonService.proxyPostRequest(url, params);
			// 添加XmlPull解析
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			sr = new StringReader(xml);
			xmlPullParser.setInput(sr);
			// 获得第一个事件类型:文档开始事件:0
			int type1 = xmlPullParser.getEventType();
			// 判断是否等于文档结束事件:1
			while (type1 != XmlPullParser.END_DOCUMENT) {

				switch (type1) {
				// 开始元素事件:2
				case XmlPullParser.START_TAG: {
					String str1 = xmlPullParser.getName();
					// Every field comes from an attribute rather than child text; a missing
					// attribute makes getAttributeValue return null, which is stored as a null
					// value.
					if ("notice".equals(str1)) {
						childNode = new HashMap<String, String>();
						childNode.put("fy",
								xmlPullParser.getAttributeValue(null, "fy"));
						childNode.put("jydm",
								xmlPullParser.getAttributeValue(null, "jydm"));
						childNode.put("xh",
								xmlPullParser.getAttributeValue(null, "xh"));
						childNode.put("pxh",
								xmlPullParser.getAttributeValue(null, "pxh"));
						childNode.put("jymc",
								xmlPullParser.getAttributeValue(null, "jymc"));
						childNode.put("js",
								xmlPullParser.getAttributeValue(null, "js"));
						childNode.put("jx",
								xmlPullParser.getAttributeValue(null, "jx"));
						childNode.put("kssj",
								xmlPullParser.getAttributeValue(null, "kssj"));
						childNode.put("fy",
								xmlPullParser.getAttributeValue(null, "fy"));
						childNode.put("jssj",
								xmlPullParser.getAttributeValue(null, "jssj"));
					} else if ("error".equals(str1)) {
						// Error fields sit at the top level beside "ggList"; parsing continues
						// after an error, so "ggList" is still stored, possibly empty.
						map.put("code",
								xmlPullParser.getAttributeValue(null, "code"));
						map.put("msg",
								xmlPullParser.getAttributeValue(null, "msg"));
					}

				}
					break;
				case XmlPullParser.END_TAG: {
					String str2 = xmlPullParser.getName();
					if ("notice".equals(str2)) {
						// XmlPull reports an END_TAG event for a self-closing <notice/> as well,
						// so such an element still adds its attribute map.
						lists.add(childNode);
					}
				}
					break;
				default:
					break;
				}

				type1 = xmlPullParser.next();

			}
			// Stored only when the loop finishes without an exception; on failure the map has no
			// "ggList" key.
			map.put("ggList", lists);

		} catch (Exception e) {
			e.printStackTrace();
			// This fixed text replaces any "msg" set from an <error> element, while a "code" read
			// earlier stays in the map.
			map.put("msg", "请求失败！");
		} finally {
			if (sr != null) {
				try {
					sr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * 公告详情
	 * 
	 * @param court
	 * @param jydm
	 * @param xh
	 * @param position
	 * @return
	 */
	public static HashMap<String, Object> getLagsMx(String court, String jydm,
			String xh, String position) {
		// Has the same shape as the getLags result, including the "ggList" key, so callers can
		// read both results the same way.
		HashMap<String, Object> map = new HashMap<String, Object>();
		StringReader sr = null;

		try {

			// One map per <notice> element of the detail reply, in document order.
			List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
			Map<String, String> map2 = null;
			// 获取服务器返回的数据
			String url = "/app/JxLaNoticeMx";
			Map<String, String> params = new HashMap<String, String>();
			params.put("court", court);
			params.put("jydm", jydm);
			params.put("xh", xh);
			params.put("position", position);
			// The notice to fetch is picked by the jydm and xh values in params, together with
			// court and position.
			String xml = CommonService.proxyPostRequest(url, params);
			// 添加XmlPull解析
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			sr = new StringReader(xml);
			xmlPullParser.setInput(sr);
			// 获得第一个事件类型:文档开始事件:0
			int type1 = xmlPullParser.getEventType();
			// 判断是否等于文档结束事件:1
			while (type1 != XmlPullParser.END_DOCUMENT) {

				switch (type1) {
				// 开始元素事件:2
				case XmlPullParser.START_TAG: {
					String str1 = xmlPullParser.getName();
					// Reads the detail attributes of one notice; any missing attribute is stored
					// as null.
					if ("notice".equals(str1)) {
						map2 = new HashMap<String, String>();
						map2.put("xh",
								xmlPullParser.getAttributeValue(null, "xh"));
						map2.put("ah",
								xmlPullParser.getAttributeValue(null, "ah"));
						map2.put("zfxm",
								xmlPullParser.getAttributeValue(null, "zfxm"));
						map2.put("ypzm",
								xmlPullParser.getAttributeValue(null, "ypzm"));
						map2.put("ypqk",
								xmlPullParser.getAttributeValue(null, "ypqk"));
						map2.put("tqyj",
								xmlPullParser.getAttributeValue(null, "tqyj"));
						map2.put("jysnr",
								xmlPullParser.getAttributeValue(null, "jysnr"));
					} else if ("error".equals(str1)) {
						// Error attributes go into the top-level map and parsing continues, so
						// "ggList" is still stored.
						map.put("code",
								xmlPullParser.getAttributeValue(null, "code"));
						map.put("msg",
								xmlPullParser.getAttributeValue(null, "msg"));
					}

				}
					break;
				case XmlPullParser.END_TAG: {
					String str2 = xmlPullParser.getName();
					if ("notice".equals(str2)) {
						// Appended at the notice's end tag, so each map is complete when it is
						// added.
						list1.add(map2);
					}
				}
					break;
				default:
					break;
				}

				type1 = xmlPullParser.next();

			}
			// Put only when parsing ends without an exception.
			map.put("ggList", list1);

		} catch (Exception e) {
			e.printStackTrace();
			// On failure only this message is added; any "code" from an <error> element stays, and
			// there is no "ggList".
			map.put("msg", "请求失败！");
		} finally {
			if (sr != null) {
				try {
					sr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * 开庭公告列表
	 * 
	 * @param court
	 * @param ksrq
	 * @param jsrq
	 * @param position
	 * @return
	 */
	public static HashMap<String, Object> getKtgs(String court, String ksrq,
			String jsrq, String position) {

		// Uses the same result keys as getLags, and its list holds hearing notices.
		HashMap<String, Object> map = new HashMap<String, Object>();
		StringReader sr = null;
		try {

			List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
			Map<String, String> childNode = null;
			// 获取服务器返回的数据
			String url = "/app/JxKtNotice";
			Map<String, String> params = new HashMap<String, String>();
			params.put("court", court);
			params.put("ksrq", ksrq);
			params.put("jsrq", jsrq);
			params.put("position", position);
			String xml = CommonService.proxyPostRequest(url, params);
			// 添加XmlPull解析
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			sr = new StringReader(xml);
			xmlPullParser.setInput(sr);
			// 获得第一个事件类型:文档开始事件:0
			int type1 = xmlPullParser.getEventType();
			// 判断是否等于文档结束事件:1
			while (type1 != XmlPullParser.END_DOCUMENT) {

				switch (type1) {
				// 开始元素事件:2
				case XmlPullParser.START_TAG: {
					String str1 = xmlPullParser.getName();
					if ("notice".equals(str1)) {
						// Each hearing notice keeps five attributes: ktfy, ktrq, ktdd, url and
						// jydm.
						childNode = new HashMap<String, String>();
						childNode.put("ktfy",
								xmlPullParser.getAttributeValue(null, "ktfy"));
						childNode.put("ktrq",
								xmlPullParser.getAttributeValue(null, "ktrq"));
						childNode.put("ktdd",
								xmlPullParser.getAttributeValue(null, "ktdd"));
						childNode.put("url",
								xmlPullParser.getAttributeValue(null, "url"));
						childNode.put("jydm",
								xmlPullParser.getAttributeValue(null, "jydm"));
					} else if ("error".equals(str1)) {
						// Code and message are read from attributes, not element text, as in the
						// other two methods.
						map.put("code",
								xmlPullParser.getAttributeValue(null, "code"));
						map.put("msg",
								xmlPullParser.getAttributeValue(null, "msg"));
					}

				}
					break;
				case XmlPullParser.END_TAG: {
					String str2 = xmlPullParser.getName();
					if ("notice".equals(str2)) {
						// Each notice is appended when its end tag is reached, including
						// self-closing ones.
						lists.add(childNode);
					}
				}
					break;
				default:
					break;
				}

				type1 = xmlPullParser.next();

			}
			// An empty list means the reply held no notices and parsing did not fail.
			map.put("ggList", lists);

		} catch (Exception e) {
			e.printStackTrace();
			// The map returned after an exception holds this "msg" and no "ggList".
			map.put("msg", "请求失败！");
		} finally {
			if (sr != null) {
				try {
					sr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}

/*
 * Sends the personal-centre requests (login, registration, profile change, verification code,
 * opinion submission and opinion history) to a remote service and turns the XML replies into
 * objects or maps. The first five methods each build form parameters: the shared scode, a service
 * path under "url", court code 320600, a JSON "params" string whose values are Base64-encoded, and
 * visitor "ssfw". They post these with CustomerHttpClient.post to Constants.SERVICE_IP plus
 * "/mmp/service/CallService", then walk the reply with an XmlPullParser and Base64-decode the text
 * of the tags they recognise. getLsjl instead hands a plain map to CommonService.proxyPostRequest.
 * Errors are printed and swallowed: login returns null, and the other methods return whatever they
 * filled before the failure.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * 个人中心相关操作
 */
public class GrxxService {
	/**
	 * Static, so each new GrxxService replaces this instance for every caller of the class.
	 */
	private static SharedPreferencesService preferencesService;
	/**
	 * Sent as the "scode" form field by login, register, modifyUser, getYzm and tjyj.
	 */
	private static String scode = "ssfw";
	
	/**
	 * The request methods are static and do not need an instance; constructing one only sets the
	 * shared preferences service.
	 */
	public GrxxService(Context context) {
		preferencesService = new SharedPreferencesService(context);
	}

	/**
	 * 登陆
	 */
	public static User login(String yhm, String yhkl) {
		// Returned even when no known tag appears in the reply, in which case its fields keep the
		// defaults User gives them.
		User user = new User();

		// Stays null until a gl_list start tag is seen, so an aj tag before gl_list makes
		// AjList.add throw, and login then returns null.
		ArrayList<User.AnJian> AjList = null;

		Reader readered = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加http请求参数
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/CheckLogin_Dsr"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			JSONObject object = new JSONObject();
			// Credentials are Base64-encoded one by one, and the JSON text holding them travels as
			// the single "params" form field.
			object.put("yhm", Base64Helper.encode(yhm));
			object.put("yhkl", Base64Helper.encode(yhkl));
			params.add(new BasicNameValuePair("params", object.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
			// If this returns null, new StringReader throws a NullPointerException, which the
			// catch below turns into a null result.
			String resultXML = CustomerHttpClient.post(strUrl, params);
			
			LogcatUtil.d("user", resultXML);
			
			XmlPullParserFactory pullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = pullFactory.newPullParser();
			readered = new StringReader(resultXML);
			
			parser.setInput(readered);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:				
					// nextText reads up to the matching end tag and leaves the parser on it, so
					// the parser.next() at the bottom of the loop moves past that element.
					if ("code".equals(parser.getName())) {
						user.code = Base64Helper.decode(parser.nextText());
					} else if ("yzjg".equals(parser.getName())) {
						user.yzjg = Base64Helper.decode(parser.nextText());
					} else if ("msg".equals(parser.getName())) {
						// Both msg and jgsm fill user.jgsm, so when a reply carries both, the one
						// that comes later in the document wins.
						user.jgsm = Base64Helper.decode(parser.nextText());
					} else if ("jgsm".equals(parser.getName())) {
						user.jgsm = Base64Helper.decode(parser.nextText());
					} else if ("yhm".equals(parser.getName())) {
						user.yhm = Base64Helper.decode(parser.nextText());
					} else if ("yhxm".equals(parser.getName())) {
						user.yhxm = Base64Helper.decode(parser.nextText());
					} else if ("zjhm".equals(parser.getName())) {
						user.zjhm = Base64Helper.decode(parser.nextText());
					} else if ("yhsjh".equals(parser.getName())) {
						user.yhsjh = Base64Helper.decode(parser.nextText());
					} else if ("yhdz".equals(parser.getName())) {
						user.yhdz = Base64Helper.decode(parser.nextText());
					} else if ("email".equals(parser.getName())) {
						user.email = Base64Helper.decode(parser.nextText());
					} else if ("yzbm".equals(parser.getName())) {
						user.yzbm = Base64Helper.decode(parser.nextText());
					} else if ("xinb".equals(parser.getName())) {
						user.xinb = Base64Helper.decode(parser.nextText());
					} else if ("gl_list".equals(parser.getName())) {
						AjList = new ArrayList<User.AnJian>();
					} else if ("aj".equals(parser.getName())) {
						// Case entries are read from attributes of an aj tag rather than from
						// child text; the "xh" attribute goes into sqrxh.
						User.AnJian aj = new User.AnJian();
						aj.lsh = Base64Helper.decode(parser
								.getAttributeValue(null, "lsh"));
						aj.cxmm = Base64Helper.decode(parser
								.getAttributeValue(null, "cxmm"));
						aj.ah = Base64Helper.decode(parser
								.getAttributeValue(null, "ah"));
						aj.sqrxh = Base64Helper.decode(parser
								.getAttributeValue(null, "xh"));
						aj.flag = Base64Helper.decode(parser
								.getAttributeValue(null, "flag"));
						AjList.add(aj);
					}

					break;
				case XmlPullParser.END_TAG:
					// The list is attached only when gl_list closes; a reply with no gl_list
					// element leaves user.AjList as User initialises it.
					if ("gl_list".equals(parser.getName())) {
						user.AjList = AjList;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, login reports any failure (network, JSON, XML or decoding)
			// as null, so callers must null-check before reading fields.
			return null;
		}
		finally {
			// readered is still null if the failure came before the reply was wrapped, so only an
			// opened reader is closed.
			if (readered != null) {
				try {
					readered.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	/**
	 * 注册
	 */
	public static HashMap<String, String> register(String yhm, String yhxm,
			String zjhm, String yhsjh, String yhkl, String yhsf, String xinb,
			String email, String yzbm, String yhdz) {

		// Holds only the keys found in the reply (code, zcjg, jgms); it is empty if the request or
		// parse failed before any of them appeared.
		HashMap<String, String> map = new HashMap<String, String>();
		
		XmlPullParserFactory pullFactory;
		XmlPullParser parser;
		
		Reader readered = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加http请求参数
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/DsrYhRegister"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			JSONObject object = new JSONObject();
			object.put("yhm", Base64Helper.encode(yhm));
			object.put("yhxm", Base64Helper.encode(yhxm));
			object.put("zjhm", Base64Helper.encode(zjhm));
			object.put("yhsjh", Base64Helper.encode(yhsjh));
			object.put("yhkl", Base64Helper.encode(yhkl));
			object.put("yhsf", Base64Helper.encode(yhsf));
			object.put("xinb", Base64Helper.encode(xinb));
			object.put("email", Base64Helper.encode(email));
			object.put("yzbm", Base64Helper.encode(yzbm));
			object.put("yhdz", Base64Helper.encode(yhdz));
			params.add(new BasicNameValuePair("params", object.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			
			String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
			String resultXML = CustomerHttpClient.post(strUrl, params);

			pullFactory = XmlPullParserFactory.newInstance();
			parser = pullFactory.newPullParser();
			readered = new StringReader(resultXML);
			
			parser.setInput(readered);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获取解析器当前指向的结点名称
					if ("code".equals(parser.getName())) {
						// Each recognised tag's text is decoded and stored under the tag's own
						// name, so a repeated tag overwrites the earlier value.
						map.put("code", Base64Helper.decode(parser.nextText()));
					} else if ("zcjg".equals(parser.getName())) {
						map.put("zcjg", Base64Helper.decode(parser
								.nextText()));
					} else if ("jgms".equals(parser.getName())) {
						map.put("jgms",
								Base64Helper.decode(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// The exception is swallowed and the partly filled map is still returned, so callers
			// tell failure apart by a missing "code" entry.
			e.printStackTrace();
		}
		finally {
			if (readered != null) {
				try {
					readered.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (map != null) {
			LogcatUtil.d("test", map.toString());
		}
		return map;
	}

	/**
	 * 修改个人信息
	 */
	public static HashMap<String, String> modifyUser(String yhm, String yhxm,
			String zjhm, String yhsjh, String yhkl, String xinb, String email,
			String yzbm, String yhdz) {

		// Filled like register's map, except that the result flag arrives under "xgjg" instead of
		// "zcjg".
		HashMap<String, String> map = new HashMap<String, String>();
		
		XmlPullParserFactory pullFactory;
		XmlPullParser parser;
		
		Reader readered = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加http请求参数
			params.add(new BasicNameValuePair("scode", scode));
			// Sends the same fields as register minus yhsf, to the modify path.
			params.add(new BasicNameValuePair("url", "/app/UserModify_Dsr"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			JSONObject object = new JSONObject();
			object.put("yhm", Base64Helper.encode(yhm));
			object.put("yhxm", Base64Helper.encode(yhxm));
			object.put("zjhm", Base64Helper.encode(zjhm));
			object.put("yhsjh", Base64Helper.encode(yhsjh));
			object.put("yhkl", Base64Helper.encode(yhkl));
			object.put("xinb", Base64Helper.encode(xinb));
			object.put("email", Base64Helper.encode(email));
			object.put("yzbm", Base64Helper.encode(yzbm));
			object.put("yhdz", Base64Helper.encode(yhdz));
			params.add(new BasicNameValuePair("params", object.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			
			String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
			String resultXML = CustomerHttpClient.post(strUrl, params);

			pullFactory = XmlPullParserFactory.newInstance();
			parser = pullFactory.newPullParser();
			readered = new StringReader(resultXML);
			
			parser.setInput(readered);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if ("code".equals(parser.getName())) {
						map.put("code", Base64Helper.decode(parser.nextText()));
					} else if ("xgjg".equals(parser.getName())) {
						map.put("xgjg", Base64Helper.decode(parser
								.nextText()));
					} else if ("jgms".equals(parser.getName())) {
						map.put("jgms",
								Base64Helper.decode(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (readered != null) {
				try {
					readered.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * 获取验证码
	 */
	public static Yzm getYzm(String yhsjh) {
		// Returned even on failure; fields the reply did not contain keep their defaults from Yzm.
		Yzm yzm = new Yzm();
		
		XmlPullParserFactory pullFactory;
		XmlPullParser parser;
		
		Reader readered = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加http请求参数
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/MsgSend_Ls"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			JSONObject object = new JSONObject();
			object.put("yhsjh", Base64Helper.encode(yhsjh));
			// The court code is fixed here and matches scourt, whereas tjyj takes fydm from its
			// caller.
			object.put("fydm", Base64Helper.encode("320600"));
			params.add(new BasicNameValuePair("params", object.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			
			String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
			String resultXML = CustomerHttpClient.post(strUrl, params);

			pullFactory = XmlPullParserFactory.newInstance();
			parser = pullFactory.newPullParser();
			readered = new StringReader(resultXML);
			
			LogcatUtil.d("guji", resultXML.toString());
			
			parser.setInput(readered);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获取解析器当前指向的结点名称
					if ("code".equals(parser.getName())) {
						// Each of the five recognised tags maps one-to-one onto a Yzm field; other
						// tags in the reply are skipped.
						yzm.code = Base64Helper.decode(parser.nextText());
					} else if ("yhsjh".equals(parser.getName())) {
						yzm.yhsjh = Base64Helper.decode(parser.nextText());
					} else if ("yzm".equals(parser.getName())) {
						yzm.yzm = Base64Helper.decode(parser.nextText());
					} else if ("sffs".equals(parser.getName())) {
						yzm.sffs = Base64Helper.decode(parser.nextText());
					} else if ("fssj".equals(parser.getName())) {
						yzm.fssj = Base64Helper.decode(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (readered != null) {
				try {
					readered.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (yzm != null) {
			LogcatUtil.d("guji", yzm.toString());
		}
		return yzm;
	}

	/**
	 * 提交申请
	 */
	public static HashMap<String, String> tjyj(String djr, String lsh,
			String xm, String sfzhm, String lxfs, String lb, String fydm,
			String ah, String nr) {
		
		// Collects only "code" and "msg" from the reply; both are missing if the post or the parse
		// fails first.
		HashMap<String, String> map = new HashMap<String, String>();
		
		XmlPullParserFactory pullFactory;
		XmlPullParser parser;
		
		Reader readered = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加http请求参数
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/ViewApply_Sc"));
			params.add(new BasicNameValuePair("scourt", "320600"));
			
			JSONObject object = new JSONObject();
			object.put("djr", Base64Helper.encode(djr));
			object.put("lsh", Base64Helper.encode(lsh));
			object.put("xm", Base64Helper.encode(xm));
			object.put("sfzhm", Base64Helper.encode(sfzhm));
			object.put("lxfs", Base64Helper.encode(lxfs));
			object.put("lb", Base64Helper.encode(lb));
			// fydm comes from the caller here, so it can differ from the fixed scourt value sent
			// alongside it.
			object.put("fydm", Base64Helper.encode(fydm));
			object.put("ah", Base64Helper.encode(ah));
			object.put("nr", Base64Helper.encode(nr));
			params.add(new BasicNameValuePair("params", object.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			
			String strUrl = Constants.SERVICE_IP + "/mmp/service/CallService";
			String resultXML = CustomerHttpClient.post(strUrl, params);

			pullFactory = XmlPullParserFactory.newInstance();
			parser = pullFactory.newPullParser();
			readered = new StringReader(resultXML);
			
			parser.setInput(readered);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获取解析器当前指向的结点名称
					if ("code".equals(parser.getName())) {
						map.put("code", Base64Helper.decode(parser.nextText()));
					} else if ("msg".equals(parser.getName())) {
						// "msg" is the text shown for the submission result; tjyj has no separate
						// result-flag tag, unlike register and modifyUser.
						map.put("msg",
								Base64Helper.decode(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (readered != null) {
				try {
					readered.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * 意见建议的历史记录 (the ones tjyj submitted)
	 * @return "lsjlList": records (fydm, sfhf, sfzhm, lxfs, nr, hfnr, hfrq); none when the request failed
	 */
	public static Map<String, Object> getLsjl(String djr, String xm, String position) {
		
		// Gets its single "lsjlList" entry only after the whole reply has been parsed, so any
		// exception leaves it empty.
		Map<String, Object> map = new HashMap<String, Object>();
		
		Reader readered = null;
		try {
			// Values are Base64-encoded one by one and passed as a plain map; this method builds
			// no JSON wrapper, scode or visitor itself.
			Map<String, String> params = new HashMap<String, String>();
			params.put("djr", Base64Helper.encode(djr));
			params.put("xm", Base64Helper.encode(xm));
			params.put("position", Base64Helper.encode(position));
			String resultXML = CommonService.proxyPostRequest("/app/ViewApply_Ls", params);

			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			readered = new StringReader(resultXML);
			parser.setInput(readered);

			// One map per lsjl element, in document order.
			List<Map<String, String>> lsjlList = new ArrayList<Map<String, String>>();
			Map<String, String> item = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 每条记录是一个 <lsjl>，其子结点的值为 Base64
					String name = parser.getName();
					if ("lsjl".equals(name)) {
						item = new HashMap<String, String>();
					} else if (item != null) {
						item.put(name, Base64Helper.decode(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					// The record is added when its lsjl closes and item is cleared, so an empty
					// <lsjl/> still adds an empty map.
					if ("lsjl".equals(parser.getName())) {
						lsjlList.add(item);
						item = null;
					}
					break;
				}
				eventType = parser.next();
			}
			// Put only after the loop ends, so a parse error part way through returns no list at
			// all rather than a partial one.
			map.put("lsjlList", lsjlList);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (readered != null) {
				try {
					readered.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

}

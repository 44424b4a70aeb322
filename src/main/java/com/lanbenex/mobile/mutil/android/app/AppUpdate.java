/*
 * Fetches an app's version and configuration from a server over HTTP POST and turns the XML
 * replies into MVersion and MConfig objects. Each two-argument method delegates to its
 * three-argument form with debug off. The *2Xml methods check surl and app, post app to surl plus
 * a fixed path, and return the raw XML reply, or error XML with code U1000 when the input is bad
 * or an exception is thrown. getVersion hands that XML to XmlUtil.parserXml2Class. getConfig
 * parses it itself with dom4j, mapping either an error element or the config-version, address,
 * config-global and court elements onto MConfig and its inner classes.
 */
package com.lanbenex.mobile.mutil.android.app;

import com.lanbenex.mobile.mutil.android.app.MConfig.MAConfig;
import com.lanbenex.mobile.mutil.android.app.MConfig.MAddress;
import com.lanbenex.mobile.mutil.android.app.MConfig.MAuth;
import com.lanbenex.mobile.mutil.android.app.MConfig.MCourt;
import com.lanbenex.mobile.mutil.android.util.AUtil;
import com.lanbenex.mobile.mutil.android.util.MHttpClient;
import com.lanbenex.mobile.mutil.android.util.XmlUtil;
import com.lanbenex.mobile.mutil.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AppUpdate {
	private static final String GETVERSION_URL = "/app/service/getVersion";
	private static final String GETCONFIG_URL = "/app/service/getConfig";
	
	/**
	 * @功能 根据app名称和surl地址获取APP版本信息（xml格式）
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @返回 String xml格式的版本信息
	 */
	public static String getVersion2Xml(String surl,String app){
		// Passes debug as false to the three-argument overload, which does all the work.
		return getVersion2Xml(surl, app, false);
	}
	
	/**
	 * @功能 根据app名称和surl地址获取APP版本信息（xml格式），本方法已封装为xml解析类，可直接获得MVersion对象
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @返回 MVersion 封装版本信息的对象
	 */
	public static MVersion getVersion(String surl,String app){
		// Passes debug as false; the result is never null, because failures come back as an
		// MVersion carrying an error code.
		return getVersion(surl,app,false);
	}
	
	/**
	 * @功能 根据app名称和surl地址从服务器获取APP的配置信息（xml格式）
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @return String xml格式的配置信息
	 */
	public static String getConfig2Xml(String surl,String app){
		return getConfig2Xml(surl,app,false);
	}
	
	/**
	 * @功能 根据app名称和surl地址从服务器获取APP的配置信息（xml格式），本方法返回封装好的
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @return MConfig 封装好的配置信息对象
	 */
	public static MConfig getConfig(String surl,String app){
		return getConfig(surl,app,false);
	}
	
	/**
	 * @功能 判断服务器是否有新的版本可供更新，返回版本信息（xml格式）
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @param debug boolean 是否开启调试模式
	 * @return String xml格式的版本信息
	 */
	public static String getVersion2Xml(String surl,String app,boolean debug){
		AUtil.printDebugInfo("mutil工具包 AppUpdate.getVersion2Xml 调试模式开启……",debug);
		String error;
		String xmlData;
		
		AUtil.printDebugInfo("检查数据完整性",debug);
		// Only null and "" are rejected here, so a surl of " " passes and fails later inside the
		// HTTP call.
		if(surl==null || "".equals(surl)){
			AUtil.printDebugInfo("surl数据异常，原因：参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp",debug);
			error = "参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp";
			// Returns before any request is made; callers get error XML rather than an exception,
			// with the same code U1000 used for runtime failures.
			return XmlUtil.ErrorXml("U1000",error);
		}
		else
			AUtil.printDebugInfo("surl数据正确，值为："+surl,debug);
		if(app==null || "".equals(app)){
			AUtil.printDebugInfo("app数据异常，原因：参数不正确，应用名称不能为空！",debug);
			error = "参数不正确，应用名称不能为空！";
			return XmlUtil.ErrorXml("U1000",error);
		}
		else
			AUtil.printDebugInfo("app数据正确，值为："+app,debug);
		
		try{
			AUtil.printDebugInfo("把数据放入HttpClient的POST参数中",debug);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			AUtil.printDebugInfo("第一个参数：app="+app,debug);
			// The app name is the only POST parameter sent.
			data.add(new BasicNameValuePair("app", app));
			AUtil.printDebugInfo("请求HttpClient，获得数据，地址为："+surl+GETVERSION_URL,debug);
			// Whatever the server sends back is returned unchanged; the reply is not checked for
			// being XML here.
			xmlData = MHttpClient.post(surl+GETVERSION_URL, data);
			AUtil.printDebugInfo("请求成功，返回xml数据为："+xmlData,debug);
		}catch(Exception e){
			e.printStackTrace();
			AUtil.printDebugInfo("mutil工具包 AppUpdate.getVersion2Xml 发生异常！",debug);
			error = "工具类发生异常！";
			xmlData = XmlUtil.ErrorXml("U1000", error);
		}
		return xmlData;
	}
	
	/**
	 * @功能 判断服务器是否有新的版本可供更新，返回版本信息
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @param debug boolean 是否开启调试模式
	 * @return MVersion 封装版本信息的对象
	 */
	public static MVersion getVersion(String surl,String app,boolean debug){
		AUtil.printDebugInfo("mutil工具包 AppUpdate.getVersion 调试模式开启……",debug);
		MVersion mVersion = null;
		try{
			AUtil.printDebugInfo("调用 AppUpdate.getVersion2Xml 方法获取xml数据",debug);
			// Bad input does not stop this method: the error XML from getVersion2Xml is passed to
			// the parser like a normal reply.
			String xmlData = getVersion2Xml(surl,app,debug);
			AUtil.printDebugInfo("AppUpdate.getVersion2Xml 返回数据为："+xmlData,debug);
			AUtil.printDebugInfo("调用XmlUtil.parserXml2Class 解析得到的xml数据",debug);
			mVersion = XmlUtil.parserXml2Class(xmlData, MVersion.class,debug);
			// A null result from the parser is replaced with an MVersion coded U0000, which keeps
			// it apart from the U1000 input and exception errors.
			if(mVersion==null){
				AUtil.printDebugInfo("XmlUtil.parserXml2Class 返回对象为空，异常原因：实例化对象出现异常！",debug);
				mVersion = new MVersion("U0000","实例化对象出现异常！");
			}else AUtil.printDebugInfo("XmlUtil.parserXml2Class 成功解析对象",debug);
			// app is set on both success and parsed-error results; the catch path below builds a
			// new object without it.
			mVersion.setApp(app);
			AUtil.printDebugInfo("最终MVersion对象的数据为："+mVersion.toString(),debug);
		}catch(Exception e){
			e.printStackTrace();
			AUtil.printDebugInfo("mutil工具包 AppUpdate.getVersion 发生异常！",debug);
			// An exception here, for example one thrown from parsing, yields an MVersion with code
			// U1000.
			mVersion = new MVersion("U1000", "工具类发生异常！");
		}
		return mVersion;
	}
	
	/**
	 * @功能 从服务器获取APP的配置信息（xml格式）
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @param debug boolean 是否开启调试模式
	 * @return String xml格式的配置信息
	 */
	public static String getConfig2Xml(String surl,String app,boolean debug){
		AUtil.printDebugInfo("mutil工具包 AppUpdate.getConfig2Xml 调试模式开启……",debug);
		String error;
		String xmlData;
		
		AUtil.printDebugInfo("检查数据完整性",debug);
		if(surl==null || "".equals(surl)){
			AUtil.printDebugInfo("surl数据异常，原因：参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp",debug);
			error = "参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp";
			return XmlUtil.ErrorXml("U1000",error);
		}
		else
			AUtil.printDebugInfo("surl数据正确，值为："+surl,debug);
		if(app==null || "".equals(app)){
			AUtil.printDebugInfo("app数据异常，原因：参数不正确，应用名称不能为空！",debug);
			error = "参数不正确，应用名称不能为空！";
			return XmlUtil.ErrorXml("U1000",error);
		}
		else
			AUtil.printDebugInfo("app数据正确，值为："+app,debug);
		
		try{
			AUtil.printDebugInfo("把数据放入HttpClient的POST参数中",debug);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			AUtil.printDebugInfo("第一个参数：app="+app,debug);
			data.add(new BasicNameValuePair("app", app));
			AUtil.printDebugInfo("请求HttpClient，获得数据，地址为："+surl+GETCONFIG_URL,debug);
			xmlData = MHttpClient.post(surl+GETCONFIG_URL, data);
			AUtil.printDebugInfo("请求成功，返回xml数据为："+xmlData,debug);
		}catch(Exception e){
			e.printStackTrace();
			AUtil.printDebugInfo("mutil工具包 AppUpdate.getConfig2Xml 发生异常！",debug);
			error = "工具类发生异常！";
			xmlData = XmlUtil.ErrorXml("U1000", error);
		}
		return xmlData;
	}
	
	/**
	 * @功能 从服务器获取APP的配置信息
	 * @param surl String 服务地址
	 * @param app String 应用名称
	 * @param debug boolean 是否开启调试模式
	 * @return MConfig 封装好的配置信息对象
	 */
	public static MConfig getConfig(String surl,String app,boolean debug){
		AUtil.printDebugInfo("mutil工具包 AppUpdate.getConfig 调试模式开启……",debug);
		MConfig mConfig = null;
		try{
			// Created before the fetch so that the branches below can fill it in place; an
			// exception later discards it.
			mConfig = new MConfig();
			AUtil.printDebugInfo("调用 AppUpdate.getConfig2Xml 方法获取xml数据",debug);
			// Error XML from a failed check or request is parsed below like any reply and ends up
			// in the error branch.
			String xmlData = getConfig2Xml(surl,app,debug);
			
			//准备解析xml数据，不加载外部实体
			AUtil.printDebugInfo("dom4j准备解析xml数据，xml数据为"+xmlData,debug);
			SAXReader reader = new SAXReader();
			// Every external entity resolves to empty input, so a DOCTYPE or entity reference in
			// the reply makes the parser load nothing from outside.
			reader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// Unparseable text, such as an HTML error page, throws here and leads to the U1000
			// MConfig in the catch block.
			Document xmlDoc = reader.read(new StringReader(xmlData));
			AUtil.printDebugInfo("dom4j成功解析xml数据",debug);
			Element root = xmlDoc.getRootElement();
			// element returns the first direct child named error; its presence alone decides
			// between the error and success branches.
			Element errorE = root.element("error");
			if(errorE != null){
				AUtil.printDebugInfo("xml中包含error标签，直接返回携带错误信息的对象",debug);
				mConfig.setResult(false);
				mConfig.setCode(Util.trim(errorE.attributeValue("code")));
				mConfig.setMsg(Util.trim(errorE.attributeValue("msg")));
			}else{
				AUtil.printDebugInfo("xml中不包含error标签，开始分析xml的结构，并把需要的值填入MConfig对象",debug);
				mConfig.setResult(true);
				// On success, code and msg are set to empty strings rather than left as they were.
				mConfig.setCode("");
				mConfig.setMsg("");
				
				//<config-version>配置版本</config-version>
				AUtil.printDebugInfo("在xml中寻找config-version标签",debug);
				// config-version is optional; when it is absent, configVersion keeps whatever
				// value the new MConfig started with.
				Element configVersionE = root.element("config-version");
				if(configVersionE != null){
					String configVersionV = configVersionE.getTextTrim();
					AUtil.printDebugInfo("找到该标签，其中值为："+configVersionV,debug);
					mConfig.setConfigVersion(configVersionV);
				}else
					AUtil.printDebugInfo("没有找到该标签",debug);
				
				//<address scode="[业务代号]" value="[地址]"/>
				AUtil.printDebugInfo("在xml中寻找address标签",debug);
				// dom4j returns an empty list, not null, when nothing matches, so with no address
				// elements setAddress receives an empty list.
				List<Element> addressElements = root.elements("address");
				if(addressElements != null){
					AUtil.printDebugInfo("找到多个该标签，个数为"+addressElements.size(),debug);
					List<MAddress> lm = new ArrayList<MAddress>();
					AUtil.printDebugInfo("开始遍历所有address标签",debug);
					for(Element e:addressElements){
						// MAddress is an inner class of MConfig, so each instance is created
						// through the enclosing mConfig.
						MAddress ma = mConfig.new MAddress();
						ma.setScode(Util.trim(e.attributeValue("scode")));
						ma.setValue(Util.trim(e.attributeValue("value")));
						lm.add(ma);
						AUtil.printDebugInfo("获取到一个address标签，并转化为MAddress对象，内容为"+ma.toString(),debug);
					}
					AUtil.printDebugInfo("遍历完成，一共成功添加"+lm.size()+"个MAddress对象",debug);
					mConfig.setAddress(lm);
				}else
					AUtil.printDebugInfo("没有找到该标签",debug);
				
				//<config-global key="[键名]" value="[键值]" type="[键类型]"/>
				AUtil.printDebugInfo("在xml中寻找config-global标签",debug);
				// Same pattern as address: each config-global element becomes one MAConfig holding
				// key, value and type.
				List<Element> configGlobalElements = root.elements("config-global");
				if(configGlobalElements != null){
					AUtil.printDebugInfo("找到多个该标签，个数为"+configGlobalElements.size(),debug);
					List<MAConfig> lm = new ArrayList<MAConfig>();
					AUtil.printDebugInfo("开始遍历所有config-global标签",debug);
					for(Element e:configGlobalElements){
						MAConfig ma = mConfig.new MAConfig();
						ma.setKey(Util.trim(e.attributeValue("key")));
						ma.setValue(Util.trim(e.attributeValue("value")));
						ma.setType(Util.trim(e.attributeValue("type")));
						lm.add(ma);
						AUtil.printDebugInfo("获取到一个config-global标签，并转化为MAConfig对象，内容为"+ma.toString(),debug);
					}
					AUtil.printDebugInfo("遍历完成，一共成功添加"+lm.size()+"个MAConfig对象",debug);
					mConfig.setConfigGlobal(lm);
				}else AUtil.printDebugInfo("没有找到该标签",debug);
				
				//<court fydm="[法院代码]">
				//	<auth id="[ID]" name="[名称]" sort="[排序]">[权限]</auth>
				//	<config-court key="[键名]" value="[键值]" type="[键类型]"/>
				//</court>
				AUtil.printDebugInfo("在xml中寻找court标签",debug);
				// Only direct children of the root are read; court elements nested deeper are not
				// found.
				List<Element> courtElements = root.elements("court");
				if(courtElements!=null){
					AUtil.printDebugInfo("找到多个该标签，个数为"+courtElements.size(),debug);
					List<MCourt> lm = new ArrayList<MCourt>();
					AUtil.printDebugInfo("开始遍历所有court标签",debug);
					for(Element e1:courtElements){
						AUtil.printDebugInfo("找到一个court标签",debug);
						MCourt mc = mConfig.new MCourt();
						// Each court attribute is copied through Util.trim into the MCourt field
						// of the same name.
						mc.setFydm(Util.trim(e1.attributeValue("fydm")));
						mc.setDm(Util.trim(e1.attributeValue("dm")));
						mc.setFjm(Util.trim(e1.attributeValue("fjm")));
						mc.setFdm(Util.trim(e1.attributeValue("fdm")));
						mc.setFymc(Util.trim(e1.attributeValue("fymc")));
						mc.setFyjc(Util.trim(e1.attributeValue("fyjc")));
						mc.setFyjb(Util.trim(e1.attributeValue("fyjb")));
						mc.setFydc(Util.trim(e1.attributeValue("fydc")));
						
						// auth elements are searched only inside the current court, so each MCourt
						// gets its own list.
						List<Element> authElements = e1.elements("auth");
						if(authElements!=null){
							AUtil.printDebugInfo("找到多个该标签的auth子标签，个数为"+authElements.size(),debug);
							List<MAuth> lm2 = new ArrayList<MAuth>();
							AUtil.printDebugInfo("开始遍历所有auth标签",debug);
							for(Element e2:authElements){
								MAuth m = mConfig.new MAuth();
								m.setId(Util.trim(e2.attributeValue("id")));
								m.setName(Util.trim(e2.attributeValue("name")));
								m.setSort(Util.trim(e2.attributeValue("sort")));
								// The permission value is the element's trimmed text content, not
								// an attribute.
								m.setAuth(e2.getTextTrim());
								lm2.add(m);
								AUtil.printDebugInfo("获取到一个auth标签，并转化为MAuth对象，内容为"+m.toString(),debug);
							}
							AUtil.printDebugInfo("遍历完成，一共成功添加"+lm2.size()+"个MAuth对象",debug);
							mc.setAuth(lm2);
						}
						
						// config-court entries reuse MAConfig, the same type as config-global, but
						// are stored on the court.
						List<Element> configCourtElements = e1.elements("config-court");
						if(configCourtElements != null){
							AUtil.printDebugInfo("找到多个该标签的config-court子标签，个数为"+configCourtElements.size(),debug);
							List<MAConfig> lm2 = new ArrayList<MAConfig>();
							AUtil.printDebugInfo("开始遍历所有config-court标签",debug);
							for(Element e2:configCourtElements){
								MAConfig ma = mConfig.new MAConfig();
								ma.setKey(Util.trim(e2.attributeValue("key")));
								ma.setValue(Util.trim(e2.attributeValue("value")));
								ma.setType(Util.trim(e2.attributeValue("type")));
								lm2.add(ma);
								AUtil.printDebugInfo("获取到一个config-court标签，并转化为MAConfig对象，内容为"+ma.toString(),debug);
							}
							AUtil.printDebugInfo("遍历完成，一共成功添加"+lm2.size()+"个MAConfig对象",debug);
							mc.setConfigCourt(lm2);
						}
						
						// The court is added only after its auth and config-court lists are
						// attached.
						lm.add(mc);
						AUtil.printDebugInfo("获取到一个court标签，并转化为MCourt对象，内容为"+mc.toString(),debug);
					}
					AUtil.printDebugInfo("遍历完成，一共成功添加"+lm.size()+"个MCourt对象",debug);
					mConfig.setCourt(lm);
				}else
					AUtil.printDebugInfo("没有找到该标签",debug);
			}
			
			// app is set on both error and success results; if an exception occurs, the catch
			// block replaces the object and the app name is lost.
			mConfig.setApp(app);
			AUtil.printDebugInfo("最终MConfig对象的数据为："+mConfig.toString(),debug);
		}catch(Exception e){
			e.printStackTrace();
			AUtil.printDebugInfo("mutil工具包 AppUpdate.getConfig 发生异常！",debug);
			// Any exception discards partially filled data and returns a fresh MConfig built with
			// code U1000.
			mConfig = new MConfig("U1000", "工具类发生异常！");
		}
		return mConfig;
	}
}

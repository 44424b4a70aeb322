/*
 * Fetches one message for a receiver from a server and returns it either as raw XML or as an MMsg
 * object. readMsg2Xml checks the three arguments and then POSTs msgid, receiver and system=android
 * to surl + "/msg/service/readMsg", returning the response body as XML. readMsg calls readMsg2Xml,
 * then passes the XML to parserPushResult, which fills one MMsg in place. Missing arguments and
 * request exceptions are turned into error XML by XmlUtil.ErrorXml, so they reach the parser as an
 * error element rather than as exceptions.
 */
package com.lanbenex.mobile.mutil.android.msg;

import com.lanbenex.mobile.mutil.android.util.AUtil;
import com.lanbenex.mobile.mutil.android.util.MHttpClient;
import com.lanbenex.mobile.mutil.android.util.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 这个类提供读取消息的操作。在用户成功登录之后可以使用该操作对当前用户的消息进行读取。
 */
public class ReadMsg {
	/** 接口方法 **/
	private static final String READMSG_URL = "/msg/service/readMsg";

	/**
	 * 读取消息的 readMsg 方法 请求地址： <服务地址>/msg/service/readMsg
	 * 
	 * @param surl
	 *            String 服务的URL地址。服务地址结合readMsg的接口路径组合成完整的请求服务器的URL
	 * @param msgId
	 *            String 消息ID
	 * @param receiver
	 *            String 消息接收者账号
	 * @return String 返回的xml数据
	 */
	public static String readMsg2Xml(String surl, String msgId, String receiver) {
		// Same request with debug logging turned off.
		return readMsg2Xml(surl, msgId, receiver, false);
	}

	/**
	 * 读取消息的 readMsg 方法 请求地址： <服务地址>/msg/service/readMsg
	 * 
	 * @param surl
	 *            String 服务的URL地址。服务地址结合readMsg的接口路径组合成完整的请求服务器的URL
	 * @param msgId
	 *            String 消息ID
	 * @param receiver
	 *            String 消息接收者账号
	 * @param isDebug
	 *            boolean 是否开启调试模式
	 * @return String 返回的xml数据
	 */
	public static String readMsg2Xml(String surl, String msgId, String receiver, boolean isDebug) {
		AUtil.printDebugInfo("mutil工具包 ReadMsg.readMsg2Xml 调试模式开启……", isDebug);
		String xml = null;
		AUtil.printDebugInfo("检查数据完整性", isDebug);
		// 1. 数据检查
		if (surl == null || "".equals(surl)) {
			AUtil.printDebugInfo("surl数据异常，原因：参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp", isDebug);
			// Every check failure, and a failed request, uses the same code U3000, so callers can
			// tell them apart only by the msg text.
			xml = XmlUtil.ErrorXml("U3000", "参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp");
		} else {
			AUtil.printDebugInfo("surl数据正确，值为：" + surl, isDebug);
			// The checks are nested, so only the first empty argument is reported, in the order
			// surl, msgId, receiver.
			if (msgId == null || "".equals(msgId)) {
				AUtil.printDebugInfo("msgId数据异常，原因：参数不正确，消息ID不能为空！", isDebug);
				xml = XmlUtil.ErrorXml("U3000", "参数不正确，消息ID不能为空！");
			} else {
				AUtil.printDebugInfo("msgId数据正确，值为：" + msgId, isDebug);
				if (receiver == null || "".equals(receiver)) {
					AUtil.printDebugInfo("receiver数据异常，原因：参数不正确，消息接受者账号不能为空！", isDebug);
					xml = XmlUtil.ErrorXml("U3000", "参数不正确，消息接受者账号不能为空！");
				} else {
					AUtil.printDebugInfo("receiver数据正确，值为：" + receiver, isDebug);
					try {
						// 2.把数据放入HttpClient的POST参数中
						AUtil.printDebugInfo("把数据放入HttpClient的POST参数中", isDebug);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						AUtil.printDebugInfo("第一个参数：msgid=" + msgId, isDebug);
						// The server parameter name is lower-case msgid, not the Java name msgId.
						params.add(new BasicNameValuePair("msgid", msgId));
						AUtil.printDebugInfo("第二个参数：receiver=" + receiver, isDebug);
						params.add(new BasicNameValuePair("receiver", receiver));
						AUtil.printDebugInfo("第三个参数：system=android", isDebug);
						// The platform value is fixed, whatever the caller passes.
						params.add(new BasicNameValuePair("system", "android"));

						// 3.请求HttpClient，获得xml数据
						AUtil.printDebugInfo("请求HttpClient，获得数据，地址为：" + surl + READMSG_URL, isDebug);
						xml = MHttpClient.post(surl + READMSG_URL, params);
						AUtil.printDebugInfo("请求成功，返回xml数据为：" + xml, isDebug);
					} catch (Exception e) {
						// Exceptions from building the parameters or from the POST are caught here
						// and replaced by error XML, so this method does not throw them to its
						// caller.
						e.printStackTrace();
						AUtil.printDebugInfo("mutil工具包ReadMsg.readMsg2Xml 发生异常！", isDebug);
						// 正常方法执行中，出现了异常
						xml = XmlUtil.ErrorXml("U3000", "工具类发生异常！");
					}
				}
			}
		}

		return xml;
	}

	/**
	 * 读取消息的 readMsg 方法 请求地址： <服务地址>/msg/service/readMsg
	 * 
	 * @param surl
	 *            String 服务的URL地址。服务地址结合readMsg的接口路径组合成完整的请求服务器的URL
	 * @param msgId
	 *            String 消息ID
	 * @param receiver
	 *            String 消息接收者账号
	 * @return MMsg 消息
	 */
	public static MMsg readMsg(String surl, String msgId, String receiver) {
		// Same call with debug logging turned off.
		return readMsg(surl, msgId, receiver, false);
	}

	/**
	 * 读取消息的 readMsg 方法 请求地址： <服务地址>/msg/service/readMsg
	 * 
	 * @param surl
	 *            String 服务的URL地址。服务地址结合readMsg的接口路径组合成完整的请求服务器的URL
	 * @param msgId
	 *            String 消息ID
	 * @param receiver
	 *            String 消息接收者账号
	 * @param isDebug
	 *            boolean 是否开启调试模式
	 * @return MMsg 消息
	 */
	public static MMsg readMsg(String surl, String msgId, String receiver, boolean isDebug) {
		AUtil.printDebugInfo("mutil工具包 ReadMsg.readMsg 调试模式开启……", isDebug);
		MMsg mMsg = null;

		try {
			// 创建消息对象
			mMsg = new MMsg();
			AUtil.printDebugInfo("调用 ReadMsg.readMsg2Xml 方法获取xml数据", isDebug);
			// Argument errors come back as error XML, not as exceptions, so they follow the
			// parser's error branch and set result to false with the message text.
			String xml = ReadMsg.readMsg2Xml(surl, msgId, receiver, isDebug);
			AUtil.printDebugInfo("ReadMsg.readMsg2Xml 返回数据为：" + xml, isDebug);
			AUtil.printDebugInfo("调用parserPushResult解析得到的xml数据", isDebug);
			// Fills mMsg in place; an exception thrown partway leaves some fields set, but the
			// catch below discards that object.
			parserPushResult(xml, mMsg);
			AUtil.printDebugInfo("最终MMsg对象的数据为：" + mMsg.toString(), isDebug);
		} catch (Exception e) {
			// 获取或解析xml发生异常
			e.printStackTrace();
			AUtil.printDebugInfo("mutil工具包 ReadMsg.readMsg 发生异常！", isDebug);
			// A fresh object is created so that no fields from a partly parsed response survive
			// into the failure result.
			mMsg = new MMsg();
			mMsg.setResult(false);
			mMsg.setFail_msg("工具类发生异常！");
		}
		return mMsg;
	}

	/**
	 * 解析xml数据到消息根对象
	 * 
	 * @param xml
	 *            String xml数据
	 * @param mMsg
	 *            MMsg 消息对象
	 * @throws DocumentException
	 *             dom4j抛出的异常
	 */
	private static void parserPushResult(String xml, MMsg mMsg) throws DocumentException {

		// A DocumentException from malformed or empty XML is not handled here; it propagates to
		// readMsg, which reports a generic failure.
		Document doc = parseText(xml);
		Element root = doc.getRootElement();

		// An error child takes priority; when it is present, only result and fail_msg are set, and
		// the error's code attribute is not copied.
		Element errorElement = root.element("error");
		if (errorElement != null) {
			mMsg.setResult(false);
			mMsg.setFail_msg(errorElement.attributeValue("msg"));
		} else {
			// 1.app
			Element appElement = root.element("app");
			if (appElement != null) {
				// Each field is optional: if its element is absent, that MMsg field is left
				// unchanged, and any text that is found is trimmed.
				mMsg.setApp(appElement.getTextTrim());
			}
			// 2.type
			Element typeElement = root.element("type");
			if (typeElement != null) {
				mMsg.setType(typeElement.getTextTrim());
			}
			// 3.function
			Element functionElement = root.element("function");
			if (functionElement != null) {
				mMsg.setFunction(functionElement.getTextTrim());
			}
			// 4.title
			Element titleElement = root.element("title");
			if (titleElement != null) {
				mMsg.setTitle(titleElement.getTextTrim());
			}
			// 5.content
			Element contentElement = root.element("content");
			if (contentElement != null) {
				mMsg.setContent(contentElement.getTextTrim());
			}
			// 6.sender
			Element senderElement = root.element("sender");
			if (senderElement != null) {
				mMsg.setSender(senderElement.getTextTrim());
			}
			// 7.sendtype
			Element sendtypeElement = root.element("sendtype");
			if (sendtypeElement != null) {
				mMsg.setSendtype(sendtypeElement.getTextTrim());
			}
			// 8.sendtime
			Element sendtimeElement = root.element("sendtime");
			if (sendtimeElement != null) {
				mMsg.setSendtime(sendtimeElement.getTextTrim());
			}
			// 9.params
			Element paramsElement = root.element("params");
			if (paramsElement != null) {
				// params is stored as its trimmed text content, and any child elements inside it
				// are not read separately.
				mMsg.setParams(paramsElement.getTextTrim());
			}
		}
	}

	private static Document parseText(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		// Any external entity or DTD that the XML references resolves to empty input, so the
		// parser never loads it.
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// Reading from a StringReader means the text is already decoded, so the encoding named in
		// the XML declaration does not affect parsing.
		return reader.read(new InputSource(new StringReader(xml)));
	}
}

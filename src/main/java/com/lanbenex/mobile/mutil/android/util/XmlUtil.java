/*
 * Builds and reads XML in a result/error format shared with ReadMsg. ErrorXml writes a result
 * element holding a single error element with code and msg attributes. parserXml2Class creates an
 * EntityBase subclass and either copies the error's code and msg into it, or, when there is no
 * error, fills each String setter from a root child element whose name method2tag derives from the
 * setter's name. Failures in parsing or reflection are reported as result false with code U0000.
 */
package com.lanbenex.mobile.mutil.android.util;

import com.lanbenex.mobile.mutil.util.Util;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 公用工具方法类
 */
public class XmlUtil {
	/**
	 * 生成通用的xml错误信息格式
	 * 
	 * @param code
	 *            String 错误代码
	 * @param msg
	 *            String 错误消息
	 * @return String 符合MMP接口标准的错误信息
	 */
	public static String ErrorXml(String code, String msg) {
		// For example, ("U3000", "x") gives <?xml ...?><result><error code="U3000"
		// msg="x"/></result>.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<result>");
		sb.append("<error code=\"" + escapeAttr(code) + "\" msg=\"" + escapeAttr(msg) + "\"/>");
		sb.append("</result>");
		return sb.toString();
	}

	/**
	 * 解析xml到泛型对象
	 * 
	 * @param xml
	 *            String xml数据
	 * @param clazz
	 *            Class<T> 类对象
	 * @return T 泛型对象
	 */
	public static <T extends EntityBase, E> T parserXml2Class(String xml, Class<T> clazz) {
		// Same mapping with debug logging turned off.
		return parserXml2Class(xml, clazz, false);
	}

	/**
	 * 解析xml到泛型对象
	 * 
	 * @param xml
	 *            String xml数据
	 * @param clazz
	 *            Class<T> 类对象
	 * @param isDebug
	 *            boolean 是否开启调试模式
	 * @return T 泛型对象
	 */
	public static <T extends EntityBase, E> T parserXml2Class(String xml, Class<T> clazz, boolean isDebug) {
		T t = null;
		try {
			AUtil.printDebugInfo("mutil工具包 XmlUtil.parserXml2Class 调试模式开启……", isDebug);
			AUtil.printDebugInfo("创建泛型T示例对象,对象类型为：" + clazz.getClass(), isDebug);
			// Requires an accessible no-argument constructor; if InstantiationException or
			// IllegalAccessException is thrown, t stays null and null is returned.
			t = (T) clazz.newInstance();
			AUtil.printDebugInfo("dom4j准备解析xml数据，xml数据为" + xml, isDebug);
			Document doc = parseText(xml);
			AUtil.printDebugInfo("dom4j成功解析xml数据", isDebug);
			Element root = doc.getRootElement();
			// The presence of an error child alone decides between the error and success paths.
			Element err = root.element("error");
			if (err == null) {
				AUtil.printDebugInfo("xml中不包含error标签，开始分析泛型T的属性和方法", isDebug);
				t.setResult(true);
				t.setCode("");
				t.setMsg("");
				// getDeclaredMethods lists only methods declared on clazz itself, not inherited
				// ones, in no guaranteed order.
				Method[] m = clazz.getDeclaredMethods();
				AUtil.printDebugInfo("开始遍历所有泛型T的方法", isDebug);
				for (Method method : m) {
					// 分析方法
					String method_name = method.getName();
					if (method_name.startsWith("set")) {
						Class<?> pt = (method.getParameterTypes())[0];
						AUtil.printDebugInfo("发现一个set方法，方法名为：" + method_name + ",参数类型为：" + pt.getName(), isDebug);
						// 得到tag标签
						String tag_name = method2tag(method_name, "set");
						AUtil.printDebugInfo("分析需要从xml寻找" + tag_name + "标签", isDebug);
						// 动态调用相应的set方法
						if (String.class.isAssignableFrom(pt)) {
							// element() returns only the first direct child with this name; deeper
							// descendants are not searched.
							Element e = (Element) root.element(tag_name);
							if (e != null) {
								String value = e.getTextTrim();
								AUtil.printDebugInfo("找到该标签，其中值为：" + value, isDebug);
								if (!method.isAccessible()) {
									// Lets non-public setters be invoked as well.
									method.setAccessible(true);
								}
								method.invoke(t, value);
							} else {
								AUtil.printDebugInfo("没有找到该标签", isDebug);
							}
						} else {
							AUtil.printDebugInfo("该参数类型不支持转换，跳过该set方法", isDebug);
						}
					}
				}
				AUtil.printDebugInfo("遍历完成", isDebug);
			} else {
				AUtil.printDebugInfo("xml中包含error标签，直接返回携带错误信息的对象", isDebug);
				t.setResult(false);
				t.setCode(Util.trim(err.attributeValue("code")));
				t.setMsg(Util.trim(err.attributeValue("msg")));
			}
			AUtil.printDebugInfo("返回泛型T对象，对象内容为：" + t.toString(), isDebug);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// Reached when a setter itself throws; fields set before that point are kept.
			t.setResult(false);
			t.setCode("U0000");
			t.setMsg("方法映射发生异常！");
		} catch (DocumentException e) {
			e.printStackTrace();
			t.setResult(false);
			t.setCode("U0000");
			t.setMsg("解析XML发生异常！");
		} catch (Exception e) {
			e.printStackTrace();
			t.setResult(false);
			t.setCode("U0000");
			t.setMsg("工具方法parserXml2Class发生异常！");
		}
		return t;
	}

	private static String escapeAttr(String s) {
		// & must be replaced first, or the & in &quot; would be escaped again as &amp;quot;; a
		// null argument becomes the text "null".
		return String.valueOf(s).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static Document parseText(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new InputSource(new StringReader(xml)));
	}

	/**
	 * 把驼峰式的方法名转换为用"-"来分离的标签的标签名
	 * 
	 * @param method_name
	 *            String 方法名
	 * @param prefix
	 *            String 方法前缀，如：set、get等
	 * @return String 对应的xml的标签名
	 */
	private static String method2tag(String method_name, String prefix) {
		// 只去掉开头的前缀，名字中间出现的同样字符保留
		String name = method_name.startsWith(prefix) ? method_name.substring(prefix.length()) : method_name;
		char[] ch = name.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ch.length; i++) {
			if (ch[i] >= 'A' && ch[i] <= 'Z') {
				if (i != 0) {
					// Adding 32 turns an ASCII capital into its lower-case form, e.g. 'T' becomes
					// 't'; non-ASCII letters are copied unchanged.
					sb.append("-" + (char) (ch[i] + (byte) 32));
				} else {
					sb.append((char) (ch[i] + (byte) 32));
				}
			} else {
				sb.append(ch[i]);
			}
		}
		return sb.toString();
	}
}

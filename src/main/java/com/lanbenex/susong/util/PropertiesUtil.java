/*
 * Loads Java properties from the app's assets or writes them to a file path, and pulls attribute
 * values out of XML streams. Each XML method walks parser events up to END_DOCUMENT, acts only on
 * START_TAG events whose element name matches, and closes the caller's stream in its finally
 * block, so that stream cannot be reused afterwards. On a parse failure most of them return null;
 * getProperties instead returns whatever it had gathered. getAyPropertiesList also reorders AY
 * entries into a titled list.
 */
package com.lanbenex.susong.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配置文件操作工具类
 * 
 * 
 */
public class PropertiesUtil {
	/**
	 * 从指定的配置文件加载配置信息
	 * 
	 * @param path
	 *            指定配置文件的路径
	 * @return 返回配置信息
	 */
	public static Properties loadConfig(Context context, String path) {
		// The path is resolved against the app's assets folder, not the file system; any failure
		// yields null rather than an empty Properties.
		Properties pro = new Properties();
		try {
			InputStream in = context.getAssets().open(path);
			try {
				pro.load(in);
			} finally {
				// Closing in finally releases the asset stream even when load throws.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			pro = null;
		}
		return pro;
	}

	public boolean saveConfig(Context context, String filePath,
			Properties properties) {
		boolean bool = false;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(file);
			try {
				properties.store(fOut, "");
			} finally {
				fOut.close();
			}
			// Reached only when both store and close finished without throwing.
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
		}
		return bool;

	}

	/**
	 * Copies every property into a String map by calling toString on each key and value, and
	 * prints each pair to standard output.
	 */
	public Map<String, String> getData(Context context, String filePath) {
		Properties pro = loadConfig(context, filePath);

		Object[] obj = pro.keySet().toArray();

		Map<String, String> map = new HashMap<String, String>();

		for (int i = 0; i < obj.length; i++) {
			System.out.println("key:" + obj[i] + ",value:" + pro.get(obj[i]));
			map.put(obj[i].toString(), pro.get(obj[i]).toString());
		}
		return map;
	}

	/**
	 * For each element named name, builds one map holding exactly the attributes properties[0] and
	 * properties[1], so properties needs at least two entries; a missing attribute is stored as
	 * null. Example: <item a="1" b="2"/> with {"a","b"} adds {a=1, b=2}.
	 */
	public ArrayList<HashMap<String, String>> getProperties(InputStream is,
			String name, String[] properties) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals(parser.getName())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(properties[0],
								parser.getAttributeValue(null, properties[0]));
						map.put(properties[1],
								parser.getAttributeValue(null, properties[1]));
						list.add(map);
					}
					break;
				}
				// Advancing here for every event type keeps the loop moving past text and end tags
				// as well as matched start tags.
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Unlike the sibling methods, the list is not set to null here, so elements parsed
			// before the error are still returned.
			e.printStackTrace();
		} finally {
			// The stream is closed here whether parsing succeeded or not.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Returns one attribute value per matching element in document order, with null for an element
	 * lacking the attribute.
	 */
	public ArrayList<String> getPropertiesList(InputStream is, String name,
			String properties) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals(parser.getName())) {
						list.add(parser
								.getAttributeValue(null, properties));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * The first named attribute becomes the key and the second the value; when two elements share
	 * a key, the later one overwrites the earlier.
	 */
	public HashMap<String, String> getPropertiesMap(InputStream is,
			String name, String[] properties) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals(parser.getName())) {
						map.put(parser
								.getAttributeValue(null, properties[0]),
								parser.getAttributeValue(null,
										properties[1]));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * Maps aymc to dm for every AY element whose fdm is not "0". An AY element with no fdm
	 * attribute makes equals run on null, and the caught exception turns the result into null.
	 */
	public HashMap<String, String> getAyPropertiesMap(InputStream is) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("AY".equals(parser.getName())
							&& !parser.getAttributeValue(null, "fdm").equals(
									"0")) {
						hashMap.put(
								parser.getAttributeValue(null, "aymc"),
								parser.getAttributeValue(null, "dm"));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			hashMap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return hashMap;
	}

	/**
	 * While bool is true, an AY element whose fdm is not "0" becomes a title entry if its fdm
	 * equals the argument, else a content entry, in document order. The fdm "0" element named 常用案由
	 * flips bool, and every later AY element is pushed to index 0, so those end up reversed.
	 * Example with fdm "1": A(fdm 1), B(fdm 2), C(fdm 0, 常用案由), D, E gives [常用案由 title, E, D, A
	 * title, B].
	 */
	public ArrayList<HashMap<String, String>> getAyPropertiesList(
			InputStream is, String fdm) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			// Filled and placed only after the loop, so the 常用案由 header ends up ahead of the
			// reversed entries.
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			boolean bool = true;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("AY".equals(parser.getName())) {
						if (bool) {
							if (!parser.getAttributeValue(null, "fdm").equals(
									"0")) {
								if (parser.getAttributeValue(null, "fdm")
										.equals(fdm)) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("title",
											parser.getAttributeValue(null,
													"aymc"));
									list.add(hashMap);
								} else {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("content",
											parser.getAttributeValue(null,
													"aymc"));
									list.add(hashMap);
								}
							} else if (parser.getAttributeValue(null, "aymc")
									.equals("常用案由")) {
								// Other fdm "0" elements are skipped without changing bool.
								bool = false;
							}
						} else {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("content",
									parser.getAttributeValue(null, "aymc"));
							// Inserting at the front ignores fdm entirely for elements after the
							// switch.
							list.add(0, hashMap);
						}
					}
					break;
				}
				eventType = parser.next();
			}

			tempHashMap.put("title", "常用案由");
			list.add(0, tempHashMap);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * map转换为Arraylist
	 */
	public ArrayList<String> changeMapTOArrayList(Map<String, String> map) {
		// Only the keys are kept, in the map's own iteration order; the values are dropped.
		ArrayList<String> list = new ArrayList<String>();
		Set<String> keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			list.add(iterator.next().toString());
		}
		return list;
	}

}

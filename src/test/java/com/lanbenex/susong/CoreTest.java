/*
 * Checks the app's non-screen core under Robolectric: the local SQLite store for parties, agents,
 * the user's cases and config dictionaries; the raw code tables; the ID-card check; the filing XML
 * built from stored data; and the parsing of server answers. The filing test writes the shared
 * preferences and the store first, because DataChangeToXml reads both. Each store test closes its
 * DBManager or DBManager4Init handle when it is done.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanbenex.mobile.mutil.android.app.MVersion;
import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.mobile.mutil.android.util.XmlUtil;
import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.DataChangeToXml;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The core classes: local store, code tables, ID check, filing XML, answer parsing. */
public class CoreTest extends AppTest {

	/**
	 * The Robolectric application is the context for every store, preference and raw-resource
	 * call, so all tests here share one app sandbox.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds a natural person whose only varying field is the role (ssdw). The ID number is the
	 * same one the checksum test accepts, so stored parties hold a valid ID.
	 */
	private static Dsr person(String ssdw) {
		return new Dsr("自然人", "张三", "320602199003071236", "1990-03-07", "13800000000", "男性", "中国（大陆）",
				"群众", ssdw, "汉族", "226000", "大学本科", "南通市崇川区");
	}

	/**
	 * Wraps the arguments in a mutable ArrayList, the type the store's add methods are called with
	 * here.
	 */
	private static <T> ArrayList<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	@Test
	public void localStoreKeepsPartiesByRole() {
		DBManager db = new DBManager(ctx);
		db.addDsr(list(person("原告")));
		db.addDsrFr(list(new Dsr("法人", "某某公司", "0513-1234567", "被告", "南通市", "李四", "居民身份证",
				"320602198001011234")));
		db.addDlr(list(new Dlr("律师", "张三", "王五", "某律师事务所", "13900000000", "律师执业证", "13206", "南通市")));

		// Parties come back split by role: the 原告 person is returned by queryDsrYgAll, and the 被告
		// legal person by queryDsrBgAll.
		List<Dsr> yg = db.queryDsrYgAll();
		assertEquals(1, yg.size());
		assertEquals("张三", yg.get(0).getName());
		assertEquals("汉族", yg.get(0).getMz());
		List<Dsr> bg = db.queryDsrBgAll();
		assertEquals(1, bg.size());
		assertEquals("李四", bg.get(0).getFddbr());
		// The legal person was given an ID number as its representative's document, but it reads
		// back with no sfzh, so that number is not kept as the party's own ID.
		assertEquals(null, bg.get(0).getSfzh());
		assertEquals(2, db.queryDsrAll().size());
		// Names come back in insertion order, people and legal persons together.
		assertEquals(Arrays.asList("张三", "某某公司"), db.queryDsrName());
		Dlr dlr = db.queryDlrAll().get(0);
		assertEquals("王五", dlr.getSsdlrxm());
		assertEquals("南通市", dlr.getDz());

		db.deleteDsrAll();
		assertTrue(db.queryDsrAll().isEmpty());
		db.closeDB();
	}

	@Test
	public void localStoreKeepsMyCasesAndDictionaries() {
		DBManager db = new DBManager(ctx);
		ArrayList<HashMap<String, Object>> cases = new ArrayList<HashMap<String, Object>>();
		// Two cases whose fields derive from the serial: A1 gives case number "(2024)苏0602民初A1号"
		// and sqrxh "xA1".
		for (String lsh : new String[] { "A1", "B2" }) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("ajlsh", lsh);
			m.put("ajh", "(2024)苏0602民初" + lsh + "号");
			m.put("sqrxh", "x" + lsh);
			m.put("isyz", "false");
			cases.add(m);
		}
		db.addYyaj(cases);
		// The serials are returned as one comma-joined string in insertion order, and the same
		// holds for sqrxh on the next line.
		assertEquals("A1,B2", db.queryYyajLshAll());
		assertEquals("xA1,xB2", db.queryYyajSqrxhAll());
		assertEquals("B2", db.queryYyajLsh("(2024)苏0602民初B2号"));
		// Only the case with serial B2 has isyz set to "true"; A1 keeps "false".
		db.updateYyajIsyz("B2");
		assertEquals("true", db.queryYyajAll().get(1).get("isyz"));
		assertEquals("false", db.queryYyajAll().get(0).get("isyz"));
		db.closeDB();

		// DBManager4Init takes the writable database as an argument on each call, so the same
		// handle is used for the inserts and reads and is then passed back to closeDB.
		DBManager4Init init = new DBManager4Init(ctx);
		SQLiteDatabase w = init.getWDb();
		List<Map<String, String>> courts = new ArrayList<Map<String, String>>();
		Map<String, String> c = new HashMap<String, String>();
		c.put("mc", "南通市中级人民法院");
		c.put("value", "320600");
		courts.add(c);
		init.addConfigdata(courts, "fydm", w);
		assertEquals("南通市中级人民法院", init.getFydcByFydm("320600", w));
		// An unknown court code yields an empty string, not null.
		assertEquals("", init.getFydcByFydm("999999", w));
		// A field that was not supplied on insert (fyjb) reads back as "", and a config type with
		// no rows gives an empty list.
		assertEquals("", init.queryConfigdata("fydm", w).get(0).get("fyjb"));
		assertTrue(init.queryConfigdata("fylb", w).isEmpty());
		init.closeDB(w);
	}

	@Test
	public void codeTablesReadAsTheCallersExpect() {
		PropertiesUtil pu = new PropertiesUtil();
		// Each ITEM becomes one map, keyed by the attribute names asked for.
		ArrayList<HashMap<String, String>> nation = pu.getProperties(
				ctx.getResources().openRawResource(R.raw.nation), "ITEM", new String[] { "MC", "CODE" });
		assertEquals(56, nation.size());
		assertEquals("汉族", nation.get(0).get("MC"));
		assertEquals("01", nation.get(0).get("CODE"));
		assertEquals("自然人", pu.getProperties(ctx.getResources().openRawResource(R.raw.dsrlx), "ITEM",
				new String[] { "MC", "CODE" }).get(0).get("MC"));

		// the cause picker: common causes first (pushed to the front), then group titles with their causes
		ArrayList<HashMap<String, String>> ay = pu.getAyPropertiesList(
				ctx.getResources().openRawResource(R.raw.msay_hzscq), "9000");
		// Position 0 is the common-causes title, and its causes follow it. At position 7 the next
		// group title starts, and its first cause sits at position 8.
		assertEquals("常用案由", ay.get(0).get("title"));
		assertEquals("物业服务合同纠纷", ay.get(1).get("content"));
		assertEquals("人格权纠纷", ay.get(7).get("title"));
		assertEquals("生命权、身体权、健康权纠纷", ay.get(8).get("content"));
		// The name-to-code map is the lookup that turns the stored cause name into the sqay code
		// in the filing XML test below.
		assertEquals("940002", pu.getAyPropertiesMap(
				ctx.getResources().openRawResource(R.raw.msay_hzscq)).get("民间借贷纠纷"));
		assertEquals("民商事判决、调解执行", pu.getAyPropertiesList(
				ctx.getResources().openRawResource(R.raw.zxay), "3100").get(5).get("title"));
	}

	@Test
	public void chinaIdCardChecksumAndDate() {
		// An empty string means valid; any other return is an error text. An X check digit is
		// accepted. A 17-digit number and null are both rejected.
		assertEquals("", Util.isChinaIDCard("320602199003071236"));
		assertEquals("", Util.isChinaIDCard("11010519491231002X"));
		assertNotEquals("", Util.isChinaIDCard("320602199003071237")); // wrong check digit
		assertNotEquals("", Util.isChinaIDCard("320602199002301239")); // 30 February, right check digit
		assertNotEquals("", Util.isChinaIDCard("32060219900307123"));
		assertNotEquals("", Util.isChinaIDCard(null));
	}

	@Test
	public void filingXmlCarriesStoredPartiesAsCodes() throws Exception {
		// The XML builder reads these preferences. commit() writes them at once, so they are in
		// place before start() runs.
		ctx.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE).edit()
				.putString("lasqtype", "21").putString("fyid", "320602").putString("sqay", "民间借贷纠纷")
				.putString("name", "张三").putString("sfsw", "是").putString("sfydlr", "true").commit();
		DBManager db = new DBManager(ctx);
		// The same person is stored twice, once as 原告 and once as 被告, so the two persons differ
		// only in their role code.
		db.addDsr(list(person("原告"), person("被告")));
		Dlr agent = new Dlr("律师", "张三", "王五", "某律师事务所", "13900000000", "居民身份证", "32060219800101", "南通市");
		agent.setXh("1");
		db.addDlr(list(agent));
		db.closeDB();

		// start() returns the XML as text, and dom4j parses it back so each field can be checked.
		Element root = DocumentHelper.parseText(new DataChangeToXml(ctx).start()).getRootElement();
		assertEquals("21", root.elementText("ajlx"));
		assertEquals("320602", root.elementText("slfy"));
		// The cause name stored in preferences is replaced by its code from the cause table, and
		// "是" for sfsw becomes "1".
		assertEquals("940002", root.elementText("sqay"));
		assertEquals("1", root.element("lasq").elementText("sfsw"));
		List<Element> persons = root.element("dsr").elements("person");
		assertEquals(2, persons.size());
		Element p = persons.get(0);
		assertEquals("1", p.elementText("lx"));
		// The role labels become distinct codes, ending -1 for 原告 and -2 for 被告.
		assertEquals("09_03207-1", p.elementText("ssdw"));
		assertEquals("09_03207-2", persons.get(1).elementText("ssdw"));
		// Stored labels are sent as codes. The birth date loses its dashes (1990-03-07 becomes
		// 19900307), and 汉族 becomes 01, matching the nation table's first row.
		assertEquals("19900307", p.elementText("csrq"));
		assertEquals("01", p.elementText("mz"));
		assertEquals("1", p.elementText("xb"));
		assertEquals("156", p.elementText("gj"));
		assertEquals("13", p.elementText("zzmm"));
		assertEquals("20", p.elementText("whcd"));
		// The agent's type 律师 and document type 居民身份证 are both sent as code "1".
		Element dlr = root.element("dlr").element("person");
		assertEquals("1", dlr.elementText("lx"));
		assertEquals("1", dlr.elementText("zjzl"));
		assertEquals("王五", dlr.elementText("xm"));
		// The sscl element is written even though no materials were stored.
		assertTrue(root.element("sscl") != null);
	}

	@Test
	public void answersParseIntoEntities() {
		// A plain answer parses with result true. An error answer built by ErrorXml parses with
		// result false and carries its code and message.
		MVersion v = XmlUtil.parserXml2Class("<result><app-version>1.18</app-version>"
				+ "<release-time>2024-05-01</release-time><url>http://h/a.apk</url></result>", MVersion.class);
		assertTrue(v.getResult());
		assertEquals("1.18", v.getAppVersion());
		assertEquals("2024-05-01", v.getReleaseTime());
		MVersion err = XmlUtil.parserXml2Class(XmlUtil.ErrorXml("E01", "无此应用"), MVersion.class);
		assertFalse(err.getResult());
		assertEquals("E01", err.getCode());
		assertEquals("无此应用", err.getMsg());

		// a failed request (the lists' answers: InfoTest)
		MContent bad = AppContent.getResourceList(Constants.SERVICE_IP + "/no-such", "诉讼服务", "320600",
				"SSFW_106", null, null, null, null, "0", "40", false);
		// A request to a path the server lacks comes back as a failed MContent with code U2000
		// instead of throwing.
		assertFalse(bad.getResult());
		assertEquals("U2000", bad.getCode());
	}
}

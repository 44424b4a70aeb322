/*
 * Turns a case-filing draft into one XML request string. The draft's fields come from the
 * "wangshanglian" SharedPreferences, and its party, agent and material rows come from DBManager.
 * start() runs three steps in a fixed order. getDataResource opens the preferences and the
 * database. getPropertiesMap reads the case type and court and loads the code tables. getDataXml
 * then writes the document, turning stored display values into codes through those tables.
 * deleteData also needs getDataResource to have run first, because it uses both dbManager and
 * preferences.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.entity.TsdmItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DataChangeToXml {
	private DBManager dbManager;
	private SharedPreferences preferences;
	private PropertiesUtil pu = new PropertiesUtil();
	private Context mContext;
	/**
	 * Stays empty unless the case type is "21" or "51", since getPropertiesMap replaces it only in
	 * those two cases.
	 */
	Map<String, String> ayMap = new HashMap<String, String>();
	// 当事人相关
	Map<String, String> dsrlxMap = new HashMap<String, String>();
	/**
	 * These lookup maps start empty and are filled by getPropertiesMap, keyed by the values stored
	 * in the draft.
	 */
	Map<String, String> mzMap = new HashMap<String, String>();
	Map<String, String> xbMap = new HashMap<String, String>();
	Map<String, String> gjMap = new HashMap<String, String>();
	Map<String, String> zzmmMap = new HashMap<String, String>();
	Map<String, String> whcdMap = new HashMap<String, String>();
	Map<String, String> zjzlMap = new HashMap<String, String>();
	// 代理人相关
	Map<String, String> dlrlxMap = new HashMap<String, String>();
	// 材料相关
	Map<String, String> clMap = new HashMap<String, String>();
	Map<String, String> zxyjMap = new HashMap<String, String>();
	private SharedPreferencesService sps;
	/**
	 * These are null until getPropertiesMap runs, so getDataXml must not be called before it.
	 */
	private String ajlx;
	private String slfy;
	private String slfyid;

	/**
	 * Only stores the context and prepares sps; nothing is read until start().
	 */
	public DataChangeToXml(Context mContext) {
		super();
		this.mContext = mContext;
		sps = new SharedPreferencesService(mContext);
	}

	/**
	 * The order matters: the maps and ajlx must be loaded from preferences before the XML is built
	 * from them.
	 */
	public String start() {
		getDataResource();
		getPropertiesMap();
		String name = getDataXml();
		return name;
	}

	/**
	 * 获取要上传的请求xml
	 * 
	 * @return 返回一个请求xml
	 */
	private String getDataXml() {
		Document rtn = DocumentHelper.createDocument();
		Element root = rtn.addElement("data");
		// 基础部分
		/* 案件类型 */
		root.addElement("ajlx").setText(ajlx);
		/* 受理法院 */
		root.addElement("slfy").setText(slfyid);
		/* 申请案由 */
		String sqay = preferences.getString("sqay", "");
		// The stored value is looked up in the 案由 table; a name not in the table gives no code.
		root.addElement("sqay").setText(ayMap.get(sqay));
		/* 立案申请 */
		Element lasq = root.addElement("lasq");
		/* 姓名 */
		String xm = preferences.getString("name", "");
		lasq.addElement("xm").setText(xm);
		/* 身份证 */
		String sfz = preferences.getString("sfzh", "");
		lasq.addElement("sfz").setText(sfz);
		/* 手机号码 */
		String sjhm = preferences.getString("sjh", "");
		lasq.addElement("sjhm").setText(sjhm);
		String sdfs = preferences.getString("sdfs", "");
		lasq.addElement("sdfs").setText(sdfs);
		String lasf = preferences.getString("lasf", "");
		lasq.addElement("lasf").setText(lasf);
		/* 查询密码 */
		String cxmm = preferences.getString("lacxmm", "");
		lasq.addElement("cxmm").setText(cxmm);
		String sfsw = preferences.getString("sfsw", "");
		// "是" becomes 1 and "否" becomes 2; any other value, including empty, leaves out the sfsw
		// element entirely.
		if (sfsw.equals("是")) {
			lasq.addElement("sfsw").setText("1");
		} else if (sfsw.equals("否")) {
			lasq.addElement("sfsw").setText("2");
		}
		/* 标的金额 */
		String bdje = preferences.getString("ssbdje", "");
		lasq.addElement("bdje").setText(bdje);
		/* 电子邮件 */
		String dzyj = preferences.getString("email", "");
		lasq.addElement("dzyj").setText(dzyj);
		/* 其他联系方式 */
		String qtfs = preferences.getString("qtlxfs", "");
		lasq.addElement("qtfs").addCDATA(qtfs);
		String zxyjStr = preferences.getString("zxyj", "");
		// The inner changeNull guards the key and the outer one turns a missing mapping into "". A
		// value absent from zxyjMap therefore yields an empty CDATA section.
		lasq.addElement("zxyj").addCDATA(changeNull(zxyjMap.get(changeNull(zxyjStr))));
		String zxyjwh = preferences.getString("zxyjwh", "");
		lasq.addElement("zxyjwh").addCDATA(zxyjwh);
		String zxyjdw = preferences.getString("zxyjdw", "");
		lasq.addElement("zxyjdw").addCDATA(zxyjdw);
		/* 申请人 */
		String sqr = sps.getXyyhdm();
		lasq.addElement("sqr").addCDATA(sqr);
		
		// 当事人
		Element dsr = root.addElement("dsr");
		// Writes one person element for each row, in the order queryDsrAll returns them.
		ArrayList<Dsr> dsrList = dbManager.queryDsrAll();
		for (int i = 0; i < dsrList.size(); i++) {
			Dsr dsrtemp = dsrList.get(i);
			Element person = dsr.addElement("person");
			person.addElement("xh").setText(changeNull(dsrtemp.getXh()));
			person.addElement("lx").setText(
					changeNull(dsrlxMap.get(changeNull(dsrtemp.getLx()))));
			person.addElement("xm").setText(changeNull(dsrtemp.getName()));
			String ssdw = changeNull(dsrtemp.getSsdw());
			// Four role names map to fixed codes; an unknown or empty role gives an empty ssdw
			// element.
			if (ssdw.equals("原告")) {
				person.addElement("ssdw").setText("09_03207-1");
			} else if (ssdw.equals("被告")) {
				person.addElement("ssdw").setText("09_03207-2");
			} else if (ssdw.equals("申请人")) {
				person.addElement("ssdw").setText("09_05036-1");
			} else if (ssdw.equals("被执行人")) {
				person.addElement("ssdw").setText("09_05036-2");
			} else {
				person.addElement("ssdw").setText("");
			}
			person.addElement("sfz").setText(changeNull(dsrtemp.getSfzh()));
			person.addElement("csrq")
					.setText(changeNull(dsrtemp.getCsrq()).replace("-", ""));
			person.addElement("mz").setText(
					changeNull(mzMap.get(changeNull(dsrtemp.getMz()))));
			person.addElement("xb").setText(
					changeNull(xbMap.get(changeNull(dsrtemp.getXb()))));
			person.addElement("lxdh").setText(changeNull(dsrtemp.getLxdh()));
			person.addElement("yzbm").setText(changeNull(dsrtemp.getYzbm()));
			person.addElement("gj").setText(
					changeNull(gjMap.get(changeNull(dsrtemp.getGj()))));
			person.addElement("zzmm").setText(
					changeNull(zzmmMap.get(changeNull(dsrtemp.getZzmm()))));
			person.addElement("whcd").setText(
					changeNull(whcdMap.get(changeNull(dsrtemp.getWhcd()))));
			person.addElement("dz").addCDATA(changeNull(dsrtemp.getDz()));
			person.addElement("fddbr").setText(changeNull(dsrtemp.getFddbr()));
			person.addElement("dbrzjzl").setText(
					changeNull(zjzlMap.get(changeNull(dsrtemp.getDbrzjzl()))));
			person.addElement("dbrzjhm")
					.setText(changeNull(dsrtemp.getDbrzjhm()));
		}
		// 代理人
		String sfydlr = preferences.getString("sfydlr", "");
		// The agent section appears only when sfydlr is exactly the string "true"; otherwise no
		// dlr element is written.
		if (sfydlr.equals("true")) {
			Element dlr = root.addElement("dlr");
			ArrayList<Dlr> dlrList = dbManager.queryDlrAll();
			for (int i = 0; i < dlrList.size(); i++) {
				Dlr dlrtemp = dlrList.get(i);
				Element person = dlr.addElement("person");
				person.addElement("xh").setText(dlrtemp.getXh());
				person.addElement("lx").setText(dlrlxMap.get(dlrtemp.getLx()));
				person.addElement("dldsr").setText(dlrtemp.getDldsr());
				person.addElement("xm").setText(dlrtemp.getSsdlrxm());
				person.addElement("dw").setText(dlrtemp.getDwmc());
				person.addElement("lxdh").setText(dlrtemp.getLxdh());
				person.addElement("zjzl").setText(
						zjzlMap.get(dlrtemp.getZjzl()));
				person.addElement("zjhm").setText(dlrtemp.getZjhm());
				person.addElement("dz").addCDATA(dlrtemp.getDz());
			}
		}
		// A materials section is written only for case types "21" and "51"; any other type gets
		// none.
		if (ajlx.equals("21")) {
			Element sscl = root.addElement("sscl");
			sscl.addElement("sy").setText(preferences.getString("ssyly", ""));
			ArrayList<HashMap<String, Object>> clList = dbManager.queryClAll(ajlx);
			for (int i = 0; i < clList.size(); i++) {
				HashMap<String, Object> map = clList.get(i);
				Element cl = sscl.addElement("cl");
				// The lx attribute is the code that clMap gives for the row's wjlx, and id is
				// taken from wjmm.
				cl.addAttribute("lx", clMap.get(map.get("wjlx")));
				LogcatUtil.e("yz", "lx = " + clMap.get(map.get("wjlx")));
				cl.addAttribute("id", map.get("wjmm").toString());
				LogcatUtil.e("yz", "id = " + map.get("wjmm").toString());
				String wjmc = map.get("wjmc").toString();
				LogcatUtil.e("yz", "wjmc = " + wjmc);
				// Keeps only the text after the last '/'. For example, "/sdcard/a/b.jpg" gives
				// "b.jpg"; a name with no slash is kept whole, because lastIndexOf returns -1.
				cl.addAttribute("mc",
						wjmc.substring(wjmc.lastIndexOf("/") + 1, wjmc.length()));
			}
		} else if (ajlx.equals("51")){
			// Same layout as the "21" branch, but under an element named zyxj.
			Element zxyj = root.addElement("zyxj");
			zxyj.addElement("sy").setText(preferences.getString("ssyly", ""));
			ArrayList<HashMap<String, Object>> clList = dbManager.queryClAll(ajlx);
			for (int i = 0; i < clList.size(); i++) {
				HashMap<String, Object> map = clList.get(i);
				Element cl = zxyj.addElement("cl");
				cl.addAttribute("lx", clMap.get(map.get("wjlx")));
				cl.addAttribute("id", map.get("wjmm").toString());
				String wjmc = map.get("wjmc").toString();
				cl.addAttribute("mc",
						wjmc.substring(wjmc.lastIndexOf("/") + 1, wjmc.length()));
			}
		}
		return rtn.asXML();
	}

	/**
	 * 获取数据源
	 */
	public void getDataResource() {
		// Each call creates a new DBManager, replacing any earlier one.
		dbManager = new DBManager(mContext);
		preferences = mContext.getSharedPreferences("wangshanglian",
				Context.MODE_PRIVATE);
	}

	/**
	 * 读取案件信息并加载各代码表
	 */
	private void getPropertiesMap() {
		ajlx = preferences.getString("lasqtype", "");
		slfy = preferences.getString("fymc", "");
		slfyid = preferences.getString("fyid", "");
		// The 案由 table depends on the case type; other types leave ayMap as it was.
		if (ajlx.equals("21")) {
			ayMap = pu.getPropertiesMap(mContext.getResources()
					.openRawResource(R.raw.msay_hzscq), "AY", new String[] {
					"aymc", "dm" });
		} else if (ajlx.equals("51")) {
			ayMap = pu.getPropertiesMap(mContext.getResources()
					.openRawResource(R.raw.zxay), "AY", new String[] { "aymc",
					"dm" });
		}
		// Each table is read from a raw resource by PropertiesUtil with tag ITEM and field pair
		// MC, CODE.
		dsrlxMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.dsrlx), "ITEM", new String[] { "MC", "CODE" });
		mzMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.nation), "ITEM", new String[] { "MC", "CODE" });
		xbMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.xb), "ITEM", new String[] { "MC", "CODE" });
		gjMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.country), "ITEM", new String[] { "MC", "CODE" });
		zzmmMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.politics), "ITEM", new String[] { "MC", "CODE" });
		whcdMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.culture), "ITEM", new String[] { "MC", "CODE" });
		zjzlMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.identity), "ITEM", new String[] { "MC", "CODE" });
		dlrlxMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.bhlx), "ITEM", new String[] { "MC", "CODE" });

		// clMap is built from AjConfig.tsdmitems rather than from a raw resource.
		clMap = map(AjConfig.tsdmitems);
		zxyjMap = pu.getPropertiesMap(mContext.getResources().openRawResource(
				R.raw.zxyj), "ITEM", new String[] { "MC", "CODE" });

	}

	/**
	 * Maps each item's mc to its code; when an mc repeats, the later item's code wins.
	 */
	public HashMap<String, String> map(ArrayList<TsdmItem> value) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		for (TsdmItem ti : value) {
			hashMap.put(ti.getMc(), ti.getCode());
		}
		return hashMap;
	}

	/***
	 * 清空所有数据
	 */
	public void deleteData() {
		// Keys not listed below, such as name, sfzh, sjh, email and sdfs, keep their values.
		dbManager.updateDB();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("lasqtype", "");
		editor.putString("fymc", "");
		editor.putString("fyid", "");
		editor.putString("sqay", "");
		editor.putString("dsr", "");
		editor.putString("ay", "");
		editor.putString("lacxmm", "");
		editor.putString("zxyj", "");
		editor.putString("zxyjwh", "");
		editor.putString("zxyjdw", "");
		editor.putString("lasf", "");
		editor.putString("ssbdje", "");
		editor.putString("sfsw", "");
		editor.putString("ssyly", "");
		editor.putString("sfydlr", "");
		editor.putString("qtlxfs", "");
		editor.commit();
	}

	/**
	 * 判断数据是否为null,若是，则返回""
	 * 
	 * @param data
	 * @return
	 */
	private String changeNull(String data) {
		String returnStr = "";
		if (data == null) {
			returnStr = "";
		} else {
			returnStr = data;
		}
		return returnStr;
	}

}

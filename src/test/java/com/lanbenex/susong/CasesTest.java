/*
 * Tests the case-level jobs: choosing a case after login, case verification from a locked tile,
 * trial information with a document download, public case search, filing progress by account and
 * by code, enforcement clues, and refused inputs. reset clears the static AjConfig state, so each
 * test starts with no case verified. The shared steps build on each other: caseLogin taps tile 4,
 * which shows the case login dialog; submitCase fills that dialog and returns its toast through
 * toastAfter. fileCase posts a filing through WslaService.formPost, so the progress tests have a
 * fresh record, and returns its lsh.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.susong.ajcx.AjcxActivity;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.http.WslaService;
import com.lanbenex.susong.jdcx.JdcxActivity;
import com.lanbenex.susong.jdcx.JdcxDetailActivity;
import com.lanbenex.susong.jdcx.JdcxListActivity;
import com.lanbenex.susong.jdcx.JzcxListActivity;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.wdaj.WdajActivity;
import com.lanbenex.susong.zxxs.ZxxsActivity;
import com.lanbenex.susong.zxxs.ZxxsDetailActivity;
import com.lanbenex.susong.zxxs.ZxxsListActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My cases, the case login, case detail and search, filing progress, enforcement clues. */
public class CasesTest extends AppTest {
	/**
	 * CASE is the case's ajlsh, AH its case number, ZXAH an enforcement case used with password
	 * 555555.
	 */
	static final String CASE = "130800000000359", AH = "（2026）苏06民初15号", ZXAH = "（2025）苏06执12号";

	@Before
	public void reset() {
		// AjConfig is static and outlives each test, so its list and lsh are cleared; storage is
		// mounted for the download tests.
		AjConfig.dataList.clear();
		AjConfig.lsh = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---- shared steps ----

	static MainActivity main(String user) {
		loggedIn(user).commit();
		return main();
	}

	/** The 我的案件 grid (its "请选择案件" screen taken away), then a tile tapped. */
	static void tile(MainActivity main, int position) {
		RadioButton wdaj = (RadioButton) main.findViewById(R.id.bt_wdaj);
		// Checking the tab the first time starts the case chooser; getNextStartedActivity takes
		// that intent so next(main) later returns the tile's screen.
		if (!wdaj.isChecked()) {
			wdaj.setChecked(true);
			shadowOf(main).getNextStartedActivity();
		}
		((GridView) main.findViewById(R.id.tabfirst)).performItemClick(null, position, position);
	}

	/** Fills the case login dialog and waits for its answer (a toast). */
	static String submitCase(Dialog d, String account, String pwd) {
		// A null account keeps whatever the dialog already shows, as when it is opened from a
		// chooser row.
		if (account != null) {
			((TextView) d.findViewById(R.id.ajh)).setText(account);
		}
		((TextView) d.findViewById(R.id.pwd)).setText(pwd);
		return toastAfter(d.findViewById(R.id.login));
	}

	/** Case login from a locked tile of MainActivity (the account logged in). */
	static String caseLogin(MainActivity main, String ah, String pwd) {
		tile(main, 4);
		return submitCase(ShadowDialog.getLatestDialog(), ah, pwd);
	}

	static String toastAfter(View click) {
		// The count is taken before the click, so an older toast is never taken as the answer.
		int n = ShadowToast.shownToastCount();
		click.performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > n);
		return toast();
	}

	/** An online filing of zhangsan's as the filing wizard sends it (query password 777777). */
	static String fileCase(String phone) {
		// The reply's msg ends after a full-width colon with the new lsh, so the substring after
		// "：" is returned.
		String msg = WslaService.formPost("<data><ajlx>21</ajlx><slfy>320602</slfy><sqay>940002</sqay><lasq><xm>张三</xm>"
				+ "<sfz>320602198001011235</sfz><sjhm>" + phone + "</sjhm><cxmm>777777</cxmm><sqr>zhangsan</sqr></lasq>"
				+ "<dsr><person><xm>张三</xm></person><person><xm>钱八</xm></person></dsr></data>").get("msg");
		return msg.substring(msg.indexOf("：") + 1);
	}

	// ---- the jobs ----

	@Test
	public void chooseOneOfMyCases() {
		// Opening My Cases before logging in leads to login, then to a case chooser flagged
		// isXzaj.
		MainActivity main = main();
		((RadioButton) main.findViewById(R.id.bt_wdaj)).setChecked(true);
		login("zhangsan", "123456", true);
		Intent choose = next(main);
		assertTrue(choose.getBooleanExtra("isXzaj", false));
		WdajActivity w = open(choose);
		assertEquals("请选择案件", text(w, R.id.title));
		ListView l = (ListView) w.findViewById(R.id.listView);
		assertEquals(2, l.getAdapter().getCount());
		View row = l.getAdapter().getView(0, null, l);
		// all joins the row's texts with "|", so AH followed by "|" means the row shows only the
		// case number.
		assertEquals(AH + "|", all(row));

		row.findViewById(R.id.layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(CASE, text(d.getWindow().getDecorView(), R.id.tv_ajh));
		// A wrong password leaves isAjLogin false; the right one sets it, fills AjConfig and
		// closes the chooser.
		assertEquals("查询密码错误", submitCase(d, null, "000000"));
		assertFalse(new SharedPreferencesService(w).isAjLogin());
		assertEquals("验证成功", submitCase(d, null, "111111"));
		assertTrue(new SharedPreferencesService(w).isAjLogin());
		assertEquals(CASE, AjConfig.lsh);
		Map<String, String> c = AjConfig.dataList.get(0);
		// sqrxm keeps a trailing comma after the name.
		assertEquals(CASE + "|" + AH + "|1|张三,", c.get("ajlsh") + "|" + c.get("ajh") + "|" + c.get("sqrxh") + "|" + c.get("sqrxm"));
		assertTrue(w.isFinishing());
	}

	@Test
	public void caseLoginFromALockedTileUnlocksTheTiles() {
		MainActivity main = main("zhangsan");
		assertEquals("查询密码错误", caseLogin(main, AH, "000000"));
		// A failed verification starts no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals("验证成功", caseLogin(main, AH, "111111"));
		// Two caseLogin calls leave one entry, since only the second passed.
		assertEquals(1, AjConfig.dataList.size());
		tile(main, 4);
		// With the case verified, tile 4 opens WdajActivity directly, titled 审判流程信息.
		assertEquals("审判流程信息", open(WdajActivity.class, next(main)).get().getIntent().getStringExtra("title"));
	}

	@Test
	public void trialProcessInformationAndADocument() throws Exception {
		MainActivity main = main("zhangsan");
		caseLogin(main, AH, "111111");
		tile(main, 4);
		WdajActivity w = open(next(main));
		assertEquals("审判流程信息", text(w, R.id.title));
		ListView l = (ListView) w.findViewById(R.id.listView);
		l.getAdapter().getView(0, null, l).findViewById(R.id.layout).performClick();
		Intent detail = next(w);
		// The row opens AjcxActivity with type yz and the case's ajlsh.
		assertEquals("yz|" + CASE, detail.getStringExtra("type") + "|" + detail.getStringExtra("ajlsh"));
		AjcxActivity a = open(detail);
		// ts is hidden once the detail has loaded.
		idleUntil(() -> a.findViewById(R.id.ts).getVisibility() == View.GONE);
		assertTrue(all(a.findViewById(R.id.ajxx_layout)).startsWith("流水号:|" + CASE + "|案号:|" + AH + "|经办法院:|南通市中级人民法院|"));
		assertEquals("当事人:|张三|诉讼地位:|原告|当事人:|南通某某贸易有限公司|诉讼地位:|被告|", all(a.findViewById(R.id.dsrxx_layout)));
		assertTrue(all(a.findViewById(R.id.dtxx_layout)).contains("节点:|分案|"));
		assertTrue(all(a.findViewById(R.id.ktxx_layout)).contains("2027-01-12 09:00"));
		assertTrue(all(a.findViewById(R.id.qxxx_layout)).contains("举证期限"));
		ViewGroup ws = (ViewGroup) a.findViewById(R.id.wsxx_layout);
		assertEquals("受理案件通知书.doc|举证通知书.doc|", all(ws));

		ws.getChildAt(0).findViewById(R.id.download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// After the confirmation, an intent is started whose data path is the saved file.
		Intent open = next(a);
		File saved = new File(Environment.getExternalStorageDirectory(), "tdh/受理案件通知书.doc");
		assertEquals(saved.getAbsolutePath(), open.getData().getPath());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void publicCaseSearchThenCaseLoginThenDetail() {
		DBManager4Init dbm = new DBManager4Init(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dbm.getWDb();
		// The court picker reads fydm rows from this table, so they are seeded from CommonService
		// before the screen opens.
		dbm.addConfigdata((List<Map<String, String>>) CommonService.initConfigdata("FYDM").get("lbList"), "fydm", db);
		dbm.closeDB(db);
		AjcxActivity a = Robolectric.buildActivity(AjcxActivity.class).setup().get();
		ListView l = (ListView) a.findViewById(R.id.listview);
		// The first page has three rows, so the next page is asked for at position 3.
		idleUntil(() -> l.getAdapter().getCount() == 3);
		((PullToRefreshLayout) a.findViewById(R.id.refresh_view)).loadMore();
		idleUntil(() -> "3".equals(server.lastRequest("/app/QueryAnjian").get("position")));

		touch(a.findViewById(R.id.court));
		pick(0);
		touch(a.findViewById(R.id.lx));
		pick(2);
		assertEquals("南通市中级人民法院|民事一审", text(a, R.id.court) + "|" + text(a, R.id.lx));
		type(a, R.id.ay, "买卖");
		type(a, R.id.dsr, "张三");
		a.findViewById(R.id.myframe).findViewById(R.id.search).performClick(); // not the title bar's
		// A new search restarts at position 0 and returns one row.
		idleUntil(() -> l.getAdapter().getCount() == 1 && "0".equals(server.lastRequest("/app/QueryAnjian").get("position")));
		Map<String, String> q = server.lastRequest("/app/QueryAnjian");
		// The request carries codes for the picked court and type, not the names shown.
		assertEquals("320600|21|买卖|张三", q.get("court") + "|" + q.get("type") + "|" + q.get("origin") + "|" + q.get("dsr"));
		assertTrue(all(l.getAdapter().getView(0, null, l)).startsWith(AH + "|南通市中级人民法院|买卖合同纠纷|"));

		l.performItemClick(null, 0, 0);
		// Tapping a result asks for case verification first; the detail then opens in the same
		// activity, and back returns to the list fragment.
		assertEquals("验证成功", submitCase(ShadowDialog.getLatestDialog(), AH, "111111"));
		idleUntil(() -> all(a.findViewById(R.id.ajxx_layout)).contains(AH));
		a.findViewById(R.id.back).performClick();
		idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("list").isVisible());
		assertFalse(a.isFinishing());
	}

	@Test
	public void filingProgressOfMyAccount() {
		// Each progress test files with its own phone number so it finds its own record.
		String lsh = fileCase("13900000071");
		loggedIn("zhangsan").commit();
		JzcxListActivity j = fromMain(R.id.bt_wsxf, 1);
		ListView l = (ListView) j.findViewById(R.id.listView);
		idleUntil(() -> rows(j) > 0);
		assertEquals("zhangsan", server.lastRequest("/app/wsla_jzcx_cd").get("sqr"));
		// The scan stops at the first row starting with the new lsh and the display name.
		int row = 1; // the list's header is row 0
		while (!all(l.getAdapter().getView(row, null, l)).startsWith(lsh + "|张三|")) {
			row++;
		}
		assertTrue(all(l.getAdapter().getView(row, null, l)).endsWith("|待审核|"));
		l.performItemClick(null, row, row);
		JdcxDetailActivity d = open(next(j));
		// Type and ay are shown as names, while scfy stays the code 320602.
		assertEquals(lsh + "|民事一审|民间借贷纠纷|张三,钱八|张三|320602", text(d, R.id.lsh) + "|" + text(d, R.id.ajlx) + "|"
				+ text(d, R.id.ay) + "|" + text(d, R.id.dsr) + "|" + text(d, R.id.sqr) + "|" + text(d, R.id.scfy));
	}

	@Test
	public void filingProgressByCode() {
		String lsh = fileCase("13900000072");
		JdcxActivity j = Robolectric.buildActivity(JdcxActivity.class).setup().get();
		// Empty inputs are refused before any request.
		assertEquals("申请流水号不能为空", toastAfter(j.findViewById(R.id.cx)));
		// sjhm switches the lookup to phone number; the captcha check runs before the password
		// check.
		j.findViewById(R.id.sjhm).performClick();
		type(j, R.id.zh, "13900000072");
		type(j, R.id.pd, "777777");
		type(j, R.id.yzm, "####");
		assertEquals("验证码输入不正确", toastAfter(j.findViewById(R.id.cx)));
		type(j, R.id.pd, "000000");
		// The captcha is read from Code's current instance and upper-cased to pass.
		type(j, R.id.yzm, Code.getInstance().getCode().toUpperCase());
		assertEquals("没有找到该申请，或查询密码错误", toastAfter(j.findViewById(R.id.cx)));
		type(j, R.id.pd, "777777");
		j.findViewById(R.id.cx).performClick();
		JdcxListActivity list = open(next(j));
		// The phone-number lookup is sent with type 2.
		assertEquals("2", server.lastRequest("/app/QueryWslaAnjian").get("type"));
		ListView l = (ListView) list.findViewById(R.id.listView);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals(lsh + "|320602|民间借贷纠纷|张三|", all(l.getAdapter().getView(0, null, l)));
		l.performItemClick(null, 0, 0);
		JdcxDetailActivity d = open(next(list));
		assertEquals(lsh + "|张三,钱八", text(d, R.id.lsh) + "|" + text(d, R.id.dsr));
		// the inputs come back on the next visit
		JdcxActivity again = Robolectric.buildActivity(JdcxActivity.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.sjhm)).isChecked());
		assertEquals("13900000072", text(again, R.id.zh));
	}

	@Test
	public void enforcementCluesListDetailSubmit() {
		// The enforcement case is verified first, since the list reads the verified case.
		caseLogin(main("wangwu"), ZXAH, "555555");
		ActivityController<ZxxsListActivity> c = Robolectric.buildActivity(ZxxsListActivity.class).setup();
		ZxxsListActivity l = c.get();
		idleUntil(() -> rows(l) == 1);
		ListView lv = (ListView) l.findViewById(R.id.listView);
		// Row 0 is the list's header, so the first clue is row 1.
		assertTrue(all(lv.getAdapter().getView(1, null, lv)).startsWith("案号:" + ZXAH + "|已处理|"));
		lv.performItemClick(null, 1, 1);
		ZxxsDetailActivity d = open(next(l));
		idleUntil(() -> text(d, R.id.xszt).equals("已处理"));
		assertEquals("王五|2026-02-10|被执行人在通州区有一处房产", text(d, R.id.xstgr) + "|" + text(d, R.id.xstgrq) + "|" + text(d, R.id.xsnr));
		assertEquals("已查封该房产|已处理|周法官|2026-02-20|", all(d.findViewById(R.id.hf)));

		l.findViewById(R.id.xsdj).performClick();
		ZxxsActivity z = open(next(l));
		pick(z.findViewById(R.id.court), 1);
		type(z, R.id.yjjy, "被执行人在崇川区有一辆轿车");
		assertEquals("提交成功", toastAfter(z.findViewById(R.id.regBtn)));
		assertTrue(z.isFinishing());
		Map<String, String> sent = server.lastRequest("/app/SetZxxs");
		// The clue is sent with the case's ahdm, the picked court's fydm and xstgrxh 1.
		assertEquals(ZXAH + "|320600000000012|320602|1|王五", sent.get("ah") + "|" + sent.get("ahdm") + "|" + sent.get("fydm") + "|"
				+ sent.get("xstgrxh") + "|" + sent.get("xstgr"));
		// pause then resume reloads the list, now with two clues.
		c.pause().resume();
		idleUntil(() -> rows(l) == 2);

		// the date filter: only the clues given on the picked day
		touch(l.findViewById(R.id.tjrq));
		// Months are 0-based: 2026, 1, 10 becomes tgrq_js 20260210.
		date(2026, 1, 10);
		idleUntil(() -> rows(l) == 1 && "20260210".equals(server.lastRequest("/GetZxxsList").get("tgrq_js")));
	}

	@Test
	public void refusedInputs() {
		MainActivity main = main("zhangsan");
		// Each refused input leaves isAjLogin false.
		assertEquals("案件号不能为空", caseLogin(main, "", "111111"));
		assertEquals("密码不能为空", caseLogin(main, AH, ""));
		assertEquals("案件不存在", caseLogin(main, "（2026）苏06民初999号", "111111"));
		assertFalse(new SharedPreferencesService(main).isAjLogin());
		// no case logged in: no clue can be given
		ZxxsListActivity l = Robolectric.buildActivity(ZxxsListActivity.class).setup().get();
		// Without a verified case, xsdj is hidden.
		assertEquals(View.GONE, l.findViewById(R.id.xsdj).getVisibility());
		// filing progress without an account
		prefs().edit().remove("xyyhdm").commit();
		int n = ShadowToast.shownToastCount();
		Robolectric.buildActivity(JzcxListActivity.class).setup();
		idleUntil(() -> ShadowToast.shownToastCount() > n);
		assertEquals("请先登录", toast());

		caseLogin(main, ZXAH, "555555");
		ZxxsActivity z = Robolectric.buildActivity(ZxxsActivity.class).setup().get();
		// The form checks the court before the clue text.
		assertEquals("请选择提交的法院", toastAfter(z.findViewById(R.id.regBtn)));
		pick(z.findViewById(R.id.court), 0);
		assertEquals("提交的线索内容不能为空", toastAfter(z.findViewById(R.id.regBtn)));
	}
}

/*
 * Walks the online filing wizard of WangShangLiAnActivity as a logged-in user would, driving it
 * only through its forward and back buttons, its dialogs and the pickers it starts, and calling
 * idle() after each click so posted work runs before the next check. Each test starts from logIn,
 * which stores the user, mounts external storage and builds the activity. Two tests file a civil
 * and an enforcement case, then read the newest row of the server's filings and the XML of the
 * last caseRegister4App request; the third walks each step's input checks and the back path that
 * wipes the entries. assertCleared checks that a filing or a reset leaves the wizard's preference
 * and local tables empty. The fragment found while asking for an SMS code is kept so the After
 * method can stop its countdown.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.wsla.LasqFragment;
import com.lanbenex.susong.wsla.WangShangLiAnActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The online filing wizard (网上立案), a civil and an enforcement case end to end, then the steps' checks. */
public class WizardTest extends AppTest {
	/**
	 * An ID number the app's check accepts; the checks test gets the format error from the same
	 * number with the last digit changed from 8 to 9.
	 */
	private static final String ID = "320602198503120028";
	private ActivityController<WangShangLiAnActivity> screen;
	private WangShangLiAnActivity a;
	/**
	 * Set by dialog(); save() clicks inside it, so each save must follow a dialog call for the
	 * same dialog.
	 */
	private Dialog dialog;
	/**
	 * The 立案申请 fragment, taken in sendCode; it stays null in tests that never ask for a code, and
	 * stopCountdown then does nothing.
	 */
	private Object lasq;

	@Before
	public void logIn() {
		// what LoginDialog stores: the filer (sqr) is the logged-in user
		loggedIn("wangwu").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen = Robolectric.buildActivity(WangShangLiAnActivity.class).setup();
		a = screen.get();
	}

	@After
	public void stopCountdown() {
		if (lasq != null) {
			// Stops the fragment's code countdown so its handler does not keep running into the
			// next test.
			cutOff(lasq);
		}
	}

	@Test
	public void civilCaseIsFiled() throws Exception {
		toLasq(R.id.ajlxxz_ms, "民间借贷纠纷");
		fillLasq("13900000021");
		forward();
		// 当事人: the filer is the first plaintiff; a legal person is added as defendant
		assertEquals("王五", text(a.findViewById(R.id.dsrxx_yglayout), R.id.dsr_name));
		touch(a.findViewById(R.id.dsrxx_bg));
		pick(1);
		click(R.id.dsrxx_bg_zj);
		dialog(R.id.dialog_dsrxx_name, "南通某某有限公司", R.id.dialog_dsrxx_lxdh, "0513-1234567", R.id.dialog_dsrxx_dz,
				"南通市工农路2号", R.id.dialog_dsrxx_fddbr, "孙七", R.id.dialog_dsrxx_dbrzjhm, ID);
		touch(dialog.findViewById(R.id.dialog_dsrxx_dbrzjzl));
		// Item 0 of the document-type picker; the request XML then has dbrzjzl 1, checked after
		// submitting.
		pick(0); // 居民身份证
		save(R.id.dialog_dsrxx_save);
		forward();
		// 代理人
		click(R.id.dlrxx_sfydlr_yes);
		click(R.id.dlrxx_add);
		dialog(R.id.dlr_lx, "律师", R.id.dlr_dldsr, "王五", R.id.dlr_ssdlrxm, "钱律师", R.id.dlr_dwmc, "某律师事务所",
				R.id.dlr_lxdh, "13900000099", R.id.dlr_zjhm, "13206201010", R.id.dlr_dz, "南通市");
		save(R.id.dlr_save);
		forward();
		idleUntil(() -> title().equals("诉讼材料"));
		type(a, R.id.sscl_edittext, "请求判令被告归还借款五万元。");
		// Three materials, so the filing's fjid below holds three comma-separated ids; how 2 is
		// the file picker, 0 the gallery.
		attach(R.id.sscl_qsz_select, 2, file("qsz.pdf"), R.id.sscl_qsz_wjmc);
		attach(R.id.sscl_dsrsfzm_select, 0, file("sfz.gif"), R.id.sscl_dsrsfzm_wjmc);
		attach(R.id.sscl_zjcl_select, 2, file("jkxy.doc"), R.id.sscl_zjcl_wjmc);
		forward();
		assertEquals("立案提交", title());
		submit();

		Map<String, String> f = lastFiling();
		assertEquals("wangwu", f.get("sqr"));
		assertEquals("民事一审", f.get("AJLX"));
		assertEquals("民间借贷纠纷", f.get("AJMS"));
		assertEquals("320602", f.get("FYDM"));
		// DSRC joins party names with a comma in the order they were added: the filer as plaintiff
		// first, then the added defendant.
		assertEquals("王五,南通某某有限公司", f.get("DSRC"));
		assertEquals(3, f.get("fjid").split(",").length);
		String xml = server.lastRequest("/app/caseRegister4App").get("xml");
		// The XML is the assertion message, so a failure prints the whole request.
		assertTrue(xml, xml.contains("<dbrzjzl>1</dbrzjzl>") && xml.contains("<xm>钱律师</xm>") && xml.contains("mc=\"qsz.pdf\"") && xml.contains("lx=\"01\""));
		assertCleared();
	}

	@Test
	public void enforcementCaseIsFiled() throws Exception {
		toLasq(R.id.ajlxxz_zx, "申请执行民间借贷纠纷判决");
		touch(a.findViewById(R.id.lasq_zxyj));
		pick(0);
		type(a, R.id.lasq_zxyjwh, "(2025)苏0602民初1号");
		type(a, R.id.lasq_zxyjdw, "南通市崇川区人民法院");
		fillLasq("13900000051");
		forward();
		assertEquals("申请人", text(a, R.id.dsrxx_ssdw_1));
		click(R.id.dsrxx_bg_zj);
		dialog(R.id.dialog_dsrxx_name, "赵六");
		save(R.id.dialog_dsrxx_save);
		forward();
		forward(); // 无代理人
		assertEquals("执行依据", title());
		type(a, R.id.zxyj_mainedittext, "申请强制执行借款五万元。");
		attach(R.id.zxyj_sqzxs_select, 2, file("sqzxs.pdf"), R.id.zxyj_sqzxs_wjmc);
		attach(R.id.zxyj_dsrsfzm_select, 0, file("sfz.jpg"), R.id.zxyj_dsrsfzm_wjmc);
		attach(R.id.zxyj_sxcpaj_select, 2, file("pjs.pdf"), R.id.zxyj_sxcpaj_wjmc);
		// With the camera the app names the output file itself, so no file is passed and attach
		// reads it from the started intent.
		attach(R.id.zxyj_zxxscl_select, 1, null, R.id.zxyj_zxxscl_wjmc); // camera
		forward();
		submit();

		Map<String, String> f = lastFiling();
		assertEquals("执行", f.get("AJLX"));
		assertEquals("申请执行民间借贷纠纷判决", f.get("AJMS"));
		assertEquals("王五,赵六", f.get("DSRC"));
		assertEquals(4, f.get("fjid").split(",").length);
		String xml = server.lastRequest("/app/caseRegister4App").get("xml");
		// No agent was added, so no dlr element; the attachments must appear in the order of their
		// fields on the 执行依据 step.
		assertTrue(xml, xml.contains("<zxyjwh><![CDATA[(2025)苏0602民初1号]]>") && !xml.contains("<dlr>") && xml.contains("<xb>1</xb>")
				&& xml.indexOf("mc=\"sqzxs.pdf\"") < xml.indexOf("mc=\"sfz.jpg\""));
		assertCleared();
	}

	@Test
	public void eachStepStopsOnItsOwnChecks() throws Exception {
		forward();
		assertEquals("请选择案件类型！", toast());
		click(R.id.ajlxxz_ms);
		forward();
		// The first forward leaves the type step; the second hits the court check, since no court
		// was picked yet.
		forward();
		assertEquals("请选择法院", toast());
		touch(a.findViewById(R.id.textview_tjfy));
		pick(0);
		forward();
		assertEquals("请选择案由！", toast());
		cause("离婚纠纷");
		forward();

		// 立案申请: empty name, wrong ID number (the input outlasts a stop), no code sent, wrong and stale codes;
		// a code stays good after the countdown
		forward();
		assertEquals("姓名不能为空！", toast());
		type(a, R.id.lasq_name, "王五");
		type(a, R.id.lasq_sfzh, "320602198503120029");
		// A full stop and restart of the activity; the typed wrong ID number must survive it to
		// give the format error below.
		screen.pause().stop().restart().start().resume(); // the app left for a moment keeps the input
		forward();
		assertEquals("身份证格式错误！", toast());
		type(a, R.id.lasq_sfzh, ID);
		type(a, R.id.lasq_sjh, "13900000077");
		type(a, R.id.lasq_yzm, "000000");
		forward();
		assertEquals("请发送验证码！", toast());
		String code = sendCode("13900000077");
		// A wrong code that cannot equal the sent one: 000000 normally, 111111 if the SMS happened
		// to carry 000000.
		type(a, R.id.lasq_yzm, code.equals("000000") ? "111111" : "000000");
		forward();
		assertEquals("验证码错误或者已过期", toast());
		type(a, R.id.lasq_yzm, code);
		// fssj holds the send time as text in yyyy-MM-dd HH:mm:ss; setting it 11 minutes back
		// makes the right code count as expired, and the saved value is put back afterwards.
		Field sent = LasqFragment.class.getDeclaredField("fssj"); // as if the code came 11 minutes ago
		sent.setAccessible(true);
		String at = (String) sent.get(lasq);
		sent.set(lasq, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new java.util.Date(System.currentTimeMillis() - 11 * 60000)));
		forward();
		assertEquals("验证码错误或者已过期", toast());
		sent.set(lasq, at);
		// The tick goes through the fragment's own handler, so it is handled on the main looper
		// like a real one; idle() delivers it, and the code must still be accepted afterwards.
		ReflectionHelpers.<Handler>getField(lasq, "handler").obtainMessage(3, "0").sendToTarget(); // the minute's countdown ends
		idle();
		type(a, R.id.lasq_lacxmm, "666666");
		type(a, R.id.lasq_qrmm, "666666");
		type(a, R.id.lasq_ssbdje, "1000");
		forward();
		assertEquals("当事人信息", title());

		// 当事人: no defendant; the plaintiff's form checks the ID number, the defendant's only the name
		forward();
		assertEquals("被告不能为空，请添加被告", toast());
		click(R.id.dsrxx_yg_zj);
		// The plaintiff's form rejects ID 123 and stays open, so it is dismissed by hand before
		// the defendant's form is opened.
		dialog(R.id.dialog_dsrxx_name, "孙八", R.id.dialog_dsrxx_sfzh, "123");
		save(R.id.dialog_dsrxx_save);
		assertEquals("身份证格式错误！", toast());
		dialog.dismiss();
		click(R.id.dsrxx_bg_zj);
		// Called with no pairs, it only captures the new dialog so save() can reach it.
		dialog();
		save(R.id.dialog_dsrxx_save);
		assertEquals("姓名不能为空！", toast());
		dialog(R.id.dialog_dsrxx_name, "赵六");
		save(R.id.dialog_dsrxx_save);
		View bg = ((android.view.ViewGroup) a.findViewById(R.id.dsrxx_bglayout)).getChildAt(0);
		bg.findViewById(R.id.dsr_update).performClick();
		dialog(R.id.dialog_dsrxx_name, "赵七");
		save(R.id.dialog_dsrxx_save);
		assertEquals("赵七", text(bg, R.id.dsr_name));
		bg.findViewById(R.id.dsr_delete).performClick();
		// Deleting asks first; the dialog's ok button confirms, leaving no defendant again.
		latestDialog().findViewById(R.id.ok).performClick();
		forward();
		assertEquals("被告不能为空，请添加被告", toast());
		click(R.id.dsrxx_bg_zj);
		dialog(R.id.dialog_dsrxx_name, "赵六");
		save(R.id.dialog_dsrxx_save);
		forward();
		DBManager db = new DBManager(a);
		// After forward the defendant is stored in the local database, not only shown.
		assertEquals("赵六", db.queryDsrBgAll().get(0).getName());
		db.closeDB();

		// 代理人: "has an agent" without one; the agent's form needs every field
		click(R.id.dlrxx_sfydlr_yes);
		forward();
		assertEquals("代理人不能为空，请添加代理人", toast());
		click(R.id.dlrxx_add);
		dialog();
		save(R.id.dlr_save);
		assertEquals("类型不能为空！", toast());
		dialog.dismiss();
		click(R.id.dlrxx_sfydlr_no);
		forward();
		idleUntil(() -> title().equals("诉讼材料"));
		forward();
		assertEquals("必填项不能为空", toast());

		// back to the first step asks, then wipes what was entered
		for (int i = 0; i < 4; i++) {
			click(R.id.wsla_back);
		}
		assertEquals("受理法院及案由", title());
		// The back from the second step is the one that asks; confirming wipes the entries and
		// returns to type selection.
		click(R.id.wsla_back);
		latestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertEquals("案件类型选择", title());
		assertCleared();
		// the steps are made afresh: no type chosen, no court shown
		forward();
		assertEquals("请选择案件类型！", toast());
		click(R.id.ajlxxz_ms);
		forward();
		// An empty court field shows the court step was made afresh rather than reused.
		assertEquals("", text(a, R.id.textview_tjfy));
	}

	// ---- the steps as a user goes through them ----

	/** 案件类型选择 and 受理法院及案由: the type, 崇川 court, a cause; ends on 立案申请. */
	private void toLasq(int type, String cause) {
		assertEquals("案件类型选择", title());
		click(type);
		forward();
		touch(a.findViewById(R.id.textview_tjfy));
		// Item 1 of the court list, whose filing carries FYDM 320602.
		pick(1);
		cause(cause);
		forward();
		assertEquals("立案申请", title());
	}

	private void cause(String cause) {
		touch(a.findViewById(R.id.textview_sjay));
		ListView l = (ListView) latestDialog().findViewById(R.id.ay_list);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// The cause list's items are maps with the text under content; a cause not in the list
			// fails the test with its name.
			if (cause.equals(((Map<?, ?>) l.getAdapter().getItem(i)).get("content"))) {
				l.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(cause);
	}

	/** 立案申请 with the SMS code the gateway got. */
	private void fillLasq(String phone) {
		type(a, R.id.lasq_name, "王五");
		type(a, R.id.lasq_sfzh, ID);
		type(a, R.id.lasq_sjh, phone);
		type(a, R.id.lasq_yzm, sendCode(phone));
		type(a, R.id.lasq_lacxmm, "666666");
		type(a, R.id.lasq_qrmm, "666666");
		type(a, R.id.lasq_ssbdje, "50000");
	}

	private String sendCode(String phone) {
		// Found by its tag before the click so the After method can stop its countdown even if the
		// wait below fails.
		lasq = a.getSupportFragmentManager().findFragmentByTag("立案申请");
		click(R.id.yzm_btn);
		// Waits for both the server's stored SMS and the app's success toast, so the code exists
		// and the app has recorded the send.
		idleUntil(() -> server.lastSms(phone) != null && "验证码获取成功,请注意查看短信".equals(toast()));
		// The first run of six digits in the message is taken as the code.
		Matcher m = Pattern.compile("(\\d{6})").matcher(server.lastSms(phone));
		assertTrue(m.find());
		return m.group(1);
	}

	/** A file from the gallery (0), the camera (1) or the file picker (2), uploaded into the field. */
	private void attach(int select, int how, File f, int field) throws Exception {
		click(select);
		// The chooser's item index is the how argument: 0 gallery, 1 camera, 2 file picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(how);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		Intent result = new Intent();
		if (how == 1) {
			// The camera answer carries no data; the app reads the file at the EXTRA_OUTPUT it
			// passed, so that path becomes f and the result intent stays empty.
			f = file(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			result.setData(Uri.fromFile(f));
		}
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
		String path = f.getAbsolutePath();
		// The upload is done once the field shows the file's absolute path.
		idleUntil(() -> path.equals(text(a, field)));
	}

	/** 立案提交: the unticked box stops it; ticked, the filing is sent and the wizard closes. */
	private void submit() {
		// On the last step the forward button's text turns to 提交.
		assertEquals("提交", text(a, R.id.wsla_forward));
		forward();
		assertEquals("请勾选阅读条款选项", toast());
		click(R.id.zxsd);
		click(R.id.checkBox1);
		forward();
		idleUntil(() -> a.isFinishing());
		assertEquals("提交立案成功！", toast());
	}

	private Map<String, String> lastFiling() {
		List<Map<String, String>> l = server.rows("filings");
		// The newest row is the filing just made; its applicant name is checked for every caller.
		Map<String, String> f = l.get(l.size() - 1);
		assertEquals("王五", f.get("SQRXM"));
		return f;
	}

	private void assertCleared() {
		// lasqtype must be set to an empty string; a removed key would give the default null and
		// fail.
		assertEquals("", a.getSharedPreferences("wangshanglian", 0).getString("lasqtype", null));
		DBManager db = new DBManager(a);
		assertTrue(db.queryDsrAll().isEmpty() && db.queryDlrAll().isEmpty());
		assertTrue(db.queryClAll("21").isEmpty() && db.queryClAll("51").isEmpty());
		db.closeDB();
	}

	// ---- small helpers ----

	private void forward() {
		click(R.id.wsla_forward);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Types into the latest dialog's fields (id, text, id, text, ...). */
	private void dialog(Object... idText) {
		dialog = latestDialog();
		// Arguments come in id, text pairs; an odd count throws on the missing text.
		for (int i = 0; i < idText.length; i += 2) {
			((TextView) dialog.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private void save(int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private Dialog latestDialog() {
		// Idling first lets a dialog shown by posted work appear before the latest one is read;
		// none fails the test.
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	private String title() {
		return text(a, R.id.title);
	}
}

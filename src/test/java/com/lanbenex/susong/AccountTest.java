/*
 * Drives the account screens through their real views, with the server replacement from AppTest
 * answering their requests. Each test sets up state through helpers (newUser, login, requestCode,
 * fill), taps buttons, waits with idleUntil while the app's worker threads answer, then checks the
 * toast, the stored preferences, the local database and the rows or requests the server recorded.
 * Tests that change shared process state, such as the default time zone or the server's version,
 * put it back in finally blocks.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.geren.GuanYuActivity;
import com.lanbenex.susong.geren.LsjlFragment;
import com.lanbenex.susong.geren.RegistActivity;
import com.lanbenex.susong.geren.TsjyFragment;
import com.lanbenex.susong.geren.XgmmActivity;
import com.lanbenex.susong.geren.XzglActivity;
import com.lanbenex.susong.geren.YhxxActivity;
import com.lanbenex.susong.geren.YjfkActivity;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account and personal-centre jobs, through their screens against the replacement server. */
public class AccountTest extends AppTest {
	/**
	 * Identity number used in every registration made here, by newUser and by fill.
	 */
	static final String ID = "11010519491231002X";

	/** A new account on the server, stored as logged in. */
	static String newUser(String yhm) {
		// Registers the user on the server first, then writes the preferences a logged-in user
		// has, so screens opened next see this user with the password "pw1".
		GrxxService.register(yhm, "赵七", ID, "13900000007", "pw1", "社会公众", "", "", "", "");
		loggedIn(yhm).putString("yhkl", "pw1").putString("yhxm", "赵七").putString("zjhm", ID).putString("yhsjh", "13900000007").commit();
		return yhm;
	}

	/** The login dialog opened from "more", filled and sent. */
	static Dialog login(MainActivity main, String name, String pwd, boolean solve) {
		// Tapping "more" on MainActivity opens the login dialog, which AppTest.login then fills,
		// slides and sends.
		main.findViewById(R.id.more).performClick();
		return login(name, pwd, solve);
	}

	@Test
	public void loginStoresUserAndCasesThenOpensPersonalCentre() {
		MainActivity main = main();
		Dialog d = login(main, "zhangsan", "123456", true);
		// Login is answered asynchronously, so the checks wait until the dialog has closed.
		idleUntil(() -> !d.isShowing());
		SharedPreferencesService spfs = new SharedPreferencesService(main);
		assertTrue(spfs.isLogin());
		assertEquals("zhangsan", spfs.getXyyhdm());
		assertEquals("张三", spfs.getYhxm());
		// Two is the number of cases the seeded server gives this user, stored locally at login.
		assertEquals(2, new DBManager(main).queryYyajAll().size());
		assertEquals(GerenActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsUnsolvedSliderAndWrongPassword() {
		MainActivity main = main();
		login(main, "", "123456", true);
		// The first three refusals are asserted right after the tap, without waiting; only the
		// wrong password needs the server's answer, so that case waits for its toast.
		assertEquals("用户名不能为空", toast());
		login(main, "zhangsan", "", true);
		assertEquals("密码不能为空", toast());
		login(main, "zhangsan", "123456", false);
		assertEquals("请滑动滑动条,完成图片验证", toast());
		login(main, "zhangsan", "wrong", true);
		idleUntil(() -> "用户名或密码错误".equals(toast()));
		// A refused login leaves the isLogin flag unset.
		assertFalse(new SharedPreferencesService(main).isLogin());
	}

	@Test
	public void startLogsInAgainWithTheStoredUser() {
		// A stored user and password without the isLogin flag: the start screen is expected to log
		// in again with them.
		prefs().edit().putString("xyyhdm", "lisi").putString("yhkl", "654321").putString("yhxm", "李四").commit();
		WelcomeActivity w = open(WelcomeActivity.class, null).get();
		idleUntil(() -> new SharedPreferencesService(w).isLogin());
		assertEquals("lisi", server.lastRequest("/app/CheckLogin_Dsr").get("yhm"));
		assertEquals("登录成功", toast());
		// Waiting for the next screen also lets the start sequence finish before the test ends.
		next(w); // the start goes on to MainActivity
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		main().findViewById(R.id.more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.regist).performClick();
		// The registration screen is opened from the intent the dialog's button started.
		RegistActivity a = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		String code = requestCode(a, "13900000011");
		fill(a, "xinyonghu", code);
		a.findViewById(R.id.regBtn).performClick();
		idleUntil(() -> a.isFinishing());
		assertEquals("注册成功", toast());
		// The server keeps the phone number the code was sent to.
		assertEquals("13900000011", last("users", "yhm", "xinyonghu").get("yhsjh"));

		MainActivity main = main();
		// "mima1" is the password fill typed.
		Dialog d = login(main, "xinyonghu", "mima1", true);
		idleUntil(() -> !d.isShowing());
		assertEquals("赵七", new SharedPreferencesService(main).getYhxm());
		// Stops the SMS button's countdown thread, which would otherwise keep running and hold up
		// the end of the test.
		cutOff(a);
	}

	@Test
	public void registerRefusesWrongAndStaleCodes() {
		// The default zone is process-wide, so it is restored in finally for the tests that
		// follow.
		TimeZone tz = TimeZone.getDefault();
		try {
			// Offsets of -12 and +12 are 24 hours apart, so a code requested under the first looks
			// a day old under the second.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
			RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
			String code = requestCode(a, "13900000012");
			// The "x" prefix makes this attempt wrong while keeping the real code for the stale
			// attempt.
			fill(a, "cuowu", "x" + code);
			a.findViewById(R.id.regBtn).performClick();
			assertEquals("验证码错误或者已过期", toast());
			// the code was sent a day ago by this device's clock
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+12"));
			fill(a, "cuowu", code);
			// Cleared so the next assertion can only pass on a new toast, not on the one above.
			ShadowToast.reset();
			a.findViewById(R.id.regBtn).performClick();
			assertEquals("验证码错误或者已过期", toast());
			// Neither refused attempt created a user row.
			assertEquals(null, last("users", "yhm", "cuowu"));
			cutOff(a);
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	static String requestCode(RegistActivity a, String phone) {
		type(a, R.id.sjhm, phone);
		a.findViewById(R.id.yzm_btn).performClick();
		idleUntil(() -> "验证码获取成功,请注意查看短信".equals(toast()) && server.lastSms(phone) != null);
		// Keeps the first six digits that follow any leading non-digits: a text like
		// "验证码123456，请查收" gives "123456"; without a match the whole text comes back.
		return server.lastSms(phone).replaceAll("\\D*(\\d{6}).*", "$1");
	}

	static void fill(RegistActivity a, String yhm, String code) {
		type(a, R.id.yhsymble, yhm);
		type(a, R.id.yhxm, "赵七");
		type(a, R.id.zjhm, ID);
		type(a, R.id.yhmm, "mima1");
		type(a, R.id.yhmm_confirm, "mima1");
		type(a, R.id.yzm, code);
		// The identity drop-down is opened and its first row chosen.
		pick(a.findViewById(R.id.yhsf), 0);
	}

	@Test
	public void profileChangeIsKeptByServer() {
		newUser("yonghu1");
		YhxxActivity a = Robolectric.buildActivity(YhxxActivity.class).setup().get();
		// The profile screen shows the user stored by newUser.
		assertEquals("yonghu1", text(a, R.id.yhsymble));
		type(a, R.id.yhxm, "赵八");
		type(a, R.id.addr, "南通市人民路1号");
		a.findViewById(R.id.female).performClick();
		a.findViewById(R.id.saveBtn).performClick();
		idleUntil(() -> "修改成功".equals(toast()));
		Map<String, String> u = last("users", "yhm", "yonghu1");
		assertEquals("赵八", u.get("yhxm"));
		assertEquals("南通市人民路1号", u.get("yhdz"));
		// Asserted as the code the server keeps for the female choice.
		assertEquals("09_00003-2", u.get("xinb"));
		// Saving also updates the name kept in the local preferences.
		assertEquals("赵八", new SharedPreferencesService(a).getYhxm());
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndIsUsedNextLogin() {
		newUser("yonghu2");
		XgmmActivity a = Robolectric.buildActivity(XgmmActivity.class).setup().get();
		type(a, R.id.ysmm, "wrong");
		type(a, R.id.xmm, "pw2");
		type(a, R.id.qrmm, "pw2");
		a.findViewById(R.id.regBtn).performClick();
		// Asserted right after the tap, with no wait; newUser stored "pw1" as the current
		// password.
		assertEquals("旧密码输入不正确,请重新确认后输入", toast());
		// Only the old password is retyped; the two new-password fields still hold "pw2".
		type(a, R.id.ysmm, "pw1");
		a.findViewById(R.id.regBtn).performClick();
		idleUntil(() -> "修改成功".equals(toast()));
		assertEquals("pw2", last("users", "yhm", "yonghu2").get("yhkl"));
		// Logging in with the password now in preferences succeeds, which shows the screen stored
		// the new one locally too.
		assertEquals("1", GrxxService.login("yonghu2", new SharedPreferencesService(a).getYhkl()).yzjg);
	}

	@Test
	public void downloadsAreListedOpenedAndDeleted() throws Exception {
		// The card must read as mounted for the screen to list files under it; the MIME mapping
		// lets the open intent carry a type for ".doc".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File doc = file("tdh/cpws-3.doc");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("doc", "application/msword");
		XzglActivity a = Robolectric.buildActivity(XzglActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The only row is the file made above.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.wjm).performClick();
		Intent open = next(a);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/msword", open.getType());
		row.findViewById(R.id.delete).performClick();
		// Deleting asks for confirmation first; idle then runs the queued work before the file and
		// the list are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(doc.exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void feedbackFromFooterGoesToTheChosenCourt() {
		newUser("yonghu3");
		DBManager4Init dbm = new DBManager4Init(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dbm.getWDb();
		Map<String, String> court = new HashMap<String, String>();
		court.put("mc", "如东县人民法院");
		court.put("value", "320623");
		// Puts a court into the local "fydm" config table, so row 0 of the court drop-down carries
		// code 320623.
		dbm.addConfigdata(Arrays.asList(court), "fydm", db);
		dbm.closeDB(db);
		MainActivity main = main();
		((android.widget.RadioButton) main.findViewById(R.id.bt_tsjy)).setChecked(true);
		YjfkActivity a = open(next(main));
		assertEquals("投诉建议", text(a, R.id.title));
		pick(a.findViewById(R.id.court), 0);
		a.findViewById(R.id.regBtn).performClick();
		// An empty opinion is refused at once, without a request.
		assertEquals("提交的意见不能为空", toast());
		type(a, R.id.yjjy, "希望增加夜间服务");
		a.findViewById(R.id.regBtn).performClick();
		idleUntil(() -> "提交成功".equals(toast()));
		Map<String, String> sent = server.lastRequest("/app/ViewApply_Sc");
		// The request carries the court's code (not its name), the logged-in user and the typed
		// text.
		assertEquals("320623", sent.get("fydm"));
		assertEquals("yonghu3", sent.get("djr"));
		assertEquals("希望增加夜间服务", sent.get("nr"));
		GerenActivity geren = Robolectric.buildActivity(GerenActivity.class).setup().get();
		geren.findViewById(R.id.yjfk).performClick();
		// The same feedback screen is reached from the personal centre, titled with the yjfk
		// string there.
		assertEquals(geren.getString(R.string.yjfk), text(open(next(geren)), R.id.title));
	}

	@Test
	public void aboutShowsVersionAndTexts() {
		GuanYuActivity a = Robolectric.buildActivity(GuanYuActivity.class).setup().get();
		assertEquals("V1.17", text(a, R.id.dqbb));
		assertEquals(a.getString(R.string.lxdh), text(a, R.id.lxdh));
	}

	@Test
	public void exitConfirmationsCloseTheScreens() {
		GerenActivity geren = Robolectric.buildActivity(GerenActivity.class).setup().get();
		geren.findViewById(R.id.exit).performClick();
		// Confirming exit finishes the personal centre; on MainActivity, cancel keeps the screen
		// and ok finishes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(geren.isFinishing());
		MainActivity main = main();
		main.findViewById(R.id.zhuxiao).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		tip.findViewById(R.id.cancel).performClick();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.zhuxiao).performClick();
		// The second tap is confirmed through the dialog taken after the first.
		tip.findViewById(R.id.ok).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
		// A version above the app's makes the start screen offer an update; finally sets it back
		// so the other tests see none.
		server.setVersion("V9.0");
		try {
			WelcomeActivity w = open(WelcomeActivity.class, null).get();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("检测到新版本，立即更新吗？", shadowOf(d).getMessage().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming downloads the package to tdh/susong.apk on the card and starts an install
			// intent for that file with the package MIME type.
			Intent install = next(w);
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(Environment.getExternalStorageDirectory(), "tdh/susong.apk");
			assertEquals(apk.getPath(), install.getData().getPath());
			assertTrue(apk.length() > 0);
		} finally {
			server.setVersion("V1.0");
		}
	}

	@Test
	public void otherVersionComplaintAndHistoryReachTheServer() {
		newUser("yonghu4");
		// The complaint fragment is hosted in a plain FragmentActivity, without the app's own
		// screens.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment tsjy = new TsjyFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tsjy).commitNow();
		// Row 1 of the court drop-down is expected to send code 320602.
		pick(tsjy.getView().findViewById(R.id.court), 1);
		((TextView) tsjy.getView().findViewById(R.id.yjjy)).setText("网站打不开");
		tsjy.getView().findViewById(R.id.regBtn).performClick();
		idleUntil(() -> "提交成功".equals(toast()));
		assertEquals("320602", server.lastRequest("/app/ViewApply_Sc").get("fydm"));

		// Replacing the fragment with the history list makes it request the history; the wait
		// lasts until that request is seen and the list holds three rows.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LsjlFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.listView);
		idleUntil(() -> server.lastRequest("/app/ViewApply_Ls") != null && list.getAdapter().getCount() == 3);
		// History is asked for under the logged-in user's name.
		assertEquals("yonghu4", server.lastRequest("/app/ViewApply_Ls").get("djr"));
	}
}

package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.phdy.PhdyActivity;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.view.MyHuaDongView;
import com.lanbenex.susong.wdaj.WdajActivity;
import com.lanbenex.susong.wsxf.WsxfActivitiy;
import com.lanbenex.susong.wsyj.WsyjActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 10, my-case services: the 我的案件 tiles and the screens opened by intent, against the court server stand-in. */
public class CaseServicesTest extends AppTest {
	static final String LSH = "130800000000359", AH = "（2026）苏06民初15号";

	/** 张三 logged in (as LoginDialog stores it) and his case 15 verified (as LoginAnJianDialog leaves it). */
	@Before
	public void loginAndCaseLogin() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("susong", 0).edit().putString("xyyhdm", "zhangsan").putString("yhxm", "张三")
				.putString("zjhm", "320602198001011235").putBoolean("isLogin", true).putBoolean("isAjLogin", true)
				.putStringSet("lbtAddress", new HashSet<String>()).putStringSet("lbtbtAddress", new HashSet<String>())
				.putStringSet("lbturlAddress", new HashSet<String>()).commit();
		HashMap<String, Object> aj = new HashMap<String, Object>();
		aj.put("ajlsh", LSH);
		aj.put("ajh", AH);
		aj.put("cxmm", "111111");
		aj.put("sqrxh", "1");
		aj.put("flag", "1");
		aj.put("isyz", "false");
		ArrayList<HashMap<String, Object>> yyaj = new ArrayList<HashMap<String, Object>>();
		yyaj.add(aj);
		DBManager db = new DBManager(app);
		db.deleteYyajAll();
		db.addYyaj(yyaj);
		db.closeDB();
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("ajlsh", LSH);
		c.put("ajh", AH);
		c.put("sqrxh", "1");
		c.put("sqrxm", "张三");
		AjConfig.dataList.clear();
		AjConfig.dataList.add(c);
		AjConfig.lsh = LSH;
	}

	@Test
	public void documentsServedAreSignedThenDownloaded() throws Exception {
		Activity a = tile(0);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("送达人:陈法官", text(row, R.id.clmc));
		row.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> "接受成功".equals(toast()));
		assertEquals("1", last("served", "wsmc", "开庭传票.doc").get("sfxz"));

		((RadioButton) a.findViewById(R.id.yq)).setChecked(true);
		waitFor(() -> list.getCount() == 2);
		row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.date).startsWith("送达时间:20"));
		// a second dialog of the same list acts on its own row: this one downloads to the card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		row.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> toast().startsWith("开庭传票.doc已经成功下载"));
		File doc = new File(Environment.getExternalStorageDirectory(), "tdh/开庭传票.doc");
		assertTrue(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8).contains("被传唤人：张三"));
	}

	@Test
	public void judgeAppointmentListDetailLoadMoreAndRequest() throws Exception {
		FragmentActivity a = tile(1);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("1", server.lastRequest("/app/Yylb").get("sqrxh"));
		// scrolled to the footer, the next page asks with the first page's fields
		int n = list.getCount() - 1;
		AbsListView.OnScrollListener more = (AbsListView.OnScrollListener) frame(a);
		more.onScroll(list, 0, n + 1, n + 1);
		more.onScrollStateChanged(list, 0);
		waitFor(() -> "没有更多的数据了！".equals(text(a, R.id.loadmore_text)));
		Map<String, String> page = server.lastRequest("/app/Yylb");
		assertEquals(LSH + "|1|" + n, page.get("lsh") + "|" + page.get("sqrxh") + "|" + page.get("position"));

		list.performItemClick(null, 0, 0);
		waitFor(() -> "开庭时间不变，请按时到庭。".equals(text(a, R.id.yyfg_detail_dfnr)));

		frame(a).getView().findViewById(R.id.back).performClick();
		((RadioButton) a.findViewById(R.id.yyfg_sq)).setChecked(true);
		idle();
		touch(a.findViewById(R.id.dqah));
		pick(0);
		assertEquals(AH + "|张三", text(a, R.id.dqah) + "|" + text(a, R.id.sqr));
		type(a, R.id.sdate_nian, "2027");
		type(a, R.id.sdate_yue, "1");
		type(a, R.id.sdate_ri, "5");
		a.findViewById(R.id.submit).performClick();
		assertEquals("请填写约见原由后提交！", toast());
		type(a, R.id.yjyy, "申请当面沟通调解事宜");
		// an attachment picked as "any file"
		a.findViewById(R.id.tianjia).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("约见提纲.jpg"))));
		waitFor(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> toast().startsWith("申请成功"));
		Map<String, String> m = last("messages", "yynr", "申请当面沟通调解事宜");
		assertEquals("2027-1-5|约见提纲.jpg|" + LSH, m.get("yyrq") + "|" + m.get("fjmc") + "|" + m.get("lsh"));
		assertEquals(m.get("lsh") + "\n" + m.get("xh"), toast().substring("申请成功\n".length()));
		waitFor(() -> "待收".equals(lastRow(a, R.id.list, 1, R.id.yyfg_zt)));
	}

	@Test
	public void messageToTheJudgeWithAttachment() throws Exception {
		FragmentActivity a = tile(2);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getCount() > 0);
		assertEquals("留言内容:请问开庭时间能否调整？", text(list.getAdapter().getView(0, null, list), R.id.clmc));
		list.performItemClick(null, 0, 0);
		idle();
		waitFor(() -> "答复内容:开庭时间不变，请按时到庭。".equals(text(a, R.id.dfnr)));

		a.findViewById(R.id.xj).performClick();
		idle();
		touch(a.findViewById(R.id.ah));
		pick(0);
		type(a, R.id.beiz, "请求延期开庭");
		a.findViewById(R.id.tianjia).performClick();
		pickFile(a, file("延期申请.pdf"));
		waitFor(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "登记成功".equals(toast()));
		Map<String, String> m = last("messages", "yynr", "请求延期开庭");
		assertEquals("zhangsan|1|延期申请.pdf", m.get("sqrmc") + "|" + m.get("sqrxh") + "|" + m.get("fjmc"));

		// back on the list (the same fragment again), the new message is listed too
		a.findViewById(R.id.back).performClick();
		waitFor(() -> "留言内容:请求延期开庭".equals(lastRow(a, R.id.listview, 0, R.id.clmc)));
	}

	@Test
	public void materialsWithPictureAfterPermissionAndFile() throws Exception {
		FragmentActivity a = tile(3);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		idle();
		waitFor(() -> "证据清单.doc|陈法官".equals(text(a, R.id.clmc) + "|" + text(a, R.id.jsr)));

		a.findViewById(R.id.xj).performClick();
		idle();
		touch(a.findViewById(R.id.ah));
		pick(0);
		// a picture: the storage permission is asked for first, with its rationale
		String read = Manifest.permission.READ_EXTERNAL_STORAGE;
		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
		a.findViewById(R.id.tianjia).performClick();
		top(R.id.upload_image).performClick();
		android.support.v7.app.AlertDialog why = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		why.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(read, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "现场照片.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), "jpg".getBytes());
		a.findViewById(R.id.tianjia).performClick();
		top(R.id.upload_image).performClick();
		answer(a, c -> ((ListView) c.findViewById(android.R.id.list)).performItemClick(null, 1, 1));
		waitFor(() -> children(a, R.id.fujian_layout) == 1);
		// a file, through the file picker's "filepath"
		a.findViewById(R.id.tianjia).performClick();
		top(R.id.upload_file).performClick();
		pickFile(a, file("补充证据.pdf"));
		waitFor(() -> children(a, R.id.fujian_layout) == 2);
		type(a, R.id.beiz, "补充证据两份");
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "登记成功".equals(toast()));
		Map<String, String> m = last("materials", "clnr", "补充证据两份");
		assertEquals("现场照片.jpg,补充证据.pdf|张三|" + AH, m.get("clmc") + "|" + m.get("tjrrxm") + "|" + m.get("ah"));
		waitFor(() -> "材料名称:现场照片.jpg,补充证据.pdf".equals(lastRow(a, R.id.listview, 0, R.id.clmc)));
	}

	@Test
	public void fileReadingBookingFillsTheSlotAndShowsUnderMyBookings() {
		FragmentActivity a = tile(5);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()); // today's search
		View yj = a.getSupportFragmentManager().findFragmentByTag("YJ").getView();
		yj.findViewById(R.id.tv_date).performClick();
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2027, 0, 7);
		picker.findViewById(R.id.ok).performClick();
		yj.findViewById(R.id.iv_search).performClick();
		ListView slots = (ListView) yj.findViewById(R.id.listview);
		waitFor(() -> slots.getCount() == 1);
		assertEquals("剩余1", text(slots.getAdapter().getView(0, null, slots), R.id.tv_yy));
		slots.performItemClick(null, 0, 0);
		answer(a, f -> {
			f.findViewById(R.id.tj).performClick();
			assertEquals("请选择案号", toast());
			touch(f.findViewById(R.id.ah));
			pick(0);
			type(f, R.id.yysqr, "张三");
			touch(f.findViewById(R.id.yjrsf));
			pick(0);
			type(f, R.id.zjhm, "320602198001011235");
			type(f, R.id.sjhm, "13800000001");
			type(f, R.id.lxdz, "南通市崇川区工农路1号");
			type(f, R.id.lynr, "查阅证据材料");
			f.findViewById(R.id.tj).performClick();
			waitFor(() -> f.isFinishing());
		});
		// the search runs again: the slot is full now, and a tap on it opens nothing
		waitFor(() -> slots.getCount() == 1 && "已满".equals(text(slots.getAdapter().getView(0, null, slots), R.id.tv_yy)));
		slots.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		((RadioButton) a.findViewById(R.id.rb_2)).setChecked(true);
		idle();
		View wo = a.getSupportFragmentManager().findFragmentByTag("WO").getView();
		touch(wo.findViewById(R.id.ah));
		pick(0);
		ListView mine = (ListView) wo.findViewById(R.id.listview);
		waitFor(() -> mine.getCount() >= 2);
		int k = mine.getCount() - 1;
		assertEquals(AH + "|待审核", text(mine.getAdapter().getView(k, null, mine), R.id.tv_ah) + "|"
				+ text(mine.getAdapter().getView(k, null, mine), R.id.tv_state));
		mine.performItemClick(null, k, k);
		idle();
		View detail = a.getSupportFragmentManager().findFragmentByTag("Detail").getView();
		assertEquals("查阅证据材料|当事人", text(detail, R.id.tv_sqyy) + "|" + text(detail, R.id.tv_yjrsf));
	}

	@Test
	public void postJudgmentQuestionListDetailAndAsk() throws Exception {
		ActivityController<PhdyActivity> c = Robolectric.buildActivity(PhdyActivity.class).setup();
		PhdyActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getCount() > 0);
		assertEquals("反应的问题:举证期限届满后还能提交证据吗？", text(list.getAdapter().getView(0, null, list), R.id.clmc));
		list.performItemClick(null, 0, 0);
		idle();
		waitFor(() -> "答复内容:逾期提交证据需说明理由，由法庭审查。".equals(text(a, R.id.dfnr)));

		a.findViewById(R.id.back).performClick();
		idle();
		a.findViewById(R.id.xj).performClick();
		idle();
		touch(a.findViewById(R.id.ah));
		pick(0);
		type(a, R.id.beiz, "判决书何时送达？");
		a.findViewById(R.id.tianjia).performClick();
		pickFile(a, file("问题说明.doc"));
		waitFor(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "登记成功".equals(toast()));
		Map<String, String> m = last("questions", "sqnr", "判决书何时送达？");
		assertEquals(AH + "|zhangsan|问题说明.doc", m.get("ah") + "|" + m.get("sqrmc") + "|" + m.get("fjmc"));
	}

	@Test
	public void petitionSubmittedThenLookedUpAndWrongPasswordShowsServerMessage() throws Exception {
		WsxfActivitiy a = Robolectric.buildActivity(WsxfActivitiy.class).setup().get();
		a.findViewById(R.id.xj).performClick();
		idle();
		assertEquals(AH, text(a, R.id.ah));
		type(a, R.id.court, "南通市中级人民法院");
		type(a, R.id.dsr, "张三");
		((RadioButton) a.findViewById(R.id.qtzj)).setChecked(true);
		type(a, R.id.zjhm, "G12345678");
		type(a, R.id.sjhm, "13800000001");
		type(a, R.id.xfnr, "请求法院尽快答复");
		type(a, R.id.cxmm, "246810");
		type(a, R.id.qrmm, "246810");
		a.findViewById(R.id.tianjia).performClick();
		pickFile(a, file("信访材料.doc"));
		waitFor(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "登记成功".equals(toast()));
		Map<String, String> p = last("petitions", "xfnr", "请求法院尽快答复");
		assertTrue(p.get("fjid").length() > 0);

		a.findViewById(R.id.back).performClick();
		idle();
		search(a, p.get("account"), "246810");
		waitFor(() -> "信访内容:请求法院尽快答复".equals(text(a, R.id.xfnr)));
		a.findViewById(R.id.back).performClick();
		idle();
		search(a, "XF202610010001", "999999");
		waitFor(() -> children(a, R.id.add_layout) == 1);
		assertEquals("答复内容:已督促承办人加快执行，并告知查控结果。", text(a, R.id.dfnr));
		a.findViewById(R.id.back).performClick();
		idle();
		search(a, "XF202610010001", "000000");
		waitFor(() -> "信访内容:查询账号或密码错误".equals(text(a, R.id.xfnr)));
	}

	@Test
	public void documentObjectionScreensOfTheOtherVersionReachTheServer() {
		WsyjActivity a = Robolectric.buildActivity(WsyjActivity.class).setup().get();
		a.changeFragment("ls", null);
		ListView ls = (ListView) top(R.id.listView);
		waitFor(() -> ls.getCount() == 3); // the list's header and footer around the record
		assertEquals("zhangsan", server.lastRequest("/app/wsyj_ls").get("sqrdm"));
		ls.performItemClick(null, 1, 1); // row 0 is the list's header
		waitFor(() -> children(a, R.id.layout_jz) == 2);
		assertEquals("准备庭审|同意", text(a, R.id.mude) + "|" + text(a, R.id.zt));
		waitFor(() -> "证据材料,庭审笔录".equals(text(a, R.id.sqnr)));

		a.getFragmentManager().findFragmentById(R.id.wsyj_frame).getView().findViewById(R.id.back).performClick();
		idle();
		a.findViewById(R.id.newApl).performClick();
		idle();
		android.app.Fragment sq = a.getFragmentManager().findFragmentById(R.id.wsyj_frame);
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(sq, "lxList")).size() == 4); // the file kinds (tu_dm)
		touch(a.findViewById(R.id.ah));
		pick(0);
		touch(a.findViewById(R.id.sqnr));
		android.app.Dialog kinds = ShadowDialog.getLatestDialog();
		((ListView) kinds.findViewById(R.id.sqnrlist)).performItemClick(null, 1, 1);
		kinds.findViewById(R.id.confirm).performClick();
		type(a, R.id.sqyy, "核对证据原件");
		a.findViewById(R.id.confirm).performClick();
		waitFor(() -> "提交成功".equals(toast()));
		Map<String, String> r = last("readings", "mude", "核对证据原件");
		assertEquals(LSH + "|02,|张三", r.get("lsh") + "|" + r.get("sqnr") + "|" + r.get("sqrxm"));
	}

	// ---- how the screens are reached and driven ----

	/** Tile n of MainActivity's 我的案件 grid (bt_wdaj first opens the case choice), as the app opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tile(int n) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.bt_wdaj)).setChecked(true);
		assertEquals(WdajActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		((GridView) main.findViewById(R.id.tabfirst)).performItemClick(null, n, n);
		Intent i = shadowOf(main).getNextStartedActivity();
		while (shadowOf(main).getNextStartedActivityForResult() != null) {
			// plain starts are listed there too
		}
		try {
			ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
			c.windowFocusChanged(true);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the screen the host started for a result, lets act work on it, and hands its result back. */
	@SuppressWarnings("unchecked")
	static void answer(Activity host, Consumer<Activity> act) {
		Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
		try {
			Activity child = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
			act.accept(child);
			shadowOf(host).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	/** Ticks f in the file picker the host started, and confirms. */
	static void pickFile(Activity host, File f) {
		answer(host, c -> {
			ListView l = (ListView) c.findViewById(R.id.file_list);
			for (int k = 0; k < l.getCount(); k++) {
				if (f.equals(l.getItemAtPosition(k))) {
					l.performItemClick(null, k, k);
				}
			}
			c.findViewById(R.id.file_ok).performClick();
		});
	}

	/** The petition query: account, password, the slider moved onto the gap and let go. */
	static void search(Activity a, String account, String pwd) {
		type(a, R.id.cxzh, account);
		type(a, R.id.cxmm, pwd);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar);
		MyHuaDongView pic = (MyHuaDongView) a.findViewById(R.id.yzm_hd);
		for (int p = 0; p <= 100 && !pic.isYzSuss(); p++) {
			bar.setProgress(p);
		}
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		a.findViewById(R.id.regBtn).performClick();
	}

	/** The view with this id in the window shown last that has it (a popup over the screen). */
	static View top(int id) {
		idle();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		for (int k = names.length - 1; k >= 0; k--) {
			View v = g.getRootView(names[k]).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("no window shows " + id);
	}

	/** Taps row n of the drop-down list shown last. */
	static void pick(int n) {
		((ListView) top(R.id.listView)).performItemClick(null, n, n);
		idle();
	}

	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of view id in the row before the last `skip` rows of the list listId, or null while there is none. */
	static String lastRow(Activity a, int listId, int skip, int id) {
		ListView l = (ListView) a.findViewById(listId);
		int k = l == null || l.getAdapter() == null ? -1 : l.getCount() - 1 - skip;
		return k < 0 ? null : text(l.getAdapter().getView(k, null, l), id);
	}

	static android.support.v4.app.Fragment frame(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.myframe);
	}

	static int children(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? -1 : ((ViewGroup) v).getChildCount();
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static File file(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(f.toPath(), ("内容 " + name).getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** The last row of a server table whose column holds this value. */
	static Map<String, String> last(String table, String column, String value) {
		Map<String, String> found = null;
		for (Map<String, String> r : server.rows(table)) {
			if (value.equals(r.get(column))) {
				found = r;
			}
		}
		return found;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** idleUntil with the clock moving on, for the screens that post their results late. */
	static void waitFor(Callable<Boolean> c) {
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return c.call();
		});
	}
}

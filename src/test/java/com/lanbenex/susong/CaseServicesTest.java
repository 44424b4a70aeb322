/*
 * Drives the case-service screens of the 我的案件 tab with Robolectric and checks both what they show
 * and what the server recorded, read back through server.lastRequest and last(table, field,
 * value). The @Before writes a logged-in, case-verified state into three places the screens read:
 * shared preferences, the yyaj table through DBManager, and the static AjConfig.dataList and
 * AjConfig.lsh. Each test opens a tile, waits for its asynchronous load, then types, picks and
 * submits. The helpers at the end answer screens started for a result, find views in popups, read
 * list rows and count children, and the tests call them in that order: click, answer or idle, then
 * assert.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.http.CustomerHttpClient;
import com.lanbenex.susong.phdy.PhdyActivity;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.wsxf.WsxfActivitiy;
import com.lanbenex.susong.wsyj.WsyjActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** My-case services: the 我的案件 tiles and the screens opened by intent, against the court server stand-in. */
public class CaseServicesTest extends AppTest {
	/**
	 * LSH is stored under ajlsh and in AjConfig.lsh, AH under ajh; the assertions compare
	 * server-recorded fields against these two values.
	 */
	static final String LSH = "130800000000359", AH = "（2026）苏06民初15号";

	/** 张三 logged in (as LoginDialog stores it) and his case 15 verified (as LoginAnJianDialog leaves it). */
	@Before
	public void loginAndCaseLogin() {
		// commit writes synchronously, so screens created after this method read the values;
		// isAjLogin true is the flag CasesTest checks after a successful case verification.
		loggedIn("zhangsan").putString("yhxm", "张三").putString("zjhm", "320602198001011235").putBoolean("isAjLogin", true).commit();
		// The yyaj row for the case carries query password 111111 and sqrxh 1, the same password
		// CasesTest uses to pass verification.
		HashMap<String, Object> aj = new HashMap<String, Object>();
		aj.put("ajlsh", LSH);
		aj.put("ajh", AH);
		aj.put("cxmm", "111111");
		aj.put("sqrxh", "1");
		aj.put("flag", "1");
		aj.put("isyz", "false");
		ArrayList<HashMap<String, Object>> yyaj = new ArrayList<HashMap<String, Object>>();
		yyaj.add(aj);
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// Clearing before adding keeps rows from earlier tests from piling up, and closeDB
		// releases the database before the screens open it themselves.
		db.deleteYyajAll();
		db.addYyaj(yyaj);
		db.closeDB();
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("ajlsh", LSH);
		c.put("ajh", AH);
		c.put("sqrxh", "1");
		c.put("sqrxm", "张三");
		// dataList is static and outlives each test, so it is cleared before the single case entry
		// is added; the screens' case pickers offer this entry at position 0.
		AjConfig.dataList.clear();
		AjConfig.dataList.add(c);
		AjConfig.lsh = LSH;
	}

	/**
	 * Tile 0 lists documents served: one unaccepted row is accepted, then the yq tab shows it
	 * among two rows and one is downloaded.
	 */
	@Test
	public void documentsServedAreSignedThenDownloaded() throws Exception {
		Activity a = fromMain(R.id.bt_wdaj, 0);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The list fills asynchronously, so right after opening its count is still 0.
		idleUntil(() -> list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("送达人:陈法官", text(row, R.id.clmc));
		row.findViewById(R.id.image).performClick();
		// The latest dialog is the confirmation opened by the row's image, and its ok button
		// performs the acceptance.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idleUntil(() -> "接受成功".equals(toast()));
		// sfxz 1 on the server's record for 开庭传票.doc shows the acceptance reached the server.
		assertEquals("1", last("served", "wsmc", "开庭传票.doc").get("sfxz"));

		((RadioButton) a.findViewById(R.id.yq)).setChecked(true);
		// Checking yq reloads the list; two rows are expected there.
		idleUntil(() -> list.getCount() == 2);
		row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.date).startsWith("送达时间:20"));
		// a second dialog of the same list acts on its own row: this one downloads to the card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		row.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idleUntil(() -> toast().startsWith("开庭传票.doc已经成功下载"));
		// The file lands in tdh/ under its document name; its bytes are read as UTF-8 to find the
		// summoned party's line.
		File doc = new File(Environment.getExternalStorageDirectory(), "tdh/开庭传票.doc");
		assertTrue(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8).contains("被传唤人：张三"));
	}

	/**
	 * Tile 1 covers judge appointments: the list, paging by scroll, a detail, and a new request
	 * with an attachment.
	 */
	@Test
	public void judgeAppointmentListDetailLoadMoreAndRequest() throws Exception {
		FragmentActivity a = fromMain(R.id.bt_wdaj, 1);
		ListView list = (ListView) a.findViewById(R.id.list);
		idleUntil(() -> list.getAdapter() != null);
		// The first page request already carries sqrxh 1 from AjConfig.dataList.
		assertEquals("1", server.lastRequest("/app/Yylb").get("sqrxh"));
		// scrolled to the footer, the next page asks with the first page's fields
		int n = list.getCount() - 1;
		// The fragment in myframe is the list's scroll listener; onScroll with first 0 and visible
		// equal to total (count) puts the footer in view, and state 0 (SCROLL_STATE_IDLE) then
		// asks for the next page.
		AbsListView.OnScrollListener more = (AbsListView.OnScrollListener) frame(a);
		more.onScroll(list, 0, n + 1, n + 1);
		more.onScrollStateChanged(list, 0);
		idleUntil(() -> "没有更多的数据了！".equals(text(a, R.id.loadmore_text)));
		Map<String, String> page = server.lastRequest("/app/Yylb");
		// position equals n, the number of rows before the footer: for example count 11 gives n 10
		// and position "10".
		assertEquals(LSH + "|1|" + n, page.get("lsh") + "|" + page.get("sqrxh") + "|" + page.get("position"));

		// The tapped row opens its detail in the same frame, and the text waited for is the reply.
		list.performItemClick(null, 0, 0);
		idleUntil(() -> "开庭时间不变，请按时到庭。".equals(text(a, R.id.yyfg_detail_dfnr)));

		// The detail's back returns to the list before the request tab is chosen.
		frame(a).getView().findViewById(R.id.back).performClick();
		((RadioButton) a.findViewById(R.id.yyfg_sq)).setChecked(true);
		idle();
		// Choosing entry 0 fills dqah with AH and sqr with the name from AjConfig.dataList.
		touch(a.findViewById(R.id.dqah));
		pick(0);
		assertEquals(AH + "|张三", text(a, R.id.dqah) + "|" + text(a, R.id.sqr));
		type(a, R.id.sdate_nian, "2027");
		type(a, R.id.sdate_yue, "1");
		type(a, R.id.sdate_ri, "5");
		// With the date filled but no reason, submit only shows a toast.
		a.findViewById(R.id.submit).performClick();
		assertEquals("请填写约见原由后提交！", toast());
		type(a, R.id.yjyy, "申请当面沟通调解事宜");
		// an attachment picked as "any file"
		a.findViewById(R.id.tianjia).performClick();
		// Item 2 of the attachment dialog starts a chooser for a result, answered here with a file
		// Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("约见提纲.jpg"))));
		// The attachment counts once fujian_layout has one child.
		idleUntil(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		idleUntil(() -> toast().startsWith("申请成功"));
		Map<String, String> m = last("messages", "yynr", "申请当面沟通调解事宜");
		// yyrq is stored without zero padding: year 2027, month 1, day 5 gives "2027-1-5".
		assertEquals("2027-1-5|约见提纲.jpg|" + LSH, m.get("yyrq") + "|" + m.get("fjmc") + "|" + m.get("lsh"));
		// The success toast carries the record's lsh and xh on the lines after "申请成功".
		assertEquals(m.get("lsh") + "\n" + m.get("xh"), toast().substring("申请成功\n".length()));
		// Skip 1 passes over the footer, so the new request is read from the row before it,
		// expected in state 待收.
		idleUntil(() -> "待收".equals(lastRow(a, R.id.list, 1, R.id.yyfg_zt)));
	}

	/**
	 * Tile 2 covers messages: the first message and its reply, then a new message with a PDF
	 * attachment.
	 */
	@Test
	public void messageToTheJudgeWithAttachment() throws Exception {
		FragmentActivity a = fromMain(R.id.bt_wdaj, 2);
		ListView list = (ListView) a.findViewById(R.id.listview);
		idleUntil(() -> list.getCount() > 0);
		assertEquals("留言内容:请问开庭时间能否调整？", text(list.getAdapter().getView(0, null, list), R.id.clmc));
		list.performItemClick(null, 0, 0);
		// One idle lets the detail replace the list; the reply then loads on its own.
		idle();
		idleUntil(() -> "答复内容:开庭时间不变，请按时到庭。".equals(text(a, R.id.dfnr)));

		a.findViewById(R.id.xj).performClick();
		idle();
		touch(a.findViewById(R.id.ah));
		pick(0);
		type(a, R.id.beiz, "请求延期开庭");
		a.findViewById(R.id.tianjia).performClick();
		pickFile(a, file("延期申请.pdf"));
		idleUntil(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		idleUntil(() -> "登记成功".equals(toast()));
		Map<String, String> m = last("messages", "yynr", "请求延期开庭");
		// sqrmc holds the account name, not the display name, while sqrxh comes from
		// AjConfig.dataList.
		assertEquals(AH + "|zhangsan|1|延期申请.pdf", m.get("ah") + "|" + m.get("sqrmc") + "|" + m.get("sqrxh") + "|" + m.get("fjmc"));

		// back on the list (the same fragment again), the new message is listed too
		a.findViewById(R.id.back).performClick();
		idleUntil(() -> "留言内容:请求延期开庭".equals(lastRow(a, R.id.listview, 0, R.id.clmc)));
	}

	/**
	 * Tile 3 covers materials: a detail, then a new entry with a picture and a file.
	 */
	@Test
	public void materialsWithPictureAfterPermissionAndFile() throws Exception {
		FragmentActivity a = fromMain(R.id.bt_wdaj, 3);
		ListView list = (ListView) a.findViewById(R.id.listview);
		idleUntil(() -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		idle();
		idleUntil(() -> "证据清单.doc|陈法官".equals(text(a, R.id.clmc) + "|" + text(a, R.id.jsr)));

		a.findViewById(R.id.xj).performClick();
		idle();
		touch(a.findViewById(R.id.ah));
		pick(0);
		// a picture: the storage permission is asked for first, with its rationale
		String read = Manifest.permission.READ_EXTERNAL_STORAGE;
		// With the rationale flag set, the picture option first shows an AlertDialog; its positive
		// button leads to the permission request asserted below.
		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
		a.findViewById(R.id.tianjia).performClick();
		top(R.id.upload_image).performClick();
		android.support.v7.app.AlertDialog why = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		why.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(read, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// After the grant, the picture is created in the public pictures directory so the picker
		// can list it, and the second attempt reaches the picker.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
		file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/现场照片.jpg");
		a.findViewById(R.id.tianjia).performClick();
		top(R.id.upload_image).performClick();
		// answer runs the started picker and clicks its item 1.
		answer(a, c -> ((ListView) c.findViewById(android.R.id.list)).performItemClick(null, 1, 1));
		idleUntil(() -> children(a, R.id.fujian_layout) == 1);
		// a file, through the file picker's "filepath"
		a.findViewById(R.id.tianjia).performClick();
		top(R.id.upload_file).performClick();
		pickFile(a, file("补充证据.pdf"));
		idleUntil(() -> children(a, R.id.fujian_layout) == 2);
		type(a, R.id.beiz, "补充证据两份");
		a.findViewById(R.id.submit).performClick();
		idleUntil(() -> "登记成功".equals(toast()));
		Map<String, String> m = last("materials", "clnr", "补充证据两份");
		// clmc joins the attachment names with commas in the order they were added.
		assertEquals("现场照片.jpg,补充证据.pdf|张三|" + AH, m.get("clmc") + "|" + m.get("tjrrxm") + "|" + m.get("ah"));
		// the upload carried the file's bytes
		assertEquals("内容 补充证据.pdf", CustomerHttpClient.get(Constants.SERVICE_IP + "/mmp/webapp/file/" + m.get("fjid").split(",")[1]));
		idleUntil(() -> "材料名称:现场照片.jpg,补充证据.pdf".equals(lastRow(a, R.id.listview, 0, R.id.clmc)));
	}

	/**
	 * Tile 5 books a file reading: a slot is searched, booked until full, and the booking appears
	 * under the WO tab.
	 */
	@Test
	public void fileReadingBookingFillsTheSlotAndShowsUnderMyBookings() {
		FragmentActivity a = fromMain(R.id.bt_wdaj, 5);
		// The screen searches today's date on start behind a dialog; waiting until that dialog is
		// hidden keeps this test from overlapping that search.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()); // today's search
		View yj = a.getSupportFragmentManager().findFragmentByTag("YJ").getView();
		yj.findViewById(R.id.tv_date).performClick();
		// Months are 0-based here: 2027, 0, 7 is 7 January 2027, which the slot row shows as 星期四.
		date(2027, 0, 7);
		yj.findViewById(R.id.iv_search).performClick();
		ListView slots = (ListView) yj.findViewById(R.id.listview);
		idleUntil(() -> slots.getCount() == 1);
		View slot = slots.getAdapter().getView(0, null, slots);
		assertEquals("星期四|剩余1", text(slot, R.id.tv_xq) + "|" + text(slot, R.id.tv_yy));
		slots.performItemClick(null, 0, 0);
		// The booking form refuses a submit without a case first; once filled, submit finishes it
		// and answer returns its result to the host.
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
			idleUntil(() -> f.isFinishing());
		});
		// the search runs again: the slot is full now, and a tap on it opens nothing
		idleUntil(() -> slots.getCount() == 1 && "已满".equals(text(slots.getAdapter().getView(0, null, slots), R.id.tv_yy)));
		slots.performItemClick(null, 0, 0);
		// A full slot starts no screen.
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		((RadioButton) a.findViewById(R.id.rb_2)).setChecked(true);
		idle();
		// rb_2 shows the WO fragment; picking the case loads its bookings.
		View wo = a.getSupportFragmentManager().findFragmentByTag("WO").getView();
		touch(wo.findViewById(R.id.ah));
		pick(0);
		ListView mine = (ListView) wo.findViewById(R.id.listview);
		idleUntil(() -> mine.getCount() >= 2);
		// k is the last row, where the booking just made is expected with 待审核.
		int k = mine.getCount() - 1;
		assertEquals(AH + "|待审核", text(mine.getAdapter().getView(k, null, mine), R.id.tv_ah) + "|"
				+ text(mine.getAdapter().getView(k, null, mine), R.id.tv_state));
		mine.performItemClick(null, k, k);
		idle();
		View detail = a.getSupportFragmentManager().findFragmentByTag("Detail").getView();
		// The Detail fragment shows the lynr text as reason and yjrsf choice 0 as 当事人.
		assertEquals("查阅证据材料|当事人", text(detail, R.id.tv_sqyy) + "|" + text(detail, R.id.tv_yjrsf));
	}

	@Test
	public void postJudgmentQuestionListDetailAndAsk() throws Exception {
		// PhdyActivity is built directly, not from a tile; it lists questions, shows a reply, then
		// sends a new question with an attachment.
		ActivityController<PhdyActivity> c = Robolectric.buildActivity(PhdyActivity.class).setup();
		PhdyActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		idleUntil(() -> list.getCount() > 0);
		assertEquals("反应的问题:举证期限届满后还能提交证据吗？", text(list.getAdapter().getView(0, null, list), R.id.clmc));
		list.performItemClick(null, 0, 0);
		idle();
		idleUntil(() -> "答复内容:逾期提交证据需说明理由，由法庭审查。".equals(text(a, R.id.dfnr)));

		a.findViewById(R.id.back).performClick();
		idle();
		a.findViewById(R.id.xj).performClick();
		idle();
		touch(a.findViewById(R.id.ah));
		pick(0);
		type(a, R.id.beiz, "判决书何时送达？");
		a.findViewById(R.id.tianjia).performClick();
		pickFile(a, file("问题说明.doc"));
		idleUntil(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		idleUntil(() -> "登记成功".equals(toast()));
		// The server's questions record is found by its sqnr text.
		Map<String, String> m = last("questions", "sqnr", "判决书何时送达？");
		assertEquals(AH + "|zhangsan|问题说明.doc", m.get("ah") + "|" + m.get("sqrmc") + "|" + m.get("fjmc"));
	}

	@Test
	public void petitionSubmittedThenLookedUpAndWrongPasswordShowsServerMessage() throws Exception {
		// A petition is filed, found again by its own account and password, and other queries show
		// a reply and a wrong-password message.
		WsxfActivitiy a = Robolectric.buildActivity(WsxfActivitiy.class).setup().get();
		a.findViewById(R.id.xj).performClick();
		idle();
		// ah comes prefilled from AjConfig.dataList.
		assertEquals(AH, text(a, R.id.ah));
		type(a, R.id.court, "南通市中级人民法院");
		type(a, R.id.dsr, "张三");
		((RadioButton) a.findViewById(R.id.qtzj)).setChecked(true);
		// With qtzj checked, zjhm takes a number that is not an ID card number.
		type(a, R.id.zjhm, "G12345678");
		type(a, R.id.sjhm, "13800000001");
		type(a, R.id.xfnr, "请求法院尽快答复");
		type(a, R.id.cxmm, "246810");
		type(a, R.id.qrmm, "246810");
		a.findViewById(R.id.tianjia).performClick();
		pickFile(a, file("信访材料.doc"));
		idleUntil(() -> children(a, R.id.fujian_layout) == 1);
		a.findViewById(R.id.submit).performClick();
		idleUntil(() -> "登记成功".equals(toast()));
		Map<String, String> p = last("petitions", "xfnr", "请求法院尽快答复");
		// A non-empty fjid shows the attachment was uploaded with the petition.
		assertTrue(p.get("fjid").length() > 0);

		a.findViewById(R.id.back).performClick();
		idle();
		// The query uses the new petition's zjhm and cxmm, so it returns that petition.
		search(a, "G12345678", "246810");
		idleUntil(() -> "信访内容:请求法院尽快答复".equals(text(a, R.id.xfnr)));
		a.findViewById(R.id.back).performClick();
		idle();
		// Another account's petition has a reply, shown as one child of add_layout.
		search(a, "320623199003203456", "999999");
		idleUntil(() -> children(a, R.id.add_layout) == 1);
		assertEquals("答复内容:已督促承办人加快执行，并告知查控结果。", text(a, R.id.dfnr));
		a.findViewById(R.id.back).performClick();
		idle();
		// With a wrong password, the server's message appears in the xfnr field.
		search(a, "320623199003203456", "000000");
		idleUntil(() -> "信访内容:查询账号或密码错误".equals(text(a, R.id.xfnr)));
	}

	@Test
	public void documentObjectionScreensOfTheOtherVersionReachTheServer() {
		// The document-objection screens: the account's record list and detail, then a new
		// application with a file kind.
		WsyjActivity a = Robolectric.buildActivity(WsyjActivity.class).setup().get();
		// changeFragment("ls", null) shows the record list directly.
		a.changeFragment("ls", null);
		ListView ls = (ListView) top(R.id.listView);
		idleUntil(() -> ls.getCount() == 3); // the list's header and footer around the record
		assertEquals("zhangsan", server.lastRequest("/app/wsyj_ls").get("sqrdm"));
		ls.performItemClick(null, 1, 1); // row 0 is the list's header
		// The detail puts two children in layout_jz before sqnr fills in.
		idleUntil(() -> children(a, R.id.layout_jz) == 2);
		assertEquals("准备庭审|同意", text(a, R.id.mude) + "|" + text(a, R.id.zt));
		idleUntil(() -> "证据材料,庭审笔录".equals(text(a, R.id.sqnr)));

		a.getFragmentManager().findFragmentById(R.id.wsyj_frame).getView().findViewById(R.id.back).performClick();
		idle();
		a.findViewById(R.id.newApl).performClick();
		idle();
		android.app.Fragment sq = a.getFragmentManager().findFragmentById(R.id.wsyj_frame);
		// lxList loads asynchronously and is read through reflection; the kind picker is only
		// opened once all four kinds are there.
		idleUntil(() -> ((List<?>) ReflectionHelpers.getField(sq, "lxList")).size() == 4); // the file kinds (tu_dm)
		touch(a.findViewById(R.id.ah));
		pick(0);
		touch(a.findViewById(R.id.sqnr));
		android.app.Dialog kinds = ShadowDialog.getLatestDialog();
		((ListView) kinds.findViewById(R.id.sqnrlist)).performItemClick(null, 1, 1);
		kinds.findViewById(R.id.confirm).performClick();
		type(a, R.id.sqyy, "核对证据原件");
		a.findViewById(R.id.confirm).performClick();
		idleUntil(() -> "提交成功".equals(toast()));
		Map<String, String> r = last("readings", "mude", "核对证据原件");
		assertEquals(LSH + "|02,|张三", r.get("lsh") + "|" + r.get("sqnr") + "|" + r.get("sqrxm"));
	}

	// ---- how the screens are reached and driven ----

	/** Runs the screen the host started for a result, lets act work on it, and hands its result back. */
	static void answer(Activity host, Consumer<Activity> act) {
		// The intent is kept so the result goes back on the same request and the host's
		// onActivityResult matches it.
		Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity child = open(i);
		act.accept(child);
		shadowOf(host).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// idle lets the host finish the work its onActivityResult started before the caller
		// asserts.
		idle();
	}

	/** Ticks f in the file picker the host started, and confirms. */
	static void pickFile(Activity host, File f) {
		answer(host, c -> {
			ListView l = (ListView) c.findViewById(R.id.file_list);
			// There is no break, so every row equal to f is ticked; File.equals compares paths, so
			// the rows must hold File items.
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
		// Fields and slider are set before regBtn is clicked, since the click reads them.
		slide(a.getWindow(), true);
		a.findViewById(R.id.regBtn).performClick();
	}

	/** The view with this id in the window shown last that has it (a popup over the screen). */
	static View top(int id) {
		// idle first so a popup just opened is attached; roots are walked newest first and isShown
		// skips hidden ones, so the top window wins.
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

	/** The text of view id in the row before the last `skip` rows of the list listId, or null while there is none. */
	static String lastRow(Activity a, int listId, int skip, int id) {
		ListView l = (ListView) a.findViewById(listId);
		// k counts back from the last row: 5 rows with skip 1 gives row 3; a missing list or
		// adapter gives -1 and null, so polling callers keep waiting instead of throwing.
		int k = l == null || l.getAdapter() == null ? -1 : l.getCount() - 1 - skip;
		return k < 0 ? null : text(l.getAdapter().getView(k, null, l), id);
	}

	static android.support.v4.app.Fragment frame(FragmentActivity a) {
		// The fragment in myframe; the appointment test casts it to a scroll listener and others
		// reach its views.
		return a.getSupportFragmentManager().findFragmentById(R.id.myframe);
	}

	static int children(Activity a, int id) {
		View v = a.findViewById(id);
		// -1 for an absent view is not 0, so a wait for one child keeps polling until the layout
		// exists.
		return v == null ? -1 : ((ViewGroup) v).getChildCount();
	}
}

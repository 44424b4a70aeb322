/*
 * Tests the public-notice screens (hearings, enforcement, appraisals, judgments, commutation and
 * parole) against the notices seeded in the replacement server. Each list is a CustomListView with
 * header views and a footer whose load_msg text reports the load state, so row helpers offset by
 * the header count and footer reads the adapter's last item. A search form is opened from the
 * list's search button. submit clicks the form's button and passes its result back to the list
 * with receiveResult, which stands in for the system's activity-result delivery. The list then
 * reloads from the new criteria, and lastRequest shows the parameters that were sent.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lanbenex.susong.cpws.CpwsListActivity;
import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.cpws.CpwsSearchActivity;
import com.lanbenex.susong.jxjs.JxjsLagsDetailActivity;
import com.lanbenex.susong.jxjs.JxjsListActivity;
import com.lanbenex.susong.jxjs.JxjsSearchActivity;
import com.lanbenex.susong.ktgg.KtggListActivity;
import com.lanbenex.susong.ktgg.KtggSearchActivity;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.wtgg.WtggListActivity;
import com.lanbenex.susong.wtgg.WtggSearchActivity;
import com.lanbenex.susong.zxgg.ZxggListActivity;
import com.lanbenex.susong.zxgg.ZxggSearchActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The public notices and searches against the replacement server's seeded notices. */
public class NoticesTest extends AppTest {

	@Test
	public void hearingNoticesListSearchPageAndEmptyResult() {
		// Pages come 10 rows at a time: 10, then 15, and a third request from position 15 finds
		// nothing, so the footer reads 数据加载完毕.
		KtggListActivity list = Robolectric.buildActivity(KtggListActivity.class).setup().get();
		idleUntil(() -> rows(list) == 10);
		assertTrue(row(list, 0).contains("案号:（2026）苏06民初15号|审理法院:南通市中级人民法院"));
		// the next page asks from the rows shown; when none is left the list says it is complete
		listView(list).loadMore();
		idleUntil(() -> rows(list) == 15);
		listView(list).loadMore();
		idleUntil(() -> "数据加载完毕".equals(footer(list)));
		assertEquals("15", server.lastRequest("/app/KTGG_SC").get("position"));

		// a new search after the end starts afresh and pages again, to the court's last notice
		Intent form = searchFrom(list);
		KtggSearchActivity search = open(form);
		touch(search.findViewById(R.id.court));
		// Court option 6 alone yields 11 notices across two pages. Each of them names that court.
		pick(6);
		submit(list, form, search);
		idleUntil(() -> rows(list) == 10);
		listView(list).loadMore();
		idleUntil(() -> rows(list) == 11);
		for (int i = 0; i < 11; i++) {
			assertTrue(row(list, i).contains("审理法院:如东县人民法院"));
		}

		// court from the drop-down, party, and a range from the date pickers narrow it
		form = searchFrom(list);
		search = open(form);
		touch(search.findViewById(R.id.court));
		// Option 0 sends code 320600. The date pickers take a zero-based month, so month 0 is sent
		// as 01, and the days reach the server without dashes.
		pick(0);
		type(search, R.id.dsr, "张三");
		touch(search.findViewById(R.id.ksrq));
		date(2027, 0, 1);
		touch(search.findViewById(R.id.jsrq));
		date(2027, 0, 31);
		submit(list, form, search);
		idleUntil(() -> rows(list) == 1);
		assertTrue(row(list, 0).contains("（2026）苏06民初15号"));
		Map<String, String> sent = server.lastRequest("/app/KTGG_SC");
		// The five sent parameters are joined with | so one assertion checks them all; position 0
		// shows the new search started from the top.
		assertEquals("320600|张三|20270101|20270131|0",
				sent.get("court") + "|" + sent.get("person") + "|" + sent.get("sdate") + "|" + sent.get("edate") + "|" + sent.get("position"));

		// the form reopens with the current criteria in their own fields
		form = searchFrom(list);
		search = open(form);
		assertEquals("南通市中级人民法院|2027-01-01|2027-01-31", text(search, R.id.court) + "|" + text(search, R.id.ksrq) + "|" + text(search, R.id.jsrq));
		// A case-number prefix that matches nothing leaves no rows, and the footer reads 没有获取到数据.
		type(search, R.id.ah, "（2099）");
		submit(list, form, search);
		idleUntil(() -> "没有获取到数据".equals(footer(list)));
		assertEquals(0, rows(list));
	}

	@Test
	public void dishonestDebtorsAndRewardNoticesEachListTheirOwn() {
		ZxggSearchActivity search = Robolectric.buildActivity(ZxggSearchActivity.class).setup().get();
		// Submitting with no type chosen lists both kinds; each row's own text shows its type.
		search.findViewById(R.id.searchBtn).performClick();
		ZxggListActivity any = open(next(search));
		idleUntil(() -> rows(any) == 2); // with no type asked, each row names its own
		assertTrue(row(any, 0).contains("|失信被执行人|") && row(any, 1).contains("|限制高消费被执行人|"));
		touch(search.findViewById(R.id.lx));
		// Type option 2 is sent as lx "3", together with the typed name.
		pick(2);
		type(search, R.id.bzxr, "南通");
		search.findViewById(R.id.searchBtn).performClick();
		ZxggListActivity list = open(next(search));
		idleUntil(() -> rows(list) == 1);
		assertTrue(row(list, 0).contains("南通某某建材有限公司|证件类型：|组织机构代码"));
		assertTrue(row(list, 0).contains("限制高消费被执行人"));
		assertEquals("3|南通", server.lastRequest("/app/SxbzxrNotice").get("lx") + "|" + server.lastRequest("/app/SxbzxrNotice").get("bzxr"));

		((RadioButton) search.findViewById(R.id.zxxs)).setChecked(true);
		type(search, R.id.ah, "（2025）苏06执12号");
		search.findViewById(R.id.searchBtn).performClick();
		Intent reward = next(search);
		assertEquals("zxxs", reward.getStringExtra("type"));
		ZxggListActivity list2 = open(reward);
		idleUntil(() -> rows(list2) == 1);
		assertEquals("关于（2025）苏06执12号悬赏执行的公告|日期:2026-03-01|", row(list2, 0));
	}

	@Test
	public void appraisalNoticesSearchPageAndOpenInWebView() {
		// Dates typed straight into the appraisal form are sent as typed, dashes included. The
		// page after one filtered row asks from position 1 and gets nothing.
		WtggListActivity list = Robolectric.buildActivity(WtggListActivity.class).setup().get();
		idleUntil(() -> rows(list) == 2);
		Intent form = searchFrom(list);
		WtggSearchActivity search = open(form);
		type(search, R.id.ksrq, "2026-07-01");
		type(search, R.id.jsrq, "2026-07-31");
		submit(list, form, search);
		idleUntil(() -> rows(list) == 1);
		assertEquals("（2026）苏0602民初88号委托司法鉴定公告|日期:2026-07-02|", row(list, 0));
		Map<String, String> sent = server.lastRequest("/app/WtjdNotice");
		assertEquals("2026-07-01|2026-07-31", sent.get("sdate") + "|" + sent.get("edate"));
		listView(list).loadMore();
		idleUntil(() -> "数据加载完毕".equals(footer(list)));
		assertEquals("1", server.lastRequest("/app/WtjdNotice").get("position"));

		// Positions passed to performItemClick count the header, so position 1 is the first
		// notice, whose page opens in WebViewActivity.
		listView(list).performItemClick(null, 1, 1);
		Intent page = next(list);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(url("wtjd2"), page.getStringExtra("url"));
	}

	@Test
	public void judgmentsSearchNumberedPagesAndDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Judgments page by page number instead of row position: the first load sends 1 and the
		// load-more sends 2.
		CpwsListActivity list = Robolectric.buildActivity(CpwsListActivity.class).setup().get();
		idleUntil(() -> rows(list) == 3);
		assertEquals("1", server.lastRequest("/app/CaipanDocument").get("pagination"));
		listView(list).loadMore();
		idleUntil(() -> "数据加载完毕".equals(footer(list)));
		assertEquals("2", server.lastRequest("/app/CaipanDocument").get("pagination"));

		Intent form = searchFrom(list);
		CpwsSearchActivity search = open(form);
		type(search, R.id.dsr, "钱某");
		submit(list, form, search);
		// A new search resets the page number to 1.
		idleUntil(() -> rows(list) == 2);
		assertEquals("钱某|1", server.lastRequest("/app/CaipanDocument").get("person") + "|" + server.lastRequest("/app/CaipanDocument").get("pagination"));
		assertTrue(row(list, 0).contains("（2025）苏0602民初77号|法院：|南通市崇川区人民法院|类型：|民事"));

		// Clicking a row asks for confirmation. Confirming downloads the judgment to tdh/<case
		// number>.doc in external storage and then starts a viewer whose data path is that file.
		rowView(list, 0).findViewById(R.id.layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		File saved = new File(Environment.getExternalStorageDirectory(), "tdh/（2025）苏0602民初77号.doc");
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("民间借贷纠纷一案"));
		assertEquals(saved.getAbsolutePath(), next(list).getData().getPath());
	}

	@Test
	public void commutationAndParoleBothTabsAndAFilingNoticesDetail() {
		JxjsSearchActivity search = Robolectric.buildActivity(JxjsSearchActivity.class).setup().get();
		// The region dialog's grid item 1 is picked and confirmed. The field then shows 成都, and
		// the search starts the lags list with court 5101.
		search.findViewById(R.id.court_lags).performClick();
		Dialog regions = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) regions.findViewById(R.id.gridview);
		grid.getAdapter().getView(1, null, grid).performClick();
		regions.findViewById(R.id.dialog_btn_qd).performClick();
		assertEquals("成都", text(search, R.id.court_lags));
		search.findViewById(R.id.searchBtn).performClick();
		Intent filed = next(search);
		assertEquals("lags|5101", filed.getStringExtra("type") + "|" + filed.getStringExtra("court"));
		JxjsListActivity list = open(filed);
		idleUntil(() -> rows(list) == 1);
		assertTrue(row(list, 0).contains("监狱：|成都监狱") && row(list, 0).contains("减刑人数：|80|假释人数：|5|"));
		// Position 1 is the first prison row after the header; it opens the detail list for that
		// prison.
		listView(list).performItemClick(null, 1, 1);
		JxjsLagsDetailActivity detail = open(next(list));
		idleUntil(() -> rows(detail) == 1);
		assertTrue(row(detail, 0).contains("孙某"));

		((RadioButton) search.findViewById(R.id.ktgs)).setChecked(true);
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_form_ktgs).getVisibility());
		type(search, R.id.ksrq, "2027-01-01");
		type(search, R.id.jsrq, "2027-01-06");
		search.findViewById(R.id.searchBtn).performClick();
		JxjsListActivity hearings = open(next(search));
		idleUntil(() -> rows(hearings) == 1);
		assertTrue(row(hearings, 0).startsWith("开庭地点：|南通监狱第一法庭"));
		listView(hearings).performItemClick(null, 1, 1);
		assertEquals(url("jxkt1"), next(hearings).getStringExtra("url"));
	}

	// ---- helpers ----

	static CustomListView listView(Activity a) {
		// The cast gives access to CustomListView's loadMore.
		return (CustomListView) a.findViewById(R.id.listView);
	}

	/** No screen lists them, but the service answers service-by-publication notices from the server. */
	@Test
	@SuppressWarnings("unchecked")
	public void serviceByPublicationNoticesComeFromTheServer() {
		// The service is called directly with type "sdgg" and position "0"; its ggList holds title
		// and url maps.
		Map<String, Object> r = FyggService.getFygg("sdgg", "", "", "", "", "", "0");
		List<Map<String, String>> l = (List<Map<String, String>>) r.get("ggList");
		assertTrue(l.get(0).get("title").contains("公告"));
		assertTrue(l.get(0).get("url").startsWith(Constants.SERVICE_IP + "/mmp/webapp/article/"));
	}

	/** The texts of a row's views. */
	static String row(Activity a, int i) {
		return all(rowView(a, i));
	}

	static View rowView(Activity a, int i) {
		ListView lv = listView(a);
		// Adapter positions include the header views, so row i is fetched at i plus the header
		// count.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static String footer(Activity a) {
		HeaderViewListAdapter ad = (HeaderViewListAdapter) listView(a).getAdapter();
		// The footer is the adapter's last item; its load_msg text reports the load state.
		return text(ad.getView(ad.getCount() - 1, null, listView(a)), R.id.load_msg);
	}

	static Intent searchFrom(Activity list) {
		// The search button starts the form; next returns the intent it used.
		list.findViewById(R.id.search).performClick();
		return next(list);
	}

	/** Submits the search form and hands its result back to the list, as the system would. */
	static void submit(Activity list, Intent form, Activity search) {
		search.findViewById(R.id.searchBtn).performClick();
		// The form finishes itself on submit, and its result code and intent are what the list
		// receives.
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(form, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}
}

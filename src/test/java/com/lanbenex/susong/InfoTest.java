/*
 * Drives the court-information screens in Robolectric against the replacement CourtServer,
 * checking what each screen requests and shows. Tests that need other articles edit the server's
 * live resource table through reflection (db(), resources()) and restore it in a finally block,
 * because later tests depend on the seeded rows. List screens load in the background, so tests
 * wait with idleUntil on the PullToRefreshLayout's header or footer text, or on the adapter count.
 * Then lastRequest(LIST) shows the paging parameters that were sent. The calculator test fills the
 * form, clicks, and reads the fee with the fee helper.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.susong.bszn.BsznActivity;
import com.lanbenex.susong.fydt.FydtActivity;
import com.lanbenex.susong.fyjj.FyjjActivity;
import com.lanbenex.susong.fyyw.FyywActivity;
import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.jsgj.JsgjActivity;
import com.lanbenex.susong.lxfs.LxfsActivity;
import com.lanbenex.susong.splc.SplcActivity;
import com.lanbenex.susong.sslc.SslcActivity;
import com.lanbenex.susong.ssxz.SsxzActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import courtserver.CourtServer;

/** Court information lists, banner, judgments, templates and the fee calculator. */
public class InfoTest extends AppTest {
	/**
	 * Path of the list service; lastRequest with this path returns the parameters of the most
	 * recent list request.
	 */
	static final String LIST = "/mmp/content/service/getResourceList";

	@Test
	public void courtIntroShowsFirstArticleAndSwitches() throws Exception {
		// A second SSFW_101 article gives the switch popup two entries; it is removed in finally
		// so the shared table stays as seeded.
		List<Map<String, String>> res = resources();
		Map<String, String> extra = article("SSFW_101", "i2", "法院领导");
		res.add(extra);
		try {
			FyjjActivity a = fromMain(R.id.bt_sfgk, 0);
			WebView web = (WebView) a.findViewById(R.id.webview);
			// The screen shows article 103 first; the wait ends only once the web view has loaded
			// that page.
			idleUntil(() -> url("103").equals(shadowOf(web).getLastLoadedUrl()));
			a.findViewById(R.id.search).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView entries = (ListView) pop.getContentView().findViewById(R.id.listView);
			assertEquals(2, entries.getAdapter().getCount());
			assertEquals("法院领导", rowTitle(entries.getAdapter(), 1));
			// Picking row 1 loads the added article's page and dismisses the popup.
			entries.performItemClick(null, 1, 1);
			assertEquals(url("i2"), shadowOf(web).getLastLoadedUrl());
			assertFalse(pop.isShowing());
		} finally {
			res.remove(extra);
		}
	}

	/** Each list screen, as the app opens it: first page, next page, refresh, a row's detail. */
	@Test
	public void eachListPagesRefreshesAndOpensDetail() throws Exception {
		// Each row holds the main-screen button (0 means build the activity directly), the entry
		// index under it, the expected screen class and its menu code. Two screens share SSFW_105.
		Object[][] screens = { { R.id.bt_sfgk, 1, FyywActivity.class, "SSFW_105" },
				{ R.id.bt_sfgk, 2, LxfsActivity.class, "SSFW_113" }, { R.id.bt_sszn, 0, SsxzActivity.class, "SSFW_103" },
				{ R.id.bt_sszn, 1, SslcActivity.class, "SSFW_104" }, { 0, 0, FydtActivity.class, "SSFW_102" },
				{ 0, 0, BsznActivity.class, "SSFW_105" }, { 0, 0, SplcActivity.class, "SSFW_106" } };
		for (Object[] s : screens) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			// The expected rows are the seeded resources with that menu, kept in table order.
			for (Map<String, String> r : server.rows("resources")) {
				if (s[3].equals(r.get("menu"))) {
					rows.add(r);
				}
			}
			Class<?> type = (Class<?>) s[2];
			Activity a = (Integer) s[0] == 0 ? Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get()
					: fromMain((Integer) s[0], (Integer) s[1]);
			assertEquals(type, a.getClass());
			ListView list = (ListView) a.findViewById(R.id.listview);
			PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
			idleUntil(() -> "刷新成功".equals(head(layout)));
			assertEquals(s[3], server.lastRequest(LIST).get("menu"));
			assertEquals(rows.size(), list.getAdapter().getCount());
			assertEquals(rows.get(0).get("title"), rowTitle(list.getAdapter(), 0));

			// All the menu's rows fit on the first page, so the next page starts at the count
			// already shown and comes back empty. The footer then reads 没有更多数据了 and the count
			// stays the same.
			layout.loadMore();
			idleUntil(() -> "没有更多数据了".equals(foot(layout)));
			assertEquals("" + rows.size(), server.lastRequest(LIST).get("startrow"));
			assertEquals(rows.size(), list.getAdapter().getCount());

			// A refresh asks again from startrow 0 and replaces the rows instead of appending, so
			// the count is unchanged.
			layout.autoRefresh();
			idleUntil(() -> "刷新成功".equals(head(layout)));
			assertEquals("0", server.lastRequest(LIST).get("startrow"));
			assertEquals(rows.size(), list.getAdapter().getCount());

			// Clicking the last row opens a fragment tagged "detail" whose web view loads that
			// row's own page.
			String id = rows.get(rows.size() - 1).get("id");
			list.performItemClick(null, rows.size() - 1, 0);
			idle();
			View detail = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("detail").getView();
			assertEquals(url(id), shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	/** An empty menu ends the refresh with the empty state; a failing server leaves the list empty and refreshing. */
	@Test
	public void emptyMenuAndServerError() throws Exception {
		// Removing every SSFW_106 row makes that menu answer with nothing; the rows are put back
		// in finally.
		List<Map<String, String>> res = resources();
		List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : res) {
			if ("SSFW_106".equals(r.get("menu"))) {
				kept.add(r);
			}
		}
		res.removeAll(kept);
		try {
			Activity a = Robolectric.buildActivity(SplcActivity.class).setup().get();
			PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
			idleUntil(() -> "暂无数据".equals(head(layout)));
			assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		} finally {
			res.addAll(kept);
		}

		Map<String, List<Map<String, String>>> db = db();
		// The resources table is replaced by a list whose iteration throws, so the server fails
		// when it answers the request. The original list is restored afterwards.
		db.put("resources", new ArrayList<Map<String, String>>() {
			@Override
			public Iterator<Map<String, String>> iterator() {
				throw new IllegalStateException("database down");
			}
		});
		try {
			Activity a = Robolectric.buildActivity(LxfsActivity.class).setup().get();
			PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
			// A fixed wait gives the failing request time to come back before the main looper is
			// drained and the header is read.
			Thread.sleep(1000);
			idle();
			assertEquals("刷新失败", head(layout));
			assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		} finally {
			db.put("resources", res);
		}
	}

	/**
	 * Paging: 40 rows a page from the rows already shown, an empty page ends load-more, refresh starts over.
	 * A row reused for an item without a picture shows none.
	 */
	@Test
	public void listPagingRules() throws Exception {
		List<Map<String, String>> res = resources();
		List<Map<String, String>> added = new ArrayList<Map<String, String>>();
		// 44 added rows plus the menu's one seeded row make 45. That gives page 1 rows 0–39
		// (startrow 0, pagerows 40), page 2 the remaining 5 from startrow 40, and an empty page 3
		// from startrow 45.
		for (int i = 0; i < 44; i++) {
			added.add(article("SSFW_102", "p" + i, "动态" + i));
		}
		// Only 动态0 has a picture; it sits at position 1, after the seeded row.
		added.get(0).put("viewpic", "banner1.png");
		res.addAll(added);
		try {
			Activity a = Robolectric.buildActivity(FydtActivity.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.listview);
			PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
			idleUntil(() -> list.getAdapter().getCount() == 40);
			// The row built for position 1 (with a picture) is then reused for position 2 (without
			// one), so its image view must end up with no drawable.
			View row = list.getAdapter().getView(1, null, list); // 动态0, with a picture
			list.getAdapter().getView(2, row, list);
			assertNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
			assertEquals("0", server.lastRequest(LIST).get("startrow"));
			assertEquals("40", server.lastRequest(LIST).get("pagerows"));

			layout.loadMore();
			idleUntil(() -> list.getAdapter().getCount() == 45);
			assertEquals("40", server.lastRequest(LIST).get("startrow"));
			assertEquals("动态43", rowTitle(list.getAdapter(), 44));
			assertEquals("加载成功", foot(layout));

			layout.loadMore();
			idleUntil(() -> "没有更多数据了".equals(foot(layout)));
			assertEquals("45", server.lastRequest(LIST).get("startrow"));
			assertEquals(45, list.getAdapter().getCount());

			layout.autoRefresh();
			idleUntil(() -> "刷新成功".equals(head(layout)));
			assertEquals("0", server.lastRequest(LIST).get("startrow"));
			// After the refresh only the first page of 40 is shown again.
			assertEquals(40, list.getAdapter().getCount());
		} finally {
			res.removeAll(added);
		}
	}

	/** The start stores the banner, and each shown item opens its own page. */
	@Test
	public void bannerItemOpensItsOwnPage() {
		// Goes from the welcome screen to MainActivity through the intent it starts, as the app
		// does.
		MainActivity main = open(next(open(WelcomeActivity.class, null).get()));
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.banner);
		TextView title = (TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0);
		for (int i = 0; i < 2; i++) {
			// The banner shows two items in turn. The page expected from a click follows the title
			// on display: 101 for 诉讼服务网上平台上线 and 102 otherwise.
			String id = "诉讼服务网上平台上线".equals(title.getText().toString()) ? "101" : "102";
			banner.performClick();
			WebViewActivity web = open(next(main));
			assertEquals(url(id), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
			// Advancing the clock five seconds moves the banner on. After two rounds it is back on
			// the first item, which the final assertion checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		assertEquals("诉讼服务网上平台上线", title.getText().toString());
	}

	@Test
	public void judgmentsOpenCpwsPage() {
		MainActivity main = main();
		((RadioButton) main.findViewById(R.id.bt_cpws)).performClick();
		WebViewActivity web = open(next(main));
		// The judgments page is the service address joined with the cpws_url string resource.
		assertEquals(Constants.SERVICE_IP + main.getString(R.string.cpws_url),
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("裁判文书", text(web, R.id.title));
	}

	/** Each template: confirm, download into tdh, then the system is asked to open the file. */
	@Test
	public void templatesDownloadAndOpen() {
		// External storage must read as mounted for the downloads to go to its tdh folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = fromMain(R.id.bt_sszn, 2);
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(9, list.getAdapter().getCount());
		for (int i = 0; i < 9; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String name = ((TextView) row.findViewById(R.id.bt)).getText().toString();
			// Each row's jt button asks for confirmation. Confirming downloads the template to
			// tdh/<name>.doc, starts an ACTION_VIEW intent for that file and shows a toast.
			row.findViewById(R.id.jt).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否需要下载查看该文书？", shadowOf(confirm).getMessage().toString());
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent open = next(a);
			File file = new File(Environment.getExternalStorageDirectory() + "/tdh", name + ".doc");
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(Uri.fromFile(file), open.getData());
			assertTrue(name, file.length() > 0);
			assertEquals(name + ".doc已经成功下载到tdh文件夹下面", toast());
		}
	}

	/** Every case type of ajlx_ssf at an amount of 300000; the tiers of the formulas, the halving box; the refused inputs. */
	@Test
	public void calculatorGivesEachTypesFeeByTier() {
		JsgjActivity a = fromMain(R.id.bt_sszn, 3);
		// Each pair holds a case-type value from the type list and the expected fee at an amount
		// of 300000, in the list's order. Type 21 expects a third of the 5800 that types 10, 16
		// and 33 give.
		double[][] fees = { { 10, 5800 }, { 12, 740 }, { 13, 1900 }, { 14, 80 }, { 15, 900 }, { 16, 5800 }, { 17, 10 },
				{ 18, 2900 }, { 19, 100 }, { 20, 100 }, { 21, 5800 / 3.0 }, { 31, 100 }, { 32, 50 }, { 33, 5800 },
				{ 34, 400 }, { 50, 4400 }, { 60, 2020 } };
		Adapter types = typeList(a).getAdapter();
		// The list has one more entry than the table: position 0, value "0". Picking it yields an
		// empty result and the toast 请选择案件类型.
		assertEquals(fees.length + 1, types.getCount());
		assertEquals("0", value(types, 0));
		pick(a.findViewById(R.id.ajlx), 0);
		assertEquals("", fee(a, "300000", false));
		assertEquals("请选择案件类型", toast());
		for (int i = 0; i < fees.length; i++) {
			assertEquals("" + (int) fees[i][0], value(types, i + 1));
			pick(a.findViewById(R.id.ajlx), i + 1);
			assertEquals(value(types, i + 1), fees[i][1], Double.parseDouble(fee(a, "300000", false)), 1e-6);
		}
		// A three-element case is {type, amount, fee}; a four-element case adds true to tick the
		// halving box. For example, type 10 at 150000 gives 3300, or 1650 with the box ticked.
		Object[][] cases = { { 10, "5000", 50.0 }, { 10, "50000", 1050.0 }, { 10, "150000", 3300.0 },
				{ 10, "800000", 11800.0 }, { 10, "1500000", 18300.0 }, { 10, "3000000", 30800.0 },
				{ 10, "8000000", 67800.0 }, { 10, "15000000", 111800.0 }, { 10, "30000000", 191800.0 },
				{ 10, "150000", true, 1650.0 }, { 13, "30000", 400.0 }, { 13, "80000", 700.0 }, { 13, "200000", true, 700.0 },
				{ 12, "100000", 240.0 }, { 18, "200000000", 300000.0 }, { 50, "0", 500.0 }, { 50, "5000", 50.0 },
				{ 50, "1000000", 12400.0 }, { 50, "8000000", 67400.0 }, { 50, "20000000", true, 87400.0 },
				{ 60, "500", 30.0 }, { 60, "50000", 520.0 }, { 60, "2000000", 5000.0 } };
		for (Object[] c : cases) {
			pick(a.findViewById(R.id.ajlx), position(types, "" + c[0]));
			boolean half = c.length == 4;
			double got = Double.parseDouble(fee(a, (String) c[1], half));
			assertEquals(c[0] + " " + c[1] + " " + half, (Double) c[c.length - 1], got, 1e-6);
		}
		// An empty amount is refused with a toast and the result field keeps its previous text.
		// Here that is 5000.0, left by the last case (type 60 at 2000000). A lone "." is refused
		// the same way.
		String last = fee(a, "", false);
		assertEquals("输入标的金额", toast());
		assertEquals("5000.0", last);
		assertEquals("5000.0", fee(a, ".", false));
		assertEquals("输入标的金额", toast());
	}

	// ---- helpers ----

	static String rowTitle(Adapter adapter, int i) {
		// Builds a fresh row view for position i and reads its bt title.
		return ((TextView) adapter.getView(i, null, null).findViewById(R.id.bt)).getText().toString();
	}

	static String head(PullToRefreshLayout layout) {
		// The layout's first child is the header text; its last child is the footer text, read by
		// foot below.
		return ((TextView) layout.getChildAt(0)).getText().toString();
	}

	static String foot(PullToRefreshLayout layout) {
		return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
	}

	static ListView typeList(JsgjActivity a) {
		// The case types are only reachable by opening the popup, so this clicks ajlx and takes
		// the list from the newest popup window.
		a.findViewById(R.id.ajlx).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) pop.getContentView().findViewById(R.id.listView);
	}

	@SuppressWarnings("unchecked")
	static String value(Adapter types, int i) {
		return ((Map<String, String>) types.getItem(i)).get("value");
	}

	/**
	 * Finds the adapter position of a type code by linear search, failing the test if the code is
	 * absent.
	 */
	static int position(Adapter types, String value) {
		for (int i = 0; i < types.getCount(); i++) {
			if (value.equals(value(types, i))) {
				return i;
			}
		}
		throw new AssertionError("no case type " + value);
	}

	/**
	 * Fills the amount and the halving box, clicks js, and returns whatever the result field then
	 * shows, including an unchanged value when the input is refused.
	 */
	static String fee(JsgjActivity a, String amount, boolean half) {
		((TextView) a.findViewById(R.id.bde)).setText(amount);
		((CheckBox) a.findViewById(R.id.box)).setChecked(half);
		a.findViewById(R.id.js).performClick();
		return ((TextView) a.findViewById(R.id.jsgj)).getText().toString();
	}

	/** The replacement server's live tables (it offers no hook to change its articles). */
	@SuppressWarnings("unchecked")
	static Map<String, List<Map<String, String>>> db() throws Exception {
		// Reads the server's private "db" map by reflection. The map returned is the live one, so
		// edits to its lists change what the server answers.
		Field f = CourtServer.class.getDeclaredField("db");
		f.setAccessible(true);
		return (Map<String, List<Map<String, String>>>) f.get(server);
	}

	static List<Map<String, String>> resources() throws Exception {
		return db().get("resources");
	}

	/**
	 * Builds a resource row with the given menu, id and title. The body repeats the title and the
	 * release time is fixed; LinkedHashMap keeps the keys in this order.
	 */
	static Map<String, String> article(String menu, String id, String title) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("menu", menu);
		r.put("id", id);
		r.put("title", title);
		r.put("release-time", "2026-12-01");
		r.put("body", title);
		return r;
	}
}

/*
 * Drives the app's start under Robolectric against the test server, using the inherited helpers
 * and server of AppTest. WelcomeActivity's run is expected to end in an intent for MainActivity
 * after the local configuration database has been filled, and MainActivity built from that intent
 * then holds the banner lists. The footer test switches the main GridView's contents and opens
 * screens. Two failures are then checked: no active network, where a dialog offers the system
 * settings, and an unreachable server, where a toast comes first and then an attempt to exit the
 * process.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.RadioButton;

import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.sslc.SslcActivity;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.ktgg.KtggListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: WelcomeActivity against the replacement server, then MainActivity. */
public class StartTest extends AppTest {

	@Test
	public void startLoadsDictionariesAndBannerThenOpensMain() {
		WelcomeActivity welcome = open(WelcomeActivity.class, null).get();
		Intent next = next(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		DBManager4Init dbm = new DBManager4Init(welcome);
		SQLiteDatabase db = dbm.getRDb();
		// These counts and the court name must match what the server hands out during the start; a
		// change to its data has to be repeated here.
		assertEquals(10, dbm.queryConfigdata("fydm", db).size());
		assertEquals(5, dbm.queryConfigdata("fylb", db).size());
		assertEquals(9, dbm.queryConfigdata("xzqh", db).size());
		assertEquals("如东县人民法院", dbm.getFydcByFydm("320623", db));
		dbm.closeDB(db);

		// the banner's three lists come back in the server's order (InfoTest: each item opens its own page)
		Robolectric.buildActivity(MainActivity.class, next).setup();
		// titleList and imageList are static on MainActivity, so they can be read after setup
		// without keeping the activity.
		assertEquals(Arrays.asList("诉讼服务网上平台上线", "法院开放日活动"), MainActivity.titleList);
		assertEquals(Arrays.asList(Constants.SERVICE_IP + "/mmp/webapp/file/banner1.png",
				Constants.SERVICE_IP + "/mmp/webapp/file/banner2.png"), MainActivity.imageList);
	}

	@Test
	public void mainFooterSwitchesGridsAndOpensScreens() {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.tabfirst);
		assertEquals(3, grid.getAdapter().getCount());
		((RadioButton) main.findViewById(R.id.bt_sszn)).setChecked(true);
		// Checking the footer button swaps the same GridView's adapter, here from 3 items to 4;
		// position 1 of the new grid must start SslcActivity.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals(SslcActivity.class.getName(), next(main).getComponent().getClassName());

		((RadioButton) main.findViewById(R.id.bt_ktgg)).setChecked(true);
		// Unlike bt_sszn, this footer button starts a screen at once rather than filling the grid.
		assertEquals(KtggListActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void offlineStartOffersNetworkSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees no connection, so the dialog comes up during setup;
		// idle() lets the button's work run before next() reads the started intent.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未连接网络！", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_SETTINGS, next(welcome).getAction());
	}

	/** The server can't be reached: the version check fails, the app says so and leaves. */
	@Test
	public void unreachableServerEndsTheStart() throws Exception {
		// A one-element array, so the anonymous security manager can set the flag that the wait
		// below polls.
		final boolean[] left = { false };
		SecurityManager none = System.getSecurityManager();
		// The manager allows every permission but turns any exit into a recorded flag and an
		// exception, so the app's System.exit cannot end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				left[0] = true;
				throw new SecurityException("the test JVM stays");
			}
		});
		// The port is kept so the server restarted in finally listens where it did for the tests
		// that follow.
		int port = server.port();
		server.stop();
		try {
			open(WelcomeActivity.class, null);
			idleUntil(() -> "获取版本请求发送失败".equals(toast()));
			idleUntil(() -> left[0]);
		} finally {
			// Both the security manager and the server are put back even when a wait fails,
			// otherwise later tests would run without a server.
			System.setSecurityManager(none);
			server = courtserver.CourtServer.start(port, "stubs/server/seed.txt");
		}
	}
}

package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.view.MyHuaDongView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import courtserver.CourtServer;

/**
 * Base of the app's tests: the court server's replacement (stubs/server) runs in this JVM on a
 * free port, and the app's settings ssfw.server and ssfw.pay point at it before any app class
 * reads them. Below, the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static CourtServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = CourtServer.start(0, "stubs/server/seed.txt");
			String url = "http://127.0.0.1:" + server.port();
			System.setProperty("ssfw.server", url);
			System.setProperty("ssfw.pay", url);
		}
	}

	/**
	 * Runs the main looper, 100 ms of its clock a step so that delayed messages come too, and lets
	 * the app's worker threads go on until the condition holds (10 s at most).
	 */
	protected static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached in 10 s");
				}
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Each test ends once the app's worker threads have ended and their answers reached this test's
	 * looper: left running, they would post into the next test (even into its set-up).
	 */
	@After
	public void settle() {
		idleUntil(() -> !working());
	}

	/** Whether a thread other than the test's still runs the app's code. */
	static boolean working() {
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.lanbenex.")));
	}

	/** Cuts a screen's handler off and ends the threads its code still runs (the SMS code's countdown runs a minute). */
	static void cutOff(Object screen) {
		ReflectionHelpers.setField(screen, "handler", new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message m, long at) {
				return false;
			}
		});
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			while (t.isAlive() && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(screen.getClass().getName() + "$"))) {
				t.interrupt();
			}
		}
	}

	/** Runs what the main looper holds now. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest toast's text ("null" while there is none). */
	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The app's settings. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("susong", 0);
	}

	/** What LoginDialog stores for a logged-in user; more fields may follow before commit(). */
	static SharedPreferences.Editor loggedIn(String user) {
		return prefs().edit().putString("xyyhdm", user).putBoolean("isLogin", true);
	}

	/** MainActivity as the start leaves it (an empty banner stored). */
	static MainActivity main() {
		prefs().edit().putStringSet("lbtAddress", new HashSet<String>()).putStringSet("lbtbtAddress", new HashSet<String>())
				.putStringSet("lbturlAddress", new HashSet<String>()).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** MainActivity with a footer tab checked (what the tab itself starts set aside) and a tile tapped: the screen it opens. */
	static <T extends Activity> T fromMain(int footer, int tile) {
		MainActivity main = main();
		((RadioButton) main.findViewById(footer)).setChecked(true);
		((GridView) main.findViewById(R.id.tabfirst)).performItemClick(null, tile, tile);
		Intent i = next(main);
		shadowOf(main).clearNextStartedActivities();
		return open(i);
	}

	/** Activity c (on intent i, if any, which must name it) as the system shows it: set up, with window focus. */
	static <T extends Activity> ActivityController<T> open(Class<T> c, Intent i) {
		if (i != null && i.getComponent() != null) {
			assertEquals(c.getName(), i.getComponent().getClassName());
		}
		return Robolectric.buildActivity(c, i).setup().windowFocusChanged(true);
	}

	/** The activity an intent names, opened as above. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent i) {
		try {
			return open((Class<T>) Class.forName(i.getComponent().getClassName()), i).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity started last (waiting for one). */
	static Intent next(Activity a) {
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of view id, or null while there is none. */
	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All text under a view, each piece followed by "|". */
	static String all(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(all(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** The data rows of the screen's CustomListView (its header and footer left out). */
	static int rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listView);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A finger's tap: down and up. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Chooses a row of the drop-down window opened last. */
	static void pick(int position) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) content.findViewById(R.id.listView)).performItemClick(null, position, position);
		idle();
	}

	/** Opens the drop-down with a click on its field and chooses a row. */
	static void pick(View field, int position) {
		field.performClick();
		pick(position);
	}

	/** Sets the date picker dialog shown last and confirms. */
	static void date(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month, day);
		d.findViewById(R.id.ok).performClick();
	}

	/** Moves the picture slider as a finger would, onto the gap (solve) or off it, and lets go. */
	static void slide(Window w, boolean solve) {
		SeekBar bar = (SeekBar) w.findViewById(R.id.seekbar);
		MyHuaDongView pic = (MyHuaDongView) w.findViewById(R.id.yzm_hd);
		for (int p = 0; p <= 100 && pic.isYzSuss() != solve; p++) {
			bar.setProgress(p);
		}
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** Fills the LoginDialog shown last, works its slider and taps 登录. */
	static Dialog login(String name, String pwd, boolean solve) {
		Dialog d = ShadowDialog.getLatestDialog();
		idle(); // the dialog laid out
		((TextView) d.findViewById(R.id.name)).setText(name);
		((TextView) d.findViewById(R.id.pwd)).setText(pwd);
		slide(d.getWindow(), solve);
		d.findViewById(R.id.login).performClick();
		return d;
	}

	/** A small file made now at this path (a relative one on the card). */
	static File file(String path) throws Exception {
		File f = new File(path);
		f = f.isAbsolute() ? f : new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("内容 " + f.getName()).getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** The last row of a server table whose column holds this value, or null. */
	static Map<String, String> last(String table, String column, String value) {
		Map<String, String> found = null;
		for (Map<String, String> r : server.rows(table)) {
			if (value.equals(r.get(column))) {
				found = r;
			}
		}
		return found;
	}

	/** The address of a CMS article on the server. */
	static String url(String id) {
		return Constants.SERVICE_IP + "/mmp/webapp/article/" + id;
	}
}

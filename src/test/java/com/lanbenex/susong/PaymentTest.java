package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lanbenex.susong.nt.wxapi.WXPayEntryActivity;
import com.lanbenex.susong.ssfjn.DdZfActivity;
import com.lanbenex.susong.ssfjn.SsfjnActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PaymentTest extends AppTest {

	/** Unpaid items make an order; closing it puts them back among the unpaid. */
	@Test
	public void orderShowsUnderToPayAndClosingRemovesIt() {
		SsfjnActivity fees = open(SsfjnActivity.class, null).get();
		String ddh = order(fees);
		LinearLayout dzf = (LinearLayout) fees.findViewById(R.id.dzfxx);
		int orders = dzf.getChildCount();
		View row = row(dzf, ddh);
		row.findViewById(R.id.close).performClick();
		idleUntil(() -> dzf.getChildCount() == orders - 1);
		assertEquals("closed", last("orders", "DDH", ddh).get("STATUS"));
	}

	/**
	 * An order paid through WeChat: the stand-in answers unpaid (three queries, then the app gives
	 * up), until the test marks the order paid; then the result screen shows.
	 */
	@Test
	public void payThroughWeChatIsUnpaidUntilThePlatformSaysPaid() {
		ActivityController<SsfjnActivity> list = open(SsfjnActivity.class, null);
		String ddh = order(list.get());
		row((LinearLayout) list.get().findViewById(R.id.dzfxx), ddh).findViewById(R.id.pay).performClick();
		Intent toPay = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		assertEquals(ddh, toPay.getStringExtra("ddh"));

		ActivityController<DdZfActivity> pay = open(DdZfActivity.class, toPay);
		View wx = pay.get().findViewById(R.id.wxpay);
		idleUntil(() -> wx.getVisibility() == View.VISIBLE);
		assertEquals(ddh, text(pay.get(), R.id.text_ddh));
		wx.performClick();
		pay.get().findViewById(R.id.xd).performClick();
		idleUntil(() -> toast().equals("正常调起支付"));
		SharedPreferences prefs = pay.get().getSharedPreferences("tdhssfwzf", 0);
		assertEquals(ddh, prefs.getString("ddh", ""));
		assertEquals("9998", server.lastRequest("/safkb2c/app/DdSign.do").get("BANKID"));

		// WeChat reports a finished payment; the platform still says unpaid.
		WXPayEntryActivity unpaid = open(WXPayEntryActivity.class, payResponse(pay.get())).get();
		idleUntil(unpaid::isFinishing);
		assertEquals("请检查是否支付成功", toast());
		assertEquals("-3", prefs.getString("wxback", ""));
		assertEquals("1", prefs.getString("look", ""));

		// Paying again stores the order for WeChat's answer; this time the platform has it paid.
		pay.get().findViewById(R.id.xd).performClick();
		idleUntil(() -> ddh.equals(prefs.getString("ddh", "")));
		assertTrue(server.markPaid(ddh));
		WXPayEntryActivity paid = open(WXPayEntryActivity.class, payResponse(pay.get())).get();
		idleUntil(paid::isFinishing);
		assertEquals("0", prefs.getString("wxback", ""));
		pay.pause().resume();
		idle();
		pay.get().findViewById(R.id.look).performClick();
		assertTrue(pay.get().isFinishing());

		list.pause().resume();
		LinearLayout yjn = (LinearLayout) list.get().findViewById(R.id.yjnxx);
		idleUntil(() -> yjn != null && yjn.getChildCount() > 0 && ((RadioButton) list.get().findViewById(R.id.yjn)).isChecked());
	}

	/**
	 * A reload tapped while the first is under way lists each unpaid item once; a failed load or an
	 * order that comes back after the screen is left is only told.
	 */
	@Test
	public void reloadsListEachItemOnceAndAnswersAfterLeavingAreOnlyTold() throws Exception {
		SsfjnActivity fees = open(SsfjnActivity.class, null).get();
		fees.findViewById(R.id.search).performClick();
		answered();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(server.rows("fees").stream().filter(r -> r.get("STATUS").isEmpty()).count(),
				((LinearLayout) fees.findViewById(R.id.wjnxx)).getChildCount());

		Map<String, List<Map<String, String>>> db = InfoTest.db();
		List<Map<String, String>> rows = db.get("fees");
		db.put("fees", new ArrayList<Map<String, String>>() {
			@Override
			public Iterator<Map<String, String>> iterator() {
				throw new IllegalStateException("database down");
			}
		});
		try {
			ActivityController<SsfjnActivity> left = open(SsfjnActivity.class, null);
			answered();
			left.pause().stop().destroy();
			idleUntil(() -> "网络连接错误，请稍后再次尝试。".equals(toast()));
		} finally {
			db.put("fees", rows);
		}

		ActivityController<SsfjnActivity> ordered = open(SsfjnActivity.class, null);
		LinearLayout wj = (LinearLayout) ordered.get().findViewById(R.id.wjnxx);
		idleUntil(() -> wj.getChildCount() > 0);
		((LinearLayout) ((LinearLayout) wj.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		ordered.get().findViewById(R.id.xd).performClick();
		answered();
		ordered.pause().stop().destroy();
		idleUntil(() -> toast().startsWith("DD"));
	}

	/** Waits, without running the screen's looper, until the app's requests are answered and their results posted. */
	private static void answered() throws InterruptedException {
		while (working()) {
			Thread.sleep(10);
		}
	}

	/** Ticks the first unpaid item and orders it; returns the order number shown under to-pay. */
	private static String order(SsfjnActivity fees) {
		LinearLayout wj = (LinearLayout) fees.findViewById(R.id.wjnxx);
		idleUntil(() -> wj.getChildCount() > 0);
		CheckBox first = (CheckBox) ((LinearLayout) ((LinearLayout) wj.getChildAt(0)).getChildAt(0)).getChildAt(0);
		first.performClick();
		assertTrue(text(fees, R.id.text_allapy).startsWith("已选择1笔"));
		fees.findViewById(R.id.xd).performClick();
		idleUntil(() -> toast().startsWith("DD"));
		String ddh = toast();
		LinearLayout dzf = (LinearLayout) fees.findViewById(R.id.dzfxx);
		idleUntil(() -> dzf != null && row(dzf, ddh) != null);
		return ddh;
	}

	private static View row(LinearLayout rows, String ddh) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			View r = rows.getChildAt(i);
			if (ddh.equals(text(r, R.id.ddh))) {
				return r;
			}
		}
		return null;
	}

	/** The intent WeChat sends back to <app id>.wxapi.WXPayEntryActivity after a payment. */
	private static Intent payResponse(Activity from) {
		PayResp resp = new PayResp();
		resp.errCode = 0;
		Bundle b = new Bundle();
		resp.toBundle(b);
		String content = "weixin://sendresp?appid=" + from.getString(R.string.weixin_id);
		Intent intent = new Intent(from, WXPayEntryActivity.class).putExtras(b)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", 0x27000D00)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
		return intent;
	}
}

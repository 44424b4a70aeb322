/*
 * Runs a multi-step filing wizard in one activity by swapping eight fragments into one frame. The
 * title TextView holds the current step's name and is the only record of which step is shown. The
 * back and forward handlers look that name up in the ordered step list and save the current
 * fragment's input before advancing. They branch on the stored "lasqtype" preference to pick
 * either the materials step or the enforcement-basis step. Before the materials step, a background
 * thread fetches a code list, stores it in AjConfig.tsdmitems and posts the outcome to the
 * handler, which shows that step on success.
 */
package com.lanbenex.susong.wsla;

import com.lanbenex.susong.http.Constants;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.TsdmItem;
import com.lanbenex.susong.http.CustomerHttpClient;
import com.lanbenex.susong.util.DataChangeToXml;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.view.DialogTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WangShangLiAnActivity extends FragmentActivity {
	// 上一步
	public TextView back;
	// 下一步
	private TextView forward;
	// 点击首页
	private ImageView home;

	// 顶部任务标题显示
	private TextView title;

	// 存放各个fragment名称的集合
	private ArrayList<String> fragmentList = new ArrayList<String>();

	/**
	 * Reassigned on every replaceFragment call; each transaction is committed right away.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	/**
	 * 用于对Fragment进行管理
	 */
	private Map<String, Fragment> fragmentMap;
	/**
	 * Read only for "lasqtype", which picks the branch after the agent step when moving forward
	 * and after the submit step when moving back.
	 */
	private SharedPreferences preferences;

	// 获取文件类型成功后跳转到诉讼材料页面，失败则提示
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// arg1 of 1 is sent only after getProperties has stored the code list; index 5 is the
			// materials step, so it is shown only once its data exists.
			if (msg.arg1 == 1) {
				replaceFragment(fragmentList.get(5));
			} else {
				Toast.makeText(WangShangLiAnActivity.this, "获取文件类型失败", Toast.LENGTH_SHORT).show();
			}
			// Returning false lets the Handler's own handleMessage run as well, and that method
			// has no override here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangshanglian);
		fragmentManager = getSupportFragmentManager();
		title = (TextView) findViewById(R.id.title);
		preferences = getSharedPreferences("wangshanglian", MODE_PRIVATE);
		// initFragment calls replaceFragment, which writes to title, so title must be looked up
		// before this call.
		initFragment();
		creatView();
		setClick();
	}

	/**
	 * The order of the adds fixes the step indices 0 to 7 used by every handler, and the titles
	 * double as fragment tags and cache keys, so the strings must match everywhere.
	 */
	private void initFragment() {
		fragmentMap = new HashMap<String, Fragment>();
		fragmentList.add("案件类型选择");
		fragmentList.add("受理法院及案由");
		fragmentList.add("立案申请");
		fragmentList.add("当事人信息");
		fragmentList.add("代理人信息");
		fragmentList.add("诉讼材料");
		fragmentList.add("执行依据");
		fragmentList.add("立案提交");
		String name = "案件类型选择";
		replaceFragment(name);
	}

	/**
	 * The title is set first because both buttons read the current step back from this text;
	 * commit() runs the swap later, not at once.
	 */
	private void replaceFragment(String name) {
		title.setText(name);
		Fragment fragment = getFragment(name);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, fragment, name);
		fragmentTransaction.commit();
	}

	private void creatView() {
		back = (TextView) findViewById(R.id.wsla_back);
		forward = (TextView) findViewById(R.id.wsla_forward);
		home = (ImageView) findViewById(R.id.wsla_home);
		// Starts grey because the first step has nothing before it.
		back.setBackgroundColor(Color.parseColor("#858484"));
	}

	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step is found by matching the title text exactly against the list; if there
				// is no match, the click does nothing.
				String name = title.getText().toString();
				for (int i = 0; i < fragmentList.size(); i++) {
					if (name.equals(fragmentList.get(i))) {
						// j is the previous index; for example, on 当事人信息 (i = 3), j = 2 and 立案申请
						// is shown.
						int j = i - 1;
						LogcatUtil.d("back button", "j = " + j);
						if (j >= 0) {
							back.setBackgroundColor(Color.parseColor("#ab2929"));
						} else {
							back.setBackgroundColor(Color.parseColor("#858484"));
						}
						if (j >= 0) {
							// j == 0 means leaving the second step for the first, which clears all
							// entered data, so the user confirms first.
							if (j == 0) {
								// 弹出一个窗口提示确定是否要返回，如果返回的话就执行数据的清除操作
								showDialog();
							} else if (j == 5) {
								replaceFragment("代理人信息");
							} else if (j == 6) {
								forward.setText("下一步");
								String lasqtype = preferences.getString("lasqtype",
										null);
								if (lasqtype.equals("21")) {
									replaceFragment(fragmentList.get(5));
								} else if (lasqtype.equals("51")) {
									replaceFragment(fragmentList.get(6));
								}
							} else {
								String name1 = fragmentList.get(j);
								replaceFragment(name1);
							}
						} else {
							Toast.makeText(WangShangLiAnActivity.this, "已经到达第一个了！",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			}
		});

		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = title.getText().toString();
				for (int i = 0; i < fragmentList.size(); i++) {
					if (name.equals(fragmentList.get(i))) {
						// j is the next index; for example, on 立案申请 (i = 2), j = 3 leads to 当事人信息
						// once save succeeds.
						int j = i + 1;
						LogcatUtil.d("forward button", "j = " + j);
						// j of 1 or more means the first page has been left, so the back button turns
						// red (active). Grey #858484 means inactive.
						if (j >= 1) {
							back.setBackgroundColor(Color.parseColor("#ab2929"));
						}
						if (j < 8) {
							String temp = fragmentList.get(j);
							// Leaving 代理人信息 (i = 4). With lasqtype "21", navigation waits for the
							// network fetch, and the handler shows the step; with "51", it goes
							// straight to 执行依据.
							if (j == 5) {
								System.out.println("进入sscl");
								if (save(name)) {
									String lasqtype = preferences.getString("lasqtype",
											null);
									if (lasqtype.equals("21")) {
										// 首先获取许多的数据，在经过处理以后才能够产生下一个页面的数据，因此这里首先需要进行网络数据的下载,只有在数据下载成功以后才能跳转到下一个页面
										getProperties();
									} else if (lasqtype.equals("51")) {
										// 跳转到执行依据页面
										replaceFragment(fragmentList.get(6));
									}
								}
							} else if (j == 6) {
								// Leaving 诉讼材料 (i = 5) goes directly to 立案提交, skipping 执行依据, and
								// the button label becomes "提交".
								if (save(name)) {
									forward.setText("提交");
									replaceFragment(fragmentList.get(7));
								}
							} else if (j == 7) {
								// Leaving 执行依据 (i = 6) also lands on 立案提交.
								if (save(name)) {
									forward.setText("提交");
									replaceFragment(fragmentList.get(7));
								}
							} else {
								// Steps 0 to 3 move forward by one only when their save returns
								// true.
								if (save(name)) {
									replaceFragment(temp);
								}
							}
						} else if (j == 8) {
							// On the last step, j reaches 8, so the button acts as submit; save's
							// result is not used and the step does not change.
							save(fragmentList.get(7));
						}
						break;
					}
				}
			}
		});

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs the request off the main thread; every path sends exactly one message, with arg1 of 1
	 * or 0, so the user always gets either the next page or a toast.
	 */
	private void getProperties() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result;
				try {
					JSONObject jo = new JSONObject();
					jo.put("kind", "CLLB");
					result = CustomerHttpClient.post(Constants.SERVICE_IP + "/ssfw_app/app/ts_dm",
							jo.toString());
					LogcatUtil.e("yz", "result = " + result);
					if (!TextUtils.isEmpty(result)) {
						// Only a "code" of "0" counts as success; any other value reports failure.
						if (new JSONObject(result).getString("code").equals("0")) {
							JSONArray jsonArray = new JSONObject(result)
									.getJSONArray("data");
							ArrayList<TsdmItem> tis = new ArrayList<TsdmItem>();
							// Each entry must carry all five fields; a missing one throws
							// JSONException, which the catch below turns into a failure message.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jo1 = (JSONObject) jsonArray.get(i);
								TsdmItem ti = new TsdmItem();
								ti.setBt(jo1.getString("bt"));
								ti.setBz(jo1.getString("bz"));
								ti.setCode(jo1.getString("code"));
								ti.setMc(jo1.getString("mc"));
								ti.setPxh(jo1.getString("pxh"));
								tis.add(ti);
							}
							// The shared list is replaced before the message is sent, so the
							// materials fragment finds it when it is shown.
							AjConfig.tsdmitems = tis;
							Message msg = handler.obtainMessage();
							msg.arg1 = 1;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.arg1 = 0;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.arg1 = 0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception, including network or parse errors, ends in the same failure
					// toast.
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private Fragment getFragment(String name) {
		// Map中缓存的有可能会返回null。
		Fragment fragment = fragmentMap.get(name);
		if (fragment == null) {
			// Picks the fragment class by the name's position in the list, so a new step needs a
			// branch here and in save.
			if (name.equals(fragmentList.get(0))) {
				fragment = new AjlxxzFragment();
			} else if (name.equals(fragmentList.get(1))) {
				fragment = new SlfyjayFragment();
			} else if (name.equals(fragmentList.get(2))) {
				fragment = new LasqFragment();
			} else if (name.equals(fragmentList.get(3))) {
				fragment = new DsrxxFragment();
			} else if (name.equals(fragmentList.get(4))) {
				fragment = new DlrxxFragment();
			} else if (name.equals(fragmentList.get(5))) {
				fragment = new SsclFragment();
			} else if (name.equals(fragmentList.get(6))) {
				fragment = new ZxyjFragment();
			} else if (name.equals(fragmentList.get(7))) {
				fragment = new LatjFragment();
			}

			System.out.println(name);
			// 缓存到Map中
			fragmentMap.put(name, fragment);
		}

		return fragment;

	}

	/**
	 * 跳转到下一步页面之前提交一起填写的页面数据
	 * 
	 * @return 是否可以跳转到下一步
	 */
	private boolean save(String name) {
		// Casts the cached instance by name; this relies on getFragment having created it when the
		// step was shown.
		boolean b;
		if (name.equals(fragmentList.get(0))) {
			Log.d("wangshanglian", "进如ajlxxzfragment");
			AjlxxzFragment fragment = (AjlxxzFragment) fragmentMap.get(name);
			b = fragment.save();
		} else if (name.equals(fragmentList.get(1))) {
			SlfyjayFragment fragment = (SlfyjayFragment) fragmentMap.get(name);
			b = fragment.save();
		} else if (name.equals(fragmentList.get(2))) {
			LasqFragment fragment = (LasqFragment) fragmentMap.get(name);
			b = fragment.save();
		} else if (name.equals(fragmentList.get(3))) {
			DsrxxFragment fragment = (DsrxxFragment) fragmentMap.get(name);
			b = fragment.save();
		} else if (name.equals(fragmentList.get(4))) {
			DlrxxFragment fragment = (DlrxxFragment) fragmentMap.get(name);
			b = fragment.save();
		} else if (name.equals(fragmentList.get(5))) {
			SsclFragment fragment = (SsclFragment) fragmentMap.get(name);
			b = fragment.save();
		} else if (name.equals(fragmentList.get(6))) {
			ZxyjFragment fragment = (ZxyjFragment) fragmentMap.get(name);
			b = fragment.save();
		} else if (name.equals(fragmentList.get(7))) {
			LatjFragment fragment = (LatjFragment) fragmentMap.get(name);
			// The last step's save result is ignored, and true is always returned.
			fragment.save();
			b = true;
		} else {
			b = false;
		}
		return b;
	}
	
    /**
     * 弹出提示窗口
     */
    private void showDialog() {
        final DialogTip dialog = new DialogTip(WangShangLiAnActivity.this,
                "警告", "返回会清空所有填写项数据，确定要返回吗？");
        // 设置对话框左侧按钮监听事件
        dialog.setBtOkConfig("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored data is cleared, the case-cause field is emptied and the cached steps are
                // dropped before returning to the first page. The back button then goes grey.
                DataChangeToXml dctx = new DataChangeToXml(WangShangLiAnActivity.this);
                // The stored data is loaded before it is deleted.
                dctx.getDataResource();
                // 删除整个数据
                dctx.deleteData();
                TextView textView = (TextView) findViewById(R.id.textview_sjay);
                textView.setText("");
                dialog.dismiss();
                // Clearing the cache means every step is rebuilt empty when it is visited again.
                fragmentMap.clear();
                replaceFragment(fragmentList.get(0));
                back.setBackgroundColor(Color.parseColor("#858484"));
            }
        });
        // 设置对话框右侧按钮监听事件
        dialog.setBtCancelConfig("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the current step and its data unchanged.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

/*
 * Edits the agents of a filing. Rows start from the dlr table, each added or edited agent comes
 * back from a DlrxxDialog, and save rewrites the table from the in-memory list. dlrListData and
 * the child views of dlrLayout are kept in the same order, so a row's child index is also its list
 * index; delete and update rely on this. The yes/no choice controls whether the agent block is
 * shown and whether save stores any agents.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.view.DialogTip;
import com.lanbenex.susong.view.DlrxxDialog;

import java.util.ArrayList;

/**
 * 代理人信息: whether the filing has agents ("sfydlr" in the "wangshanglian" preferences, "true"
 * when it has) and the agents themselves, kept in the dlr table.
 */
public class DlrxxFragment extends Fragment {

	private Context mContext;// 上下文
	private SharedPreferences preferences;// 轻量级存储类
	private DBManager dbManager;// 数据库管理类
	private LayoutInflater inflater;

	private RadioGroup sfydlr;// 是否有代理人
	private LinearLayout dlrContent;// 添加按钮及代理人列表
	private LinearLayout dlrLayout;// 代理人的LinearLayout
	private Button dlrAdd;// 添加代理人
	private DialogTip myDialog;// 删除提示框

	/**
	 * Index i always matches child i of dlrLayout.
	 */
	private ArrayList<Dlr> dlrListData = new ArrayList<Dlr>();// 代理人的数据列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		preferences = mContext.getSharedPreferences("wangshanglian",
				Context.MODE_PRIVATE);
		// Opened here and closed in onDestroy.
		dbManager = new DBManager(mContext);
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_wsla_dlrxx, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the views must be found before listeners are set and rows are added.
		createView();// 创建页面的view
		setClick();// 为按钮设置监听事件
		initListView();// 初始化列表值
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dbManager.closeDB();
	}

	// 创建页面的view
	private void createView() {
		sfydlr = (RadioGroup) getView().findViewById(R.id.dlrxx_sfydlr);
		dlrContent = (LinearLayout) getView().findViewById(R.id.dlrxx_content);
		dlrLayout = (LinearLayout) getView().findViewById(R.id.dlrxx_layout);
		dlrAdd = (Button) getView().findViewById(R.id.dlrxx_add);
		// Only "true" opens the agent block; any other value leaves it as the layout has it.
		if ("true".equals(preferences.getString("sfydlr", ""))) {
			sfydlr.check(R.id.dlrxx_sfydlr_yes);
			dlrContent.setVisibility(View.VISIBLE);
		}
	}

	// 为按钮设置监听事件
	private void setClick() {
		sfydlr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				dlrContent.setVisibility(checkedId == R.id.dlrxx_sfydlr_yes ? View.VISIBLE
						: View.GONE);
			}
		});
		// 添加代理人按钮监听事件
		dlrAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DlrxxDialog dialog = new DlrxxDialog(mContext, new DialogListener() {
					@Override
					public void refreshUI(Object dlr) {
						Dlr dlrtemp = (Dlr) dlr;
						dlrListData.add(dlrtemp);
						addDlrView(dlrtemp);
					}
				});
				dialog.show();
			}
		});
	}

	// 初始化列表值
	private void initListView() {
		// Replaces the initial empty list with the stored agents, in the order the query returns.
		dlrListData = dbManager.queryDlrAll();
		for (Dlr dlr : dlrListData) {
			addDlrView(dlr);
		}
	}

	// 存储方法
	public boolean save() {
		boolean yes = sfydlr.getCheckedRadioButtonId() == R.id.dlrxx_sfydlr_yes;
		// Choosing yes with no agents is refused before anything is deleted.
		if (yes && dlrListData.size() == 0) {
			Toast.makeText(mContext, "代理人不能为空，请添加代理人", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 删除数据库中所有代理人，有代理人时重新编号后存入
		dbManager.deleteDlrAll();
		// Choosing no leaves the table empty, even if rows are still in the list.
		if (yes) {
			int i = 0;
			for (Dlr dlr : dlrListData) {
				// Serial numbers restart at "0" on each save, e.g. three agents become 0, 1 and 2
				// after any deletions.
				dlr.setXh(Integer.toString(i++));
			}
			dbManager.addDlr(dlrListData);
		}
		SharedPreferences.Editor editor = preferences.edit();
		// Stored as "true" or "false", the value createView checks.
		editor.putString("sfydlr", String.valueOf(yes));
		editor.commit();
		return true;
	}

	// 添加代理人的view到布局中；view的tag保存它显示的代理人
	private void addDlrView(Dlr dlr) {
		// Inflated with no parent; the addView call at the end attaches it.
		final View view = inflater.inflate(R.layout.fragment_wsla_dlr_item, null);
		view.setTag(dlr);
		showDlr(view, dlr);
		Button delete = (Button) view.findViewById(R.id.dlr_item_delete);
		Button update = (Button) view.findViewById(R.id.dlr_item_update);
		// 删除按钮的监听事件
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new dialog is made on each tap and replaces myDialog, so its buttons close the
				// dialog just shown.
				myDialog = new DialogTip(mContext, "提示", "确认要删除该代理人吗？");
				myDialog.setBtOkConfig("删除", new View.OnClickListener() {
					public void onClick(View v) {
						// The child index found at tap time is the list index, e.g. deleting the
						// second of three agents removes index 1 from both.
						dlrListData.remove(dlrLayout.indexOfChild(view));
						dlrLayout.removeView(view);
						myDialog.dismiss();
					}
				});
				myDialog.setBtCancelConfig("取消", new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			}
		});
		// 修改按钮的监听事件
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog opens with the row's current agent taken from the tag, which is
				// updated after each edit.
				new DlrxxDialog(mContext, new DialogListener() {
					@Override
					public void refreshUI(Object obj) {
						Dlr dlrChange = (Dlr) obj;
						// Replaces the entry at the row's current index, so any earlier delete
						// above it is accounted for.
						dlrListData.set(dlrLayout.indexOfChild(view), dlrChange);
						view.setTag(dlrChange);
						showDlr(view, dlrChange);
					}
				}, (Dlr) view.getTag()).show();
			}
		});
		dlrLayout.addView(view);
	}

	/**
	 * Copies the agent's four fields onto the row's text views; used both for new rows and after
	 * an edit.
	 */
	private void showDlr(View view, Dlr dlr) {
		((TextView) view.findViewById(R.id.dlr_item_xm)).setText(dlr.getSsdlrxm());
		((TextView) view.findViewById(R.id.dlr_item_lx)).setText(dlr.getLx());
		((TextView) view.findViewById(R.id.dlr_item_dldsr)).setText(dlr.getDldsr());
		((TextView) view.findViewById(R.id.dlr_item_lxdh)).setText(dlr.getLxdh());
	}
}

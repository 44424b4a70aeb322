/*
 * Lets the user pick the case type with two radio buttons and stores it as a code in shared
 * preferences. onActivityCreated restores the choice from the stored code. save writes the code
 * back, or shows a toast and fails when nothing is chosen. save relies on onActivityCreated having
 * found the RadioGroup.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanbenex.susong.R;

/**
 * 案件类型选择: civil ("21") or enforcement ("51"), kept as "lasqtype" in the "wangshanglian"
 * preferences, which the later steps read.
 */
public class AjlxxzFragment extends Fragment {

	private Context mContext;// 上下文
	private SharedPreferences preferences;// 轻量级存储类
	private RadioGroup ajlx;// 案件类型

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		preferences = mContext.getSharedPreferences("wangshanglian",
				Context.MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_wsla_ajlxxz, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ajlx = (RadioGroup) getView().findViewById(R.id.ajlxxz_ajlx);
		// 显示已选择的案件类型
		String type = preferences.getString("lasqtype", "");
		if (type.equals("21")) {
			ajlx.check(R.id.ajlxxz_ms);
		} else if (type.equals("51")) {
			ajlx.check(R.id.ajlxxz_zx);
		}
	}

	// 存储方法
	public boolean save() {
		String type;
		if (ajlx.getCheckedRadioButtonId() == R.id.ajlxxz_ms) {
			type = "21";
		} else if (ajlx.getCheckedRadioButtonId() == R.id.ajlxxz_zx) {
			type = "51";
		} else {
			Toast.makeText(mContext, "请选择案件类型！", Toast.LENGTH_SHORT).show();
			// Returns false and writes nothing when no type is chosen.
			return false;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lasqtype", type);
		// commit writes synchronously, so later steps reading the preferences see the new type at
		// once.
		editor.commit();
		return true;
	}
}

/*
 * Shows a result screen inside DdZfActivity with two buttons. Each button records its choice as
 * "1" under its own key in the tdhssfwzf preferences and then finishes the activity. Code reading
 * those keys afterwards can tell which button was tapped. Both keys are reset to empty each time
 * the view is created.
 */
package com.lanbenex.susong.ssfjn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class ZfjgFragment extends Fragment {
	private DdZfActivity mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = (DdZfActivity) getActivity();
		SharedPreferences.Editor editor = mContext
				.getSharedPreferences("tdhssfwzf", Context.MODE_PRIVATE).edit();
		editor.putString("back", "");
		editor.putString("look", "");
		// commit() writes synchronously, so both keys are already reset before the view is
		// returned.
		editor.commit();
		return inflater.inflate(R.layout.fragment_zfjg, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView tv_back = (TextView) getView().findViewById(R.id.tv_back);
		TextView tv_look = (TextView) getView().findViewById(R.id.look);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = mContext
						.getSharedPreferences("tdhssfwzf", Context.MODE_PRIVATE)
						.edit();
				// Committed before finish(), so the flag is stored by the time the activity
				// closes.
				editor.putString("back", "1");
				editor.commit();
				mContext.finish();
			}
		});
		tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = mContext
						.getSharedPreferences("tdhssfwzf", Context.MODE_PRIVATE)
						.edit();
				editor.putString("look", "1");
				editor.commit();
				mContext.finish();
			}
		});
	}
}

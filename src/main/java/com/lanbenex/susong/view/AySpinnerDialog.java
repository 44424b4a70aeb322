/*
 * Shows a list of cause maps in a dialog. A map without "content" is drawn as a bold grey heading
 * from its "title" and cannot be picked. Picking an enabled row copies its "content" into the
 * given EditText and dismisses the dialog, while the close button only dismisses it. A null list
 * is replaced with an empty one, so the dialog then shows no rows.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 案由选择: lists the causes read by PropertiesUtil.getAyPropertiesList, where a map with "title"
 * is a group heading and a map with "content" a cause. Tapping a cause writes it into the
 * EditText and closes the dialog.
 */
public class AySpinnerDialog extends Dialog {

	private Context mContext;
	private ArrayList<HashMap<String, String>> list;
	private EditText editText;

	public AySpinnerDialog(Context context, ArrayList<HashMap<String, String>> list, EditText editText, int theme) {
		super(context, theme);
		this.mContext = context;
		// Null becomes an empty list, so getCount and the click handler never meet a null list.
		this.list = list == null ? new ArrayList<HashMap<String, String>>() : list;
		this.editText = editText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ayspinner);
		ListView listView = (ListView) findViewById(R.id.ay_list);
		listView.setAdapter(new AyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only enabled rows reach this handler, because isEnabled refuses headings, so the
				// content written here is a real cause.
				editText.setText(list.get(position).get("content"));
				dismiss();
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private class AyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// headings cannot be picked
			return list.get(position).get("content") != null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused without a holder. Every call resets the text, typeface and
			// background, because a recycled view may last have shown a heading.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ayspinner_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.ay_text);
			HashMap<String, String> map = list.get(position);
			boolean heading = map.get("content") == null;
			text.setText(heading ? map.get("title") : map.get("content"));
			text.setTypeface(null, heading ? Typeface.BOLD : Typeface.NORMAL);
			text.setBackgroundColor(heading ? 0xFFEEEEEE : 0xFFFFFFFF);
			return convertView;
		}
	}
}

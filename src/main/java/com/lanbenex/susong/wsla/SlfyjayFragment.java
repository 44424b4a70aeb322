/*
 * First step of the filing form: the user picks a court and a cause, and both are kept in the
 * "wangshanglian" preferences. On activity creation the two EditTexts are bound, filled from the
 * saved fymc, fyid and sqay values, and given touch listeners. Touching the court field builds a
 * fixed court list and a DropDownWindow the first time; a choice puts the court's code in the view
 * tag and its name in the text, and clears the cause. Touching the cause field loads causes from a
 * raw resource chosen by "lasqtype" and opens an AySpinnerDialog. save() validates both fields and
 * writes them back.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.view.AySpinnerDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlfyjayFragment extends Fragment {
	/**
	 * Built in initFyList from fyList, mapping each entry's "mc" into the itemName view of
	 * dropdown_item.
	 */
	private SimpleAdapter fyAdapter;
	/**
	 * Null until the court field is first tapped; showFyPopWindow uses that null check to build
	 * the list only once.
	 */
	private List<Map<String, String>> fyList;
	private EditText textViewtjfy;
	private EditText textViewsjay; // 设置案由
	private Context mContext;
	/**
	 * Created on the first tap and reused afterwards, so its adapter and listener are set only
	 * once.
	 */
	private DropDownWindow fyDropDownWindow;
	private AySpinnerDialog aySpinnerDialog;
	PropertiesUtil pu = new PropertiesUtil();
	private SharedPreferences preferences;
	/**
	 * Set by changeAy; if "lasqtype" matches neither branch, the dialog receives the previous
	 * list, or null.
	 */
	private ArrayList<HashMap<String, String>> ayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		getPropreties();
		preferences = getActivity().getSharedPreferences("wangshanglian",
				mContext.MODE_PRIVATE);
		View v = inflater.inflate(R.layout.fragment_wsla_slfyjay, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createView();
		initData();
		setClick();
	}

	private void createView() {
		textViewtjfy = (EditText) getView().findViewById(R.id.textview_tjfy);
		textViewsjay = (EditText) getView().findViewById(R.id.textview_sjay);
	}

	private void initData() {
		String fymc = preferences.getString("fymc", null);
		String fyid = preferences.getString("fyid", null);
		String sqay = preferences.getString("sqay", null);

		// The court is restored only when both its name and its id are non-empty, so the text and
		// the tag are always set together.
		if (fymc != null && !fymc.equals("") && fyid != null
				&& !fyid.equals("")) {
			textViewtjfy.setText(fymc);
			textViewtjfy.setTag(fyid);
		}

		// A missing saved cause shows as an empty field rather than the text "null".
		if (sqay == null) {
			textViewsjay.setText("");
		} else {
			textViewsjay.setText(sqay);
		}
	}

	private void setClick() {

		textViewtjfy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Acts only on ACTION_UP; returning true consumes every touch event, so the
				// EditText's own touch handling does not run and it behaves as a picker.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showFyPopWindow();
					// The cause is cleared on every tap of the court field, even if the same court
					// is then chosen again.
					textViewsjay.setText("");
				}
				return true;
			}
		});

		textViewsjay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					String type = preferences.getString("lasqtype", null);
					// Type "21" loads R.raw.msay_hzscq with item "9000", and type "51" loads
					// R.raw.zxay with item "3100".
					if(type.equals("21")){
						changeAy(R.raw.msay_hzscq,"9000");
						
					}else if(type.equals("51")){
						changeAy(R.raw.zxay,"3100");
					}
					// A new dialog is built on each tap and is given the cause field along with
					// ayList.
					aySpinnerDialog = new AySpinnerDialog(mContext, ayList,
							textViewsjay, R.style.MyDialog);
					aySpinnerDialog.show();
				}

				return true;
			}
		});

	}

	private void getPropreties() {
	}
	private void changeAy( int resource,String itemName){
		// Opens the raw resource as a stream and passes it, with the item name, to
		// getAyPropertiesList.
		ayList = pu.getAyPropertiesList(
				getResources().openRawResource(resource), itemName);
	}

	public boolean save() {
		boolean z = false;
		String fymc = textViewtjfy.getText().toString();
		String lxmc = textViewsjay.getText().toString();

		// toString never returns null here, so in practice this checks only for an empty court
		// name.
		if (fymc == null || "".equals(fymc)) {
			Toast.makeText(mContext, "请选择法院", Toast.LENGTH_SHORT).show();
		} else if ("".equals(lxmc)) {
			Toast.makeText(mContext, "请选择案由！", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("fymc", fymc);

			// The court code comes from the view tag, which is set either by initData or by a
			// dropdown selection.
			String fyid = String.valueOf(textViewtjfy.getTag().toString());
			editor.putString("fyid", fyid);
			LogcatUtil.d("sqay save", lxmc);
			editor.putString("sqay", lxmc);

			// All three keys are committed together, and true is returned only on this path.
			editor.commit();
			z = true;
		}
		return z;

	}

	public void initFyList() {
		// A readable database is opened and then closed, but the list itself comes from initFy,
		// not from a query.
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();

		fyList = initFy();
		LogcatUtil.d("gzh", fyList.toString());
		LogcatUtil.e("yz", "fyList = " + fyList.size());
		dbm.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item,
				new String[] { "mc" }, new int[] { R.id.itemName });
	}

	// 获得法院列表
	public List<Map<String, String>> initFy() {
		// Ten fixed entries, each with a display name "mc" and a code "value"; the order they are
		// added in is the dropdown order that onItemClick indexes into.
		List<Map<String, String>> fylist = new ArrayList<Map<String, String>>();
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("mc", "南通市中级人民法院");
		map0.put("value", "320600");

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("mc", "南通市崇川区人民法院");
		map1.put("value", "320602");

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("mc", "南通市港闸区人民法院");
		map2.put("value", "320603");

		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("mc", "启东市人民法院");
		map3.put("value", "320611");

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("mc", "如皋市人民法院");
		map4.put("value", "320612");

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("mc", "海安县人民法院");
		map5.put("value", "320621");

		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("mc", "如东县人民法院");
		map6.put("value", "320623");

		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("mc", "通州市人民法院");
		map7.put("value", "320613");

		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("mc", "南通市经济技术开发区人民法院");
		map8.put("value", "320615");

		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("mc", "海门市人民法院");
		map9.put("value", "320614");

		fylist.add(map0);
		fylist.add(map1);
		fylist.add(map2);
		fylist.add(map3);
		fylist.add(map4);
		fylist.add(map5);
		fylist.add(map6);
		fylist.add(map7);
		fylist.add(map8);
		fylist.add(map9);

		return fylist;
	}

	public void showFyPopWindow() {
		if (fyList == null) {
			initFyList();
		}
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, textViewtjfy);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position indexes fyList directly, because the adapter was built
							// from the same list in the same order.
							Map<String, String> map = fyList.get(position);
							textViewtjfy.setTag(map.get("value"));
							textViewtjfy.setText(map.get("mc"));
							fyDropDownWindow.dismiss();
						}
					});
		}
		fyDropDownWindow.showAsDropDown(textViewtjfy);
	}

}

/*
 * Shows the details of one item, loaded by lsh and xh from the fragment arguments through
 * WsyjService.getWsjyXq, and lets the user withdraw it. The load result reaches the handler as
 * what 0; filling the views there also stores ah, sqrdm and mSqnr, adds a clickable row for each
 * clList entry, and starts a second thread that fetches the tu_dm code list and turns the
 * comma-separated sqnr codes into names, posted back as what 3. The repeal button sends ah, lsh,
 * xh and sqrdm through WsyjService.wsyjSq with "03" last; that result comes back as what 1 and, on
 * success, leaves through the back button. Tapping a material row starts a DownloadManager for
 * that row's id.
 */
package com.lanbenex.susong.wsyj;

import com.lanbenex.susong.http.Constants;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.CustomerHttpClient;
import com.lanbenex.susong.http.WsyjService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WsyjXqFragment extends Fragment{
	private Context mContext;
	
	/**
	 * lsh and xh select the item to load; the fragment must be given an arguments Bundle, since
	 * onCreateView reads both without a null check.
	 */
	private String lsh;
	private String xh;
	/**
	 * ah and sqrdm are filled by the what-0 handler from the load result and then used by tjCx
	 * when repeal is pressed.
	 */
	private String ah;
	private String sqrdm;
	
	/**
	 * Kept from onCreateView because addCl inflates the material rows later, inside the handler.
	 */
	private LayoutInflater inflater;
	private CustomProgressDialog dialog;
	/**
	 * Replaced on every material click, so only the most recent DownloadManager is held.
	 */
	private DownloadManager download;
	
	private ImageView back;
	private Button repeal;
	private TextView fymcTV,sqnrTV,mudeTV,ztTV,scrqTV;
    /**
     * Starts empty and is replaced by the tu_dm fetch; here it is used only to turn mSqnr codes
     * into names.
     */
    private ArrayList<Map<String,String>> lxList = new ArrayList<Map<String,String>>();
	
	private LinearLayout jz_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wsyj_xq, container, false);
		
		mContext = getActivity();
		this.inflater = inflater;
		lsh = getArguments().getString("lsh");
		xh = getArguments().getString("xh");
		
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		back = (ImageView) view.findViewById(R.id.back);
		fymcTV = (TextView) view.findViewById(R.id.fymc);
		sqnrTV = (TextView) view.findViewById(R.id.sqnr);
		mudeTV = (TextView) view.findViewById(R.id.mude);
		ztTV = (TextView) view.findViewById(R.id.zt);
		scrqTV = (TextView) view.findViewById(R.id.scrq);
		repeal = (Button) view.findViewById(R.id.repeal);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the back stack; a successful withdrawal also comes here through
				// back.performClick.
				getActivity().getFragmentManager().popBackStack();
			}
		});
		repeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the ah and sqrdm fields set by the load handler, plus lsh and xh from the
				// arguments.
				tjCx(ah, lsh, xh, sqrdm);
			}
		});
		
		// Container that addCl appends one row to for each material.
		jz_layout = (LinearLayout) view.findViewById(R.id.layout_jz);
		loadData();
		return view;
	}
	
	/**
	 * Shows the progress dialog and loads the details off the main thread; the handler later reads
	 * the msg, clList, ah, fydm, sqnr, sqrdm, mude, zt and scrq keys of this map.
	 */
	private void loadData(){
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> result = WsyjService.getWsjyXq(lsh, xh);
				
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Reuses wsyjSq for the withdrawal: lsh goes in the second slot and xh in the fourth, the
	 * other text arguments are empty and the last one is "03", where WsyjSqFragment passes "01".
	 * The parameters hide the fields of the same names.
	 */
	private void tjCx(final String ah,final String lsh,final String xh,final String sqrdm){
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = WsyjService.wsyjSq(ah, lsh, "", xh, "", "", sqrdm, "", "03");
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Comma-separated sqnr codes from the load; set on the handler thread before the fetch thread
	 * that reads it is started.
	 */
	private String mSqnr = "";
	/**
	 * Handles four message kinds: 0 load result, 1 withdrawal result, 2 code-list failure, 3
	 * translated sqnr text.
	 */
	private Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {
	        switch (msg.what) {
	        				case 0:
                                // Cases 0 and 1 share one progress dialog and skip their result
                                // when it is no longer showing.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                                    String errcode = Util.trimObj(result.get("msg"));
                                    // An empty msg means the load succeeded; otherwise msg is
                                    // shown and no view is filled.
                                    if ("".equals(errcode)) {
                                        List<Map<String, String>> clList = (List<Map<String, String>>) result.get("clList");
                                        ah = Util.trimObj(result.get("ah"));
                                        String fydm = Util.trimObj(result.get("fydm"));
                                        mSqnr = Util.trimObj(result.get("sqnr"));
                                        // Looks fydm up in the local DBManager4Init database to
                                        // get the text for fymcTV and closes the database straight
                                        // after.
                                        DBManager4Init manager = new DBManager4Init(mContext);
                                        SQLiteDatabase db = manager.getRDb();
                                        String fymc = manager.getFydcByFydm(fydm, db);
                                        manager.closeDB(db);
                                        fymcTV.setText(fymc);
                                        // For fydm "320512" the name from the database is replaced
                                        // by a fixed label.
                                        if (fydm.equals("320512")) {
                                            fymcTV.setText("示例机构");
                                        }
                                        sqrdm = Util.trimObj(result.get("sqrdm"));
                                        mudeTV.setText(Util.trimObj(result.get("mude")));
                                        String zt = Util.trimObj(result.get("zt"));
                                        // zt "1" shows 申请 and makes the repeal button visible; "2"
                                        // shows 同意; any other value, including an empty one, shows
                                        // 不同意.
                                        if ("1".equals(zt)) {
                                            ztTV.setText("申请");
                                            repeal.setVisibility(View.VISIBLE);
                                        } else if ("2".equals(zt)) {
                                            ztTV.setText("同意");
                                        } else {
                                            ztTV.setText("不同意");
                                        }
                                        scrqTV.setText(Util.trimObj(result.get("scrq")));
                                        addCl(clList);

                                        // Started only after a successful load, so mSqnr is
                                        // already set; it reports back as what 3, or as what 2 on
                                        // any failure.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("username", "YOUR_USERNAME");
                                                    jsonObject.put("passwd", "YOUR_PASSWORD");
                                                    jsonObject.put("fydm", "320512");
                                                    jsonObject.put("kind", "DZJFL");
                                                    String result = CustomerHttpClient.post(Constants.SERVICE_IP + "/ssfw_app/app/tu_dm", jsonObject.toString());
                                                    if (!TextUtils.isEmpty(result)) {
                                                        JSONObject json = new JSONObject(result);
                                                        // Same rule as in WsyjSqFragment: only code "0" is
                                                        // success, and an empty body or any exception also
                                                        // ends in what 2.
                                                        if (json.getString("code").equals("0")) {
                                                            JSONArray data = new JSONObject(result).getJSONArray("data");
                                                            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                                                            Map<String, String> hmAttr = null;
                                                            for (int i = 0; i < data.length(); i++) {
                                                                JSONObject jsonObject1 = (JSONObject) data.get(i);
                                                                hmAttr = new Hashtable<String, String>();
                                                                hmAttr.put("mc", jsonObject1.optString("sm"));
                                                                hmAttr.put("value", jsonObject1.optString("code"));
                                                                list.add(hmAttr);
                                                            }
                                                            lxList = list;
                                                            // An empty sqnr sends no what-3 message, so sqnrTV
                                                            // keeps whatever text it had.
                                                            if(!mSqnr.isEmpty()){
                                                                // Splits on commas; a string with no comma gives one
                                                                // element, which the branch after this one handles.
                                                                String []arr = mSqnr.split("[,]");
                                                                // Each code becomes the mc of the last lxList entry
                                                                // whose value equals it, with a comma after every
                                                                // name but the last; e.g. "01,02" with 01→A and 02→B
                                                                // gives "A,B". A code with no match adds nothing.
                                                                if(arr.length !=1){
                                                                    String re = "";
                                                                    for (int k=0;k<arr.length;k++){
                                                                        String target = "";
                                                                        for (Map<String, String> map:lxList) {
                                                                            if(map.get("value").equals(arr[k])){
                                                                                target = k!=arr.length-1?map.get("mc")+",":map.get("mc");
                                                                            }
                                                                        }
                                                                        re = re+target;
                                                                    };
                                                                    // The result is sent to the handler because this
                                                                    // thread must not change sqnrTV directly.
                                                                    Message msg3 = handler.obtainMessage();
                                                                    msg3.what = 3;
                                                                    msg3.obj = re;
                                                                    handler.sendMessage(msg3);
                                                                }
                                                                // A single code shows its mc, or an empty string
                                                                // when no entry matches.
                                                                if(arr.length == 1){
                                                                    String re = "";
                                                                    for (Map<String, String> map:lxList) {
                                                                        if(map.get("value").equals(arr[0])){
                                                                            re = map.get("mc");
                                                                        }
                                                                    }
                                                                    Message msg3 = handler.obtainMessage();
                                                                    msg3.what = 3;
                                                                    msg3.obj = re;
                                                                    handler.sendMessage(msg3);
                                                                }

                                                            }
                                                            Log.d("gzh",lxList.toString());
                                                        } else {
                                                            Message msg2 = handler.obtainMessage();
                                                            msg2.what = 2;
                                                            handler.sendMessage(msg2);
                                                        }

                                                    } else {
                                                        Message msg2 = handler.obtainMessage();
                                                        msg2.what = 2;
                                                        handler.sendMessage(msg2);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    Message msg2 = handler.obtainMessage();
                                                    msg2.what = 2;
                                                    handler.sendMessage(msg2);
                                                }
                                            }
                                        }).start();
                                    } else {
                                        Toast.makeText(mContext, errcode, Toast.LENGTH_SHORT).show();
                                    }
                                }
								break;
					case 1:
                                // Success needs code "true"; the toast is shown and
                                // back.performClick pops this fragment, otherwise msg is shown for
                                // a long duration.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                                    String code = Util.trimObj(result.get("code"));
                                    if ("true".equals(code)) {
                                        Toast.makeText(mContext, "撤销成功", Toast.LENGTH_LONG).show();
                                        back.performClick();
                                    } else {
                                        Toast.makeText(mContext, Util.trimObj(result.get("msg")), Toast.LENGTH_LONG).show();
                                    }
                                }
									break;
					case 2:
                            // Only a toast; sqnrTV keeps whatever text it had.
                            Toast.makeText(mContext, "获取文件类型失败", Toast.LENGTH_SHORT).show();
									break;
                    case 3:
                            // Runs on the handler's thread, so the view can be updated here with
                            // the text built by the fetch thread.
                            sqnrTV.setText(msg.obj.toString());
                            break;

					}
	        }  	
	    };
	/**设置材料布局*/
	private void addCl(List<Map<String,String>> clList){
		// Adds one row per clList entry, in list order: text becomes the clm label and id is kept
		// in the row's listener. Rows are appended to jz_layout, which is not cleared first.
		String id,text;
		for (Map<String, String> map : clList) {
			id = Util.trim(map.get("id"));
			text = Util.trim(map.get("text"));
			// With a null root the item layout's own root layout attributes are not applied;
			// addView then gives the row jz_layout's default layout params.
			View view = inflater.inflate(R.layout.fragment_wsyj_xq_cl_item, null,false);
	
			((TextView)view.findViewById(R.id.clm)).setText(text);
			
			view.setOnClickListener(new MyOnClickListener(id,text));
			
			jz_layout.addView(view);
		}
	}
	/**
	 * Holds one material's id and text, copied into each row's own listener so every row keeps its
	 * own values.
	 */
	class MyOnClickListener implements android.view.View.OnClickListener{
		private String id,text;
		public MyOnClickListener(String id,String text) {
			super();
			this.id = id;
			this.text = text;
		}
		@Override
		public void onClick(View v) {
			// e.g. id 42 gives SERVICE_IP + "/ssfw_app/app/Download?ID=42"; the id goes into the
			// query string as it is, and text is passed to DownloadManager with the URL.
			String url = Constants.SERVICE_IP + "/ssfw_app/app/Download?ID="+id;
			download = new DownloadManager(mContext,url,text);
			download.showDownloadDialog();
		}
	}
}

/*
 * Shows a form where the user picks an ah entry from a drop-down built from AjConfig.dataList,
 * picks sqnr content in a SqnrDialog, types a sqyy reason, and submits all three through
 * WsyjService.wsyjSq on a worker thread. onCreateView also starts a background POST to the tu_dm
 * endpoint; the JSON data array it returns becomes lxList, the mc/value maps that SqnrDialog
 * offers. Worker threads reach the UI only through the handler: what 0 carries the submit result
 * and what 1 reports that the list could not be loaded. The chosen ajlsh and sqnr code are read
 * from the EditText tags rather than their text. Navigation goes through
 * WsyjActivity.changeFragment.
 */
package com.lanbenex.susong.wsyj;

import com.lanbenex.susong.http.Constants;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.http.CustomerHttpClient;
import com.lanbenex.susong.http.WsyjService;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WsyjSqFragment extends Fragment{
	private Context mContext;
	
	/**
	 * Fixed fydm sent with every submission; the tu_dm request body below writes the same literal
	 * on its own rather than reading this field.
	 */
	private String fydm = "320512";
	/**
	 * Shown by tjSq; the handler handles a submit result only while this dialog is still showing,
	 * so a result that arrives after it was dismissed is ignored.
	 */
	private CustomProgressDialog dialog;
	private SharedPreferencesService spfService;
	/**
	 * xyyhdm and yhxm are read once from SharedPreferencesService in onCreateView and sent with
	 * every submission.
	 */
	private String xyyhdm;
	private String yhxm;
	
	private EditText ahET,sqnrET,sqyyET;
	private ImageView back;
	private Button history,cancel,confirm;

    /**
     * Rebuilt on each touch of sqnrET, so each dialog gets the list lxList refers to at that
     * moment.
     */
    private SqnrDialog sqnrdialog;

	/**案号弹出框*/
	private DropDownWindow ahWindow;
	
	/**
	 * The same list object as AjConfig.dataList; each row needs an ajh key for the visible text
	 * and an ajlsh key for the tag.
	 */
	private ArrayList<HashMap<String,String>> ahlist;
	private SimpleAdapter ahAdapter;
    /**
     * Assigned an empty list in onCreateView and later replaced as a whole by the tu_dm fetch
     * thread; it is never filled in place.
     */
    private ArrayList<Map<String,String>> lxList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_wsyj_sq, container, false);
		back = (ImageView) view.findViewById(R.id.back);
		history = (Button) view.findViewById(R.id.history);
		cancel = (Button) view.findViewById(R.id.cancel);
		confirm = (Button) view.findViewById(R.id.confirm);
		ahET = (EditText)view.findViewById(R.id.ah);
		sqnrET = (EditText)view.findViewById(R.id.sqnr);
		sqyyET = (EditText)view.findViewById(R.id.sqyy);
		spfService = new SharedPreferencesService(mContext);
		xyyhdm = spfService.getXyyhdm();
		yhxm = spfService.getYhxm();
		// Created before the listeners are set, so tjSq can always show it.
		dialog = new CustomProgressDialog(mContext, "正在提交");
		
		initAhList();
        // Empty until the fetch finishes, so a SqnrDialog opened earlier gets a non-null list with
        // no entries.
        lxList = new ArrayList<Map<String, String>>();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((WsyjActivity)mContext).changeFragment("back",null);
			}
		});
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((WsyjActivity)mContext).changeFragment("ls",null);
			}
		});
		
		ahET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the drop-down when the finger lifts; returning false leaves the touch
				// unconsumed, so the EditText still runs its own touch handling.
				if(event.getAction() == MotionEvent.ACTION_UP){
					showAhPopWindow();
				}
				return false;
			}
		});

        sqnrET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // The dialog gets the list object held now; the fetch thread later assigns a
                    // new list to the field instead of filling this one, so an early touch passes
                    // the empty list.
                    sqnrdialog = new SqnrDialog(mContext,sqnrET,lxList);
                    sqnrdialog.setCancelable(true);
                    sqnrdialog.setCanceledOnTouchOutside(true);
                    sqnrdialog.show();
                }
                return false;
            }
        });
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ahmc = Util.trim(ahET.getText().toString());
				// ajlsh comes from the tag set when a drop-down row is picked; only ahmc, sqnrdm
				// and sqyy are checked below, not ajlsh.
				String ajlsh = Util.trimObj(ahET.getTag());
                String sqnrdm = Util.trimObj(sqnrET.getTag());
				String sqyy = Util.trim(sqyyET.getText().toString());
				// Checks run in order, so only the first empty field is reported and nothing is
				// sent.
				if("".equals(ahmc)){
					Toast.makeText(mContext, "案号不能为空", Toast.LENGTH_SHORT).show();
				}else if("".equals(sqnrdm)){
                    Toast.makeText(mContext, "申请内容不能为空", Toast.LENGTH_SHORT).show();
                }else if("".equals(sqyy)){
					Toast.makeText(mContext, "申请原因不能为空", Toast.LENGTH_SHORT).show();
				}else{
					tjSq(ahmc,ajlsh,fydm,sqnrdm,sqyy);
				}
			}
		});
        // Loads the choices for SqnrDialog; CustomerHttpClient.post returns the response body
        // directly, so it runs here and not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", "YOUR_USERNAME");
                    jsonObject.put("passwd", "YOUR_PASSWORD");
                    jsonObject.put("fydm","320512");
                    jsonObject.put("kind", "DZJFL");
                    String result = CustomerHttpClient.post(Constants.SERVICE_IP + "/ssfw_app/app/tu_dm", jsonObject.toString());
                    LogcatUtil.e("yz", "result = " + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        // Only code "0" counts as success; any other code, an empty response or
                        // any exception such as bad JSON or a missing code or data key sends what
                        // 1 for the failure toast.
                        if (json.getString("code").equals("0")) {
                            JSONArray data = new JSONObject(result).getJSONArray("data");
                            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                            Map<String, String> hmAttr = null;
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) data.get(i);
                                // Each entry maps the server's sm to mc and code to value, e.g.
                                // {sm: A, code: 01} becomes {mc=A, value=01}.
                                hmAttr = new Hashtable<String, String>();
                                hmAttr.put("mc", jsonObject1.optString("sm"));
                                hmAttr.put("value", jsonObject1.optString("code"));
                                list.add(hmAttr);
                            }
                            // On success no message is sent; the new list is only picked up at the
                            // next sqnrET touch.
                            lxList = list;
                            Log.d("gzh",lxList.toString());
                        } else {
                            Message msg2 = handler.obtainMessage();
                            msg2.what = 1;
                            handler.sendMessage(msg2);
                        }

                    } else {
                        Message msg2 = handler.obtainMessage();
                        msg2.what = 1;
                        handler.sendMessage(msg2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message msg2 = handler.obtainMessage();
                    msg2.what = 1;
                    handler.sendMessage(msg2);
                }
            }
        }).start();
		return view;
	}
	
	/**
	 * Shows the progress dialog, then calls wsyjSq with an empty fourth argument and "01" last,
	 * and sends the returned map to the handler as what 0; the fydm parameter hides the field but
	 * receives its value.
	 */
	private void tjSq(final String ahmc,final String ajlsh,final String fydm,final String sqnrdm,final String sqyy){
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = WsyjService.wsyjSq(ahmc, ajlsh, fydm, "", sqnrdm, sqyy, xyyhdm, yhxm, "01");
				
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created with the no-argument constructor, so messages run on the Looper of the thread that
	 * creates the fragment, where the Toasts and fragment changes below are made.
	 */
	private Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
							case 0:
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    Map<String, String> result = (Map<String, String>) msg.obj;
                                    String errcode = Util.trim(result.get("msg"));
                                    String code = Util.trim(result.get("code"));
                                    // Success needs both an empty msg and code "true"; then
                                    // history ("ls") is shown, the same target as the history
                                    // button, and otherwise msg is the toast text.
                                    if ("".equals(errcode) && "true".equals(code)) {
                                        Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                                        ((WsyjActivity) mContext).changeFragment("ls", null);
                                    } else {
                                        Toast.makeText(mContext, errcode, Toast.LENGTH_SHORT).show();
                                    }
                                }
									break;
                        	case 1:
                                Toast.makeText(mContext, "获取文件类型失败", Toast.LENGTH_SHORT).show();
                                break;

			}
        }  	
    };
	/**
	 * SimpleAdapter binds each row's ajh value to itemName in dropdown_item; showAhPopWindow calls
	 * this again while ahlist is still null.
	 */
	private void initAhList(){
		ahlist = AjConfig.dataList;
		ahAdapter = new SimpleAdapter(mContext, ahlist, R.layout.dropdown_item, new String[]{"ajh"}, new int[]{R.id.itemName});
	}
	/**
	 * Builds the DropDownWindow and its item listener on the first call only; later calls just
	 * show the same window again under ahET.
	 */
	public void showAhPopWindow(){
		if(ahlist == null){
			initAhList();
		}
		if(ahWindow == null){
			ahWindow = new DropDownWindow(mContext,ahET);
			ahWindow.setAdapter(ahAdapter);
			
			ahWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes ahlist, the same list the adapter shows, so the row tapped
					// and the data line up; ajlsh goes into the tag for submission and ajh into
					// the visible text.
					HashMap<String,String> info = ahlist.get(position);
					ahET.setTag(info.get("ajlsh"));
					ahET.setText(info.get("ajh"));
					ahWindow.dismiss();
				}
			});
		}
		ahWindow.showAsDropDown(ahET);
	}
}

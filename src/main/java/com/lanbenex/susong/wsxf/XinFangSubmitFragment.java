/*
 * Builds and sends a petition registration form: a case number prefilled from the local database,
 * a court picked from a drop-down, party and ID details, a phone number, the petition text, a
 * query password entered twice, and up to five attachments. Each file chosen in the file selector
 * is uploaded on its own thread, and the handler turns each result into an attachment row.
 * Submitting validates the fields on the UI thread, then builds the XML and calls the service on a
 * worker thread, and the reply comes back to the handler as message 3. onCreateView must run
 * before onActivityCreated because it sets the context, inflater and database manager that later
 * steps use.
 */
package com.lanbenex.susong.wsxf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.http.WsxfService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XinFangSubmitFragment extends Fragment {
	private Context mContext;
	private EditText dqah,tjfy,dsr,zjhm,sjhm,xfnr,cxmm,qrmm;
	private RadioGroup zjlx;
	private ImageView tianjia;
	private LinearLayout fujian_layout,submit,cancel;
	/**
	 * Rows from the case-number query, each read through its "ajh" key; getYyaj replaces the whole
	 * list on each call.
	 */
	private ArrayList<HashMap<String,String>> temp=new ArrayList<HashMap<String, String>>();
	private DBManager dbManager ;
	/**
	 * Kept in step with the rows in fujian_layout: an upload result is added together with its row
	 * and removed together with it, so both stay at five or fewer.
	 */
	private List<UploadResult> fujians=new ArrayList<UploadResult>(5);
	private LayoutInflater inflater;
	private SharedPreferencesService spfs ;
	/**
	 * Loaded on the first drop-down open; each row has "mc", the shown court name, and "value",
	 * the code that is submitted.
	 */
	private List<Map<String,String>> fyList;
    private View pop;
    private PopupWindow popup;
	private SimpleAdapter fyAdapter;
	private DropDownWindow fyDropDownWindow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cancel button casts this context to WsxfActivitiy, so the fragment only works when
		// hosted by that activity.
		mContext=getActivity();
		this.inflater=inflater;
        pop = inflater.inflate(R.layout.wait, null);
        popup = new PopupWindow(pop, 500, 200);
		dbManager = new DBManager(mContext);
		spfs = new SharedPreferencesService(mContext);
		return inflater.inflate(R.layout.fragment_wsxf_submit, container,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dqah=(EditText)getView().findViewById(R.id.ah);
		tjfy=(EditText)getView().findViewById(R.id.court);
		dsr=(EditText)getView().findViewById(R.id.dsr);
		zjhm=(EditText)getView().findViewById(R.id.zjhm);
		sjhm=(EditText)getView().findViewById(R.id.sjhm);
		xfnr=(EditText)getView().findViewById(R.id.xfnr);
		cxmm=(EditText)getView().findViewById(R.id.cxmm);
		qrmm=(EditText)getView().findViewById(R.id.qrmm);
		zjlx=(RadioGroup)getView().findViewById(R.id.zjlx);
		tianjia=(ImageView)getView().findViewById(R.id.tianjia);
		fujian_layout=(LinearLayout)getView().findViewById(R.id.fujian_layout);
		submit=(LinearLayout)getView().findViewById(R.id.submit);
		cancel=(LinearLayout)getView().findViewById(R.id.cancel);
		// Only the first stored case number is filled in; the tag 0 marks the first entry of that
		// list.
		ArrayList<String> init = getYyaj();
		if(init!=null&&init.size()>0){
			String val=init.get(0);
			dqah.setText(val);
			dqah.setTag(Integer.valueOf(0));			
		}
		setOnclick();
	}

	/**
	 * Refreshes temp and collects each row's "ajh" value in query order; when the query yields no
	 * rows the result is an empty list and the field stays blank.
	 */
	private ArrayList<String> getYyaj(){
		temp=dbManager.queryYyajAll();
		ArrayList<String> ahList=new ArrayList<String>();
		for(HashMap<String, String> map:temp){
			ahList.add(map.get("ajh"));
		}
		return ahList;
	}
	public void setOnclick() {
		tjfy.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Action 0 is ACTION_DOWN and 1 is ACTION_UP: the keyboard is hidden on press and
				// the court list opens on release; returning false lets the EditText still handle
				// the touch.
				if(event.getAction()==0){
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				if(event.getAction()==1){
					showFyPopWindow();
				}
				return false;
			}
		});
		tianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The limit is checked against the rows already shown, so uploads still in flight
				// are not counted here; the handler checks the limit again.
				if(fujian_layout.getChildCount()<5){
					Intent intent_fileimport=new Intent(mContext, FileSelectorActivity.class);
					intent_fileimport.putExtra("fileConfig", new FileConfig());
					// Request code 1 is the value that onActivityResult checks for.
					startActivityForResult(intent_fileimport,1);
				}else{
					Toast.makeText(mContext, "附件最多只能添加5个", Toast.LENGTH_SHORT).show();
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation runs on the UI thread; the XML is built and sent on a new thread, and
				// the reply is posted as message 3 so the toasts appear on the main thread.
				if(checkData()){
					new Thread(){
						@Override
						public void run() {
							super.run();
							Message msg=new Message();
							msg.what=3;
							msg.obj=WsxfService.XinFangDj(submit());
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((WsxfActivitiy)mContext).changeToSearchFragment();
			}
		});
	}
	/**
	 * The list, adapter and window are each created once and reused on later opens.
	 */
	public void showFyPopWindow(){
		if(fyList==null){
			initFyList();
		}
		if(fyDropDownWindow==null){
			fyDropDownWindow=new DropDownWindow(mContext,tjfy);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, String> map = fyList.get(position);
					// The code goes into the tag and the name into the text; submit sends the tag,
					// so a court name typed by hand without picking from the list is sent as an
					// empty value.
					tjfy.setTag(map.get("value"));
					tjfy.setText(map.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		fyDropDownWindow.showAsDropDown(tjfy);
	}
	/**
	 * The database is opened for the "fydm" config query and closed straight after; the adapter
	 * shows only each row's "mc" value.
	 */
	public void initFyList(){
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();
		fyList= dbm.queryConfigdata("fydm",db);
		dbm.closeDB(db);
		fyAdapter=new SimpleAdapter(mContext,
				fyList, 
				R.layout.dropdown_item, 
				new String[] { "mc" }, 
				new int[] { R.id.itemName });
	}

	/**
	 * 检测各项是否填写规范
	 * 返回true，表示全部已填写
	 */
	private boolean checkData(){
		// The checks stop at the first failure, so each press shows one message and moves focus to
		// one field; with dsr and sjhm both empty, only the party message appears.
		boolean yes=false;
		if(isEmpty(dqah)){
			Toast.makeText(getActivity(), "案号不能为空！", Toast.LENGTH_SHORT).show();
		}else if(isEmpty(tjfy)){
			Toast.makeText(getActivity(), "提交法院不能为空！", Toast.LENGTH_SHORT).show();
		}else if(isEmpty(dsr)){
			Toast.makeText(getActivity(), "当事人不能为空！", Toast.LENGTH_SHORT).show();
		}else if(isEmpty(zjhm)){
			Toast.makeText(getActivity(), "证件号码不能为空！", Toast.LENGTH_SHORT).show();
		}else if (isEmpty(sjhm)){
			Toast.makeText(getActivity(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		}else if(isEmpty(xfnr)){
			Toast.makeText(getActivity(), "信访内容不能为空！", Toast.LENGTH_SHORT).show();
		}else if(isEmpty(cxmm)){
			Toast.makeText(getActivity(), "查询密码不能为空！", Toast.LENGTH_SHORT).show();
		}else if(isEmpty(qrmm)){
			Toast.makeText(getActivity(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
		}else if(!cxmm.getText().toString().equals(qrmm.getText().toString())){
			qrmm.requestFocus();
			Toast.makeText(getActivity(), "确认密码与查询密码不一致！", Toast.LENGTH_SHORT).show();
		}else
		if(zjlx.getCheckedRadioButtonId()==R.id.sfz){
			// isChinaIDCard's result counts as an error whenever it is non-empty; ID numbers for
			// the other ID type get no format check.
			if (Util.isChinaIDCard(zjhm.getText().toString()).length()!=0) {
				Toast.makeText(getActivity(), "身份证格式错误！", Toast.LENGTH_SHORT).show();
			}else{
				yes=true;
			}
		}else{
			yes=true;
		}
		return yes;
	}
	private String submit(){
		// Example result: <data><dsr>A&amp;B</dsr><zjlx>0</zjlx>...<fjcl><cl id="c1" text="a.pdf"
		// /></fjcl></data>, with one cl element for each attachment in the order they were added.
		StringBuffer sb=new StringBuffer();
		sb.append("<data>");
		sb.append("<dsr>");
		sb.append(escapeXml(dsr.getText().toString()));
		sb.append("</dsr>");
		sb.append("<zjlx>");
		// The ID type is sent as 0 when the sfz button is checked and as 1 for anything else.
		if(zjlx.getCheckedRadioButtonId()==R.id.sfz){
			sb.append(0);
		}else{
			sb.append(1);
		}
		sb.append("</zjlx>");
		sb.append("<zjh>");
		sb.append(escapeXml(zjhm.getText().toString()));
		sb.append("</zjh>");
		sb.append("<sjhm>");
		sb.append(escapeXml(sjhm.getText().toString()));
		sb.append("</sjhm>");
		sb.append("<tjfy>");
		sb.append(tjfy.getTag()==null?"":escapeXml(tjfy.getTag().toString()));
		sb.append("</tjfy>");
		sb.append("<ah>");
		sb.append(escapeXml(dqah.getText().toString()));
		sb.append("</ah>");
		sb.append("<xfnr>");
		sb.append(escapeXml(xfnr.getText().toString()));
		sb.append("</xfnr>");
		sb.append("<cxmm>");
		sb.append(escapeXml(cxmm.getText().toString()));
		sb.append("</cxmm>");
		sb.append("<fjcl>");
		for(int i=0;i<fujians.size();i++){
			UploadResult result=fujians.get(i);
			sb.append("<cl id=\"");
			sb.append(escapeXml(result.code));
			sb.append("\" text=\"");
			sb.append(escapeXml(result.name));
			sb.append("\" />");
		}
		sb.append("</fjcl>");
		sb.append("</data>");
		// 查询密码不写入日志
		Log.d("提交数据", sb.toString().replaceAll("(?s)<cxmm>.*?</cxmm>", "<cxmm>***</cxmm>"));
		return sb.toString();
	}
	/**
	 * 转义XML特殊字符
	 */
	private static String escapeXml(String val){
		if(val==null){
			return null;
		}
		// The ampersand must be replaced first. Otherwise the entities added by later steps would
		// be escaped again, turning "<" into "&amp;lt;".
		return val.replace("&","&amp;")
				.replace("<","&lt;")
				.replace(">","&gt;")
				.replace("\"","&quot;")
				.replace("'","&apos;");
	}
	/**
	 * 判断是否为空
	 * @return 返回真说明为空
	 */
	private boolean isEmpty(EditText edt){
		// Has the side effect of focusing an empty field, which checkData relies on to point the
		// user at the first missing item; text made only of spaces counts as filled.
		CharSequence val=edt.getText();
		if(val==null||val.length()==0){
			edt.requestFocus();
		}
		return edt.getText()==null||edt.getText().length()==0;
	}
	/**
	 * Created along with the fragment, so messages posted from the upload and submit threads are
	 * handled on that thread; message 1 carries an UploadResult and message 3 carries the service
	 * reply map.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			final UploadResult result;
			final View viewAdd;
            Map<String ,String> map;
            String code;
			switch (msg.what){
				case 1:
					result = (UploadResult)msg.obj;
                	// A null code means the upload failed and an empty code means the server sent
                	// a message; only a non-empty code is kept as an attachment.
                	if(result.code==null){
                    	Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
                    }else if(result.code.length()==0){
                    	Toast.makeText(mContext,result.msg, Toast.LENGTH_LONG).show();
                    }else if(fujians.size()>=5){
                    	Toast.makeText(mContext, "附件最多只能添加5个", Toast.LENGTH_SHORT).show();
                    }else{
                    	LogcatUtil.d("xxx", "1111");
                    	fujians.add(result);
                    	viewAdd = inflater.inflate(R.layout.fujiancailiao_item,null);
                    	fujian_layout.addView(viewAdd);
                    	TextView file=(TextView)viewAdd.findViewById(R.id.dizhi);
                    	file.setText(result.name);
                    	ImageView delete=(ImageView)viewAdd.findViewById(R.id.del);
                    	// The listener captures this row and its result, so deleting removes
                    	// exactly that pair from both the layout and fujians.
                    	delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fujian_layout.removeView(viewAdd);
								fujians.remove(result);
							}
						});
                    }
					break;
				case 2:
					popup.dismiss();
					map = (Map<String ,String>)msg.obj;
					if(map==null){
						Toast.makeText(mContext, "提交失败，请检查网络连接！", Toast.LENGTH_LONG).show();
					}else{
						code = map.get("code");
						if("1".equals(code)){
							Toast.makeText(mContext, map.get("msg"),Toast.LENGTH_LONG).show();
							handler.sendEmptyMessageDelayed(4,1000);
						}else{
							Toast.makeText(mContext,map.get("msg"),Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 3:
					HashMap<String, Object> temp=(HashMap<String, Object>)msg.obj;
					if(temp!=null){
						String code2 = (String)temp.get("status");
						// Success is only the string "true" under "status"; otherwise the server's
						// "msg" is shown, or a generic retry message when there is none.
						if(code2!=null&&code2.equals("true")){
							Toast.makeText(mContext, "登记成功", Toast.LENGTH_LONG).show();
						}else{
							String error=(String)temp.get("msg");
							if(error!=null){
								Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(mContext, "登记失败请稍后重试",Toast.LENGTH_LONG).show();
							}
						}
					}else{
						Toast.makeText(mContext, "登记失败请稍后重试",Toast.LENGTH_LONG).show();
					}
					break;
				default:

			}
		}

	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each non-empty path gets its own upload thread, so results can arrive in any order and
		// attachments are listed in the order they finish.
		if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
			ArrayList<String> list = data.getStringArrayListExtra("result");
			for (final String filePath : list) {
				if (filePath != null&&!filePath.equals("")) {
					new Thread(){
						@Override
						public void run() {
							super.run();
							Message msg=new Message();
							msg.what=1;
							msg.obj=VersionService.upload(filePath);
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
			Toast.makeText(mContext, list.toString(), Toast.LENGTH_SHORT).show();
		}
	}

}

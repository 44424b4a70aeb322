/*
 * Fragment form that collects one required text plus file attachments: four fixed entries, each
 * with its own select button, and extra rows that the user adds and removes. Picking a source
 * opens a chooser or the camera, and onActivityResult checks the returned file's name and its 10
 * MB limit. It then uploads the file on a background thread and hands the result to the handler,
 * which stores the returned code as the target field's tag. The fields uploadtext, currentView and
 * fpath carry the target from the dialog to the handler. init restores saved state from
 * SharedPreferences and DBManager under the "lasqtype" key, and save validates the form and
 * rewrites that state.
 */
package com.lanbenex.susong.wsla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.view.DropDownWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZxyjFragment extends Fragment {
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a camera
	 * capture from a picked file.
	 */
	private final int TAKE_PICTURE = 0x110;
	private final int CHOSE_FILE = 0x111;
	/**
	 * Set just before launching the camera, because the capture result carries no path of its own.
	 */
	private String mCurrentPhotoPath;
	private Context mContext;
	private Button add;
	public static final String TAG = SsclFragment.class.getSimpleName();
	private LinearLayout zxyjLayout;
	private Button selectSqzxs;
	private Button selectDsrsfzm;
	private Button selectSxcpaj;
	private Button selectZxxscl;
	private Dialog typeDialog;
	private EditText uploadtext;
	private ProgressDialog MyDialog;
	private Handler handler;
	/**
	 * One map per added row, with keys wjlx (type), wjmc (file name) and wjmm (upload code). The
	 * handler, the text watcher and delete all index this list with the row's child index in
	 * zxyjLayout, so both must stay in the same order.
	 */
	private ArrayList<HashMap<String, Object>> listViewData = new ArrayList<HashMap<String, Object>>();
	private EditText sqzxsFileName;
	private EditText dsrsfzmFileName;
	private EditText sxcpajFileName;
	private EditText zxxsclFileName;
	private EditText mainEditText;
	private EditText sqzxsLx;
	private EditText dsrsfzmLx;
	private EditText sxcpajLx;
	private EditText zxxsclLx;
	/**
	 * Path of the file being uploaded; the handler copies it into the target field once the upload
	 * returns a code.
	 */
	private String fpath;
	private LayoutInflater inflater;
	private View currentView;
	private SharedPreferences preferences;
	private DBManager dbManager;
	private DropDownWindow clDropDownWindow;
	PropertiesUtil pu = new PropertiesUtil();
	/**
	 * Material types read from the raw resource, each a map with "mc" (display name) and "value";
	 * the dropdown shows "mc".
	 */
	private ArrayList<HashMap<String, String>> cllxList;
	private SimpleAdapter clAdapter;

	public ZxyjFragment() {
		// A no-argument Handler binds to the looper of the thread that builds the fragment. The
		// upload threads post results here, so the dialog and view updates in handleMessage run on
		// that thread and not on the worker.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				UploadResult result;
				switch (msg.what) {
				case 1:
					result = (UploadResult) msg.obj;
					MyDialog.dismiss();
					// The result has three outcomes: a null code means the upload failed, an empty
					// code means the server refused and its msg is shown, and any other code is
					// stored as the field's tag.
					if (result.code == null) {
						Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_LONG).show();
					} else if (result.code.length() == 0) {
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
					} else {
						uploadtext.setText(fpath);
						uploadtext.setTag(result.code);
						// currentView is null for the four fixed fields, so only the added rows
						// write the type, name and code back into listViewData.
						if (currentView != null) {
							int currentNum = zxyjLayout.indexOfChild(currentView);
							// The row's tag holds its current type; select sets it just before
							// opening the dialog.
							String str = (String) currentView.getTag();
							Log.d(TAG, "上传后:当前位置:" + currentNum + ";文件类型：" + str);
							listViewData.get(currentNum).put("wjlx", str);
							listViewData.get(currentNum).put("wjmc", fpath);
							listViewData.get(currentNum).put("wjmm", result.code);
						}
					}
					break;
				default:
					break;
				}

			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is set before getProperties, which needs it to open the raw resource.
		mContext = getActivity();
		dbManager = new DBManager(mContext);
		this.inflater = inflater;
		getProperties();
		View view = inflater.inflate(R.layout.fragment_wsla_zxyj, container,
				false);
		preferences = mContext.getSharedPreferences("wangshanglian",
				Context.MODE_PRIVATE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("进入onActivityCreated方法");
		// createView needs getView(), which is only available after onCreateView. init must run
		// after createView because addView appends to zxyjLayout and restores rows into it.
		createView();
		setClick();
		init();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the database helper opened in onCreateView.
		dbManager.closeDB();
	}

	private void createView() {
		View myView = getView();
		zxyjLayout = (LinearLayout) myView.findViewById(R.id.zxyj_layout);
		add = (Button) getView().findViewById(R.id.zxyj_add);
		mainEditText = (EditText) myView.findViewById(R.id.zxyj_mainedittext);
		selectSqzxs = (Button) myView.findViewById(R.id.zxyj_sqzxs_select);
		selectDsrsfzm = (Button) myView.findViewById(R.id.zxyj_dsrsfzm_select);
		selectSxcpaj = (Button) myView.findViewById(R.id.zxyj_sxcpaj_select);
		selectZxxscl = (Button) myView.findViewById(R.id.zxyj_zxxscl_select);
		sqzxsFileName = (EditText) myView.findViewById(R.id.zxyj_sqzxs_wjmc);
		dsrsfzmFileName = (EditText) myView
				.findViewById(R.id.zxyj_dsrsfzm_wjmc);
		sxcpajFileName = (EditText) myView.findViewById(R.id.zxyj_sxcpaj_wjmc);
		zxxsclFileName = (EditText) myView.findViewById(R.id.zxyj_zxxscl_wjmc);
		sqzxsLx = (EditText) myView.findViewById(R.id.zxyj_headview_sqzxs);
		dsrsfzmLx = (EditText) myView.findViewById(R.id.zxyj_headview_dsrsfzm);
		sxcpajLx = (EditText) myView.findViewById(R.id.zxyj_headview_sxcpaj);
		zxxsclLx = (EditText) myView.findViewById(R.id.zxyj_headview_zxxscl);
	}

	private void setClick() {
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("进入点击");
				// The added row starts with type "起诉状" and an empty name; it gets no wjmm until an
				// upload succeeds.
				if (listViewData.size() < 1) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("wjlx", "起诉状");
					map.put("wjmc", "");				
					listViewData.add(map);
					addView(map);
				} else {

					Toast.makeText(mContext, "最多支持5个文件", Toast.LENGTH_SHORT).show();
				}
			}
		});
		setHeadViewClick(selectSqzxs, sqzxsFileName);
		setHeadViewClick(selectDsrsfzm, dsrsfzmFileName);
		setHeadViewClick(selectSxcpaj, sxcpajFileName);
		setHeadViewClick(selectZxxscl, zxxsclFileName);
	}

	private void init(){
		String ssyly = preferences.getString("ssyly", "");
		mainEditText.setText(ssyly);	
		ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
		String type=preferences.getString("lasqtype", null);
		// A non-empty result must hold the four fixed materials first, in the order save writes
		// them, followed by any added rows. Rows from index 4 on are rebuilt as added rows, and
		// the list is cleared first so each restored row keeps its index in step with its view.
		temp = dbManager.queryClAll(type);
		if (!(temp.size()==0)) {
			sqzxsFileName.setText(temp.get(0).get("wjmc").toString());
			dsrsfzmFileName.setText(temp.get(1).get("wjmc").toString());
			sxcpajFileName.setText(temp.get(2).get("wjmc").toString());
			zxxsclFileName.setText(temp.get(3).get("wjmc").toString());
			sqzxsFileName.setTag(temp.get(0).get("wjmm").toString());
			dsrsfzmFileName.setTag(temp.get(1).get("wjmm").toString());
			sxcpajFileName.setTag(temp.get(2).get("wjmm").toString());
			zxxsclFileName.setTag(temp.get(3).get("wjmm").toString());
			listViewData.clear();
			for (int i = 4; i < temp.size(); i++) {
				listViewData.add(temp.get(i));
				addView(temp.get(i));
			}
		}
	}

	private void setHeadViewClick(Button button, final EditText editText) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null view marks a fixed field, so the handler sets only the EditText and
				// leaves listViewData alone.
				typeDialog = createDialog(editText, null);
				typeDialog.show();
			}
		});
	}

	private void addView(HashMap<String, Object> map) {
		final View view = inflater.inflate(R.layout.cl_list_item, null);
		final EditText wjlx = (EditText) view
				.findViewById(R.id.sscl_item_wjlx);
		final EditText wjmc = (EditText) view
				.findViewById(R.id.sscl_item_wjmc);
		Button select = (Button) view.findViewById(R.id.sscl_item_select);
		Button delete = (Button) view.findViewById(R.id.sscl_item_delete);
		String wjlxStr=(String) map.get("wjlx");
		String wjmcStr=(String) map.get("wjmc");
		String wjmmStr=(String) map.get("wjmm");
		wjlx.setText(wjlxStr);
		wjmc.setText(wjmcStr);
		wjmc.setTag(wjmmStr);
		// Consuming every touch stops the type field from taking focus or opening the keyboard;
		// the type list opens on release, so the type can only come from the dropdown.
		wjlx.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					showclPopWindow(wjlx);
				}
				return true;
			}
		});
		wjlx.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The row's tag always follows the typed value. The list entry changes only once a
				// file name exists; before that, the handler copies the type from the tag when the
				// upload finishes.
				view.setTag(wjlx.getText().toString());
				if (!("".equals(wjmc.getText().toString().trim()))) {
					listViewData.get(zxyjLayout.indexOfChild(view)).put("wjlx",
							wjlx.getText().toString());
					Log.d(TAG, "文本内容改变事件被触发,当前位置:" + zxyjLayout.indexOfChild(view) + ";文件类型："
							+ wjlx.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's type is copied into its tag here so that the handler can read it after
				// the upload.
				view.setTag(wjlx.getText().toString());
				typeDialog = createDialog(wjmc, view);
				typeDialog.show();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("ssclLayout num :"
						+ zxyjLayout.indexOfChild(view));
				// The list entry is removed before the view, because indexOfChild returns -1 once
				// the view has left the layout. Reversing the two steps would break the removal.
				listViewData.remove(zxyjLayout.indexOfChild(view));
				zxyjLayout.removeView(view);
			}
		});
		zxyjLayout.addView(view);

	}

	private Dialog createDialog(final EditText editText, final View view) {

		// The items of R.array.upload_method map by position: 0 picks an image, 1 takes a photo, 2
		// picks any file. Each branch records the target field and row before launching, so the
		// result can be routed back.
		return new AlertDialog.Builder(mContext)
				.setTitle(R.string.choose)
				.setItems(R.array.upload_method,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent chooseImageIntent = new Intent(
											Intent.ACTION_GET_CONTENT);
									chooseImageIntent.setType("image/*");
									uploadtext = editText;
									currentView = view;
									startActivityForResult(Intent
											.createChooser(chooseImageIntent,
													"选择图片"), CHOSE_FILE);
									break;
								case 1:
									Intent takePhotoIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									uploadtext = editText;
									currentView = view;
									// Without mounted external storage the camera is not launched
									// and the dialog simply closes.
									if (Environment.MEDIA_MOUNTED
											.equals(Environment
													.getExternalStorageState())) {
										File dir = new File(Environment
												.getExternalStorageDirectory()
												+ "/DCIM/Camera");
										// The photo is named IMG_ plus a yyyyMMdd_HHmmss timestamp
										// plus .jpg, inside DCIM/Camera. The camera writes to this
										// path through EXTRA_OUTPUT.
										String timeStamp = new SimpleDateFormat(
												"yyyyMMdd_HHmmss")
												.format(new Date());
										String imageFileName = JPEG_FILE_PREFIX
												+ timeStamp + JPEG_FILE_SUFFIX;
										File image = new File(dir,
												imageFileName);
										takePhotoIntent
												.putExtra(
														MediaStore.EXTRA_OUTPUT,
														Uri.fromFile(image));
										mCurrentPhotoPath = image
												.getAbsolutePath();
										startActivityForResult(takePhotoIntent,
												TAKE_PICTURE);
									}
									break;
								case 2:
									Intent allIntent = new Intent(
											Intent.ACTION_GET_CONTENT);
									allIntent.setType("*/*");
									uploadtext = editText;
									currentView=view;
									startActivityForResult(Intent
											.createChooser(allIntent, "选择文件"),
											CHOSE_FILE);
									break;
								}
							}
						}).create();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed activity is ignored, and the target field keeps its previous
		// value.
		if (resultCode == Activity.RESULT_OK) {
			// 如果是拍照
			if (requestCode == TAKE_PICTURE) {
				if (mCurrentPhotoPath != null) {
					if (FileUtils.testFileName(mCurrentPhotoPath)) {
						// The limit is 10 * 1024 * 1024 = 10485760 bytes, so a 12 MB photo is
						// rejected with "图片过大".
						if (FileUtils.getFileSizes(mCurrentPhotoPath) < 10 * 1024 * 1024) {
							final String path = mCurrentPhotoPath;
							fpath = mCurrentPhotoPath;
							new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = VersionService.upload(path);
									handler.sendMessage(msg);
								}
							}.start();
							// The progress dialog is shown right after the thread starts; the
							// handler dismisses it when the result message arrives.
							MyDialog = ProgressDialog.show(getActivity(), "文件上传",
									" 上传中请耐心等待 ... ", true);
						} else {
							Toast.makeText(mContext, "图片过大", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(mContext, "图片格式有误", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, "没有获取到拍摄图片的路径",
							Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == CHOSE_FILE) {
				Uri uri = data.getData();
				if (uri != null) {
					String filepath = null;
					String scheme = uri.getScheme();
					Log.d("onActivityResult", "模式:" + scheme);
					Log.d("onActivityResult", "路径:" + uri.getPath());
					// A file: URI already carries the path. A content: URI is resolved through the
					// provider's "_data" column, and if the query returns no row, filepath stays
					// null.
					if ("file".equalsIgnoreCase(scheme)) {
						filepath = uri.getPath();
					} else if ("content".equalsIgnoreCase(scheme)) {
						String[] proj = { "_data" };
						Cursor cursor = mContext.getContentResolver().query(
								uri, proj, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								int column_index = cursor
										.getColumnIndexOrThrow("_data");
								filepath = cursor.getString(column_index);
							}
							cursor.close();
						}
					}
					if (filepath != null) {
						if (FileUtils.testFileName(filepath)) {
							long fileSize = FileUtils.getFileSizes(filepath);
							// Sizes above 10485760 bytes are rejected. A size of zero or less is
							// reported as a missing file, so a path the provider returns for an
							// absent file does not get uploaded.
							if (fileSize > 10 * 1024 * 1024) {
								Toast.makeText(mContext, "文件过大",
										Toast.LENGTH_SHORT).show();
							} else if (fileSize <= 0) {
								Toast.makeText(mContext, "文件不存在",
										Toast.LENGTH_SHORT).show();
							} else {
								fpath = filepath;
								final String path = filepath;
								new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 1;
										msg.obj = VersionService
												.upload(path);
										handler.sendMessage(msg);
									}
								}.start();
								MyDialog = ProgressDialog.show(getActivity(),
										"文件上传", " 上传中请耐心等待 ... ", true);
							}
						} else {
							Toast.makeText(mContext, "文件格式不合法",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "没有获取到文件路径",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	
	public boolean save() {
		// Checks stop at the first failure in this order: the required text, then the fixed fields
		// (dsrsfzm, sqzxs, sxcpaj, zxxscl), then every added row's file name. Each failure shows a
		// toast and returns false.
		if ((mainEditText.getText() == null)) {
			Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_LONG).show();
			mainEditText.requestFocus();
			return false;
		}else if (mainEditText.getText()!=null&&mainEditText.getText().toString().trim().equals("")){
			Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_LONG).show();
			mainEditText.requestFocus();
			return false;
		}
		else if (checkNull(dsrsfzmFileName)) {
			return false;
		}else if (checkNull(sqzxsFileName)) {
			return false;
			} else if (checkNull(sxcpajFileName)) {
			return false;
		}else if (checkNull(zxxsclFileName)) {
			return false;
		}
		else
			if(listViewData.size()!=0){
				System.out.println("listdata不为空");
				for(int i=0;i<listViewData.size();i++){
					if(listViewData.get(i).get("wjmc").equals("")){
						Toast.makeText(mContext, "请选择你所要上传的文件", Toast.LENGTH_LONG).show();
						return false;
					}
				}
			}
		String type=preferences.getString("lasqtype", null);
		// Existing rows for this type are deleted before the new ones are written, so saving twice
		// does not duplicate them. The four fixed materials go first, in the order init reads back
		// at indices 0 to 3, and the added rows follow.
		dbManager.deleteClAll(type);
		// The tag holds the upload code from the handler, or the code that init restored.
		dbManager.addClNecessary(sqzxsLx.getText().toString(), sqzxsFileName.getTag()
				.toString(), sqzxsFileName.getText().toString(), type);
		dbManager.addClNecessary(dsrsfzmLx.getText().toString(), dsrsfzmFileName.getTag()
				.toString(), dsrsfzmFileName.getText().toString(), type);
		dbManager.addClNecessary(sxcpajLx.getText().toString(), sxcpajFileName.getTag()
				.toString(), sxcpajFileName.getText().toString(), type);
		dbManager.addClNecessary(zxxsclLx.getText().toString(), zxxsclFileName.getTag()
				.toString(), zxxsclFileName.getText().toString(), type);
		dbManager.addCl(listViewData, type);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ssyly", mainEditText.getText().toString().trim());
		editor.commit();
		return true;
	}

	/**
	 * Returns true when the field is empty, after showing a toast and focusing the field. Returns
	 * false only when the field has text once trimmed.
	 */
	private boolean checkNull(EditText editText) {
		Editable editAble = editText.getText();
		if ((editAble )==null) {
			Toast.makeText(mContext, "请选择必要的文件", Toast.LENGTH_LONG)
					.show();
			editText.requestFocus();
		}else if (editAble!=null) {
			if(editAble.toString().trim().equals("")){
				Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_LONG)
				.show();
				editText.requestFocus();
			}else{
				return false;
			}
			
		}
		return true;
	}
	
	private void getProperties(){
			// Reads every "item" element of the raw material resource into maps keyed "mc" and
			// "value"; showclPopWindow builds its adapter over this list.
			cllxList=pu.getProperties(mContext.getResources().openRawResource(
					R.raw.material), "item", 	new String[] { "mc", "value" });
	}
	
	private void showclPopWindow(final EditText text){
		 // The adapter is built once and reused, while a new dropdown window is made each time the
		 // list is shown.
		 if(clAdapter == null){
			   clAdapter = new SimpleAdapter(mContext, cllxList,
						R.layout.dropdown_item,
						new String[] { "mc" },
						new int[] { R.id.itemName });
		 }
		 clDropDownWindow=new DropDownWindow(mContext,text);
		 clDropDownWindow.setAdapter(clAdapter);
		 clDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String,String> map=cllxList.get(position);
					// Setting the text fires the row's TextWatcher, which copies the new type into
					// the row's tag and, if a file is already chosen, into listViewData.
					text.setTag(map.get("value"));
					text.setText(map.get("mc"));
					clDropDownWindow.dismiss();
					
				}

			});
		 clDropDownWindow.showAsDropDown(text);
	}

}

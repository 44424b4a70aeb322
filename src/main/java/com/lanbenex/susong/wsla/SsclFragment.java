/*
 * Collects a main text and a set of files for upload, keeping them in the views and in the
 * DBManager store. onCreateView opens the database and preferences, then onActivityCreated binds
 * the views, wires the buttons and restores saved rows. Choosing a file opens a source dialog that
 * records the target field and row, then launches an activity; onActivityResult compresses images,
 * uploads on a background thread, and hands the UploadResult to the handler, which writes the path
 * and returned code into that field and row. save() checks the required fields and rewrites the
 * stored rows.
 */
package com.lanbenex.susong.wsla;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.TsdmItem;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.view.DropDownWindow;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SsclFragment extends Fragment {

    public static final String TAG = SsclFragment.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
     * shot from a picked file.
     */
    private final int TAKE_PICTURE = 272;
    private final int CHOSE_FILE = 273;

    private Context mContext;

    private Dialog typeDialog;

    private Button selectQsz,selectDsrsfzm,selectzjcl,add;

    private EditText uploadtext;

    /**
     * In each of the three fixed rows, the file-name field holds the chosen path as text and the
     * upload code as its tag; save() reads both, and reads the type from the matching Lx field.
     */
    private EditText qszFileName, dsrsfzmFileName, zjclFileName,qszLx,dsrsfzmLx,zjclLx,mainEditText;

    private DropDownWindow clDropDownWindow;

    private SimpleAdapter clAdapter;

    /**
     * Dropdown entries built from AjConfig.tsdmitems, each map holding "mc" and "code".
     */
    private ArrayList<HashMap<String,String>> cllxList;
    /**
     * Shown when an upload thread starts and dismissed by the handler on message 1 or 2.
     */
    private ProgressDialog MyDialog;
	/**
	 * Path of the file being uploaded, set on the worker thread before the message is sent, so the
	 * handler can show it in uploadtext.
	 */
	private String fpath;
    
    private LinearLayout ssclLayout;
    
    /**
     * One map per added row, with keys "wjlx", "wjmc" and "wjmm". The code indexes it by
     * ssclLayout.indexOfChild, so entry i must stay matched to child i of ssclLayout.
     */
    private ArrayList<HashMap<String, Object>> listViewData = new ArrayList<HashMap<String,Object>>();
    
    PropertiesUtil pu = new PropertiesUtil();
    
    /**
     * Row view of the pending selection, or null when a fixed field was chosen; the handler
     * updates listViewData only when it is non-null.
     */
    private View currentView;
    
    private DBManager dbManager;
    
    private SharedPreferences preferences;
    private LayoutInflater inflater;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// The database and preferences are opened here because onActivityCreated and save() read
    	// them; onDestroy closes the database.
    	mContext = getActivity();
    	dbManager = new DBManager(mContext);
    	preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
    	this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_wsla_sscl, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        System.out.println("进入onActivityCreated方法");
        // The order matters: setClick and init use the fields that createView assigns.
        createView();
        
        setClick();
        
        init();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	dbManager.closeDB();
    }
    
	private void createView(){
    	
    	ssclLayout = (LinearLayout)getView().findViewById(R.id.sscl_layout);
    	selectQsz = (Button)getView().findViewById(R.id.sscl_qsz_select);
    	selectDsrsfzm = (Button)getView().findViewById(R.id.sscl_dsrsfzm_select);
    	selectzjcl = (Button)getView().findViewById(R.id.sscl_zjcl_select);
    	
    	qszFileName = (EditText)getView().findViewById(R.id.sscl_qsz_wjmc);
    	dsrsfzmFileName = (EditText)getView().findViewById(R.id.sscl_dsrsfzm_wjmc);
    	zjclFileName = (EditText)getView().findViewById(R.id.sscl_zjcl_wjmc);
    	
    	qszLx = (EditText)getView().findViewById(R.id.sscl_headview_qsz);
    	dsrsfzmLx = (EditText)getView().findViewById(R.id.sscl_headview_dsrsfzm);
    	zjclLx = (EditText)getView().findViewById(R.id.sscl_headview_zjcl);
    	
    	add = (Button)getView().findViewById(R.id.sscl_add);
    	
    	mainEditText = (EditText)getView().findViewById(R.id.sscl_edittext);
    }
    
    private void setClick(){
    	
    	add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rebuilt on each click so the dropdown list can be created before any row is
				// shown.
				cllxList = map(AjConfig.tsdmitems);
				System.out.println(listViewData.size());
				// A new row starts with the default type and empty name and code. It is added to
				// listViewData before addView, so its index matches its position in ssclLayout.
				if(listViewData.size()<2){
					HashMap<String,Object> map = new HashMap<String, Object>();
					map.put("wjlx", "起诉状");
					map.put("wjmc", "");
					map.put("wjmm", "");
					listViewData.add(map);
					addView(map);
				}else{
					Toast.makeText(mContext, "最多支持5个文件", Toast.LENGTH_SHORT).show();
				}
			}
		});
    	
    	// The three fixed rows share the dialog flow and pass no row view, so an upload into them
    	// changes only the EditText.
    	setHeadViewClick(selectQsz,qszFileName);
    	setHeadViewClick(selectDsrsfzm,dsrsfzmFileName);
    	setHeadViewClick(selectzjcl,zjclFileName);
    	
    }
    
    
    
	private void init(){
    	// Restores the saved main text. An empty string leaves the field blank, and save() will
    	// then reject it.
    	String ssyly = preferences.getString("ssyly", "");
    	mainEditText.setText(ssyly);
    	
    	new ArrayList<HashMap<String,Object>>();
    	// Rows are stored per "lasqtype" value, the same key save() uses when it deletes and
    	// rewrites them.
    	String type = preferences.getString("lasqtype", null);
    	ArrayList<HashMap<String,Object>> temp = dbManager.queryClAll(type);
    	// Rows come back in the order save() wrote them: the three fixed rows first, then the
    	// added rows. A non-empty result is therefore read as at least three entries.
    	if(temp.size()!=0){
    		qszFileName.setText(temp.get(0).get("wjmc").toString());
    		dsrsfzmFileName.setText(temp.get(1).get("wjmc").toString());
    		zjclFileName.setText(temp.get(2).get("wjmc").toString());
    		
    		qszFileName.setTag(temp.get(0).get("wjmm").toString());
    		dsrsfzmFileName.setTag(temp.get(1).get("wjmm").toString());
    		zjclFileName.setTag(temp.get(2).get("wjmm").toString());
    		// Cleared first so that restored rows are not added after any that already exist.
    		listViewData.clear();
    		for(int i= 3;i<temp.size();i++){
    			System.out.println("sscl"+i);
        		listViewData.add(temp.get(i));
        		addView(temp.get(i));
    		}
    	}
    }
    
    private void setHeadViewClick(Button button, final EditText editText){
    	button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new dialog is built for each click, so its listener captures the field that
				// was clicked.
				typeDialog = createDialog(editText ,null);
				typeDialog.show();
			}
		});
    }

    @SuppressLint("NewApi")
	private Dialog createDialog(final EditText editText ,final View view) {
		// Item 0 picks an image, item 1 takes a photo and item 2 picks any file. Each branch first
		// records uploadtext and currentView, because onActivityResult and the handler read them
		// when the result arrives.
		return	new AlertDialog.Builder(mContext,R.style.MyDialog)
		.setTitle(R.string.choose)
		.setItems(R.array.upload_method, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent chooseImageIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					chooseImageIntent.setType("image/*");
					uploadtext  = editText;
					currentView = view;
					startActivityForResult(Intent.createChooser(chooseImageIntent, "选择图片"), CHOSE_FILE);
					break;
				case 1:
					Intent takePhotoIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					uploadtext  = editText;
					currentView = view;
					// The camera is launched only when external storage is mounted; otherwise the
					// choice does nothing.
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						File dir = new File(
								Environment.getExternalStorageDirectory()
										+ "/DCIM/Camera");
						// The photo is written to DCIM/Camera with a name of the form
						// IMG_yyyyMMdd_HHmmss.jpg.
						String timeStamp = new SimpleDateFormat(
								"yyyyMMdd_HHmmss").format(new Date());
						String imageFileName = JPEG_FILE_PREFIX + timeStamp
								+ JPEG_FILE_SUFFIX;
						File image = new File(dir, imageFileName);
						takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(image));
						// Kept in a field because the camera result does not carry the path;
						// onActivityResult reads it for TAKE_PICTURE.
						mCurrentPhotoPath = image.getAbsolutePath();
						startActivityForResult(takePhotoIntent, TAKE_PICTURE);
					}
					break;
				case 2:
					Intent allIntent = new Intent(Intent.ACTION_GET_CONTENT);
				    allIntent.setType("*/*");
					uploadtext  = editText;
					currentView = view;
					startActivityForResult(Intent.createChooser(allIntent, "选择文件"), CHOSE_FILE);
					break;

				default:
					break;
				}
			}
		}).create();
	}

	private void addView(HashMap<String,Object> map){
		// Inflates one row, fills it from the map (name as text, code as tag), wires its handlers
		// and appends it to ssclLayout.
		final View view = (View)inflater.inflate(R.layout.cl_list_item, null);
		
		final EditText wjlx = (EditText)view.findViewById(R.id.sscl_item_wjlx);
		final EditText wjmc = (EditText)view.findViewById(R.id.sscl_item_wjmc);
		
		Button select = (Button)view.findViewById(R.id.sscl_item_select);	
		Button delete = (Button)view.findViewById(R.id.sscl_item_delete);
		
		String wjlxStr = (String)map.get("wjlx");
		String wjmcStr = (String)map.get("wjmc");
		String wjmmStr = (String)map.get("wjmm");
		
		wjlx.setText(wjlxStr);
		wjmc.setText(wjmcStr);
		wjmc.setTag(wjmmStr);
		
		// Consuming every touch stops the field from taking focus or typing; the type is picked
		// from the dropdown, which opens on ACTION_UP.
		wjlx.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					showclPopWindow(wjlx);
				}
				return true;
			}
		});
		
		wjlx.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// The row view's tag carries the current type, and the handler reads it when an
            	// upload finishes.
            	view.setTag(wjlx.getText().toString());
            	// listViewData is updated only once the row has a file name. Before that, the type
            	// lives only in the view tag and is copied in by the handler after upload.
            	if(!"".equals(wjmc.getText().toString().trim())){

            		listViewData.get(ssclLayout.indexOfChild(view)).put("wjlx", wjlx.getText().toString());
            		
            		Log.d(TAG, "文本内容改变事件被触发,当前位置:"+ssclLayout.indexOfChild(view)+";文件类型："+wjlx.getText().toString());
            		
            	}
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {
            	
            }  
              
        });  
		
		select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The tag is refreshed before the dialog opens, so the handler stores the type
				// shown at selection time.
				view.setTag(wjlx.getText().toString());
				typeDialog = createDialog(wjmc,view);
				typeDialog.show();
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("ssclLayout num :"+ssclLayout.indexOfChild(view));
				// The data entry is removed first, because after removeView the index lookup would
				// return -1.
				listViewData.remove(ssclLayout.indexOfChild(view));
				ssclLayout.removeView(view);
			}
		});
		
		ssclLayout.addView(view);
	}
    
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    
    /**
     * Set when the camera is launched. After compression it is replaced by the compressed file's
     * path.
     */
    private String mCurrentPhotoPath; 
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed activity is ignored, and the target field keeps its previous
		// value.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == TAKE_PICTURE) {
			if (mCurrentPhotoPath != null) {
				// Names that FileUtils.testFileName rejects are refused with a toast before any
				// upload.
				if (FileUtils.testFileName(mCurrentPhotoPath)) {
					FileUtils.getFileSizes(mCurrentPhotoPath);
					// Compression and upload run off the main thread. Each outcome posts message 1
					// with the UploadResult or message 2, so the progress dialog is always
					// dismissed.
					new Thread() {
						@Override
						public void run() {
							try {
								String path = FileUtils
										.compressFile(mCurrentPhotoPath);
								if (TextUtils.isEmpty(path)) {
									handler.sendEmptyMessage(2);
									// Toasts must be shown on the UI thread
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, "压缩图片有误",
													Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									mCurrentPhotoPath = path;
									fpath = mCurrentPhotoPath;
									Message msg = new Message();
									msg.what = 1;
									msg.obj = VersionService.upload(path);
									handler.sendMessage(msg);
								}
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "压缩图片失败",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}.start();

					// The dialog is created after the thread starts, but the handler runs on the
					// main thread and only after this method returns, so MyDialog is set before it
					// is dismissed.
					MyDialog = ProgressDialog.show(getActivity(), "文件上传",
							" 上传中请耐心等待 ... ", true);
				} else {
					Toast.makeText(mContext, "图片格式有误", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext, "没有获取到拍摄图片的路径",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == CHOSE_FILE) {
			// A file URI gives the path directly. A content URI is resolved through the MediaStore
			// DATA column, and filepath stays null when the cursor is null or empty.
			Uri uri = data.getData();
			if (uri != null) {
				String filepath = null;
				String scheme = uri.getScheme();
				Log.d("onActivityResult", "模式:" + scheme);
				Log.d("onActivityResult", "路径:" + uri.getPath());
				if ("file".equalsIgnoreCase(scheme)) {
					filepath = uri.getPath();
				} else if ("content".equalsIgnoreCase(scheme)) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = mContext.getContentResolver().query(uri,
							proj, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							filepath = cursor.getString(column_index);
						}
						cursor.close();
					}
				}
				if (filepath != null) {
					if (FileUtils.testFileName(filepath)) {
						long f = FileUtils.getFileSizes(filepath);
						// A size of zero or less is treated as a missing file.
						if (f <= 0) {
							Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT)
									.show();
						} else {
							String str = "";
							// The extension is taken only when a dot exists and is not the last
							// character. For "/a/b.jpg", dot is 4 and length is 8, so str is
							// "jpg"; for "/a/b.", str stays empty.
							int dot = filepath.lastIndexOf('.');
							if ((dot > -1) && (dot < (filepath.length() - 1))) {
								str = filepath.substring(dot + 1);

							}
							final String thepath = filepath;
							// Only lowercase png, jpg and jpeg are compressed before upload. Other
							// files go up unchanged on the branch below.
							if (!TextUtils.isEmpty(str)
									&& (str.equals("png")
											|| str.equals("jpg") || str
												.equals("jpeg"))) {
								new Thread() {
									@Override
									public void run() {
										try {
											String path = FileUtils
													.compressFile(thepath);
											if (TextUtils.isEmpty(path)) {
												handler.sendEmptyMessage(2);
												handler.post(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(mContext,
																"压缩图片有误",
																Toast.LENGTH_SHORT)
																.show();
													}
												});
											} else {
												fpath = path;
												Message msg = new Message();
												msg.what = 1;
												msg.obj = VersionService
														.upload(path);
												handler.sendMessage(msg);
											}
										} catch (IOException e) {
											e.printStackTrace();
											handler.sendEmptyMessage(2);
											handler.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(mContext, "压缩图片失败",
															Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								}.start();
								MyDialog = ProgressDialog.show(getActivity(),
										"文件上传", " 上传中请耐心等待 ... ", true);
							} else {
								// fpath is set on the main thread here, since no compressed path
								// replaces it.
								fpath = filepath;
								final String path = filepath;
								new Thread() {
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 1;
										msg.obj = VersionService.upload(path);
										handler.sendMessage(msg);
									}
								}.start();
								MyDialog = ProgressDialog.show(getActivity(),
										"文件上传", " 上传中请耐心等待 ... ", true);
							}
						}
					} else {
						Toast.makeText(mContext, "文件格式不合法",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "没有获取到文件路径", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
    
    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that creates the
     * fragment. That is where the toasts and view updates happen.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UploadResult result = ((UploadResult) msg.obj);
				MyDialog.dismiss();
				// A null code means the upload failed. An empty code means the server sent a
				// message to show. Any other code counts as success.
				if (result.code == null) {
					Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_LONG)
							.show();
				} else if (result.code.length() == 0) {
					Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG)
							.show();
				} else {
					// The path becomes the text and the code the tag, which is what checkNull and
					// save() read for the fixed rows.
					uploadtext.setText(fpath);
					uploadtext.setTag(result.code);
					// For an added row, the type comes from the view tag set in addView, and the
					// row's index in ssclLayout selects its listViewData entry.
					if(currentView!=null){
						int currentNum = ssclLayout.indexOfChild(currentView);
						String str = (String) currentView.getTag();
						Log.d(TAG, "上传后"+":当前位置:"+currentNum+";文件类型："+str);
						listViewData.get(currentNum).put("wjlx", str);
						listViewData.get(currentNum).put("wjmc", fpath);
						listViewData.get(currentNum).put("wjmm", result.code);
					}
				}
				break;
			case 2:
				MyDialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Converts each TsdmItem into a map with "mc" and "code", the shape the SimpleAdapter uses.
	 */
	public ArrayList<HashMap<String, String>> map(ArrayList<TsdmItem> value) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		for (TsdmItem ti : value) {
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("mc", ti.getMc());
			hashmap.put("code", ti.getCode());
			list.add(hashmap);
		}
		return list;
	}
	
	/**
	 * Returns true only after the main text is non-blank and all three fixed rows pass checkNull;
	 * failures show a toast and move focus.
	 */
	public boolean save(){
		boolean flag = false;
		if (mainEditText.getText() == null) {
			Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_SHORT).show();
			mainEditText.requestFocus();
		}
		
		else if (mainEditText.getText() != null
				&& mainEditText.getText().toString().trim().equals("")) {
			Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_SHORT).show();
			mainEditText.requestFocus();
		}
		else if(checkNull(qszFileName) || checkNull(dsrsfzmFileName) || checkNull(zjclFileName)){
			
		}else {
			// All rows of this type are deleted, then the three fixed rows are written before the
			// added ones. init relies on that order when it reads the first three as the fixed
			// rows.
			String type = preferences.getString("lasqtype", null);
			dbManager.deleteClAll(type);
			dbManager.addClNecessary(qszLx.getText().toString(),qszFileName.getTag().toString(), qszFileName.getText().toString(), type);
			dbManager.addClNecessary(dsrsfzmLx.getText().toString(),dsrsfzmFileName.getTag().toString(), dsrsfzmFileName.getText().toString(), type);
			dbManager.addClNecessary(zjclLx.getText().toString(),zjclFileName.getTag().toString(), zjclFileName.getText().toString(), type);
			
			dbManager.addCl(listViewData,type);
			
			// commit writes synchronously, so the main text is stored before save() returns.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("ssyly", mainEditText.getText().toString().trim());
			editor.commit();
			
			flag = true;
			
		}
		
		return flag;
	}
	
	/**
	 * Returns true when the field is empty or has no uploaded file code, after showing a message
	 * and moving focus to it.
	 */
	private boolean checkNull(EditText editText){
		boolean flag = true;
		Editable editAble = editText.getText();
		if(editAble == null){
			Toast.makeText(mContext, "请选择必要的文件", Toast.LENGTH_SHORT).show();
			editText.requestFocus();
		}else if(editAble!=null){
			if(editAble.toString().trim().equals("")){
				Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_SHORT).show();
				editText.requestFocus();
			}else if(editText.getTag() == null){
				Toast.makeText(mContext, "请选择必要的文件", Toast.LENGTH_SHORT).show();
				editText.requestFocus();
			}else {
				flag = false;
			}
		}
		return flag;
	}
	
	
	private void showclPopWindow(final EditText text) {
		// The list and adapter are built once and reused. A new DropDownWindow anchored to the
		// field is made on each call.
		if (cllxList == null)
			cllxList = map(AjConfig.tsdmitems);
		if (clAdapter == null)
			clAdapter = new SimpleAdapter(mContext, cllxList,
					R.layout.dropdown_item, new String[] { "mc" },
					new int[] { R.id.itemName });
		clDropDownWindow = new DropDownWindow(mContext, text);
		clDropDownWindow.setAdapter(clAdapter);
		clDropDownWindow.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The chosen entry's "mc" becomes the field text, which the TextWatcher in addView
				// then copies into the row's tag.
				Map<String, String> map = cllxList.get(position);
				text.setTag(map.get("value"));
				text.setText(map.get("mc"));
				clDropDownWindow.dismiss();
			}
		});
		clDropDownWindow.showAsDropDown(text);
	}



}

/*
 * Collects a case choice, applicant name, a year/month/day date, a reason text and attachments,
 * then sends them through YyfgService on a background thread. Attachments come from an image
 * picker, the camera or a generic file picker started with startActivityForResult.
 * onActivityResult checks the chosen path and size, then uploads it on a worker thread through
 * VersionService.upload. Both kinds of worker thread post to the shared handler: what 1 adds an
 * attachment row to fujians and fujian_layout, and what 2 re-enables submit and reports the
 * outcome. The case index kept as dqah's tag indexes temp, so the two must stay in the same order.
 */
package com.lanbenex.susong.yyfg;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.http.YyfgService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.util.LogcatUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Desc 类描述：预约法官申请Fragment
 */
public class YyfgSqFragment extends Fragment {
    /**
     * Next key for fujians and the tag of the matching row; it only increases, so keys stay unique
     * after deletions, e.g. adding keys 0, 1, 2 and deleting 1 gives the next upload key 3.
     */
    private int fj_amount = 0;
    /**
     * Successful uploads keyed by row tag; its size gates the add button and its values are joined
     * into the submit request.
     */
    private Map<Integer, UploadResult> fujians = new HashMap<Integer, UploadResult>();
    /**
     * Shown right after an upload thread starts and dismissed by handler case 1.
     */
    private ProgressDialog MyDialog;//上传进度提示
    /**
     * Path of the most recent file sent for upload.
     */
    private String fpath;
    private LinearLayout fujian_layout;
    private Context mContext;
    private DBManager dbManager;
    /**
     * Set by createDialog before a picker starts; the add button passes null, so this becomes
     * null.
     */
    private View currentView;//临时存放当前点击view
    private TextView uploadtext;//临时存放当前点击uploadText
    /**
     * Case maps, re-pointed at AjConfig.dataList by getYyaj; read by index for the applicant map
     * and for "ajlsh" at submit.
     */
    ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
    private EditText dqah;//当前案号
    private EditText yjyy;//约见事由
    /**
     * Joined with a yyyyMMdd_HHmmss timestamp and the suffix to name camera files, giving
     * IMG_<timestamp>.jpg.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";//拍照文件的前缀
    private static final String JPEG_FILE_SUFFIX = ".jpg";//拍照后保存文件后缀
    private Dialog typeDialog;
    /**
     * Set just before the camera starts; the TAKE_PICTURE branch reads the captured file from here
     * rather than from the result Intent.
     */
    private String mCurrentPhotoPath;//拍照文件保存路径
    private Button tianjia;
    private String clgs; // 材料格式
    private Button subBtn;//提交
    private EditText sqr;//申请人
    /**
     * Popup height used once there are five or more cases; fewer cases use WRAP_CONTENT.
     */
    final int maxLength = 290;//popowindow添加高度
    private EditText dateNian, dateYue, dateRi;//预约日期 年 月 日
    /**
     * Reassigned inside submit for each read.
     */
    private SharedPreferences preferences;
    private YyfgService pxs;//提交预约
    /**
     * Re-points temp at AjConfig.dataList and returns each map's "ajh" value in the same order, so
     * a position in the returned list is also an index into temp; an empty data list gives an
     * empty result.
     */
    private ArrayList<String> getYyaj() {
        temp = AjConfig.dataList;
        ArrayList<String> ahList = new ArrayList<String>();
        for (HashMap<String, String> map : temp) {
            ahList.add(map.get("ajh"));
        }
        return ahList;
    }



    /**
     * Inflates the form, pre-fills defaults from the first case and today's date, and wires the
     * case picker, add-attachment and submit listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context and services are created per view, so they follow the host activity.
        mContext = getActivity();
        dbManager = new DBManager(mContext);
        pxs = new YyfgService(getActivity());
        View view = inflater.inflate(R.layout.fragment_yyfg_sq, container,false);
        fujian_layout = (LinearLayout) view.findViewById(R.id.fujian_layout);//附件
        dqah = (EditText) view.findViewById(R.id.dqah);

        //默认案号
        ArrayList<String> init = getYyaj();
        // With at least one case, the first is preselected and index 0 is stored as dqah's tag,
        // which submit later reads to find "ajlsh"; with none, no tag is set and sqrxx stays the
        // empty map.
        if (init != null && init.size() > 0) {
            String val = init.get(0);
            dqah.setText(val);
            dqah.setTag(0);
            sqrxx = temp.get(0);
        }

        //点击选择案号
        dqah.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the popup, and returning true consumes every touch event,
                // so the field's own touch handling does not run and it acts as a picker.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getYyaj refreshes temp on each tap, so the popup always reflects the current
                    // AjConfig.dataList.
                    if (getYyaj().size() == 0) {
                        Toast.makeText(mContext, "你当前没有案件！", Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<String> items = getYyaj();
                        // The popup width matches dqah; 3 cases give a wrap-content height, while
                        // 6 cases give the fixed 290.
                        AnhaoPopup ahPop = new AnhaoPopup(mContext, dqah.getWidth(), items.size() < 5 ? ViewGroup.LayoutParams.WRAP_CONTENT : maxLength);
                        ahPop.setItemOnClickListener(new AnhaoPopup.OnItemOnClickListener() {
                            @Override
                            public void onItemClick(ActionItem item, int position) {
                                // A selection stores its position as the tag and loads the
                                // matching map from temp; this is valid only because items was
                                // built from temp in the same order.
                                String mc = item.getmTitle().toString();
                                dqah.setText(mc);
                                dqah.setTag(position);
                                sqrxx = temp.get(position);
                                // The applicant field is refilled from the selected case's "sqrxm"
                                // value, overwriting anything typed.
                                sqr.setText(sqrxx.get("sqrxm"));
                            }
                        });

                        // Items are added in list order, so the position passed to onItemClick
                        // equals the index in temp.
                        for (String title : items) {
                            ahPop.addAction(new ActionItem(title));
                        }
                        ahPop.show(dqah);

                    }
                }
                return true;
            }
        });


        sqr = (EditText) view.findViewById(R.id.sqr);
        // sqrxx holds the first case's map when one exists, else the empty map from its
        // initializer, whose get returns null.
        sqr.setText(sqrxx.get("sqrxm"));

        dateNian = (EditText) view.findViewById(R.id.sdate_nian);//会见日期_年
        dateYue = (EditText) view.findViewById(R.id.sdate_yue);//会见日期_月
        dateRi = (EditText) view.findViewById(R.id.sdate_ri);//会见日期_日
        // getDate gives yyyyMMdd, so substring(0,4) is the year, (4,6) the month and (6,8) the
        // day.
        String date = getDate();
        dateNian.setText(date.substring(0, 4));
        dateRi.setText(date.substring(6, 8));
        // The month is parsed and re-padded: "03" parses to 3 and becomes "03" again, while "11"
        // stays "11".
        int yue = Integer.parseInt(date.substring(4, 6));
        if (yue <= 9) {
            dateYue.setText("0" + yue);
        } else {
            dateYue.setText(Integer.toString(yue));
        }

        yjyy = (EditText) view.findViewById(R.id.yjyy); // 约见事由


        tianjia = (Button) view.findViewById(R.id.tianjia);//附件
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LayoutInflater.from(mContext);
                // The source dialog opens only while fewer than five attachments are held; null
                // arguments mean no target view is recorded.
                if (fujians.size() < 5) {
                    setHeadViewClick(null, null);
                } else {
                    Toast.makeText(mContext, "最多上传五个文件", Toast.LENGTH_SHORT).show();
                }
            }
        });//添加附件文件 end //


        //提交
        subBtn = (Button) view.findViewById(R.id.submit);
        // submit disables this button until the handler's case 2 re-enables it.
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击提交");
                submit();
            }
        });

        return view;
    }


    /**
     * Builds one row for a successful upload, keys it with fj_amount in both its tag and fujians,
     * and appends it to fujian_layout.
     */
    private void addFJView(UploadResult uploadResult) {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.fujiancailiao_item, null, false);
        itemView.setTag(fj_amount);
        fujians.put(fj_amount, uploadResult);
        ImageView del = (ImageView) itemView.findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key comes from the row's own tag, not from its position in the layout, so
                // deleting one row leaves the keys of the others valid.
                int key = (Integer) itemView.getTag();
                LogcatUtil.d("fujian", "fujian position = " + key);
                fujian_layout.removeView(itemView);
                if (itemView.getTag() != null) {
                    fujians.remove(key);
                }
            }
        });
        TextView text = (TextView) itemView.findViewById(R.id.dizhi);
        text.setText(uploadResult.name);

        fujian_layout.addView(itemView);
        fj_amount++;
    }

    /**
     * Request codes matched in onActivityResult; the image picker and the any-file picker share
     * CHOSE_FILE because their results are handled the same way.
     */
    private final int TAKE_PICTURE = 0x110;
    private final int CHOSE_FILE = 0x111;

    // 设置上传、拍照
    private void setHeadViewClick(final Button upload,
                                  final EditText uploadText) {
        typeDialog = createDialog(uploadText, upload);
        typeDialog.show();
    }

    /**
     * Builds the source list from R.array.upload_method: index 0 picks an image, 1 takes a photo
     * and 2 picks any file type; each branch records the target views first.
     */
    @SuppressLint("NewApi")
    private Dialog createDialog(final EditText editText, final View view) {
        return new AlertDialog.Builder(mContext, R.style.MyDialog)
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
                                                                "选择图片"), CHOSE_FILE
                                        );
                                        break;
                                    case 1:
                                        Intent takePhotoIntent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        uploadtext = editText;
                                        currentView = view;
                                        // 判断储存卡是否可以用，可用进行储存
                                        if (Environment.MEDIA_MOUNTED
                                                .equals(Environment
                                                        .getExternalStorageState())) {
                                            // The photo goes into DCIM/Camera on external storage,
                                            // under a name unique to the second.
                                            File path = new File(
                                                    Environment
                                                            .getExternalStorageDirectory()
                                                            + "/DCIM/Camera");
                                            String timeStamp = new SimpleDateFormat(
                                                    "yyyyMMdd_HHmmss")
                                                    .format(new Date());
                                            String imageFileName = JPEG_FILE_PREFIX
                                                    + timeStamp + JPEG_FILE_SUFFIX;
                                            File tempFile = new File(path,
                                                    imageFileName);

                                            // EXTRA_OUTPUT tells the camera where to write the
                                            // image, which is why the path is kept in
                                            // mCurrentPhotoPath.
                                            takePhotoIntent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(tempFile));
                                            // 保存用于Activity回调的照片路径
                                            mCurrentPhotoPath = tempFile
                                                    .getAbsolutePath();
                                            startActivityForResult(
                                                    takePhotoIntent, TAKE_PICTURE
                                            );

                                        }

                                        break;
                                    case 2:
                                        Intent allIntent = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                        allIntent.setType("*/*");
                                        uploadtext = editText;
                                        currentView = view;
                                        startActivityForResult(Intent
                                                        .createChooser(allIntent,
                                                                "选择文件"), CHOSE_FILE
                                        );
                                        break;
                                }
                            }
                        }).create();
    }
    private ArrayList<String> nameList = new ArrayList<String>();
    private HashMap<String, String> sqrxx = new HashMap<String, String>();


    // 提交预约
    private void submit() {
        if (check()) {
            subBtn.setClickable(false);//防止多点
            // 申请
            final String ah = dqah.getText().toString();//案号
            String nian = dateNian.getText().toString();
            String yue = dateYue.getText().toString();
            String ri = dateRi.getText().toString();
            // The date is sent as year-month-day joined with hyphens, exactly as typed, so a month
            // typed as 5 goes out as 5 rather than 05.
            final String nyrqStr = new StringBuilder(nian).append("-").append(yue).append("-").append(ri).toString();
            final String yynr = yjyy.getText().toString();//约见内容
            preferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
            // The court id comes from the "info" preferences under "fyid" and defaults to an empty
            // string.
            final String court = preferences.getString("fyid", ""); // 法院iD
            preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);

            final String sqrmc = sqr.getText().toString();
            // sqrxx is the map of the case chosen in the popup, or of the first case.
            final String sqrxh = sqrxx.get("sqrxh");
            Log.d("sqrmc", sqrmc);
            Log.d("sqrxh", sqrxh);
            // 得到附件id
            final StringBuilder fjid = new StringBuilder();
            final StringBuilder wjgs = new StringBuilder();
            final StringBuilder wjName = new StringBuilder();
            if (fujians.size() != 0) {
                Set<Integer> set_fj = fujians.keySet();
                for (Object key : set_fj) {
                    if (key instanceof Integer) {
                        UploadResult result = fujians.get((Integer) key);
                        // Each entry is followed by a comma, and the trailing comma is removed
                        // below, so two attachments give "code1,code2".
                        fjid.append(result.code).append(",");
                        wjgs.append(result.clgs).append(",");
                        wjName.append(result.name).append(",");
                    }
                }
                if (fjid.length() != 0) {
                    fjid.deleteCharAt(fjid.length() - 1);
                }
                if (wjgs.length() != 0) {
                    wjgs.deleteCharAt(wjgs.length() - 1);
                }
                if (wjName.length() != 0) {
                    wjName.deleteCharAt(wjName.length() - 1);
                }
            }
            Log.d("fjid", fjid.toString());
            Log.d("wjgs", wjgs.toString());
            // The case index stored as dqah's tag picks the "ajlsh" value from temp.
            int position = (Integer) dqah.getTag();
            final String lsh = temp.get(position).get("ajlsh");
            Log.d("wjName", wjName.toString());
            // The network call runs off the main thread; a null result reaches the handler as a
            // network error.
            new Thread() {
                @Override
                public void run() {
                    HashMap<String, String> result = pxs.yyfgSubmit(court,
                            ah, lsh, lsh, sqrmc,
                            sqrxh, yynr, nyrqStr, fjid.toString(),
                            wjName.toString(), wjgs.toString());
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    //提交判断
    private boolean check() {
        boolean b = false;
        if (isEmpty(dqah)) {
            Toast.makeText(mContext, "请选择当前案号后提交！", Toast.LENGTH_SHORT).show();
        } else if (isEmpty(sqr)) {
            Toast.makeText(mContext, "请填写申请人后提交！", Toast.LENGTH_SHORT).show();
        } else if (isEmpty(dateNian)) {
            Toast.makeText(mContext, "请填写预约年份后提交！", Toast.LENGTH_SHORT).show();
        } else if (isEmpty(dateYue)) {
            Toast.makeText(mContext, "请填写预约月份后提交！", Toast.LENGTH_SHORT).show();
        } else if (isEmpty(dateRi)) {
            Toast.makeText(mContext, "请填写预约日期后提交！", Toast.LENGTH_SHORT).show();
        } else if (isEmpty(yjyy)) {
            Toast.makeText(mContext, "请填写约见原由后提交！", Toast.LENGTH_SHORT).show();
        } else {
            int sNian = Integer.parseInt(dateNian.getText().toString());
            int sYue = Integer.parseInt(dateYue.getText().toString());
            int sRi = Integer.parseInt(dateRi.getText().toString());
            if (1970 <= sNian && sNian <= 2050) {
                if (1 <= sYue && sYue <= 12) {
                    if (1 <= sRi && sRi <= 31) {
                        b = true;
                    } else {
                        Toast.makeText(mContext, "输入正确的日期，格式如:07", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "输入正确的月份，格式如:01", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "输入正确的年份，区间为1970至2050", Toast.LENGTH_SHORT).show();
            }
        }
        return b;
    }

    /**
     * Check if the view's content is null or has zero length.
     */
    private boolean isEmpty(EditText editText) {
        CharSequence text = editText.getText();
        if (text == null || text.length() == 0) {
            editText.requestFocus();
        }
        return text == null || text.length() == 0;
    }


    // get当前日期 yyyymmdd
    private String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        String dateText = formatter.format(curDate);
        return dateText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //onActivityResult点击拍照传输图片
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                if (mCurrentPhotoPath != null) {

                    if (FileUtils.testFileName(mCurrentPhotoPath)) {
                        // Photos must be strictly under 10,485,760 bytes, while picked files may
                        // be exactly that size, because the file branch rejects only sizes above
                        // it.
                        if (FileUtils.getFileSizes(mCurrentPhotoPath) < 1024 * 1024 * 10) {
                            final String path = mCurrentPhotoPath;
                            fpath = mCurrentPhotoPath;
                            // The thread starts before MyDialog is shown, but the handler runs on
                            // the main thread, which is busy in this method, so dismissal cannot
                            // happen before show.
                            new Thread() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = VersionService.upload(path);
                                    handler.sendMessage(msg);
                                }
                            }.start();
                            MyDialog = ProgressDialog.show(getActivity(), "文件上传", " 上传中请耐心等待 ... ", true);
                        } else {
                            Toast.makeText(mContext, "图片过大", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "图片格式有误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "没有获取到拍摄图片的路径", Toast.LENGTH_SHORT).show();
                }
                //点击传文件
            } else if (requestCode == CHOSE_FILE) {
                // file URIs give their path directly, and content URIs are resolved by querying
                // the "_data" column; any other scheme, or no row or column, leaves filepath null.
                Uri uri = data.getData();
                if (uri != null) {
                    String filepath = null;
                    String scheme = uri.getScheme();
                    Log.d("onActivityResult", "模式:" + scheme);
                    Log.d("onActivityResult", "路径:" + uri.getPath());
                    if ("file".equalsIgnoreCase(scheme)) {
                        filepath = uri.getPath();
                    } else if ("content".equalsIgnoreCase(scheme)) {
                        String[] proj = {"_data"};
                        Cursor cursor = mContext.getContentResolver().query(uri, proj,
                                null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor
                                        .getColumnIndex("_data");
                                if (column_index >= 0) {
                                    filepath = cursor.getString(column_index);
                                }
                            }
                            cursor.close();
                        }
                    }

                    if (filepath != null) {
                        if (FileUtils.testFileName(filepath)) {
                            long fileSize = FileUtils.getFileSizes(filepath);
                            // A size of zero or less is reported as a missing file; the upload
                            // path is then the same as for photos.
                            if (fileSize > 10 * 1024 * 1024) {
                                Toast.makeText(mContext, "文件过大", Toast.LENGTH_SHORT).show();
                            } else if (fileSize <= 0) {
                                Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
                            } else {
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
                                MyDialog = ProgressDialog.show(getActivity(), "文件上传", " 上传中请耐心等待 ... ", true);
                            }
                        } else {
                            Toast.makeText(mContext, "文件格式不合法", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "没有获取到文件路径", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Runs on the thread that created the fragment, so UI work here is done on that thread; what 1
     * carries an UploadResult and what 2 carries the submit result map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    UploadResult result_upload = (UploadResult) msg.obj;
                    MyDialog.dismiss();

                    // A null code means the upload failed, an empty code means the server sent a
                    // message to show, and any other code adds the attachment row.
                    if (result_upload.code == null) {
                        Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_LONG).show();
                    } else if (result_upload.code.length() == 0) {
                        Toast.makeText(getActivity(), result_upload.msg, Toast.LENGTH_LONG).show();
                    } else {
                        addFJView(result_upload);
                    }
                    break;
                case 2:
                    // The button is re-enabled before the result is checked, so it becomes usable
                    // again on every outcome.
                    subBtn.setClickable(true);
                    HashMap<String, String> result = (HashMap) msg.obj;
                    if (result == null) {
                        Toast.makeText(mContext, "网络出错，请稍后再试！", Toast
                                .LENGTH_SHORT).show();
                    } else {
                        // Code "1" shows "lsh" and "xh" and asks the hosting YuYueFaGuanActivity
                        // to switch to its list fragment; code "0" shows a failure message, and
                        // any other code shows nothing.
                        if (result.get("code").equals("1")) {
                            StringBuilder sb = new StringBuilder("申请成功\n");
                            sb.append(result.get("lsh")).append("\n");
                            sb.append(result.get("xh"));
                            Toast.makeText(mContext, sb.toString(), Toast
                                    .LENGTH_SHORT).show();
                            ((YuYueFaGuanActivity) mContext).changeToListFragment();
                        } else if (result.get("code").equals("0")) {
                            Toast.makeText(mContext, "申请失败，请稍等再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };


}

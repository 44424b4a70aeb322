/*
 * Runs the splash screen's startup sequence. On each start it checks the network, then fetches
 * version info on a background executor. If the app is current, it loads a promotional item list
 * into preferences, then downloads three dictionary categories into SQLite and opens MainActivity.
 * If the server reports a newer version, it offers an update. Background threads post Messages to
 * the handler, and each handled message starts the next step on the UI thread. When a saved name
 * and password exist, a separate login thread refreshes the stored user details and cases.
 * Failures offer retry dialogs, and declining ends the process after a short delay.
 */
package com.lanbenex.susong;

import com.lanbenex.susong.http.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.ConnectionDetector;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Dbmanager4Config;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.UpdateManager;
import com.lanbenex.susong.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: WelcomeActivity
 * @Description:欢迎界面，检查版本并加载基础数据后跳转
 */
public class WelcomeActivity extends Activity {



    private UpdateManager updateManager;

    /**
     * Message codes for the handler; the login result uses the literal 100 instead of a named
     * constant.
     */
    private final int CHECK_VERSION = 0x111;
    private final int INITDATA = 0x112;
    private final int LOADSTART = 0x113;
    private final int LOADINITDATA = 0x114;// 加载系统基础数据
    private final int LOADCONFIG = 0x115;// 加载服务配置


    private Context mContext;
    private SharedPreferencesService spfs;
    private PopupWindow popup;
    private TextView text;
    private ExecutorService excutor;

    private DBManager dbManager;// 数据管理类（案件信息）
    private Dbmanager4Config dbmanager4Config;
    private Set<String> urls;
    private Set<String> images;
    private Set<String> titles;

    /**
     * Taken from "configVersion" in the version response, but saved to preferences only after the
     * config list request succeeds.
     */
    private String CurConfigVer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        spfs = new SharedPreferencesService(mContext);
        setContentView(R.layout.activity_welcome);
        // 判断是否登录（用登录时保存的用户名）
        name = spfs.getXyyhdm();
        // name and pwd replace the empty field defaults here; onStart starts a background login
        // only when both are non-empty.
        pwd = spfs.getYhkl();

        View pop = this.getLayoutInflater().inflate(R.layout.wait, null);
        text = (TextView) pop.findViewById(R.id.text);
        text.setVisibility(View.GONE);
        // Shown only on LOADSTART and dismissed only in onDestroy; its text is updated by later
        // progress messages.
        popup = new PopupWindow(pop, 500, 200);

        dbmanager4Config = Dbmanager4Config.getInstance(mContext);
        // A single thread, so repeated checkVersion calls (one per onStart, plus retries) run one
        // after another, never concurrently.
        excutor = Executors.newSingleThreadExecutor();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_VERSION:
                    Map<String, String> versionInfo = (Map<String, String>) msg.obj;
                    // A null map means the version request itself failed; there is no retry
                    // offered, and the app exits.
                    if (versionInfo == null) {
                        Toast.makeText(mContext, "获取版本请求发送失败", Toast.LENGTH_SHORT).show();
                        jump(false);
                    } else if (versionInfo.get("appVersion") == null || "".equals(versionInfo.get("appVersion"))) {
                        String xx = "未获取到版本信息";
                        // A non-empty server "msg" replaces the default toast text; either way the
                        // user is offered a retry of the version check (mode 1).
                        if (versionInfo.get("msg") != null && !"".equals(versionInfo.get("msg"))) {
                            xx = versionInfo.get("msg");
                        }
                        Toast.makeText(mContext, xx, Toast.LENGTH_SHORT).show();
                        showTipDialog("获取版本失败，是否重新获取？", 1);
                    } else {
                        handleVersionInfo(versionInfo);
                    }

                    break;

                case LOADSTART:
                    text.setText("获取最新版本...");
                    popup.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 300);
                    break;

                case INITDATA:
                    // The "flag" entry is set by initConfigdata; on false, the result map holds
                    // only the categories fetched before the failure, so nothing is written.
                    if (!(Boolean) ((Map<String, Object>) msg.obj).get("flag")) {
                        // 加载系统基础数据
                        showTipDialog("加载系统基础数据失败，是否重新获取？", 2);
                    } else {

                        DBManager4Init dbManager = new DBManager4Init(mContext);
                        SQLiteDatabase db = dbManager.getWDb();
                        // 清空表
                        dbManager.deleteConfigdata(db);
                        // The same three categories and order as initConfigdata; each table name
                        // is the lowercased key, e.g. "FYLB" becomes "fylb", and the table was
                        // emptied first, so a reload replaces old rows.
                        String[] fls = new String[]{"FYLB", "FYDM", "XZQH"};
                        for (String fl : fls) {
                            List<Map<String, String>> lbList = (List<Map<String, String>>) ((Map<String, Object>) msg.obj).get(fl);
                            dbManager.addConfigdata(lbList, fl.toLowerCase(), db);
                        }
                        dbManager.closeDB(db);
                        // The only call that opens MainActivity; every other path ends in a retry
                        // dialog or process exit.
                        jump(true);
                    }
                    break;

                case LOADINITDATA:
                    Integer count = (Integer) msg.obj;
                    // count is the loop index 0 to 2 from initConfigdata, so i = 1 shows "(2/3)".
                    text.setText("加载系统基础数据...(" + (count + 1) + "/3)");
                    break;

                case LOADCONFIG:
                    MContent mContent = (MContent) msg.obj;

                    if (mContent.getResult()) { //请求成功
                        if (mContent != null) {
                            List<MContent.MRow> row = mContent.getRow();


                            urls = new HashSet<>();
                            images = new HashSet<>();
                            titles = new HashSet<>();
                            // 集合不保序，每项前加序号，MainActivity按序号排回
                            for (int j = 0; j < row.size(); j++) {
                                titles.add(j + "|" + row.get(j).getTitle());
                                images.add(j + "|" + row.get(j).getViewpic());
                                urls.add(j + "|" + row.get(j).getUrl());
                            }

                            // The config version and the three sets are stored only when the
                            // request succeeded; on failure the previous values stay.
                            spfs.setConfigVer(CurConfigVer);
                            spfs.setUrl(images);
                            spfs.setbtUrl(titles);
                            spfs.seturlUrl(urls);
                        }
                    } else {
                        Toast.makeText(mContext, mContent.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    // The dictionary load runs whether or not the config list request succeeded,
                    // so a failed config list does not block startup.
                    initConfigdata();
                    break;

                case 100:
                    // Sent by the login thread from onStart; success requires both code "true" and
                    // yzjg "1", otherwise the server's jgsm text is shown.
                    User data = (User) msg.obj;
                    if (data == null) {
                        Toast.makeText(mContext, "登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    } else if (!"true".equals(data.code) || !"1".equals(data.yzjg)) {
                        // 登录失败
                        Toast.makeText(mContext, data.jgsm == null ? "" : data.jgsm, Toast.LENGTH_SHORT).show();
                    } else {
                        // 登陆成功
                        Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                        saveData(data);// 保存数据
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // 登陆标识
    private String name = "";
    private String pwd = "";

    /**
     * @Title: saveData
     * @Description: 保存用户信息和登陆信息
     */
    private void saveData(User user) {
        // Writes the "susong" preferences file directly; the login name comes from the response
        // (yhm) while the password is the pwd read in onCreate.
        SharedPreferences spf = mContext.getSharedPreferences("susong", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("xyyhdm", user.yhm);
        editor.putString("yhkl", pwd);
        editor.putString("yhxm", user.yhxm);
        editor.putString("zjhm", user.zjhm);
        editor.putString("yhsjh", user.yhsjh);
        editor.putString("yhdz", user.yhdz);
        editor.putString("email", user.email);
        editor.putString("yzbm", user.yzbm);
        editor.putString("xinb", user.xinb);

        editor.putBoolean("isLogin", true);
        // commit writes synchronously on the UI thread before the case list is updated.
        editor.commit();
        // 保存案件信息到本地、

        ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
        dbManager = new DBManager(mContext);
        // lshAll is a single string, and each case is skipped when its lsh occurs anywhere inside
        // it, so only cases not yet stored are added.
        String lshAll = dbManager.queryYyajLshAll();
        for (User.AnJian item : user.AjList) {
            if (lshAll.contains(item.lsh))
                continue;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ajlsh", item.lsh);
            map.put("ajh", item.ah);
            map.put("cxmm", item.cxmm);
            map.put("sqrxh", item.sqrxh);
            // Newly added cases start with isyz set to "false".
            map.put("isyz", "false");
            tempList.add(map);
        }
        dbManager.addYyaj(tempList);
        dbManager.closeDB();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the version check and login can
        // run again after returning from the settings screen.
        ConnectionDetector cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            checkVersion();
            if (!name.equals("") && !pwd.equals("")) {
                // 获取个人信息并跳转
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 100;
                        message.obj = GrxxService.login(name, pwd);
                        handler.sendMessage(message);
                    }
                }).start();
            }
        } else {
            showConnectionDialog();
        }

    }

    /**
     * i picks the retry action: 1 repeats the version check (after re-checking the network), 2
     * repeats the dictionary load, any other value finishes the activity; "退出" always exits via
     * jump(false).
     */
    private void showTipDialog(String msg, int i) {
        Dialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("提示").setMessage(msg).setIcon(R.mipmap.ic_launcher).setPositiveButton("重新加载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (i == 1) {
                    ConnectionDetector cd = new ConnectionDetector(mContext);
                    if (cd.isConnectingToInternet()) {
                        checkVersion();
                    } else {
                        showConnectionDialog();
                    }
                } else if (i == 2) {
                    initConfigdata();
                } else {
                    finish();
                }
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                jump(false);
            }

        }).create();
        alertDialog.show();
    }

    /**
     * Both version strings lose their first character and are compared as floats, e.g. local
     * "v2.3" and remote "v2.4" give 2.3 < 2.4, so the update branch is taken.
     */
    private void handleVersionInfo(Map<String, String> versionInfo) {

        if(versionInfo != null){
            String localVerson = MyApplication.localVersion;
            LogcatUtil.d("本地版本","本地版本" + localVerson);
            localVerson = localVerson.substring(1);
            String remoteVersion = versionInfo.get("appVersion");
            remoteVersion = remoteVersion.substring(1);
            Float f1 = Float.parseFloat(localVerson);
            Float f2 = Float.parseFloat(remoteVersion);
            Log.d("f1",f1+"");
            Log.d("f2",f2+"");

            // Local at least as new as remote: no update, so the config list is requested on a new
            // thread and its result is handled as LOADCONFIG.
            if(f1 >= f2){
                CurConfigVer = versionInfo.get("configVersion");
                //请求响应组件
                new Thread(){
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = LOADCONFIG;
                        MContent mContent = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_127", null, null, null, null, "0", "5", true);
                        msg.obj = mContent;
                        handler.sendMessage(msg);
                    }
                }.start();

            }else{
                // Remote newer: an update dialog needs a non-empty download url; without one the
                // app shows a toast and exits.
                String url = versionInfo.get("url");
                if(url !=null && !"".equals(url)){
                    showUpdateDialog(url);
                }else{
                    Toast.makeText(mContext, "无法下载新版本", Toast.LENGTH_SHORT ).show();
                    jump(false);
                }
            }
        }






    }

    /**
     * @Title: initConfigdata
     * @Description: 加载数据字典
     */
    public void initConfigdata() {
        // Fetches the categories in order, posting a progress message before each request, and
        // stops at the first one whose msg is non-empty or whose code is not "true".
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] fls = new String[]{"FYLB", "FYDM", "XZQH"};
                Map<String, Object> result = new HashMap<String, Object>();
                boolean flag = true;
                for (int i = 0; i < fls.length; i++) {
                    // 存储标识
                    String fl = fls[i];
                    Message msg1 = new Message();
                    msg1.what = LOADINITDATA;
                    msg1.obj = i;
                    handler.sendMessage(msg1);
                    // 读取服务器数据字典
                    Map<String, Object> res = CommonService.initConfigdata(fl);
                    // 获取返回信息
                    String msg = Util.trimObj(res.get("msg"));
                    // 请求成功
                    if ("".equals(msg) && "true".equals(Util.trimObj(res.get("code")))) {
                        // Each successful category's list is kept under its own key, so the
                        // INITDATA handler can read it with the same key.
                        List<Map<String, String>> lbList = (List<Map<String, String>>) res.get("lbList");
                        result.put(fl, lbList);
                    } else {
                        // A failure leaves the later categories unrequested; the handler then
                        // offers a retry, which restarts all three.
                        flag = false;
                        break;
                    }
                }

                Message msg = new Message();
                // flag shares the map with the category lists, so one INITDATA message carries
                // both the outcome and the data.
                result.put("flag", flag);
                msg.what = INITDATA;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 版本更新对话框
     *
     * @param apkurl
     */
    public void showUpdateDialog(final String apkurl) {
        // Declining the update kills the process at once, without the delay that jump(false) adds.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，立即更新吗？");
        // 更新
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                updateManager = new UpdateManager(WelcomeActivity.this, apkurl);
                updateManager.showDownloadDialog();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * @param b true 进入主界面，false 退出程序
     */
    private void jump(final boolean b) {
        /* 延时跳转 */
        ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(2);
        // Runs on a new pool thread after 3 seconds when opening MainActivity, or after 2 seconds
        // before killing the process.
        scheduledThreadPool.schedule(new Runnable() {

            @Override
            public void run() {
                if (b) {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        }, b ? 3 : 2, TimeUnit.SECONDS);
    }

    /**
     * Queued on the single-thread executor; the version request runs only after the wait below, so
     * it never blocks the UI thread.
     */
    private void checkVersion() {
        // 单独开个线程获取版本信息
        excutor.execute(new Runnable() {

            @Override
            public void run() {
                // 等待界面焦点获取完毕
                while (!hasWindowFocus()) {
                    // Polls every 100 ms until the window has focus, so the LOADSTART popup has a
                    // window to attach to.
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(LOADSTART);
                // 版本检测
                Map<String, String> version = VersionService.getVersion();
                // version may be null here; the CHECK_VERSION case treats that as a failed request
                // and exits.
                handler.obtainMessage(CHECK_VERSION, version).sendToTarget();
            }
        });
    }

    private void showConnectionDialog() {
        Dialog alertDialog = new AlertDialog.Builder(WelcomeActivity.this).setTitle("提示").setMessage("您未连接网络！").setIcon(R.mipmap.ic_launcher).setPositiveButton("设置网络", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // Below API 11 the wireless settings screen is opened by explicit class name;
                // newer systems get the general settings action.
                if (android.os.Build.VERSION.SDK_INT < 11) {// 3.0
                    intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling without a network exits the app after the 2-second delay.
                jump(false);
            }

        }).create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a PopupWindow that is still showing avoids leaking its window when the
        // activity is destroyed.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

}

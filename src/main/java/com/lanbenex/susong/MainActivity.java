/*
 * Runs the app's home screen. A bottom RadioGroup either refills one shared GridView with icon
 * entries (and records the mode in `type`) or launches another activity straight away. Grid taps
 * are turned into an Intent from the pair (`type`, position). In the "wsla" and "wdaj" modes the
 * Intent only starts after the login checks in SharedPreferencesService pass. A Banner shows
 * images, titles and links that initData reads from preferences into three static lists; tapping a
 * slide opens WebViewActivity with the matching link.
 */
package com.lanbenex.susong;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.lanbenex.susong.cpws.CpwsListActivity;
import com.lanbenex.susong.djcl.DjclActivitiy;
import com.lanbenex.susong.fyjj.FyjjActivity;
import com.lanbenex.susong.fyyw.FyywActivity;
import com.lanbenex.susong.geren.YjfkActivity;
import com.lanbenex.susong.http.Constants;
import com.lanbenex.susong.jdcx.JzcxListActivity;
import com.lanbenex.susong.jsgj.JsgjActivity;
import com.lanbenex.susong.ktgg.KtggListActivity;
import com.lanbenex.susong.lxfs.LxfsActivity;
import com.lanbenex.susong.lyfg.LyfgActivitiy;
import com.lanbenex.susong.sslc.SslcActivity;
import com.lanbenex.susong.ssxz.SsxzActivity;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.AutoScrollViewPager;
import com.lanbenex.susong.view.CirclePageIndicator;
import com.lanbenex.susong.view.DialogTip;
import com.lanbenex.susong.view.ExitDialog;
import com.lanbenex.susong.view.GlideImageLoader;
import com.lanbenex.susong.view.ImagePagerAdapter;
import com.lanbenex.susong.view.LoginAnJianDialog;
import com.lanbenex.susong.view.LoginDialog;
import com.lanbenex.susong.wdaj.WdajActivity;
import com.lanbenex.susong.wsla.WangShangLiAnActivity;
import com.lanbenex.susong.wslq.WslqActivitiy;
import com.lanbenex.susong.wsmb.WsmbActivity;
import com.lanbenex.susong.wsyj.WsyjActivity;
import com.lanbenex.susong.wtgg.WtggListActivity;
import com.lanbenex.susong.yyfg.YuYueFaGuanActivity;
import com.lanbenex.susong.zxgg.ZxggSearchActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class MainActivity extends Activity implements View.OnKeyListener{
	
	private RadioGroup foot;
	/**
	 * Footer buttons; ktgg, cpws, sxbzxr and tsjy are unchecked again by the footer listener after
	 * they act.
	 */
	private RadioButton sfgk,sszn,wdaj,ktgg,wsxf,cpws,sxbzxr,tsjy;
	private GridView tab;
	private ImageView zhuxiao;
	private ExitDialog dialog;
	private DialogTip tipExit;
	private Context mContext;
	//我的办公页面导航界面
	private ArrayList<HashMap<String, Object>> wodebangongImageList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Bound to wodebangongImageList; each get...Data method rewrites that list and then calls
	 * notifyDataSetChanged on this adapter.
	 */
	private SimpleAdapter saImageItems;
	private LoginAnJianDialog loginAnJianDialog;
	//轮播图
	//定义一个ArrayList，用来存放Bitmap形式的Image
	private ArrayList<Bitmap> imageIdList = new ArrayList<Bitmap>(); 
	/**
	 * Read by the grid click listener to choose which activity a position opens; only getFydtData,
	 * getSsznData, getWslaData and getWdajData assign it.
	 */
	private String type = "fydt"; // fydt人民法院动态，sszn诉讼指南，wsla网上立案，wdaj我的案件
	private LoginDialog loginDialog;
	private ImageView more,ry;
	//添加轮播图
	private SharedPreferencesService spfs;
	/**
	 * Static and index-aligned with titleList and urlList, so banner position i uses imageList[i],
	 * titleList[i] and urlList[i]; being static, they outlive this activity instance.
	 */
	public static ArrayList<String> imageList = new ArrayList<String>();
	public static ArrayList<String> titleList = new ArrayList<String>();
	public static ArrayList<String> urlList = new ArrayList<String>();
	//轮播
	private CirclePageIndicator indicator;
	private ImagePagerAdapter imagePagerAdapter;
	private AutoScrollViewPager viewPager;
	private Banner banner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		
	}
	/**
	 * Order matters here: the adapter must exist before getFydtData notifies it, and initData must
	 * fill the static lists before the banner reads them.
	 */
	private void init(){
		mContext = this;
		zhuxiao = (ImageView)findViewById(R.id.zhuxiao);
		zhuxiao.setVisibility(View.VISIBLE);
		more = (ImageView)findViewById(R.id.more);
		sfgk = (RadioButton)findViewById(R.id.bt_sfgk);
		foot = (RadioGroup)findViewById(R.id.footer);
		sszn = (RadioButton)findViewById(R.id.bt_sszn);
		wdaj = (RadioButton)findViewById(R.id.bt_wdaj);
		wsxf = (RadioButton)findViewById(R.id.bt_wsxf);
		ktgg = (RadioButton)findViewById(R.id.bt_ktgg);
		cpws = (RadioButton)findViewById(R.id.bt_cpws);
		sxbzxr = (RadioButton)findViewById(R.id.bt_sxbzxr);
		tsjy = (RadioButton)findViewById(R.id.bt_tsjy);
		tab = (GridView)findViewById(R.id.tabfirst);
		
		banner = (Banner) findViewById(R.id.banner);
		
		// Maps the "ItemImage" and "ItemText" keys of each row to the two views in grid_item; the
		// fill methods put only "ItemImage", so the text view gets no label.
		saImageItems = new SimpleAdapter(this,  
			wodebangongImageList,                                
			R.layout.grid_item,                              
			new String[] {"ItemImage","ItemText"},   
			new int[] {R.id.ItemImage,R.id.ItemText});  
		tab.setAdapter(saImageItems);
		
		
		// Fills imageList, titleList and urlList, which setImages and setBannerTitles below take
		// as the banner's content.
		initData();

		banner.setImages(imageList).setBannerTitles(titleList)
				.setBannerStyle(5)                          //设置样式
				.setDelayTime(5000)                         //设置轮播图片之间的停顿时间 单位ms
				.setImageLoader(new GlideImageLoader())     //设置图片加载器
				.start();
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				Intent intent = new Intent(mContext,WebViewActivity.class);
				// The clicked slide's position indexes urlList, so this relies on urlList being at
				// least as long as imageList.
				intent.putExtra("url", urlList.get(position));
				intent.putExtra("from", "xwsd");
				startActivity(intent);
			}
		});
		//获取人民法院动态的九宫格数据
		getFydtData();
		// Registers the grid, exit, "more" and footer listeners; it runs last so the grid already
		// holds the fydt entries.
		initClick();
	}
	/**
	 * 人民法院动态
	 */
	private void getFydtData(){
		wodebangongImageList.clear();
		HashMap<String, Object> map_n = new HashMap<String, Object>();  	  
		map_n.put("ItemImage", R.drawable.selector_fyjj);  
		HashMap<String, Object> map = new HashMap<String, Object>();  	  
		map.put("ItemImage", R.drawable.selector_fyyw);  
		HashMap<String, Object> map_n1 = new HashMap<String, Object>();  	  
		map_n1.put("ItemImage", R.drawable.selector_txlx);  
		HashMap<String, Object> map1 = new HashMap<String, Object>();  	  
		map1.put("ItemImage", R.drawable.selector_ktgg);
		HashMap<String, Object> map4 = new HashMap<String, Object>();  	  
		map4.put("ItemImage", R.drawable.selector_cpws);
		HashMap<String, Object> map_n2 = new HashMap<String, Object>();  	  
		map_n2.put("ItemImage", R.drawable.selector_sxbzxr);
		wodebangongImageList.add(map_n);
		wodebangongImageList.add(map);	
		wodebangongImageList.add(map_n1);
		saImageItems.notifyDataSetChanged();
		// Set after the list is rebuilt, so the click listener's branch on type matches the icons
		// now shown.
		type = "fydt";
	}
	/**
	 * 诉讼指南
	 */
	private void getSsznData(){
		wodebangongImageList.clear();
		HashMap<String, Object> map1 = new HashMap<String, Object>();  	  
		map1.put("ItemImage", R.drawable.selector_ssxz);  
		HashMap<String, Object> map2 = new HashMap<String, Object>();  	  
		map2.put("ItemImage", R.drawable.selector_sslc);  
		HashMap<String, Object> map3 = new HashMap<String, Object>();  	  
		map3.put("ItemImage", R.drawable.selector_wsmb);  
		HashMap<String, Object> map5 = new HashMap<String, Object>();  	  
		map5.put("ItemImage", R.drawable.selector_jsgj); 
		wodebangongImageList.add(map1);
		wodebangongImageList.add(map2);	
		wodebangongImageList.add(map3);	
		wodebangongImageList.add(map5);	
		saImageItems.notifyDataSetChanged();
		type = "sszn";
	}
	/**
	 * 网上立案
	 */
	private void getWslaData(){
		wodebangongImageList.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();  	  
		map.put("ItemImage", R.drawable.selector_wslasq);  
		HashMap<String, Object> map1 = new HashMap<String, Object>();  	  
		map1.put("ItemImage", R.drawable.selector_lajzcx);  
		wodebangongImageList.add(map);
		wodebangongImageList.add(map1);	
		saImageItems.notifyDataSetChanged();
		type = "wsla";
	}
	/**
	 * 我的办公导航界面
	 */
	private void getWdajData(){
		wodebangongImageList.clear();
		HashMap<String, Object> map1 = new HashMap<String, Object>();  	  
		map1.put("ItemImage", R.drawable.selector_wssd);  
		HashMap<String, Object> map2 = new HashMap<String, Object>();  	  
		map2.put("ItemImage", R.drawable.selector_yyfg);  
		HashMap<String, Object> map3 = new HashMap<String, Object>();  	  
		map3.put("ItemImage", R.drawable.selector_fgly);  
		HashMap<String, Object> map4 = new HashMap<String, Object>();  	  
		map4.put("ItemImage", R.drawable.selector_djcl);  
		HashMap<String, Object> map5 = new HashMap<String, Object>();  	  
		map5.put("ItemImage", R.drawable.selector_splcxx); 
		HashMap<String, Object> map6 = new HashMap<String, Object>();  	  
		map6.put("ItemImage", R.drawable.selector_jpg);
		HashMap<String, Object> map7 = new HashMap<String, Object>();  	  
		map7.put("ItemImage", R.drawable.selector_wsyj);
		HashMap<String, Object> map8 = new HashMap<String, Object>();  	  
		map8.put("ItemImage", R.drawable.selector_tsjb);
		wodebangongImageList.add(map1);
		wodebangongImageList.add(map2);	
		wodebangongImageList.add(map3);
		wodebangongImageList.add(map4);
		wodebangongImageList.add(map5);	
		wodebangongImageList.add(map7);
		saImageItems.notifyDataSetChanged();
		type = "wdaj";
	}
	
	/**
	 * 初始化轮播图的数据
     */
	private void initData() {
        spfs = new SharedPreferencesService(mContext);
        // Clearing is needed because the lists are static; without it, re-creating the activity
        // would append a second copy of every slide.
        imageList.clear();
        titleList.clear();
        urlList.clear();
		Set<String> List1 = spfs.lbtAddress();
		Set<String> List2 = spfs.lbtbtAddress();
		Set<String> List3 = spfs.lbturlAddress();
        // Each stored entry starts with its row index ("0|..."), so sorting puts the three lists
        // back in the same order.
        for (String s : new TreeSet<String>(List1)) imageList.add(s.substring(s.indexOf('|') + 1));
        for (String s : new TreeSet<String>(List2)) titleList.add(s.substring(s.indexOf('|') + 1));
        for (String s : new TreeSet<String>(List3)) urlList.add(s.substring(s.indexOf('|') + 1));
	}
	/**
	 * On what == 1 it appends the Bitmap in msg.obj, skipping null, then refreshes the pager
	 * adapter and restarts auto-scroll; every other message code is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				LogcatUtil.d("xxx","1");
				Bitmap mapGet = (Bitmap) msg.obj;
				if(mapGet != null){
					imageIdList.add(mapGet);
				}
				imagePagerAdapter.notifyDataSetChanged();
				viewPager.startAutoScroll();
				break;

			default:
				break;
			}
		}
	};

	private void initClick(){
		tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LogcatUtil.d("xxx","点击了");
				Intent intent = null;
				// The result depends on both position and type. For example, type "sszn" with
				// position 2 gives WsmbActivity. A pair with no branch, such as "wsla" with
				// position 2, leaves intent null, so the tap does nothing.
				switch(position){
				case 0:
					if("fydt".equals(type)){
						intent = new Intent(mContext,FyjjActivity.class);
					}else if("sszn".equals(type)){
						intent = new Intent(mContext,SsxzActivity.class);
					}else if("wdaj".equals(type)){
						intent = new Intent(mContext,WslqActivitiy.class);
					}else if("wsla".equals(type)){
						intent = new Intent(mContext,WangShangLiAnActivity.class);
					}
					
					break;
				case 1:
					if("fydt".equals(type)){
						intent = new Intent(mContext,FyywActivity.class);
					}else if("sszn".equals(type)){
						intent = new Intent(mContext,SslcActivity.class);
					}else if("wdaj".equals(type)){
						intent = new Intent(mContext,YuYueFaGuanActivity.class);
					}else if("wsla".equals(type)){
						intent = new Intent(mContext,JzcxListActivity.class);
					}
					break;
				case 2:
					if("fydt".equals(type)){
						intent = new Intent(mContext,LxfsActivity.class);
					}else if("sszn".equals(type)){
						intent = new Intent(mContext,WsmbActivity.class);
					}else if("wdaj".equals(type)){
						intent = new Intent(mContext,LyfgActivitiy.class);
					}
					
					break;
				case 3:
					if("fydt".equals(type)){
						intent = new Intent(mContext,KtggListActivity.class);
					}else if("sszn".equals(type)){
						intent = new Intent(mContext,JsgjActivity.class);
					}else if("wdaj".equals(type)){
						intent = new Intent(mContext,DjclActivitiy.class);
					}
					break;
				case 4:
					if("fydt".equals(type)){
						intent = new Intent(mContext,CpwsListActivity.class);
					}else if("wdaj".equals(type)){
						intent = new Intent(mContext,WdajActivity.class);
						intent.putExtra("title", "审判流程信息");
					}
					
					break;
				case 5:
					if("fydt".equals(type)){
						intent = new Intent(mContext,ZxggSearchActivity.class);
					}else if("wdaj".equals(type)){
						intent = new Intent(mContext,WsyjActivity.class);
					}
					break;
				case 6:
					if("fydt".equals(type)){
						intent = new Intent(mContext,WtggListActivity.class);
					}else if("wdaj".equals(type)){
						intent = new Intent(mContext,WsyjActivity.class);
					}
					break;
				case 7:
					if("wdaj".equals(type)){
						intent = new Intent(mContext,YjfkActivity.class);
						intent.putExtra("title", "投诉举报");
					}
					break;
				}
				// The gating below runs only after an Intent was chosen; a gated tap shows a
				// dialog and drops the Intent, so the user must tap again after logging in.
				if(intent != null){
					if("wsla".equals(type)){
						final SharedPreferencesService spfs = new SharedPreferencesService(mContext);
						if(!spfs.isLogin()){
							loginDialog = null;
							if(loginDialog == null){
								loginDialog = new LoginDialog(mContext);
							}
							loginDialog.setCancelable(true);
							loginDialog.setCanceledOnTouchOutside(true);
							loginDialog.show();
							return;
						}
					}
					// The "wdaj" entries need two checks: first isLogin, then isAjLogin. A failed
					// second check opens LoginAnJianDialog with setIsWdaj(true) instead of the
					// target.
					if("wdaj".equals(type)){
						final SharedPreferencesService spfs = new SharedPreferencesService(mContext);
						if(!spfs.isLogin()){
							loginDialog = null;
							if(loginDialog == null){
								loginDialog = new LoginDialog(mContext);
							}
							loginDialog.setCancelable(true);
							loginDialog.setCanceledOnTouchOutside(true);
							loginDialog.show();
							return;
						}else{
							if(!spfs.isAjLogin()){
								loginAnJianDialog = null;
								if(loginAnJianDialog == null){
									loginAnJianDialog = new LoginAnJianDialog(mContext, null);
									loginAnJianDialog.setIsWdaj(true);
								}
								loginAnJianDialog.show();
								return;
							}
						}
					}
					startActivity(intent);
				}
			
			}
		});
		zhuxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The exit tip is built on the first tap and reused afterwards; confirming
				// dismisses it before finish() so the dialog does not outlive the activity.
				if(tipExit == null){
					tipExit = new DialogTip(mContext, "温馨提示", "            是否退出程序            ");
					tipExit.setBtOkConfig("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipExit.dismiss();
							finish();
						}
					});
					tipExit.setBtCancelConfig("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipExit.dismiss();
						}
					});
				}
				tipExit.show();
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the user is not logged in, the dismiss listener checks isLogin again, so
				// GerenActivity opens only if the dialog closed after a successful login.
				// Cancelling the dialog opens nothing.
				final SharedPreferencesService spfs = new SharedPreferencesService(mContext);
				if(!spfs.isLogin()){
					loginDialog = null;
					loginDialog = new LoginDialog(mContext);
					loginDialog.setCancelable(true);
					loginDialog.setCanceledOnTouchOutside(true);
					loginDialog.show();
					loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(spfs.isLogin()){
								Intent intent = new Intent(mContext,GerenActivity.class);
								startActivity(intent);
							}
							
						}
					});
				}else{
					Intent intent = new Intent(mContext,GerenActivity.class);
					startActivity(intent);
				}
			}
		});
		foot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Four buttons only swap the grid contents (sfgk, sszn, wsxf, wdaj), while ktgg,
				// cpws and sxbzxr launch a screen and uncheck themselves. tsjy either launches a
				// screen or shows the login dialog, and unchecks itself in both cases.
				switch(checkedId){
				case R.id.bt_sfgk:
					getFydtData(); 
					break;
				case R.id.bt_sszn:
					getSsznData();
					break;
				case R.id.bt_ktgg:
					Intent intent_ktgg = new Intent(mContext,KtggListActivity.class);
					startActivity(intent_ktgg);
					// Clearing the check right after the launch makes this button act as a
					// one-time action rather than a tab that stays selected.
					ktgg.setChecked(false);
					break;
				case R.id.bt_wsxf:
					getWslaData();
					break;
				case R.id.bt_wdaj:
					// Besides refilling the grid, selecting this tab opens WdajActivity with
					// "isXzaj" true; when logged out, that happens only after the login dialog is
					// dismissed with a login.
					getWdajData();
					final SharedPreferencesService spfs = new SharedPreferencesService(mContext);
					if(!spfs.isLogin()){
						loginDialog = null;
						loginDialog = new LoginDialog(mContext);
						loginDialog.setCancelable(true);
						loginDialog.setCanceledOnTouchOutside(true);
						loginDialog.show();
						loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(spfs.isLogin()){
									Intent intent = new Intent(mContext,WdajActivity.class);
									intent.putExtra("title", "请选择案件");
									intent.putExtra("isXzaj", true);
									startActivity(intent);
								}
								
							}
						});
					}else{
						Intent intent = new Intent(mContext,WdajActivity.class);
						intent.putExtra("title", "请选择案件");
						intent.putExtra("isXzaj", true);
						startActivity(intent);
					}
					
					break;
				// The verdict page is a web page on the court's server; its path comes from the
				// cpws_url string resource.
				case R.id.bt_cpws:
					Intent intent = new Intent(mContext,WebViewActivity.class);
					// The full URL is Constants.SERVICE_IP followed directly by the cpws_url
					// resource, with no separator added here.
					intent.putExtra("url", Constants.SERVICE_IP + getResources().getString(R.string.cpws_url));
					intent.putExtra("from", "cpws");
					startActivity(intent);
					cpws.setChecked(false);
					break;
				case R.id.bt_sxbzxr:
					Intent intent_sxbzxr = new Intent(mContext,ZxggSearchActivity.class);
					startActivity(intent_sxbzxr);
					sxbzxr.setChecked(false);
					break;
				case R.id.bt_tsjy:
					final SharedPreferencesService spfs_ts = new SharedPreferencesService(mContext);
					// Unlike the wdaj and "more" flows, this login dialog has no dismiss listener,
					// so logging in here does not go on to YjfkActivity.
					if(!spfs_ts.isLogin()){
						loginDialog = null;
						loginDialog = new LoginDialog(mContext);
						loginDialog.setCancelable(true);
						loginDialog.setCanceledOnTouchOutside(true);
						loginDialog.show();
					}else{
						Intent intent_tsjy= new Intent(mContext,YjfkActivity.class);
						intent_tsjy.putExtra("title", "投诉建议");
						startActivity(intent_tsjy);
					}
					tsjy.setChecked(false);
					break;
				}
			}
		});
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean returnBol;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if(dialog == null)
				dialog = new ExitDialog(mContext);
			returnBol = true;
		}else{
			returnBol = super.onKeyDown(keyCode, event);
		}
		return returnBol;
	}
	@Override
	public void onStart() {
		super.onStart();
		//开始轮播
		banner.startAutoPlay();
	}
	@Override
	public void onStop() {
		super.onStop();
		//结束轮播
		banner.stopAutoPlay();
	}
}

/*
 * Handles the WeChat SDK's payment callback and, after a successful payment, polls the server
 * until the order is confirmed or three checks fail. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls back onResp. errCode 0 starts getTrueddjg, which runs on a
 * worker thread: it reads the order number from the "tdhssfwzf" preferences, asks the handler to
 * show the wait popup, and posts the GetDdOk result as message 1. The handler runs on the main
 * thread, writes the outcome back to the same preferences and finishes the activity. Error codes
 * -1 and -2 finish at once without querying.
 */
package com.lanbenex.susong.nt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanbenex.susong.entity.ResultZFOK;
import com.lanbenex.susong.http.ZfService;
import com.lanbenex.susong.nt.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述:微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
		
    private IWXAPI api;
    private String  mTransaction = "";
    private ZfService zfs;
    private PopupWindow popup;
    
    private String mDdh;
    /**
     * Counts non-success replies in this instance; at 3 the polling stops.
     */
    private int mIndex;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * the popup and show Toasts.
	 */
	private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        	switch (msg.what) {
        	case 1://查询支付结果--确认订单支付结果
        		popup.dismiss();
        		ResultZFOK result = (ResultZFOK)msg.obj;
        		SharedPreferences sps = getSharedPreferences("tdhssfwzf", 0);
        		SharedPreferences.Editor editor =sps.edit();
        		// A null result means ZfService failed on network, decoding or parsing; it is
        		// treated as final, with no retry.
        		if(null==result){
        			Toast.makeText(WXPayEntryActivity.this, "网络连接错误，请稍后再次尝试。", 
    						Toast.LENGTH_SHORT).show();
        			if(!mDdh.equals("")){
						editor.putString("ddh", "");
		    			editor.commit();
        			}
        			finish();
        		}else{
    				if(result.MSGCODE.equals("1")){//成功
    					editor.putString("wxback", "0");
    	    			editor.commit();
    	    		    if(!mDdh.equals("")){
      					    editor.putString("ddh", "");
      		    			editor.commit();
            			}
    					finish();
    				}else{//其他,最多查询3次
    					
    					// Trace: the first failed reply makes mIndex 1 and retries, the second
    					// makes it 2 and retries, and the third makes it 3 and stops. That caps
    					// GetDdOk at three calls.
    					mIndex += 1;
    					if(mIndex < 3){
    						getTrueddjg(mTransaction);
    					}else{
    						Toast.makeText(WXPayEntryActivity.this, "请检查是否支付成功", 
    								Toast.LENGTH_SHORT).show();
    						// "look" set to "1" and "wxback" set to "-3" mark the payment as
    						// unconfirmed for whichever screen reads these preferences.
    						editor.putString("look", "1");
    						//-3检查支付
        					editor.putString("wxback", "-3");
        	    			editor.commit();
        	    			if(!mDdh.equals("")){
      					      editor.putString("ddh", "");
      		    			  editor.commit();
            				}
        					finish();
    					}
    					       					
    				}
        		}
        		break;
        	case 3://打开等待界面
        		// The isShowing check keeps retries from showing the popup a second time.
        		if(!popup.isShowing())
        		  popup.showAtLocation((View) findViewById(R.id.content),Gravity.CENTER, 0, 300);
        		break;
        	}
        }
    };
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        
        api.handleIntent(getIntent(), this);
        
        zfs = new ZfService(this);
        
        View contentView=LayoutInflater.from(WXPayEntryActivity.this).inflate(R.layout.wait,null);
	    // popup is assigned after handleIntent, but the worker thread reaches it only through the
	    // handler after window focus, which comes after onCreate returns.
	    popup=new PopupWindow(contentView,500,200);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if(resp.errCode==0){//支付成功
				// mTransaction becomes "0" and is sent as BODY on the first query and on every
				// retry.
				mTransaction = "" + resp.errCode;
				try {
					getTrueddjg(mTransaction);
				} catch (Exception e) {
					Log.e("PAY_GET", "异常："+e.getMessage());
					Toast.makeText(WXPayEntryActivity.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}else if(resp.errCode == -1){
				Toast.makeText(this,"可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等",
						Toast.LENGTH_LONG).show();
				finish();
			}else if(resp.errCode == -2){
				// -2 is the SDK's cancel code; the activity closes without changing preferences.
				finish();
			}
		}
	}
	
	private void getTrueddjg(final String body){
		new Thread(){ 
			public void run(){
				// 等待界面获得焦点后再查询
				while (!WXPayEntryActivity.this.hasWindowFocus()) {
					if (WXPayEntryActivity.this.isFinishing()) return;
					try {
						Thread.currentThread();
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	        	SharedPreferences sps = getSharedPreferences("tdhssfwzf", 0);
	    		// An empty "ddh" is still sent as DDH.
	    		mDdh = sps.getString("ddh","");
	    		mHandler.sendEmptyMessage(3);
	    		Message msg = new Message();
	    		msg.what = 1;
	    		// The network call blocks this worker thread, never the main thread.
	    		msg.obj = zfs.GetDdOk("9998", body,mDdh);
	    		// The result is handled one second later, after the popup has had time to appear.
	    		mHandler.sendMessageDelayed(msg,1000);
			}
		}.start();
	}
}

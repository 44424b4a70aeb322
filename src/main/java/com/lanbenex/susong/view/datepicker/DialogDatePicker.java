/*
 * Dialog around the platform DatePicker that fills a TextView chosen by the caller. It must be
 * opened with show(title, target), because the plain show() only toasts a hint. On OK the target
 * gets a zero-padded yyyy-MM-dd date; on cancel it is emptied. If the two-argument constructor got
 * true, a set CallBack is told after OK.
 */
package com.lanbenex.susong.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;

public class DialogDatePicker extends Dialog{
	private Context mContext;
	private DatePicker dp_datepicker;
	private TextView tv_title;
	private String title;
	private TextView tv_ok;
	private String ok;
	private TextView tv_tag;
	private boolean isCallBack;
	private CallBack callBack;

	/** Told after OK has written the date (with the (Context, true) constructor). */
	public interface CallBack {
		void ButOk();
	}
	
	public DialogDatePicker(Context mContext){
		super(mContext,R.style.DatePickerDialog);
		this.mContext = mContext;
	}

	public DialogDatePicker(Context mContext, boolean isCallBack){
		this(mContext);
		this.isCallBack = isCallBack;
	}

	public void setCallBack(CallBack callBack){
		this.callBack = callBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.dialog_datepicker);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		tv_title = (TextView) findViewById(R.id.title);
		tv_ok = (TextView) findViewById(R.id.ok);
		dp_datepicker = (DatePicker) findViewById(R.id.datePicker);
		
		tv_ok.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tv_tag != null){
					// DatePicker months are zero-based, so index 2 becomes "3" and is padded to
					// "03". A day of 15 stays "15", so every part has a fixed width.
					String month = (dp_datepicker.getMonth() + 1) + "";
					String day = dp_datepicker.getDayOfMonth() +  "";
					tv_tag.setText(dp_datepicker.getYear() + "-" + (month.length() == 1 ? "0" + month : month) + "-" + (day.length() == 1 ? "0" + day : day));
				}
				// The callback runs only when the flag is true and a callback is set, after the
				// target has been written.
				if(isCallBack && callBack != null){
					callBack.ButOk();
				}
				
				dismiss();
			}
		});
		
		// The override below ignores its argument and always installs the listener that empties
		// tv_tag.
		setOnCancelListener(null);
		
		Window window = getWindow();  
		WindowManager.LayoutParams windowparams = window.getAttributes();  
		// Window spans the full width; its height follows the content.
		windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(windowparams);  
	}
	public void show(String title,TextView tv_tag){
		// super.show() runs first so onCreate has found tv_title before it is used. A null or
		// empty title keeps the layout's text. The target is replaced on each call, so OK and
		// cancel act on the latest one.
		super.show();
		if(title != null && !"".equals(title)){
			tv_title.setText(title);
		}
		this.tv_tag = tv_tag;
	}
	@Override
	public void show() {
		Toast.makeText(mContext, "日期选择器提示：用show(String title, TextView tv_tag)代替Dialog.show()方法使用", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		// Runs for back presses and outside touches, which onCreate enables, and clears the target
		// field.
		super.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(tv_tag != null){
					tv_tag.setText("");
				}
			}
		});
	}
}

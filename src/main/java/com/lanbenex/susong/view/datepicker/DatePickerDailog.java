/*
 * Builds a date-picking popup for a TextView. The constructor inflates the dialog shell, puts a
 * wheel picker in its content area, starts the wheels at the date already in the TextView, and
 * wires both buttons. The PopupWindow is built on the first show() only and is reused after that,
 * centred over the given parent view. Confirming writes the wheel's getTime() text into the
 * TextView and closes the popup; cancelling just closes it.
 */
package com.lanbenex.susong.view.datepicker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDailog {
	private PopupWindow mPopupWindow;
	private RelativeLayout mRootLayout;//根布局

	private ViewGroup.LayoutParams mLayoutParams;//弹出框的大小，仅记录设置值

	/**
	 * Anchor view; show() centres the popup in this view's window.
	 */
	private View parentView;

	public DatePickerDailog(Context context,View view,final TextView textView) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = view;
		// 载入界面
		mRootLayout = (RelativeLayout) mInflater.inflate(R.layout.datapickerdailog, null);//对话框的布局

		//内容区域
		LinearLayout ll = (LinearLayout) mRootLayout.findViewById(R.id.CustomDlgContentView);

		//获取系统时间
		Calendar mCalendar = Calendar.getInstance();

		View timepickerview = mInflater.inflate(R.layout.datepicker, null);
		final WheelMain wheelMain = new WheelMain(timepickerview,false);

		// The context must be an Activity, or this cast throws. The screen height is given to the
		// wheel before initDateTimePicker runs.
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		wheelMain.screenheight = screenInfo.getHeight();

		// Text that does not parse as yyyy-MM-dd raises ParseException and leaves date null. A
		// value like "abc" therefore starts the wheels at the current date, the same as an empty
		// field.
		if(textView.length() != 0){
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd"); 
			Date date = null;
			try {
				date = ft.parse( textView.getText().toString() );
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				mCalendar.setTime(date);
			} else {
				mCalendar.setTime(new Date());
			}
		}else{
			mCalendar.setTime(new Date());
		}

		int year = mCalendar.get(Calendar.YEAR); 
		// Calendar months are zero-based, so March reaches the wheel as 2 and is passed on
		// unchanged.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year,month,day);

		ll.addView(timepickerview);


		setPositiveButto("取消",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});     
		// Wires the CustomDlgButtonOK button. The wheel's current value replaces the field text
		// before the popup closes, so confirming always overwrites any earlier text.
		setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(wheelMain.getTime());
				dismiss();
			}
		});

		mLayoutParams = new ViewGroup.LayoutParams(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);

	}

	/**
	 * 设置标题
	 * @param s 标题字符串
	 */
	public void setText(String s) {
		TextView title = (TextView) mRootLayout.findViewById(R.id.CustomDlgTitle);
		title.setText(s);
	}

	/**
	 * 设置取消按钮
	 * @param s 按钮的字符串
	 * @param l 点击事件
	 */
	public void setPositiveButto(String s ,android.view.View.OnClickListener l) {
		Button bt = (Button) mRootLayout.findViewById(R.id.CustomDlgButtonCancel);
		bt.setText(s);
		bt.setOnClickListener(l);
	}

	/**
	 * 设置确定按钮
	 * @param text 按钮的字符串
	 * @param l 点击事件
	 */
	public void setNegativeButton(String text,android.view.View.OnClickListener l) {
		Button bt = (Button) mRootLayout.findViewById(R.id.CustomDlgButtonOK);
		bt.setText(text);
		bt.setOnClickListener(l);
	}

	public void setLayoutParams(int width, int height) {
		mLayoutParams.width = width;
		mLayoutParams.height = height;
	}
	/**
	 * 展现
	 */
	public void show() {
		// 显示控件
		if (mPopupWindow == null) {
			// Built only on the first call and then kept. Later calls re-show the same popup, and
			// setFocusable lets it take focus while it is shown.
			mPopupWindow = new PopupWindow(mRootLayout,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true); 			
		}
		// Centred in parentView's window with no x or y offset.
		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	/**
	 * 关闭
	 */
	public void dismiss() {
		// Does nothing if show() has never built the popup.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}	}

	/*
	 * 供外部调用，可以设置较丰富的内容
	 */
	public void setContentView(View v) {
		// Appends v to the same content area that already holds the picker, so v appears after the
		// wheels.
		LinearLayout ll = (LinearLayout) mRootLayout.findViewById(R.id.CustomDlgContentView);
		ll.addView(v);
	}
}

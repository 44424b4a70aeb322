/*
 * Shows a notice dialog whose agree button records the checkbox choice in private
 * SharedPreferences and closes the dialog. The checkbox starts ticked on every creation. Pressing
 * back closes the dialog and starts MainActivity instead.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanbenex.susong.MainActivity;
import com.lanbenex.susong.R;

public class FengXianTiShiShuDialog extends Dialog
{
	private Context mContext;
	private Button agree;
	private CheckBox checkBox;
	private SharedPreferences preferences;
	private int sign;
	
	public FengXianTiShiShuDialog(Context context,int theme,int sign)
	{
		super(context,theme);
		this.mContext=context;
		this.sign = sign;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fxtss);
		preferences=mContext.getSharedPreferences("wangshanglian",Context.MODE_PRIVATE);
		checkBox=(CheckBox)findViewById(R.id.checkbox);
		checkBox.setChecked(true);
		agree=(Button)findViewById(R.id.fxtss_ty);
		agree.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor editor=preferences.edit();
				// The stored flag is the inverse of the checkbox: ticked stores "sfytss" as false,
				// and unticked stores it as true.
				if(checkBox.isChecked())
				{
					System.out.println(1);
					editor.putBoolean("sfytss", false);
				}else if(!checkBox.isChecked())
				{
					System.out.println(2);
					editor.putBoolean("sfytss", true);
				}
				// commit() writes synchronously, so the following read already returns the value
				// just stored.
				editor.commit();
				System.out.println(preferences.getBoolean("sfytss", true));
				dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false, so the dialog reports no key as consumed, including back.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			this.dismiss();
			Intent intent=new Intent(mContext,MainActivity.class);
			mContext.startActivity(intent);
		}
		return false;
	}
	
	

}

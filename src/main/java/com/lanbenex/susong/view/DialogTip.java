/*
 * Builds a two-button confirmation dialog. The title and body come from the constructor, and the
 * button labels and click listeners come from the two setter methods. All views are looked up and
 * filled in onCreate, which reads the setter values only then. Call the setters before the dialog
 * is first shown, or they have no effect.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class DialogTip extends Dialog{

	private Context mContext;
	private String title;
	private String text;
	private String ok;
	private String cancel;
	private View.OnClickListener cancell;
	private View.OnClickListener okl;
	private TextView tv_title;
	private TextView tv_text;
	private TextView tv_ok;
	private TextView tv_cancel;
	private SimpleAdapter simpleAdapter;
	
	public DialogTip(Context mContext,String title,String text) {
		super(mContext,R.style.MyDialog);
		this.mContext=mContext;
		this.title=title;
		this.text=text;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_tip);
		setCancelable(false);
        setCanceledOnTouchOutside(false);
		tv_title=(TextView) findViewById(R.id.title);
		tv_text=(TextView) findViewById(R.id.text);
		tv_ok=(TextView) findViewById(R.id.ok);
		tv_cancel=(TextView) findViewById(R.id.cancel);
		
		// A null or empty title or body leaves whatever text the layout already holds.
		if(title!=null&&!"".equals(title))
		{
			tv_title.setText(title);
		}
		
		if(text!=null&&!"".equals(text))
		{
			tv_text.setText(text);
		}
		// Neither button closes the dialog by itself, and cancelling is off, so the supplied
		// listeners must call dismiss when the dialog should close.
		tv_ok.setText(ok);
		tv_ok.setOnClickListener(okl);
		tv_cancel.setText(cancel);
		tv_cancel.setOnClickListener(cancell);
	}
	
	public void setBtOkConfig(final String name,final View.OnClickListener okl)
	{
		this.ok=name;
		this.okl=okl;
	}
	
	public void setBtCancelConfig(final String name,final View.OnClickListener cancell)
	{
		this.cancel=name;
		this.cancell=cancell;
	}
}

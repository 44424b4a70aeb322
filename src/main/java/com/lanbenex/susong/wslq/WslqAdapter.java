/*
 * Binds WslqItem rows, showing case number, delivery time and sender, plus an icon whose tap
 * either signs for the document or downloads it, depending on the item's zt. Both actions open a
 * confirmation DialogTip whose OK button runs a WslqService call on a new thread and posts the
 * result to handler. The handler then shows a toast or starts a DownloadManager dialog. The dialog
 * field holds the most recent dialog, so the handler can dismiss it on errors. The rows are the
 * caller's list object, so its changes appear after notifyDataSetChanged.
 */
package com.lanbenex.susong.wslq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WslqItem;
import com.lanbenex.susong.http.WslqService;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.view.DialogTip;

import java.util.HashMap;
import java.util.List;

public class WslqAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
    private List<WslqItem> mAppList;
    private DialogTip dialog;
    /**
     * Shared and overwritten on every getView call; it is valid only within that call's binding.
     */
    private ViewHolder holder;
    
	// what 0: sign-for result, what 1: document detail for download
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				HashMap<String ,String> map=(HashMap<String, String>) msg.obj;
				// A null map from WenShuQs is reported as a failed sign-for.
				if (map==null) {
					Toast.makeText(mContext, "签收失败", Toast.LENGTH_SHORT).show();
				}else {
					String code=map.get("code");
					// Code 1 means accepted, code 2 shows the server's msg text, and any other
					// code shows nothing.
					if (code.equals("1")) {
						Toast.makeText(mContext, "接受成功", Toast.LENGTH_SHORT).show();
					}else if (code.equals("2")) {
						Toast.makeText(mContext, map.get("msg"), Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
            case 1:
				
				WslqItem item=(WslqItem) msg.obj;
				if (item!=null) {
					// A download needs isCode() true and a non-empty URL; any other case shows the
					// address-error toast and closes the confirmation dialog.
					if (item.isCode()&&item.getUrl()!=null&&!item.getUrl().equals("")) {
						
						String url=item.getUrl();
						if (url!=null&&!url.equals("")) {
							// The document name wsmc is passed along with the URL, and
							// DownloadManager opens its own dialog.
							DownloadManager manager=new DownloadManager(mContext, item.getUrl(), item.getWsmc());
							manager.showDownloadDialog();
						}else {
							Toast.makeText(mContext, "下载地址出错,无法下载",  Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}else {
						Toast.makeText(mContext, "下载地址出错,无法下载",  Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
					
				}else {
					Toast.makeText(mContext, "下载地址出错,无法下载",  Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				
				break;
			default:
				break;
			}
		}
	};
    
	public WslqAdapter(Context c, List<WslqItem> appList) {
        mAppList = appList;
        mContext=c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    
    public WslqAdapter() {
	}


    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
        // once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.wslq_list_item, null);
            holder = new ViewHolder();
		    holder.name = (TextView) convertView.findViewById(R.id.title);
		    holder.date = (TextView) convertView.findViewById(R.id.date);
		    holder.clmc = (TextView) convertView.findViewById(R.id.clmc);
		    holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        WslqItem item=mAppList.get(position);
        
        // Null fields are shown as empty text after their labels.
        holder.name.setText("案号:"+(item.getAh()==null?"":item.getAh()));
        holder.date.setText("送达时间:"+(item.getXzsj()==null?"":item.getXzsj()));
        holder.clmc.setText("送达人:"+(item.getFsrxm()==null?"":item.getFsrxm()));
        // With a null zt the sign-for icon is shown, matching what a tap does.
        if (item.getZt()!=null) {
			// zt "1" shows the download icon, matching imageListener, which downloads on that
			// value and signs for any other.
			if (item.getZt().equals("1")) {
				holder.image.setImageResource(R.mipmap.icon_download);
			}else {
				holder.image.setImageResource(R.mipmap.ws_dq);
			}
		}else {
			holder.image.setImageResource(R.mipmap.ws_dq);
		}
        // A fresh listener per bind carries this row's values; a recycled row would otherwise keep
        // the previous row's listener.
        holder.image.setOnClickListener(new imageListener(item.getZt(), item.getLsh(), item.getWsxh()));
        return convertView;

    }

    
    private void qianshou(final String lsh,final String wsxh){
        // A new dialog on every call: DialogTip applies its message and buttons when it is first
        // shown, so a shared one would keep acting on the first row it was shown for.
        	 dialog=new DialogTip(mContext, "提示", "你确定要签收该文书吗?");
        	 dialog.setBtCancelConfig("取消", new View.OnClickListener() {//取消
 				@Override
 				public void onClick(View v) {
 					dialog.dismiss();
 				}
 			});
        dialog.setBtOkConfig("确定", new View.OnClickListener() {//确定

			@Override
			public void onClick(View v) {
				new Thread(){
					@Override
					public void run() {
						super.run();
						Message msg=new Message();
						msg.what=0;
						// WenShuQs takes wsxh before lsh, while getWenShuDetail in download takes
						// lsh first.
						msg.obj=WslqService.WenShuQs(wsxh, lsh);
						handler.sendMessage(msg);
					}
				}.start();
				
			}
		});
        dialog.show();
    }
    
    private void download(final String lsh,final String wsxh){
        	 dialog=new DialogTip(mContext, "提示", "你确定要下载该文书吗?");
        	 dialog.setBtCancelConfig("取消", new View.OnClickListener() {//取消
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
        dialog.setBtOkConfig("确定", new View.OnClickListener() {//确定

			@Override
			public void onClick(View v) {
				new Thread(){
					@Override
					public void run() {
						super.run();
						Message msg=new Message();
						msg.what=1;
						msg.obj=WslqService.getWenShuDetail(lsh, wsxh);
						handler.sendMessage(msg);
					}
				}.start();
				
			}
		});
        dialog.show();
    }
    private class ViewHolder {
        TextView name;
        TextView clmc;
        TextView date;
        ImageView image;
    }

 
    public int getCount() {
        return mAppList.size();
    }

   
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    /**
     * Row ids are just positions, so they change when the list is refilled.
     */
    public long getItemId(int position) {
        return position;
    }
    
    class imageListener implements View.OnClickListener{
    	private String zt,lsh,wsxh;
    	
    	imageListener(String zt,String lsh,String wsxh) {
    		this.zt=zt;
    		this.lsh=lsh;
    		this.wsxh=wsxh;
		}

		@Override
		public void onClick(View v) {
			// The constant-first comparison sends a null zt to sign-for instead of throwing.
			if ("1".equals(zt)) {//下载
				download(lsh, wsxh);
			}else {//签收
				qianshou(lsh,wsxh);
			}
			
		}
    	
    }

}

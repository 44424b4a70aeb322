/*
 * Binds template items to list rows that show a name and a download icon, reusing row views
 * through a ViewHolder stored in each view's tag. Tapping a row's icon opens a confirmation
 * AlertDialog. On confirm, the item's URL and its name plus ".doc" go to a new DownloadManager,
 * which shows its own download dialog. Because dialogs are built from the constructor's context,
 * that context must be able to host windows, such as an activity.
 */
package com.lanbenex.susong.wsmb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WsmbItem;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.LogcatUtil;

import java.util.ArrayList;

public class WsmbAdapter extends BaseAdapter {
    private ArrayList<WsmbItem> mAppList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shared across rows and overwritten on every getView call, so it refers to whichever row was
     * bound last.
     */
    private ViewHolder holder;
    private DownloadManager downloadManager;

    public WsmbAdapter(Context c, ArrayList<WsmbItem> appList) {
        super();
        this.mAppList = appList;
        this.mContext = c;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this returns the
        // system LayoutInflater.
        this.mInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
    }

    /**
     * Leaves the list, context and inflater unset, while getCount and getView use them, so only
     * the two-argument constructor yields a working adapter.
     */
    public WsmbAdapter() {
        super();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag set below, so its child views are
        // not looked up again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = this.mInflater.inflate(R.layout.wsmb_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.bt);
            holder.download = (ImageView) convertView.findViewById(R.id.jt);
            convertView.setTag(holder);
        }
        // set value
        WsmbItem item = mAppList.get(position);
        holder.name.setText((item.getName() == null) ? "" : item.getName());
        // A fresh listener is attached on every bind and captures this item's URL and name, so a
        // recycled row always downloads the item it currently shows.
        holder.download.setOnClickListener(new itemListener(item.getUrl(), item.getName()));
        return convertView;
    }

    class itemListener implements View.OnClickListener {

        private String url;
        private String fileName;

        itemListener(String u, String name) {
            url = u;
            fileName = name;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            // All rows' icons share the id R.id.jt, so comparing against the last-bound holder's
            // icon matches a tap on any row's icon.
            if (vid == holder.download.getId()) {
                // The name gets a ".doc" suffix, so an item named A is saved as "A.doc".
                download(url, fileName + ".doc");
            }
        }

    }

    private class ViewHolder {
        public TextView name;
        public ImageView download;
    }

    @Override
    public int getCount() {
        return this.mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position in the list.
        return position;
    }

    private void download(final String url, final String fileName) {

        Dialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示")
                .setMessage("是否需要下载查看该文书？").setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确 认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // 下载
                        if (url != null && fileName != null && fileName.length() != 0) {
                            LogcatUtil.d("url", url);
                            showDownloadDiolog(url, fileName);
                        } else {
                            Toast.makeText(mContext, "该文件数据有错，无法下载！", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }
                }).create();
        alertDialog.show();
    }

    private void showDownloadDiolog(String url, String fileName) {
        // A new manager is built for each confirmed download and replaces any previous reference
        // in the field.
        downloadManager = new DownloadManager(mContext, url, fileName);
        downloadManager.showDownloadDialog();
    }

}

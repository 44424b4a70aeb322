/*
 * Supplies FileItem rows to a list view, each showing a file name and a delete label. getView
 * reuses row views through a ViewHolder kept in the view tag and gives each label a clickListener
 * bound to that row's item. Tapping the name opens the file with the intent from
 * FileUtils.openFile. Tapping delete asks for confirmation, then removes the file and the list
 * entry and refreshes the list.
 */
package com.lanbenex.susong.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.FileItem;
import com.lanbenex.susong.util.FileUtils;

import java.util.ArrayList;

public class WjAdapter extends BaseAdapter {

    private ArrayList<FileItem> mAppList;
    private LayoutInflater mInflater;
    /**
     * Shared by every getView call and overwritten each time, so it holds only the row currently
     * being bound.
     */
    private ViewHolder holder;
    private Context mContext;

    private Dialog alertDialog;

    public WjAdapter(Context c, ArrayList<FileItem> appList) {
        mAppList = appList;
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WjAdapter() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in the tag, so the child lookups run only when
        // a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.wj_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.wjm);
            holder.zf = (TextView) convertView.findViewById(R.id.zf);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        }

        final FileItem item = mAppList.get(position);

        String fileName = item.getFileName();
        holder.name.setText(fileName == null ? "" : fileName);

        // The listeners are replaced on every bind so that a recycled row's labels act on the item
        // now at this position.
        holder.name.setOnClickListener(new clickListener(item));
        holder.delete.setOnClickListener(new clickListener(item));
        holder.zf.setOnClickListener(new clickListener(item));

        return convertView;

    }

    class clickListener implements View.OnClickListener {

        private FileItem item;

        clickListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View arg0) {
            // Dispatches on the clicked view's id; an id with no case does nothing.
            switch (arg0.getId()) {
                case R.id.wjm:
                    Intent intent = FileUtils.openFile(item.getFileName());
                    // When openFile yields null, no activity is started.
                    if (null != intent) {
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.delete:
                    alertDialog = new AlertDialog.Builder(mContext, 3).setTitle("警告")
                            .setMessage("是否要删除该文件？").setIcon(R.mipmap.ic_launcher)
                            .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("删 除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The file is deleted before the entry is removed;
                                    // remove(Object) drops the first element equal to item, and
                                    // notifyDataSetChanged rebinds the list with the shorter
                                    // count.
                                    FileUtils.deleteFile(item.getFileName());
                                    mAppList.remove(item);
                                    notifyDataSetChanged();
                                }
                            }).create();
                    alertDialog.show();
                    break;
            }
        }
    }

    private class ViewHolder {
        TextView name;
        TextView delete;
        TextView zf;
        ImageView img;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when an earlier row is deleted.
        return position;
    }
}

/*
 * Binds each tree Node to a row of the list_tree_item layout, showing a checkbox, an optional icon
 * and the node's name. The base TreeListViewAdapter supplies the node for each position, the
 * mInflater and the setChecked method that checkbox clicks are forwarded to. Each row's child
 * views are looked up once and cached in a ViewHolder stored as the row's tag.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.view.treeview.Node;
import com.lanbenex.susong.view.treeview.TreeListViewAdapter;

import java.util.List;

/**
 * 演示树的适配器
 */
public class SimpleTreeAdapter extends TreeListViewAdapter{

    /**
     * Forwards the two icon resource ids to the base adapter along with the tree, data and default
     * expand level.
     */
    public SimpleTreeAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel, int closeIcon, int openIcon)
    {
        super(mTree, context, datas, defaultExpandLevel,closeIcon,openIcon);
    }

    /**
     * Same as the other constructor, but passes no icon ids.
     */
    public SimpleTreeAdapter(ListView mTree, Context context, List<Node> mDatas, int defaultExpandLevel)
    {
        super(mTree,context, mDatas, defaultExpandLevel);

    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private  final class  ViewHolder{
        CheckBox cb;
        TextView label;
        ImageView icon;
    }
    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder=null;
        if (convertView == null)
        {
            // Passing the parent with attachToRoot false keeps the row's layout params, while the
            // ListView adds the row itself.
            convertView=mInflater.inflate(R.layout.list_tree_item, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.cb = (CheckBox)convertView.findViewById(R.id.cb_select_tree);
            viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The listener is set on every bind, not only on creation, because a recycled row may now
        // show a different node and the closure must capture this one. isChecked is read after the
        // click has toggled the box, so it gives the new state.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(node,((CheckBox)view).isChecked());
            }
        });
        // The checked state is set on every bind so a recycled row does not keep the previous
        // node's tick.
        if(node.isChecked()){
            viewHolder.cb.setChecked(true);
        }else{
            viewHolder.cb.setChecked(false);
        }
        // An icon value of -1 means no icon. INVISIBLE rather than GONE keeps the space, so labels
        // stay aligned across rows.
        if (node.getIcon() == -1)
        {
            viewHolder.icon.setVisibility(View.INVISIBLE);

        } else
        {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        viewHolder.label.setText(node.getName());
        return convertView;
    }


}

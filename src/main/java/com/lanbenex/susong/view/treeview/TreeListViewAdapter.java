/*
 * Links the flat node list into a tree once, at construction. mVisibleNodes then holds, in list
 * order, the nodes whose every ancestor is expanded. refresh rebuilds that list and the expand or
 * fold icons after each tap on a row with children. Because list order is kept, each child should
 * follow its parent in the input for the rows to read as a tree. Rows are indented 30 px per
 * level, and the subclass fills them through getConvertView.
 */
package com.lanbenex.susong.view.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器: links the nodes by their parent ids, shows the nodes whose parents are all
 * expanded, indented by level, and expands or folds a node when its row is tapped. Subclasses
 * build each row in getConvertView.
 */
public abstract class TreeListViewAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<Node> mAllNodes;
	protected List<Node> mVisibleNodes = new ArrayList<Node>();
	/**
	 * -1 means no icon, matching Node's default.
	 */
	private int closeIcon = -1;
	private int openIcon = -1;

	public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas,
			int defaultExpandLevel, int closeIcon, int openIcon) {
		this.closeIcon = closeIcon;
		this.openIcon = openIcon;
		init(mTree, context, datas, defaultExpandLevel);
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas,
			int defaultExpandLevel) {
		init(mTree, context, datas, defaultExpandLevel);
	}

	private void init(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
		mInflater = LayoutInflater.from(context);
		mAllNodes = datas;
		for (Node node : datas) {
			// Compares every pair of nodes, so linking takes n² steps. A node whose pId matches no
			// id stays a root at level 0.
			for (Node other : datas) {
				if (node.getId() != null && node.getId().equals(other.getpId())) {
					other.setParent(node);
					node.getChildren().add(other);
				}
			}
		}
		for (Node node : datas) {
			// Nodes above the given level start expanded. With level 1, only roots are open, so
			// roots and their direct children show.
			node.setExpand(node.getLevel() < defaultExpandLevel);
		}
		refresh();
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes the visible list, which is the list the rows are
				// built from.
				Node node = mVisibleNodes.get(position);
				if (!node.getChildren().isEmpty()) {
					node.setExpand(!node.isExpand());
					refresh();
				}
			}
		});
	}

	private void refresh() {
		mVisibleNodes.clear();
		for (Node node : mAllNodes) {
			if (node.getChildren().isEmpty()) {
				// Leaves get -1, so they show no icon; parents show openIcon or closeIcon.
				node.setIcon(-1);
			} else {
				node.setIcon(node.isExpand() ? openIcon : closeIcon);
			}
			if (node.isVisible()) {
				mVisibleNodes.add(node);
			}
		}
		notifyDataSetChanged();
	}

	/** 勾选或取消一个节点及其全部下级节点 */
	protected void setChecked(Node node, boolean checked) {
		// Recurses into every descendant, hidden ones included, so a folded branch is ticked too.
		node.setChecked(checked);
		for (Node child : node.getChildren()) {
			setChecked(child, checked);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// The padding is set on every call so a reused view gets the indent of its new node.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView,
			ViewGroup parent);
}

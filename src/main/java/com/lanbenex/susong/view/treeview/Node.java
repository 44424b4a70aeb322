package com.lanbenex.susong.view.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree list: its id, its parent's id, the label, whether it is ticked or expanded,
 * and the icon shown before it (-1 for none).
 */
public class Node {
	private String id;
	private String pId;
	private String name;
	private boolean isChecked;
	private boolean isExpand;
	private int icon = -1;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(String id, String pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public int getIcon() {
		return icon;
	}

	String getId() {
		return id;
	}

	String getpId() {
		return pId;
	}

	void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	boolean isExpand() {
		return isExpand;
	}

	void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	void setIcon(int icon) {
		this.icon = icon;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	List<Node> getChildren() {
		return children;
	}

	/** 层级，根节点为0 */
	int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** 是否可见：所有上级节点都已展开 */
	boolean isVisible() {
		return parent == null || (parent.isExpand() && parent.isVisible());
	}
}

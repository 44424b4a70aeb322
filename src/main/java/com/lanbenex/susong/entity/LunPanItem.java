/*
 * Plain holder for one item: a display name, a resource id, an explanation text and a Class value,
 * plus a Bitmap and a RectF that are set only through their setters.
 */
package com.lanbenex.susong.entity;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class LunPanItem {
	private String name;
	private int resourceId;
	private RectF square;
	private Bitmap resourceMap;
	private String explain;
	private Class activity;

	/**
	 * Leaves every field at its default value, with null references and resourceId at 0.
	 */
	public LunPanItem() {

	};

	/**
	 * Sets the four given values, while resourceMap and square stay null until setResourceMap and
	 * setSquare are called.
	 */
	public LunPanItem(String name, int resourceId, String explain,Class activity) {
		this.name = name;
		this.resourceId = resourceId;
		this.explain = explain;
		this.activity = activity;
	}

	public Bitmap getResourceMap() {
		return resourceMap;
	}

	public void setResourceMap(Bitmap resourceMap) {
		this.resourceMap = resourceMap;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public RectF getSquare() {
		return square;
	}

	public void setSquare(RectF square) {
		this.square = square;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public Class getActivity() {
		return activity;
	}

	public void setActivity(Class activity) {
		this.activity = activity;
	}
}

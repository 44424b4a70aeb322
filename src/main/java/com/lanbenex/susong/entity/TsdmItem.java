package com.lanbenex.susong.entity;

/**
 * 特殊代码: one entry of a code table from the server (标题, 备注, 代码, 名称, 排序号).
 */
public class TsdmItem {

	private String bt;
	private String bz;
	private String code;
	private String mc;
	private String pxh;

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public void setPxh(String pxh) {
		this.pxh = pxh;
	}
}

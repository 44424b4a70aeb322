package com.lanbenex.susong.entity;

/**
 * 递交材料列表中的一条材料。
 */
public class DjclItem {

	private String lsh;
	private String xh;
	private String ah;
	private String tjrrxm;
	private String jsrq;
	private String clmc;
	private String clgs;
	private String zt;
	private String jsr;
	private String tjrq;

	public String getLsh() {
		return lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public void setTjrrxm(String tjrrxm) {
		this.tjrrxm = tjrrxm;
	}

	public void setJsrq(String jsrq) {
		this.jsrq = jsrq;
	}

	public String getClmc() {
		return clmc;
	}

	public void setClmc(String clmc) {
		this.clmc = clmc;
	}

	public void setClgs(String clgs) {
		this.clgs = clgs;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public void setJsr(String jsr) {
		this.jsr = jsr;
	}

	public String getTjrq() {
		return tjrq;
	}

	public void setTjrq(String tjrq) {
		this.tjrq = tjrq;
	}
}

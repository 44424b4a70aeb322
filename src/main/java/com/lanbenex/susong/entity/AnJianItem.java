package com.lanbenex.susong.entity;

/**
 * 案件查询列表中的一条案件。
 */
public class AnJianItem {

	private String lsh;
	private String ah;
	private String fymc;
	private String fydm;
	private String ajlx;
	private String ay;
	private String dsr;
	private String larq;

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public String getFymc() {
		return fymc;
	}

	public void setFymc(String fymc) {
		this.fymc = fymc;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public void setAjlx(String ajlx) {
		this.ajlx = ajlx;
	}

	public String getAy() {
		return ay;
	}

	public void setAy(String ay) {
		this.ay = ay;
	}

	public String getDsr() {
		return dsr;
	}

	public void setDsr(String dsr) {
		this.dsr = dsr;
	}

	public void setLarq(String larq) {
		this.larq = larq;
	}
}

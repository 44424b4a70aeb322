/*
 * Carries one request and its answer as plain string fields plus a boolean flag and an error
 * message. Every setter stores its value unchecked, so any field stays null until it is set.
 * PhdyAdapter reads ah, dfrq, sqnr and zt to build a list row, and it shows an empty text wherever
 * one of them is null.
 */
package com.lanbenex.susong.entity;

/**
 * 判后答疑: one request and its answer, as LyfgItem is for 约见法官.
 */
public class PhdyItem {

	/**
	 * A boolean flag that stays false until setCode(true) is called; isCode reports it.
	 */
	private boolean code;
	private String ah;
	private String ahdm;
	private String fydm;
	private String lsh;
	private String xh;
	private String sqnr;
	private String sqrmc;
	private String sqrxh;
	private String sqrq;
	/**
	 * PhdyAdapter compares zt with "待收" to pick the row icon, and any other value, null included,
	 * gets the other icon.
	 */
	private String zt;
	private String dfrq;
	private String dfnr;
	private String dfr;
	private String errormsg;

	public boolean isCode() {
		return code;
	}

	public void setCode(boolean code) {
		this.code = code;
	}

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	/**
	 * ahdm, fydm and sqrxh have setters but no getters, so nothing outside this class can read
	 * them back.
	 */
	public void setAhdm(String ahdm) {
		this.ahdm = ahdm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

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

	public String getSqnr() {
		return sqnr;
	}

	public void setSqnr(String sqnr) {
		this.sqnr = sqnr;
	}

	public String getSqrmc() {
		return sqrmc;
	}

	public void setSqrmc(String sqrmc) {
		this.sqrmc = sqrmc;
	}

	public void setSqrxh(String sqrxh) {
		this.sqrxh = sqrxh;
	}

	public String getSqrq() {
		return sqrq;
	}

	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getDfrq() {
		return dfrq;
	}

	public void setDfrq(String dfrq) {
		this.dfrq = dfrq;
	}

	public String getDfnr() {
		return dfnr;
	}

	public void setDfnr(String dfnr) {
		this.dfnr = dfnr;
	}

	public String getDfr() {
		return dfr;
	}

	public void setDfr(String dfr) {
		this.dfr = dfr;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}

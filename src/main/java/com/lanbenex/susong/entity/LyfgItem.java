/*
 * Mutable holder for one record made of fifteen String fields and one boolean flag. Each field is
 * read and written only through its own getter and setter, with no validation or conversion, so
 * callers do any parsing of these values.
 */
package com.lanbenex.susong.entity;

public class LyfgItem {

	private String xh;
	private String sqrmc;
	private String lsh;
	private String ah;
	private String sqrxh;
	private String ahdm;
	private String fydm;
	private String dfnr;
	private String dfr;
	private String dfrq;
	private String yjsjap;
	private String yynr;
	private String yyrq;
	private String zt;
	/**
	 * Null unless setErrormsg is called, because nothing in this class links it to the code flag.
	 */
	private String errormsg;
	/**
	 * Defaults to false until setCode is called.
	 */
	private boolean code;

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public String getAhdm() {
		return ahdm;
	}

	public void setAhdm(String ahdm) {
		this.ahdm = ahdm;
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

	public String getDfrq() {
		return dfrq;
	}

	public void setDfrq(String dfrq) {
		this.dfrq = dfrq;
	}

	public String getFydm() {
		return fydm;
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

	public String getSqrmc() {
		return sqrmc;
	}

	public void setSqrmc(String sqrmc) {
		this.sqrmc = sqrmc;
	}

	public String getSqrxh() {
		return sqrxh;
	}

	public void setSqrxh(String sqrxh) {
		this.sqrxh = sqrxh;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getYjsjap() {
		return yjsjap;
	}

	public void setYjsjap(String yjsjap) {
		this.yjsjap = yjsjap;
	}

	public String getYynr() {
		return yynr;
	}

	public void setYynr(String yynr) {
		this.yynr = yynr;
	}

	public String getYyrq() {
		return yyrq;
	}

	public void setYyrq(String yyrq) {
		this.yyrq = yyrq;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	/**
	 * The boolean getter uses the is prefix, so JavaBeans-style tools see this property as code.
	 */
	public boolean isCode() {
		return code;
	}

	public void setCode(boolean code) {
		this.code = code;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}

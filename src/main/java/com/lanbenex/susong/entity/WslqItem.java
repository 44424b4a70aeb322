/*
 * Carries one document entry as string fields, a boolean flag and an error message, and the
 * setters store values unchecked, so unset fields stay null. Only lsh, wsxh, ah, wsmc, xzsj,
 * fsrxm, zt, url and the flag can be read back. The other fields, errormsg included, can only be
 * written through this class.
 */
package com.lanbenex.susong.entity;

/**
 * 文书领取列表中的一份文书。
 */
public class WslqItem {

	/**
	 * A boolean flag that stays false until setCode(true) is called.
	 */
	private boolean code;
	private String lsh;
	private String wsxh;
	private String ah;
	private String jsr;
	private String jsrxm;
	private String sftz;
	private String wsmc;
	private String tzcs;
	private String sdpc;
	private String fssj;
	private String bt;
	private String fsr;
	private String xzsj;
	private String fsrxm;
	private String zt;
	/**
	 * The url has only a getter and a setter, and nothing here checks that it is non-null or a
	 * well-formed address before callers use it.
	 */
	private String url;
	private String errormsg;

	public boolean isCode() {
		return code;
	}

	public void setCode(boolean code) {
		this.code = code;
	}

	public String getLsh() {
		return lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getWsxh() {
		return wsxh;
	}

	public void setWsxh(String wsxh) {
		this.wsxh = wsxh;
	}

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public void setJsr(String jsr) {
		this.jsr = jsr;
	}

	public void setJsrxm(String jsrxm) {
		this.jsrxm = jsrxm;
	}

	public void setSftz(String sftz) {
		this.sftz = sftz;
	}

	public String getWsmc() {
		return wsmc;
	}

	public void setWsmc(String wsmc) {
		this.wsmc = wsmc;
	}

	public void setTzcs(String tzcs) {
		this.tzcs = tzcs;
	}

	public void setSdpc(String sdpc) {
		this.sdpc = sdpc;
	}

	public void setFssj(String fssj) {
		this.fssj = fssj;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setFsr(String fsr) {
		this.fsr = fsr;
	}

	public String getXzsj() {
		return xzsj;
	}

	public void setXzsj(String xzsj) {
		this.xzsj = xzsj;
	}

	public String getFsrxm() {
		return fsrxm;
	}

	public void setFsrxm(String fsrxm) {
		this.fsrxm = fsrxm;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}

package com.lanbenex.susong.entity;

/**
 * 代理人: one row of the dlr table (SQLiteHelper).
 */
public class Dlr {

	private int id;
	private String xh;
	private String lx;
	private String dldsr;
	private String ssdlrxm;
	private String dwmc;
	private String lxdh;
	private String zjzl;
	private String zjhm;
	private String dz;

	public Dlr() {
	}

	public Dlr(String lx, String dldsr, String ssdlrxm, String dwmc, String lxdh, String zjzl, String zjhm, String dz) {
		this.lx = lx;
		this.dldsr = dldsr;
		this.ssdlrxm = ssdlrxm;
		this.dwmc = dwmc;
		this.lxdh = lxdh;
		this.zjzl = zjzl;
		this.zjhm = zjhm;
		this.dz = dz;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getDldsr() {
		return dldsr;
	}

	public void setDldsr(String dldsr) {
		this.dldsr = dldsr;
	}

	public String getSsdlrxm() {
		return ssdlrxm;
	}

	public void setSsdlrxm(String ssdlrxm) {
		this.ssdlrxm = ssdlrxm;
	}

	public String getDwmc() {
		return dwmc;
	}

	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getZjzl() {
		return zjzl;
	}

	public void setZjzl(String zjzl) {
		this.zjzl = zjzl;
	}

	public String getZjhm() {
		return zjhm;
	}

	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}
}

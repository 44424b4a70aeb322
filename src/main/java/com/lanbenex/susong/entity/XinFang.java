package com.lanbenex.susong.entity;

import java.util.List;

/**
 * 网上信访: one petition found by WsxfService.xinFangSearch, with its replies in content. code turns
 * true once the answer held a petition.
 */
public class XinFang {

	public String ah;
	public String dsr;
	public String tjrq;
	public String xfnr;
	public boolean code;
	public List<XinFangItem> content;

	/**
	 * 一条答复: 答复日期, 答复单位, 答复法官, 答复内容.
	 */
	public static class XinFangItem {
		public String hfrq;
		public String hfdw;
		public String hffg;
		public String hfnr;
	}
}

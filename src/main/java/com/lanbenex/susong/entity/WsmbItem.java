package com.lanbenex.susong.entity;

/**
 * 文书模板: a name and the url of its file.
 */
public class WsmbItem {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

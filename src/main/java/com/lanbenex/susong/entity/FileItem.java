/*
 * A plain holder for one file name; the setter accepts null unchecked.
 */
package com.lanbenex.susong.entity;

/**
 * 下载管理列表中的一个本地文件。
 */
public class FileItem {

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}

/*
 * Serializable result of an evidence upload, with the status code, message, file name and clgs all
 * held as public strings.
 */
package com.lanbenex.susong.entity;

import java.io.Serializable;

/**
 * 上传证据返回的结果
 */
public class UploadResult implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -3115673534450403875L;
	public String code;
    /**
     * 错误消息
     */
    public String msg;
    /**
     * 证据文件名称
     */
    public String name;
    public String clgs;

    @Override
    public String toString() {
        return "UploadResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", name='" + name + '\'' +
                ", clgs='" + clgs + '\'' +
                '}';
    }
}

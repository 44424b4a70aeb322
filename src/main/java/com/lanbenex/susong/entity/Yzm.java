/*
 * Public-field holder for a verification-code record: phone number, code, sending method and send
 * time, plus a separate code field, all stored as strings.
 */
package com.lanbenex.susong.entity;

/**
 * 验证码实体
 */
public class Yzm {

    /**
     * Kept apart from yzm, and toString prints both.
     */
    public String code;
    /**
     * 手机号
     */
    public String yhsjh;
    /**
     * 验证码
     */
    public String yzm;
    /**
     * 方式
     */
    public String sffs;
    /**
     * 发送时间
     */
    public String fssj;

    @Override
    public String toString() {
        return "Yzm{" +
                "code='" + code + '\'' +
                ", yhsjh='" + yhsjh + '\'' +
                ", yzm='" + yzm + '\'' +
                ", sffs='" + sffs + '\'' +
                ", fssj='" + fssj + '\'' +
                '}';
    }
}

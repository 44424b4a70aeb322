/*
 * Public-field holder for a user's verification result and profile details, plus the user's list
 * of cases held as AnJian entries. toString prints every field, and AjList is rendered through
 * ArrayList's own toString.
 */
package com.lanbenex.susong.entity;

import java.util.ArrayList;

public class User {
    /**
     * Kept as a separate string next to yzjg, and this class does not relate the two.
     */
    public String code;
    /**
     * 验证结果
     */
    public String yzjg;
    /**
     * 结果说明
     */
    public String jgsm;
    /**
     * 用户名
     */
    public String yhm;
    /**
     * 用户姓名
     */
    public String yhxm;
    /**
     * 证件号码
     */
    public String zjhm;
    /**
     * 用户手机号
     */
    public String yhsjh;
    /**
     * 用户地址
     */
    public String yhdz;
    /**
     * 邮箱地址
     */
    public String email;
    /**
     * 邮政编码
     */
    public String yzbm;
    /**
     * 性别
     */
    public String xinb;
    /**
     * 案件列表
     */
    public ArrayList<AnJian> AjList;

    /**
     * Static nested, so it needs no enclosing User instance. It declares no toString, so inside
     * User.toString each entry prints in Object's default class-name@hash form.
     */
    public static class AnJian {
        /**
         * 流水号
         */
        public String lsh;
        /**
         * 案号
         */
        public String ah;
        /**
         * 查询密码
         */
        public String cxmm;
        /**
         * 关注标识
         */
        public String flag;
        /**
         * 申请人序号
         */
        public String sqrxh;
    }

    /**
     * String concatenation turns null fields into the text null rather than throwing, and a null
     * AjList prints as null.
     */
    @Override
    public String toString() {
        return "User{" +
                "code='" + code + '\'' +
                ", yzjg='" + yzjg + '\'' +
                ", jgsm='" + jgsm + '\'' +
                ", yhm='" + yhm + '\'' +
                ", yhxm='" + yhxm + '\'' +
                ", zjhm='" + zjhm + '\'' +
                ", yhsjh='" + yhsjh + '\'' +
                ", yhdz='" + yhdz + '\'' +
                ", email='" + email + '\'' +
                ", yzbm='" + yzbm + '\'' +
                ", xinb='" + xinb + '\'' +
                ", AjList=" + AjList +
                '}';
    }
}

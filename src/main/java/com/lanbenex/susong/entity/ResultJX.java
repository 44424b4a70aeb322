/*
 * Result type on BaseResultEntity that adds two counters and a list of Data wrappers; each Data
 * holds one Jx, and each Jx holds six strings plus a list of Jxfj entries with six strings each.
 * Reaching a record takes getData().get(i).getJx(), one step deeper than in LunBoPicturesBean,
 * whose Data holds its strings directly.
 */
package com.lanbenex.susong.entity;

import java.util.List;

public class ResultJX extends BaseResultEntity {

    /**
     * As in LunBoPicturesBean, count and all_count are stored unchecked and default to 0.
     */
    private int count;
    private int all_count;
    private String code;
    private String msg;
    private List<Data> data;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getAll_count() {
        return all_count;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * These four overrides route code and msg to the private fields declared here, so a caller
     * holding this object through a BaseResultEntity reference still reads and writes these fields
     * by dynamic dispatch.
     */
    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public static class Data {

        /**
         * Null until setJx is called; a Data with no Jx makes getJx() return null, so callers
         * chaining into it need a null check.
         */
        private Jx jx;

        public void setJx(Jx jx) {
            this.jx = jx;
        }

        public Jx getJx() {
            return jx;
        }
    }


    /**
     * Carries the same names as LunBoPicturesBean.Data minus lbbm, and defines no toString, so
     * printing it shows only the class name and hash code.
     */
    public static class Jx {

        private String lsh;
        private String bt;
        private String djr;
        private String djrq;
        private String lb;
        private String fbrq;
        private List<Jxfj> jxfj;

        public void setLsh(String lsh) {
            this.lsh = lsh;
        }

        public String getLsh() {
            return lsh;
        }

        public void setDjr(String djr) {
            this.djr = djr;
        }

        public String getDjr() {
            return djr;
        }

        public void setFbrq(String fbrq) {
            this.fbrq = fbrq;
        }

        public String getFbrq() {
            return fbrq;
        }

        public void setDjrq(String djrq) {
            this.djrq = djrq;
        }

        public String getDjrq() {
            return djrq;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public String getLb() {
            return lb;
        }

        public void setJxfj(List<Jxfj> jxfj) {
            this.jxfj = jxfj;
        }

        public List<Jxfj> getJxfj() {
            return jxfj;
        }


        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getBt() {
            return bt;
        }
    }

    /**
     * No toString here either, unlike LunBoPicturesBean.Jxfj.
     */
    public static class Jxfj {

        private String fjlsh;
        private String fjmc;
        private String fjgs;
        private String url;
        private String sftp;
        private String tpdx;

        public void setFjlsh(String fjlsh) {
            this.fjlsh = fjlsh;
        }

        public String getFjlsh() {
            return fjlsh;
        }

        public void setFjmc(String fjmc) {
            this.fjmc = fjmc;
        }

        public String getFjmc() {
            return fjmc;
        }

        public void setFjgs(String fjgs) {
            this.fjgs = fjgs;
        }

        public String getFjgs() {
            return fjgs;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setSftp(String sftp) {
            this.sftp = sftp;
        }

        public String getSftp() {
            return sftp;
        }

        public void setTpdx(String tpdx) {
            this.tpdx = tpdx;
        }

        public String getTpdx() {
            return tpdx;
        }
    }
}

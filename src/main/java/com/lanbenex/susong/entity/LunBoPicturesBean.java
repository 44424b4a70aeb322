/*
 * Plain mutable holder for a three-level tree: the top object carries two int counters, a code and
 * msg string and a list of Data records; each Data carries seven strings plus its own list of Jxfj
 * entries, and each Jxfj carries six strings. Setters store the given reference as-is and getters
 * hand it back, with no validation, copying or defaults beyond null and 0. The toString methods
 * chain through the lists' own toString, so printing the top object prints every nested record.
 */
package com.lanbenex.susong.entity;

import java.util.List;

public class LunBoPicturesBean {

    /**
     * count and all_count are independent ints; nothing checks one against the other or against
     * data.size(), and both read 0 until set.
     */
    private int count;
    private int all_count;
    private String code;
    private String msg;
    /**
     * Null until setData is called; the list passed in is kept by reference, so later changes the
     * caller makes to it show through getData.
     */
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

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Fields print in the order count, all_count, data, code, msg, not declaration order; e.g.
        // count 1, all_count 5, no data, code "0", msg "ok" gives LunBoPicturesBean{count=1,
        // all_count=5, data=null, code='0', msg='ok'}, and a null code prints as code='null', the
        // same as the literal string "null".
        return "LunBoPicturesBean{" +
                "count=" + count +
                ", all_count=" + all_count +
                ", data=" + data +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class Data {

        private String lsh;
        private String lbbm;
        private String fbrq;
        private String djr;
        private String djrq;
        private String lb;
        private String bt;
        private List<Jxfj> jxfj;

        public void setLsh(String lsh) {
            this.lsh = lsh;
        }

        public String getLsh() {
            return lsh;
        }

        public void setLbbm(String lbbm) {
            this.lbbm = lbbm;
        }

        public String getLbbm() {
            return lbbm;
        }

        public void setFbrq(String fbrq) {
            this.fbrq = fbrq;
        }

        public String getFbrq() {
            return fbrq;
        }

        public void setDjr(String djr) {
            this.djr = djr;
        }

        public String getDjr() {
            return djr;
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

        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getBt() {
            return bt;
        }

        public void setJxfj(List<Jxfj> jxfj) {
            this.jxfj = jxfj;
        }

        public List<Jxfj> getJxfj() {
            return jxfj;
        }

        @Override
        public String toString() {
            // jxfj is printed before bt, out of declaration order, and each Jxfj inside the list
            // prints through its own toString.
            return "Data{" +
                    "lsh='" + lsh + '\'' +
                    ", lbbm='" + lbbm + '\'' +
                    ", fbrq='" + fbrq + '\'' +
                    ", djr='" + djr + '\'' +
                    ", djrq='" + djrq + '\'' +
                    ", lb='" + lb + '\'' +
                    ", jxfj=" + jxfj +
                    ", bt='" + bt + '\'' +
                    '}';
        }
    }

    /**
     * A separate type from ResultJX.Jxfj even though the fields match, so a value of one can't be
     * assigned to the other.
     */
    public static class Jxfj {

        private String fjlsh;
        private String sftp;
        private String fjmc;
        private String tpdx;
        private String fjgs;
        private String url;

        public void setFjlsh(String fjlsh) {
            this.fjlsh = fjlsh;
        }

        public String getFjlsh() {
            return fjlsh;
        }

        public void setSftp(String sftp) {
            this.sftp = sftp;
        }

        public String getSftp() {
            return sftp;
        }

        public void setFjmc(String fjmc) {
            this.fjmc = fjmc;
        }

        public String getFjmc() {
            return fjmc;
        }

        public void setTpdx(String tpdx) {
            this.tpdx = tpdx;
        }

        public String getTpdx() {
            return tpdx;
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

        @Override
        public String toString() {
            return "Jxfj{" +
                    "fjlsh='" + fjlsh + '\'' +
                    ", sftp='" + sftp + '\'' +
                    ", fjmc='" + fjmc + '\'' +
                    ", tpdx='" + tpdx + '\'' +
                    ", fjgs='" + fjgs + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}

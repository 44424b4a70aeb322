/*
 * Result type on BaseResultEntity that adds only a list of Data records, each holding seven
 * strings; setData keeps the caller's list by reference and getData returns that same list, which
 * is null until set.
 */
package com.lanbenex.susong.entity;

import java.util.List;

public class ResultBK  extends BaseResultEntity {

    private List<Data> data;

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Declared as a non-static inner class, so each Data is tied to an enclosing ResultBK instance
     * and must be created as outer.new Data(), unlike the static nested Data classes in the other
     * files.
     */
    public class Data {

        private String fydm;
        private String kind;
        private String bt;
        private String code;
        private String sm;
        private String bz;
        private String sfjy;

        public void setFydm(String fydm) {
            this.fydm = fydm;
        }

        public String getFydm() {
            return fydm;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getKind() {
            return kind;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getBt() {
            return bt;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setSm(String sm) {
            this.sm = sm;
        }

        public String getSm() {
            return sm;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public String getBz() {
            return bz;
        }

        public void setSfjy(String sfjy) {
            this.sfjy = sfjy;
        }

        public String getSfjy() {
            return sfjy;
        }

    }


}

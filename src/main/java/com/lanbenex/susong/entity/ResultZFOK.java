/*
 * Public-field holder that, unlike ResultZF and ResultZFDD, does not extend BaseResultEntity; its
 * MSGCODE is a String, and queryOrder nests one record with its own list.
 */
package com.lanbenex.susong.entity;

import java.util.List;

public class ResultZFOK {

    public String MSGCODE;
    public String status;
    public String MSG;
    public RetDataBean retData;
    public Object orderURL;
    public Object orderQrCode;
    public QueryOrderBean queryOrder;
    /**
     * Declares no fields, so an instance carries no values.
     */
    public static class RetDataBean {
    }

    public static class QueryOrderBean {
        public int QD;
        public Object xdsj;
        public Object subject;
        public Object wcsj;
        /**
         * cjsj is a long and amount a double, while most other members are Strings or untyped
         * Objects.
         */
        public long cjsj;
        public String BANKID;
        public String UID;
        public String DDH;
        public String LB;
        public Object CID;
        public Object BODY;
        public String DSFDDH;
        public Object MSGCODE;
        public Object MSG;
        public double amount;
        public String LSH;
        public String ddzt;
        public String FYDM;
        public List<WJLISTBean> WJLIST;
        public static class WJLISTBean {
            public String LSH;
        }
    }
}

/*
 * Public-field holder with MSG, MSGCODE and PAYLIST; every PAYLISTBean field, DEFAULT included, is
 * a String.
 */
package com.lanbenex.susong.entity;

import java.util.List;

public class ResultZFPaylist {
    public String MSG;
    public String MSGCODE;
    public List<PAYLISTBean> PAYLIST;
    public static class PAYLISTBean {
        public String PAYNAME;
        public String LOGO;
        public String BANKID;
        public String DEFAULT;
    }
}

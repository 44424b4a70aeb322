/*
 * Holds MSGCODE, MSG, an untyped ZXKINFOS and an SSFINFOS group of three lists in public fields,
 * on top of whatever BaseResultEntity provides; every reference is null until assigned.
 */
package com.lanbenex.susong.entity;

import java.util.List;

public class ResultZF extends BaseResultEntity {

    public int MSGCODE;
    public String MSG;
    public Object ZXKINFOS;
    public SSFINFOSBean SSFINFOS;

    public static class SSFINFOSBean {
        public List<DZFLISTBean> DZFLIST;
        public List<YJLISTBean> YJLIST;
        public List<WJLISTBean> WJLIST;

        /**
         * YXQX is a long and AMOUNT a double here, while ResultZFDD declares both as Strings.
         */
        public static class DZFLISTBean {
            public String DDH;
            public long YXQX;
            public double AMOUNT;
        }

        public static class YJLISTBean {
            public String LSH;
            public String JFR;
            public String FYLB;
            public String JZRQ;
            public double JE;
        }

        public static class WJLISTBean {
            public String LSH;
            public String JFR;
            public String JZRQ;
            public String FYLB;
            public double JE;
        }
    }
}

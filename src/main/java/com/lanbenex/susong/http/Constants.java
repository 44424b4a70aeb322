package com.lanbenex.susong.http;

public class Constants {
    /**
     * Base address; every other URL here appends its path to this.
     */
    public static final String SERVICE_IP = System.getProperty("ssfw.server", "http://203.0.113.1:8085");
    /**
     * The payment platform's own address (setting ssfw.pay); its paths start with /safkb2c.
     */
    public static final String PAY_IP = System.getProperty("ssfw.pay", "http://192.168.0.83:8099");
    public static final String MMP_URL = SERVICE_IP+"/mmp/service/CallService" ;
    public static final String SERVICE_URL = SERVICE_IP+"/ssfw_app/app/" ;
    public static final String MMP_SERVICE = SERVICE_IP+"/mmp" ;
    public static final String CUR_FYDM = "320600";
    
}

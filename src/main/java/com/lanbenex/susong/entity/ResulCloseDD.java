/*
 * Public-field holder; orderURL, retData, queryOrder, status and orderQrCode are untyped Objects.
 */
package com.lanbenex.susong.entity;

public class ResulCloseDD {
    public Object orderURL;

    public Object retData;

    public Object queryOrder;

    public Object status;

    public String MSG;

    public String MSGCODE;

    public Object orderQrCode;


}

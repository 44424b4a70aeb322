/*
 * Public-field holder; MSGCODE is an int defaulting to 0, and MSG is untyped.
 */
package com.lanbenex.susong.entity;

public class ResultDdSign {
    public Object YLZD;
    public Object MSG;
    public int MSGCODE;
    public String SIGN;
    public String UNSIGN;
}

/*
 * Public-field result on BaseResultEntity; MSGCODE is an int and MSG is untyped.
 */
package com.lanbenex.susong.entity;

public class ResultZFDD  extends BaseResultEntity {
    public String YXQX;
    public String DDH;
    public String AMOUNT;
    public int MSGCODE;
    public Object MSG;
}

/*
 * Holds a return code, its description and the response payload, all as strings.
 */
package com.tallavan.miposboss.bean;

public class BaseRequestMsg {
    /**
     * 返回码
     */
    public String retCode;

    /**
     *返回描述（String）:
     */
    public String retMsg;

    /**
     * 返回对象:
     */
    public String responseData;

}

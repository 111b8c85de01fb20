/*
 * Holds the response fields that server replies share: two code and message pairs, a menu update
 * time, and a payment count and amount. RequestResult extends it, and toString lists every field.
 */
package com.tallavan.miposboss.bean;

public class BaseMsg {

    /**
     * 错误码
     */
    public int errcode;

    public String code;

    /**
     * 错误信息
     */
    public String message;

    public String errmsg;

    /**
     * 菜单更新时间
     */
    public String menuLastUpdTime;

    public int payCount;

    public int payAmount;

    @Override
    public String toString() {
        return "BaseMsg{" +
                "errcode=" + errcode +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", menuLastUpdTime='" + menuLastUpdTime + '\'' +
                ", payCount=" + payCount +
                ", payAmount=" + payAmount +
                '}';
    }
}

/*
 * Extends BaseMsg with a data payload of type T plus the raw response, command and JSON strings.
 * toString prints its own four fields first and then appends BaseMsg's text for the inherited
 * fields.
 */
package com.tallavan.miposboss.bean;

public class RequestResult<T> extends BaseMsg {

    public T data;
    public String response;
    public String cmd;
    public String json;

    @Override
    public String toString() {
        return "RequestResult{" +
                "data=" + data +
                ", response='" + response + '\'' +
                ", cmd='" + cmd + '\'' +
                ", json='" + json + '\'' +
                "} " + super.toString();
    }
}

/*
 * Holds three public fields that callers read and write directly, with a toString that prints them
 * all; miniProgramType stays 0 until assigned.
 */
package com.tallavan.miposboss.bean;

public class StartMiniProgramParam {
    public String userName;
    public String path;
    public int miniProgramType;

    @Override
    public String toString() {
        return "StartMiniProgramParam{" +
                "userName='" + userName + '\'' +
                ", path='" + path + '\'' +
                ", miniProgramType=" + miniProgramType +
                '}';
    }
}

package com.tallavan.miposboss.bean;

/**
 * The signed-in user; its name is written on every stock record.
 */
public class User {
    private String userName; // 用户名

    public String getUserName() {
        return userName;
    }
}

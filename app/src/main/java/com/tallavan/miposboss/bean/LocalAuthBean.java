/*
 * Stores the owner flag and the cost-price query permission as ints, each 1 until set otherwise.
 * toString prints both.
 */
package com.tallavan.miposboss.bean;

/**
 * 权限
 */
public class LocalAuthBean {
    public int isOwner = 1; // 是否老板
    public int costPriceAuth = 1; // 是否允许查询成本价

    @Override
    public String toString() {
        return "LocalAuthBean{" +
                "isOwner=" + isOwner +
                ", costPriceAuth=" + costPriceAuth +
                '}';
    }
}

/*
 * Two text fields with getters only; nothing here sets them, so they stay null unless filled from
 * outside.
 */
package com.tallavan.miposboss.bean;

/**
 * 收入统计的一项：名称和金额（已格式化的文字）。
 */
public class FloorStatistics {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

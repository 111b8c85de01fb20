package com.tallavan.miposboss.view;

/**
 * 营业时间实体类：开始、结束时间（24小时制 "H:mm"）及其显示文字。
 */
public class BusinessTime {
    private String begin;
    private String end;
    private String beginTxt;
    private String endTxt;

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setBeginTxt(String beginTxt) {
        this.beginTxt = beginTxt;
    }

    public void setEndTxt(String endTxt) {
        this.endTxt = endTxt;
    }
}

/*
 * Carries a logo URL, a mini program code value, and the output width and height.
 */
package com.tallavan.miposboss.bean;

public class MiniCodeShareParam {
    public String logoUrl;
    public String miniqr;

    public int width;
    public int height;
}

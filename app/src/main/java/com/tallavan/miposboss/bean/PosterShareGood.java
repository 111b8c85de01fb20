/*
 * One product for a share poster: its name, image URL and price as text.
 */
package com.tallavan.miposboss.bean;

public class PosterShareGood {
    public String menuName;
    public String imageUrl;
    public String price;
}

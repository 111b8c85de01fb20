/*
 * Poster inputs: the store logo, name and descriptions, a mini program code value, up to three
 * featured goods, and the output width and height.
 */
package com.tallavan.miposboss.bean;

public class PosterShareParam {
    public String logoUrl;
    public String storeName;
    public String des;
    public String storeDes;
    public String miniQr;

    public PosterShareGood good1;
    public PosterShareGood good2;
    public PosterShareGood good3;

    public int width;
    public int height;
}

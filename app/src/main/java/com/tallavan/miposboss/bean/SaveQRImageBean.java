/*
 * Gives the width, height and text for a QR code image that is to be saved.
 */
package com.tallavan.miposboss.bean;

public class SaveQRImageBean {
    public int width;
    public int height;
    public String text;
}

/*
 * Image settings holding a title, content and QR code URL. The image is 800 by 800 and the QR code
 * 400 by 400 unless changed.
 */
package com.tallavan.miposboss.bean;

public class ClientSignInImageSaveParam {
    public String title;
    public String content;
    public String qrCodeUrl;

    public int width = 800;
    public int height = 800;
    public int qrCodeWidth = 400;
    public int qrCodeHeight = 400;
}

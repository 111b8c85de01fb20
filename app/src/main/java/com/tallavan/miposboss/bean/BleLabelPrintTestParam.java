/*
 * Gives a title, width, height and Bluetooth address for a label print test.
 */
package com.tallavan.miposboss.bean;

public class BleLabelPrintTestParam {
    public String title;
    public int width;
    public int height;

    public String bluetoothAddress;
}

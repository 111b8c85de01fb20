/*
 * Describes how to reach and lay out a printer: interface type, characters per line, product and
 * vendor IDs, serial number, IP and port, paper width and height, a gap that defaults to 2,
 * Bluetooth name and address, and a device number. Until set, the other ints are 0 and the strings
 * null. toString lists every field.
 */
package com.tallavan.miposboss.bean;

public class PrinterConfig {
    public int interfaceType;
    public int lineCharNumber;
    public int pid;
    public int vid;
    public String serialNumber;
    public String ip;
    public int port;

    public int pagerWidth;
    public int pagerHeight;

    public int gap = 2;

    public String bluetoothName;

    public String bluetoothAddress;

    public String deviceNo;

    @Override
    public String toString() {
        return "PrinterConfig{" +
                "interfaceType=" + interfaceType +
                ", lineCharNumber=" + lineCharNumber +
                ", pid=" + pid +
                ", vid=" + vid +
                ", serialNumber='" + serialNumber + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", pagerWidth=" + pagerWidth +
                ", pagerHeight=" + pagerHeight +
                ", gap=" + gap +
                ", bluetoothName='" + bluetoothName + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                '}';
    }
}

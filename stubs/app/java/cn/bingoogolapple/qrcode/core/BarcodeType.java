/*
 * Stand-in for BGA's BarcodeType (cn.bingoogolapple:bga-qrcode-zxing), which is not served.
 * Only the constant the app uses.
 */
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** Every kind of barcode and QR code. */
    ALL
}

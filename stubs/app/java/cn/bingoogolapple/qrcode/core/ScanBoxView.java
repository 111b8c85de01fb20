/*
 * Stand-in for BGA's ScanBoxView (cn.bingoogolapple:bga-qrcode-zxing), which is not served: the
 * scan frame of QRCodeView, here only its tip text.
 */
package cn.bingoogolapple.qrcode.core;

public class ScanBoxView {

    private String tipText = "";

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}

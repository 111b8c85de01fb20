/*
 * Stand-in for BGA's ZXingView (cn.bingoogolapple:bga-qrcode-zxing), which is not served: the
 * ZXing-decoding QRCodeView. See QRCodeView for how a code reaches the screen here.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for BGA's QRCodeView (cn.bingoogolapple:bga-qrcode-zxing), which is not served. A
 * camera scanner: there is no camera here, so deliverCode hands the screen a code as the camera
 * would on recognising one. As with the real view, a code is recognised only while the camera is
 * on and spotting (startCamera + startSpotAndShowRect); a recognised code stops spotting until
 * the screen starts it again (startSpotDelay). Only the members the app calls, plus deliverCode.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Map;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private final ScanBoxView scanBoxView = new ScanBoxView();
    private boolean cameraOn;
    private boolean spotting;
    private final Runnable startSpot = new Runnable() {
        @Override
        public void run() {
            spotting = true;
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
    }

    public void changeToScanQRCodeStyle() {
    }

    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
    }

    public void startSpotAndShowRect() {
        spotting = true;
    }

    /** Starts spotting again after delay milliseconds. */
    public void startSpotDelay(int delay) {
        removeCallbacks(startSpot);
        postDelayed(startSpot, delay);
    }

    private void stopSpot() {
        removeCallbacks(startSpot);
        spotting = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * The camera recognises code: while the camera is on and spotting, spotting stops and the
     * delegate gets the code. Returns false (nothing happens) otherwise.
     */
    public boolean deliverCode(String code) {
        if (!cameraOn || !spotting || delegate == null) {
            return false;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(code);
        return true;
    }
}

/*
 * Renders text as a QR code bitmap. ZXing encodes the string into a BitMatrix at high error
 * correction, and the matrix can then be trimmed to its dark content. Each module is copied into
 * an ARGB_8888 pixel array in the chosen dark and light colors. The shorter overloads default to
 * no cropping and to black and white.
 */
package com.tallavan.miposboss.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class CodeUtils {

    /**
     * 获取二维码图片
     */
    public static Bitmap createQrCode(String str, int widthPix, int heightPix) {
        return createQrCode(str, widthPix, heightPix, false);
    }

    /**
     * 获取二维码图片
     */
    public static Bitmap createQrCode(String str, int widthPix, int heightPix, boolean cropWhite) {
        return createQrCode(str, widthPix, heightPix, cropWhite, Color.BLACK, Color.WHITE);
    }
    /**
     * 编码失败时返回null
     * 获取二维码图片
     * @param str 二维码要显示的内容
     * @param widthPix 二维码的宽
     * @param heightPix 二维码的高
     * @param darkColor 二维码的深色 可以为Color.BLACK
     * @param lightColor 二维码的淡色 可以为Color.WHITE
     * @return 二维码图片
     */
    public static Bitmap createQrCode(String str,int widthPix, int heightPix, boolean cropWhite,
                                      int darkColor, int lightColor) {
        BitMatrix matrix;
        try {
            //配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();

            //　设置容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.H);

            // Encoding failures return null instead of throwing, so callers must check the result.
            matrix = new MultiFormatWriter().encode
                    (str, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (cropWhite) {
            matrix = deleteWhite(matrix);
        }

        // Cropping changes the matrix size, so the bitmap takes its dimensions from the matrix
        // rather than from the requested width and height.
        widthPix = matrix.getWidth();
        heightPix = matrix.getHeight();

        //数据
        int[] pixels = new int[widthPix * heightPix];

        //根据矩阵数据,填充位图的each像素
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                if (matrix.get(x, y)) {
                    // Row-major layout: with width 200, pixel (3, 2) goes to index 2 * 200 + 3 =
                    // 403, which matches the stride passed to setPixels.
                    pixels[y * widthPix + x] = darkColor;
                } else {
                    pixels[y * widthPix + x] = lightColor;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        return bitmap;
    }

    /**
     * 去除二维码四周的白边.
     *
     * @param matrix
     *            the matrix
     * @return the bit matrix
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        // getEnclosingRectangle gives the left, top, width and height of the set bits; adding one
        // makes the copy one column and one row larger than that rectangle.
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int x = 0; x < resWidth; x++) {
            for (int y = 0; y < resHeight; y++) {
                if (matrix.get(rec[0] + x, rec[1] + y))
                    resMatrix.set(x, y);
            }
        }
        return resMatrix;
    }
}

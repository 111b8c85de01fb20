package com.tallavan.miposboss.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tallavan.miposboss.bean.ClientSignInImageSaveParam;
import com.tallavan.miposboss.bean.MiniCodeShareParam;
import com.tallavan.miposboss.bean.PosterShareGood;
import com.tallavan.miposboss.bean.PosterShareParam;
import com.tallavan.miposboss.util.CodeUtils;
import com.tallavan.miposboss.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import stubs.pos.PosServer;

/**
 * The poster, mini-code and sign-in pictures, drawn from their layouts with the pictures
 * downloaded from the POS replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterImageManagerTest {
    private static final int LOGO = 0xFFFF8F00, GOOD1 = 0xFF43A047, GOOD2 = 0xFF8E24AA, GOOD3 = 0xFF00ACC1;
    private final PosServer server = new PosServer();

    @Before
    public void startServer() throws Exception {
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String image(String name, int color) {
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        server.putImage(name, png(b));
        return server.getBaseUrl() + "images/" + name;
    }

    private static PosterShareGood good(String name, String price, String url) {
        PosterShareGood g = new PosterShareGood();
        g.menuName = name;
        g.price = price;
        g.imageUrl = url;
        return g;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == color) n++;
        return n;
    }

    private static String decodeQr(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void posterMiniCodeAndSignInPicturesAreDrawnWithTheirDownloadedImages() throws Exception {
        String miniQr = Base64.encodeToString(png(CodeUtils.createQrCode("https://mini.example/store/1001", 240, 240)), Base64.NO_WRAP);
        PosterShareParam poster = new PosterShareParam();
        poster.logoUrl = image("logo.png", LOGO);
        poster.storeName = "好茶小店";
        poster.storeDes = "新鲜现做 · 全城配送";
        poster.des = "扫码进入小程序下单";
        poster.miniQr = miniQr;
        poster.good1 = good("招牌奶茶", "¥18.00", image("good1.png", GOOD1));
        poster.good2 = good("柠檬红茶", "¥12.00", image("good2.png", GOOD2));
        poster.good3 = good("芒果冰沙", "¥22.00", image("good3.png", GOOD3));

        Bitmap posterBitmap = PosterImageManager.getInstance().parseToBitmap(poster);
        assertEquals(DeviceUtils.screenW, posterBitmap.getWidth());
        assertTrue(posterBitmap.getHeight() > 0);
        for (int color : new int[]{LOGO, GOOD1, GOOD2, GOOD3}) {
            assertTrue(Integer.toHexString(color), count(posterBitmap, color) > 100);
        }

        MiniCodeShareParam mini = new MiniCodeShareParam();
        mini.width = 300;
        mini.height = 300;
        mini.miniqr = miniQr;
        mini.logoUrl = poster.logoUrl;
        Bitmap miniBitmap = PosterImageManager.getInstance().parseToBitmap(mini);
        assertEquals(300, miniBitmap.getWidth());
        assertEquals(LOGO, miniBitmap.getPixel(150, 150));
        assertTrue(count(miniBitmap, Color.BLACK) > 5000); // the code around the logo

        ClientSignInImageSaveParam signIn = new ClientSignInImageSaveParam();
        signIn.title = "会员签到";
        signIn.content = "微信扫码签到领积分";
        signIn.qrCodeUrl = "https://mini.example/sign-in?store=1001";
        Bitmap signInBitmap = PosterImageManager.getInstance().parseToBitmap(signIn);
        assertEquals(800, signInBitmap.getWidth());
        assertEquals(signIn.qrCodeUrl, decodeQr(signInBitmap));
    }
}

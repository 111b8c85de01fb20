/*
 * Tests barcode scanning started from the stocktake screen. The scan button starts ScanActivity,
 * and codes are fed straight into its ZXingView while the Pos rule's stub answers the lookups. An
 * unknown code shows barcode_not_found and keeps the scanner open. A known code finishes the
 * scanner with RESULT_SUCCESS and the found goods, and handing that result back to
 * InventoryActivity opens the goods dialog for 绿茶.
 */
package com.tallavan.miposboss.ui;

import static com.tallavan.miposboss.ui.InventoryTestSupport.idle;
import static com.tallavan.miposboss.ui.InventoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.SignedInApplication;
import com.tallavan.miposboss.bean.SecondCategoryGoods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

// Scanning from the stocktake screen against the POS replacement, store 1001:
// 6901000000012 is the barcode of 绿茶 (M001) by the 箱.
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApplication.class)
public class ScanActivityTest {

    @Rule
    public final InventoryTestSupport.Pos pos = new InventoryTestSupport.Pos();

    @Test
    public void unknownCodeIsNotFoundAndAKnownCodeOpensItsGoods() throws Exception {
        InventoryActivity take = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        take.findViewById(R.id.mBtnScan).performClick();
        Intent toScan = shadowOf(take).getNextStartedActivity();
        // Built from the intent the stocktake screen started, so the result can later be handed
        // back under that same intent.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        ZXingView camera = (ZXingView) scan.findViewById(R.id.zxingview);

        camera.deliverCode("0000000000000");
        waitFor(() -> scan.getString(R.string.barcode_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // A miss leaves the screen open, so scanning can go on.
        assertFalse(scan.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // spotting starts again
        camera.deliverCode("6901000000012");
        waitFor(scan::isFinishing);

        ShadowActivity shadowScan = shadowOf(scan);
        // The result intent carries the found goods as a parcelable list under "result", with 绿茶
        // first.
        assertEquals(ScanActivity.RESULT_SUCCESS, shadowScan.getResultCode());
        List<SecondCategoryGoods> found = shadowScan.getResultIntent().getParcelableArrayListExtra("result");
        assertEquals("M001", found.get(0).getMenuID());
        // receiveResult delivers the result to the stocktake screen, and idle lets it show the
        // goods dialog whose name field is checked.
        shadowOf(take).receiveResult(toScan, shadowScan.getResultCode(), shadowScan.getResultIntent());
        idle();
        assertEquals("绿茶", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
    }
}

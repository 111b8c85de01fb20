/*
 * Tests the stocktake flow of InventoryActivity against a PosServer stub that the Pos rule sets up
 * for each test. Without a store, the screen only shows a toast. A failed load-more is retried on
 * the next scroll. Counts entered for two goods in two units replace the stub's stock once they
 * are confirmed on InventoryListActivity, and an empty list is refused with a toast. Screens reach
 * the stub through the static Config.REAL_URL2; the rule sets it, and the retry test briefly
 * points it elsewhere.
 */
package com.tallavan.miposboss.ui;

import static com.tallavan.miposboss.ui.InventoryTestSupport.clickGoods;
import static com.tallavan.miposboss.ui.InventoryTestSupport.fillTagDialog;
import static com.tallavan.miposboss.ui.InventoryTestSupport.goodsPage;
import static com.tallavan.miposboss.ui.InventoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.SignedInApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

// Stocktake against the POS replacement, store 1001: 绿茶 (M001) and 红茶 (M002) each
// have the units 瓶 and 箱.
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApplication.class)
public class InventoryActivityTest {

    /**
     * A JUnit rule, so the stub starts before and stops after each test method.
     */
    @Rule
    public final InventoryTestSupport.Pos pos = new InventoryTestSupport.Pos();

    @Test
    public void withoutAStoreTheScreenOnlySaysSo() {
        BossHelperApplication.store = null;
        Robolectric.buildActivity(InventoryActivity.class).setup();
        // The screen builds but shows only this toast; no goods are loaded.
        assertEquals("storeId is null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainOnTheNextScroll() throws Exception {
        InventoryActivity take = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        RecyclerView goods = goodsPage(take, "C0101"); // header + page 1 (10 of 12)
        com.tallavan.miposboss.config.Config.REAL_URL2 = "http://127.0.0.1:1/"; // nothing listens there
        goods.smoothScrollToPosition(10);
        // Waits until the failed page-2 request has shown error_retry; the adapter still holds the
        // header plus 10.
        waitFor(() -> take.getString(R.string.error_retry).equals(ShadowToast.getTextOfLatestToast()));
        com.tallavan.miposboss.config.Config.REAL_URL2 = pos.server.getBaseUrl();
        // Scrolling back to the top and down again is what triggers the load-more a second time.
        // REAL_URL2 is restored first so that this request reaches the stub; 13 is the header plus
        // all 12 goods.
        goods.scrollToPosition(0);
        InventoryTestSupport.idle();
        goods.smoothScrollToPosition(10);
        waitFor(() -> goods.getAdapter().getItemCount() == 13);
    }

    @Test
    public void twoGoodsOfTwoUnitsAreCountedAndAnEmptyListIsNotSent() throws Exception {
        InventoryActivity take = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        RecyclerView goods = goodsPage(take, "C0101");
        clickGoods(goods, "绿茶");
        fillTagDialog(R.id.adderEdtDoubleView, R.id.tab_2, "20", "7"); // 瓶 24 counted as 20, 箱 5 as 7
        shadowOf(take).getNextStartedActivity(); // the list, opened after each goods
        clickGoods(goods, "红茶");
        fillTagDialog(R.id.adderEdtDoubleView, R.id.tab_2, "15", "4"); // 瓶 18 as 15, 箱 3 as 4
        // The intent opened after the last goods is the one used to build the list screen.
        Intent toList = shadowOf(take).getNextStartedActivity();

        InventoryListActivity list = Robolectric.buildActivity(InventoryListActivity.class, toList).setup().get();
        list.findViewById(R.id.ll_bar).findViewById(R.id.tab_3).performClick(); // the bar, not a unit row
        // Confirms the submit dialog; the list finishes only once the stub has answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);
        // Stocktake sets the counted amounts, so the stub now holds exactly the entered 20, 7, 15
        // and 4, replacing its earlier 24, 5, 18 and 3.
        assertEquals(20, pos.server.stock("1001", "M001", "U001-1"), 0);
        assertEquals(7, pos.server.stock("1001", "M001", "U001-2"), 0);
        assertEquals(15, pos.server.stock("1001", "M002", "U002-1"), 0);
        assertEquals(4, pos.server.stock("1001", "M002", "U002-2"), 0);
        // The static list shared by the stocktake screens is cleared after a successful submit, so
        // the next stocktake starts empty.
        assertTrue(InventoryActivity.inventoryGoodsList.isEmpty());

        // An empty parcelable list under the same extra key; pressing submit shows the toast
        // instead of the confirm dialog.
        Intent nothing = new Intent().putParcelableArrayListExtra("inventoryGoodsList", new ArrayList<>());
        InventoryListActivity empty = Robolectric.buildActivity(InventoryListActivity.class, nothing).setup().get();
        empty.findViewById(R.id.ll_bar).findViewById(R.id.tab_3).performClick();
        waitFor(() -> "请输入盘点数量".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Tests the stock-out flow of InventoryOutActivity against a PosServer stub that the Pos rule sets
 * up for each test. Without a store, the screen only shows a toast. Amounts entered for two goods
 * in two units are subtracted from the stub's stock once they are confirmed on
 * InventoryOutListActivity, and an empty list is refused with a toast instead of a confirm dialog.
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

// Stock-out against the POS replacement, store 1001: 绿茶 (M001) and 红茶 (M002) each
// have the units 瓶 and 箱.
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApplication.class)
public class InventoryOutActivityTest {

    /**
     * A JUnit rule, so the stub starts before and stops after each test method.
     */
    @Rule
    public final InventoryTestSupport.Pos pos = new InventoryTestSupport.Pos();

    @Test
    public void withoutAStoreTheScreenOnlySaysSo() {
        BossHelperApplication.store = null;
        Robolectric.buildActivity(InventoryOutActivity.class).setup();
        // The screen builds but shows only this toast; no goods are loaded.
        assertEquals("storeId is null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoGoodsOfTwoUnitsAreStockedOutAndAnEmptyListIsNotSent() throws Exception {
        InventoryOutActivity out = Robolectric.buildActivity(InventoryOutActivity.class).setup().get();
        RecyclerView goods = goodsPage(out, "C0101");
        clickGoods(goods, "绿茶");
        fillTagDialog(R.id.adderview, R.id.tab_2, "3", "2"); // 瓶 -3, 箱 -2
        shadowOf(out).getNextStartedActivity(); // the list, opened after each goods
        clickGoods(goods, "红茶");
        fillTagDialog(R.id.adderview, R.id.tab_2, "6", "1");
        // The intent opened after the last goods is the one used to build the list screen.
        Intent toList = shadowOf(out).getNextStartedActivity();

        InventoryOutListActivity list = Robolectric.buildActivity(InventoryOutListActivity.class, toList).setup().get();
        list.findViewById(R.id.ll_bar).findViewById(R.id.tab_3).performClick(); // the bar, not a unit row
        // Confirms the submit dialog; the list finishes only once the stub has answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);
        // Stock-out subtracts from the starting stock: 绿茶 瓶 24 − 3 = 21 and 箱 5 − 2 = 3, 红茶 瓶 18 −
        // 6 = 12 and 箱 3 − 1 = 2.
        assertEquals(21, pos.server.stock("1001", "M001", "U001-1"), 0);
        assertEquals(3, pos.server.stock("1001", "M001", "U001-2"), 0);
        assertEquals(12, pos.server.stock("1001", "M002", "U002-1"), 0);
        assertEquals(2, pos.server.stock("1001", "M002", "U002-2"), 0);
        // The static list of the stock-out screens is cleared after a successful submit.
        assertTrue(InventoryOutActivity.inventoryGoodsList.isEmpty());

        // An empty parcelable list under the same extra key; submit shows the stock-out toast and
        // sends nothing.
        Intent nothing = new Intent().putParcelableArrayListExtra("inventoryGoodsList", new ArrayList<>());
        InventoryOutListActivity empty = Robolectric.buildActivity(InventoryOutListActivity.class, nothing).setup().get();
        empty.findViewById(R.id.ll_bar).findViewById(R.id.tab_3).performClick();
        waitFor(() -> "请输入出库数量".equals(ShadowToast.getTextOfLatestToast()));
    }
}

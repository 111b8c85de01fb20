/*
 * Tests the goods search started from the stock-in screen. Typing is simulated by setting the
 * SearchView text and sending the search editor action. A name the stub does not know only shows a
 * toast, while a known name lists one row. Picking that row finishes SearchInventoryActivity with
 * RESULT_SUCCESS and the goods, and InventoryPutActivity then opens that goods in its dialog.
 */
package com.tallavan.miposboss.ui;

import static com.tallavan.miposboss.ui.InventoryTestSupport.idle;
import static com.tallavan.miposboss.ui.InventoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.SignedInApplication;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.view.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

// Search from the stock-in screen against the POS replacement, store 1001.
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApplication.class)
public class SearchInventoryActivityTest {

    @Rule
    public final InventoryTestSupport.Pos pos = new InventoryTestSupport.Pos();

    @Test
    public void aTypedNameFindsItsGoodsAndAnUnknownOneNothing() throws Exception {
        InventoryPutActivity put = Robolectric.buildActivity(InventoryPutActivity.class).setup().get();
        put.findViewById(R.id.iv_search).performClick();
        Intent toSearch = shadowOf(put).getNextStartedActivity();
        SearchInventoryActivity search = Robolectric.buildActivity(SearchInventoryActivity.class, toSearch).setup().get();
        SearchView box = (SearchView) search.findViewById(R.id.searchview_menu);

        box.setText("咖啡");
        // Setting the text alone does not search; the editor action sends the request.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "无此条形码商品".equals(ShadowToast.getTextOfLatestToast()));

        box.setText("红茶");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_state);
        // 红茶 alone matches, so the list holds exactly one row.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        // idle lays the row out, so findViewHolderForAdapterPosition does not return null.
        idle();
        found.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity shadowSearch = shadowOf(search);
        assertEquals(SearchInventoryActivity.RESULT_SUCCESS, shadowSearch.getResultCode());
        List<SecondCategoryGoods> picked = shadowSearch.getResultIntent().getParcelableArrayListExtra("result");
        assertEquals("M002", picked.get(0).getMenuID());
        // The result goes back under the intent that started the search, and idle lets the
        // stock-in screen open the goods dialog for 红茶.
        shadowOf(put).receiveResult(toSearch, shadowSearch.getResultCode(), shadowSearch.getResultIntent());
        idle();
        assertEquals("红茶", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
    }
}

/*
 * Tests the shift list ShiftActivity2 and its detail screen against the PosServer stub from the
 * Pos rule. No application class is configured here, so each test sets the static signed-in store
 * itself before building the activity. One test shows that a failed load-more is retried on the
 * next scroll. The other pages through 13 shifts and opens one shift's detail to check its totals
 * and payment lists. It then switches through the right-button popup to an empty store and back,
 * where paging restarts.
 */
package com.tallavan.miposboss.ui;

import static com.tallavan.miposboss.ui.InventoryTestSupport.idle;
import static com.tallavan.miposboss.ui.InventoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.Shift2;
import com.tallavan.miposboss.bean.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

// Shifts against the POS replacement: store 1001 holds 13 shifts (pages of 10), store 1002 none.
@RunWith(RobolectricTestRunner.class)
public class ShiftActivity2Test {

    @Rule
    public final InventoryTestSupport.Pos pos = new InventoryTestSupport.Pos();

    @Test
    public void aFailedLoadMoreIsAskedAgainOnTheNextScroll() throws Exception {
        // The store must be set before buildActivity, because the list reads it when it is
        // created.
        signIn("1001");
        ShiftActivity2 list = Robolectric.buildActivity(ShiftActivity2.class).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_state);
        // 11 is the header plus the first page of 10 shifts.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        // Port 1 refuses connections, so the page-2 request fails and shows the error_retry toast.
        com.tallavan.miposboss.config.Config.REAL_URL2 = "http://127.0.0.1:1/"; // nothing listens there
        rv.smoothScrollToPosition(10);
        waitFor(() -> list.getString(R.string.error_retry).equals(ShadowToast.getTextOfLatestToast()));
        com.tallavan.miposboss.config.Config.REAL_URL2 = pos.server.getBaseUrl();
        // Scrolling to the top and back down triggers the load-more again, now against the stub;
        // 14 is the header plus all 13 shifts.
        rv.scrollToPosition(0);
        idle();
        rv.smoothScrollToPosition(10);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
    }

    @Test
    public void shiftsPageOnScrollDetailSplitsPaymentsEmptyStoreShowsEmptyStateAndSwitchingBackPagesAgain() throws Exception {
        signIn("1001");
        // Two stores in the storeList extra; switchStore later picks index 1 for 1002 and index 0
        // for 1001.
        Intent stores = new Intent().putExtra("storeList", new ArrayList<>(Arrays.asList(store("1001"), store("1002"))));
        ShiftActivity2 list = Robolectric.buildActivity(ShiftActivity2.class, stores).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_state);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11); // header + page 1
        rv.smoothScrollToPosition(10);
        waitFor(() -> rv.getAdapter().getItemCount() == 14); // header + 13 shifts
        // Position 13 is the last row once both pages have loaded.
        rv.scrollToPosition(13);
        idle();
        TextView lastTime = (TextView) rv.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.tv_shift_time);
        assertEquals("2024-05-01 20:00:00", lastTime.getText().toString());

        // Row 2 is shift 12, which also has prepaid, revert and repayment payments.
        rv.scrollToPosition(2);
        idle();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The row click passes the Shift2 as a serializable extra, and the detail screen is built
        // from that same intent.
        assertEquals("1001-012", ((Shift2) intent.getSerializableExtra("shift2")).getShiftID());

        ShiftDetailActivity detail = Robolectric.buildActivity(ShiftDetailActivity.class, intent).setup().get();
        final RecyclerView normal = (RecyclerView) detail.findViewById(R.id.mRecyclerView);
        waitFor(() -> normal.getAdapter() != null && normal.getAdapter().getItemCount() > 0);
        // The bill count and consumption come from the stub's data for this shift.
        assertEquals("32", text(detail, R.id.mBillCountText));
        assertEquals("662.00", text(detail, R.id.mTotalConsumeText));
        assertEquals("1062.00", text(detail, R.id.mReceivablesText)); // paid 662 + prepaid 500 - revert 100
        assertEquals(3, normal.getAdapter().getItemCount()); // flags 0 and 2
        int[] oneRowLists = {R.id.mCountingCardListView, R.id.mPrepaidListView, R.id.mPrepaidRevertListView, R.id.mRepaymentListView};
        String[] subjects = {"计次卡", "会员充值", "充值退款", "挂账还款"};
        for (int i = 0; i < oneRowLists.length; i++) {
            RecyclerView rows = (RecyclerView) detail.findViewById(oneRowLists[i]);
            // Each of these lists holds one row, and its name matches the subject at the same
            // index.
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals(subjects[i], ((TextView) rows.getChildAt(0).findViewById(R.id.mNameTv)).getText().toString());
        }

        // Switched to store 1002, which has none: the empty state.
        switchStore(list, 1);
        // An empty store hides the RecyclerView; the visible empty view is the last child of
        // multiStateView and reads no_data.
        waitFor(() -> rv.getVisibility() == View.GONE);
        android.view.ViewGroup state = (android.view.ViewGroup) list.findViewById(R.id.multiStateView);
        TextView shown = (TextView) state.getChildAt(state.getChildCount() - 1);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(list.getString(R.string.no_data), shown.getText().toString());

        // Back to 1001: paging starts again at page 1, and scrolling loads page 2.
        switchStore(list, 0);
        // Switching back resets paging: only page 1 loads at first, and page 2 comes on the next
        // scroll.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        rv.smoothScrollToPosition(10);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
    }

    /**
     * Presses the right button to open the store popup, then clicks the store at index in the
     * popup's ListView.
     */
    private static void switchStore(ShiftActivity2 list, int index) {
        list.findViewById(R.id.mRightButton).performClick();
        ListView stores = (ListView) shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        stores.performItemClick(null, index, index);
    }

    /** As sign-in would: the signed-in store. */
    private static void signIn(String storeId) {
        BossHelperApplication.store = store(storeId);
    }

    private static Store store(String storeId) {
        // Only storeId is set through Gson; every other Store field keeps its default.
        return new Gson().fromJson("{\"storeId\":\"" + storeId + "\"}", Store.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

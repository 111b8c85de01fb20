package com.tallavan.miposboss.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.config.Config;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.pos.PosServer;

/**
 * Shared steps of the screen tests against the POS replacement: the replacement,
 * waiting for Volley, and working the goods pages and the tag dialogs as a user would.
 */
final class InventoryTestSupport {

    private InventoryTestSupport() {
    }

    /** The POS replacement for each test, on a free port, with Config.REAL_URL2 pointed at it. */
    static final class Pos extends ExternalResource {
        final PosServer server = new PosServer();

        @Override
        protected void before() throws Exception {
            server.start(0);
            Config.REAL_URL2 = server.getBaseUrl();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, for at most 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The goods list of the category page menuTypeId, once its first page has loaded. */
    static RecyclerView goodsPage(FragmentActivity activity, String menuTypeId) throws Exception {
        final RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && menuTypeId.equals(f.getArguments().getString("menuTypeId"))) {
                    RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rv_state);
                    if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1) {
                        found[0] = rv;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the row of the goods named name (the list sits under a header row). */
    static void clickGoods(RecyclerView rv, String name) {
        for (int pos = 1; pos < rv.getAdapter().getItemCount(); pos++) {
            rv.scrollToPosition(pos);
            idle();
            View row = rv.findViewHolderForAdapterPosition(pos).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no goods " + name);
    }

    /**
     * In the tag dialog just shown: for unit tag i, enters numbers[i] in the unit's row (in the
     * adder adderId), then presses the dialog's button buttonId.
     */
    static void fillTagDialog(int adderId, int buttonId, String... numbers) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup tags = (ViewGroup) dialog.findViewById(R.id.color_tag_container);
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recycler);
        for (int i = 0; i < numbers.length; i++) {
            tags.getChildAt(i).performClick();
            idle();
            View adder = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(adderId);
            ((TextView) adder.findViewById(R.id.tv_count)).setText(numbers[i]);
        }
        dialog.findViewById(buttonId).performClick();
        idle();
    }
}

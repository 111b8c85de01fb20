/*
 * Robolectric tests that pin down the measuring, touch and input rules of the app's list widgets,
 * inventory adapters and tag dialogs. Each test builds a bare Activity and constructs the widget
 * directly. It then drives the widget by measure and layout passes, touch events, view-holder
 * creation and binding, or text set on a count field, and asserts on measured sizes, listener
 * calls or bean fields. The default Locale and the LocalAuthManager singleton are process-wide, so
 * the tests that change them restore them in finally blocks. plusAndKeep is the shared step for
 * both tag dialogs: show, let the main looper run, press plus on the first row, then press the
 * second tab.
 */
package com.tallavan.miposboss.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.InventoryListAdapter;
import com.tallavan.miposboss.adapter.InventorySecondListAdapter;
import com.tallavan.miposboss.bean.LocalAuthBean;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.manager.LocalAuthManager;
import com.tallavan.miposboss.photopicker.widget.SquareItemLayout;
import com.tallavan.miposboss.util.JsonUtils;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagDialogAdapter;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagOutDiglog;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagPutDiglog;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The list widgets' measuring and touch rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

    @Test
    public void nestedListShowsEveryRowSquareStaysSquareAndDisplaySeekBarIgnoresTouch() {
        // setup() drives the activity to resumed and visible, so views built on it get a working
        // context and theme.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>();
        // Twenty rows, shared by the nested-list check and the scroll check below.
        for (int i = 0; i < 20; i++) items.add("row " + i);

        MListView list = new MListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // The width is exact and the height is capped at 200 with AT_MOST; the assertion expects
        // MListView to ignore the cap and take the height of every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // One row is built and measured at the same 300-pixel width to get the per-row height that
        // the expected total is made from.
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // With n rows there are n-1 dividers, so for row height h and divider d the expected
        // height is 20h + 19d; if h were 48 and d were 1 that would be 960 + 19 = 979.
        assertEquals(20 * row.getMeasuredHeight() + 19 * list.getDividerHeight(), list.getMeasuredHeight());

        SquareItemLayout square = new SquareItemLayout(activity);
        // Given 120 wide and 40 high, both EXACTLY, the layout is expected to take its height from
        // its width, so 120 and not 40.
        square.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(120, square.getMeasuredHeight());

        SeekBarVIew seekBar = new SeekBarVIew(activity);
        seekBar.setProgress(30);
        // Layout gives the bar a 300-pixel width, so a down event at x=250 would move the progress
        // well away from 30 if the bar handled it.
        seekBar.layout(0, 0, 300, 40);
        // dispatchTouchEvent returns false when nothing consumed the down event; the next line
        // checks the progress is unchanged too.
        assertFalse(seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 20, 0)));
        assertEquals(30, seekBar.getProgress());

        // the bottom is reported once per new last row, when the list comes to rest there
        final List<Boolean> bottom = new ArrayList<>();
        ScrollListenerListView scrolling = new ScrollListenerListView(activity);
        // Only scrollToBottom(true) is recorded; direction changes play no part in this check.
        scrolling.setOnSrcollListener(new ScrollListenerListView.OnSrcollListener() {
            @Override
            public void scrollDirectionChanged(boolean isScrollToUp) {
            }

            @Override
            public void scrollToBottom(boolean isSroll) {
                if (isSroll) bottom.add(true);
            }
        });
        scrolling.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // An exact 300×200 measure and layout give the list real bounds, so it lays out child
        // rows.
        scrolling.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scrolling.layout(0, 0, 300, 200);
        // setSelection records the wanted row and requests a layout; the second measure and layout
        // pass is what positions row 19, the last, on screen.
        scrolling.setSelection(19);
        scrolling.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scrolling.layout(0, 0, 300, 200);
        // Two idle reports in a row with the same last row: the listener must fire on the first
        // and not again on the second, so bottom ends with one entry.
        scrolling.onScrollStateChanged(scrolling, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scrolling.onScrollStateChanged(scrolling, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, bottom.size());
    }

    @Test
    public void putRowsKeepEveryPriceChangedUnitAndARowWithoutPictureDropsTheLastPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a unit counted by quantity, a price-changed unit of the same goods, one of another goods
        List<MenuUnitPrice> units = Arrays.asList(unit("M1", "2", "4", null), unit("M1", null, "4", "5"),
                unit("M2", null, "6", "7"));
        // The goods row is for menu M1, so of the three units only the two with menuID M1 belong
        // to it.
        SecondCategoryGoods goods = JsonUtils.from("{\"menuID\":\"M1\",\"menuName\":\"绿茶\",\"menuUnitPriceList\":[]}",
                SecondCategoryGoods.class);
        InventoryListAdapter adapter = new InventoryListAdapter(Collections.singletonList(goods), activity, "InventoryPutActivity");
        // getCount(units) is expected to give 2: the M1 unit counted by quantity and the M1 unit
        // with a modified price both count, while the M2 unit does not.
        assertEquals(2, adapter.getCount(units));
        // The second-level adapter is given all three units yet is expected to show 2 rows on the
        // put screen, so one of the three is left out.
        assertEquals(2, new InventorySecondListAdapter(units, activity, "InventoryPutActivity").getItemCount());

        // Upcast to the raw RecyclerView.Adapter so the public createViewHolder and bindViewHolder
        // can be called with a plain ViewHolder, as RecyclerView itself would.
        RecyclerView.Adapter rows = adapter;
        // A detached FrameLayout is the parent the row layout is inflated against; view type 0.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(activity), 0);
        ImageView picture = (ImageView) row.itemView.findViewById(R.id.iv_image);
        Drawable before = new ColorDrawable(0xffff0000); // the picture of the goods the row showed before
        picture.setImageDrawable(before);
        // The bound goods carry no picture, so binding must replace the old drawable instead of
        // leaving it; a recycled row would otherwise keep showing the previous goods' picture.
        rows.bindViewHolder(row, 0);
        assertNotSame(before, picture.getDrawable());
    }

    /**
     * Builds a unit with only the fields these checks read: goods id, out-stock count, price and
     * modified price; a null count or modified price means the unit has none.
     */
    private static MenuUnitPrice unit(String menuId, String count, String price, String modifiedPrice) {
        MenuUnitPrice unit = new MenuUnitPrice();
        unit.setMenuID(menuId);
        unit.setOutStockNumber(count);
        unit.setMenuPrice0(price);
        unit.setModifyMenuPrice0(modifiedPrice);
        return unit;
    }

    @Test
    public void adderFieldsPassTheFirstTypedValueAndSurviveAPartialNumberAndACommaLocale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both fields report into one list, so the expected list also fixes the order: for each
        // text the float field is set first, then the double field.
        final List<Object> typed = new ArrayList<>();
        adderEdtView adder = new adderEdtView(activity, null);
        // List.equals compares elements with equals, so the float field must hand over a Float and
        // the double field a Double; 3.46f does not equal 3.46d.
        adder.setOnValueInputListene(typed::add);
        adderEdtDoubleView doubleAdder = new adderEdtDoubleView(activity, null);
        doubleAdder.setOnValueInputListene(typed::add);
        Locale locale = Locale.getDefault();
        // GERMANY uses a comma as the decimal separator, so any locale-dependent formatting or
        // parsing in the fields shows up here; Locale is JVM-wide, hence the restore in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            // "3.456" is expected to arrive rounded to 3.46; "-" and "." are partial numbers typed
            // on the way to a value and must report nothing and throw nothing.
            for (String text : new String[]{"3.456", "-", "."}) {
                ((TextView) adder.findViewById(R.id.tv_count)).setText(text);
                ((TextView) doubleAdder.findViewById(R.id.tv_count)).setText(text);
            }
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(Arrays.<Object>asList(3.46f, 3.46d), typed);
    }

    @Test
    public void tagDialogsRunOnACommaLocaleKeepTheMaskOutOfThePriceAndReportTypedStock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String json = "{\"menuID\":\"M1\",\"menuName\":\"绿茶\",\"articleNumber\":\"\",\"menuUnitPriceList\":["
                + "{\"menuID\":\"M1\",\"menuUnit\":\"瓶\",\"menuUnit2\":\"\",\"menuPrice0\":\"2.5\",\"defaultMenuPrice0\":\"2.5\","
                + "\"stockNumber\":\"24\",\"outStockNumber\":\"1.5\",\"menuUnitPriceCode\":\"U1\"}]}";
        SecondCategoryGoods out = JsonUtils.from(json, SecondCategoryGoods.class);
        // Parsed twice so the out and put dialogs each edit their own bean and their results can
        // be checked separately.
        SecondCategoryGoods put = JsonUtils.from(json, SecondCategoryGoods.class);
        List<TagBean> tags = Collections.singletonList(new TagBean("瓶", 0, 0));
        LocalAuthBean noCostPrice = new LocalAuthBean();
        // With costPriceAuth 0 the dialogs run without cost-price permission; the asserts below
        // check that the price stored on the put side is still the plain number.
        noCostPrice.costPriceAuth = 0;
        LocalAuthManager.getInstance().setLocalAuthBean(noCostPrice);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // setModify(true) opens each dialog in modify mode, where plusAndKeep's press on tab_2
            // keeps the edits in the goods bean.
            plusAndKeep(new ShopTagOutDiglog.Builder(activity).setTagBean(tags).setGoodsBean(out)
                    .setInventoryGoodsList(new ArrayList<SecondCategoryGoods>()).setModify(true).create());
            plusAndKeep(new ShopTagPutDiglog.Builder(activity).setTagBean(tags).setGoodsBean(put)
                    .setInventoryGoodsList(new ArrayList<SecondCategoryGoods>()).setModify(true).create());
        } finally {
            Locale.setDefault(locale);
            LocalAuthManager.getInstance().setLocalAuthBean(null);
        }
        // Out-stock count 1.5 plus one press of plus gives 2.5 in both dialogs, written with a dot
        // even under the German locale.
        assertEquals("2.5", out.getMenuUnitPriceList().get(0).getOutStockNumber());
        assertEquals("2.5", put.getMenuUnitPriceList().get(0).getOutStockNumber());
        // The put dialog stores the unit's price, 2.5, as the modified price, not any masked text
        // shown in its place.
        assertEquals("2.5", put.getMenuUnitPriceList().get(0).getModifyMenuPrice0());

        // the stocktake rows tell their input listener what is typed
        final List<Object> typed = new ArrayList<>();
        // The second argument is null; this check needs only the rows' input listener.
        ShopTagDialogAdapter stocktake = new ShopTagDialogAdapter(out.getMenuUnitPriceList(), null);
        stocktake.setOnItemValueInputListener((item, value) -> typed.add(value));
        RecyclerView.Adapter rows = stocktake;
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(activity), 0);
        rows.bindViewHolder(row, 0);
        ((TextView) row.itemView.findViewById(R.id.adderEdtDoubleView).findViewById(R.id.tv_count)).setText("7");
        assertEquals(Collections.<Object>singletonList(7.0), typed);
    }

    /** Shows the dialog, presses plus on its first row and keeps the edits (modify mode). */
    private static void plusAndKeep(Dialog dialog) {
        // show() leaves part of the dialog's setup queued on the main looper; idling runs it so
        // the RecyclerView has laid out row 0 before findViewHolderForAdapterPosition(0), which
        // returns null for a row not yet laid out.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recycler);
        // One press of plus on row 0 adds one to that row's count.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adderview).findViewById(R.id.btn_add).performClick();
        // tab_2 is pressed after plus, so the edit it keeps includes the new count.
        dialog.findViewById(R.id.tab_2).performClick();
    }
}

/*
 * Drives the entry screen's page list under SignedInApplication and follows each started intent
 * into the screen it names. One test signs in to a store of business type 11 and clicks the
 * operation guide row. It checks that the intent carries the guide address as is, and that the
 * three-argument enum builder puts "?token=" and the token after it. The other test follows the
 * income row into the web page and checks the URL loaded for store 1001. It then picks the second
 * store from the right button's popup, checks the reload and the dismissal, and opens the about
 * screen to check its title and version.
 */
package com.tallavan.miposboss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.SignedInApplication;
import com.tallavan.miposboss.bean.Store;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.constant.PageTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

// A store page from the entry screen loads its URL for the signed-in store, the store
// switch reloads it for the chosen store, and the about page opens.
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = SignedInApplication.class)
public class StoreChainWebViewActivityTest {

    @Test
    public void guideIsAWholeAddressForTheStoreTypeSignedInNow() {
        // setup() takes the activity through create, start and resume, so its page list already
        // has an adapter when rows are clicked.
        CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        // Signed in (again) to a store of type 11 after the pages were first listed.
        BossHelperApplication.store = new Gson().fromJson("{\"storeId\":\"1001\",\"businessType\":\"11\"}", Store.class);
        String guide = "http://www.xmypage.top/model2_67770.html";
        ListView pages = (ListView) capture.findViewById(R.id.lv_pages);
        // The row position comes from the enum's declaration order, so this holds only while the
        // list shows PageTypeEnum.values() one row per value in that order.
        int index = Arrays.asList(PageTypeEnum.values()).indexOf(PageTypeEnum.OPERATION_GUIDE);
        // performItemClick with a null view runs the list's click listener; the shadow records the
        // started activity instead of launching it, and getNextStartedActivity pops that intent.
        pages.performItemClick(null, index, index);
        assertEquals(guide, shadowOf(capture).getNextStartedActivity().getStringExtra("url"));
        assertEquals(guide, PageTypeEnum.OPERATION_GUIDE.getUrl());
        // Only the prefix is checked, so whatever the builder appends after the token is not
        // pinned here.
        String withToken = PageTypeEnum.OPERATION_GUIDE.getUrl(guide, SignedInApplication.TOKEN, "1001");
        assertTrue(withToken, withToken.startsWith(guide + "?token=" + SignedInApplication.TOKEN));
    }

    @Test
    public void pageLoadsForStoreSwitchReloadsForSecondStoreAndAboutOpens() {
        CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        ListView pages = (ListView) capture.findViewById(R.id.lv_pages);
        int income = Arrays.asList(PageTypeEnum.values()).indexOf(PageTypeEnum.INCOME_DETAIL);
        pages.performItemClick(null, income, income);
        Intent intent = shadowOf(capture).getNextStartedActivity();

        // Building the web page activity with the captured intent hands it the extras the list put
        // in, as a real launch would.
        StoreChainWebViewActivity page = Robolectric.buildActivity(StoreChainWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // The expected prefix keeps "&&" before storeId exactly as the page builds it; the value
        // after "v=" is left unchecked.
        String prefix = Config.CLOUD_URL + "/node/haowang/incomeaccount.html?token=" + SignedInApplication.TOKEN;
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix + "&&storeId=1001&v="));

        page.findViewById(R.id.mRightButton).performClick();
        // The right button shows a PopupWindow, the application shadow keeps the latest one shown,
        // and its content view is the store list.
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        ListView stores = (ListView) popup.getContentView();
        // Position 1 is the second store, whose row reads "Store 1002".
        assertEquals("Store 1002", ((TextView) stores.getAdapter().getView(1, null, stores)).getText().toString());
        // Clicking that row reloads the same WebView with storeId=1002 and dismisses the popup.
        stores.performItemClick(null, 1, 1);
        url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix + "&&storeId=1002&v="));
        assertFalse(popup.isShowing());

        int aboutUs = Arrays.asList(PageTypeEnum.values()).indexOf(PageTypeEnum.ABOUT_US);
        // The about row is clicked on the entry screen's list, not on the web page.
        pages.performItemClick(null, aboutUs, aboutUs);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.menu_about_us), about.getSupportActionBar().getTitle().toString());
        // version_name is formatted with "1.0", the text tv_version is expected to show.
        assertEquals(about.getString(R.string.version_name, "1.0"), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}

/*
 * Drives the whole start of the signed-in app against a local PosServer stub. A first InitActivity
 * requests five permissions and opens CaptureImageActivity even when two of them are denied. A
 * later InitActivity, with every permission granted and a newer version offered, opens the capture
 * screen again and also starts UpdateDialogActivity. The capture screen built from the first entry
 * intent is then checked: its three stock buttons, every page row (each opening its activity or
 * the store web view with type and token), and a refused stock button once the static signed-in
 * store is cleared.
 */
package com.tallavan.miposboss.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.SignedInApplication;
import com.tallavan.miposboss.bean.Store;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.constant.PageTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.pos.PosServer;

// The app start (README "app start"): the signed-in app starts, InitActivity asks for its
// permissions and opens the entry screen, which opens the stock screens and every page.
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = SignedInApplication.class)
public class AppStartTest {

    /**
     * Order matters: assertArrayEquals compares this array element by element with the one
     * InitActivity requests, and the grant results passed later are matched to it by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /**
     * A fresh stub for each test, because JUnit creates one test instance per test method.
     */
    private final PosServer server = new PosServer();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the stub take a free port, so the base URL can only be read back after
        // start.
        server.start(0);
        // Config.REAL_URL is static, so every screen built later in the test reaches the stub.
        Config.REAL_URL = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so the stub is always stopped.
        server.stop();
    }

    @Test
    public void startAsksPermissionsOpensEntryScreenWhichOpensStockScreensAndPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SignedInApplication has already set the static user, store 1001 and token before any
        // activity is built; the web-view page intents below are checked against that same token.
        assertEquals("boss", BossHelperApplication.loginUser.getUserName());
        assertEquals("1001", BossHelperApplication.store.getStoreId());
        assertEquals(SignedInApplication.TOKEN, BossHelperApplication.token);

        // First entry: the permissions are asked for; the entry screen opens whatever the answer.
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(init).getLastRequestedPermission().requestedPermissions);
        // Request code 100, with the first and last permissions denied; the next started activity
        // must still be the capture screen, and InitActivity must finish.
        init.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                0, 0, 0, PackageManager.PERMISSION_DENIED});
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureImageActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue(init.isFinishing());
        shadowOf(app).clearNextStartedActivities(); // the permission request

        // A later entry, permissions granted: the entry screen at once, and the version check.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The stub answers the version check with 9.9.9, and the test expects that answer to start
        // UpdateDialogActivity.
        server.offerVersion("9.9.9");
        Robolectric.buildActivity(InitActivity.class).setup();
        List<String> started = new ArrayList<>();
        // The version check is a network call, so each round runs 20 ms of main-looper time and
        // then sleeps 20 ms of real time, for up to 250 rounds (about 5 s of sleep). Each round
        // drains every started activity, because the capture screen and the update dialog may
        // start in either order.
        for (int i = 0; i < 250 && !started.contains(UpdateDialogActivity.class.getName()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName());
            }
            Thread.sleep(20);
        }
        assertTrue(started.toString(), started.contains(CaptureImageActivity.class.getName()));
        assertTrue(started.toString(), started.contains(UpdateDialogActivity.class.getName()));

        // Built from the first entry intent, so its extras are the ones InitActivity passed after
        // the permission answer.
        CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class, entry).setup().get();
        int[] buttons = {R.id.btn_inventory, R.id.btn_inventory_put, R.id.btn_inventory_out};
        Class<?>[] screens = {InventoryActivity.class, InventoryPutActivity.class, InventoryOutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            capture.findViewById(buttons[i]).performClick();
            // Buttons and screens are paired by index; each click must start exactly the screen at
            // the same index.
            assertEquals(screens[i].getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        }

        // Each page with an activity or an address: an activity page opens its class, a URL page
        // opens in the store web view; a whole address (the guide) is used as it is.
        ListView pages = (ListView) capture.findViewById(R.id.lv_pages);
        // FAST_MEITUAN and COMMON have no row, so each remaining enum value's list position equals
        // its index in types; changing the enum order or the list's filter breaks this pairing.
        List<PageTypeEnum> types = new ArrayList<>(Arrays.asList(PageTypeEnum.values()));
        types.removeAll(Arrays.asList(PageTypeEnum.FAST_MEITUAN, PageTypeEnum.COMMON));
        assertEquals(types.size(), pages.getAdapter().getCount());
        for (int i = 0; i < types.size(); i++) {
            pages.performItemClick(null, i, i);
            Intent page = shadowOf(capture).getNextStartedActivity();
            // Every page intent carries a store list of two stores, whichever kind of page it is.
            assertEquals(2, ((List<Store>) page.getSerializableExtra("storeList")).size());
            if (types.get(i).getActivity() != null) {
                assertEquals(types.get(i).getActivity().getName(), page.getComponent().getClassName());
            } else {
                assertEquals(StoreChainWebViewActivity.class.getName(), page.getComponent().getClassName());
                assertEquals(types.get(i).getId(), page.getStringExtra("type"));
                assertEquals(SignedInApplication.TOKEN, page.getStringExtra("token"));
            }
        }
        // The guide row is located by its index in types, and only the start of its url extra is
        // checked.
        pages.performItemClick(null, types.indexOf(PageTypeEnum.OPERATION_GUIDE), 0);
        String guide = shadowOf(capture).getNextStartedActivity().getStringExtra("url");
        assertTrue(guide, guide.startsWith("http://www.xmypage.top/model2_"));

        // No signed-in store: the stock buttons answer as the pages do and open nothing.
        BossHelperApplication.store = null;
        capture.findViewById(R.id.btn_inventory_put).performClick();
        // With the static store cleared, the click starts nothing and shows the not_signed_in
        // toast instead.
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
        assertEquals(capture.getString(R.string.not_signed_in), ShadowToast.getTextOfLatestToast());
    }
}

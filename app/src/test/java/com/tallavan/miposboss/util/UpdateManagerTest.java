package com.tallavan.miposboss.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.ui.AboutActivity;
import com.tallavan.miposboss.ui.UpdateDialogActivity;
import com.tallavan.miposboss.widget.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.pos.PosServer;

// The update check against the POS replacement: the version check from the about screen, the update dialog,
// the apk download and its md5 check before the installer gets it.
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final PosServer server = new PosServer();

    @Before
    public void startServer() throws Exception {
        server.start(0);
        Config.REAL_URL = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void checkToastsWhenLatestElseDownloadsAndInstallsOnlyAnApkWithTheOfferedMd5() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The replacement offers 0.0.1, the installed version (versionCode 1).
        about.findViewById(R.id.btn_check_version).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.my_aleady_latest_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A version with a suffix is not compared: the answer is handled without a crash, a toast or a dialog.
        final boolean[] finished = new boolean[1];
        BossHelperApplication.mRequestQueue.addRequestFinishedListener(request -> finished[0] = true);
        server.offerVersion("9.9.9-beta");
        ShadowToast.reset();
        about.findViewById(R.id.btn_check_version).performClick();
        waitFor(() -> finished[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A newer version opens the update dialog; "update" downloads the apk and hands it on.
        server.offerVersion("9.9.9");
        about.findViewById(R.id.btn_check_version).performClick();
        Intent update = nextStarted(app, UpdateDialogActivity.class.getName());
        clickUpdate(update);
        Intent install = nextStarted(app, Intent.ACTION_VIEW);
        assertEquals("content://com.tallavan.miposboss.fileprovider/download/bossHelperV999.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Offered again with another md5: the apk already downloaded fails the check.
        server.setDownloadMd5("0123456789abcdef0123456789abcdef");
        ShadowToast.reset();
        about.findViewById(R.id.btn_check_version).performClick();
        clickUpdate(nextStarted(app, UpdateDialogActivity.class.getName()));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.md5_check_fail), ShadowToast.getTextOfLatestToast());
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(!Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    private static void clickUpdate(Intent intent) throws Exception {
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(UpdateDialog.TAG);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.btn_update).performClick();
    }

    /** The next started activity whose class or action is name, waiting up to 5 s. */
    private static Intent nextStarted(Application app, String name) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (name.equals(intent.getAction())
                        || (intent.getComponent() != null && name.equals(intent.getComponent().getClassName()))) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (Volley and the download deliver there) until the condition holds, 5 s at most. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}

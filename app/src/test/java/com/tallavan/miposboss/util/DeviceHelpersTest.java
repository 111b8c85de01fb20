/*
 * Checks the util helpers and the logcat manager under the application the manifest starts. It
 * covers LogUtils files, DeviceUtils fields and the audio mode, repeated CMIDIPlayer playback, the
 * weekday and static field name helpers, and triple-DES round trips in PayEncrypt. It also covers
 * bank logo lookup, the ToastMsg overloads and the HomeFloorAdapter rows. Checks on files and
 * players wait by polling or by advancing the shadow main looper, because the work finishes after
 * the call returns.
 */
package com.tallavan.miposboss.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.HomeFloorAdapter;
import com.tallavan.miposboss.bean.FloorStatistics;
import com.tallavan.miposboss.manager.LogcatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The device helpers, with the app started as the manifest names it (BossHelperApplication
 * initialises LogUtils, LogcatManager, CMIDIPlayer and DeviceUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    /**
     * Scans every file LogUtils lists, skipping ones not yet created, and returns true on the
     * first whose UTF-8 content contains the text.
     */
    private static boolean logged(String text) throws Exception {
        for (File file : LogUtils.getLogFileList()) {
            if (file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartWritesLogFilesAndReadsTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // nanoTime makes the line unique, so lines left by an earlier run cannot satisfy the
        // check.
        String text = "交班打印 " + System.nanoTime();
        LogUtils.d(text, true);
        LogUtils.e("找不到打印机 " + text, true);
        // Polls for at most 50 x 100 ms = 5 s, waiting on the error line because it was logged
        // last and the file is written after the call returns.
        for (int i = 0; i < 50 && !logged("找不到打印机 " + text); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged(text));
        assertTrue(logged("找不到打印机 " + text));

        List<File> logcatFiles = LogcatManager.getInstance().getLogPathList();
        // The newest logcat file is taken as the last in the list; it must exist and its name must
        // start with "boss-".
        assertTrue(logcatFiles.get(logcatFiles.size() - 1).getName().startsWith("boss-"));
        assertTrue(logcatFiles.get(logcatFiles.size() - 1).exists());

        assertEquals("com.tallavan.miposboss", DeviceUtils.packName);
        assertTrue(DeviceUtils.screenW > 0 && DeviceUtils.screenH > 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // App start is expected to set in-call mode and raise music volume to at least 70% of the
        // maximum: with a maximum of 15, 15 * 0.7f = 10.5 truncates to 10, so 10 passes.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                >= (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7f));
        // the MAC is a hardware address whenever an interface has one (here the last listed, lo, has none)
        boolean hasMac = false;
        for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            hasMac |= i.getHardwareAddress() != null;
        }
        // MAC must be null exactly when no interface has a hardware address.
        assertEquals(hasMac, DeviceUtils.MAC != null);
    }

    @Test
    public void soundPlaysTheGivenNumberOfTimes() {
        // the shadow player plays any resource it can open for the time its MediaInfo gives
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CMIDIPlayer player = CMIDIPlayer.getInstance();
        // A count of 2 plays the 1000 ms clip twice: at 1500 ms the second play is running, and by
        // 2500 ms both have ended.
        player.playMusic(R.drawable.default_bg, 2);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
    }

    /**
     * Status gives ReflectUtils a private static final int field to match by value, so 2 maps back
     * to "PAID".
     */
    private static class Status {
        private static final int PAID = 2;
    }

    @Test
    public void weekdayAndStaticIntFieldName() {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY); // the week starts on Monday: Monday is 1, Sunday 7
            assertEquals(LocalDate.now().getDayOfWeek().getValue(), TimeUtils.nowWeek());
        } finally {
            // The default locale is restored even if the assertion fails, so later tests keep the
            // machine's locale.
            Locale.setDefault(locale);
        }
        assertEquals("PAID", ReflectUtils.getStaticIntFieldName(Status.class, 2));
    }

    @Test
    public void tripleDesRoundTripsAndRefusesAWrongOrShortKey() throws Exception {
        String key = "0123456789abcdefghijklmn"; // 24 bytes
        // One numeric and one Chinese text, so the round trip covers non-ASCII characters as well
        // as digits.
        for (String plain : new String[]{"6222021234567890123", "金额:88.00 备注:会员充值"}) {
            String secret = PayEncrypt.encryptMode(key, plain);
            assertNotEquals(plain, secret);
            assertEquals(plain, PayEncrypt.decryptMode(key, secret));
        }
        String secret = PayEncrypt.encryptMode(key, "6222021234567890123");
        try {
            // The key is the same 24 characters reversed; decrypting with it must throw
            // EncException, not return some text.
            PayEncrypt.decryptMode("nmlkjihgfedcba9876543210", secret);
            fail("decrypted with the wrong key");
        } catch (EncException expected) {
        }
        try {
            // A five-character key is refused at encryption with EncException.
            PayEncrypt.encryptMode("short", "6222021234567890123");
            fail("encrypted with a key shorter than 24 bytes");
        } catch (EncException expected) {
        }
    }

    @Test
    public void bankLogosToastsAndIncomeRows() {
        // Lookup is by the code exactly as written, including the capital in "MinshengBank", and
        // an unknown code yields 0.
        assertEquals(R.drawable.ic_bank_icbc, BankLogoUtils.getRid("icbcBank"));
        assertEquals(R.drawable.ic_bank_pfb, BankLogoUtils.getRid("pufaBank"));
        assertEquals(R.drawable.ic_bank_msb, BankLogoUtils.getRid("MinshengBank"));
        assertEquals(R.drawable.ic_bank_zxb, BankLogoUtils.getRid("citicBank"));
        assertEquals(0, BankLogoUtils.getRid("unknownBank"));

        Context app = RuntimeEnvironment.getApplication();
        // The gravity and boolean overloads put the text in a custom view's toast_text, while the
        // plain overload is read through the shadow's latest toast text.
        ToastMsg.showToastMsg(app, "已保存", Gravity.CENTER);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
        ToastMsg.showToastMsg(app, "已删除", true);
        assertEquals("已删除", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        ToastMsg.showToastMsg(app, "网络错误");
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        // Gson's lenient parsing accepts the unquoted names and single-quoted strings, and the
        // amounts stay text such as "1,280.00".
        List<FloorStatistics> rows = new Gson().fromJson("[{name:'堂食',value:'1,280.00'},{name:'外卖',value:'356.50'}]",
                new TypeToken<List<FloorStatistics>>() {
                }.getType());
        HomeFloorAdapter adapter = new HomeFloorAdapter(app, rows);
        FrameLayout parent = new FrameLayout(app);
        // A null convertView makes the adapter inflate a new row, whose name text is white
        // (0xFFFFFFFF).
        View row = adapter.getView(0, null, parent);
        TextView name = (TextView) row.findViewById(R.id.tv_subject_name);
        assertEquals("堂食", name.getText().toString());
        assertEquals(0xFFFFFFFF, name.getCurrentTextColor());
        // a recycled row shows the other item
        assertTrue(row == adapter.getView(1, row, parent));
        assertEquals("外卖", name.getText().toString());
        // The amount is shown as the given string, not reformatted.
        assertEquals("356.50", ((TextView) row.findViewById(R.id.tv_subject_amount)).getText().toString());
    }
}

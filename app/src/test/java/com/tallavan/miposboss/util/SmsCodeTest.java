/*
 * Tests the SMS code helpers. ShortMsgHelper reads codes from an inbox served by an in-memory
 * content provider, and getyzm extracts them when called directly. AuthCodeManager runs countdowns
 * per key, and two countdown classes drive resend buttons. The provider notifies observers on each
 * insert, so a helper registered before a message arrives is told of it once the main looper runs.
 */
package com.tallavan.miposboss.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.widget.Button;

import com.tallavan.miposboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The code countdowns and reading a code from the SMS inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeTest {

    /** The SMS inbox (content://sms/inbox), held in an in-memory database. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Created in onCreate and held only in memory, so each provider instance starts with an
         * empty inbox.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are the ones the helper filters and sorts on: sender, read flag, type,
            // body and date.
            db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, read INTEGER,"
                    + " type INTEGER, body TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query goes to the inbox table, so the helper's selection
            // and sort order run as plain SQL.
            return db.query("inbox", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("inbox", null, values);
            // Without this notification, observers registered on the sms URI would never hear of a
            // new message.
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Inserts one inbox message of type 1 dated now; read 0 marks it unread and 1 marks it read.
     */
    private static void sms(Activity activity, String address, int read, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("read", read);
        v.put("type", 1);
        v.put("body", body);
        v.put("date", System.currentTimeMillis());
        activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    @Test
    public void codeIsReadFromTheNewestUnreadSmsOfTheSenderOnceItArrives() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Neither earlier message is reported: one is from the sender but already read, the other
        // is from another sender.
        sms(activity, "10690001", 1, "您的验证码是 1111，已使用");
        sms(activity, "10690002", 0, "您的验证码是 2222");

        final List<String> codes = new ArrayList<>();
        ShortMsgHelper.OnSmsAuthCodeListener listener = new ShortMsgHelper.OnSmsAuthCodeListener() {
            @Override
            public void onSms(String smsAuthCode) {
                codes.add(smsAuthCode);
            }
        };
        ShortMsgHelper byPhone = new ShortMsgHelper(activity, "10690001", null);
        byPhone.setOnSmsAuthCodeListener(listener);
        byPhone.register();
        // The body also holds "5", a one-digit run, so only the four-digit 4836 is taken.
        sms(activity, "10690001", 0, "您的验证码是 4836，5分钟内有效\n请勿泄露");
        // Idling delivers the provider's change notification to the helper's observer, which reads
        // the inbox and calls the listener.
        ShadowLooper.idleMainLooper();
        // Unregistering here keeps byPhone from answering the messages inserted next.
        byPhone.unregister();

        // without a phone: the newest message, if it carries the tag
        sms(activity, "10690003", 0, "【其他】验证码 777777");
        // Selects by tag with a code length of 6; the message inserted before registering lacks
        // the tag.
        ShortMsgHelper byTag = new ShortMsgHelper(activity, null, "【好茶】", 6);
        byTag.setOnSmsAuthCodeListener(listener);
        byTag.register();
        // The eight-digit order number is not a six-character run, so only 582913 is taken.
        sms(activity, "10690004", 0, "【好茶】登录验证码 582913，订单 20240501 勿告诉他人");
        ShadowLooper.idleMainLooper();
        byTag.unregister();

        // Both helpers share one listener, so the list holds each code once, in arrival order.
        assertEquals(Arrays.asList("4836", "582913"), codes);
    }

    @Test
    public void codeIsAStandaloneRunOfTheGivenLength() {
        // 12345678 is part of a longer run and is skipped; the standalone 1234 is returned.
        assertEquals("1234", ShortMsgHelper.getyzm("订单12345678的验证码1234", 4));
        // Letters count as well as digits, and ": " and "." bound the run.
        assertEquals("a1B2c3", ShortMsgHelper.getyzm("code: a1B2c3.", 6));
        // Neither 12345 nor 5 is four long, so nothing is found and the result is null.
        assertNull(ShortMsgHelper.getyzm("验证码 12345，有效期 5 分钟", 4));
    }

    @Test
    public void countdownsRunPerKeyEndAtZeroAndResumeAfterAStop() {
        final List<Integer> login = new ArrayList<>(), pay = new ArrayList<>();
        AuthCodeManager manager = AuthCodeManager.getInstance();
        AuthCodeManager.OnCountdownListener payListener = new AuthCodeManager.OnCountdownListener() {
            @Override
            public void onCountDown(int seconds) {
                pay.add(seconds);
            }
        };
        manager.startCountDown("login", new AuthCodeManager.OnCountdownListener() {
            @Override
            public void onCountDown(int seconds) {
                login.add(seconds);
            }
        });
        // Login runs alone for 10 s; pay then starts at 59 and is stopped 5 s later, after its 55
        // tick.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        manager.startCountDown("pay", payListener);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        manager.stopCountDown("pay");
        // A stopped key cannot start a fresh countdown, unlike login, which finished and reports
        // true below.
        assertFalse(manager.canCountDown("pay"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The 60 s after the stop add no pay ticks.
        assertEquals(Arrays.asList(59, 58, 57, 56, 55), pay);
        // login: 59 … 0, then one more tick reports 0 again and the countdown ends
        assertEquals(61, login.size());
        assertEquals(Integer.valueOf(59), login.get(0));
        // Index i holds 59 - i up to index 59 (0); index 60 repeats 0 and the countdown ends.
        assertEquals(Arrays.asList(1, 0, 0), login.subList(58, 61));
        assertTrue(manager.canCountDown("login"));
        // a stopped countdown resumes where it stopped
        manager.startCountDown("pay", payListener);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Resuming continues from the stopped value: one tick after 55 reports 54.
        assertEquals(Integer.valueOf(54), pay.get(pay.size() - 1));
        manager.stopCountDown("pay");

        // the resend buttons: unclickable while counting, "点击重发" and clickable at the end
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button resend = new Button(activity);
        Button resend1 = new Button(activity);
        // A 3000 ms countdown ticking every 1000 ms, so at 1500 ms the button shows a one-digit
        // seconds count.
        new TimeCountUtil(activity, resend, 3000, 1000).start();
        new TimeCountUtil1(activity, resend1, 3000, 1000).start();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("\\d秒后，重发"));
        assertFalse(resend.isClickable());
        // Drawables are new instances, so they are compared by constant state; TimeCountUtil1
        // turns the background grey while counting.
        assertEquals(activity.getDrawable(R.drawable.shape_btn_gray).getConstantState(), resend1.getBackground().getConstantState());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (Button b : new Button[]{resend, resend1}) {
            assertEquals("点击重发", b.getText().toString());
            assertTrue(b.isClickable());
        }
        assertTrue(resend1.getBackground() instanceof StateListDrawable); // btn_yellow_selector
    }
}

package com.tallavan.miposboss.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 截取短信验证码.
 *
 */
public class ShortMsgHelper {
    private Activity mActivity;
    private String mPhone;
    private String mTag;
    private OnSmsAuthCodeListener mListener;
    /**
     * Both read paths pass this length into the getyzm pattern. It defaults to 4 and can be
     * changed through the second constructor or setLenght.
     */
    private int lenght = 4; //验证码的长度

    public ShortMsgHelper(Activity activity, String phone, String tag) {
        mActivity = activity;
        mPhone = phone;
        mTag = tag;
    }

    public ShortMsgHelper(Activity activity, String phone, String tag, int lenght) {
        mActivity = activity;
        mPhone = phone;
        mTag = tag;
        this.lenght = lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public void setOnSmsAuthCodeListener(OnSmsAuthCodeListener l) {
        mListener = l;
    }

    /**
     * Declared before mContentObserver because field initialisers run in order, and the observer
     * needs this handler to be non-null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String authCode = "";
            // A phone number takes priority, so the tag path runs only when mPhone is empty.
            if (!CheckUtils.isEmpty(mPhone)) {
                authCode = getsmsyzm(mActivity, mPhone);
            } else if (!CheckUtils.isEmpty(mTag)) {
                authCode = accessDateMsg(mTag);
            }
            // The listener is called only when a code was found and a listener is set.
            if (!CheckUtils.isEmpty(authCode)) {
                if (mListener != null) {
                    mListener.onSms(authCode);
                }
            }
        }
    };

    private ContentObserver mContentObserver = new ContentObserver(mHandler) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // onChange already arrives through mHandler, and this posts a further message so the
            // read happens in handleMessage.
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * 开始监听短信库：每次变化都读一次验证码。Call unregister when the screen no longer waits.
     */
    public void register() {
        mActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mContentObserver);
    }

    public void unregister() {
        mActivity.getContentResolver().unregisterContentObserver(mContentObserver);
    }


    /**
     * 读取指定号码发来的最新未读短信，并从中提取验证码
     */
    @SuppressWarnings("deprecation")
    private String getsmsyzm(Activity activity, String condition) {
        Uri uriSms = Uri.parse("content://sms/inbox");
        String[] projection = new String[]{"_id", "address", "read", "body"};
        // The selection arguments bind address to condition and read to "0", so only unread
        // messages from that sender match. The "_id desc" order puts the newest first.
        String where = " address=?" + " and read=?";
        @SuppressWarnings({"unused", "deprecation"})
        Cursor cur = activity.managedQuery(uriSms, projection, where,
                new String[]{condition, "0"}, "_id desc");
        if (cur != null && cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                String body = cur.getString(cur.getColumnIndex("body"));
                // Newlines become spaces so a code at a line break is still bounded by a
                // non-alphanumeric character.
                body = body.replaceAll("\n", " ");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cur.close();
                }
                return getyzm(body, lenght);
            }
        } else {
            if (cur != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cur.close();
                }
            }
        }
        return null;
    }

    public static String getyzm(String msg, int lenght) {
        // 通过正则表达式来匹配
        Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{" + lenght + "})(?![a-zA-Z0-9])");
        Matcher m = p.matcher(msg);
        if (m.find()) {
            // group(0) is the whole match, which here equals group(1).
            return m.group(0);
        }
        // Returns null when nothing matches.
        return null;

    }

    /**
     * 供没有写读取短信权限的手机使用  读取最小最近一条短信，通过短信内容过滤是否有“标识码”来判断是否可以获取验证码
     *
     * @param type
     * @return
     */
    private String accessDateMsg(String type) {
        String result = "";
        Cursor cur = null;
        try {
            // "type = 1" selects received messages. The sort string ends in "limit 0,1", so at
            // most one row, the highest _id, comes back.
            cur = mActivity.getContentResolver()
                    .query(Uri.parse("content://sms/inbox"),
                            new String[]{"_id", "body", "date"}, "type = 1",
                            null, "_id desc limit 0,1");
            if (cur != null && cur.moveToFirst()) {

                // The indices follow the projection: 1 is body and 2 is date.
                String body = cur.getString(1);// 短信内容
                long date = cur.getLong(2);// 短信发送时间

                // 时间转换，通过时间是否是3分钟之内，可以自定义时间
                long currentTime = new Date().getTime();
                // Accepts only messages dated within 180,000 ms (3 minutes) of now that contain
                // the tag. Otherwise the result stays "".
                if ((currentTime - date) < 3 * 60 * 1000 && body.contains(type)) {
                    return getyzm(body, lenght);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // A stale message, a missing tag or an exception leaves the empty string, so handleMessage
        // calls no listener.
        return result;
    }


    /**
     * 获取验证码
     *
     * @param body     短信内容
     * @param checkMsg 校验码
     */
    private void parseCheckCode(String body, String checkMsg) {
        int pos = body.indexOf(checkMsg);//找到校验码的位置

        String smsCode = "";
        if (pos != -1) {
            smsCode = body.substring(pos - 4, pos);//获取验证码位置
        }
    }


    /**
     * Receives only a non-empty code, on the thread of the handler that runs handleMessage.
     */
    public static interface OnSmsAuthCodeListener {
        public void onSms(String smsAuthCode);
    }
}

/*
 * Runs per-key one-second countdowns from a single shared instance, and each key has its own
 * remaining count, listener and Handler. startCountDown records the listener and starting count
 * and replaces any Handler for the key. The Handler's message chain then lowers the count once a
 * second and reports it until the count passes zero. The count stays stored after stopping, so
 * resetData is what brings it back to 60.
 */
package com.tallavan.miposboss.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class AuthCodeManager {

    private static AuthCodeManager mInstance;
    private Map<String, Integer> mCountArray = new HashMap<>();
    private Map<String, OnCountdownListener> mListenerArray = new HashMap<>();
    private Map<String, Handler> mHandlerMap = new HashMap<>();

    private static final int DEFAULT_COUNT = 60;

    private AuthCodeManager() {
    }

    public static AuthCodeManager getInstance() {
        if (mInstance == null) {
            mInstance = new AuthCodeManager();
        }
        return mInstance;
    }

    public boolean canCountDown(String key) {
        // True when the key has no stored count or its count has reached zero.
        return countGet(key, 0) <= 0;
    }

    private int countGet(String key, int defaultCount) {
        return mCountArray.get(key) != null ? mCountArray.get(key) : defaultCount;
    }

    public int getCountDown(String key) {
        return countGet(key, DEFAULT_COUNT);
    }

    public void setOnCountdownListener(String key, OnCountdownListener listener) {
        mListenerArray.put(key, listener);
    }

    public void startCountDown(String key, OnCountdownListener listener) {
        setOnCountdownListener(key, listener);
        // An unknown key starts at 60, and a key stopped at 25 starts again from 25. A key that
        // finished at 0 ends on the first tick, so call resetData first for a full restart.
        mCountArray.put(key, getCountDown(key));
        if (mHandlerMap.get(key) != null) {
            mHandlerMap.get(key).removeCallbacksAndMessages(null);
            mHandlerMap.remove(key);
        }
        Handler handler = createHandler();
        mHandlerMap.put(key,handler);
        handler.sendMessageDelayed(buildMsg(key),1000);
    }

    private Message buildMsg(String key){
        Message msg = new Message();
        msg.obj = key;
        return msg;
    }

    public void resetData(String key) {
        mCountArray.put(key, DEFAULT_COUNT);
    }

    public void stopCountDown(String key) {
        if (mHandlerMap.get(key) != null) {
            mHandlerMap.get(key).removeCallbacksAndMessages(null);
            mHandlerMap.remove(key);
        }
    }

    private Handler createHandler(){
        // The no-argument Handler binds to the calling thread's Looper, so startCountDown must run
        // on a thread that has one, such as the main thread.
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String key = (String) msg.obj;
                int count = countGet(key,0);
                EGLogger.getLogger().e("count:"+count);
                count -- ;
                // From a stored 1, the listener gets 0 and one more tick follows. That tick goes
                // to -1, reports 0 again without storing it, and sends no further message.
                if(count < 0){
                    if (mListenerArray.get(key) != null) {
                        mListenerArray.get(key).onCountDown(0);
                    }
                    return;
                }
                mCountArray.put(key,count);
                if (mListenerArray.get(key) != null) {
                    mListenerArray.get(key).onCountDown(count);
                }
                sendMessageDelayed(buildMsg(key),1000);
            }
        };
    }

    public interface OnCountdownListener{
        void onCountDown(int seconds);
    }
}

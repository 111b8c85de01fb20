/*
 * Process-wide singleton holding at most one start listener and one destroy listener, each fired
 * at most once. onStartOnce and onDestroyOnce invoke the registered listener and then clear it, so
 * repeated calls do nothing until a setter registers a new one. Setting a listener replaces any
 * pending one without running it.
 */
package com.tallavan.miposboss.manager;

public class LifeCycleManager {
    private static final LifeCycleManager mInstance = new LifeCycleManager();

    private LifeCycleManager() {

    }

    public static LifeCycleManager getInstance() {
        return mInstance;
    }

    private OnLifeCycleListener mStartListener;
    private OnLifeCycleListener mDestroyListener;

    public void onStartOnce() {
        if (mStartListener != null) {
            mStartListener.onEnter();
            mStartListener = null;
        }
    }

    public void onDestroyOnce() {
        if (mDestroyListener != null) {
            mDestroyListener.onEnter();
            mDestroyListener = null;
        }
    }

    public void setOnDestroyListener(OnLifeCycleListener listener) {
        mDestroyListener = listener;
    }

    public void setOnStartListener(OnLifeCycleListener listener) {
        mStartListener = listener;
    }

    public interface OnLifeCycleListener {
        void onEnter();
    }
}

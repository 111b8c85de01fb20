/*
 * Each time the fragment is reported visible, it stores the hint in isVisible and calls lazyLoad.
 * lazyLoad runs on every switch to visible, not only the first, so a subclass that must load once
 * has to track that itself.
 */
package com.tallavan.miposboss.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Fragment that loads its data the first time it becomes visible (lazyLoad).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the latest hint and stays false until the first hint arrives.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public void showToast(String msg) {
        // getActivity is null while the fragment is detached, so the toast is skipped rather than
        // crashing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}

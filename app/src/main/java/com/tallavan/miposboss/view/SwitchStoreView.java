/*
 * Wraps a ListView of stores in a focusable PopupWindow that drops down below an anchor view.
 * setStoreData fills the one list that both the adapter and the item click handler read, and a row
 * click hands its position and store to the listener. Call setStoreData before showPop so the list
 * has rows. The popup stays open until dissMiss runs or a touch lands outside it.
 */
package com.tallavan.miposboss.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.StoreAdapter;
import com.tallavan.miposboss.bean.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of stores; choosing one calls SwitchStoreListener.choose with its position and
 * the store. The listener closes the popup (dissMiss).
 */
public class SwitchStoreView {

    private PopupWindow mPopupWindow;
    private StoreAdapter mAdapter;
    /**
     * The adapter holds this same list object, so setStoreData edits it in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<Store> mStoreList = new ArrayList<>();
    private SwitchStoreListener mSwitchStoreListener;

    public interface SwitchStoreListener {
        void choose(int position, Store store);
    }

    public SwitchStoreView(Context context) {
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.view_switch_store, null);
        mAdapter = new StoreAdapter(context, mStoreList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSwitchStoreListener != null) {
                    // position indexes mStoreList directly, which holds because the list view has
                    // no header rows and shows this same list.
                    mSwitchStoreListener.choose(position, mStoreList.get(position));
                }
            }
        });
        // Passing true makes the popup focusable, so it takes key events such as back.
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background, here fully transparent, is needed for outside touches to close
        // the popup on older Android versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setStoreData(List<Store> storeList) {
        mStoreList.clear();
        // A null list leaves the popup empty.
        if (storeList != null) {
            mStoreList.addAll(storeList);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setSwitchStoreListener(SwitchStoreListener switchStoreListener) {
        mSwitchStoreListener = switchStoreListener;
    }

    public void showPop(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dissMiss() {
        // The isShowing check makes repeated calls harmless.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}

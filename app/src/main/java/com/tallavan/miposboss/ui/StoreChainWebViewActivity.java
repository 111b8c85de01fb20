/*
 * Shows a web page whose URL depends on a page type, a token and a store, and lets the user switch
 * stores when the intent carries more than one. setupView reads the extras once in onCreate and
 * builds the store picker. The toolbar's right button opens the picker, and picking a store
 * rebuilds the URL with the same page type and token.
 */
package com.tallavan.miposboss.ui;

import android.os.Bundle;
import android.view.View;

import com.tallavan.miposboss.bean.Store;
import com.tallavan.miposboss.constant.PageTypeEnum;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.view.SwitchStoreView;

import java.util.List;

public class StoreChainWebViewActivity extends WebViewActivity {

    private String mType;
    private String mToken;
    private List<Store> mStoreList;
    private SwitchStoreView mSwitchStoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView(){
        mType = getIntent().getStringExtra("type");
        mToken = getIntent().getStringExtra("token");
        mStoreList = (List<Store>) getIntent().getSerializableExtra("storeList");
        // With an empty or single-entry store list, the right button stays hidden and
        // mSwitchStoreView stays null, which onRightButtonClick checks before showing anything.
        if(CheckUtils.isEmpty(mStoreList) || mStoreList.size() <= 1){
            return;
        }
        showRightButton(true);
        mSwitchStoreView = new SwitchStoreView(this);
        mSwitchStoreView.setStoreData(mStoreList);
        mSwitchStoreView.setSwitchStoreListener(new SwitchStoreView.SwitchStoreListener() {
            @Override
            public void choose(int position, Store s) {
                mSwitchStoreView.dissMiss();
                String url = PageTypeEnum.getById(mType).getUrl(mToken, s.getStoreId());
                loadUrl(url);
            }
        });
    }

    @Override
    protected void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
        if(mSwitchStoreView != null){
            mSwitchStoreView.showPop(toolbar);
        }
    }
}

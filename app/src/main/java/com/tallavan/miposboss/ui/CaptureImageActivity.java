/*
 * Builds the page list once in onCreate by filtering PageTypeEnum, and keeps mPages and the
 * adapter's names in the same order so that a clicked position maps back to its page. The three
 * stock buttons and every list item check BossHelperApplication.store first. openPage then puts
 * the store list into the intent, and for web pages it also adds the token and the built URL.
 */
package com.tallavan.miposboss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.base.TitleActivity;
import com.tallavan.miposboss.bean.Store;
import com.tallavan.miposboss.constant.PageTypeEnum;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The entry screen: opens stocktake, stock-in and stock-out, and each page of PageTypeEnum that
 * has an activity or an address, for the signed-in store. A page with an activity opens that
 * activity; a page with a URL opens in StoreChainWebViewActivity, which can switch among the
 * stores saved under "storeListJson".
 */
public class CaptureImageActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Filled in step with the adapter's names, so list position i is mPages.get(i). Changing one
     * without the other breaks the lookup in onItemClick.
     */
    private List<PageTypeEnum> mPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_image);
        setTitle(getRS(R.string.app_name));

        findViewById(R.id.btn_inventory).setOnClickListener(this);
        findViewById(R.id.btn_inventory_put).setOnClickListener(this);
        findViewById(R.id.btn_inventory_out).setOnClickListener(this);

        List<String> names = new ArrayList<>();
        for (PageTypeEnum page : PageTypeEnum.values()) {
            // Pages whose address only a caller can give (an empty template) are not offered.
            if (page.getActivity() != null || !CheckUtils.isEmpty(page.getBasUrl())) {
                mPages.add(page);
                names.add(page.getName());
            }
        }
        ListView pageList = findViewById(R.id.lv_pages);
        pageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        pageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPage(mPages.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No stock screen opens until a store is signed in; otherwise a toast is shown.
        if (BossHelperApplication.store == null) {
            showToast(R.string.not_signed_in);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_inventory:
                startActivity(new Intent(this, InventoryActivity.class));
                break;
            case R.id.btn_inventory_put:
                startActivity(new Intent(this, InventoryPutActivity.class));
                break;
            case R.id.btn_inventory_out:
                startActivity(new Intent(this, InventoryOutActivity.class));
                break;
        }
    }

    private void openPage(PageTypeEnum page) {
        Store store = BossHelperApplication.store;
        if (store == null) {
            showToast(R.string.not_signed_in);
            return;
        }
        // Read fresh on each click. When nothing is saved, the signed-in store alone becomes the
        // list, so the extra holds at least one store.
        List<Store> storeList = Utils.getList(this, "storeListJson", Store.class);
        if (storeList.isEmpty()) {
            storeList.add(store);
        }
        Intent intent;
        // A page with an activity wins even if it also has a URL. Only pages without one get the
        // web view and its type, token, title and url extras.
        if (page.getActivity() != null) {
            intent = new Intent(this, page.getActivity());
        } else {
            intent = new Intent(this, StoreChainWebViewActivity.class);
            intent.putExtra("type", page.getId());
            intent.putExtra("token", BossHelperApplication.token);
            intent.putExtra("title", page.getName());
            // Built from the token and the signed-in store's id, not from any other store in
            // storeList.
            intent.putExtra("url", page.getUrl(BossHelperApplication.token, store.getStoreId()));
        }
        // Added for both kinds of page, so an activity page also receives the store list.
        intent.putExtra("storeList", (Serializable) storeList);
        startActivity(intent);
    }
}

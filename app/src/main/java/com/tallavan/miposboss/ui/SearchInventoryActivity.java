/*
 * Lets the user search the current store's goods by keyword and pick one match to hand back to the
 * calling screen. The keyboard's search action calls search, which sets the response type and
 * parameters and passes them to requestNetwork. Its success listener fills searchList through
 * setMenus, and setSearchListAdapter shows the list. Tapping a row returns that item as the
 * activity result and closes the screen. The top-right button closes it without setting a result.
 */
package com.tallavan.miposboss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.SearchInventoryListAdapter;
import com.tallavan.miposboss.base.BaseActivity;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.interfaces.OnItemClickListener;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.view.SearchView;
import com.tallavan.miposboss.widget.MultiStateView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchInventoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set when an item is picked; the caller finds the chosen goods in the "result"
     * extra.
     */
    public static final int RESULT_SUCCESS = 3;
    public static final int RESULT_FAILED = 4;

    private SearchView searchView;
    private RecyclerView recyclerView;
    private MultiStateView multiStateView;

    private SearchInventoryListAdapter searchInventoryListAdapter;

    private GsonRequest request;
    /**
     * Gson target type for the response. It must be set before requestNetwork runs, because the
     * request is built with whatever value it holds at that moment.
     */
    private Type DEFAULT_TYPE;

    /**
     * Backing list for the adapter, created on the first non-empty result and then refilled in
     * place, so the adapter built over it shows each new search.
     */
    private List<SecondCategoryGoods> searchList;

    private Map<String, String> para = new HashMap<String, String>();

    private String storeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_menu);
        initView();
        initEvent();
    }

    private void initView() {
        searchView = findViewById(R.id.searchview_menu);
        multiStateView = findViewById(R.id.multiStateView);
        recyclerView = findViewById(R.id.rv_state);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        searchView.setHint(Utils.idByString(this, R.string.hint_inventory_input));
        // The store is read once here, so every search on this screen uses the store that was
        // current when the screen opened.
        storeId = BossHelperApplication.store.getStoreId();
    }

    private void initEvent() {
        findViewById(R.id.menu_search_top_right).setOnClickListener(this);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. An empty keyword is ignored
                // once the keyboard is hidden, and returning false leaves the event to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftInput(SearchInventoryActivity.this, searchView);
                    String keyword = "" + searchView.getText();
                    if (keyword.length() > 0) {
                        search(keyword);
                    }
                }
                return false;
            }
        });
    }

    private void search(String search) {
        showProgress();
        // The type is assigned before requestNetwork because the request captures it when it is
        // built. storeId and the keyword (as queryKeys) are the only parameters sent.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<SecondCategoryGoods>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);
        para.put("queryKeys", search);
        requestNetwork("PosMenuV2Controller", "conditionalQuery", para);
    }

    private void requestNetwork(String url, final String cmd, Map<String, String> para) {
        request = new GsonRequest<RequestResult>(Config.REAL_URL2, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                dissProgress();
                // A code of "1" means success. Any other code shows the server's message and
                // leaves the current list as it is.
                if (result.code.equals("1")) {
                    if (cmd.equals("conditionalQuery")) {
                        // Matches are copied into a new list and handed to setMenus. With no
                        // matches, the old results are cleared only if an earlier search already
                        // created the list and adapter. A toast then says no goods have this
                        // barcode, and the content/empty state is left unchanged.
                        if (result.data != null && ((List<SecondCategoryGoods>) result.data).size() > 0) {
                            List<SecondCategoryGoods> list = new ArrayList<SecondCategoryGoods>();
                            list.addAll((List<SecondCategoryGoods>) result.data);
                            setMenus(list);
                        } else {
                            if (searchList != null && searchInventoryListAdapter != null) {
                                searchList.clear();
                                searchInventoryListAdapter.notifyDataSetChanged();
                            }
                            showToast("无此条形码商品");
                        }
                    }
                } else {
                    showToast(result.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showToast("发现错误,请稍后再试.");
                dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(url, cmd, para);
        BossHelperApplication.addRequest(request, this);
    }

    /**
     * 添加更新菜品
     *
     * @param list
     */
    private void setMenus(List<SecondCategoryGoods> list) {
        if (searchList == null)
            searchList = new ArrayList<SecondCategoryGoods>();
        // Clearing and refilling keeps the same list object that the adapter was created with.
        searchList.clear();
        searchList.addAll(list);
        setSearchListAdapter();
    }

    /**
     * 设置搜索列表适配器
     */
    private void setSearchListAdapter() {
        // The adapter and its click listener are set up only once. Later calls only notify it and
        // switch the state view, which shows the empty layout when the list has no items.
        if (searchInventoryListAdapter == null) {
            searchInventoryListAdapter = new SearchInventoryListAdapter(searchList);
            recyclerView.setAdapter(searchInventoryListAdapter);
            searchInventoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int positon) {
                    // 回传数据
                    ArrayList<SecondCategoryGoods> list = new ArrayList<SecondCategoryGoods>();
                    // The picked row's item is wrapped in a one-element list, sent back with
                    // RESULT_SUCCESS, and the screen finishes.
                    list.add(searchList.get(positon));
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("result", list);
                    setResult(RESULT_SUCCESS, intent);
                    finish();
                }
            });
        }
        searchInventoryListAdapter.notifyDataSetChanged();
        MultiStateView.ViewState viewState = searchList.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY;
        multiStateView.setViewState(viewState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_search_top_right:
                finish();
                break;
        }
    }
}

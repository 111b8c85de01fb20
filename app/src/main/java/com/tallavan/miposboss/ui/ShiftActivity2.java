/*
 * Shows a store's shift handover records ten at a time, loading the next page as the user scrolls,
 * and opens a detail screen for a tapped shift. queryShift builds the parameters from storeId and
 * pageNo and passes them to requestNetwork. Its success listener either advances the page or stops
 * paging, then setAdapter appends the rows. pageNo, hasMore and shiftsList are shared state that
 * reset returns to the first page, so picking another store clears the list before querying again.
 */
package com.tallavan.miposboss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.ShiftAdapter2;
import com.tallavan.miposboss.base.TitleActivity;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.Shift2;
import com.tallavan.miposboss.bean.Store;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.interfaces.OnItemClickListener;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.view.SwitchStoreView;
import com.tallavan.miposboss.widget.MultiStateView;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交班管理2
 */
public class ShiftActivity2 extends TitleActivity implements View.OnClickListener {
    private MultiStateView multiStateView;
    private XRecyclerView recyclerView;

    private GsonRequest request;
    private Type DEFAULT_TYPE;
    private ShiftAdapter2 shiftAdapter;

    /**
     * Accumulates every loaded page. The adapter is built over this list, so rows are appended to
     * it and it is cleared in place rather than replaced.
     */
    private List<Shift2> shiftsList = new ArrayList<Shift2>();
    private Map<String, String> para = new HashMap<String, String>();

    private String storeId;
    private SwitchStoreView mSwitchStoreView;
    private List<Store> mStoreList;

    /**
     * Cleared when a page returns fewer than ten rows and set again by reset. onLoadMore checks it
     * before querying.
     */
    private boolean hasMore = true;// 可加载更多
    /**
     * The next page to request, advanced only after a full page arrives.
     */
    private int pageNo = 1;// 第一次加载传1，后面自增

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift2);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle(Utils.idByString(this, R.string.shift));
        setNavigationIcon(R.drawable.header_back);

        multiStateView = findViewById(R.id.multiStateView);
        recyclerView = findViewById(R.id.rv_state);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //禁用下拉刷新功能
        recyclerView.setPullRefreshEnabled(false);
        mStoreList = (List<Store>) getIntent().getSerializableExtra("storeList");
        // The store picker and right button appear only when the intent carries more than one
        // store. Otherwise the screen stays on the application's current store.
        if (!CheckUtils.isEmpty(mStoreList) && mStoreList.size() > 1) {
            showRightButton(true);
            mSwitchStoreView = new SwitchStoreView(this);
            mSwitchStoreView.setStoreData(mStoreList);
            mSwitchStoreView.setSwitchStoreListener(new SwitchStoreView.SwitchStoreListener() {
                @Override
                public void choose(int index, Store store) {
                    mSwitchStoreView.dissMiss();
                    // storeId must be set before reset and queryShift, because queryShift reads
                    // this field to build the request.
                    storeId = store.getStoreId();
                    reset();
                    queryShift();
                }
            });
        }
    }

    @Override
    protected void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
        if (null != mSwitchStoreView)
            mSwitchStoreView.showPop(toolbar);
    }

    private void initData() {
        storeId = BossHelperApplication.store.getStoreId();
        queryShift();
    }

    private void initEvent() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (hasMore)
                    queryShift();
            }
        });
    }

    private void reset() {
        // Returns paging to the first page and re-enables load-more, which a previous short page
        // may have turned off, then clears the rows shown.
        pageNo = 1;
        hasMore = true;
        recyclerView.reset();
        recyclerView.setLoadingMoreEnabled(true);
        shiftsList.clear();
        if (null != shiftAdapter)
            shiftAdapter.notifyDataSetChanged();
    }

    private void queryShift() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Shift2>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);
        para.put("pageNo", String.valueOf(pageNo));
        // This page size must match the threshold of ten in the success listener that decides
        // whether more pages exist.
        para.put("pageSize", "10");
        requestNetwork("BillManager", "getShiftListPage", para);
    }

    private void requestNetwork(String url, final String cmd, Map<String, String> para) {
        request = new GsonRequest<RequestResult>(Config.REAL_URL2, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                if (result.code.equals("1")) {
                    if (cmd.equals("getShiftListPage")) {
                        // A full page of ten means more may follow, so pageNo advances; a shorter
                        // page ends paging. For 23 shifts, the responses hold 10, 10 and 3 rows,
                        // pageNo goes 1, 2, 3, and the third response turns load-more off.
                        if (((List<Shift2>) result.data).size() >= 10) {
                            pageNo += 1;
                        } else {
                            hasMore = false;
                            recyclerView.setNoMore(true);
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        setAdapter((List<Shift2>) result.data);
                    }
                } else {
                    showToast(result.message);
                    // On a server error or network failure, the load-more footer is finished. The
                    // view shows content if earlier pages are still listed, otherwise the empty
                    // state. pageNo is unchanged, so the next load-more asks for the same page
                    // again.
                    recyclerView.loadMoreComplete();
                    MultiStateView.ViewState viewState = shiftsList.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY;
                    multiStateView.setViewState(viewState);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showToast(R.string.error_retry);
                recyclerView.loadMoreComplete();
                MultiStateView.ViewState viewState = shiftsList.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY;
                multiStateView.setViewState(viewState);
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(url, cmd, para);
        BossHelperApplication.addRequest(request, this);
    }

    private void setAdapter(List<Shift2> beanList) {
        shiftsList.addAll(beanList);
        if (shiftAdapter == null) {
            shiftAdapter = new ShiftAdapter2(shiftsList);
            recyclerView.setAdapter(shiftAdapter);
            shiftAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //跳转到班次详单（流水查询）
                    Intent intent = new Intent(ShiftActivity2.this, ShiftDetailActivity.class);
                    // The tapped position is reduced by one before indexing shiftsList, so
                    // position 1 opens the first shift. The detail screen receives that shift and
                    // the current storeId.
                    intent.putExtra("shift2", shiftsList.get(position - 1));
                    intent.putExtra("storeId", storeId);
                    startActivity(intent);
                }
            });
        }
        shiftAdapter.notifyDataSetChanged();
        // Ends the footer's loading indicator after each page is appended.
        recyclerView.loadMoreComplete();
        MultiStateView.ViewState viewState = shiftsList.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY;
        multiStateView.setViewState(viewState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}

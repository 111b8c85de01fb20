/*
 * Runs the stock-take screen: it loads goods categories from the server, shows them as a left-hand
 * list plus paged tabs of goods, and keeps the goods being counted in the static
 * inventoryGoodsList. That list is restored per store in initData, handed to every goods fragment,
 * the tag dialog and the list screen, then saved and cleared in onDestroy. Stores of business type
 * 100 or 11 skip the first-level query and show second-level categories in the left list, one
 * goods page at a time; other stores pick a first-level category and get one tab per second-level
 * category. Scan and search results come back through onActivityResult, where they are merged with
 * counts already entered and the current page is rebuilt.
 */
package com.tallavan.miposboss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.FirstCategoryListAdapter;
import com.tallavan.miposboss.adapter.ViewPagerStateAdapter;
import com.tallavan.miposboss.base.TitleActivity;
import com.tallavan.miposboss.bean.FirstCategory;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.SecondCategory;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.fragment.SecondCategoryListFragment;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.interfaces.OnItemClickListener;
import com.tallavan.miposboss.util.ResUtils;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.widget.MultiStateView;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagDiglog;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagBean;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagContainerLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 盘点
 */
public class InventoryActivity extends TitleActivity implements View.OnClickListener {
    private ViewPager viewpager;
    private RecyclerView recycler1;
    private SlidingTabLayout tabLayout;
    private FirstCategoryListAdapter firstCategoryListAdapter;
    private ViewPagerStateAdapter adapter;
    private List<Fragment> fragments;
    private ImageView mBtnScan;
    private TextView iv_search;
    private MultiStateView multiStateView;
    private MultiStateView multiStateView2;
    private String storeId;
    /**
     * Response type for the next request; each query method sets it before calling requestNetwork,
     * which passes it into the GsonRequest, so it must be assigned first.
     */
    private Type DEFAULT_TYPE;
    /**
     * Shared request parameters, cleared at the start of every query so keys from an earlier query
     * are not sent again.
     */
    private Map<String, String> para = new HashMap<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Goods counted so far, static and shared: the same list object is passed to each
     * SecondCategoryListFragment and to the tag dialog, so their changes are seen here.
     */
    public static List<SecondCategoryGoods> inventoryGoodsList = new ArrayList<>();
    /**
     * Copy of the last second-category list for business types 100 and 11, indexed by left-list
     * position when a page is rebuilt without a new request.
     */
    public static List<SecondCategory> secondCategoryArrayList = new ArrayList<>();
    private LinearLayout car_rl;
    private LinearLayout ll_middle;
    private TextView tab_1, tab_2;
    private GsonRequest request;

    /**
     * Scan and search share REQUEST_A, so both results go through the same merge; REQUEST_B is
     * used for the counted-goods list screen.
     */
    public static final int REQUEST_A = 0x000001;
    public static final int REQUEST_B = 0x000002;

    private int CurFirstCategoryPos = 0; // 左边菜单当前选择项
    /**
     * Stays empty until a category has been taken from a response; the refresh steps after the
     * dialog and after clearing do nothing while it is empty.
     */
    private String CurFirstCategoryId = "";
    /**
     * Set only in initFirstCategory and its click listener, which business types 100 and 11 do not
     * reach.
     */
    public static String DepartTypeID = "",DepartTypeName = ""; // 盘点记录需要的参数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        setNavigationIcon(R.drawable.header_back);
        // initView must run before initData, because initData needs storeId and the views it
        // fills.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.menu_inventory));
        setNavigationIcon(0);
        multiStateView = findViewById(R.id.multiStateView);
        multiStateView2 = findViewById(R.id.multiStateView2);
        recycler1 = findViewById(R.id.recycler1);
        tabLayout = findViewById(R.id.tab_layout);
        mBtnScan = findViewById(R.id.mBtnScan);
        car_rl = findViewById(R.id.car_rl);
        ll_middle = findViewById(R.id.ll_middle);
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        iv_search = findViewById(R.id.iv_search);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setOffscreenPageLimit(1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler1.setLayoutManager(linearLayoutManager);
        recycler1.setHasFixedSize(true);//使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        recycler1.setItemAnimator(new DefaultItemAnimator());//设置Item增加、移除动画
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        mBtnScan.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        // storeId stays null when no store is known; initData then returns early.
        if (BossHelperApplication.store != null) {
            storeId = BossHelperApplication.store.getStoreId();
        } else {
            showToast("storeId is null");
        }
    }

    private void initData() {
        // With no store (initView has told the user) there is nothing to load.
        if (BossHelperApplication.store == null) {
            return;
        }
        // Saved counts for this store are appended to the static list; the key is the one
        // onDestroy writes.
        List<SecondCategoryGoods> list = Utils.getList(this, "inventoryGoodsList_1_" + storeId, SecondCategoryGoods.class);
        if (list != null && list.size() > 0) {
            inventoryGoodsList.addAll(list);
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        // Types 100 and 11 have no first-level query: their second-level categories are fetched
        // without a department filter and shown in the left list.
        if (BossHelperApplication.store.getBusinessType().equals("100")
                || BossHelperApplication.store.getBusinessType().equals("11")) {
            querysSecondCategory("");
        } else {
            querysFirstCategory();
        }
    }

    // 查询一级菜单
    private void querysFirstCategory() {
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<FirstCategory>>>() {
        }.getType();

        para.clear();
        para.put("storeId", storeId);
        requestNetwork("DepartManager", "departTypeList", para);
    }

    // 查询二级菜单
    private void querysSecondCategory(String departTypeId) {
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<SecondCategory>>>() {
        }.getType();

        para.clear();
        para.put("storeId", storeId);
        // The department filter is sent only for other business types; for 100 and 11 this method
        // is called with an empty id and the parameter is left out.
        if (!BossHelperApplication.store.getBusinessType().equals("100")
                && !BossHelperApplication.store.getBusinessType().equals("11")) {
            para.put("menuDepartTypeId", departTypeId);
        }

        requestNetwork("PosMenuCategoryV2Controller", "secondCategoryList", para);
    }

    private void requestNetwork(String Controller, final String cmd, Map<String, String> maps) {
        // The handler dispatches on cmd: departTypeList fills the left list, while
        // secondCategoryList fills either the left list (types 100 and 11) or the tabs. Only code
        // "1" counts as success; any other code shows the server message.
        request = new GsonRequest(Config.REAL_URL2, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                dissProgress();
                if (result.code.equals("1")) {
                    if (cmd.equals("departTypeList")) {
                        initFirstCategory((List<FirstCategory>) result.data);
                    }

                    if (cmd.equals("secondCategoryList")) {
                        if (BossHelperApplication.store.getBusinessType().equals("100")
                                || BossHelperApplication.store.getBusinessType().equals("11")) {
                            initFirstCategory2((List<SecondCategory>) result.data);
                        } else {
                            initSecondCategory((List<SecondCategory>) result.data);
                        }
                    }
                } else {
                    showToast(result.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the user gets a retry message and the progress view is
                // dismissed; no screen state changes.
                error.printStackTrace();
                showToast(R.string.error_retry);
                dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(Controller, cmd, maps);

        BossHelperApplication.addRequest(request, this);
    }

    private void initFirstCategory(final List<FirstCategory> firstCategoryList) {
        // With a non-empty list the first category becomes current and its second-level categories
        // are requested at once; an empty list only switches to the empty state.
        if (firstCategoryList.size() > 0) {
            querysSecondCategory(firstCategoryList.get(0).getDepartTypeID());
            CurFirstCategoryId = firstCategoryList.get(0).getDepartTypeID();
            DepartTypeName = firstCategoryList.get(0).getDepartTypeName();
            DepartTypeID = firstCategoryList.get(0).getDepartTypeID();
        }

        // The adapter and its click listener are built only on the first response, and the
        // listener reads from the list passed that time. A click stores the position and id, moves
        // the highlight and requests that category's second-level list.
        if (firstCategoryListAdapter == null) {
            firstCategoryListAdapter = new FirstCategoryListAdapter(firstCategoryList, this);
            recycler1.setAdapter(firstCategoryListAdapter);
            firstCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    CurFirstCategoryPos = position;
                    CurFirstCategoryId = firstCategoryList.get(position).getDepartTypeID();
                    DepartTypeName = firstCategoryList.get(position).getDepartTypeName();
                    DepartTypeID = firstCategoryList.get(position).getDepartTypeID();
                    firstCategoryListAdapter.setSelectPos(position);
                    firstCategoryListAdapter.notifyDataSetChanged();
                    querysSecondCategory(firstCategoryList.get(position).getDepartTypeID());
                }
            });
        }

        MultiStateView.ViewState state = firstCategoryList.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY;
        multiStateView.setViewState(state);
    }

    private void initSecondCategory(List<SecondCategory> secondCategoryList) {
        // Fragments left by an earlier category are removed from the fragment manager before new
        // ones are made, so old pages do not stay attached.
        removeFragment();
        titles.clear();
        fragments.clear();
        // 重新添加新的二级分类
        for (int i = 0; i < secondCategoryList.size(); i++) {
            titles.add(secondCategoryList.get(i).getMenuTypeName());
            fragments.add(SecondCategoryListFragment.newInstance(secondCategoryList.get(i).getMenuTypeID(), inventoryGoodsList, "InventoryActivity"));
        }
        viewpager.removeAllViews();
        adapter = new ViewPagerStateAdapter(fragments, titles, getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setViewPager(viewpager);
        tabLayout.setCurrentTab(0);
        tabLayout.notifyDataSetChanged();

        MultiStateView.ViewState state = secondCategoryList.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY;
        multiStateView2.setViewState(state);
    }

    // 业务类型为100或11时，二级分类作为左边菜单显示
    private void initFirstCategory2(final List<SecondCategory> secondCategoryList) {
        // Kept in the static copy so a later refresh can rebuild the page for CurFirstCategoryPos
        // without asking the server again.
        secondCategoryArrayList.clear();
        secondCategoryArrayList.addAll(secondCategoryList);
        List<FirstCategory> firstCategoryList = new ArrayList<>();
        for (int i = 0; i < secondCategoryList.size(); i++) {
            // Only the name is set, which is all the left list needs to show.
            FirstCategory firstCategory = new FirstCategory();
            firstCategory.setDepartTypeName(secondCategoryList.get(i).getMenuTypeName());
            firstCategoryList.add(firstCategory);
        }
        // The first entry's page is shown at once; CurFirstCategoryId takes that category's
        // DepartTypeID, which the refresh steps test for empty.
        if (secondCategoryList.size() > 0) {
            initSecondCategory2(secondCategoryList.get(0));
            CurFirstCategoryId = secondCategoryList.get(0).getDepartTypeID();
        }

        if (firstCategoryListAdapter == null) {
            firstCategoryListAdapter = new FirstCategoryListAdapter(firstCategoryList, this);
            recycler1.setAdapter(firstCategoryListAdapter);
            firstCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A click rebuilds the goods page locally from the clicked category instead of
                    // sending a request.
                    CurFirstCategoryPos = position;
                    CurFirstCategoryId = secondCategoryList.get(position).getDepartTypeID();
                    firstCategoryListAdapter.setSelectPos(position);
                    firstCategoryListAdapter.notifyDataSetChanged();
                    initSecondCategory2(secondCategoryList.get(position));
                }
            });
        }

        MultiStateView.ViewState state = secondCategoryList.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY;
        multiStateView.setViewState(state);
    }

    // 显示单个二级分类的商品页
    private void initSecondCategory2(SecondCategory secondCategory) {
        // Same rebuild as initSecondCategory, but with exactly one tab for the given category.
        removeFragment();
        titles.clear();
        fragments.clear();
        titles.add(secondCategory.getMenuTypeName());
        fragments.add(SecondCategoryListFragment.newInstance(secondCategory.getMenuTypeID(), inventoryGoodsList, "InventoryActivity"));

        viewpager.removeAllViews();
        adapter = new ViewPagerStateAdapter(fragments, titles, getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setViewPager(viewpager);
        tabLayout.setCurrentTab(0);
        tabLayout.notifyDataSetChanged();
    }

    private void removeFragment() {
        // Removes every fragment the manager holds and skips null entries; commitAllowingStateLoss
        // lets this run even after the activity state has been saved.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnScan:
                Intent intent = new Intent(this, ScanActivity.class);
                startActivityForResult(intent, REQUEST_A);
                break;
            case R.id.iv_search:
                startActivityForResult(new Intent(this, SearchInventoryActivity.class), REQUEST_A);
                break;
            case R.id.tab_1:
                // The static list is sent as a parcelable ArrayList extra; the cast holds because
                // it is created as an ArrayList.
                Intent listIntent = new Intent(this, InventoryListActivity.class);
                listIntent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                startActivityForResult(listIntent, REQUEST_B);
                break;
            case R.id.tab_2:
                // Clearing empties the in-memory list and resets the count label to zero.
                inventoryGoodsList.clear();
                if (inventoryGoodsList != null) {
                    tab_1.setText(ResUtils.getString(R.string.select_index) + inventoryGoodsList.size());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_A) {
            if (resultCode == ScanActivity.RESULT_SUCCESS) {// 扫描条码返回
                // Scanned goods arrive in the result extra; the loop below fills in unit prices
                // and copies counts from matching goods already in the list.
                List<SecondCategoryGoods> list = data.getParcelableArrayListExtra("result");
                for (int i = 0; i < list.size(); i++) {
                    // A goods item without unit prices gets one built from its own prices, stock
                    // and unit, with MenuUnit set to empty, so every scanned item has at least one
                    // unit entry for the copy below.
                    if (list.get(i).getMenuUnitPriceList() == null) {
                        list.get(i).setMenuUnitPriceList(new ArrayList<MenuUnitPrice>());
                    }
                    if (list.get(i).getMenuUnitPriceList().size() == 0) {
                        MenuUnitPrice menuUnitPrice = new MenuUnitPrice();
                        menuUnitPrice.setMenuPrice0(list.get(i).getMenuPrice0());
                        menuUnitPrice.setMenuPrice1(list.get(i).getMenuPrice1());
                        menuUnitPrice.setMenuPrice3(list.get(i).getMenuPrice3());
                        menuUnitPrice.setStockNumber(list.get(i).getStockNumber());
                        menuUnitPrice.setMenuUnit2(list.get(i).getMenuUnit());
                        menuUnitPrice.setMenuID(list.get(i).getMenuID());
                        menuUnitPrice.setMenuUnit("");
                        list.get(i).getMenuUnitPriceList().add(menuUnitPrice);
                    }
                    // Reset for each scanned item; it records that the whole list was cleared,
                    // which ends the search for that item.
                    boolean isNeedClearDate = false;
                    // 设置两个list中共有menuID的对象的盘点数量，出库解决数会有所不同
                    for (int k = 0; k < inventoryGoodsList.size(); k++) {
                        // Matching is by menuID and skips the case where the scanned object is
                        // already the stored one. Example: a stored item with 2 units and a
                        // scanned item with 2 units: actual stock, out-stock and modified price
                        // are copied unit by unit at index 0 and 1, then the scanned item replaces
                        // the stored one. With 2 stored units and 1 scanned unit, the whole list
                        // is cleared and saved empty under the _1_, _2_ and _3_ keys for this
                        // store.
                        if (inventoryGoodsList.get(k).getMenuID().equals(list.get(i).getMenuID())) {// 设置盘点数量，出库数
                            if (inventoryGoodsList.get(k) != list.get(i)) {
                                for (int j = 0; j < list.get(i).getMenuUnitPriceList().size(); j++) {
                                    if (inventoryGoodsList.get(k).getMenuUnitPriceList().size() != list.get(i).getMenuUnitPriceList().size()) {// 此种作法其实是不合理的,单品的不通条码，应该有各自的规格
                                        // 清空盘点列表
                                        inventoryGoodsList.clear();
                                        Utils.saveList(this, "inventoryGoodsList_1_" + storeId, inventoryGoodsList);
                                        Utils.saveList(this, "inventoryGoodsList_2_" + storeId, inventoryGoodsList);
                                        Utils.saveList(this, "inventoryGoodsList_3_" + storeId, inventoryGoodsList);
                                        // break不会跳脱双层for循环
                                        isNeedClearDate = true;
                                        break;
                                    } else { // 设置盘点数量，出库数
                                        list.get(i).getMenuUnitPriceList().get(j).setActualStockNumber(inventoryGoodsList.get(k).getMenuUnitPriceList().get(j).getActualStockNumber());
                                        list.get(i).getMenuUnitPriceList().get(j).setOutStockNumber(inventoryGoodsList.get(k).getMenuUnitPriceList().get(j).getOutStockNumber());
                                        list.get(i).getMenuUnitPriceList().get(j).setModifyMenuPrice0(inventoryGoodsList.get(k).getMenuUnitPriceList().get(j).getModifyMenuPrice0());
                                    }
                                }
                                if (isNeedClearDate) {
                                    break;
                                } else {
                                    // Replacing at index k keeps the item's place in the list,
                                    // while the scanned item's units and values take over.
                                    inventoryGoodsList.remove(k);//对应的产品替换此产品，有可能计量单位和数量等会有不同
                                    inventoryGoodsList.add(k, list.get(i));
                                }
                            }
                        }
                    }
                }

                // Tags come from the first scanned item only: one per unit whose price code is
                // set, with a contains check so a tag already present is not added twice.
                List<TagBean> tagBeans = new ArrayList<>();
                List<MenuUnitPrice> menuUnitPriceList = list.get(0).getMenuUnitPriceList();
                if (menuUnitPriceList != null) {
                    for (int i = 0; i < menuUnitPriceList.size(); i++) {
                        if (menuUnitPriceList.get(i).getMenuUnitPriceCode() != null) {
                            TagBean tagBean = new TagBean(menuUnitPriceList.get(i).getMenuUnit(), 0.0, 0);
                            if (!tagBeans.contains(tagBean)) {
                                tagBeans.add(tagBean);
                            }
                        }
                    }
                }

                // The dialog gets the first scanned item and the shared list. On dismiss the
                // current page is rebuilt so its fragments show the new counts: locally from
                // secondCategoryArrayList for types 100 and 11, otherwise by a new second-level
                // request; nothing happens while no category is selected.
                ShopTagDiglog.Builder builder = new ShopTagDiglog.Builder(this);
                builder.setBanViewColor(new TagContainerLayout.ViewColor())
                        .setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(this, R.color.backGroundColor), 0, ContextCompat.getColor(this, R.color.textColor)))
                        .setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(this, R.color.blue_d7e6fc), 0, ContextCompat.getColor(this, R.color.blue_4d94fd)))
                        .setTagBean(tagBeans)
                        .setGoodsBean(list.get(0))
                        .setInventoryGoodsList(inventoryGoodsList)
                        .setOnDismissClickListener(new ShopTagDiglog.OnDismissClickListener() {
                            @Override
                            public void onItemClick() {
                                if (BossHelperApplication.store.getBusinessType().equals("100")
                                        || BossHelperApplication.store.getBusinessType().equals("11")) {
                                    if (!"".equals(CurFirstCategoryId)) {
                                        firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                                        firstCategoryListAdapter.notifyDataSetChanged();
                                        initSecondCategory2(secondCategoryArrayList.get(CurFirstCategoryPos));
                                    }
                                } else {
                                    if (!"".equals(CurFirstCategoryId)) {
                                        firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                                        firstCategoryListAdapter.notifyDataSetChanged();
                                        querysSecondCategory(CurFirstCategoryId);
                                    }
                                }
                            }
                        }).create().show();
            }
        } else if (requestCode == REQUEST_B) {
            // Back from the list screen: success reopens the scanner under REQUEST_A, submit
            // closes this screen, and delete refreshes the current page in the same way as closing
            // the dialog.
            if (resultCode == InventoryListActivity.RESULT_SUCCESS) {// 重新扫描
                Intent intent = new Intent(this, ScanActivity.class);
                startActivityForResult(intent, REQUEST_A);
            } else if (resultCode == InventoryListActivity.RESULT_SUBMIT) {// 提交返回
                finish();
            } else if (resultCode == InventoryListActivity.RESULT_DELETE) {// 清空列表
                if (BossHelperApplication.store.getBusinessType().equals("100")
                        || BossHelperApplication.store.getBusinessType().equals("11")) {
                    if (!"".equals(CurFirstCategoryId)) {
                        firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                        firstCategoryListAdapter.notifyDataSetChanged();
                        initSecondCategory2(secondCategoryArrayList.get(CurFirstCategoryPos));
                    }
                } else {
                    if (!"".equals(CurFirstCategoryId)) {
                        firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                        firstCategoryListAdapter.notifyDataSetChanged();
                        querysSecondCategory(CurFirstCategoryId);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom bar shows only while goods are counted, and the middle area then gets a 45dp
        // bottom margin so the bar does not cover it. Example: 3 counted goods show the bar with
        // the select_index text followed by 3.
        if (inventoryGoodsList != null) {
            if (inventoryGoodsList.size() > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                layoutParams.bottomMargin = Utils.dip2px(this, 45.0F);
                ll_middle.setLayoutParams(layoutParams);
                ll_middle.requestLayout();
                car_rl.setVisibility(View.VISIBLE);
                tab_1.setText(ResUtils.getString(R.string.select_index) + inventoryGoodsList.size());
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                layoutParams.bottomMargin = 0;
                ll_middle.setLayoutParams(layoutParams);
                ll_middle.requestLayout();
                car_rl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the _1_ key is written here, the same key initData reads; the static list is then
        // cleared so it does not carry into the next instance.
        Utils.saveList(this, "inventoryGoodsList_1_" + storeId, inventoryGoodsList);
        inventoryGoodsList.clear();
    }

}

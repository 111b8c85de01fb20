/*
 * Lets the user pick goods to take out of stock for the current store: it loads categories over
 * the network, shows them in a side list and a tabbed pager of goods fragments, and collects the
 * picks in the static inventoryGoodsList. For business type "100" or "11", one secondCategoryList
 * request fills the side list, and each selection shows one pager page. For any other type,
 * departTypeList is fetched first, and each department selection sends a secondCategoryList
 * request filtered by that department. Scan and search results come back through onActivityResult,
 * are merged into the picks and opened in a ShopTagOutDiglog, and the picks are saved and restored
 * per store.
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
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagOutDiglog;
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
 * The four views wired in initView route their clicks to onClick. The public static fields outlive
 * any single instance, so onDestroy saves the goods list and then empties it.
 */
public class InventoryOutActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Search and scan both use this code, so their results share one branch in onActivityResult,
     * which acts only on ScanActivity.RESULT_SUCCESS.
     */
    public static final int REQUEST_A = 1;
    private MultiStateView multiStateView;
    private RecyclerView recycler1;
    private SlidingTabLayout tabLayout;
    private TextView tab_1, iv_search;
    private TextView tab_2;

    private ViewPagerStateAdapter adapter;
    private ViewPager viewpager;
    private FirstCategoryListAdapter firstCategoryListAdapter;
    private List<Fragment> fragments;


    private ImageView mBtnScan;
    private LinearLayout car_rl;
    /**
     * Goods picked for stock-out. The same list object is handed to each
     * SecondCategoryListFragment, to InventoryOutListActivity as an extra, and to the dialog
     * builder. It is restored in initData and saved and cleared in onDestroy.
     */
    public static List<SecondCategoryGoods> inventoryGoodsList = new ArrayList<SecondCategoryGoods>();
    private LinearLayout ll_middle;
    /**
     * Filled only on the "100"/"11" path, in server order, so CurFirstCategoryPos indexes the same
     * entry that was tapped in the side list.
     */
    public static List<SecondCategory> secondCategoryArrayList = new ArrayList<>();
    private MultiStateView multiStateView2;
    private List<String> titles;
    private GsonRequest request;
    private String storeId;
    /**
     * Gson target type for the next response. Each query sets it before calling requestNetwork,
     * which passes it to GsonRequest, so the parsed data matches the casts made for that command.
     */
    private Type DEFAULT_TYPE;
    /**
     * Reused by every query and cleared first, so no key from an earlier request leaks into the
     * next one.
     */
    private Map<String, String> para = new HashMap<String, String>();
    /**
     * Set only on the department path, from the first department loaded or the one tapped.
     */
    public static String DepartTypeID = "";
    public static String DepartTypeName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        setNavigationIcon(R.drawable.header_back);
        // Created before initData, because the category callbacks clear and refill it.
        titles = new ArrayList<>();
        // initView must run first: it reads storeId and finds the views that initData and its
        // network callbacks use.
        initView();
        initEvent();
        initData();
    }


    private void initView() {
        setTitle(this.getResources().getString(R.string.menu_out_of_stock));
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
        // Keeps one page on each side of the current tab alive.
        viewpager.setOffscreenPageLimit(1);


        LinearLayoutManager lm = new LinearLayoutManager(this);
        recycler1.setLayoutManager(lm);
        recycler1.setHasFixedSize(true);
        recycler1.setItemAnimator(new DefaultItemAnimator());

        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        mBtnScan.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        // With no store, storeId stays null and initData returns before any request is sent.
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


        //list取
        List<SecondCategoryGoods> savedList = Utils.getList(InventoryOutActivity.this, "inventoryGoodsList_2_" + storeId, SecondCategoryGoods.class);
        //list放
        if (savedList != null && savedList.size() > 0) {
            // Appends the copy that onDestroy saved under this store's "_2_" key. A null or empty
            // saved list leaves the static list unchanged.
            inventoryGoodsList.addAll(savedList);
        }

        // Created once. Each category callback clears and refills this same list before building a
        // new pager adapter.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        // Business types "100" and "11" skip the department level and load goods categories
        // directly, with an empty type id.
        if (BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11")) {
            querysSecondCategory("");
        } else {
            querysFirstCategory();
        }


    }


    /**
     * Shows progress and requests departTypeList for the store. A success with code "1" goes to
     * initFirstCategory.
     */
    private void querysFirstCategory() {
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<FirstCategory>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);
        requestNetwork("DepartManager", "departTypeList", para);
    }

    /**
     * For "100"/"11" stores the menuDepartTypeId filter is left out, so querysSecondCategory("")
     * asks for every category. For other stores, a typeId such as "7" is sent as
     * menuDepartTypeId=7.
     */
    private void querysSecondCategory(String typeId) {
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<SecondCategory>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);
        if (!BossHelperApplication.store.getBusinessType().equals("100") && false == BossHelperApplication.store.getBusinessType().equals("11")) {
            para.put("menuDepartTypeId", typeId);
        }

        requestNetwork("PosMenuCategoryV2Controller", "secondCategoryList", para);
    }

    /**
     * Builds a GsonRequest to Config.REAL_URL2 that parses the reply as the current DEFAULT_TYPE.
     * It queues the request with this activity and dispatches a successful reply by cmd. The
     * unchecked casts hold only because each query sets DEFAULT_TYPE to match its command.
     */
    private void requestNetwork(final String controller, final String cmd, Map<String, String> para) {
        request = new GsonRequest<RequestResult>(Config.REAL_URL2, new com.android.volley.Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult response) {
                dissProgress();
                // Only code "1" counts as success; any other code shows the server's message and
                // changes no view.
                if (response.code.equals("1")) {
                    if (cmd.equals("departTypeList")) {
                        initFirstCategory((List<FirstCategory>) response.data);
                    }
                    if (cmd.equals("secondCategoryList")) {
                        // The business type is checked again here because both store paths send
                        // secondCategoryList but build their screens differently.
                        if (BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11")) {
                            initFirstCategory2((List<SecondCategory>) response.data);
                        } else {
                            initSecondCategory((List<SecondCategory>) response.data);
                        }
                    }

                } else {
                    showToast(response.message);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse failure the user gets a retry hint, and the progress
                // indicator is hidden just as on success.
                error.printStackTrace();
                showToast(R.string.error_retry);
                dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(controller, cmd, para);
        BossHelperApplication.addRequest(request, this);
    }

    /**
     * Remember the selected side-list row so the pages can be rebuilt after the dialog closes or
     * after goods are deleted. An empty CurFirstCategoryId means nothing has loaded yet, and that
     * skips the rebuild.
     */
    private int CurFirstCategoryPos = 0;
    private String CurFirstCategoryId = "";

    /**
     * Selects the first department and requests its goods categories. The adapter and click
     * listener are created only on the first call, so the listener keeps the list from that call.
     * An empty list requests nothing and shows the EMPTY state.
     */
    private void initFirstCategory(final List<FirstCategory> firstCategoryList) {
        if (firstCategoryList.size() > 0) {
            querysSecondCategory(firstCategoryList.get(0).getDepartTypeID());
            CurFirstCategoryId = firstCategoryList.get(0).getDepartTypeID();
            DepartTypeName = firstCategoryList.get(0).getDepartTypeName();
            DepartTypeID = firstCategoryList.get(0).getDepartTypeID();
        }

        if (firstCategoryListAdapter == null) {
            firstCategoryListAdapter = new FirstCategoryListAdapter(firstCategoryList, this);
            recycler1.setAdapter(firstCategoryListAdapter);
            firstCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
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
        // The side list's state follows this response alone: with 0 departments it shows EMPTY.
        MultiStateView.ViewState state = MultiStateView.ViewState.CONTENT;
        if (firstCategoryList.size() > 0) {
            state = MultiStateView.ViewState.CONTENT;
        } else {
            state = MultiStateView.ViewState.EMPTY;
        }
        multiStateView.setViewState(state);
    }

    /**
     * Rebuilds the pager with one tab and one fragment per category. Each fragment gets its
     * menuTypeID, the shared goods list and this screen's name. Old fragments are removed first,
     * and a new adapter replaces the old one each time.
     */
    private void initSecondCategory(List<SecondCategory> secondCategoryList) {
        removeFragment();
        titles.clear();
        fragments.clear();
        for (int i = 0; i < secondCategoryList.size(); i++) {
            titles.add(secondCategoryList.get(i).getMenuTypeName());
            fragments.add(SecondCategoryListFragment.newInstance(secondCategoryList.get(i).getMenuTypeID(), inventoryGoodsList, "InventoryOutActivity"));
        }
        // Clears the old page views before the new adapter attaches its fragments.
        viewpager.removeAllViews();
        adapter = new ViewPagerStateAdapter(fragments, titles, getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setViewPager(viewpager);
        // Jumps back to the first tab, since the tab set may have changed completely.
        tabLayout.setCurrentTab(0);
        tabLayout.notifyDataSetChanged();
        MultiStateView.ViewState state = MultiStateView.ViewState.CONTENT;
        if (secondCategoryList.size() > 0) {
            state = MultiStateView.ViewState.CONTENT;
        } else {
            state = MultiStateView.ViewState.EMPTY;
        }
        // multiStateView2 covers the pager, so 0 categories shows its EMPTY state while the side
        // list stays as it is.
        multiStateView2.setViewState(state);
    }

    /**
     * Wraps each SecondCategory in a FirstCategory that carries only its name, so
     * FirstCategoryListAdapter can list them. For example, 3 categories give 3 rows, and tapping
     * row 2 shows only the category at index 2 as a single tab. The adapter is created once, and
     * its listener uses the list from that call.
     */
    private void initFirstCategory2(final List<SecondCategory> secondCategoryList) {
        // Copied into the static list so later redraws can find the category by position without a
        // new request.
        secondCategoryArrayList.clear();
        secondCategoryArrayList.addAll(secondCategoryList);
        final List<FirstCategory> firstCategoryList = new ArrayList<FirstCategory>();
        for (int i = 0; i < secondCategoryList.size(); i++) {
            FirstCategory firstCategory = new FirstCategory();
            firstCategory.setDepartTypeName(secondCategoryList.get(i).getMenuTypeName());
            firstCategoryList.add(firstCategory);
        }
        if (secondCategoryList.size() > 0) {
            initSecondCategory2(secondCategoryList.get(0));
            // The id comes from the first category's getDepartTypeID. If that is empty, the
            // redraws in onActivityResult are skipped.
            CurFirstCategoryId = secondCategoryList.get(0).getDepartTypeID();
        }

        if (firstCategoryListAdapter == null) {
            firstCategoryListAdapter = new FirstCategoryListAdapter(firstCategoryList, this);
            recycler1.setAdapter(firstCategoryListAdapter);
            firstCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    CurFirstCategoryPos = position;
                    CurFirstCategoryId = secondCategoryList.get(position).getDepartTypeID();
                    firstCategoryListAdapter.setSelectPos(position);
                    firstCategoryListAdapter.notifyDataSetChanged();
                    initSecondCategory2(secondCategoryList.get(position));
                }
            });
        }
        MultiStateView.ViewState state = MultiStateView.ViewState.CONTENT;
        if (secondCategoryList.size() > 0) {
            state = MultiStateView.ViewState.CONTENT;
        } else {
            state = MultiStateView.ViewState.EMPTY;
        }
        multiStateView.setViewState(state);
    }

    /**
     * Single-page form of initSecondCategory: the pager holds one tab for the given category,
     * built the same way.
     */
    private void initSecondCategory2(SecondCategory secondCategory) {
        removeFragment();
        titles.clear();
        fragments.clear();

        titles.add(secondCategory.getMenuTypeName());
        fragments.add(SecondCategoryListFragment.newInstance(secondCategory.getMenuTypeID(), inventoryGoodsList, "InventoryOutActivity"));

        viewpager.removeAllViews();
        adapter = new ViewPagerStateAdapter(fragments, titles, getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setViewPager(viewpager);
        tabLayout.setCurrentTab(0);
        tabLayout.notifyDataSetChanged();
    }

    /**
     * Removes every fragment the support manager holds, not only the pager pages, in one
     * transaction. commitAllowingStateLoss does not throw if the activity state has already been
     * saved, which matters when a network callback arrives late. A null or empty fragment list
     * returns at once.
     */
    private void removeFragment() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void initEvent() {
    }

    @Override
    public void onClick(View v) {
        // Search and scan both return picked goods on REQUEST_A. The list button sends the current
        // picks to InventoryOutListActivity and waits on REQUEST_B.
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(this, SearchInventoryActivity.class);
                startActivityForResult(intent, REQUEST_A);
                break;
            case R.id.mBtnScan:
                Intent in = new Intent(this, ScanActivity.class);
                startActivityForResult(in, REQUEST_A);
                break;
            case R.id.tab_1: {
                Intent listIntent = new Intent(this, InventoryOutListActivity.class);// 创建Intent
                // The cast holds because the static field is created as an ArrayList and is only
                // mutated in place.
                listIntent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                startActivityForResult(listIntent, REQUEST_B);
                break;
            }
            case R.id.tab_2:
                // Empties the picks and resets the counter text to the prefix plus 0. Storage is
                // not touched until onDestroy saves the list.
                inventoryGoodsList.clear();
                if (inventoryGoodsList != null) {
                    tab_1.setText(ResUtils.getString(R.string.select_index) + inventoryGoodsList.size());
                }

                break;
        }
    }

    public static final int REQUEST_B = 0x002;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_A:
                if (resultCode == ScanActivity.RESULT_SUCCESS) {
                    final List<SecondCategoryGoods> result = data.getParcelableArrayListExtra("result");
                    for (int j = 0; j < result.size(); j++) {
                        SecondCategoryGoods secondCategoryGoods = result.get(j);
                        // Goods without unit prices get a list holding one MenuUnitPrice built
                        // from the item's own prices, stock, unit and id, with an empty unit name.
                        // This lets the code below and the dialog index units the same way for
                        // every item.
                        if (secondCategoryGoods.getMenuUnitPriceList() == null) {
                            secondCategoryGoods.setMenuUnitPriceList(new ArrayList<MenuUnitPrice>());
                        }
                        if (secondCategoryGoods.getMenuUnitPriceList().size() == 0) {
                            MenuUnitPrice menuUnitPrice = new MenuUnitPrice();
                            menuUnitPrice.setMenuPrice0(secondCategoryGoods.getMenuPrice0());
                            menuUnitPrice.setMenuPrice1(secondCategoryGoods.getMenuPrice1());
                            menuUnitPrice.setMenuPrice3(secondCategoryGoods.getMenuPrice3());
                            menuUnitPrice.setStockNumber(secondCategoryGoods.getStockNumber());
                            menuUnitPrice.setMenuUnit2(secondCategoryGoods.getMenuUnit());
                            menuUnitPrice.setMenuID(secondCategoryGoods.getMenuID());
                            menuUnitPrice.setMenuUnit("");
                            secondCategoryGoods.getMenuUnitPriceList().add(menuUnitPrice);
                        }
                        // For each pick with the same menuID, copies actual stock, out-of-stock
                        // count and modified price unit by unit into the new object, then puts it
                        // at the same index. For example, an old pick with 2 units copies k=0 and
                        // k=1, and the returned object then replaces it at position i.
                        for (int i = 0; i < inventoryGoodsList.size(); i++) {
                            if (inventoryGoodsList.get(i).getMenuID().equals(secondCategoryGoods.getMenuID())) {
                                // Skips an entry that is already the returned object, since
                                // copying its values onto itself would change nothing.
                                if (inventoryGoodsList.get(i) == secondCategoryGoods) {
                                    continue;
                                }
                                // If the unit counts differ, for example 2 saved against 1
                                // returned, the values cannot be matched by index. All picks are
                                // then dropped and an empty list is saved under the "_1_", "_2_"
                                // and "_3_" keys for this store.
                                if (inventoryGoodsList.get(i).getMenuUnitPriceList().size() != secondCategoryGoods.getMenuUnitPriceList().size()) {
                                    inventoryGoodsList.clear();
                                    Utils.saveList(this, "inventoryGoodsList_1_" + storeId, inventoryGoodsList);
                                    Utils.saveList(this, "inventoryGoodsList_2_" + storeId, inventoryGoodsList);
                                    Utils.saveList(this, "inventoryGoodsList_3_" + storeId, inventoryGoodsList);
                                    // Leaves the inner loop, because the list it was scanning is
                                    // now empty.
                                    break;
                                }
                                for (int k = 0; k < secondCategoryGoods.getMenuUnitPriceList().size(); k++) {
                                    secondCategoryGoods.getMenuUnitPriceList().get(k).setActualStockNumber(inventoryGoodsList.get(i).getMenuUnitPriceList().get(k).getActualStockNumber());
                                    secondCategoryGoods.getMenuUnitPriceList().get(k).setOutStockNumber(inventoryGoodsList.get(i).getMenuUnitPriceList().get(k).getOutStockNumber());
                                    secondCategoryGoods.getMenuUnitPriceList().get(k).setModifyMenuPrice0(inventoryGoodsList.get(i).getMenuUnitPriceList().get(k).getModifyMenuPrice0());
                                }
                                inventoryGoodsList.remove(i);
                                inventoryGoodsList.add(i, secondCategoryGoods);
                            }
                        }
                    }
                    // Tags come only from the first returned goods. Units without a price code are
                    // skipped, and duplicates are dropped through TagBean's contains check.
                    List<TagBean> tagBeens = new ArrayList<TagBean>();
                    List<MenuUnitPrice> menuUnitPrices = result.get(0).getMenuUnitPriceList();
                    if (menuUnitPrices != null) {
                        for (int i = 0; i < menuUnitPrices.size(); i++) {
                            if (menuUnitPrices.get(i).getMenuUnitPriceCode() != null) {
                                TagBean tagBeen = new TagBean(menuUnitPrices.get(i).getMenuUnit(), 0.0, 0);
                                if (!tagBeens.contains(tagBeen)) {
                                    tagBeens.add(tagBeen);
                                }
                            }
                        }
                    }

                    // The dialog shows those tags in three color states and receives both the
                    // goods and the shared pick list to record quantities into.
                    ShopTagOutDiglog.Builder builder = new ShopTagOutDiglog.Builder(this).
                            setBanViewColor(new TagContainerLayout.ViewColor()) //初始化为默认颜色
                            .setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(this, R.color.backGroundColor), 0
                                    , ContextCompat.getColor(this, R.color.textColor)))
                            .setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(this, R.color.blue_d7e6fc), 0
                                    , ContextCompat.getColor(this, R.color.blue_4d94fd)))
                            .setTagBean(tagBeens)
                            .setGoodsBean(result.get(0))
                            .setInventoryGoodsList(inventoryGoodsList)
                            .setOnDismissClickListener(new ShopTagOutDiglog.OnDismissClickListener() {
                                @Override
                                public void onItemClick() {
                                    // When the dialog is dismissed, the selected row is
                                    // highlighted again and its pages are rebuilt: from the stored
                                    // categories on the "100"/"11" path, or with a new request for
                                    // CurFirstCategoryId otherwise.
                                    if (BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11")) {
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
                            });
                    ShopTagOutDiglog createDialog = builder.create();
                    createDialog.show();
                }
                break;

            case REQUEST_B:
                // After deletions in the list screen, the current category is rebuilt the same way
                // as after dialog dismissal.
                if (resultCode == InventoryOutListActivity.RESULT_DELETE) {
                    if (BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11")) {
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
                // RESULT_SUCCESS sends the user straight back to the scanner, and RESULT_SUBMIT
                // closes this screen.
                if (resultCode == InventoryOutListActivity.RESULT_SUCCESS) {
                    Intent in = new Intent(this, ScanActivity.class);
                    startActivityForResult(in, REQUEST_A);
                } else if (resultCode == InventoryOutListActivity.RESULT_SUBMIT) {
                    this.finish();
                }
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (inventoryGoodsList != null) {
            if (inventoryGoodsList.size() > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                params.bottomMargin = Utils.dip2px(InventoryOutActivity.this, 45);
                ll_middle.setLayoutParams(params);
                ll_middle.requestLayout();
                car_rl.setVisibility(View.VISIBLE);
                tab_1.setText(ResUtils.getString(R.string.select_index) + inventoryGoodsList.size());
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                params.bottomMargin = 0;
                ll_middle.setLayoutParams(params);
                ll_middle.requestLayout();
                car_rl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.saveList(this, "inventoryGoodsList_2_" + storeId, inventoryGoodsList);
        inventoryGoodsList.clear();
    }
}

/*
 * Runs a stock-receiving screen where the user picks goods by category, by scanner or by search
 * into one shared static list, inventoryGoodsList, which is restored from local storage on start
 * and saved again on destroy. Stores whose business type is "100" or "11" fetch their second
 * categories directly and show each as a left-hand entry with a one-tab pager. Other stores fetch
 * department groups first, then the second categories of the selected group as tabs. Both queries
 * share one network path and the reply is routed by command name. Scan results are merged into the
 * list, a unit dialog follows, and closing it rebuilds the current category's pages.
 */
package com.tallavan.miposboss.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagPutDiglog;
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
 * @Description: 入库
 */
public class InventoryPutActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Request code shared by the scanner and the search screen, so onActivityResult handles both
     * in one branch and reads the same "result" extra from either.
     */
    public static final int REQUEST_A = 1;//进入scan
    /**
     * Request code for the list screen opened from tab_1; the result code it returns chooses
     * between rescanning, closing this screen and refreshing the current category.
     */
    public static final int REQUEST_B = 2;//点击确认进入list采购单

    private GsonRequest<RequestResult> request;
    /**
     * Gson target type for the next reply. Each query assigns it just before calling
     * requestNetwork, which reads it when building the request, so the assignment must come first
     * or the reply is parsed with the previous query's type.
     */
    private Type DEFAULT_TYPE;

    /**
     * Parameters shared by both queries; each query clears it before filling, so a
     * menuDepartTypeId from an earlier call is not sent again.
     */
    private Map<String, String> para = new HashMap<>();
    private MultiStateView multiStateView, multiStateView2;
    private RecyclerView recycler1;
    private List<String> titles = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private ViewPager viewpager;
    private List<Fragment> fragments;
    private ViewPagerStateAdapter adapter;
    private FirstCategoryListAdapter firstCategoryListAdapter;
    /**
     * Index of the selected left-hand entry; together with CurFirstCategoryId it lets the result
     * handlers reselect and reload the same category after the goods change.
     */
    private int CurFirstCategoryPos = 0;//默认在第一条 选中
    /**
     * Stays empty until a category reply with entries arrives; every refresh path below does
     * nothing while it is empty.
     */
    private String CurFirstCategoryId = "";
    private String storeId;
    /**
     * Goods chosen for receiving, handed to each SecondCategoryListFragment, the unit dialog and
     * the list screen; being static it outlives this instance, so onDestroy saves and then clears
     * it.
     */
    public static List<SecondCategoryGoods> inventoryGoodsList = new ArrayList<SecondCategoryGoods>();//入库商品集合

    private ImageView mBtnScan;
    private TextView tab_1, tab_2;
    private TextView iv_search;

    private LinearLayout car_rl;
    private LinearLayout ll_middle;

    /**
     * Copy of the flat-store categories from the last reply, read by position on refresh without
     * another network round trip.
     */
    public static List<SecondCategory> secondCategoryArrayList = new ArrayList<SecondCategory>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventory);

        setNavigationIcon(R.drawable.header_back);

        // Order matters: initView sets storeId, which initData uses both in its storage key and in
        // the queries.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.menu_put_of_stock));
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

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler1.setLayoutManager(manager);
        recycler1.setHasFixedSize(true);
        recycler1.setItemAnimator(new DefaultItemAnimator());

        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        mBtnScan.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        // Without a store, storeId stays null and only a toast is shown; initData then returns
        // early.
        if (BossHelperApplication.store != null) {
            storeId = BossHelperApplication.store.getStoreId();
        } else {
            showToast("storeId is null");
        }
    }

    private void initEvent() {
    }

    private void initData() {
        // With no store (initView has told the user) there is nothing to load.
        if (BossHelperApplication.store == null) {
            return;
        }
        // Saved goods are appended rather than replacing the list, so anything already in the
        // static list is kept; the key matches the one written in onDestroy.
        List<SecondCategoryGoods> goodsList = Utils.getList(this, "inventoryGoodsList_3_" + storeId, SecondCategoryGoods.class);
        if (goodsList != null) {
            if (goodsList.size() > 0) {
                inventoryGoodsList.addAll(goodsList);
            }
        }

        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        //小超没有分类商品直接进行显示，餐饮之类的先获取餐饮类目，再获取商品类目信息
        if ((BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11"))) {
            querysSecondCategory("");
        } else {
            querysFirstCategory();
        }
    }

    private void querysFirstCategory() {
        // Hidden again in both the success and the error listener.
        showProgress();

        DEFAULT_TYPE = new TypeToken<RequestResult<List<FirstCategory>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);

        requestNetwork("DepartManager", "departTypeList", para);
    }

    private void querysSecondCategory(String departTypeId) {
        showProgress();

        DEFAULT_TYPE = new TypeToken<RequestResult<List<SecondCategory>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);
        // Only grouped stores filter by department group; flat stores receive all of their second
        // categories.
        if (!(BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11"))) {
            para.put("menuDepartTypeId", departTypeId);
        }
        requestNetwork("PosMenuCategoryV2Controller", "secondCategoryList", para);
    }

    private void requestNetwork(String controller, final String cmd, Map<String, String> para) {
        // Built fresh per call; the listener captures cmd to route the reply, because both queries
        // come back through this single listener.
        request = new GsonRequest<RequestResult>(
                Config.REAL_URL2,
                new Response.Listener<RequestResult>() {

                    @Override
                    public void onResponse(RequestResult response) {
                        dissProgress();

                        // "1" means success; any other code only shows the server message and
                        // leaves the current views unchanged.
                        if (response.code.equals("1")) {
                            if (cmd.equals("departTypeList")) {// 品类分组
                                initFirstCategory((List<FirstCategory>) response.data);
                            }

                            if (cmd.equals("secondCategoryList")) {// 分类列表
                                //小超没有分类商品直接进行显示，餐饮之类的先获取餐饮类目，再获取商品类目信息
                                if ((BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11"))) {
                                    initFirstCategory2((List<SecondCategory>) response.data);
                                } else {
                                    initSecondCategory((List<SecondCategory>) response.data);
                                }
                            }
                        } else
                            showToast(response.message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the progress is hidden and a retry toast shown; no view state
                        // changes.
                        error.printStackTrace();
                        showToast(R.string.error_retry);
                        dissProgress();
                    }
                },
                DEFAULT_TYPE
        );

        request.addRequestMap(controller, cmd, para);
        BossHelperApplication.addRequest(request, this);
    }


    /**
     * 品类分组
     */
    private void initFirstCategory(final List<FirstCategory> firstCategoryList) {
        // The first group is loaded at once, and its id and name are also stored in the static
        // DepartTypeName and DepartTypeID fields.
        if (firstCategoryList.size() > 0) {
            querysSecondCategory(firstCategoryList.get(0).getDepartTypeID());

            CurFirstCategoryId = firstCategoryList.get(0).getDepartTypeID();
            DepartTypeName = firstCategoryList.get(0).getDepartTypeName();
            DepartTypeID = firstCategoryList.get(0).getDepartTypeID();
        }

        //餐饮类目
        if (firstCategoryListAdapter == null) {
            firstCategoryListAdapter = new FirstCategoryListAdapter(firstCategoryList, this);
            recycler1.setAdapter(firstCategoryListAdapter);

            firstCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A click records the selection before querying, so a later refresh reloads
                    // this group; tapping the third entry, for example, stores position 2 and that
                    // entry's id.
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
        // Shows the empty state when the reply held no groups, otherwise the content.
        MultiStateView.ViewState state = MultiStateView.ViewState.EMPTY;
        if (firstCategoryList.size() > 0) {
            state = MultiStateView.ViewState.CONTENT;
        }
        multiStateView.setViewState(state);
    }


    /**
     * 二级分类
     */
    private void initSecondCategory(final List<SecondCategory> SecondCategoryList) {
        // 移除屏幕中所有的Fragment,并记录所有的Fragment对象
        removeFragment();
        // Titles and fragments are refilled in step, one pair per category, so tab i shows
        // fragment i; three categories give three tabs.
        titles.clear();
        fragments.clear();

        //商品类目
        for (int i = 0; i < SecondCategoryList.size(); i++) {
            titles.add(SecondCategoryList.get(i).getMenuTypeName());
            // Each page gets its category id and the shared goods list, so selections made in any
            // tab land in inventoryGoodsList.
            fragments.add(SecondCategoryListFragment.newInstance(SecondCategoryList.get(i).getMenuTypeID(), inventoryGoodsList, "InventoryPutActivity"));
        }
        viewpager.removeAllViews();

        // A new adapter is made each time so the pager and the tab strip pick up the rebuilt
        // lists; the strip is then rebound and reset to the first tab.
        adapter = new ViewPagerStateAdapter(fragments, titles, getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        tabLayout.setViewPager(viewpager);
        tabLayout.setCurrentTab(0);
        tabLayout.notifyDataSetChanged();

        MultiStateView.ViewState state2 = MultiStateView.ViewState.EMPTY;
        if (SecondCategoryList.size() > 0) {
            state2 = MultiStateView.ViewState.CONTENT;
        }
        multiStateView2.setViewState(state2);
    }

    //小超没有分类商品直接进行显示，餐饮之类的先获取餐饮类目，再获取商品类目信息
    private void initFirstCategory2(final List<SecondCategory> SecondCategoryList) {
        secondCategoryArrayList.clear();
        // Replaces the cached categories so later lookups by position match the entries built
        // below.
        secondCategoryArrayList.addAll(SecondCategoryList);

        // Only the name is set on each FirstCategory, since that is all the left-hand list shows
        // here; ids are read back from SecondCategoryList by position.
        List<FirstCategory> firstCategoryList = new ArrayList<>();
        for (int i = 0; i < SecondCategoryList.size(); i++) {
            FirstCategory firstCategory = new FirstCategory();
            firstCategory.setDepartTypeName(SecondCategoryList.get(i).getMenuTypeName());
            firstCategoryList.add(firstCategory);
        }

        //餐饮类目
        if (SecondCategoryList.size() > 0) {
            initSecondCategory2(SecondCategoryList.get(0));
            CurFirstCategoryId = SecondCategoryList.get(0).getDepartTypeID();
        }

        if (firstCategoryListAdapter == null) {
            firstCategoryListAdapter = new FirstCategoryListAdapter(firstCategoryList, this);
            recycler1.setAdapter(firstCategoryListAdapter);

            firstCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    CurFirstCategoryPos = position;
                    // The position indexes SecondCategoryList directly because firstCategoryList
                    // was built from it in the same order.
                    CurFirstCategoryId = SecondCategoryList.get(position).getDepartTypeID();
                    firstCategoryListAdapter.setSelectPos(position);
                    firstCategoryListAdapter.notifyDataSetChanged();

                    initSecondCategory2(SecondCategoryList.get(position));
                }
            });
        }
        MultiStateView.ViewState state = MultiStateView.ViewState.EMPTY;
        if (firstCategoryList.size() > 0) {
            state = MultiStateView.ViewState.CONTENT;
        }
        multiStateView.setViewState(state);
    }

    //小超没有分类商品直接进行显示，餐饮之类的先获取餐饮类目，再获取商品类目信息
    private void initSecondCategory2(SecondCategory secondCategory) {
        // 移除屏幕中所有的Fragment,并记录所有的Fragment对象
        removeFragment();
        titles.clear();
        fragments.clear();

        // A single tab holds the goods of the chosen category, so the pager is used the same way
        // as in the grouped case.
        titles.add(secondCategory.getMenuTypeName());
        fragments.add(SecondCategoryListFragment.newInstance(secondCategory.getMenuTypeID(), inventoryGoodsList, "InventoryPutActivity"));
        viewpager.removeAllViews();

        adapter = new ViewPagerStateAdapter(fragments, titles, getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        tabLayout.setViewPager(viewpager);
        tabLayout.setCurrentTab(0);
        tabLayout.notifyDataSetChanged();
    }

    /**
     * 移除Fragment
     */
    private void removeFragment() {
        // Removes every fragment the manager holds, not only pager pages, so no old page stays
        // attached when the adapter is replaced; commitAllowingStateLoss lets this run after state
        // has been saved instead of throwing.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragmentList) {
                // The manager's fragment list can contain null entries, which are skipped.
                if (fragment != null)
                    transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnScan:
                startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_A);
                break;
            case R.id.iv_search:
                startActivityForResult(new Intent(this, SearchInventoryActivity.class), REQUEST_A);
                break;
            case R.id.tab_1://采购单
                Intent intent = new Intent(this, InventoryPutListActivity.class);
                // The whole list is passed to the list screen as a parcelable extra; what happens
                // there comes back through the result codes handled in onActivityResult.
                intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList) inventoryGoodsList);
                startActivityForResult(intent, REQUEST_B);
                break;
            case R.id.tab_2://清空
                // Clearing updates only the count text; the bar's visibility and margin are
                // recomputed in onResume, and storage is written in onDestroy.
                inventoryGoodsList.clear();

                if (inventoryGoodsList != null) {
                    tab_1.setText(ResUtils.getString(R.string.select_index) + inventoryGoodsList.size());
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_B://确认
                // RESULT_SUCCESS reopens the scanner, RESULT_SUBMIT closes this screen, and
                // RESULT_DELETE rebuilds the current category so its pages show the changed list.
                if (resultCode == InventoryPutListActivity.RESULT_SUCCESS) {
                    //继续扫码
                    startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_A);
                } else if (resultCode == InventoryPutListActivity.RESULT_SUBMIT) {
                    finish();
                } else if (resultCode == InventoryPutListActivity.RESULT_DELETE) {
                    // Flat stores rebuild from the cached category at CurFirstCategoryPos, while
                    // grouped stores query that group's categories again.
                    if (BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11")) {
                        if (!"".equals(CurFirstCategoryId)) {
                            firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                            firstCategoryListAdapter.notifyDataSetChanged();
                            //餐饮类目 一级分类
                            initSecondCategory2(secondCategoryArrayList.get(CurFirstCategoryPos));
                            //小超没有分类商品直接进行显示，餐饮之类的先获取餐饮类目，再获取商品类目信息
                        }
                    } else {
                        if (!"".equals(CurFirstCategoryId)) {
                            firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                            firstCategoryListAdapter.notifyDataSetChanged();

                            //餐饮类目 二级分类
                            querysSecondCategory(CurFirstCategoryId);
                        }
                    }
                }
                break;
        }

        // Runs after the switch above; results from both the scanner and the search screen arrive
        // here, and only ScanActivity.RESULT_SUCCESS is acted on.
        if (REQUEST_A == requestCode) {//拾取
            if (resultCode == ScanActivity.RESULT_SUCCESS) {
                final List<SecondCategoryGoods> scannedGoodsList = data.getParcelableArrayListExtra("result");

                for (int n = 0; n < scannedGoodsList.size(); n++) {
                    SecondCategoryGoods barGoods = scannedGoodsList.get(n);

                    //只有多单位及单单位都有,确保无bug---为扫描出来的数据对象做处理
                    if (barGoods.getMenuUnitPriceList() == null) {
                        barGoods.setMenuUnitPriceList(new ArrayList<MenuUnitPrice>());
                    }

                    if (barGoods.getMenuUnitPriceList().size() == 0) {
                        //--插入数据
                        MenuUnitPrice unit = new MenuUnitPrice();
                        unit.setMenuPrice0(barGoods.getMenuPrice0());
                        unit.setMenuPrice1(barGoods.getMenuPrice1());
                        unit.setMenuPrice3(barGoods.getMenuPrice3());
                        unit.setStockNumber(barGoods.getStockNumber());//通过条码扫描到库存
                        unit.setMenuUnit2(barGoods.getMenuUnit());//通过条码扫描到的单位
                        unit.setMenuID(barGoods.getMenuID());
                        unit.setMenuUnit("");

                        barGoods.getMenuUnitPriceList().add(unit);
                    }

                    // Saved entries are matched by menu id, skipping the very same object. If the
                    // unit counts differ, the whole list is emptied and saved empty under all
                    // three keys. Otherwise the actual stock, out stock and edited price of each
                    // unit are copied over by index, and the scanned item replaces the old one.
                    // For example, an old entry whose two units hold actual stock 5 and 3 passes 5
                    // and 3 to the scanned item's two units.
                    for (int i = 0; i < inventoryGoodsList.size(); i++) {
                        if (inventoryGoodsList.get(i).getMenuID().equals(barGoods.getMenuID())
                                && inventoryGoodsList.get(i) != barGoods) {
                            //重要逻辑--该商品的多单位和扫描到的多单位不相等--清空
                            if (inventoryGoodsList.get(i).getMenuUnitPriceList().size() != barGoods.getMenuUnitPriceList().size()) {
                                inventoryGoodsList.clear();
                                Utils.saveList(this, "inventoryGoodsList_1_" + storeId, inventoryGoodsList);
                                Utils.saveList(this, "inventoryGoodsList_2_" + storeId, inventoryGoodsList);
                                Utils.saveList(this, "inventoryGoodsList_3_" + storeId, inventoryGoodsList);

                                // The break leaves only the loop over the saved list; the next
                                // scanned item is still processed.
                                break;//跳出循环
                            }

                            //赋值 实际库存  价格
                            for (int u = 0; u < barGoods.getMenuUnitPriceList().size(); u++) {
                                barGoods.getMenuUnitPriceList().get(u).setActualStockNumber(inventoryGoodsList.get(i).getMenuUnitPriceList().get(u).getActualStockNumber());
                                barGoods.getMenuUnitPriceList().get(u).setOutStockNumber(inventoryGoodsList.get(i).getMenuUnitPriceList().get(u).getOutStockNumber());
                                barGoods.getMenuUnitPriceList().get(u).setModifyMenuPrice0(inventoryGoodsList.get(i).getMenuUnitPriceList().get(u).getModifyMenuPrice0());
                            }

                            // Removing and then adding at i keeps the entry's position, so the
                            // loop continues past the replaced entry.
                            inventoryGoodsList.remove(i);
                            inventoryGoodsList.add(i, barGoods);
                        }
                    }
                }

                //弹出商品规格Dialog
                List<TagBean> tagBeens = new ArrayList<>();
                List<MenuUnitPrice> menuUnitPriceList = scannedGoodsList.get(0).getMenuUnitPriceList();
                if (menuUnitPriceList != null) {
                    for (int i = 0; i < menuUnitPriceList.size(); i++) {
                        if (menuUnitPriceList.get(i).getMenuUnitPriceCode() != null) {
                            TagBean tagBean = new TagBean(menuUnitPriceList.get(i).getMenuUnit(), 0, 0);
                            if (!tagBeens.contains(tagBean)) {
                                tagBeens.add(tagBean);
                            }
                        }
                    }
                }
                // The dialog works on the shared list; when it closes, the current category is
                // rebuilt in the same way as after RESULT_DELETE, so the pages show the list as it
                // now stands.
                new ShopTagPutDiglog.Builder(this)
                        .setBanViewColor(new TagContainerLayout.ViewColor())
                        .setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(this, R.color.backGroundColor),
                                0,
                                ContextCompat.getColor(this, R.color.textColor)))
                        .setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(this, R.color.blue_d7e6fc),
                                0,
                                ContextCompat.getColor(this, R.color.blue_4d94fd)))
                        .setTagBean(tagBeens)
                        .setGoodsBean(scannedGoodsList.get(0))
                        .setInventoryGoodsList(inventoryGoodsList)
                        .setOnDismissClickListener(new ShopTagPutDiglog.OnDismissClickListener() {
                            @Override
                            public void onItemClick() {
                                //dialog dismiss
                                //餐饮显示一级分类并显示二级分类 超市显示二级分类
                                if (BossHelperApplication.store.getBusinessType().equals("100") || BossHelperApplication.store.getBusinessType().equals("11")) {
                                    if (!"".equals(CurFirstCategoryId)) {
                                        firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                                        firstCategoryListAdapter.notifyDataSetChanged();

                                        //餐饮类目 一级分类
                                        initSecondCategory2(secondCategoryArrayList.get(CurFirstCategoryPos));
                                        //小超没有分类商品直接进行显示，餐饮之类的先获取餐饮类目，再获取商品类目信息
                                    }
                                } else {
                                    if (!"".equals(CurFirstCategoryId)) {
                                        firstCategoryListAdapter.setSelectPos(CurFirstCategoryPos);
                                        firstCategoryListAdapter.notifyDataSetChanged();

                                        //餐饮类目 二级分类
                                        querysSecondCategory(CurFirstCategoryId);
                                    }
                                }
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * Name and id of the current department group, set only on the grouped-store path, in
     * initFirstCategory and on clicks; being public static they can be read from other classes.
     */
    public static String DepartTypeName = "";
    public static String DepartTypeID = "";

    @Override
    protected void onResume() {
        super.onResume();

        // With goods selected, the bottom bar is shown with the count and the middle area gets a
        // 45dp bottom margin to make room for it; with none selected, the bar is hidden and the
        // margin reset to zero.
        if (inventoryGoodsList != null) {
            if (inventoryGoodsList.size() > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                lp.bottomMargin = Utils.dip2px(this, 45);
                ll_middle.setLayoutParams(lp);
                ll_middle.requestLayout();

                car_rl.setVisibility(View.VISIBLE);
                tab_1.setText(ResUtils.getString(R.string.select_index) + inventoryGoodsList.size());
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                lp.bottomMargin = 0;
                ll_middle.setLayoutParams(lp);
                ll_middle.requestLayout();

                car_rl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The list is saved before it is cleared; reversing the order would store an empty list.
        // The key is the one initData reads, so the next opening of this screen restores these
        // goods.
        Utils.saveList(this, "inventoryGoodsList_3_" + storeId, inventoryGoodsList);
        inventoryGoodsList.clear();
    }

}

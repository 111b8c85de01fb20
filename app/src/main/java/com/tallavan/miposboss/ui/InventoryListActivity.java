/*
 * Shows the goods chosen for a stock count, lets the user edit each unit's actual count or drop
 * goods, and submits the differences to the server as inventory-profit or inventory-loss records.
 * The goods arrive as a parcelable list in the intent, while InventoryActivity keeps its own
 * static list. Edits and deletions are copied into that static list by position, so both lists
 * must stay in the same order. Submitting walks every unit, builds a StockInventory for each
 * changed count, asks for an optional remark, then posts one batch through GsonRequest. The result
 * code set before finishing tells the caller whether goods were deleted, the count was submitted,
 * or tab_2 was pressed.
 */
package com.tallavan.miposboss.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.InventoryListAdapter;
import com.tallavan.miposboss.base.TitleActivity;
import com.tallavan.miposboss.bean.InventorySuccess;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.bean.StockInventory;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.interfaces.OnItemClickListener;
import com.tallavan.miposboss.util.IdUtils;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.view.InformationDialog;
import com.tallavan.miposboss.widget.MultiStateView;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagDiglog;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagBean;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagContainerLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener itself so the three bottom tabs share one onClick.
 */
public class InventoryListActivity extends TitleActivity implements View.OnClickListener {

    private GsonRequest request;
    /**
     * Request parameters, cleared and refilled before each submission.
     */
    private Map<String, String> para = new HashMap<>();
    /**
     * Gson response type, read by requestNetwork when it builds the request, so it must be set
     * before that call.
     */
    private Type DEFAULT_TYPE;
    private MultiStateView multiStateView;
    private RecyclerView recyclerView;
    private InventoryListAdapter adapter;
    private TextView tab_1;
    private TextView tab_2;
    private TextView tab_3;
    /**
     * Read once from the application-wide store; it prefixes every record id and the batch billId.
     */
    private String storeId;
    /**
     * 盘存商品信息
     */
    private List<SecondCategoryGoods> inventoryGoodsList;
    private InformationDialog dialog;
    /**
     * Set once any goods row is deleted; back and toolbar navigation then return RESULT_DELETE
     * instead of no result.
     */
    private boolean isDelete = false;
    /**
     * Result codes returned to the starting activity: 3 from tab_2, 4 after a successful
     * submission, and 5 when goods were deleted and the screen is left by back or the toolbar.
     */
    public static final int RESULT_SUCCESS = 3;
    public static final int RESULT_SUBMIT = 4;
    public static final int RESULT_DELETE = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_list);
        // initView must run before setAdapter, which needs the RecyclerView and the goods list it
        // fills in.
        initView();
        setAdapter();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.menu_inventory));
        setNavigationIcon(R.drawable.header_back);
        storeId = BossHelperApplication.store.getStoreId();
        // This list is unpacked from the intent, so it is a separate object from
        // InventoryActivity.inventoryGoodsList even when it holds the same goods.
        inventoryGoodsList = getIntent().getParcelableArrayListExtra("inventoryGoodsList");
        System.out.println("::::::::::::::::::::::inventoryGoodsList2:" + inventoryGoodsList.toString());
        multiStateView = findViewById(R.id.multiStateView);
        recyclerView = findViewById(R.id.view_recyclerView);

        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        tab_3 = findViewById(R.id.tab_3);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The data is already local, so the content state is shown at once with no loading phase.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        tab_3.setText("提交盘点");
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        // Toolbar back follows the same rule as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    setResult(RESULT_DELETE);
                    finish();
                } else {
                    finish();
                }

            }
        });

        // Confirming dismisses the dialog and then starts the same submission as tab_3.
        dialog = new InformationDialog(this, R.style.dialog, "提交盘点", new InformationDialog.ConfirmButtonListener() {
            @Override
            public void confirm() {
                dialog.dismiss();
                menuIntout();
            }
        });
    }

    /**
     * Creates the adapter only if there is none yet, then wires the delete and edit callbacks;
     * onCreate is its only caller.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new InventoryListAdapter(inventoryGoodsList, this,"InventoryActivity");
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // Deletion removes the same index from the adapter's list and from InventoryActivity's
        // static list, which relies on both being in the same order; for example, deleting row 2
        // drops entry 2 in each.
        adapter.setOnItemDeleteListener(new InventoryListAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, int position) {
                //删除盘点商品列表
                adapter.getList().remove(position);
                //删除盘点数据集中商品列表
                InventoryActivity.inventoryGoodsList.remove(position);
                adapter.notifyDataSetChanged();
                isDelete = true;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Builds one tag per unit that has a price code, skipping any tag that
                // beans.contains reports as already present, so the dialog offers each unit once.
                List<TagBean> beans = new ArrayList<>();
                List<MenuUnitPrice> inventoryList = inventoryGoodsList.get(position).getMenuUnitPriceList();
                if (inventoryList != null) {
                    for (int i = 0; i < inventoryList.size(); i++) {
                        if (inventoryList.get(i).getMenuUnitPriceCode() != null) {
                            TagBean tagBean = new TagBean(inventoryList.get(i).getMenuUnit(), 0.0, 0);
                            if (!beans.contains(tagBean)) {
                                beans.add(tagBean);
                            }

                        }
                    }
                }

                // The dialog gets the tapped goods, the whole local list and setModify(true); its
                // edits are read back from the local list when it closes.
                ShopTagDiglog diglog = new ShopTagDiglog.Builder(InventoryListActivity.this)
                        .setBanViewColor(new TagContainerLayout.ViewColor())
                        .setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(InventoryListActivity.this, R.color.backGroundColor), 0, ContextCompat.getColor(InventoryListActivity.this, R.color.textColor)))
                        .setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(InventoryListActivity.this, R.color.blue_d7e6fc), 0, ContextCompat.getColor(InventoryListActivity.this, R.color.blue_4d94fd)))
                        .setTagBean(beans)
                        .setGoodsBean(inventoryGoodsList.get(position))
                        .setInventoryGoodsList(inventoryGoodsList)
                        .setModify(true)
                        .setOnDismissClickListener(new ShopTagDiglog.OnDismissClickListener() {
                            @Override
                            public void onItemClick() {
                                // On close, copies each unit's actual count from the local list
                                // into the static list by index i, so both copies of the goods
                                // must list their units in the same order; the loop runs over the
                                // static list's units.
                                List<MenuUnitPrice> inventoryList = InventoryActivity.inventoryGoodsList.get(position).getMenuUnitPriceList();
                                List<MenuUnitPrice> menuUnitPriceList = inventoryGoodsList.get(position).getMenuUnitPriceList();
                                for (int i = 0; i < inventoryList.size(); i++) {
                                    inventoryList.get(i).setActualStockNumber(menuUnitPriceList.get(i).getActualStockNumber());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }).create();
                diglog.show();

            }
        });
    }

    /**
     * Builds the batch of stock records from the counts, then asks for a remark before sending;
     * nothing is sent if no count changed.
     */
    private void menuIntout() {
        // 盘存出入库
        long branchCreateTime = System.currentTimeMillis();
        // Returns without any message when there is no goods list.
        if (inventoryGoodsList == null) return;
        final List<StockInventory> stockInventoryList = new ArrayList<>();

        for (int i = 0; i < inventoryGoodsList.size(); i++) {

            if (inventoryGoodsList.get(i).getMenuUnitPriceList() != null) {
                for (int j = 0; j < inventoryGoodsList.get(i).getMenuUnitPriceList().size(); j++) {
                    MenuUnitPrice menuUnitPrice = inventoryGoodsList.get(i).getMenuUnitPriceList().get(j);
                    // Only units with an entered count whose text differs from the system stock
                    // text become records. For example, actual "12" against stock "10" gives 2,
                    // type inventoryProfit and stock number "2.0". Actual "8" against "10" gives
                    // -2, type inventoryLoss and "2.0". A difference of zero or less is typed
                    // inventoryLoss.
                    if (menuUnitPrice.getActualStockNumber() != null && !menuUnitPrice.getActualStockNumber().equals(menuUnitPrice.getStockNumber())) {
                        Double actualStockNumber = Double.valueOf(menuUnitPrice.getActualStockNumber());
                        Double stockNumber = Double.valueOf(menuUnitPrice.getStockNumber());
                        double profit_loss = Utils.sub(actualStockNumber, stockNumber);//盘点实际库存减去系统库存

                        StockInventory stockInventory = new StockInventory();
                        // A fresh id for each record, from IdUtils using the store id.
                        stockInventory.setStockBatchRecordCode(IdUtils.newId(storeId));//出入库记录流水号
                        stockInventory.setStoreId(storeId);
                        stockInventory.setMenuName(inventoryGoodsList.get(i).getMenuName());//商品名称
                        stockInventory.setMenuId(inventoryGoodsList.get(i).getMenuID());//商品Id
                        if ((menuUnitPrice.getMenuUnitPriceCode() != null)) {
                            stockInventory.setMenuUnitPriceCode(menuUnitPrice.getMenuUnitPriceCode());
                        }
                        // A non-empty second unit name is appended after a space, so units "box"
                        // and "12" give "box 12".
                        if (menuUnitPrice.getMenuUnit2() != null && !"".equals(menuUnitPrice.getMenuUnit2())) {
                            stockInventory.setMenuUnit(menuUnitPrice.getMenuUnit() + " " + menuUnitPrice.getMenuUnit2());
                        } else {
                            stockInventory.setMenuUnit(menuUnitPrice.getMenuUnit());//商品单位
                        }
                        if (profit_loss > 0) {
                            stockInventory.setType("inventoryProfit");//盘盈
                        } else {
                            stockInventory.setType("inventoryLoss");//盘亏
                        }
                        // All records of one submission share this id, and it equals the billId
                        // parameter sent in sendStockInventoryRequest, which is why
                        // branchCreateTime is passed on to that method.
                        stockInventory.setBillId(storeId + branchCreateTime);//单据ID，用于批次
                        stockInventory.setStockNumber(String.valueOf(Math.abs(profit_loss)));//出入库数量(盘点的差异)
                        stockInventory.setCostPrice(menuUnitPrice.getMenuPrice0());//成本价
                        stockInventory.setUserName(BossHelperApplication.loginUser.getUserName());//出入库用户名称
                        stockInventory.setCreateTime(Utils.getTime(new Date(), "yyyy-MM-dd HH:mm:ss"));//创建时间
                        stockInventory.setDayNumber(Utils.getTime(new Date(), "yyyyMMdd"));//天数
                        stockInventory.setMonthNumber(Utils.getTime(new Date(), "yyyyMM"));//月份
                        stockInventory.setYearNumber(Utils.getTime(new Date(), "yyyy"));//年份
                        stockInventory.setMenuTypeId(inventoryGoodsList.get(i).getMenuTypeID());//二级分类Id
                        if (inventoryGoodsList.get(i).getMenuTypeName() != null) {
                            stockInventory.setMenuTypeName(inventoryGoodsList.get(i).getMenuTypeName());//二级分类名称
                        }
                        stockInventory.setDepartTypeId(inventoryGoodsList.get(i).getDepartTypeID());//所属部门ID
                        stockInventory.setDepartTypeName(inventoryGoodsList.get(i).getDepartTypeName());//所属部门名称
                        // Remaining quantity is the counted value, and remaining amount is that
                        // count times menuPrice0; for example, 12 × 3.5 gives 42.0.
                        stockInventory.setRemainNumber(Double.valueOf(menuUnitPrice.getActualStockNumber()));//剩余数量
                        stockInventory.setRemainAmount(Double.valueOf(menuUnitPrice.getActualStockNumber()) * Double.valueOf(menuUnitPrice.getMenuPrice0()));//剩余金额
                        stockInventoryList.add(stockInventory);
                    }

                }
            }

        }
        // With no changed counts, the progress view is hidden and a prompt to enter counts is
        // shown after 100 ms; no dialog or request follows.
        if (stockInventoryList.size() == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    dissProgress();
                    showToast("请输入盘点数量");
                }
            }, 100);
            return;
        }
        // Both buttons send the request, Cancel with an empty remark; dismissing the dialog by
        // back or an outside touch sends nothing.
        final EditText editText = new EditText(this);
        editText.setHint(R.string.hint_remark_input);
        new AlertDialog.Builder(this).setTitle(R.string.remark).setView(editText).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String remark = editText.getText().toString();
                Log.d(TAG, "remark is : " + remark);
                sendStockInventoryRequest(stockInventoryList, branchCreateTime, remark);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "取消点击了");
                sendStockInventoryRequest(stockInventoryList, branchCreateTime, "");
            }
        }).show();
        //實現自動彈出鍵盤
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        editText.requestFocus();
    }

    /**
     * Called from either remark button; the showProgress here is matched by dissProgress in both
     * response callbacks of requestNetwork.
     */
    private void sendStockInventoryRequest(List<StockInventory> stockInventoryList, long finalBranchCreateTime, String remark) {
        showProgress();
        // Set before requestNetwork, which passes this field to the GsonRequest constructor.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<InventorySuccess>>>() {
        }.getType();
        // Cleared so that no key from an earlier attempt is sent again.
        para.clear();

        para.put("storeId", storeId);
        para.put("billId", storeId + finalBranchCreateTime);
        para.put("billType", "inventory");
        para.put("optRemark", remark);
        // All records travel as one JSON array string under stockJsonString.
        para.put("stockJsonString", new Gson().toJson(stockInventoryList));
        requestNetwork("PosStockV3Controller", "menuIntout", para);
    }

    /**
     * Sends a Volley request to Config.REAL_URL2 with the module, command and parameters, and
     * handles its reply on the listeners below.
     */
    private void requestNetwork(String moudle, final String cmd, Map<String, String> para) {
        request = new GsonRequest<>(Config.REAL_URL2, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                dissProgress();
                // Any code other than "1" shows the server message and leaves the screen open with
                // its counts, so the user can submit again.
                if (result.code.equals("1")) {
                    if (cmd.equals("menuIntout")) {
                        showToast("盘点成功");

                        // Both the local and the static lists are emptied, and the emptied list is
                        // saved under "inventoryGoodsList" through Utils.saveList before
                        // RESULT_SUBMIT is returned.
                        inventoryGoodsList.clear();
                        InventoryActivity.inventoryGoodsList.clear();
                        Utils.saveList(InventoryListActivity.this, "inventoryGoodsList", inventoryGoodsList);

                        setResult(RESULT_SUBMIT);
                        finish();
                    }
                } else {
                    showToast(result.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure keeps the screen and the entered counts so the user
                // can retry.
                error.printStackTrace();
                showToast("发现错误,请稍后再试.");
                dissProgress();
            }
        }, DEFAULT_TYPE);

        request.addRequestMap(moudle, cmd, para);
        BossHelperApplication.addRequest(request, this);
    }

    @Override
    public void onClick(View view) {
        // tab_1 finishes with no result set, even after deletions, so the caller gets the default
        // cancelled result; tab_2 returns RESULT_SUCCESS.
        switch (view.getId()) {
            case R.id.tab_1:
                finish();

                break;
            case R.id.tab_2:
                setResult(RESULT_SUCCESS);
                finish();

                break;
            case R.id.tab_3:
                menuIntout();//提交盘存
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_DELETE only when a row was deleted; otherwise the default result is
        // returned.
        if (isDelete) {
            setResult(RESULT_DELETE);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Both lifecycle overrides only call the superclass; counts are not saved on pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}

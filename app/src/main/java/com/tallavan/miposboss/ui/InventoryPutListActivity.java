/*
 * Shows the goods picked for stock-in, lets the user edit each unit's quantity and cost or remove
 * rows, and submits everything as one stock-in bill. The list arrives as a parcelable extra and is
 * mirrored by the static InventoryPutActivity.inventoryGoodsList, and deletes and dialog edits are
 * copied into that shared list by position, so both lists must hold the same goods in the same
 * order. Submitting runs menuIntout, which builds one StockInventory per unit with an entered
 * quantity and asks for an optional remark. It then hands off to sendStockInventoryRequest and
 * requestNetwork. When the server accepts the bill, both lists are cleared and saved and
 * RESULT_SUBMIT is returned; leaving after a delete returns RESULT_DELETE.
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
import com.tallavan.miposboss.manager.LocalAuthManager;
import com.tallavan.miposboss.util.IdUtils;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.view.InformationDialog;
import com.tallavan.miposboss.widget.MultiStateView;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagPutDiglog;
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
 * 入库
 */
public class InventoryPutListActivity extends TitleActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private String storeId;
    private InformationDialog dialog;
    /**
     * Shared by every request; sendStockInventoryRequest clears it before filling it, so no keys
     * from an earlier call remain.
     */
    private Map<String, String> para = new HashMap<>();
    private MultiStateView multiStateView;
    /**
     * Set just before each request and passed to GsonRequest so the response is parsed into the
     * matching RequestResult type.
     */
    private Type DEFAULT_TYPE;
    private GsonRequest request;
    private InventoryListAdapter adapter;
    /**
     * Same positions as InventoryPutActivity.inventoryGoodsList; the delete and dismiss handlers
     * index both lists with one position.
     */
    private List<SecondCategoryGoods> inventoryGoodsList;
    private TextView tab_1,tab_2,tab_3;
    /**
     * Result codes sent back to the caller: RESULT_SUCCESS from tab_2, RESULT_SUBMIT after the
     * server accepts the bill, RESULT_DELETE when leaving after at least one row was removed.
     */
    public static final int RESULT_SUCCESS = 3;
    public static final int RESULT_SUBMIT = 4;
    public static final int RESULT_DELETE = 5;
    /**
     * Set by the delete handler and never reset, so every later back or navigation press reports
     * RESULT_DELETE.
     */
    private boolean isDelete = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_list);
        initView();
        setAdapter();
    }


    private void initView() {
        setTitle(getResources().getString(R.string.menu_put_of_stock));
        setNavigationIcon(R.drawable.header_back);
        storeId = BossHelperApplication.store.getStoreId();
        // The caller must supply this extra, because the next line calls toString on it and a
        // missing list would throw there.
        inventoryGoodsList = getIntent().getParcelableArrayListExtra("inventoryGoodsList");
        System.out.println("::::::::::::::::::::::inventoryGoodsList2:" + inventoryGoodsList.toString());
        multiStateView = findViewById(R.id.multiStateView);
        recyclerView = findViewById(R.id.view_recyclerView);
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        tab_3 = findViewById(R.id.tab_3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        tab_3.setText("提交入库");
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        // The toolbar arrow behaves the same as the back key, so a deletion is reported whichever
        // way the user leaves.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDelete){
                    setResult(RESULT_DELETE);
                    finish();
                }else {
                    finish();
                }
            }
        });
        // Confirming closes the dialog first and then starts the same submit flow that tab_3
        // triggers.
        dialog = new InformationDialog(this, R.style.dialog, "提交入库", new InformationDialog.ConfirmButtonListener() {
            @Override
            public void confirm() {
                dialog.dismiss();
                menuIntout();
            }
        });
    }

    /**
     * 适配器
     */
    private void setAdapter() {
        // The adapter is created only once, so a later call just refreshes it and registers the
        // listeners again.
        if (adapter == null) {
            adapter = new InventoryListAdapter(inventoryGoodsList, this, "InventoryPutActivity");
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // A delete removes the row at the same position from the adapter's list and from the
        // shared static list. It then sets isDelete so the caller learns about the change.
        adapter.setOnItemDeleteListener(new InventoryListAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View v, int position) {
                adapter.getList().remove(position);
                InventoryPutActivity.inventoryGoodsList.remove(position);
                adapter.notifyDataSetChanged();
                isDelete = true;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Builds one tag per unit price that has a code, labelled with its unit name. Tags
                // already in the list (by TagBean.equals) are skipped, so duplicate units appear
                // once.
                List<TagBean> tagBeanlist = new ArrayList<>();
                List<MenuUnitPrice> menuUnitPriceList = inventoryGoodsList.get(position).getMenuUnitPriceList();

                if (menuUnitPriceList != null) {
                    for (int i = 0; i < menuUnitPriceList.size(); i++) {
                        if (menuUnitPriceList.get(i).getMenuUnitPriceCode() != null) {
                            TagBean tagBean = new TagBean(menuUnitPriceList.get(i).getMenuUnit(), 0.0, 0);
                            if (!tagBeanlist.contains(tagBean)) {
                                tagBeanlist.add(tagBean);
                            }
                        }
                    }
                }
                // Opens the quantity dialog in modify mode for the tapped goods, giving it the
                // whole list as well. The dismiss callback then pushes the edits into the shared
                // list.
                new ShopTagPutDiglog.Builder(InventoryPutListActivity.this)
                        .setBanViewColor(new TagContainerLayout.ViewColor())
                        .setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(InventoryPutListActivity.this, R.color.backGroundColor), 0, ContextCompat.getColor(InventoryPutListActivity.this, R.color.textColor)))
                        .setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(InventoryPutListActivity.this, R.color.blue_d7e6fc), 0, ContextCompat.getColor(InventoryPutListActivity.this, R.color.blue_4d94fd)))
                        .setTagBean(tagBeanlist)
                        .setGoodsBean(inventoryGoodsList.get(position))
                        .setInventoryGoodsList(inventoryGoodsList)
                        .setModify(true)
                        .setOnDismissClickListener(new ShopTagPutDiglog.OnDismissClickListener() {
                            @Override
                            public void onItemClick() {
                                // Copies the entered quantity and edited cost of each unit from
                                // this screen's list into the shared list. The loop runs over the
                                // shared list's size, so the edited list must have at least as
                                // many units.
                                List<MenuUnitPrice> sharedUnits = InventoryPutActivity.inventoryGoodsList.get(position).getMenuUnitPriceList();
                                List<MenuUnitPrice> editedUnits = inventoryGoodsList.get(position).getMenuUnitPriceList();
                                for (int y = 0; y < sharedUnits.size(); y++) {
                                    sharedUnits.get(y).setOutStockNumber(editedUnits.get(y).getOutStockNumber());
                                    sharedUnits.get(y).setModifyMenuPrice0(editedUnits.get(y).getModifyMenuPrice0());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * 菜品入库
     */
    private void menuIntout() {
        // Captured once so the bill id in every record matches the billId request parameter, e.g.
        // store "S1" and timestamp 123 give "S1123".
        final long timestamp = System.currentTimeMillis();
        if (inventoryGoodsList == null) {
            return;
        }
        final List<StockInventory> stockInventoryList = new ArrayList<>();
        for (int i = 0; i < inventoryGoodsList.size(); i++) {
            if (inventoryGoodsList.get(i).getMenuUnitPriceList() != null) {
                for (int y = 0; y < inventoryGoodsList.get(i).getMenuUnitPriceList().size(); y++) {
                    MenuUnitPrice menuUnitPrice = inventoryGoodsList.get(i).getMenuUnitPriceList().get(y);
                    // A unit becomes a record only when its quantity is non-null and not exactly
                    // the string "0"; a value such as "0.0" is still kept.
                    if (menuUnitPrice.getOutStockNumber() != null && !menuUnitPrice.getOutStockNumber().equals("0")) {
                        StockInventory stockInventory = new StockInventory();
                        // Each record gets its own id from IdUtils.newId, while all records share
                        // one bill id.
                        stockInventory.setStockBatchRecordCode(IdUtils.newId(storeId));
                        stockInventory.setStoreId(storeId);
                        stockInventory.setMenuName(inventoryGoodsList.get(i).getMenuName());
                        stockInventory.setMenuId(inventoryGoodsList.get(i).getMenuID());
                        if (menuUnitPrice.getMenuUnitPriceCode() != null) {
                            stockInventory.setMenuUnitPriceCode(menuUnitPrice.getMenuUnitPriceCode());
                        }
                        // A non-empty second unit is appended after a space, e.g. "box" and "12"
                        // give "box 12"; otherwise only the first unit is used.
                        if (menuUnitPrice.getMenuUnit2() != null && !"".equals(menuUnitPrice.getMenuUnit2())) {
                            stockInventory.setMenuUnit(menuUnitPrice.getMenuUnit() + " " + menuUnitPrice.getMenuUnit2());
                        } else {
                            stockInventory.setMenuUnit(menuUnitPrice.getMenuUnit());
                        }
                        stockInventory.setType("in");

                        stockInventory.setBillId(storeId + timestamp);

                        if (menuUnitPrice.getOutStockNumber() != null) {
                            stockInventory.setStockNumber(menuUnitPrice.getOutStockNumber());
                        } else {
                            stockInventory.setStockNumber("0");
                        }

                        // The edited cost is used only when it is set and the user holds the
                        // cost-price permission; otherwise the unit's menuPrice0 is sent.
                        if (menuUnitPrice.getModifyMenuPrice0() != null && LocalAuthManager.getInstance().isCostPriceAuth()) {
                            stockInventory.setCostPrice(menuUnitPrice.getModifyMenuPrice0());
                        } else {
                            stockInventory.setCostPrice(menuUnitPrice.getMenuPrice0());
                        }

                        stockInventory.setUserName(BossHelperApplication.loginUser.getUserName());
                        // The same current time is formatted into a full timestamp and into day,
                        // month and year keys for the record.
                        stockInventory.setCreateTime(Utils.getTime(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        stockInventory.setDayNumber(Utils.getTime(new Date(), "yyyyMMdd"));
                        stockInventory.setMonthNumber(Utils.getTime(new Date(), "yyyyMM"));
                        stockInventory.setYearNumber(Utils.getTime(new Date(), "yyyy"));
                        stockInventory.setMenuTypeId(inventoryGoodsList.get(i).getMenuTypeID());

                        if (inventoryGoodsList.get(i).getMenuTypeName() != null) {
                            stockInventory.setMenuTypeName(inventoryGoodsList.get(i).getMenuTypeName());
                        }
                        stockInventory.setDepartTypeId(inventoryGoodsList.get(i).getDepartTypeID());

                        stockInventory.setDepartTypeName(inventoryGoodsList.get(i).getDepartTypeName());
                        // Remaining stock is the current stock plus the entered quantity, e.g. 5 +
                        // 3 = 8. Its amount uses menuPrice0, not the edited cost, so 8 × 2.5 =
                        // 20.0. Both strings go through Double.valueOf, so a non-numeric value
                        // throws NumberFormatException.
                        double stockNumber = Utils.add(Double.valueOf(menuUnitPrice.getStockNumber()), Double.valueOf(menuUnitPrice.getOutStockNumber()));
                        stockInventory.setRemainNumber(stockNumber);
                        stockInventory.setRemainAmount(stockNumber * Double.valueOf(menuUnitPrice.getMenuPrice0()));
                        stockInventoryList.add(stockInventory);
                    }
                }
            }
        }
        // No unit had a quantity, so nothing is sent. After 100 ms any progress indicator is
        // hidden and the user is asked to enter a quantity.
        if (stockInventoryList.size() == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dissProgress();
                    showToast("请输入入库数量");
                }
            }, 100);
            return;
        }

        //备注
        final EditText editText = new EditText(InventoryPutListActivity.this);
        editText.setHint(R.string.hint_remark_input);
        AlertDialog.Builder builder = new AlertDialog.Builder(InventoryPutListActivity.this);
        builder.setTitle(R.string.remark)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remark = editText.getText().toString();
                        Log.d(TAG, "remark is : " + remark);
                        sendStockInventoryRequest(stockInventoryList, timestamp, remark);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "取消点击了");
                        sendStockInventoryRequest(stockInventoryList, timestamp, "");
                    }
                })
                .show();

        //软键盘
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posted so the keyboard request runs after the EditText is attached to the dialog
                // window.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        // 自动弹出键盘
                        InputMethodManager inputManager = (InputMethodManager)
                                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        //自动获取焦点,弹出软键盘
        editText.requestFocus();
    }


    /**
     * Bundles the records into one request; the bill id is rebuilt from the same timestamp so it
     * equals the id stored in each record.
     */
    private void sendStockInventoryRequest(List<StockInventory> stockInventoryList, long timestamp, String mark) {
        showProgress();
        // The reply is parsed as a RequestResult holding a list of InventorySuccess.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<InventorySuccess>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId); // 门店ID
        para.put("billId", storeId + timestamp); //单号 门店ID + 时间戳
        para.put("billType", "in"); //单据类型
        para.put("optRemark", mark);
        // All records travel as a single JSON array string under stockJsonString.
        para.put("stockJsonString", new Gson().toJson(stockInventoryList));
        requestNetwork("PosStockV3Controller", "menuIntout", para);
    }

    /**
     * 请求网络
     */
    private void requestNetwork(String controller, final String cmd, Map<String, String> para) {
        // Posts to Config.REAL_URL2, with the controller and command added by addRequestMap. Only
        // code "1" counts as success; any other code shows the server's message.
        request = new GsonRequest<>(Config.REAL_URL2, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                dissProgress();
                if (result.code.equals("1")) {
                    if (cmd.equals("menuIntout")) {
                        showToast("入库成功");
                        // Success empties both lists and saves the empty list under
                        // "inventoryGoodsList", so the stored draft is cleared too before
                        // RESULT_SUBMIT closes the screen.
                        inventoryGoodsList.clear();
                        InventoryPutActivity.inventoryGoodsList.clear();
                        Utils.saveList(InventoryPutListActivity.this, "inventoryGoodsList", inventoryGoodsList);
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
                error.printStackTrace();
                // A network or parse failure keeps the list unchanged, so the user can submit
                // again.
                showToast("发现错误,请稍后再试.");
                dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(controller, cmd, para);
        BossHelperApplication.addRequest(request, this);
    }

    @Override
    public void onClick(View v) {
        // tab_1 closes with no result code, tab_2 returns RESULT_SUCCESS, and tab_3 starts the
        // submit flow.
        switch (v.getId()) {
            case R.id.tab_1:
            finish();
            break;

            case R.id.tab_2:
             setResult(RESULT_SUCCESS);
             finish();
            break;

            case R.id.tab_3:
             menuIntout();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar arrow: RESULT_DELETE only if a row was removed during this
        // visit.
        if (isDelete){
            setResult(RESULT_DELETE);
            finish();
        }else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

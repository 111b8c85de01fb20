/*
 * Shows the goods picked for stock-out, lets the user delete rows or edit each unit's out quantity
 * in a tag dialog, and submits the rest as one "loss" bill. The goods arrive as a parcelable list
 * in the intent. Rows are kept in step by index with the static
 * InventoryOutActivity.inventoryGoodsList, both on delete and when the dialog closes. On submit,
 * menuIntout turns every unit with a non-zero out quantity into a StockInventory record and asks
 * for a remark. sendStockOutRequest then fills the parameters and requestNetwork posts them. On
 * server success both lists are cleared, the empty list is saved and the activity finishes with
 * RESULT_SUBMIT.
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
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagOutDiglog;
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

public class InventoryOutListActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Result codes for the caller: RESULT_SUCCESS comes from tab_2, RESULT_SUBMIT after the server
     * accepts the bill, and RESULT_DELETE when leaving by back or navigation after a row was
     * deleted.
     */
    public static final int RESULT_SUCCESS = 3;
    public static final int RESULT_SUBMIT = 4;
    public static final int RESULT_DELETE = 5;
    private MultiStateView multiStateView;
    private RecyclerView recyclerView;
    private TextView tab_1, tab_2, tab_3;
    private InventoryListAdapter adapter;
    private String storeId;
    /**
     * Taken from the intent and handed to the adapter; item listeners and menuIntout read it by
     * position, so its indices must match the static list in InventoryOutActivity.
     */
    private List<SecondCategoryGoods> inventoryGoodsList;
    /**
     * Its confirm button dismisses the dialog and then runs menuIntout.
     */
    private InformationDialog dialog;
    /**
     * Assigned in sendStockOutRequest just before requestNetwork reads it, so that order must hold
     * or the request gets a null type.
     */
    private Type DEFAULT_TYPE;
    /**
     * Reused for every submission and cleared first, so no key from an earlier request leaks into
     * the next.
     */
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    /**
     * Set once any row is deleted; it decides whether back and navigation report RESULT_DELETE.
     */
    private boolean isDelete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_list);
        // initView runs first because setAdapter needs both recyclerView and inventoryGoodsList
        // assigned.
        initView();
        setAdapter();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.menu_out_of_stock));
        setNavigationIcon(R.drawable.header_back);
        // The store id goes into each record code, into the bill id and into the request
        // parameters.
        storeId = BossHelperApplication.store.getStoreId();
        // The next line calls toString on this list, so the extra must be present.
        inventoryGoodsList = this.getIntent().getParcelableArrayListExtra("inventoryGoodsList");
        System.out.println("::::::::::::::::::::::inventoryGoodsList2:" + inventoryGoodsList.toString());
        multiStateView = findViewById(R.id.multiStateView);
        recyclerView = findViewById(R.id.view_recyclerView);
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        tab_3 = findViewById(R.id.tab_3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Goes straight to the content state; this screen has no loading or empty state of its
        // own.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        tab_3.setText("提交出库");
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        // The toolbar's back arrow follows the same rule as onBackPressed.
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
        dialog = new InformationDialog(this, R.style.dialog, "提交出库", new InformationDialog.ConfirmButtonListener() {
            @Override
            public void confirm() {
                dialog.dismiss();
                menuIntout();
            }

        });

    }

    private void setAdapter() {
        // The adapter is built once; later calls only refresh it and re-attach the listeners.
        if (adapter == null) {
            adapter = new InventoryListAdapter(inventoryGoodsList, this, "InventoryOutActivity");
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        adapter.setOnItemDeleteListener(new InventoryListAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, int position) {
                // Removes the same index from the adapter's list and from InventoryOutActivity's
                // static list, so both stay aligned; isDelete then makes leaving report
                // RESULT_DELETE.
                adapter.getList().remove(position);
                InventoryOutActivity.inventoryGoodsList.remove(position);
                adapter.notifyDataSetChanged();
                isDelete = true;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // One tag per unit that has a price code, named by its unit, with zero price and
                // count. Repeats are skipped as TagBean's equals decides, so two prices in the
                // unit "box" give a single "box" tag.
                List<TagBean> tagBeans = new ArrayList<>();
                List<MenuUnitPrice> menuUnitPriceList = inventoryGoodsList.get(position).getMenuUnitPriceList();
                if (menuUnitPriceList != null) {
                    for (int i = 0; i < menuUnitPriceList.size(); i++) {
                        if (menuUnitPriceList.get(i).getMenuUnitPriceCode() != null) {
                            TagBean tag = new TagBean(menuUnitPriceList.get(i).getMenuUnit(), 0.00, 0);
                            if (!tagBeans.contains(tag)) {
                                tagBeans.add(tag);
                            }
                        }
                    }
                }
                // setModify(true) with the goods at this position and the whole list lets the
                // dialog change that entry's out quantities in place.
                new ShopTagOutDiglog.Builder(InventoryOutListActivity.this)
                    .setBanViewColor(new TagContainerLayout.ViewColor())
                    .setDefaultViewColor(new TagContainerLayout.ViewColor
                            (ContextCompat.getColor(InventoryOutListActivity.this, R.color.backGroundColor), 0,
                                    ContextCompat.getColor(InventoryOutListActivity.this, R.color.textColor)))
                    .setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(InventoryOutListActivity.this, R.color.blue_d7e6fc), 0,
                            ContextCompat.getColor(InventoryOutListActivity.this, R.color.blue_4d94fd)))
                    .setTagBean(tagBeans)
                    .setGoodsBean(inventoryGoodsList.get(position))
                    .setInventoryGoodsList(inventoryGoodsList)
                    .setModify(true)
                    .setOnDismissClickListener(new ShopTagOutDiglog.OnDismissClickListener() {
                        @Override
                        public void onItemClick() {
                            // Copies each unit's out quantity from the edited list into the static
                            // list, pairing units by index j. Both unit lists must have the same
                            // length and order. For example, edited box = 2 and bottle = 0 give
                            // the shared box 2 and bottle 0.
                            List<MenuUnitPrice> sharedUnits = InventoryOutActivity.inventoryGoodsList.get(position).getMenuUnitPriceList();
                            List<MenuUnitPrice> editedUnits = inventoryGoodsList.get(position).getMenuUnitPriceList();
                            for (int j = 0; j < sharedUnits.size(); j++) {
                                sharedUnits.get(j).setOutStockNumber(editedUnits.get(j).getOutStockNumber());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }).create().show();
            }
        });
    }

    private void menuIntout() {
        // One timestamp per submission; joined to storeId it becomes the bill id shared by every
        // record and by the request, e.g. "S1" and 123 give "S1123".
        final long billId = System.currentTimeMillis();
        if (inventoryGoodsList == null) return;
        final List<StockInventory> stockInventoryList = new ArrayList<>();
        // Builds one record per unit whose out quantity is set and is not the string "0". The test
        // compares strings, so only exactly "0" is skipped.
        for (int i = 0; i < inventoryGoodsList.size(); i++) {
            if (inventoryGoodsList.get(i).getMenuUnitPriceList() != null) {
                for (int j = 0; j < inventoryGoodsList.get(i).getMenuUnitPriceList().size(); j++) {
                    MenuUnitPrice menuUnitPrice = inventoryGoodsList.get(i).getMenuUnitPriceList().get(j);
                    if (menuUnitPrice.getOutStockNumber() != null && !menuUnitPrice.getOutStockNumber().equals("0")) {//判断出库数量不为0
                        StockInventory stockInventory = new StockInventory();
                        // Each record gets its own code from IdUtils, while billId groups them
                        // into one bill.
                        stockInventory.setStockBatchRecordCode(IdUtils.newId(storeId));
                        stockInventory.setStoreId(storeId);
                        stockInventory.setMenuName(inventoryGoodsList.get(i).getMenuName());
                        stockInventory.setMenuId(inventoryGoodsList.get(i).getMenuID());
                        if (menuUnitPrice.getMenuUnitPriceCode() != null) {
                            stockInventory.setMenuUnitPriceCode(menuUnitPrice.getMenuUnitPriceCode());
                        }
                        // A second unit is appended after a space, e.g. "box" and "6" give "box
                        // 6"; otherwise the first unit stands alone.
                        if (menuUnitPrice.getMenuUnit2() != null && !"".equals(menuUnitPrice.getMenuUnit2())) {
                            stockInventory.setMenuUnit(menuUnitPrice.getMenuUnit() + " " + menuUnitPrice.getMenuUnit2());
                        } else {
                            stockInventory.setMenuUnit(menuUnitPrice.getMenuUnit());
                        }
                        stockInventory.setType("loss");
                        stockInventory.setBillId(storeId + billId);
                        stockInventory.setStockNumber(menuUnitPrice.getOutStockNumber());
                        stockInventory.setCostPrice(menuUnitPrice.getMenuPrice0());
                        stockInventory.setUserName(BossHelperApplication.loginUser.getUserName());
                        // The current time is formatted four ways: full timestamp, day, month and
                        // year.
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
                        // Remaining stock is stock minus out quantity via Utils.sub, and its value
                        // is that times menuPrice0. For example, stock "10", out "3" and price
                        // "2.5" give 7 and 17.5. Double.valueOf throws on text that is not a
                        // number.
                        double remainNumber = Utils.sub(Double.valueOf(menuUnitPrice.getStockNumber()), Double.valueOf(menuUnitPrice.getOutStockNumber()));
                        stockInventory.setRemainNumber(remainNumber);
                        stockInventory.setRemainAmount(remainNumber * Double.valueOf(menuUnitPrice.getMenuPrice0()));
                        stockInventoryList.add(stockInventory);
                    }
                }
            }
        }
        // With nothing to submit, the progress is dismissed and a toast is shown after 100 ms, and
        // no request is sent.
        if (stockInventoryList.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dissProgress();
                    showToast("请输入出库数量");
                }
            }, 100);
            return;
        }
        // OK submits with the typed remark and Cancel still submits with an empty one. Closing the
        // dialog any other way calls neither listener, so nothing is sent.
        final EditText editText = new EditText(this);
        editText.setHint(R.string.hint_remark_input);
        new AlertDialog.Builder(this)
                .setTitle(R.string.remark)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String remark = editText.getText().toString();
                        Log.d(TAG, "remark is : " + remark);
                        sendStockOutRequest(stockInventoryList, billId, remark);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "取消点击了");
                        sendStockOutRequest(stockInventoryList, billId, "");
                    }
                })
                .show();
        // The keyboard is shown from a posted runnable once the field gains focus. requestFocus
        // comes after the listener is set so that the listener fires.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        editText.requestFocus();
    }

    private void sendStockOutRequest(final List<StockInventory> stockInventoryList, final long billId, String remark) {
        // The progress shown here is dismissed in both the response and the error callback of
        // requestNetwork.
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<InventorySuccess>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);
        // The bill id and the "loss" type repeat what each record holds; the records themselves
        // travel as Gson JSON in stockJsonString.
        para.put("billId", storeId + billId);
        para.put("billType", "loss");//出库
        para.put("optRemark",remark);
        para.put("stockJsonString", new Gson().toJson(stockInventoryList));
        requestNetwork("PosStockV3Controller", "menuIntout", para);
    }

    private void requestNetwork(final String controller, final String cmd, final Map<String, String> map) {
        // The response is parsed with DEFAULT_TYPE. A code of "1" means success, and only the
        // "menuIntout" command has a success action here.
        request = new GsonRequest<>(Config.REAL_URL2,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult response) {
                        dissProgress();
                        if (response.code.equals("1")) {
                            if (cmd.equals("menuIntout")) {
                                showToast("出库成功");
                                // After success the local and shared lists are emptied and the
                                // empty list is saved under "inventoryGoodsList", so the picked
                                // goods do not come back on the next visit.
                                inventoryGoodsList.clear();
                                InventoryOutActivity.inventoryGoodsList.clear();
                                Utils.saveList(InventoryOutListActivity.this, "inventoryGoodsList", inventoryGoodsList);
                                setResult(RESULT_SUBMIT);
                                finish();
                            }
                        } else {
                            // Any other code shows the server's message and keeps the screen open
                            // with the list intact, so the user can submit again.
                            showToast(response.message);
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
        request.addRequestMap(controller, cmd, map);
        // The request is queued through the application together with this activity.
        BossHelperApplication.addRequest(request, this);
    }

    @Override
    public void onClick(View v) {
        // tab_1 closes without a result, so the caller sees the default RESULT_CANCELED. tab_3
        // calls menuIntout directly, without the confirmation dialog.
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
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Deletions must reach the caller, so any removed row turns a plain back press into
        // RESULT_DELETE.
        if (isDelete) {
            setResult(RESULT_DELETE);
            finish();
        } else {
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

/*
 * Shows the settlement summary of one shift, then fetches that shift's payment lines and splits
 * them into five lists. onCreate calls initView, initData and initEvent in that order. initView
 * binds the views, reads the serialized Shift2 from the intent and sets up five RecyclerViews.
 * initData resolves the store id, fills the summary from the shift through setData, and calls
 * queryShiftDetail. queryShiftDetail builds the parameters and hands off to requestNetwork, whose
 * callback appends the response to storeShiftPaymentList, builds fresh adapters and fills each
 * list by prepaid flag.
 */
package com.tallavan.miposboss.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.MainFinanceShiftPaymentListAdapter;
import com.tallavan.miposboss.base.TitleActivity;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.Shift2;
import com.tallavan.miposboss.bean.StoreShiftPayment;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.widget.MultiStateView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftDetailActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Switched to CONTENT once a server reply has been handled, whether it reports success or
     * failure.
     */
    private MultiStateView multiStateView;
    /**
     * Section separators, shown only when the counting card, prepaid or account repayment section
     * has entries.
     */
    private View mCountingCardLine, mPrepaidLine, mAccountRepaymentLine;
    private TextView mShiftIDText, mOnDutyTimeText, mShiftTimeText,
            mManagerText, mBillCountText, mBackCountText, mTotalConsumeText,
            mServiceText, mBalconyCostText, mCoverChargeText,
            mTotalDiscountText, mPromoteActiveDiscountText, mTotalBackAmountText,
            mReduceMantissaText, mReceivablesText;

    private TextView mCountingCardCountText, mCountingCardAmountText,
            mPrepaidCountText, mPrepaidRevertCountText, mPrepaidAmountText,
            mPrepaidRevertAmountText, mAccountRepaymentCountText,
            mAccountRepaymentAmountText,
            mReceiveSpareCashText, mReserveSpareCashText, mCashText;

    /**
     * Rows hidden when their value is zero, or empty in the case of the on-duty time, so only
     * non-zero figures appear in the summary.
     */
    private LinearLayout mOnDutyTimeLayout, mBackCountLayout,
            mServiceLayout, mBalconyCostLayout, mCoverChargeLayout,
            mTotalDiscountLayout, mPromoteActiveDiscountLayout,
            mTotalBackAmountLayout, mReduceMantissaLayout;

    private LinearLayout mCountingCardCountLayout, mCountingCardAmountLayout,
            mPrepaidCountLayout, mPrepaidRevertCountLayout, mPrepaidAmountLayout,
            mPrepaidRevertAmountLayout, mAccountRepaymentCountLayout,
            mAccountRepaymentAmountLayout;

    /**
     * Filled from the "shift2" intent extra; it supplies every summary field and the shiftID sent
     * with the request.
     */
    private Shift2 shift;
    /**
     * Filled with addAll in the response callback, so a second successful reply would append to
     * the earlier items instead of replacing them.
     */
    private List<StoreShiftPayment> storeShiftPaymentList = new ArrayList<>();
    private RecyclerView mRecyclerView,mCountingCardListView,mPrepaidListView,
            mPrepaidRevertListView,mRepaymentListView;
    private MainFinanceShiftPaymentListAdapter mShiftPaymentListAdapter,
            mRevertPaymentListAdapter,mPrepaidPaymentListAdapter,
            mAccountRepaymentListAdapter,mCountingCardPaymentListAdapter;

    private GsonRequest request;
    /**
     * Assigned in queryShiftDetail before requestNetwork passes it to GsonRequest; the request
     * needs it to parse the reply into a list of StoreShiftPayment.
     */
    private Type DEFAULT_TYPE;
    /**
     * Reused across requests; queryShiftDetail clears it before adding storeId and shiftID.
     */
    private Map<String, String> para = new HashMap<>();
    private String storeId;
    /**
     * Formats amounts with exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * initView must run before initData, because setData writes into the views and reads the shift
     * that initView loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle(Utils.idByString(ShiftDetailActivity.this, R.string.shift));
        setNavigationIcon(0);
        // The shift is read here, before any summary field is set; setData and queryShiftDetail
        // call methods on it directly.
        shift = (Shift2) getIntent().getSerializableExtra("shift2");
        multiStateView = findViewById(R.id.multiStateView);
        mShiftIDText = findViewById(R.id.mShiftIDText);
        mOnDutyTimeText = findViewById(R.id.mOnDutyTimeText);
        mShiftTimeText = findViewById(R.id.mShiftTimeText);
        mManagerText = findViewById(R.id.mManagerText);
        mBillCountText = findViewById(R.id.mBillCountText);
        mBackCountText = findViewById(R.id.mBackCountText);
        mTotalConsumeText = findViewById(R.id.mTotalConsumeText);
        mServiceText = findViewById(R.id.mServiceText);
        mBalconyCostText = findViewById(R.id.mBalconyCostText);
        mCoverChargeText = findViewById(R.id.mCoverChargeText);
        mTotalDiscountText = findViewById(R.id.mTotalDiscountText);
        mPromoteActiveDiscountText = findViewById(R.id.mPromoteActiveDiscountText);
        mTotalBackAmountText = findViewById(R.id.mTotalBackAmountText);
        mReduceMantissaText = findViewById(R.id.mReduceMantissaText);
        mReceivablesText = findViewById(R.id.mReceivablesText);
        mCountingCardCountText = findViewById(R.id.mCountingCardCountText);
        mCountingCardAmountText = findViewById(R.id.mCountingCardAmountText);
        mPrepaidCountText = findViewById(R.id.mPrepaidCountText);
        mPrepaidRevertCountText = findViewById(R.id.mPrepaidRevertCountText);
        mPrepaidAmountText = findViewById(R.id.mPrepaidAmountText);
        mPrepaidRevertAmountText = findViewById(R.id.mPrepaidRevertAmountText);
        mAccountRepaymentCountText = findViewById(R.id.mAccountRepaymentCountText);
        mAccountRepaymentAmountText = findViewById(R.id.mAccountRepaymentAmountText);
        mReceiveSpareCashText = findViewById(R.id.mReceiveSpareCashText);
        mReserveSpareCashText = findViewById(R.id.mReserveSpareCashText);
        mCashText = findViewById(R.id.mCashText);
        mOnDutyTimeLayout = findViewById(R.id.mOnDutyTimeLayout);
        mBackCountLayout = findViewById(R.id.mBackCountLayout);
        mServiceLayout = findViewById(R.id.mServiceLayout);
        mBalconyCostLayout = findViewById(R.id.mBalconyCostLayout);
        mCoverChargeLayout = findViewById(R.id.mCoverChargeLayout);
        mTotalDiscountLayout = findViewById(R.id.mTotalDiscountLayout);
        mPromoteActiveDiscountLayout = findViewById(R.id.mPromoteActiveDiscountLayout);
        mTotalBackAmountLayout = findViewById(R.id.mTotalBackAmountLayout);
        mReduceMantissaLayout = findViewById(R.id.mReduceMantissaLayout);
        mCountingCardCountLayout = findViewById(R.id.mCountingCardCountLayout);
        mCountingCardAmountLayout = findViewById(R.id.mCountingCardAmountLayout);
        mPrepaidCountLayout = findViewById(R.id.mPrepaidCountLayout);
        mPrepaidRevertCountLayout = findViewById(R.id.mPrepaidRevertCountLayout);
        mPrepaidAmountLayout = findViewById(R.id.mPrepaidAmountLayout);
        mPrepaidRevertAmountLayout = findViewById(R.id.mPrepaidRevertAmountLayout);
        mAccountRepaymentCountLayout = findViewById(R.id.mAccountRepaymentCountLayout);
        mAccountRepaymentAmountLayout = findViewById(R.id.mAccountRepaymentAmountLayout);
        mCountingCardLine = findViewById(R.id.mCountingCardLine);
        mPrepaidLine = findViewById(R.id.mPrepaidLine);
        mAccountRepaymentLine = findViewById(R.id.mAccountRepaymentLine);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mCountingCardListView = findViewById(R.id.mCountingCardListView);
        mPrepaidListView = findViewById(R.id.mPrepaidListView);
        mPrepaidRevertListView = findViewById(R.id.mPrepaidRevertListView);
        mRepaymentListView = findViewById(R.id.mRepaymentListView);
        // All five lists get the same setup: a vertical LinearLayoutManager, fixed size and the
        // default item animator. Their adapters are attached later, in the response callback.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ShiftDetailActivity.this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCountingCardListView.setLayoutManager(new LinearLayoutManager(ShiftDetailActivity.this));
        mCountingCardListView.setHasFixedSize(true);
        mCountingCardListView.setItemAnimator(new DefaultItemAnimator());
        mPrepaidListView.setLayoutManager(new LinearLayoutManager(ShiftDetailActivity.this));
        mPrepaidListView.setHasFixedSize(true);
        mPrepaidListView.setItemAnimator(new DefaultItemAnimator());
        mPrepaidRevertListView.setLayoutManager(new LinearLayoutManager(ShiftDetailActivity.this));
        mPrepaidRevertListView.setHasFixedSize(true);
        mPrepaidRevertListView.setItemAnimator(new DefaultItemAnimator());
        mRepaymentListView.setLayoutManager(new LinearLayoutManager(ShiftDetailActivity.this));
        mRepaymentListView.setHasFixedSize(true);
        mRepaymentListView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Uses the "storeId" extra when present. When CheckUtils.isEmpty reports it empty, falls back
     * to the application's current store, so the request always carries a store id.
     */
    private void initData() {
        storeId = getIntent().getStringExtra("storeId");
        storeId = CheckUtils.isEmpty(storeId) ? BossHelperApplication.store.getStoreId() : storeId;
        setData();
        queryShiftDetail();
    }

    /**
     * Shift values arrive as strings and are parsed with Integer.valueOf or Double.valueOf on each
     * use. A null or non-numeric value throws. Balcony cost is the only field checked for null
     * first.
     */
    private void setData() {
        mShiftIDText.setText(shift.getShiftID());
        mOnDutyTimeText.setText(shift.getOnDutyTime());
        mOnDutyTimeLayout.setVisibility(TextUtils.isEmpty(shift.getOnDutyTime()) ? View.GONE : View.VISIBLE);
        mShiftTimeText.setText(shift.getShiftTime());
        mManagerText.setText(shift.getShiftPerson());
        // The bill count excludes returned bills. For example, billCount "10" and backCount "2"
        // display "8".
        mBillCountText.setText(Integer.valueOf(shift.getBillCount()) - Integer.valueOf(shift.getBackCount()) + "");
        mBackCountText.setText(shift.getBackCount());
        mBackCountLayout.setVisibility(Integer.valueOf(shift.getBackCount()) == 0? View.GONE : View.VISIBLE);
        // Consumption is shown before returns by adding back the absolute return amount. For
        // example, sumOfConsume 100 and totalBackAmount -20 show "120.00"; the return row further
        // down subtracts the 20 again.
        mTotalConsumeText.setText(df.format(Double.valueOf(shift.getSumOfConsume()) + Math.abs(Double.valueOf(shift.getTotalBackAmount()))));
        mServiceText.setText(df.format(Double.valueOf(shift.getSumOfService())));
        mServiceLayout.setVisibility(Double.valueOf(shift.getSumOfService()) == 0.0 ? View.GONE : View.VISIBLE);
        // A null balcony cost leaves the text empty and hides its row. Otherwise the row is hidden
        // only when the parsed value is 0.0.
        mBalconyCostText.setText(shift.getBalconyCost()==null? "" : df.format(Double.valueOf(shift.getBalconyCost())));
        mBalconyCostLayout.setVisibility(shift.getBalconyCost()==null?View.GONE:Double.valueOf(shift.getBalconyCost()) == 0.0 ? View.GONE : View.VISIBLE);
        mCoverChargeText.setText(df.format(Double.valueOf(shift.getCoverCharge())));
        mCoverChargeLayout.setVisibility(Double.valueOf(shift.getCoverCharge()) == 0.0 ? View.GONE : View.VISIBLE);
        mTotalDiscountText.setText("-"+df.format(Double.valueOf(shift.getSumForDiscount())));
        mTotalDiscountLayout.setVisibility(Double.valueOf(shift.getSumForDiscount()) == 0.0 ? View.GONE : View.VISIBLE);
        mPromoteActiveDiscountText.setText("-"+df.format(Double.valueOf(shift.getPromoteActiveDiscount())));
        mPromoteActiveDiscountLayout.setVisibility(Double.valueOf(shift.getPromoteActiveDiscount()) == 0.0 ? View.GONE : View.VISIBLE);
        // Math.abs makes the row read "-20.00" whether the return amount is stored as -20 or 20.
        mTotalBackAmountText.setText("-" + df.format(Math.abs(Double.valueOf(shift.getTotalBackAmount()))));
        mTotalBackAmountLayout.setVisibility(Double.valueOf(shift.getTotalBackAmount()) == 0.0 ? View.GONE : View.VISIBLE);
        mReduceMantissaText.setText("-" + df.format(Double.valueOf(shift.getReduceMantissa())));
        mReduceMantissaLayout.setVisibility(Double.valueOf(shift.getReduceMantissa()) == 0 ? View.GONE : View.VISIBLE);
        // Receivables are paid amount plus prepaid amount minus the absolute prepaid revert
        // amount. For example, 200 + 50 - |-10| displays "240.00".
        mReceivablesText.setText(df.format(Double.valueOf(shift.getSumPaid())
                + Double.valueOf(shift.getPrepaidAmount()) - Math.abs(Double.valueOf(shift.getPrepaidRevertAmount()))));

        // The section separator depends on the count being positive, but the list below it is
        // shown or hidden by the amount. A positive count with a zero amount therefore shows the
        // separator and count without the list.
        mCountingCardLine.setVisibility(Integer.valueOf(shift.getCardPayPerUseSellCount()) > 0 ? View.VISIBLE : View.GONE);
        mCountingCardCountText.setText(shift.getCardPayPerUseSellCount());
        mCountingCardCountLayout.setVisibility(Integer.valueOf(shift.getCardPayPerUseSellCount()) == 0 ? View.GONE : View.VISIBLE);
        mCountingCardAmountText.setText(df.format(Double.valueOf(shift.getCardPayPerUseSellAmount())));
        mCountingCardAmountLayout.setVisibility(Double.valueOf(shift.getCardPayPerUseSellAmount()) == 0.0 ? View.GONE : View.VISIBLE);
        mCountingCardListView.setVisibility(Double.valueOf(shift.getCardPayPerUseSellAmount()) == 0.0 ? View.GONE : View.VISIBLE);

        // The prepaid separator appears when either prepaid sales or prepaid reverts were counted,
        // since both sub-sections share it.
        mPrepaidLine.setVisibility(Integer.valueOf(shift.getPrepaidCount()) > 0||Integer.valueOf(shift.getPrepaidRevertCount()) > 0 ? View.VISIBLE : View.GONE);
        mPrepaidCountText.setText(shift.getPrepaidCount());
        mPrepaidCountLayout.setVisibility(Integer.valueOf(shift.getPrepaidCount()) == 0 ? View.GONE : View.VISIBLE);
        mPrepaidRevertCountText.setText(shift.getPrepaidRevertCount());
        mPrepaidRevertCountLayout.setVisibility(Integer.valueOf(shift.getPrepaidRevertCount()) == 0 ? View.GONE : View.VISIBLE);
        mPrepaidAmountText.setText(df.format(Double.valueOf(shift.getPrepaidAmount())));
        mPrepaidAmountLayout.setVisibility(Double.valueOf(shift.getPrepaidAmount()) == 0.0 ? View.GONE : View.VISIBLE);
        mPrepaidListView.setVisibility(Double.valueOf(shift.getPrepaidAmount()) == 0.0 ? View.GONE : View.VISIBLE);
        mPrepaidRevertAmountText.setText(df.format(Double.valueOf(shift.getPrepaidRevertAmount())));
        mPrepaidRevertAmountLayout.setVisibility(Double.valueOf(shift.getPrepaidRevertAmount()) == 0.0 ? View.GONE : View.VISIBLE);
        mPrepaidRevertListView.setVisibility(Double.valueOf(shift.getPrepaidRevertAmount()) == 0.0 ? View.GONE : View.VISIBLE);

        mAccountRepaymentLine.setVisibility(Integer.valueOf(shift.getAccountRepaymentCount()) > 0 ? View.VISIBLE : View.GONE);
        mAccountRepaymentCountText.setText(shift.getAccountRepaymentCount());
        mAccountRepaymentCountLayout.setVisibility(Integer.valueOf(shift.getAccountRepaymentCount()) == 0 ? View.GONE : View.VISIBLE);
        mAccountRepaymentAmountText.setText(df.format(Double.valueOf(shift.getAccountRepaymentAmount())));
        mAccountRepaymentAmountLayout.setVisibility(Double.valueOf(shift.getAccountRepaymentAmount()) == 0.0 ? View.GONE : View.VISIBLE);
        // Same pattern as the other sections: the list view follows the amount, not the count.
        mRepaymentListView.setVisibility(Double.valueOf(shift.getAccountRepaymentAmount()) == 0.0 ? View.GONE : View.VISIBLE);
        // The spare cash and cash rows have no visibility rule, so they show even when zero.
        mReceiveSpareCashText.setText(df.format(Double.valueOf(shift.getReceiveSpareCash())));
        mReserveSpareCashText.setText(df.format(Double.valueOf(shift.getReserveSpareCash())));
        mCashText.setText(df.format(Double.valueOf(shift.getSumInCash())));
    }

    /**
     * Returns null for a null or empty input, otherwise a new list, possibly empty. Flag 0
     * collects items flagged 0 or 2; any other flag matches exactly. For example, items flagged
     * [0,1,2,4] give [0,2] for flag 0 and [4] for flag 4. Each item's flag is parsed with
     * Integer.valueOf, so a non-numeric flag throws.
     */
    private List<StoreShiftPayment> getShiftPaymentList(List<StoreShiftPayment> list, int prePaidFlag) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<StoreShiftPayment> result = new ArrayList<>();
        for (StoreShiftPayment storeShiftPayment : list) {
            if (prePaidFlag == 0) {
                if (Integer.valueOf(storeShiftPayment.getPrepaidFlag()) == 0 ||
                        Integer.valueOf(storeShiftPayment.getPrepaidFlag()) == 2) {
                    result.add(storeShiftPayment);
                }
            } else {
                if (prePaidFlag == Integer.valueOf(storeShiftPayment.getPrepaidFlag())) {
                    result.add(storeShiftPayment);
                }
            }
        }
        return result;
    }

    private void queryShiftDetail() {
        // The anonymous TypeToken subclass keeps the generic type
        // RequestResult<List<StoreShiftPayment>> at runtime. This is what lets the response data
        // be cast to a list later.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<StoreShiftPayment>>>() {
        }.getType();
        // Clearing first keeps keys from any earlier call out of this request.
        para.clear();
        para.put("storeId", storeId);
        para.put("shiftID", shift.getShiftID());
        requestNetwork("BillManager", "getShiftItemList", para);
    }

    /**
     * Builds a GsonRequest to Config.REAL_URL2 with a success and an error listener. It attaches
     * the module, command and parameters through addRequestMap and queues the request through
     * BossHelperApplication.addRequest together with this activity. cmd is final because the
     * anonymous listener reads it.
     */
    private void requestNetwork(String module, final String cmd, Map<String, String> params) {
        request = new GsonRequest<>(Config.REAL_URL2, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                // Code "1" means success. Only getShiftItemList is handled, so a successful reply
                // for any other command changes nothing, including the view state.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("getShiftItemList")) {
                        // The unchecked cast relies on DEFAULT_TYPE having been set to the list
                        // type in queryShiftDetail.
                        storeShiftPaymentList.addAll((List<StoreShiftPayment>) requestResult.data);

                        // Each reply creates five new adapters, each over its own empty list, so
                        // nothing is shown from an earlier reply. They are filled below after
                        // filtering.
                        mShiftPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(new ArrayList<>());
                        mRecyclerView.setAdapter(mShiftPaymentListAdapter);
                        mPrepaidPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(new ArrayList<>());
                        mPrepaidListView.setAdapter(mPrepaidPaymentListAdapter);
                        mRevertPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(new ArrayList<>());
                        mPrepaidRevertListView.setAdapter(mRevertPaymentListAdapter);
                        mAccountRepaymentListAdapter = new MainFinanceShiftPaymentListAdapter(new ArrayList<>());
                        mRepaymentListView.setAdapter(mAccountRepaymentListAdapter);
                        mCountingCardPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(new ArrayList<>());
                        mCountingCardListView.setAdapter(mCountingCardPaymentListAdapter);

                        // The flag mapping is: 0 and 2 go to the main payment list, 4 to counting
                        // card, 1 to prepaid, 3 to prepaid revert and 5 to account repayment.
                        // Items with any other flag appear in no list.
                        List<StoreShiftPayment> storeShiftPaymentNormalList = getShiftPaymentList(storeShiftPaymentList, 0);
                        // getShiftPaymentList returns null for an empty input, hence the null
                        // check before each addAll.
                        if (storeShiftPaymentNormalList != null && storeShiftPaymentNormalList.size() > 0) {
                            mShiftPaymentListAdapter.addAll(storeShiftPaymentNormalList);
                            mShiftPaymentListAdapter.notifyDataSetChanged();
                        }

                        List<StoreShiftPayment> countingCardList = getShiftPaymentList(storeShiftPaymentList, 4);
                        if (countingCardList != null && countingCardList.size() > 0) {
                            mCountingCardPaymentListAdapter.addAll(countingCardList);
                            mCountingCardPaymentListAdapter.notifyDataSetChanged();
                        }

                        List<StoreShiftPayment> storeShiftPaymentPrepaidList = getShiftPaymentList(storeShiftPaymentList, 1);
                        if (storeShiftPaymentPrepaidList != null && storeShiftPaymentPrepaidList.size() > 0) {
                            mPrepaidPaymentListAdapter.addAll(storeShiftPaymentPrepaidList);
                            mPrepaidPaymentListAdapter.notifyDataSetChanged();
                        }

                        List<StoreShiftPayment> storeShiftPaymentRevertList = getShiftPaymentList(storeShiftPaymentList, 3);
                        if (storeShiftPaymentRevertList != null && storeShiftPaymentRevertList.size() > 0) {
                            mRevertPaymentListAdapter.addAll(storeShiftPaymentRevertList);
                            mRevertPaymentListAdapter.notifyDataSetChanged();
                        }

                        List<StoreShiftPayment> repaymentList = getShiftPaymentList(storeShiftPaymentList, 5);
                        if (repaymentList != null && repaymentList.size() > 0) {
                            mAccountRepaymentListAdapter.addAll(repaymentList);
                            mAccountRepaymentListAdapter.notifyDataSetChanged();
                        }
                        // The content state is set only after all five adapters have been filled.
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                } else {
                    // On a failure code, the server's message is shown and the view still switches
                    // to content, so the summary filled by setData stays visible.
                    showToast(requestResult.message);
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parsing error logs the stack trace and shows a retry toast. It does
                // not change multiStateView's state.
                error.printStackTrace();
                showToast(R.string.error_retry);
            }
        },
                DEFAULT_TYPE);
        request.addRequestMap(module, cmd, params);
        BossHelperApplication.addRequest(request, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initEvent() {
    }
}

/*
 * Reads barcodes and QR codes from the camera and hands the result back to the calling screen.
 * With the "GoodsAddActivity" flag, the decoded text itself is returned; in any other mode the
 * text is sent to the server as a goods query, and matching goods are returned as a parcelable
 * list. The camera preview and recognition start in onStart, stop in onStop, and the scanner view
 * is released in onDestroy. Both modes return RESULT_SUCCESS with the payload under the "result"
 * extra.
 */
package com.tallavan.miposboss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.util.Log;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.base.TitleActivity;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.util.ResUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * *******************************************************
 * 描    述：扫一扫
 * *******************************************************
 */
public class ScanActivity extends TitleActivity implements QRCodeView.Delegate {
    private ZXingView mZXingView;
    private static final String TAG = ScanActivity.class.getSimpleName();
    private ActionBar actionBar;
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    /**
     * Chooses the mode in onScanQRCodeSuccess: "GoodsAddActivity" returns the raw text, and any
     * other value, including null, runs a server search.
     */
    private String flag;
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();
    private String storeId;
    /**
     * Sent with the "result" extra in both modes when a scan produces something to return.
     */
    public static final int RESULT_SUCCESS = 3;
    public static final int RESULT_FAILED = 4;
    private GsonRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The action bar is hidden so the scanner view fills the screen.
        actionBar = getSupportActionBar();
        actionBar.hide();
        flag = getIntent().getStringExtra("flag");
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        storeId = BossHelperApplication.store.getStoreId();


    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so scanning resumes after returning from
        // another screen.
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.changeToScanQRCodeStyle(); // 切换成扫描二维码样式
        mZXingView.setType(BarcodeType.ALL, null); // 识别所有类型
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "::::::::::::::::::::::::::::::::::::::::::::::::::::::;result" + result);
        if ("GoodsAddActivity".equals(flag)) {
            // An empty decode shows a hint and does not close the screen.
            if ("".equals(result)) {
                showToast(R.string.barcode_null);
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_SUCCESS, intent); // 设置结果返回
                finish();// 销毁Activity
            }
        } else {
            // Recognition is restarted after one second, so after an unknown code or a failed
            // query the user can scan again. A successful query closes the screen.
            search(result);
            mZXingView.startSpotDelay(1000); // 延迟1秒后开始识别
        }
    }

    /**
     * 根据条码扫描查询
     */
    private void search(String code) {
        showProgress();
        // The reply is parsed as a RequestResult holding a list of SecondCategoryGoods.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<SecondCategoryGoods>>>() {
        }.getType();
        para.clear();
        para.put("storeId", storeId);
        // The scanned text is sent unchanged as the query key for this store.
        para.put("queryKeys", code);
        requestNetwork("PosMenuV2Controller", "conditionalQuery", para);
    }

    private void requestNetwork(String controller, final String cmd, Map<String, String> params) {
        request = new GsonRequest<>(Config.REAL_URL2, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                dissProgress();
                if (result.code.equals("1")) {
                    if (cmd.equals("conditionalQuery")) {
                        // Only a non-empty result list is returned; an empty or missing list shows
                        // "not found" and leaves the scanner open.
                        if (result.data != null && ((List) result.data).size() > 0) {
                            List<SecondCategoryGoods> list = new ArrayList<>();
                            list.addAll((List) result.data);
                            Intent intent = new Intent();
                            // The cast holds because list is a new ArrayList. Its items must be
                            // Parcelable to travel in the intent.
                            intent.putParcelableArrayListExtra("result", (ArrayList<? extends Parcelable>) list);
                            setResult(RESULT_SUCCESS, intent); // 设置结果返回
                            finish();// 销毁Activity
                        } else {
                            showToast(R.string.barcode_not_found);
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
                showToast(R.string.error_retry);
                dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(controller, cmd, params);
        BossHelperApplication.addRequest(request, this);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Adds the dark-environment hint on a new line below the tip text when the camera reports
        // darkness, and removes it when light returns. The contains check keeps it from being
        // added twice.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n" + ResUtils.getString(R.string.env_black_hint);
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip at the hint, removing it and anything after it, e.g. "Scan
                // code\nToo dark" becomes "Scan code".
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged; the screen stays open.
        Log.e(TAG, "打开相机出错");
    }

}

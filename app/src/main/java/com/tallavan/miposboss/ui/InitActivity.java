/*
 * On launch, asks for location, storage, phone-state and camera permissions when any of them is
 * missing, then opens CaptureImageActivity and closes itself. The entry step runs straight from
 * onCreate when all are granted, or from onRequestPermissionsResult once the system dialog
 * returns, whatever the user chose. It also counts entries in a static application field and has
 * the application query the version from the second entry on.
 */
package com.tallavan.miposboss.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.LogUtils;

import java.util.Arrays;

public class InitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 6.0) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA};

            // The helper below returns true only if none of the listed permissions is denied, so a
            // single denial is enough to show the request and the waiting layout.
            if (checkSelfPermission(permissions)) { // 已授权
                startEntryActivity();
            } else { // 未授权
                ActivityCompat.requestPermissions(this, permissions, 100);
                setContentView(R.layout.activity_init);
            }
        } else {
            startEntryActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d("requestCode:" + requestCode + "  permissions:" + Arrays.toString(permissions) + "  grantResults:" + Arrays.toString(grantResults));

        // grantResults is only logged; a denied permission does not stop the entry activity from
        // opening.
        startEntryActivity();
    }

    /**
     * 启动入口Activity
     */
    private void startEntryActivity() {
        startActivity(new Intent(this, CaptureImageActivity.class));
        finish();

        LogUtils.d("startEntryCount is : " + BossHelperApplication.startEntryCount);
        // The count is read before the increment: the first call sees 0, skips queryVersion and
        // leaves 1; every later call sees 1 or more and queries.
        if (BossHelperApplication.startEntryCount > 0) {
            BossHelperApplication.getInstance().queryVersion();
        }
        BossHelperApplication.startEntryCount++;
    }

    /**
     * 检查权限是否都已获取
     *
     * @param permissions 权限
     * @return true：已获取权限；false：未获取权限
     */
    private boolean checkSelfPermission(String[] permissions) {
        // An array that CheckUtils treats as empty counts as all granted.
        if (CheckUtils.isEmpty(permissions)) {
            return true;
        }
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Decides whether to offer an app update for the Version passed in the intent, and either finishes
 * at once or hands off to UpdateManager. onCreate passes the extra to setVersion, which compares
 * version numbers and a saved setting before calling showUpdataDialog. That method reuses an APK
 * already on disk when one exists for the new version.
 */
package com.tallavan.miposboss.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.Version;
import com.tallavan.miposboss.util.UpdateManager;
import com.tallavan.miposboss.util.Utils;

import java.io.File;

public class UpdateDialogActivity extends Activity {

    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Version version = getIntent().getParcelableExtra("version");
        this.setVersion(version);
    }

    /**
     * 版本更新
     */
    public void setVersion(Version version) {
        if (version == null) {
            finish();
            return;
        }
        // Version strings become integers by dropping the dots, so "2.1.0" becomes 210, which is
        // then compared with BossHelperApplication.versionCode.
        int newVerCode = Integer.valueOf(version.getUpdateVersion().replace(".", ""));
        int minRequireVersion = Integer.valueOf(version.getMinRequireVersion().replace(".", ""));
        String updateContect = version.getUpdateContent();
        String url = version.getDownloadLink();
        String isForce = version.getIsForce();
        String downloadMd5 = version.getDownloadMd5();
        if (newVerCode > BossHelperApplication.versionCode) {
            String config = Utils.getJson(this, "VersionJSON");
            if (!TextUtils.isEmpty(config)) {
                // The saved value is read as "code,flag". When the flag is "true" and the code
                // equals the new version, for example "210,true" against 210, the activity
                // finishes without a dialog; any other saved value still shows it.
                String[] sourceStrArray = config.split(",");
                boolean showDialog = true;
                if (sourceStrArray[1].equals("true") && Integer.parseInt(sourceStrArray[0]) == newVerCode) {
                    showDialog = false;
                }
                if (!showDialog) {
                    finish();
                } else {
                    showUpdataDialog(minRequireVersion, newVerCode, updateContect, url, isForce, downloadMd5);
                }
            } else {
                showUpdataDialog(minRequireVersion, newVerCode, updateContect, url, isForce, downloadMd5);
            }
        } else {
            finish();
        }
    }

    /**
     * 显示更新对话框
     *
     * @param minRequireVersion
     * @param updateVersion
     * @param updateContect
     * @param url
     * @param isForce
     * @param downloadMd5
     */
    private void showUpdataDialog(int minRequireVersion, int updateVersion,
                                  String updateContect, String url, String isForce, String downloadMd5) {
        // The expected APK path is the root file path plus bossHelperV and the numeric version,
        // for example bossHelperV210.apk. If that file exists, the update text is replaced by
        // R.string.update_tip and download=true is passed on.
        File file = new File(Utils.getRootFilePath() + "bossHelperV" + updateVersion
                + ".apk");
        boolean download = file.exists();
        if (download) {
            updateContect = getResources().getString(R.string.update_tip);
        }
        // The manager is built only on the first call, so later calls on this activity reuse its
        // original version, URL and text.
        if (updateManager == null) {
            updateManager = new UpdateManager(this, minRequireVersion,
                    updateVersion, updateContect, url, isForce, downloadMd5);
        }
        updateManager.checkUpdateInfo(Utils.getRootFilePath(),
                Utils.getRootFilePath() + "bossHelperV" + updateVersion
                        + ".apk", download);

    }
}

/*
 * Shows the version label built from BossHelperApplication.appVersion, and passes the check button
 * to the application object's queryVersionInApp, so the outcome of the check is handled there
 * rather than in this activity.
 */
package com.tallavan.miposboss.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.base.TitleActivity;

/**
 * About the app (PageTypeEnum.ABOUT_US): its installed version, and a manual check for a newer
 * version.
 */
public class AboutActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(getRS(R.string.menu_about_us));
        // 0 goes straight to TitleActivity, whose own handling decides what the bar shows.
        setNavigationIcon(0);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_name, BossHelperApplication.appVersion));
        findViewById(R.id.btn_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BossHelperApplication.getInstance().queryVersionInApp();
            }
        });
    }
}

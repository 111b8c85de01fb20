package com.tallavan.miposboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The app's resources and the AARs' resources come from the apk aapt writes (target/resources.ap_).
@RunWith(RobolectricTestRunner.class)
public class AarResourcesTest {

    @Test
    public void appCompatActivityWithToolbarAndTabsRunsOnTheAppTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("MiposBoss", activity.getString(R.string.app_name));

        Toolbar toolbar = new Toolbar(activity);
        activity.setContentView(toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Stock");
        assertEquals("Stock", toolbar.getTitle().toString());

        TabLayout tabs = new TabLayout(activity);
        tabs.addTab(tabs.newTab().setText("In"));
        assertNotNull(tabs.getTabAt(0));
    }
}

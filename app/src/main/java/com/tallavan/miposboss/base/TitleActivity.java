/*
 * Wraps each screen's layout in a shared frame that holds a Toolbar, a content container and a
 * right-hand button, and adds helpers for the title, navigation icon and required-input checks.
 * Both setContentView overloads end in the View version, which installs activity_title, binds the
 * three views and the action bar, then adds the caller's view at full size. Every helper reads
 * those views or the support action bar, so setContentView must run first.
 */
package com.tallavan.miposboss.base;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tallavan.miposboss.R;

/**
 * 带有标题的Activity
 */
public class TitleActivity extends BaseActivity {

    private View mRightButton;
    public Toolbar toolbar;
    private FrameLayout contentView;

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent, so its root gets its size from the MATCH_PARENT
        // parameters that the View overload passes.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_title);
        // initView has to follow the frame layout, or findViewById would not find toolbar,
        // contentView and mRightButton.
        initView();

        contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        contentView = findViewById(R.id.contentView);
        mRightButton = findViewById(R.id.mRightButton);
        setSupportActionBar(toolbar);

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightButtonClick(view);
            }
        });

    }

    protected void onRightButtonClick(View view) {

    }

    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setNavigationIcon(int navigationIcon) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An icon id of 0 keeps the toolbar's current icon. Either way, a tap on the icon finishes
        // the activity.
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike the int overload, this one always uses header_back and sends taps to
     * navigationOnClick, which does nothing unless a subclass overrides it.
     */
    public void setNavigationIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.header_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationOnClick();
            }
        });
    }

    protected void navigationOnClick() {

    }

    public void showRightButton(boolean isShow) {
        mRightButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Pairs errorStr[i] with inputStr[i] and shows the message for the first empty input. For
     * example, inputs ("a", "") with messages (m1, m2) toast m2 and return false. If that message
     * is itself empty, the method returns true.
     */
    public boolean checkInput(String[] errorStr, String... inputStr) {
        String error = "";
        for (int i = 0; i < inputStr.length; i++) {
            if (TextUtils.isEmpty(inputStr[i])) {
                error = errorStr[i];
                break;
            }
        }
        if (TextUtils.isEmpty(error)) {
            return true;
        } else {
            showToast(error);
        }
        return false;
    }

    public String getRS(int resId) {
        return getResources().getString(resId);
    }
}

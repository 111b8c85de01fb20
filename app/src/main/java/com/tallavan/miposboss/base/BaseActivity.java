package com.tallavan.miposboss.base;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends ProgressActivity {

    protected final String TAG = getClass().getSimpleName();
}

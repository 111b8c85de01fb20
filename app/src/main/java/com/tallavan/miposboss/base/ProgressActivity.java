/*
 * Keeps one non-cancelable ProgressDialog, made on first use, which showProgress shows and
 * dissProgress hides. onDestroy hides it before the activity goes away.
 */
package com.tallavan.miposboss.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Activity with a waiting dialog and toasts.
 */
public class ProgressActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    public void showProgress() {
        // Made once and reused, so repeated calls never stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        // Skips showing on a finishing activity, and skips a dialog that is already showing.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        dissProgress();
        super.onDestroy();
    }
}

/*
 * A progress dialog built on its own layout. setTitle writes into the layout's title text instead
 * of the window title, setProgress moves the bar and the percent text together, and the cancel
 * button is the one way the user can close it.
 */
package com.tallavan.miposboss.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavan.miposboss.R;

/**
 * Shows the progress of a download (0-100) with a cancel button.
 */
public class DownloadDialog extends Dialog {

    private TextView mTitleView;
    private ProgressBar mProgressBar;
    private TextView mProgressView;
    private OnCancelEventListener mOnCancelEventListener;

    public interface OnCancelEventListener {
        void cancel();
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The back key cannot close it, so either the cancel button or the caller's dismiss must.
        setCancelable(false);
        setContentView(R.layout.dialog_download);
        mTitleView = findViewById(R.id.tv_title);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressView = findViewById(R.id.tv_progress);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the dialog is already closing when cancel
                // is called.
                dismiss();
                if (mOnCancelEventListener != null) {
                    mOnCancelEventListener.cancel();
                }
            }
        });
    }

    public void setOnCancelEventListener(OnCancelEventListener onCancelEventListener) {
        mOnCancelEventListener = onCancelEventListener;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // The text shows the number as given: 42 reads "42%".
        mProgressView.setText(progress + "%");
    }
}

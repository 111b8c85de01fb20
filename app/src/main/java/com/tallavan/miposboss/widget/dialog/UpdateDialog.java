/*
 * A title-less dialog fragment that shows update notes from its arguments and two buttons. Whether
 * cancel is shown is decided once, when the view is built, from the stored isForce text and from
 * minVersion compared with the app's installed version code. The listeners live in plain fields
 * set after newInstance, not in the arguments, so a fragment rebuilt from its arguments has none
 * and its buttons then only dismiss or do nothing.
 */
package com.tallavan.miposboss.widget.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;

/**
 * Offers a new version: its update notes, "update" and, unless the update is forced, "cancel".
 * The update is forced when isForce is "1" or the installed version is below minVersion.
 */
public class UpdateDialog extends DialogFragment {

    public static final String TAG = UpdateDialog.class.getSimpleName();

    private static final String MIN_VERSION = "minVersion";
    private static final String CONTENT = "content";
    private static final String IS_FORCE = "isForce";

    private UpdateListener mUpdateListener;
    private View.OnClickListener mOnCancelListener;

    public interface UpdateListener {
        void update();
    }

    public static UpdateDialog newInstance(int minVersion, int newVersion, String content, String isForce) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putInt(MIN_VERSION, minVersion);
        args.putString(CONTENT, content);
        args.putString(IS_FORCE, isForce);
        dialog.setArguments(args);
        return dialog;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        mUpdateListener = updateListener;
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content, and the view
        // returned here is installed after this method ends.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_update_content)).setText(args.getString(CONTENT));
        // Example: isForce "0", installed version 5 and minVersion 7 give forced; isForce "1"
        // forces whatever the versions are; a null isForce falls through to the version test.
        boolean force = "1".equals(args.getString(IS_FORCE))
                || BossHelperApplication.versionCode < args.getInt(MIN_VERSION);
        View cancel = view.findViewById(R.id.btn_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the clicked view on to the caller's listener.
                dismiss();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick(v);
                }
            }
        });
        // Update does not dismiss; the dialog stays open until the listener or the caller closes
        // it.
        view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateListener != null) {
                    mUpdateListener.update();
                }
            }
        });
        return view;
    }
}

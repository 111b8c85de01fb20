package com.tallavan.miposboss.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallavan.miposboss.R;

/**
 * Asks to confirm an action (e.g. "提交盘点"): the message, a cancel button that closes and a
 * confirm button that calls ConfirmButtonListener.confirm (which dismisses as it needs).
 */
public class InformationDialog extends Dialog {

    public interface ConfirmButtonListener {
        void confirm();
    }

    public InformationDialog(Context context, int theme, String message, final ConfirmButtonListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_information);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirm();
            }
        });
    }
}

/*
 * A compound counter that inflates number_adder into itself and keeps a float count starting at 1.
 * Both image buttons send their clicks to onClick, which steps the count, redraws the text and
 * then notifies the listener if one is set. Nothing bounds the count: from 1, two reduce clicks
 * give -1.0.
 */
package com.tallavan.miposboss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.miposboss.R;

/**
 * The read-only twin of adderEdtView: the count is shown, not typed, and the buttons step it by
 * exactly 1, each step reported to the OnValueChangeListener.
 */
public class adderView extends LinearLayout implements View.OnClickListener {

    private final TextView tvCount;
    /**
     * A float joined with "" shows as "1.0", not "1", and every later value keeps the decimal
     * part.
     */
    private float value = 1;

    public adderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.number_adder, this);
        ImageView btnReduce = view.findViewById(R.id.btn_reduce);
        tvCount = view.findViewById(R.id.tv_count);
        ImageView btnAdd = view.findViewById(R.id.btn_add);
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        tvCount.setText(value + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                value = value + 1;
                break;
            case R.id.btn_reduce:
                value = value - 1;
                break;
            default:
                // Clicks from any other view change nothing and notify no one.
                return;
        }
        tvCount.setText(value + "");
        if (onValueChangeListene != null) {
            onValueChangeListene.onValueChange(value);
        }
    }

    /**
     * 觉察值改变接口
     */
    public interface OnValueChangeListener {

        public void onValueChange(float value);
    }

    /**
     * Null until set, in which case clicks only update the text; a later set replaces the one
     * listener.
     */
    private OnValueChangeListener onValueChangeListene;

    public void setOnValueChangeListene(OnValueChangeListener listene) {
        onValueChangeListene = listene;
    }
}

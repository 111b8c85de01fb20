/*
 * A stepper made of an EditText between minus and plus buttons that keeps a float value and the
 * text in agreement. The buttons step by one, rewrite the text through setValue and call
 * OnValueChangeListener. Text typed by the user is parsed in the TextWatcher and passed to
 * OnValueInputListener. setValue raises isSettingText, so the afterTextChanged it triggers clears
 * the flag and returns without reporting.
 */
package com.tallavan.miposboss.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavan.miposboss.R;

import java.util.Locale;

public class adderEdtView extends LinearLayout implements View.OnClickListener{

    private final EditText tvCount;

    /**
     * Mirrors the last parsed or set number; getValue refreshes it from the text before returning
     * it.
     */
    private float value = 1;
    /**
     * Integer limits compared against the float value; the int is widened to float for each check.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private boolean isSettingText = false;

    public adderEdtView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = View.inflate(context, R.layout.number_adder_edt, this);

        ImageView btnReduce = view.findViewById(R.id.btn_reduce);
        tvCount = view.findViewById(R.id.tv_count);
        ImageView btnAdd = view.findViewById(R.id.btn_add);

        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        input();
        // The layout's starting text is parsed (1 is kept when the text is empty), then shown as
        // "1.0".
        setValue(getValue());

    }

    private void reduce() {
        if(value > minValue){
            // Steps only while value is strictly above minValue. At or below it, value stays the
            // same but is still rewritten and reported.
            value = value - 1;
        }

        setValue(value);

        if (onValueChangeListene != null) {
            onValueChangeListene.onValueChange(value);
        }
    }

    private void add() {
        if(value < maxValue){
            // Mirrors reduce: the step is blocked at or above maxValue, yet setValue and
            // onValueChange still run.
            value = value + 1;
        }

        setValue(value);

        if (onValueChangeListene != null) {
            onValueChangeListene.onValueChange(value);
        }
    }
    private void input() {
        tvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //当view被动设置tvCount的setText值的时候，不响应afterTextChanged方法
                if(isSettingText){
                    isSettingText = false;
                    return;
                }
                if(!"".equals(editable.toString())){
                    String text = editable.toString().trim();
                    if(text!=null){
                        // Unlike the double version, negatives are accepted here. Input is rounded
                        // to two decimals, so "3.456" becomes 3.46. Text that is not a number yet,
                        // such as "-" or ".", changes nothing.
                        try {
                            // Locale.US makes the formatted string use a dot, so Float.valueOf can
                            // read it back in any device locale.
                            value = Float.valueOf(String.format(Locale.US, "%.2f",Float.valueOf(text)));
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }
                    System.out.println(":::::::::::::::::::::afterTextChanged value is : "+value);
                    Log.d("adderEditView","============value is : "+value);
                   if(onValueInputListener != null){
                       onValueInputListener.onValueInput(value);
                   }
                }
            }
        });

        tvCount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    //获得焦点，判断是否为"0",是的置空
                    if("0".equals(tvCount.getText().toString().trim())){
                        // Clearing through setText does not set isSettingText; the watcher sees
                        // empty text and leaves value unchanged.
                        tvCount.setText("");
                    }
                }

            }
        });
    }

    public float getValue() {

        String text = tvCount.getText().toString().trim();
        if (text != null &&!"".equals(text)) {
            // Non-numeric text, such as "-" on its own, makes Float.valueOf throw
            // NumberFormatException; empty text returns the last stored value.
            value = Float.valueOf(text);
        }
        return value;
    }

    public void setValue(float value) {
        this.isSettingText = true;//tvCount.setText();表明不响应afterTextChanged方法
        this.value = value;
        // The float string form adds ".0" to whole numbers, so 3 is shown as "3.0".
        tvCount.setText(value +"");
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                add();
                break;
            case R.id.btn_reduce:
                reduce();
                break;
            default:
                break;
        }

    }
    /**
     * 觉察值改变接口
     */
    public interface OnValueChangeListener {

        public void onValueChange(float value);
    }

    /**
     * 输入值响应接口
     */
    public interface OnValueInputListener {

        /**
         * Called only for typed text that parsed, never for button steps or setValue.
         */
        public void onValueInput(float value);
    }
    private OnValueChangeListener onValueChangeListene;
    private OnValueInputListener onValueInputListener;
    public void setOnValueChangeListene(OnValueChangeListener listene) {
        onValueChangeListene = listene;
    }
    public void setOnValueInputListene(OnValueInputListener listene) {
        onValueInputListener = listene;
    }
}

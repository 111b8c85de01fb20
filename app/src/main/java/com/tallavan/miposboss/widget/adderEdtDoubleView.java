/*
 * A stepper that pairs an EditText with minus and plus buttons and tracks a double value alongside
 * the text. Button clicks step the value, write it back through setValue and notify
 * OnValueChangeListener. Typed text is parsed in the TextWatcher and reported to
 * OnValueInputListener instead. The isSettingText flag is raised by setValue and cleared by the
 * next afterTextChanged, which keeps programmatic writes from being reported as typing.
 */
package com.tallavan.miposboss.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavan.miposboss.R;

import java.math.BigDecimal;
import java.util.Locale;

public class adderEdtDoubleView extends LinearLayout implements View.OnClickListener{
    private final EditText tvCount;

    private double value = 1;
    /**
     * The bounds are consulted only before a button step; typed values and setValue are not
     * limited by them.
     */
    private double minValue = Integer.MIN_VALUE;
    private double maxValue = Integer.MAX_VALUE;
    private boolean isSettingText = false;
    public adderEdtDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = View.inflate(context, R.layout.number_adder_edt, this);

        ImageView btnReduce = view.findViewById(R.id.btn_reduce);
        tvCount = view.findViewById(R.id.tv_count);
        ImageView btnAdd = view.findViewById(R.id.btn_add);

        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        input();
        // Whatever text the layout starts with is parsed (the default 1 is kept if the text is
        // empty), then rewritten in double form such as "1.0".
        setValue(getValue());

    }

    private void reduce() {
        if(value > minValue){
            // A value strictly between 0 and 1 is mapped to its negative minus one, so 0.5 becomes
            // -1.5.
            if(value>0&&value<1){
                value = (-value)+(-1);
            }else{
                // Any other value drops by exactly one, so 3.25 becomes 2.25.
                value = subDouble();
            }
        }

        setValue(value);

        // The listener is told even when the bound blocked the step and the value is unchanged.
        if (onValueChangeListene != null) {
            onValueChangeListene.onValueChange(value);
        }
    }

    private void add() {
        if(value < maxValue){
            if(value<0&&value> -1){
                // A value strictly between -1 and 0 is negated and then increased by one, so -0.5
                // becomes 1.5.
                value = -value+1;
            }else{
                value = addDouble();
            }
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
                        // Text containing a minus sign is ignored: value stays as it was and no
                        // one is notified.
                        if (text.contains("-")) {
                            return;
                        }
                        // Rounds typed input to two decimals: "3.456" is stored as 3.46. Text that
                        // is not a number yet, such as ".", changes nothing.
                        try {
                            // Locale.US keeps the formatted decimal separator a dot, which
                            // Double.valueOf needs in order to parse the string back.
                            value = Double.valueOf(String.format(Locale.US, "%.2f",Double.valueOf(text)));
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }
                    System.out.println(":::::::::::::::::::::afterTextChanged");
                   if(onValueInputListener != null){
                       onValueInputListener.onValueInput(value);
                   }
                }
            }
        });

        tvCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    //获得焦点，判断是否为"0",是的置空
                    if("0".equals(tvCount.getText().toString().trim())){
                        // The emptied field reaches the watcher as an empty string, which it
                        // ignores, so value keeps its old number until something is typed. Only
                        // the exact text "0" is cleared; setValue writes "0.0".
                        tvCount.setText("");
                    }
                }

            }
        });
    }

    /**
     * 当前值加1，用BigDecimal计算避免精度误差
     */
    public double addDouble(){
        // The double's shortest decimal string is added exactly, so 2.35 + 1 gives the double
        // nearest to 3.35.
        BigDecimal decimal = new BigDecimal(Double.valueOf(this.value).toString());
         decimal = decimal.add(new BigDecimal(Double.valueOf(1).toString()));
        return decimal.doubleValue();
    }
    /**
     * 当前值减1，用BigDecimal计算避免精度误差
     */
    public double subDouble(){
        BigDecimal decimal = new BigDecimal(Double.valueOf(this.value).toString());
        decimal = decimal.subtract(new BigDecimal(Double.valueOf(1).toString()));
        return decimal.doubleValue();
    }
    public double getValue() {

        String text = tvCount.getText().toString().trim();
        if (text != null &&!"".equals(text)) {
            // Text that does not parse, such as ".", makes Double.valueOf throw
            // NumberFormatException here.
            value = Double.valueOf(text);
        }
        return value;
    }

    public void setValue(double value) {
        // The flag is set before setText because the watcher runs synchronously inside that call
        // and must already see it.
        this.isSettingText = true;//tvCount.setText();表明不响应afterTextChanged方法
        this.value = value;
        tvCount.setText(value +"");
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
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

        public void onValueChange(double value);
    }

    /**
     * 输入值响应接口
     */
    public interface OnValueInputListener {

        public void onValueInput(double value);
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

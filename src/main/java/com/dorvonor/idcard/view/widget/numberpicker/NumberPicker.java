/*
 * Subclass of the platform NumberPicker whose listener receives this subclass instead of the
 * platform type. setOnValueChangedListener wraps the listener in a platform listener that forwards
 * the old and new values. pListener must not be null, because the wrapper calls it without a
 * check.
 */
package com.dorvonor.idcard.view.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期选择用的数字滚轮：平台 NumberPicker，回调中交回本类实例
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener pListener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                pListener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}

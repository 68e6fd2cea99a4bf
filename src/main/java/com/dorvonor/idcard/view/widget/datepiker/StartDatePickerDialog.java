/*
 * Date picker for the start of a query range. After each wheel change it writes a message when the
 * yyyymmdd selection is later than mMaxDate, the end date. An empty message clears a previous one
 * and lets the base class's confirm work again.
 */
package com.dorvonor.idcard.view.widget.datepiker;

import android.content.Context;

import com.dorvonor.idcard.view.widget.numberpicker.NumberPicker;

public class StartDatePickerDialog extends DatePickerDialog {
    public StartDatePickerDialog(Context context, OnDateSetListener pListener, int pYear, int pMonth, int pDay, int pMaxDate, int pMinDate) {
        super(context, pListener, pYear, pMonth, pDay, pMaxDate, pMinDate);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        super.onValueChange(picker, oldVal, newVal);

        // check start-time later than end-time
        int selectedDate = convertDateToInt();
        String log = "";
        if (selectedDate > mMaxDate) {
            log = "查询开始时间晚于查询结束时间";
        }
        mTxtLog.setText(log);
    }
}

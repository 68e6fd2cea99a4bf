/*
 * Date picker for the end of a query range. After each wheel change it compares the yyyymmdd
 * selection with mMinDate (the start) and mMaxDate (the current time) and writes a message when
 * the selection falls outside them. The message blocks the base class's confirm until the
 * selection is corrected.
 */
package com.dorvonor.idcard.view.widget.datepiker;

import android.content.Context;

import com.dorvonor.idcard.view.widget.numberpicker.NumberPicker;

public class EndDatePickerDialog extends DatePickerDialog {
    public EndDatePickerDialog(Context context, OnDateSetListener pListener, int pYear, int pMonth, int pDay, int pMaxDate, int pMinDate) {
        super(context, pListener, pYear, pMonth, pDay, pMaxDate, pMinDate);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        super.onValueChange(picker, oldVal, newVal);

        // check end-time against start-time and the current time
        int selectedDate = convertDateToInt();
        String log = "";
        if (selectedDate < mMinDate) {
            log = "查询结束时间早于查询开始时间";
        } else if (selectedDate > mMaxDate) {
            log = "查询结束时间晚于当前时间";
        }
        mTxtLog.setText(log);
    }
}

/*
 * A year/month/day wheel dialog limited to the three calendar months that end with the current
 * one. The constructor only stores the preset date and bounds. onCreate binds the pickers and sets
 * their ranges from the current Calendar. onValueChange keeps the year, the month and the day
 * range consistent and copies the selection into mYear, mMonth and mDay. Confirm passes the date
 * to the listener only while mTxtLog is empty, so subclasses block it by writing a message there;
 * mMaxDate, mMinDate and convertDateToInt serve those subclass checks.
 */
package com.dorvonor.idcard.view.widget.datepiker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.view.widget.numberpicker.NumberPicker;

import java.util.Calendar;

public class DatePickerDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    public interface OnDateSetListener {
        public void onDateSet(int year, int month, int day);
    }

    protected OnDateSetListener mListener;
    protected NumberPicker mYearPicker;
    protected NumberPicker mMonthPicker;
    protected NumberPicker mDayPicker;
    protected TextView mTxtLog;
    protected Button mBtnCancel;
    protected Button mBtnConfirm;

    /**
     * The selected date uses a 1-based month (1 to 12), unlike Calendar's 0-based MONTH.
     */
    protected int mYear;
    protected int mMonth;
    protected int mDay;

    /**
     * Both bounds use the yyyymmdd integer form produced by convertDateToInt. This class only
     * stores them; the comparing happens in subclasses.
     */
    protected int mMaxDate;
    protected int mMinDate;

    /**
     * The field starts as now and sets the year and month window. setDayRange and onValueChange
     * later overwrite it with the selected month, so the window must be built before they run.
     */
    protected Calendar mCurCalendar;
    /**
     * Holds three labels, each a month number plus the 月 suffix, oldest first. The month picker's
     * index 0 to 2 points into this array.
     */
    protected String[] mMonthDisplayValue;

    public DatePickerDialog(Context context, OnDateSetListener pListener, int pYear, int pMonth, int pDay, int pMaxDate, int pMinDate) {
        super(context, R.style.Style_DatePicker_Dialog);

        setCanceledOnTouchOutside(true);

        mListener = pListener;
        mCurCalendar = Calendar.getInstance();
        mMonthDisplayValue = new String[3];
        mYear = pYear;
        mMonth = pMonth;
        mDay = pDay;
        mMaxDate = pMaxDate;
        mMinDate = pMinDate;
    }

    @Override
    public void show() {
        super.show();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = MobileInfo.get().getScreenSize().x - MobileInfo.get().convertDip2Px(15) * 2;
        dialogWindow.setAttributes(lp);
    }

    /**
     * The maximum is the current year. Before March the window reaches back into the previous
     * year, so the minimum drops by one; in February, for example, the window is 12, 1, 2.
     */
    private void setYearRange() {
        int maxValue = mCurCalendar.get(Calendar.YEAR);
        int minValue = mCurCalendar.get(Calendar.YEAR);

        if (mCurCalendar.get(Calendar.MONTH) < Calendar.MARCH) {
            minValue -= 1;
        }

        mYearPicker.setMaxValue(maxValue);
        mYearPicker.setMinValue(minValue);
        mYearPicker.setValue(mYear);
    }

    private void setMonthRange() {
        int curValue = -1;
        // ---- the last three months, ending with the current one
        for (int i = 0; i < 3; i++) {
            // Calendar.MONTH is 0-based, so MONTH - 1 + i gives the 1-based months for i = 0, 1,
            // 2. The switch wraps 0 to 12 and -1 to 11; in January (MONTH 0), for example, the
            // labels are 11, 12, 1.
            int value = mCurCalendar.get(Calendar.MONTH) - 1 + i;
            switch (value) {
            case -1:
                value = 11;
                break;

            case 0:
                value = 12;
                break;

            default:
                break;
            }

            // If the preset month is outside the window, curValue stays -1.
            if (mMonth == value) {
                curValue = i;
            }

            mMonthDisplayValue[i] = String.valueOf(value) + "月";
        }

        mMonthPicker.setDisplayedValues(mMonthDisplayValue);
        mMonthPicker.setValue(curValue);
    }

    private void setDayRange() {
        // ---- set range by the preset month, as onValueChange does for a chosen one
        mCurCalendar.set(mYear, mMonth - 1, 1);
        // getActualMinimum is 1 in the Gregorian calendar. The maximum depends on the month and
        // the year, for example 29 for February in a leap year.
        int minDay = mCurCalendar.getActualMinimum(Calendar.DATE);
        int maxday = mCurCalendar.getActualMaximum(Calendar.DATE);
        mDayPicker.setMinValue(minDay);
        mDayPicker.setMaxValue(maxday);
        mDayPicker.setValue(mDay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_datepicker_dialog);

        // This view is found first because subclass onValueChange overrides write validation text
        // into it.
        mTxtLog = (TextView) findViewById(R.id.txt_log);

        // ---- set year range
        mYearPicker = (NumberPicker) findViewById(R.id.datepicker_year);
        mYearPicker.setOnValueChangedListener(this);
        setYearRange();

        // ---- set month range
        mMonthPicker = (NumberPicker) findViewById(R.id.datepicker_month);
        // The index range 0 to 2 must be set before setMonthRange, which supplies the three labels
        // and selects an index.
        mMonthPicker.setMaxValue(2);
        mMonthPicker.setMinValue(0);
        mMonthPicker.setOnValueChangedListener(this);
        setMonthRange();

        // ---- set day range
        mDayPicker = (NumberPicker) findViewById(R.id.datepicker_day);
        setDayRange();
        mDayPicker.setOnValueChangedListener(this);

        // ---- set button
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            dismiss();
            break;

        case R.id.btn_confirm:
            int year = mYearPicker.getValue();
            int day = mDayPicker.getValue();
            // The month is read from the label, not the index, by stripping 月 and parsing the
            // number. For example, index 2 of [11月, 12月, 1月] gives 1.
            int month = Integer.parseInt(mMonthDisplayValue[mMonthPicker.getValue()].replace("月", ""));
            // A non-empty mTxtLog means a subclass check objected. The click then does nothing and
            // the dialog stays open.
            if (mTxtLog.getText().toString().equals("")) {
                dismiss();
                mListener.onDateSet(year, month, day);
            }
            break;
        }
    }

    protected int convertDateToInt() {
        // Packs the date as a yyyymmdd integer so that plain integer comparison orders dates. For
        // example, month 4 and day 9 add 409 to year * 10000.
        return mYear * 10000 + mMonth * 100 + mDay;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == mMonthPicker) {
            // Labels are compared instead of indices to detect a crossing of the year boundary. In
            // [11, 12, 1], moving from 12 to 1 gives -11 and selects the maximum year, while
            // moving back gives 11 and selects the minimum year.
            int newDisplayVal = Integer.parseInt(mMonthDisplayValue[newVal].replace("月", ""));
            int oldDisplayVal = Integer.parseInt(mMonthDisplayValue[oldVal].replace("月", ""));
            if (newDisplayVal - oldDisplayVal > 1) { // wrapped back past January
                mYearPicker.setValue(mYearPicker.getMinValue()); // previous year
            } else if (newDisplayVal - oldDisplayVal < -1) { // wrapped forward past December
                mYearPicker.setValue(mYearPicker.getMaxValue()); // next year
            }
        } else if (picker == mYearPicker) {
            if (oldVal - newVal == 1) { // year went back
                mMonthPicker.setValue(0); // earliest shown month
            } else if (oldVal - newVal == -1) { // year went forward
                mMonthPicker.setValue(2); // latest shown month
            }
        }

        // State is re-read from all pickers, and the day range is rebuilt for the resulting month.
        // Calendar takes mMonth - 1 because its months are 0-based. A change on the day picker
        // matches neither branch above, so it only refreshes this part.
        mYear = mYearPicker.getValue();
        mMonth = Integer.parseInt(mMonthDisplayValue[mMonthPicker.getValue()].replace("月", ""));
        mCurCalendar.set(mYear, mMonth - 1, 1);
        int maxDayOfMonth = mCurCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayPicker.setMinValue(1);
        mDayPicker.setMaxValue(maxDayOfMonth);
        mDayPicker.setWrapSelectorWheel(true);
        mDay = mDayPicker.getValue();
    }
}

/*
 * A single-line input whose typed characters are limited by PeriodInputFilter and whose text is
 * checked by PeriodChecker on each change. It uses the base layout with the icon, flag and clear
 * button centered vertically.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorvonor.idcard.view.register.check.BaseChecker;
import com.dorvonor.idcard.view.register.check.PeriodChecker;

/**
 * 包含时段校验的输入项
 * 
 */
public class EditItemWithPeriodChecker extends BaseEditItem {

	public EditItemWithPeriodChecker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These rules go onto the params already attached in addView, so they change the live
		// layout of those children.
		mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mIconParams.leftMargin = 30;
		mFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mClearParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	@Override
	protected void setEditType() {
		mEditContent.setFilters(new InputFilter[] { new PeriodInputFilter() });
		mEditContent.addTextChangedListener(new ThisTextChangeListener());
	}

	@Override
	public BaseChecker buildChecker(String pText) {
		return new PeriodChecker(pText);
	}

	private class PeriodInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String regex;
			// With 35 characters already present, any insertion returns the replaced range
			// unchanged and is dropped. Deletions always pass.
			if (source.length() > 0 && dest.toString().length() >= 35) // 限制35个字符
			{
				return "" + dest.subSequence(dstart, dend);
			} else if (source.length() > 0) {
				// Compared with the text filter, this class also admits '.' and '-'. Only the
				// first inserted character is tested.
				regex = "[\u4e00-\u9fa5_a-zA-Z0-9_._\\-_]"; // 正则
				String firstStr = String.valueOf(source.charAt(0));
				if (!firstStr.matches(regex)) {
					return "" + dest.subSequence(dstart, dend);
				}
			}

			return null;
		}
	}

}

/*
 * A phone-number input: the phone keyboard, an 11-character cap and a digits-only filter shape the
 * input, and PhoneNumChecker validates each change to set the flag. Its public ThisInputFilter is
 * reused by other items.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorvonor.idcard.view.register.check.BaseChecker;
import com.dorvonor.idcard.view.register.check.PhoneNumChecker;

/**
 * 电话号码编辑项
 * 
 */
public class PhoneNumEditItem extends BaseEditItem {

	public PhoneNumEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size here is in sp, and it overrides the size the base constructor took from
		// attributes.
		mEditContent.setTextSize(22);
		mEditContent.setTextColor(0xff00a5b9);
		mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mIconParams.leftMargin = 15;
		mFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mClearParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	@Override
	protected void setEditType() {
		mEditContent.setInputType(InputType.TYPE_CLASS_PHONE);
		// Filters run in array order: the length cap trims the insert to fit 11 characters before
		// the digit check sees it.
		mEditContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11), new ThisInputFilter() });
		mEditContent.addTextChangedListener(new ThisTextChangeListener());
	}

	@Override
	public BaseChecker buildChecker(String pText) {
		return new PhoneNumChecker(pText);
	}

	/**
	 * 电话号码输入过滤器，只允许输入数字
	 */
	public static class ThisInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String regex;
			// Only the first inserted character must be a digit; a non-digit start makes the whole
			// insert return the replaced range unchanged.
			if (source.length() > 0) {
				regex = "[0-9]"; // 正则
				String firstStr = String.valueOf(source.charAt(0));
				if (!firstStr.matches(regex)) {
					return "" + dest.subSequence(dstart, dend);
				}
			}
			return null;
		}
	}
}

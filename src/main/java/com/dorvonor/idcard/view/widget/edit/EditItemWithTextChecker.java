/*
 * A single-line text input: TextInputFilter limits what can be typed, and TextChecker validates
 * each change to set the flag. The icon, flag and clear button are centered vertically on the base
 * layout.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorvonor.idcard.view.register.check.BaseChecker;
import com.dorvonor.idcard.view.register.check.TextChecker;

public class EditItemWithTextChecker extends BaseEditItem {
	public EditItemWithTextChecker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These rules and the margin change the params already attached by addView, centering the
		// children in the row.
		mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mIconParams.leftMargin = 30;
		mFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mClearParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	@Override
	protected void setEditType() {
		mEditContent.setFilters(new InputFilter[] { new TextInputFilter() });
		mEditContent.addTextChangedListener(new ThisTextChangeListener());
	}

	@Override
	public BaseChecker buildChecker(String pText) {
		return new TextChecker(pText);
	}

	private class TextInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String regex;
			// Once the field holds 35 characters, non-empty inserts are refused by returning the
			// replaced text. Deletions pass because their source is empty.
			if (source.length() > 0 && dest.toString().length() >= 35) // 限制35个字符
			{
				return "" + dest.subSequence(dstart, dend);
			} else if (source.length() > 0) {
				// Accepts an insert only if its first character is a CJK ideograph, ASCII letter,
				// digit or underscore.
				regex = "[\u4e00-\u9fa5_a-zA-Z0-9_]"; // 正则
				String firstStr = String.valueOf(source.charAt(0));
				if (!firstStr.matches(regex)) {
					return "" + dest.subSequence(dstart, dend);
				}
			}

			return null;
		}
	}
}

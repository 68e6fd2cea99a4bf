/*
 * A multi-line address input: the field shows three fixed lines with text anchored top-left, and
 * the icon, flag and clear button are pushed down by pixel margins instead of being centered.
 * Typed text passes through AddressInputFilter, and the base text watcher runs AddressChecker on
 * each change.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;

import com.dorvonor.idcard.view.register.check.AddressChecker;
import com.dorvonor.idcard.view.register.check.BaseChecker;

public class AddressEditItem extends BaseEditItem {

	public AddressEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditContent.setGravity(Gravity.TOP | Gravity.LEFT);
		mEditContent.setSingleLine(false);
		mEditContent.setLines(3);
		mEditContent.setMaxLines(3);
		// These margins are raw pixels on the params already passed to addView, so they change the
		// children's layout. Unlike the single-line items, no CENTER_VERTICAL rule is added, so
		// the margins alone place these views near the first line.
		mIconParams.topMargin = 10;
		mIconParams.leftMargin = 30;
		mFlagParams.topMargin = 18;
		mClearParams.topMargin = 12;
	}

	@Override
	protected void setEditType() {
		mEditContent.setFilters(new InputFilter[] { new AddressInputFilter() });
		mEditContent.addTextChangedListener(new ThisTextChangeListener());
	}

	@Override
	public BaseChecker buildChecker(String pText) {
		return new AddressChecker(pText);
	}

	private class AddressInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String regex;
			// Once the field already holds 35 characters, any non-empty insert is refused by
			// returning the replaced range unchanged. Deletions have an empty source and always
			// pass.
			if (source.length() > 0 && dest.toString().length() >= 35) // 限制35个字符
			{
				return "" + dest.subSequence(dstart, dend);
			} else if (source.length() > 0) {
				regex = "[\u4e00-\u9fa5_a-zA-Z0-9_]"; // 正则
				// Only the first inserted character is tested, against the CJK ideograph range,
				// ASCII letters, digits and underscore. Returning null accepts the insert as
				// typed.
				String firstStr = String.valueOf(source.charAt(0));
				if (!firstStr.matches(regex)) {
					return "" + dest.subSequence(dstart, dend);
				}
			}

			return null;
		}
	}
}

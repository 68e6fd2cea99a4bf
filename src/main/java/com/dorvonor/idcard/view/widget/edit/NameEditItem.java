/*
 * A personal-name input limited to 10 characters, each new insert starting with a CJK ideograph,
 * letter or underscore. NameChecker validates each change to set the flag, with the icon, flag and
 * clear button centered vertically.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorvonor.idcard.view.register.check.BaseChecker;
import com.dorvonor.idcard.view.register.check.NameChecker;

public class NameEditItem extends BaseEditItem {

	public NameEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mIconParams.leftMargin = 30;
		mFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mClearParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	@Override
	protected void setEditType() {
		mEditContent.setFilters(new InputFilter[] { new NameInputFilter() });
		mEditContent.addTextChangedListener(new ThisTextChangeListener());
	}

	@Override
	public BaseChecker buildChecker(String pText) {
		return new NameChecker(pText);
	}

	private class NameInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String regex;
			// At 10 characters, non-empty inserts return the replaced range unchanged and are
			// dropped. Deletions always pass.
			if (source.length() > 0 && dest.toString().length() >= 10) // 限制10个字符
			{
				return "" + dest.subSequence(dstart, dend);
			} else if (source.length() > 0) {
				// Digits are excluded here, unlike the address and text filters. Only the first
				// inserted character is checked.
				regex = "[\u4e00-\u9fa5_a-zA-Z]"; // 正则
				String firstStr = String.valueOf(source.charAt(0));
				if (!firstStr.matches(regex)) {
					return "" + dest.subSequence(dstart, dend);
				}
			}
			return null;
		}
	}
}

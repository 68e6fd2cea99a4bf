/*
 * An identity-number input that accepts digits and an upper-case X, capped at 18 characters with
 * spaces not counted. Text set in code or present on a focus change is stripped of spaces and
 * reformatted by StringSpliter.splitId. IdentityChecker runs on each change to set the flag, and
 * this class's own focus listener replaces the base one.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvonor.idcard.util.StringSpliter;
import com.dorvonor.idcard.view.register.check.BaseChecker;
import com.dorvonor.idcard.view.register.check.IdentityChecker;

/**
 * 身份证号码输入项
 * 
 */
public class IdentityEditItem extends BaseEditItem {

	public IdentityEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mIconParams.leftMargin = 30;
		mFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mClearParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	@Override
	public void setText(String pText) {
		String strContent = pText;
		if (pText == null)
			strContent = "";
		// A null argument becomes "" before formatting, so splitId always receives a string.
		strContent = StringSpliter.splitId(strContent);
		mEditContent.setText(strContent);
	}

	@Override
	protected void setEditType() {
		// A view keeps a single focus listener, so this one replaces the base listener set in
		// init, including its read-only check.
		mEditContent.setOnFocusChangeListener(new FocusChangeListener());
		mEditContent.setFilters(new InputFilter[] { new IdentityInputFilter() });
		mEditContent.addTextChangedListener(new ThisTextChangeListener());
	}

	@Override
	public BaseChecker buildChecker(String pText) {
		return new IdentityChecker(pText);
	}

	private class IdentityInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Spaces are removed before counting, so only real characters count toward the 18.
			if (source.length() > 0 && dest.toString().replace(" ", "").length() >= 18)
				return "" + dest.subSequence(dstart, dend);
			else if (source.length() > 0) {
				char c = source.charAt(0);
				if (c < '0' || c > '9') {
					// Example: typing 'x' with nothing selected gives "" + "X", so the field
					// receives "X". Any other non-digit is refused.
					if (c == 'x' || c == 'X') {
						return dest.subSequence(dstart, dend) + "X";
					}
					return "" + dest.subSequence(dstart, dend);
				}
			}
			return null;
		}

	}

	/**
	 * 焦点监听器
	 * 
	 */
	private class FocusChangeListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			// The content is read before setText, so the clear-button test below uses the text as
			// it was before reformatting.
			String content = editText.getText().toString();
			if (hasFocus) {
				// 身份证号码加空格
				editText.setText(StringSpliter.splitId(content.replace(" ", "")));
				if (!content.equals("")) {
					mBtnClear.setVisibility(View.VISIBLE);
				}
			} else {
				// Losing focus reformats the same way, so the field always ends up in splitId's
				// format.
				content = StringSpliter.splitId(content.replace(" ", ""));
				editText.setText(content);
				// 若没有获得焦点，则不显示清除按钮
				mBtnClear.setVisibility(View.GONE);
			}
		}
	}
}

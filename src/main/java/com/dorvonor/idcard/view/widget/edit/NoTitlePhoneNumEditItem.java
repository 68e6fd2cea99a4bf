/*
 * A phone-number input with no flag: it keeps PhoneNumEditItem's digit filters and checker, but
 * updateLogAndFlag only toggles the clear button. The clear button is moved to the right edge.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvonor.idcard.view.register.check.BaseChecker;

/**
 * 没有消息头的电话号码输入项
 */
public class NoTitlePhoneNumEditItem extends PhoneNumEditItem {

	/**
	 * Separate from the base m_boolReadOnly: it is set only by setReadonly and read only by
	 * updateLogAndFlag.
	 */
	private boolean m_boolReadonly = false;
	
	public NoTitlePhoneNumEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditContent.setTextSize(20);
		mEditContent.setTextColor(Color.BLACK);
		mImgFlag.setVisibility(View.GONE);
		mClearParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mClearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	/**
	 * Unlike the base setReadOnly, this only enables or disables the edit text and leaves
	 * focusability as it is.
	 */
	public void setReadonly(boolean boolReadonly) {
		m_boolReadonly = boolReadonly;
		if (boolReadonly) {
			mEditContent.setEnabled(false);
		}else{
			mEditContent.setEnabled(true);
		}
	}
	
	@Override
	public void updateLogAndFlag(BaseChecker pCheck) {
		// Read-only keeps the clear button hidden. Otherwise it shows whenever there is text,
		// whether or not the field has focus.
		if (m_boolReadonly){
			mBtnClear.setVisibility(View.GONE);
		}else{
			if (pCheck.getContent().length() != 0) {
				mBtnClear.setVisibility(View.VISIBLE);
			}else {
				mBtnClear.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * An input for a six-digit SMS code, built on the phone item's input type, watcher and digit
 * filter but with a 6-character limit. No flag is shown; each text change only toggles the clear
 * button, which sits at the right edge.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvonor.idcard.view.register.check.BaseChecker;

/**
 * 没有消息头的输入项，此类用于输入短信验证码。
 * 
 */
public class NoTitleRandCodeEditItem extends PhoneNumEditItem {
	
	public NoTitleRandCodeEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditContent.setTextSize(20);
		mEditContent.setTextColor(Color.BLACK);
		mImgFlag.setVisibility(View.GONE);
		mClearParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mClearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	@Override
	protected void setEditType() {
		// super runs first to set the phone input type and the watcher. The setFilters call after
		// it replaces the 11-character filter array, so this order keeps 6 as the limit.
		super.setEditType();
		mEditContent.setFilters(new InputFilter[] { 
				new InputFilter.LengthFilter(6), new ThisInputFilter() });
	}
	
	@Override
	public void updateLogAndFlag(BaseChecker pCheck) {
		// No checker result is used, so the code is not validated here. Any text shows the clear
		// button, regardless of focus.
		if (pCheck.getContent().length() != 0) {
			mBtnClear.setVisibility(View.VISIBLE);
		}else {
			mBtnClear.setVisibility(View.GONE);
		}
	}
}

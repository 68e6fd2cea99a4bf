/*
 * Passes only text of exactly 11 characters; the characters themselves are not checked for digits.
 */
package com.dorvonor.idcard.view.register.check;

public class PhoneNumChecker extends BaseChecker {

	public PhoneNumChecker(String pContent) {
		super(pContent);
	}

	@Override
	public int toCheck() {
		int iError = 0;
		if (mContent.length() != 11)
		{
			iError = 1;
			mStrLog = "登记号码必须为11位数字";
		}
		else
		{
			mStrLog = "";
		}
		return iError;
	}
}

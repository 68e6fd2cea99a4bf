/*
 * Passes text of 6 to 35 characters inclusive and otherwise returns 1 with a prompt; only the
 * length is checked.
 */
package com.dorvonor.idcard.view.register.check;

public class AddressChecker extends BaseChecker {

	public AddressChecker(String pContent) {
		super(pContent);
	}

	@Override
	public int toCheck() {
		int iError = 0;
		int iLength = mContent.length();
		if (iLength < 6 || iLength > 35)
		{
			iError = 1;
			mStrLog = "身份证住址必须为6~35个中文、字母或数字";
		}
		else
		{
			mStrLog = "";
		}
		return iError;
	}
}

/*
 * Passes a name of 2 to 10 characters, so lengths 1 and 11 fail; returns 1 with a prompt
 * otherwise.
 */
package com.dorvonor.idcard.view.register.check;

public class NameChecker extends BaseChecker {

	public NameChecker(String pContent) {
		super(pContent);
	}

	@Override
	public int toCheck() {
		int iError = 1;
		int iLength = mContent.length();
		if (iLength > 1 && iLength < 11)
		{
			iError = 0;
			mStrLog = "";
		}
		else
		{
			iError = 1;
			mStrLog = "身份证姓名必须为2~10位中文或字母";
		}
		return iError;
	}
}

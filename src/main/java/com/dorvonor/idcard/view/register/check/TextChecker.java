/*
 * Fails only on empty text, returning 1 with a prompt; any non-empty string, even spaces, passes.
 */
package com.dorvonor.idcard.view.register.check;

public class TextChecker extends BaseChecker {

	public TextChecker(String pContent) {
		super(pContent);
	}

	@Override
	public int toCheck() {
		int iError = 0;
		int iLength = mContent.length();
		if (iLength > 0)
		{
			mStrLog = "";
		}
		else
		{
			iError = 1;
			mStrLog = "身份证信息不能为空！";
		}
		return iError;
	}
}

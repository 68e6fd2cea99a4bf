/*
 * Validates a period of the form start-end by parsing only the start as a strict yyyy.MM.dd date;
 * the end part only has to be present.
 */
package com.dorvonor.idcard.view.register.check;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PeriodChecker extends BaseChecker {

	public PeriodChecker(String pContent) {
		super(pContent);
	}

	@Override
	public int toCheck() {
		int iError = 1;
		// Set first, so every failing return keeps this prompt.
		mStrLog = "身份证有效期限非法！";
		if (mContent.length() >= 13)
		{
			String date = mContent;
			int pos = date.indexOf("-");
			if(-1 != pos)
			{
				// Example: "2010.01.01-2020.01.01" has 21 characters and splits into two parts
				// with a 10-character start, so it returns 0; a month of 13 fails the non-lenient
				// parse.
				String[] periodList = date.split("-");
				if((null != periodList) && (2 == periodList.length)
					&& (periodList[0].length() == 10))
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
					try
					{
					    dateFormat.setLenient(false);
					    dateFormat.parse(periodList[0]);
					}
					catch (ParseException e)
					{
						return iError;
					}
					mStrLog = "";
					iError = 0;
				}
			}
		}
		return iError;
	}
}

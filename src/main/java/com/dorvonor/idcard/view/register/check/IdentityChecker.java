/*
 * Validates an identity number of 15 or 18 characters by its check character. A 15-digit number is
 * first widened to 18 characters. The first 17 digits are then weighted and summed, and the
 * remainder modulo 11 selects the expected last character. toCheck returns 0 on a match and
 * otherwise 1, leaving a prompt in the log.
 */
package com.dorvonor.idcard.view.register.check;

public class IdentityChecker extends BaseChecker {
	
	// weight of each of the first 17 digits in the check-digit sum
	private static final int WEIGHTS[] = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
	// check digit for each remainder of the sum modulo 11
	private static final int CHECK_CHARS[] = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};
	/**
	 * Scratch space that getVerify overwrites on every call.
	 */
	private int digits[];
	
	public IdentityChecker(String pContent) {
		super(pContent);
		digits = new int[18];
	}

	@Override
	public int toCheck() {
		int iError = 0;
		if (mContent.length() != 18 && mContent.length() != 15)
		{
			iError = 1;
			mStrLog = "公民身份号码必须15或18位";
		}
		else
		{
			try
			{
				// Integer.parseInt throws NumberFormatException for a non-digit among the first 17
				// characters, and the catch below reports that as invalid.
				iError = doVerify(mContent);
			}
			catch (NumberFormatException e)
			{
				// 前17位含非数字字符
				iError = 1;
				mStrLog = "公民身份号码不合法";
			}
		}
		return iError;
	}
	
	private int doVerify(String pIdentity)
	{
		int iError = 1;
		if(pIdentity.length() == 15)
		{
			pIdentity = convert15To18(pIdentity);
		}
		if(pIdentity.length() == 18)
		{
			String verify = pIdentity.substring(17, 18);
			// The comparison is exact, so a lowercase x fails; a widened 15-digit number always
			// passes here because its last digit was just computed from it.
			if(verify.equals(getVerify(pIdentity)))
			{
				iError = 0;
			}
			else
			{
				mStrLog = "公民身份号码不合法";
			}
		}
		return iError;
	}
	
	private String getVerify(String pIdentity18)
	{
	    int remaining = 0;
	    if(pIdentity18.length() == 18)
	    {
	        pIdentity18 = pIdentity18.substring(0, 17);
	    }
	    if(pIdentity18.length() == 17)
	    {
	        int sum = 0;
	        for(int i = 0; i < pIdentity18.length(); i++)
	        {
	            String k = pIdentity18.substring(i, i + 1);
	            digits[i] = Integer.parseInt(k);
	        }

	        for(int i = 0; i < pIdentity18.length(); i++)
	        {
	            sum += WEIGHTS[i] * digits[i];
	        }

	        remaining = sum % 11;
	    }
	    // Worked example: seventeen 1s sum to 100, and 100 % 11 is 1, which gives "0"; a remainder
	    // of 2 gives "X".
	    return remaining != 2 ? String.valueOf(CHECK_CHARS[remaining]) : "X";
	}
	
	private String convert15To18(String pIdentity15)
    {
		// Takes the first 6 digits, inserts "19" and appends the last 9, giving 17 digits before
		// the check character.
		String identity18 = pIdentity15.substring(0, 6);
		identity18 = identity18 + "19";
		identity18 = identity18 + pIdentity15.substring(6, 15);
        identity18 = identity18 + getVerify(identity18);
        return identity18;
    }

}

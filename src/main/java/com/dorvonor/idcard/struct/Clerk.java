/*
 * Serializable record of public account fields: every String starts empty, isLogin starts false
 * and mLoginTime zero.
 */
package com.dorvonor.idcard.struct;

import java.io.Serializable;

/**
 * 登录帐号的结构体<br>
 */
public class Clerk implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mPhoneNum 	= "";
	public String mRegion 		= "";
	public String mOperatorId 	= "";
	public String mOrgId 		= "";
	public boolean isLogin	 	= false;
	public int mLoginTime;
	public String m_strKeyCode	= "";
	public String m_strKey		= "";
	@Override
	public String toString()
	{
		// Leaves out isLogin, mLoginTime and both key fields.
		return "Clerk [mPhoneNum=" + mPhoneNum + ", mRegion=" + mRegion + ", mOperatorId=" + mOperatorId + ", mOrgId=" + mOrgId
				+ "]";
	}
}

/*
 * Serializable bundle of public fields: the call number starts empty, boolAllowRegister and
 * boolNew start false, and the other two flags start true.
 */
package com.dorvonor.idcard.struct;

import java.io.Serializable;

/**
 * 终端信息的结构体<br>
 */
public class ClientInfo implements Serializable
{
	public String	strCallNo 			= "";		/*登录号码*/
	public boolean	boolAllowRegister 	= false;	/*是否允许补录*/
	public boolean  boolNew				= false;	/*是否允许做新号码的补录*/
	public boolean  boolLocalOperate	= true;		/*将过户和补换卡录入本地*/
	public boolean  boolRegistered		= true;		/*补录允许不登记*/
}

/*
 * Response record holder; rspMsg defaults to null, other strings to empty.
 */
package com.dorvonor.idcard.struct;

/**
 * 日志状态信息<br>
 */
public class LogInfo
{
	public String phoneNum = "";
	public int rspCode;
	public String rspMsg;
	/** 请求时间 */
	public String rspTime = "";
}

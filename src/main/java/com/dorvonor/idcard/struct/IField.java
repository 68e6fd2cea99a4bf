package com.dorvonor.idcard.struct;

/**
 * 字段<br>
 */
public interface IField
{
	/**
	 * 常量 姓名
	 */
	int FIELD_NAME = 0;
	/**
	 * 常量 Identity
	 */
	int FIELD_IDENTITY = 1;
	/**
	 * 常量 地址第一行
	 */
	int FIELD_ADDRESS_FIRST = 2;
	/**
	 * 常量 地址第二行
	 */
	int FIELD_ADDRESS_SEC = 3;
	/**
	 * 常量 地址第三行
	 */
	int FIELD_ADDRESS_THR = 4;
}

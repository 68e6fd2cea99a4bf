package com.dorvonor.idcard.struct;

/**
 * 状态<br>
 */
public interface State
{
	// 清单的状态.
	   
	/**
	 * relegate state: sending fail.
	 */
	int SEND_FAIL = -1;
	/**
	 * relegate state: register fail.
	 */
	int REGISTER_FAIL = 0;
	/**
	 * relegate state: register success.
	 */
	int REGISTER_SUCCESS = 1;

	   	 
	/**
	 * Transport error codes start at 1001 so they cannot clash with the list states -1 to 4 or
	 * with server response codes in that range.
	 */
	int RECEIVE_FAILURE = 1001;
	int CONNECT_FAILURE	= 1002;
	int DATA_PACK_FAILURE = 1003;
	int DATA_UNPACK_FAILURE = 1004;
	
	/**
	 * 所有<br>
	 */
	int ALL = 2;
	/**
	 * 可售<br>
	 */
	int SALEABLE = 3;
	/**
	 * 不可售<br>
	 */
	int UNSALEABLE = 4;	
	
}

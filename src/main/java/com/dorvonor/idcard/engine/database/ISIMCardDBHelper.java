/*
 * Column names for the record table, shared by SIMCardDBHelper's create statement, inserts,
 * updates and queries so that writes and reads use the same keys.
 */
package com.dorvonor.idcard.engine.database;

public interface ISIMCardDBHelper
{
	public final static String _ID          = "_id";
	public final static String IDENTITY     = "identity";
	public final static String NAME         = "name";
	public final static String ADDRESS      = "address";
	public final static String PHONE_NUM    = "phone_num";
	public final static String STATE        = "state";
	public final static String STATE_MSG    = "state_msg";
	public final static String SEND_DATE    = "send_date";
}

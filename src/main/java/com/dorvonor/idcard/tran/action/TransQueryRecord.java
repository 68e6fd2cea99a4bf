/*
 * Binds TRANS_QUERY_RECORD; the getDataEngine cast holds because that id always builds a
 * DataEngineQueryRecord, exposing its typed methods.
 */
package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.DataEngineQueryRecord;
import com.dorvonor.idcard.tran.TransCenter;

/**
 * 本地补录历史查询<br>
 */
public abstract class TransQueryRecord extends TransCenter
{
	public TransQueryRecord()
	{
		super(TRANS_QUERY_RECORD);
	}
	
	@Override
	public DataEngineQueryRecord getDataEngine()
	{
		return (DataEngineQueryRecord) mDataEngine;
	}
}

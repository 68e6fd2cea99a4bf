/*
 * Binds TRANS_QUERY_STATE; the getDataEngine cast holds because that id always builds a
 * DataEngineQueryState, exposing its typed methods.
 */
package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.DataEngineQueryState;
import com.dorvonor.idcard.tran.TransCenter;

/**
 * 批量补录状态查询<br>
 */
public abstract class TransQueryState extends TransCenter
{
	public TransQueryState()
	{
		super(TRANS_QUERY_STATE);
	}

	@Override
	public DataEngineQueryState getDataEngine()
	{
		return (DataEngineQueryState) mDataEngine;
	}
}

/*
 * Binds TRANS_REG_CLERK; the getDataEngine cast holds because that id always builds a
 * DataEngineRegClerk, exposing its typed methods.
 */
package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.DataEngineRegClerk;
import com.dorvonor.idcard.tran.TransCenter;

/**
 * 注册员工<br>
 */
public abstract class TransRegClerk extends TransCenter
{	
	public TransRegClerk()
	{
		super(TRANS_REG_CLERK);
	}

	@Override
	public DataEngineRegClerk getDataEngine()
	{
		return (DataEngineRegClerk) mDataEngine;
	}
}

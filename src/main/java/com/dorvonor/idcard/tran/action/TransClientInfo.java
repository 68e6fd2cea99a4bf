/*
 * Binds TRANS_CLIENT_INFO to the shared exchange, returning the engine untyped; subclasses still
 * set parameters and update UI.
 */
package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.BaseDataEngine;
import com.dorvonor.idcard.tran.TransCenter;

public abstract class TransClientInfo extends TransCenter
{
	public TransClientInfo()
	{
		super(TRANS_CLIENT_INFO);
	}

	@Override
	public BaseDataEngine getDataEngine()
	{
		return mDataEngine;
	}

}

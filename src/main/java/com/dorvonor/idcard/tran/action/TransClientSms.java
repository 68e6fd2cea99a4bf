/*
 * Binds TRANS_CLIENT_SMS to the shared exchange, exposing the engine untyped; request parameters
 * and UI remain abstract.
 */
package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.BaseDataEngine;
import com.dorvonor.idcard.tran.TransCenter;

public abstract class TransClientSms extends TransCenter
{
	public TransClientSms()
	{
		super(TRANS_CLIENT_SMS);
	}
	
	@Override
	public BaseDataEngine getDataEngine()
	{
		return mDataEngine;
	}
}

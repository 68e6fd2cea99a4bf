/*
 * Binds TRANS_CLIENT_AUTH, built with DataEngineClientVali, to the shared exchange; parameters and
 * UI update remain for subclasses.
 */
package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.BaseDataEngine;
import com.dorvonor.idcard.tran.TransCenter;

public abstract class TransClientVali extends TransCenter
{
	public TransClientVali()
	{
		super(TRANS_CLIENT_AUTH);
	}

	@Override
	public BaseDataEngine getDataEngine()
	{
		return mDataEngine;
	}
}

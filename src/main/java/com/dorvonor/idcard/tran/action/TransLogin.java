/*
 * Binds TRANS_LOGIN to the shared exchange and returns the engine untyped; subclasses set
 * parameters and update UI.
 */
package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.BaseDataEngine;
import com.dorvonor.idcard.tran.TransCenter;

public abstract class TransLogin extends TransCenter
{
	public TransLogin()
	{
		super(TRANS_LOGIN);
	}

	@Override
	public BaseDataEngine getDataEngine()
	{
		return mDataEngine;
	}
}

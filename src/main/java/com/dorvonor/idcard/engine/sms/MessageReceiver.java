/*
 * Passes the first six characters of an SMS from one fixed sender to the Handler, as a message
 * with what 0.
 */
package com.dorvonor.idcard.engine.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class MessageReceiver extends BaseMessageReceiver
{
	private Handler mHandler;
	public void setHandler(Handler pHandler)
	{
		this.mHandler = pHandler;
	}
	@Override
	protected void handleMessage(Context pContext, Intent pIntent,
			String pPhoneNum, String pMsg)
	{
		// Messages from other senders are dropped, and so are all messages while no handler is
		// set.
		if(pPhoneNum.equals("10658327"))
		{
			if(mHandler != null)
			{
				Message message = new Message();
				message.what = 0x00;
				message.obj = getRandCode(pMsg);
				mHandler.sendMessage(message);
			}
		}
	}
	
	private String getRandCode(String pMsg)
	{
		// Throws StringIndexOutOfBoundsException when the text is shorter than six characters.
		return pMsg.substring(0, 6);
	}

}

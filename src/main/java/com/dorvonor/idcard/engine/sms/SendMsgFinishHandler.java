/*
 * Calls the subclass's updateUI only when the broadcast action is ACTION_DISMISSDIALOG.
 */
package com.dorvonor.idcard.engine.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *  发送短信完毕后更新界面
 */
public abstract class SendMsgFinishHandler extends BroadcastReceiver
{
	/**
	 * A sender must use exactly this action string, or updateUI is not called.
	 */
	public static final String ACTION_DISMISSDIALOG = "action_dismiss_dialog";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals(ACTION_DISMISSDIALOG))
		{
			updateUI();
		}
	}
	
	public abstract void updateUI();

}

/*
 * Joins the parts of an incoming SMS broadcast into one sender number and one message text, then
 * hands both to the subclass through handleMessage.
 */
package com.dorvonor.idcard.engine.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 *  短信接收器
 */
public abstract class BaseMessageReceiver extends BroadcastReceiver
{
	public interface IAction
	{

		// 短信到达时发送的广播
		public final static String ACTION_RECEIVE = "android.provider.Telephony.SMS_RECEIVED";
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// "pdus" holds one raw PDU for each part, and a long SMS arrives in several parts.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		// 短信内容
		String message = "";
		// 短信号码
		String fromPhoneNum = "";
		for(Object p : pdus)
		{
			byte[] pdusmessage = (byte[]) p;
			SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
			// The sender comes from the first part only, while every part adds its body.
			if(fromPhoneNum.equals(""))
			{
				fromPhoneNum = sms.getOriginatingAddress();
			}
			message += sms.getMessageBody();
		}
		handleMessage(context, intent, fromPhoneNum, message);
	}

	protected abstract void handleMessage(Context context, Intent intent, String fromPhoneNum, String message);

}

/*
 * Holds one process-wide SMS sender. init must run before get, or get returns null, and later init
 * calls keep the first context. sendMsg builds the text from SIMCard fields, makes the sent and
 * delivered PendingIntents, registers the sent-result listener once, and then hands the text to
 * SmsManager.
 */
package com.dorvonor.idcard.engine.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.dorvonor.idcard.struct.SIMCard;

public class SMSCenter
{
	/**
	 * SmsManager fires these actions after sending and after delivery, but only ACTION_SEND has a
	 * receiver here.
	 */
	private static final String ACTION_SEND = "SMS_SENT";
	private static final String ACTION_DELIVERED = "SMS_DELIVERED";
	
	
	private final Context mContext;
	private static SMSCenter sSendMsgCenter;
	private final SendResultListener mSendResultListener;
	/**
	 * Stops the same receiver from being registered twice on repeated sends.
	 */
	private boolean mIsRegistered = false;
	
	private SMSCenter(Context pContext)
	{
		this.mContext = pContext;
		mSendResultListener = new SendResultListener();
	}
	
	public static SMSCenter get()
	{
		return sSendMsgCenter;
	}
	
	public static void init(Context pContext)
	{
		if(sSendMsgCenter == null)
		{
			sSendMsgCenter = new SMSCenter(pContext);
		}
	}
	
	public void sendMsg(String pPhoneNum, SIMCard pSIMCard)
	{
		// 短信内容为SIM卡业务字段以*拼接
		String msg = pSIMCard.sl_svccont[4][1]
				+ "*" + pSIMCard.sl_svccont[5][1]
				+ "*" + pSIMCard.sl_svccont[7][1]
				+ "*" + pSIMCard.sl_svccont[8][1];
		Intent sendIntent = new Intent(ACTION_SEND);
		// The current time, cut to an int, serves as the request code, so separate sends usually
		// get separate sent intents.
		PendingIntent sentPI = PendingIntent.getBroadcast(mContext, (int) System.currentTimeMillis(), sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Registers the listener on the first send; it stays registered while the singleton lives.
		regSendResultReceiver();
		// Request code 0 and flags 0 mean every send reuses one matching delivered intent.
		PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DELIVERED), 0);
		SmsManager sms = SmsManager.getDefault();
		// A null service-center address makes SmsManager use the default center.
		sms.sendTextMessage(pPhoneNum, null, msg, sentPI, deliveredPI);
	}
	
	private void regSendResultReceiver()
	{
		if(!mIsRegistered)
		{
			IntentFilter filter = new IntentFilter(ACTION_SEND);
			mContext.registerReceiver(mSendResultListener, filter);
			mIsRegistered = true;
		}
	}
	
	/**
	 * Android throws IllegalArgumentException if the receiver is not registered when this runs.
	 */
	private void unRegSendResultReceiver()
	{
		if(mSendResultListener != null)
		{
			mContext.unregisterReceiver(mSendResultListener);
		}
	}

	private class SendResultListener extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context pContext, Intent pIntent)
		{
			if(pIntent.getAction().equals(ACTION_SEND))
			{
				SIMCard simCard = (SIMCard) pIntent.getSerializableExtra("simcard");
				try
				{
					// getResultCode holds the send outcome that SmsManager sets on the broadcast,
					// and it is Activity.RESULT_OK on success.
					switch(getResultCode())
					{
						default:
							break;
					}
				}
				catch (Exception e)
				{
					e.getStackTrace();
				}
			}
		}

	}

}

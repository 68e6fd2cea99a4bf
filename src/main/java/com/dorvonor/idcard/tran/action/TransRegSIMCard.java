package com.dorvonor.idcard.tran.action;

import com.dorvonor.idcard.engine.data.DataEngineRegSIMCard;
import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.tran.TransCenter;

/**
 * 补录SIM, 用来补录信息, 发送补录请求.<br>
 */
public abstract class TransRegSIMCard extends TransCenter implements State
{
	public TransRegSIMCard()
	{
		super(TRANS_REG_SIMCARD);
	}

	@Override
	protected void doTrans(String pURL)
	{		
		// Runs on the background thread, so the database work below also stays off the UI thread.
		super.doTrans(pURL);
		
		SIMCard simCard = getDataEngine().getSIMCard();
		// Field 4, the number the card was sent under, is the database key for this record.
		int l_iCode = mDataEngine.getRspCode();
		// Any server response, success or a business refusal, deletes the stored local copy. Only
		// transport, pack and unpack failures keep the card for resending.
		if( (SEND_FAIL != l_iCode &&
			RECEIVE_FAILURE != l_iCode &&
			CONNECT_FAILURE != l_iCode &&
			DATA_PACK_FAILURE != l_iCode &&
			DATA_UNPACK_FAILURE != l_iCode ) )
		{
			SIMCardDBHelper.get().deleteDataByPhoneNum( simCard.getValue( 4 ) );
		}
		/*保存到数据库中*/
		else
		{
			simCard.mSendDate = MobileInfo.get().getCurDate();
			simCard.mStateMsg = getDataEngine().getRspMsg();
			simCard.mState = l_iCode;
			// Updates rather than inserts when a record with this key already exists, so a retried
			// card leaves a single row.
			if( null == SIMCardDBHelper.get().contain( simCard.getValue( 4 )) )
			{
				SIMCardDBHelper.get().insert( simCard );
			}
			else
			{
				SIMCardDBHelper.get().updateData( simCard.getValue( 4 ), simCard );
			}
		}
	}
	
	@Override
	public DataEngineRegSIMCard getDataEngine()
	{
		return (DataEngineRegSIMCard) mDataEngine;
	}
}

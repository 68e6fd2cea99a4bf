/*
 * Shows one SIM card registration taken from UserDefault.m_riData and lets the user send it again.
 * reRegister opens a loading dialog and runs a TransRegSIMCard request. Its setRequestParams fills
 * the data engine from the clerk and the card. Its updateUI turns the response code into the
 * card's state and message, then has the view builder redraw. m_riData must be set before this
 * screen starts, because onCreate reads it once.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvonor.idcard.engine.data.DataEngineRegSIMCard;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.Clerk;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.tran.action.TransRegSIMCard;
import com.dorvonor.idcard.view.details.DetailsViewBuilder;

public class ActivityDetails extends Activity {
	private DetailsViewBuilder mViewBuilder;
	/**
	 * Set once in onCreate from the shared UserDefault holder; null before that.
	 */
	private SIMCard mSIMCard = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the view builder is built, so getSIMCard already returns the card if the
		// builder asks for it while constructing.
		mSIMCard = UserDefault.getInstance().m_riData;
		mViewBuilder = new DetailsViewBuilder(this);
		setContentView(mViewBuilder.getView());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public SIMCard getSIMCard() {
		return mSIMCard;
	}
	
	public void reRegister(String pURL, final Clerk pClerk,final SIMCard pSIMCard) {
		mViewBuilder.showLoadingDialog();
		TransRegSIMCard transRegSIMCard = new TransRegSIMCard() {
			@Override
			public void updateUI() {
				// The dialog is closed first, whatever the outcome.
				mViewBuilder.dismissLoadingDialog();
				DataEngineRegSIMCard l_dataEngine = getDataEngine();
				int state = l_dataEngine.getRspCode();

				switch (state) {
				// Transport failures keep the network state code as the card's state, so the card
				// shows as not sent rather than as rejected.
				case State.SEND_FAIL: // 网络请求失败
				case State.RECEIVE_FAILURE:
				case State.CONNECT_FAILURE:
				case State.DATA_PACK_FAILURE:
				case State.DATA_UNPACK_FAILURE:
					break;

				case 0: // 请求成功
					state = State.REGISTER_SUCCESS;
					break;

				// Any other code counts as a server rejection, for example code 7 becomes
				// REGISTER_FAIL. An empty message is replaced with the register_fail string, so
				// the card never carries a blank reason.
				default: // 请求失败
					state = State.REGISTER_FAIL;
					if (l_dataEngine.getRspMsg().equals("")) {
						l_dataEngine.setRspMsg(getResources().getString(R.string.register_fail));
					}
					break;
				}
				// The passed card is changed in place before the view is refreshed.
				pSIMCard.mState = state;
				pSIMCard.mStateMsg = l_dataEngine.getRspMsg();
				mViewBuilder.refreshDetails();
			}

			@Override
			public void setRequestParams() {
				getDataEngine().setParams(pClerk, pSIMCard);
			}
		};
		transRegSIMCard.execute(pURL);
	}
	public void goNextActivity(int id)
	{
		// Only id 0 acts: it opens home and finishes this screen; every other id is ignored.
		if( id == 0)
		{
			Intent intent = new Intent(this,ActivityHome.class);
			startActivity(intent);
			finish();
		}
	}
}

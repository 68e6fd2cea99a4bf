/*
 * Last step of registration: it shows the collected data and submits it. goNextActivity maps an id
 * to a target screen and finishes this one. doRegister runs a TransRegSIMCard whose parameters
 * come from the data engine's no-argument setParams. It then writes the outcome into
 * UserDefault.m_riData and always opens the details screen. Back goes home.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.data.DataEngineRegSIMCard;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.tran.action.TransRegSIMCard;
import com.dorvonor.idcard.view.RegisterConfirmViewBuilder;

public class ActivityRegisterConfirm extends Activity{
	private RegisterConfirmViewBuilder mViewBuilder;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewBuilder = new RegisterConfirmViewBuilder(this);
		setContentView(mViewBuilder.getView());
	}
	
	/**
	 * Ids 1 to 5 each pick a target. Any other id returns without starting anything or finishing.
	 */
	public void goNextActivity(int id){
		Intent i = null;
		switch (id){
		case 1: // 返回到信息采集
			i = new Intent(ActivityRegisterConfirm.this, ActivityRegisterSIM.class);		
			break;
		case 2: // 返回到资料上传
			i = new Intent(ActivityRegisterConfirm.this, ActivityRegisterLogo.class);
			break;
		case 3: // 返回HOME
			i = new Intent(ActivityRegisterConfirm.this, ActivityHome.class);
			break;
		case 4: // 跳转到登录
			// The login intent carries the action "Reg_SIM".
			i = new Intent(ActivityRegisterConfirm.this, ActivityClerkLogin.class).setAction("Reg_SIM");
			break;
		case 5: // 跳转到登记详情
			i = new Intent(ActivityRegisterConfirm.this, ActivityDetails.class);
			break;
			
		default:
			return;
		}
		
		startActivity(i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean l_back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed (returns true) and leads home through id 3.
			goNextActivity(3);
		} else {
			l_back = super.onKeyDown(keyCode, event);
		}
		return l_back;
	}

	public void doRegister(String strURL) {
		mViewBuilder.showLoadingDialog();
		TransRegSIMCard transRegSIMCard = new TransRegSIMCard() {
			@Override
			public void setRequestParams() {
				// No arguments are given here, so the parameters come from whatever the data
				// engine gathers itself.
				mDataEngine.setParams();
			}
			
			@Override
			public void updateUI() {
				DataEngineRegSIMCard l_dataEngine = getDataEngine();
				int state = l_dataEngine.getRspCode();

				switch (state) {
				// Success and server rejection both stamp mSendDate with the current date.
				// Transport failures leave mSendDate untouched and keep the network state code.
				case 0: // 请求成功
					state = State.REGISTER_SUCCESS;
					UserDefault.getInstance().m_riData.mSendDate = MobileInfo.get().getCurDate();
					break;

				case State.SEND_FAIL: // 网络请求失败
				case State.RECEIVE_FAILURE:
				case State.CONNECT_FAILURE:
				case State.DATA_PACK_FAILURE:
				case State.DATA_UNPACK_FAILURE:
					break;

				default: // 请求失败
					// An empty server message is replaced with register_fail, so the shared card
					// always has a reason.
					state = State.REGISTER_FAIL;
					UserDefault.getInstance().m_riData.mSendDate = MobileInfo.get().getCurDate();
					if (l_dataEngine.getRspMsg().equals("")) {
						l_dataEngine.setRspMsg(getResources().getString(R.string.register_fail));
					}				
					break;
				}
				UserDefault.getInstance().m_riData.mState = state;
				UserDefault.getInstance().m_riData.mStateMsg = l_dataEngine.getRspMsg();
				// The dialog closes only after the state is written. goNextActivity(5) runs for
				// every outcome and finishes this screen.
				mViewBuilder.dismissLoadingDialog();
				goNextActivity(5);
			}
		};
		transRegSIMCard.execute(strURL);
	}
}

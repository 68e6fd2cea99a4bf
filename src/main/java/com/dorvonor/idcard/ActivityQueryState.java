/*
 * Looks up one phone number's registration status and opens the details screen for it.
 * queryRegState sends a TransQueryRecord and opens the first returned record; on code 100 it falls
 * back to the locally stored record. querySaleState sends a TransQueryState and builds a minimal
 * SIMCard from the reply. Both hand the card to ActivityDetails through UserDefault.m_riData and
 * show a confirm-only prompt for the failure codes they name. Back goes home.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.data.DataEngineQueryRecord;
import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.tran.action.TransQueryRecord;
import com.dorvonor.idcard.tran.action.TransQueryState;
import com.dorvonor.idcard.view.query.simcard.QuerySIMViewBuilder;

public class ActivityQueryState extends Activity {
	private QuerySIMViewBuilder mViewBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewBuilder = new QuerySIMViewBuilder(this);
		setContentView(mViewBuilder.getView());
		// Clears both readiness flags on the shared card. m_riData must be non-null here.
		UserDefault.getInstance().m_riData.boolInfoReady = false;
		UserDefault.getInstance().m_riData.boolLogoReady = false;
	}

	public void toHomeActivity() {
		Intent i = new Intent(ActivityQueryState.this, ActivityHome.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean l_isBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toHomeActivity();
		} else {
			l_isBack = super.onKeyDown(keyCode, event);
		}
		return l_isBack;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any resultCode 30, whatever the request code, retries queryRegState with the number
		// currently shown in the view.
		if (resultCode == 30) {
			queryRegState("http://cms.example/shqd/CmsService", mViewBuilder.getPhoneNum());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void queryRegState(String pURL, final String pSIMPhoneNum) {
		mViewBuilder.showLoadingDialog();
		TransQueryRecord transQueryRecord = new TransQueryRecord() {
			@Override
			public void updateUI() {
				mViewBuilder.dismissLoadingDialog();
				DataEngineQueryRecord l_dataEngine = getDataEngine();
				int l_iResponseCode = l_dataEngine.getRspCode();
				String message = null;
				String message2 = "";
				switch (l_iResponseCode) {
				case 0: // 请求成功
					// A success with an empty list shows nothing further once the dialog is
					// closed.
					if (l_dataEngine.getQueryList().size() > 0) {
						SIMCard l_simCard = l_dataEngine.getQueryList().get(0);
						toDetailsActivity(l_simCard);
					}
					break;
				case -1: // 网络请求异常
				case 111: // http请求错误
					message = "异常：" + getResources().getString(R.string.net_error);
					message2 = "详情：" + mDataEngine.getRspMsg();
					break;
				// If a local record is found, it opens in details. Otherwise the prompt says there
				// is no registration record and the detail line is left empty.
				case 100: // 该号码已存在于本地
					SIMCard l_simCard = SIMCardDBHelper.get().querySIMCardByPhoneNum(pSIMPhoneNum);
					if (l_simCard != null) {
						toDetailsActivity(l_simCard);
					} else {
						message = "该号码无登记记录";
					}
					break;

				case 101: // 渠道号码为空
					message = "异常：查询失败";
					message2 = "详情：店员号码不能为空";
					break;

				// Unlisted codes close the dialog silently.
				default:
					break;
				}
				if (message != null) {
					mViewBuilder.getPromptDialog().setTitle("").setMessage(message).setMessage2(message2)
							.setConfirmBtn("确定").setCancelBtn("").setOnClickListener(null).show();
				}
			}
			
			@Override
			public void setRequestParams() {
				// Sends the clerk number and the SIM number, empty date fields, page 1 and state
				// -1.
				getDataEngine().setParams(
						UserDefault.getInstance().mClerk.mPhoneNum,
						pSIMPhoneNum, "", "", 1, -1);
			}
			
		};
		transQueryRecord.execute(pURL);
	}
	
	public void querySaleState(String pURL, final String pSIMPhoneNum) {
		mViewBuilder.showLoadingDialog();
		TransQueryState transQueryState = new TransQueryState() {
			@Override
			public void updateUI() {
				mViewBuilder.dismissLoadingDialog();
				String message = null;
				String message2 = "";
				
				switch (mDataEngine.getRspCode()) {
				case 0: // 处理成功
					// The card carries only the phone number in slot 4 and the response's state
					// and message. Since this is case 0, its state is 0.
					SIMCard l_SimCard = new SIMCard();
					l_SimCard.setValue(4, getDataEngine().getPhoneNum());
					l_SimCard.mState = getDataEngine().getRspCode();
					l_SimCard.mStateMsg = getDataEngine().getRspMsg();
					toDetailsActivity(l_SimCard);
					break;

				case -1: // 网络请求异常
					message = "异常：网络异常";
					message2 = "详情：" + mDataEngine.getRspMsg();
					break;

				// Here 111 is reported as a query failure, whereas queryRegState reports it as a
				// network error.
				case 111: // 查询失败
					message = "异常：查询失败";
					message2 = "详情：" + mDataEngine.getRspMsg();
					break;

				default:
					break;
				}
				if (message != null) {
					mViewBuilder.getPromptDialog().setTitle("").setMessage(message).setMessage2(message2)
							.setConfirmBtn("确定").setCancelBtn("").setOnClickListener(null).show();
				}
			}

			@Override
			public void setRequestParams() {
				getDataEngine().setParams(pSIMPhoneNum);
			}
		};
		transQueryState.execute(pURL);
	}
	
	/**
	 * This screen is not finished, so back from details returns here.
	 */
	private void toDetailsActivity(SIMCard pSIMCard) {
		UserDefault.getInstance().m_riData = pSIMCard;
		Intent i = new Intent(ActivityQueryState.this,
				ActivityDetails.class);
		startActivity(i);
	}

	/**
	 * Same re-login pattern as the record screen: isRelogin extra and request code 100.
	 */
	public void toClerkLoginActivity() {
		Intent i = new Intent(ActivityQueryState.this, ActivityClerkLogin.class);
		i.putExtra("isRelogin", true);
		startActivityForResult(i, 100);
	}
}

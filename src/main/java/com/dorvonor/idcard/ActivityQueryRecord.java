/*
 * Lists stored registration records filtered by state and date range, and refreshes them from the
 * server page by page. A date-selection result saves the chosen dates to preferences and turns
 * them into integers. Transport-failure states are then only redrawn from the local database. The
 * other states drop the stored REGISTER_FAIL and REGISTER_SUCCESS rows and query again.
 * toQuerySIMCardLst calls itself once per page, with mCurPage shared between the request builder
 * and the response handler, until the server's page count is passed. On failure, paging resets
 * and, depending on the code, rows are deleted or a prompt is shown.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.tran.action.TransQueryRecord;
import com.dorvonor.idcard.view.query.record.RecordViewBuilder;

public class ActivityQueryRecord extends Activity implements State {
	public static final String ACTION_UPDATELIST = "action_updatelist";
	private RecordViewBuilder mViewBuilder = null;
	/**
	 * Holds the cursor from the latest getCursor call; it is closed in onDestroy.
	 */
	private Cursor mCursor;
	/**
	 * One-based number of the next page to request. setRequestParams reads it and updateUI
	 * advances it. It goes back to 1 whenever a sync ends, by success or failure.
	 */
	private int mCurPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewBuilder = new RecordViewBuilder(this);
		setContentView(mViewBuilder.getView());
	}
	
	/**
	 * Date bounds are integers built in onActivityResult from the picker strings with the dashes
	 * removed.
	 */
	public Cursor getCursor(int pState, int pStartDate, int pEndDate) {
		mCursor = SIMCardDBHelper.get().fetchDataByState(pState, pStartDate, pEndDate);
		return mCursor;
	}
	
	public void toQuerySIMCardLst(final int pStartDate, final int pEndDate) {
		// Opens the loading dialog only if it is not already showing. Each page's updateUI closes
		// it, so the next page call opens it again.
		if (!mViewBuilder.getLoadingDialog().isShowing()) {
			mViewBuilder.showLoadingDialog();
		}
		
		TransQueryRecord transQuerySIMCard = new TransQueryRecord() {
			@Override
			public void updateUI() {
				mViewBuilder.dismissLoadingDialog();
				String message = null;
				String message2 = "";
				int l_iResponseCode = mDataEngine.getRspCode();
				switch (l_iResponseCode) {
				case 0: // 请求成功
					int totalSize = getDataEngine().getTotalSize();
					// totalSize is treated as a page count. With totalSize 3, pages 1, 2 and 3 are
					// requested. After page 3, mCurPage becomes 4, which is greater than 3, so it
					// resets to 1 and the list is refreshed.
					mCurPage++;
					if (mCurPage <= totalSize) {
						toQuerySIMCardLst(pStartDate, pEndDate);
					} else {
						mCurPage = 1;
						mViewBuilder.refreshListView(pStartDate, pEndDate);
						mViewBuilder.dismissLoadingDialog();
					}
					
					break;

				// Network or HTTP error: paging resets, the REGISTER_FAIL and REGISTER_SUCCESS
				// rows are deleted, the list is refreshed, and a prompt shows net_error with the
				// server's detail.
				case -1: // 网络请求异常
				case 111: // http请求错误
					mCurPage = 1;
					SIMCardDBHelper.get().deleteDataByStates(new int[]{REGISTER_FAIL, REGISTER_SUCCESS});
					mViewBuilder.refreshListView(pStartDate, pEndDate);
					mViewBuilder.dismissLoadingDialog();
					message = "异常：" + getResources().getString(R.string.net_error);
					message2 = "详情：" + mDataEngine.getRspMsg();
					break;

				// Code 100 resets and refreshes without deleting rows or prompting.
				case 100: // 返回数据错误
					mCurPage = 1;
					mViewBuilder.refreshListView(pStartDate, pEndDate);
					mViewBuilder.dismissLoadingDialog();
					break;

				case 101: // 渠道号码为空
					mCurPage = 1;
					SIMCardDBHelper.get().deleteDataByStates(new int[]{REGISTER_FAIL, REGISTER_SUCCESS});
					mViewBuilder.refreshListView(pStartDate, pEndDate);
					mViewBuilder.dismissLoadingDialog();
					message = "异常：查询失败";
					message2 = "详情：店员号码不能为空";
					break;

				// Code 110 only resets paging and prompts; the list is not refreshed.
				case 110: // 校验签名错误
					mCurPage = 1;
					message = "异常：校验签名错误";
					message2 = "详情：" + mDataEngine.getRspMsg();
					break;
				// Any other code just resets paging, with no prompt.
				default:
					mCurPage = 1;
					break;
				}
				// The prompt appears only when a case set a message. It is confirm-only and has no
				// listener.
				if (message != null) {
					mViewBuilder.getPromptDialog().setTitle("").setMessage(message).setMessage2(message2)
							.setConfirmBtn("确定").setCancelBtn("").setOnClickListener(null).show();
				}
			}
			
			@Override
			public void setRequestParams() {
				// mCurPage is read when the request is built, so each recursive call asks for the
				// next page. The state filter is ALL, and the second field is empty.
				getDataEngine().setParams(
						UserDefault.getInstance().mClerk.mPhoneNum,
						"",
						pStartDate,
						pEndDate,
						mCurPage, 
						ALL);
			}
			
		};
		transQuerySIMCard.execute("http://cms.example/shqd/CmsService");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean l_back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToHomePage();
		} else {
			l_back = super.onKeyDown(keyCode, event);
		}
		return l_back;
	}
	
	public void returnToHomePage() {
		Intent i = new Intent(ActivityQueryRecord.this, ActivityHome.class);
		startActivity(i);
		finish();
	}
	
	/** 日期选择结果回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 30 is handled. The dates are saved to preferences before they are
		// parsed.
		if (resultCode == 30) {
			UserDefault.getInstance().mEditor.putString(
					"start_date",
					mViewBuilder.getStartDate())
			.putString(
					"end_date",
					mViewBuilder.getEndDate())
					.commit();
			
			// Stripping the dashes turns a date string into one integer of its digits. A
			// non-numeric string throws NumberFormatException.
			int startDate = Integer.parseInt(mViewBuilder.getStartDate().replace("-", ""));
			int endDate = Integer.parseInt(mViewBuilder.getEndDate().replace("-", ""));
			int state = mViewBuilder.getState();
			switch (state) {
			// Transport-failure states exist only locally, so the list is redrawn without any
			// server query.
			case SEND_FAIL:
			case RECEIVE_FAILURE:
			case CONNECT_FAILURE:
			case DATA_PACK_FAILURE:
			case DATA_UNPACK_FAILURE:
				mViewBuilder.refreshListView(startDate, endDate);
				break;
			// The list is refreshed at once with the remaining rows, then again when paging ends.
			case REGISTER_FAIL:
			case REGISTER_SUCCESS:
			case ALL:
				SIMCardDBHelper.get().deleteDataByStates(new int[]{REGISTER_FAIL, REGISTER_SUCCESS});
				mViewBuilder.refreshListView(startDate, endDate);
				toQuerySIMCardLst(startDate, endDate);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes the last cursor before the activity is torn down.
		if (mCursor != null)
			mCursor.close();
		super.onDestroy();
	}
	
	/**
	 * Passes the card through UserDefault.m_riData, which ActivityDetails reads in onCreate. This
	 * screen is not finished, so back returns here.
	 */
	public void toDetailActivity(SIMCard pSIMCard) {
		UserDefault.getInstance().m_riData = pSIMCard;
		Intent i = new Intent(ActivityQueryRecord.this,
				ActivityDetails.class);
		startActivity(i);
	}
	/**
	 * Login opens with the isRelogin extra and request code 100. onActivityResult here acts only
	 * on resultCode 30.
	 */
	public void toClerkLoginActivity() {
		Intent i = new Intent(ActivityQueryRecord.this, ActivityClerkLogin.class);
		i.putExtra("isRelogin", true);
		startActivityForResult(i, 100);
	}
}

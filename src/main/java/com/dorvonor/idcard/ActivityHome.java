/*
 * Home menu screen. It builds its layout with HomeViewBuilder, stores the device MAC address in
 * MobileInfo on creation, and offers methods that open the login, record query, client info and
 * state query screens. Each navigation method finishes this activity after starting its target.
 * The back key asks for confirmation before quitting the whole process.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.util.Toolkit;
import com.dorvonor.idcard.view.home.HomeViewBuilder;
import com.dorvonor.idcard.view.widget.PromptDialog;

public class ActivityHome extends Activity {
	private HomeViewBuilder mViewBuilder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewBuilder = new HomeViewBuilder(this);
		setContentView(mViewBuilder.getView());
		/* 获取mac地址 */
		MobileInfo.get().setMacAddress(Toolkit.getLocalMacAddress(getApplicationContext()));
	}
	
	/**
	 * pAction is carried as the intent action to the login screen.
	 */
	public void toClerkLoginActivity(String pAction) {
		Intent i = new Intent(ActivityHome.this, ActivityClerkLogin.class);
		i.setAction(pAction);
		startActivity(i);
		finish();
	}
	
	public void toQueryRecordActivity() {
		Intent i = new Intent(ActivityHome.this, ActivityQueryRecord.class);
		startActivity(i);
		finish();
	}
	
	public void toRegisterSIMActivity() {
		Intent i = new Intent(ActivityHome.this, ActivityClientInfo.class);
		startActivity(i);
		finish();
	}
	
	public void toQuerySIMActivity() {
		Intent i = new Intent(ActivityHome.this, ActivityQueryState.class);
		startActivity(i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for the back key, so the event counts as handled and the system does not
		// close the screen itself.
		boolean l_back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mViewBuilder.getPromptDialog().setTitle("").setMessage("确定要退出身份登记吗？")
					.setMessage2("").setCancelBtn("否").setConfirmBtn("是")
					.setOnClickListener(new PromptDialog.DialogInterface() {
						@Override
						public void onClickConfirm() {
							// The database helper is closed before finish and System.exit(0) end
							// the process; cancelling leaves everything as it was.
							SIMCardDBHelper.get().close();
							finish();
							System.exit(0);
						}

						@Override
						public void onClickCancel() {
						}
					})
					.show();
		} else {
			l_back = super.onKeyDown(keyCode, event);
		}
		return l_back;
	}
	
}

/*
 * Screen for the SIM registration form, built by RegisterSIMViewBuilder, which routes to other
 * screens through goNextActivity. When a launched child activity returns, its edit fields are
 * filled from the shared UserDefault record. The Back key and the confirm action both open
 * ActivityRegisterConfirm and close this screen, while taking a photo keeps it open to receive the
 * result.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.database.ISIMCardDBHelper;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.view.register.RegisterSIMViewBuilder;

public class ActivityRegisterSIM extends Activity implements State,
		ISIMCardDBHelper{

	/**
	 * Created in onCreate and supplies the content view; onActivityResult writes into it, so it
	 * must exist before any result arrives.
	 */
	private RegisterSIMViewBuilder mViewBuilder;

	public static final int ACTIVITY_BACK = 0;
	public static final int ACTIVITY_LOGIN = 1;
	public static final int ACTIVITY_TAKE_PHOTO = 2;
	public static final int ACTIVITY_REGISTER_CONFIRM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewBuilder = new RegisterSIMViewBuilder(this);
		setContentView(mViewBuilder.getView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirm screen and finishes this one, and the event is still passed on to
		// the default handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goNextActivity(ACTIVITY_BACK);

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 triggers the copy: values 5 and 7 through 11 of m_riData go into
		// edit fields 0 through 5 in that order, and any other result leaves the form unchanged.
		if (resultCode == 20) {
			mViewBuilder.setEditContent(
					UserDefault.getInstance().m_riData.getValue(5),
					0);
			mViewBuilder.setEditContent(
					UserDefault.getInstance().m_riData
							.getValue(7), 1);
			mViewBuilder.setEditContent(
					UserDefault.getInstance().m_riData.getValue(8),
					2);
			mViewBuilder.setEditContent(
					UserDefault.getInstance().m_riData
							.getValue(9), 3);
			mViewBuilder.setEditContent(
					UserDefault.getInstance().m_riData.getValue(10),
					4);
			mViewBuilder.setEditContent(
					UserDefault.getInstance().m_riData
							.getValue(11), 5);
		}
	}

	public void goNextActivity(int aActivityId) {
		Intent it = null;

		switch (aActivityId) {
		// No break here: the confirm case marks the info as ready, then falls through to use the
		// back case's intent.
		case ACTIVITY_REGISTER_CONFIRM:
			UserDefault.getInstance().m_riData.boolInfoReady = true;
		case ACTIVITY_BACK:
			it = new Intent(this, ActivityRegisterConfirm.class);
			break;
		case ACTIVITY_LOGIN:
			it = new Intent(this, ActivityClerkLogin.class);
			break;
		// Started for result with request code 100, then returns early so this activity is not
		// finished and can receive onActivityResult.
		case ACTIVITY_TAKE_PHOTO:{
			it = new Intent(this, ActivityCapture.class);
			it.putExtra("SideID", 1);
			this.startActivityForResult(it, 100);
			return;
		}
		}
		// An unknown id leaves the intent null, so nothing starts and this screen stays open.
		if (it != null) {
			startActivity(it);
			finish();
		}
	}
}

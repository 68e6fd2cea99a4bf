/*
 * Document-upload step of registration: shows the upload view, opens the capture screen for a
 * photo, and moves on to confirmation. goNextActivity maps the four id constants to target
 * screens. The photo case waits for a result; the others finish this screen. When capture returns
 * resultCode 20, slots 12 and 13 of the shared m_riData are copied into the view's two edit
 * fields.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.database.ISIMCardDBHelper;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.view.RegisterLogoViewBuilder;

public class ActivityRegisterLogo extends Activity implements State,ISIMCardDBHelper{

	public static final int ACTIVITY_BACK = 0; // 跳回注册信息确认（返回键）
	public static final int ACTIVITY_LOGIN = 1; // 跳转到登录（退出登录）
	public static final int ACTIVITY_TAKE_PHOTO = 2; // 跳转到拍照
	public static final int ACTIVITY_REGISTER_CONFIRM = 3; // 跳转到注册信息确认（点击下一步）
	
	private RegisterLogoViewBuilder mViewBuilder;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewBuilder = new RegisterLogoViewBuilder(this);
		setContentView(mViewBuilder.getView());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to the confirmation screen and finishes this one, and the key is still passed
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goNextActivity(ACTIVITY_BACK);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 拍照结果回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Slot 12 fills edit field 0 and slot 13 fills edit field 1.
		if (resultCode == 20) {
			mViewBuilder.setEditContent(UserDefault.getInstance().m_riData.getValue(12), 0);
			mViewBuilder.setEditContent(UserDefault.getInstance().m_riData.getValue(13), 1);
		}
	}
	
	public void goNextActivity(int id)
	{
		Intent i = null;
		
		switch(id){
		case ACTIVITY_BACK: // 跳转到注册信息确认（返回键）
			i = new Intent(ActivityRegisterLogo.this, ActivityRegisterConfirm.class);
			break;
			
		case ACTIVITY_LOGIN: // 跳转到登录（退出登录）
			i = new Intent(ActivityRegisterLogo.this, ActivityClerkLogin.class);
			break;
			
		// Sends the extra SideID 2 and uses request code 100. It returns early so this screen
		// stays open for the result.
		case ACTIVITY_TAKE_PHOTO: // 跳转到拍照
			i = new Intent(ActivityRegisterLogo.this, ActivityCapture.class);
			i.putExtra("SideID", 2);
			startActivityForResult(i,100);
			return;
			
		case ACTIVITY_REGISTER_CONFIRM: // 跳转到注册信息确认（点击下一步）
			//置行业卡资料上传成功
			UserDefault.getInstance().m_riData.boolLogoReady = true;
			i = new Intent(ActivityRegisterLogo.this, ActivityRegisterConfirm.class);
			break;
			
		default:
			// Unknown ids do nothing.
			return;
		}
		
		startActivity(i);
		finish();
	}
}

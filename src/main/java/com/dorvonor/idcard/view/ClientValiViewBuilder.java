/*
 * Builds the screen where a stored phone number is confirmed by an SMS code. init shows the number
 * from UserDefault's m_ciData in a locked field, and onClick either asks the activity to send a
 * code once the user confirms in a dialog, or forwards the typed code for validation. The number
 * is always taken from UserDefault, never from the screen, so whatever stored it earlier decides
 * which number is checked.
 */
package com.dorvonor.idcard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityClientVali;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.view.widget.PromptDialog;
import com.dorvonor.idcard.view.widget.edit.NoTitleRandCodeEditItem;

/**
 * ClientValiViewBuilder provides a ui for clients to 
 * validate their phone number by server before register operation
 */
public class ClientValiViewBuilder extends BaseViewBuilder
	implements View.OnClickListener {
	
	private Button m_btnCommit;
	private Button m_btnAuth;

	private EditText m_editClient;
	private NoTitleRandCodeEditItem m_editCode;
	
	 /**
	  * Java runs this initializer after super() has already called init(), so it resets the value
	  * init loaded back to ""; onClick reloads it before every use.
	  */
	 private String m_strCallNo = "";
			 
	public ClientValiViewBuilder(Context pContext) {
		super(pContext);
	}
	
	@Override
	protected void init() {
		mParent = mInflater.inflate(R.layout.layout_client_vali, null);
		m_btnCommit = (Button) mParent.findViewById(R.id.btn_to_login);
		m_btnAuth = (Button) mParent.findViewById(R.id.btn_get_rand_code);
		m_editClient = (EditText) mParent.findViewById(R.id.edit_client_number);
		m_editCode = (NoTitleRandCodeEditItem) mParent.findViewById(R.id.layout_rand_code);
		
		m_strCallNo = UserDefault.getInstance().m_ciData.strCallNo;
		m_editClient.setText(m_strCallNo);
		// Disabled and non-focusable, so the shown number is display only and cannot be edited.
		m_editClient.setEnabled(false);
		m_editClient.setFocusable(false);
		
		// deal with generic title bar
		Button btnBack = (Button) mParent.findViewById(R.id.btn_title_back);
		btnBack.setOnClickListener(this);
		((TextView) mParent.findViewById(R.id.txt_title)).setText("待登记号码验证\u05a4");		
		m_btnCommit.setOnClickListener(this);
		m_btnAuth.setOnClickListener(this);
	}
	
	@Override
	public ActivityClientVali getActivity() {
		return (ActivityClientVali) mContext;
	}
	
	@Override
	public void onClick(View v) {
		// Reloading here gives the dialog text and the send and validate calls the current number,
		// despite the reset done at field initialization.
		m_strCallNo = UserDefault.getInstance().m_ciData.strCallNo;
		switch (v.getId()) {
		case R.id.btn_title_back:
			getActivity().onClickBack();
			break;
		case R.id.btn_get_rand_code:
			
			mPromptDialog.setTitle("确认手机号码")
			.setMessage("我们将发送验证码短信到这个号码: +86 " + m_strCallNo)
			.setMessage2("")
			.setCancelBtn("取消")
			.setConfirmBtn("确定")
			.setOnClickListener(new PromptDialog.DialogInterface() {
				
				// Only confirming sends the code request; onClickCancel is empty, so cancelling
				// just leaves the screen as it was.
				@Override
				public void onClickConfirm() {
					getActivity().doSendMsg(BaseViewBuilder.URL, m_strCallNo);
				}
				
				@Override
				public void onClickCancel() {
				
				}
			}).show();
			
			break;
		case R.id.btn_to_login:
			String l_strClient = m_strCallNo;
			String l_strCode = m_editCode.getText();

			// Length is the only client-side rule: a code of exactly 6 characters, e.g. "123456",
			// goes to doValidate with the stored number, while 5 or 7 characters show the prompt
			// instead.
			if( 6 == m_editCode.getText().length() ){
				getActivity().doValidate(
						BaseViewBuilder.URL, l_strClient, l_strCode);
			} else{
				mPromptDialog.setTitle("")
				.setMessage("请输入有效的验证码")
				.setMessage2("")
				.setConfirmBtn("确定")
				.setCancelBtn("")
				.setOnClickListener(null).show();
			}

			break;
		}
	}
	
	public Button getBtnAuth() {
		return m_btnAuth;
	}

}

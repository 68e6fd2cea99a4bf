/*
 * Builds the phone-number entry screen. init, which the base constructor calls, inflates the
 * layout and routes the back and check buttons to onClick. onClick either asks the hosting
 * activity to go back, or checks the typed number with PhoneNumChecker and hands it with
 * BaseViewBuilder.URL to the activity; an invalid number only raises the shared prompt dialog.
 */
package com.dorvonor.idcard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityClientInfo;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.view.register.check.PhoneNumChecker;
import com.dorvonor.idcard.view.widget.edit.NoTitlePhoneNumEditItem;

/**
 * ClientInfoViewBuilder provide a ui for clients to enter their 
 * phone number, and send this number to server for validation
 */
public class ClientInfoViewBuilder extends BaseViewBuilder
	implements View.OnClickListener {

	private Button m_btnCheck;
	private NoTitlePhoneNumEditItem m_editCallNo;
	
	public ClientInfoViewBuilder(Context pContext) {
		super(pContext);
	}

	@Override
	protected void init() {
		mParent = mInflater.inflate(R.layout.layout_client_info, null);
		m_btnCheck = (Button) mParent.findViewById(R.id.btn_check);
		m_editCallNo = (NoTitlePhoneNumEditItem) mParent.findViewById(R.id.layout_clerk_pn);
		
		// deal with generic title bar
		Button btnBack = (Button) mParent.findViewById(R.id.btn_title_back);
		btnBack.setOnClickListener(this);
		((TextView) mParent.findViewById(R.id.txt_title)).setText("待登记号码验证\u05a4");
		
		m_btnCheck.setOnClickListener(this);
	}

	/**
	 * The cast means this builder must be constructed with an ActivityClientInfo as its context,
	 * or every button click throws ClassCastException.
	 */
	@Override
	public ActivityClientInfo getActivity() {
		return (ActivityClientInfo) mContext;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			getActivity().onClickBack();
			break;
		case R.id.btn_check:
			String l_strCallNo = m_editCallNo.getText();
			PhoneNumChecker checker = new PhoneNumChecker(l_strCallNo);
			int errorCode = checker.toCheck();
			// PhoneNumChecker reports success as 0; any other code shows the prompt with an empty
			// cancel label and no listener, so it offers only a confirm button.
			if( 0 == errorCode ){
				getActivity().doCheckClient(BaseViewBuilder.URL, m_editCallNo.getText());
			} else {
				mPromptDialog.setTitle("")
				.setMessage("请输入有效的待验证手机号码")
				.setMessage2("")
				.setConfirmBtn("确定")
				.setCancelBtn("")
				.setOnClickListener(null).show();
			}
			break;
		}
	}
}

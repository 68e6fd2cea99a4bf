/*
 * Builds the summary screen shown before an ID card is registered. Two info buttons show the
 * recognized front and back data held in UserDefault's m_riData, and the phone field shows the
 * stored number read-only. Clicks on the info buttons, back and send all go to onClick, which maps
 * them to numbered goNextActivity calls on the hosting activity. Send first requires both sides to
 * be recognized and the login date to equal today, and only then calls doRegister with
 * BaseViewBuilder.URL.
 */
package com.dorvonor.idcard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityRegisterConfirm;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.ui.UIInformationButton;
import com.dorvonor.idcard.view.widget.ExImageButton;
import com.dorvonor.idcard.view.widget.edit.PhoneNumEditItem;

public class RegisterConfirmViewBuilder extends BaseViewBuilder
	implements View.OnClickListener {
	
	private PhoneNumEditItem m_editCallNo;
	private ExImageButton m_btnSend;
	private Button m_btnBack;
	private TextView m_tvTitle;
	
	private UIInformationButton 	m_btnInfoSide;
	private UIInformationButton 	m_btnLogoSide;
	
	private Context m_contextActivity;
	
	public RegisterConfirmViewBuilder(Context pContext) {
		super(pContext);
		
		m_contextActivity = pContext;
	}

	/** 按序init 2 个 button */
	private void initInfoButtons(View view) {
		// Passes side IDs 1 and 2 to createInfoButton; any other ID makes it return without adding
		// anything.
		for (int i=0; i<2; i++) {
			createInfoButton(view,i+1);
		}
	}
	
	private void createInfoButton (View view,int iSideID) {
		RelativeLayout ll=null;
		UIInformationButton 	btnInfo = null;
		RelativeLayout.LayoutParams rlp=null;
		String strTitle="";
		String[] strList=null;
		int iID=0;
		
		// Side 1 shows six front values from m_riData, indices 5, 9, 10, 11, 8 and 7 in that
		// order; side 2 shows the two back values at 12 and 13.
		if (1==iSideID) {
			iID = R.id.layout_info_btn;
			strTitle="二代身份证（正面）拍照识别";
			strList = new String[]{
				UserDefault.getInstance().m_riData.getValue(5),
				UserDefault.getInstance().m_riData.getValue(9),
				UserDefault.getInstance().m_riData.getValue(10),
				UserDefault.getInstance().m_riData.getValue(11),
				UserDefault.getInstance().m_riData.getValue(8),
				UserDefault.getInstance().m_riData.getValue(7)};
		} else if ( 2==iSideID ){
			iID = R.id.layout_logo_btn;
			strTitle="二代身份证（背面）拍照识别";
			strList = new String[]{
				UserDefault.getInstance().m_riData.getValue(12),
				UserDefault.getInstance().m_riData.getValue(13) };
		} else {
			return;
		}
		ll = (RelativeLayout) view.findViewById(iID);
		btnInfo = new UIInformationButton(mContext);
		btnInfo.setLogo(R.drawable.ic_shut);
		btnInfo.setTitle(strTitle);
		// The values are built either way but passed to setInfo only once the matching ready flag
		// is set, so an unrecognized side shows just its logo and title.
		if (1==iSideID && UserDefault.getInstance().m_riData.boolInfoReady ||
				2==iSideID && UserDefault.getInstance().m_riData.boolLogoReady) {
			btnInfo.setInfo(strList, iSideID);
		}
		// The button takes the same id as its container layout, which lets onClick match it in the
		// layout_info_btn and layout_logo_btn cases.
		btnInfo.setId(iID);
		btnInfo.setBackgroundResource(R.drawable.btn_green_seltor);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(btnInfo, rlp);
		btnInfo.setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		mParent = mInflater.inflate(R.layout.layout_register_confirm, null);
		m_btnSend = (ExImageButton) mParent.findViewById(R.id.imgbtn_to_send);
		m_btnBack = (Button) mParent.findViewById(R.id.btn_title_back);
		// Must follow the inflate, because the buttons are added into containers looked up in
		// mParent.
		initInfoButtons(mParent);
		m_btnSend.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
		
		m_tvTitle = (TextView) mParent.findViewById(R.id.txt_title);
		m_tvTitle.setText("证件登记");
		
		m_editCallNo = (PhoneNumEditItem) mParent.findViewById(R.id.layout_phonenum);
		String l_strCallNo = UserDefault.getInstance().m_ciData.strCallNo;
		m_editCallNo.setText(l_strCallNo);
		m_editCallNo.setReadOnly(true);
    }

	@Override
	public ActivityRegisterConfirm getActivity() {
		return (ActivityRegisterConfirm) mContext;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// goNextActivity codes: 1 front, 2 back, 3 back navigation, 4 a fresh login.
		case R.id.layout_logo_btn:
			getActivity().goNextActivity(2);
			break;
		case R.id.layout_info_btn:
			getActivity().goNextActivity(1);
			break;
		case R.id.btn_title_back:
			getActivity().goNextActivity(3);
			break;
		case R.id.imgbtn_to_send:
			String strMsg = "";
			// The front is checked first, so when neither side is ready the message names only the
			// front.
			if (!UserDefault.getInstance().m_riData.boolInfoReady) {
				strMsg = "身份证正面信息未识别";
			} else if (!UserDefault.getInstance().m_riData.boolLogoReady) {
				strMsg = "身份证背面信息未识别";
			}
			if (strMsg.length() > 0) {
				mPromptDialog.setTitle("")
				.setMessage(strMsg)
				.setMessage2("")
				.setConfirmBtn("确定")
				.setCancelBtn("")
				.setOnClickListener(null).show();
				return;
			}
			// the clerk has to log in again once the login date is no longer today
			if (UserDefault.getInstance().mClerk.mLoginTime != MobileInfo.get().getCurDate()) {
				// Code 4 leaves this screen instead of registering; the register call below runs
				// only when both sides are ready and the login date matches.
				getActivity().goNextActivity(4);
				return;
			}
			getActivity().doRegister(BaseViewBuilder.URL);
			break;
		}
	}
	
}

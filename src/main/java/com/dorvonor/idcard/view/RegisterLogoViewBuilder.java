/*
 * Backs the screen for the back side of an ID card, where two edit fields mirror the m_riData
 * values 12 and 13 held in UserDefault. onClick copies their text back into m_riData before
 * leaving. isInfoValid runs TextChecker on value 12 and PeriodChecker on value 13 and stores the
 * verdict in boolLogoReady, the flag RegisterConfirmViewBuilder reads before it allows a send.
 * Send moves on only when both checks pass; back saves and revalidates but leaves either way; the
 * capture button asks the activity for a new photo.
 */
package com.dorvonor.idcard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityRegisterLogo;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.view.register.check.BaseChecker;
import com.dorvonor.idcard.view.register.check.PeriodChecker;
import com.dorvonor.idcard.view.register.check.TextChecker;
import com.dorvonor.idcard.view.widget.ExImageButton;
import com.dorvonor.idcard.view.widget.edit.BaseEditItem;

/**
 * RegisterLogoViewBuilder deals with scanned idcard image recognition, 
 * not identified logo info display, (效验中)
 */
public class RegisterLogoViewBuilder extends BaseViewBuilder
	implements View.OnClickListener{
	
	/** information layout controller */
	private static final int LAYOUT_EDIT_IDS[] = new int[]{
		R.id.layout_authority,
		R.id.layout_period,
		};
	/**
	 * Filled in init in the order of LAYOUT_EDIT_IDS, so index 0 holds the first id's item and
	 * index 1 the second's; setEditContent and getEditContent use the same field indices.
	 */
	private BaseEditItem mLayoutAllEdits[];
	
	private ExImageButton mBtnToShut;
	private ExImageButton mBtnToSend;
	private Button mBtnBack = null;
	private TextView mTxtTitle = null;
	
	public RegisterLogoViewBuilder(Context pContext) {
		super(pContext);
	}
	
	@Override
	protected void init() {
		mParent = mInflater.inflate(R.layout.layout_logo_register, null);
		mLayoutAllEdits = new BaseEditItem[LAYOUT_EDIT_IDS.length];
		for (int i = 0; i < mLayoutAllEdits.length; i++) {
			mLayoutAllEdits[i] = (BaseEditItem) mParent.findViewById(LAYOUT_EDIT_IDS[i]);
		}
		mBtnToShut = (ExImageButton) mParent.findViewById(R.id.imgbtn_to_capture_act);
		mBtnToSend = (ExImageButton) mParent.findViewById(R.id.imgbtn_to_send);
		mBtnBack = (Button) mParent.findViewById(R.id.btn_title_back);
		mBtnToShut.setOnClickListener(this);
		mBtnToSend.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mTxtTitle = (TextView) mParent.findViewById(R.id.txt_title);
		mTxtTitle.setText("证件登记");
		
		// These two lines and onClick address indices 0 and 1 directly, so they rely on
		// LAYOUT_EDIT_IDS holding exactly two ids.
		mLayoutAllEdits[0].setText(UserDefault.getInstance().m_riData.getValue(12));
		mLayoutAllEdits[1].setText(UserDefault.getInstance().m_riData.getValue(13));
	}
	
	/**
	 * A field index outside 0 to length-1, e.g. -1 or 2, is ignored here, and getEditContent
	 * returns "" for it.
	 */
	public void setEditContent(String pContent, int pField) {
		if ( isOutOfIndex(pField) ) {
			return;
		}
		mLayoutAllEdits[pField].setText(pContent);
	}
	public String getEditContent(int pField) {
		if ( isOutOfIndex(pField) ) {
			return "";
		}
		return mLayoutAllEdits[pField].getText();
	}
	
	public SIMCard newSIMCard() {
		// Returns the shared m_riData object itself, so changes made through it reach every screen
		// that reads UserDefault.
		return UserDefault.getInstance().m_riData;
	}
	
	/** 判断 pField 是否超出最大范围 */
	private boolean isOutOfIndex(int pField) {
		return ( pField < 0 || pField >= mLayoutAllEdits.length );
	}

	@Override
	public ActivityRegisterLogo getActivity() {
		return (ActivityRegisterLogo) mContext;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			UserDefault.getInstance().m_riData.setValue(12, mLayoutAllEdits[0].getText());
			UserDefault.getInstance().m_riData.setValue(13, mLayoutAllEdits[1].getText());
			// The result is ignored: the call is made so that boolLogoReady matches the edited
			// text before the confirm screen checks it.
			isInfoValid();
			getActivity().goNextActivity(ActivityRegisterLogo.ACTIVITY_BACK);
			break;
		case R.id.imgbtn_to_send:
			// Saving has to come before isInfoValid, because the checks read m_riData, not the
			// edit fields.
			UserDefault.getInstance().m_riData.setValue(12, mLayoutAllEdits[0].getText());
			UserDefault.getInstance().m_riData.setValue(13, mLayoutAllEdits[1].getText());
			if ( !isInfoValid() ) {
				mPromptDialog.setTitle("")
				.setMessage("无效的身份证背面信息，请重新扫描")
				.setMessage2("")
				.setConfirmBtn("确定")
				.setCancelBtn("")
				.setOnClickListener(null).show();
				return;
			}
			getActivity().goNextActivity(ActivityRegisterLogo.ACTIVITY_REGISTER_CONFIRM);
			break;
		case R.id.imgbtn_to_capture_act:
			getActivity().goNextActivity(ActivityRegisterLogo.ACTIVITY_TAKE_PHOTO);
			break;
		}
	}
	
	/** 判断 签发机关、有效期 的信息是否正确 */
	private boolean isInfoValid() {
		int iError=0;
		String strObj0 = UserDefault.getInstance().m_riData.getValue(12);
		String strObj1 = UserDefault.getInstance().m_riData.getValue(13);
		BaseChecker checker = new TextChecker(strObj0);
		if (0 != checker.toCheck() ) {
			iError++;
		}
		checker = new PeriodChecker(strObj1);
		if (0 != checker.toCheck() ) {
			iError++;
		}
		// Each failing checker adds one, so one failure out of two clears the flag; the flag is
		// set only when both checkers return 0.
		if (iError>0) {
			UserDefault.getInstance().m_riData.boolLogoReady=false;
		} else {
			UserDefault.getInstance().m_riData.boolLogoReady=true;
		}
		return UserDefault.getInstance().m_riData.boolLogoReady;
	}
}

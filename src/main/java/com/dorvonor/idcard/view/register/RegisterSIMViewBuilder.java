/*
 * Builds the card registration form, in which six edit items show fields of the shared record
 * UserDefault.getInstance().m_riData. Record slots 5, 7, 8, 9, 10 and 11 map in order to the name,
 * identity, address, sex, nation and birthday edits. The identity edit is read-only, so saving
 * copies back every field except slot 7. The send button checks the stored record with one checker
 * per field and goes to the confirm step only if every check passes. The back button saves and
 * refreshes the validity flag without blocking, and the capture button moves to the photo step
 * without saving.
 */
package com.dorvonor.idcard.view.register;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityRegisterSIM;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.view.BaseViewBuilder;
import com.dorvonor.idcard.view.register.check.AddressChecker;
import com.dorvonor.idcard.view.register.check.BaseChecker;
import com.dorvonor.idcard.view.register.check.IdentityChecker;
import com.dorvonor.idcard.view.register.check.NameChecker;
import com.dorvonor.idcard.view.register.check.TextChecker;
import com.dorvonor.idcard.view.widget.ExImageButton;
import com.dorvonor.idcard.view.widget.edit.BaseEditItem;

public class RegisterSIMViewBuilder extends BaseViewBuilder implements View.OnClickListener{
	
	/**
	 * The order fixes the index that setEditContent, getEditContent and updateLogAndFlag take: 0
	 * name, 1 identity, 2 address, 3 sex, 4 nation, 5 birthday.
	 */
	private final static int[] LAYOUT_EDIT_IDS = {R.id.layout_name, R.id.layout_identity,
		R.id.layout_address, R.id.layout_sex, R.id.layout_nation, R.id.layout_birthday};
	
	/**
	 * Filled in init with one edit per entry of LAYOUT_EDIT_IDS, so valid indices are 0 to 5.
	 */
	private BaseEditItem[] mLayoutAllEdits;
	private ExImageButton mBtnToShut;
	private ExImageButton mBtnToSend;
	private Button mBtnBack = null;
	private TextView mTxtTitle = null;
	

	public RegisterSIMViewBuilder(Context pContext) {
		super(pContext);
	}

	@Override
	protected void init() {
		// The layout is inflated without a parent, so mParent is the root of this screen's view
		// tree.
		mParent = mInflater.inflate(R.layout.layout_sim_register, null);
		this.mLayoutAllEdits = new BaseEditItem[LAYOUT_EDIT_IDS.length];
		for (int i = 0; i < this.mLayoutAllEdits.length; i++){
			this.mLayoutAllEdits[i] = (BaseEditItem)mParent.findViewById(LAYOUT_EDIT_IDS[i]);
		}
		mBtnToShut = (ExImageButton)mParent.findViewById(R.id.imgbtn_to_capture_act);
		mBtnToSend = (ExImageButton)mParent.findViewById(R.id.imgbtn_to_send);
		mBtnBack = (Button)mParent.findViewById(R.id.btn_title_back);
		mBtnToShut.setOnClickListener(this);
		mBtnToSend.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mTxtTitle = (TextView)mParent.findViewById(R.id.txt_title);
		mTxtTitle.setText("证件登记");
		// Index 1 is the identity edit, which is why onClick never copies it back into record slot
		// 7.
		this.mLayoutAllEdits[1].setReadOnly(true);
		// edits in layout order: name, identity, address, sex, nation, birthday
		int offset = 0;
		// Each offset++ advances one edit in LAYOUT_EDIT_IDS order, so slot 5 lands in the name
		// edit and slot 11 in the birthday edit; slot 6 is not shown.
		this.mLayoutAllEdits[offset++].setText(UserDefault.getInstance().m_riData.getValue(5));
		this.mLayoutAllEdits[offset++].setText(UserDefault.getInstance().m_riData.getValue(7));
		this.mLayoutAllEdits[offset++].setText(UserDefault.getInstance().m_riData.getValue(8));
		this.mLayoutAllEdits[offset++].setText(UserDefault.getInstance().m_riData.getValue(9));
		this.mLayoutAllEdits[offset++].setText(UserDefault.getInstance().m_riData.getValue(10));
		this.mLayoutAllEdits[offset++].setText(UserDefault.getInstance().m_riData.getValue(11));
	}

	/**
	 * An index outside 0 to 5 is ignored without error.
	 */
	public void setEditContent(String pContent, int pField){
		if (!isOutOfIndex(pField)){
			this.mLayoutAllEdits[pField].setText(pContent);
		}
	}
	
	/**
	 * Returns "" for an index outside the array, for example -1 or 6.
	 */
	public String getEditContent(int pField){
		String text = "";
		if (!isOutOfIndex(pField)){
			text = this.mLayoutAllEdits[pField].getText();
		}
		return text;
	}
	
	public SIMCard newSIMCard(){
		// Returns the shared record itself rather than a new card, so a caller's changes are seen
		// by every other user of UserDefault.
		return UserDefault.getInstance().m_riData;
	}
	
	private boolean isOutOfIndex(int pField){
		return (pField < 0 || pField >= this.mLayoutAllEdits.length);
	}

	/**
	 * Chooses a checker by index with the same mapping as isInfoValid and hands it to that edit
	 * item; an out-of-range index does nothing.
	 */
	public void updateLogAndFlag(int pField) {
		if (!isOutOfIndex(pField)){
			BaseChecker checker = null;
			String editContent = getEditContent(pField);
			switch(pField){
			case 0:
				checker = new NameChecker(editContent);
				break;
			case 1:
				checker = new IdentityChecker(editContent);
				break;
			case 2:
				checker = new AddressChecker(editContent);
				break;
			case 3:
			case 4:
			case 5:
				checker = new TextChecker(editContent);
				break;
			default:
				break;
			}
			if (null != checker){
				this.mLayoutAllEdits[pField].updateLogAndFlag(checker);
			}
		}
	}

	@Override
	public ActivityRegisterSIM getActivity() {
		return (ActivityRegisterSIM)this.mContext;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_title_back:
			// Copies the visible edits into the record before leaving; the read-only identity edit
			// is skipped.
			UserDefault.getInstance().m_riData.setValue(5, mLayoutAllEdits[0].getText());
			UserDefault.getInstance().m_riData.setValue(8, mLayoutAllEdits[2].getText());
			UserDefault.getInstance().m_riData.setValue(9, mLayoutAllEdits[3].getText());
			UserDefault.getInstance().m_riData.setValue(10, mLayoutAllEdits[4].getText());
			UserDefault.getInstance().m_riData.setValue(11, mLayoutAllEdits[5].getText());
			// The return value is ignored; the call only refreshes boolInfoReady on the shared
			// record.
			isInfoValid();
			getActivity().goNextActivity(ActivityRegisterSIM.ACTIVITY_BACK);
			break;
		case R.id.imgbtn_to_send:
			UserDefault.getInstance().m_riData.setValue(5, mLayoutAllEdits[0].getText());
			UserDefault.getInstance().m_riData.setValue(8, mLayoutAllEdits[2].getText());
			UserDefault.getInstance().m_riData.setValue(9, mLayoutAllEdits[3].getText());
			UserDefault.getInstance().m_riData.setValue(10, mLayoutAllEdits[4].getText());
			UserDefault.getInstance().m_riData.setValue(11, mLayoutAllEdits[5].getText());
			// Validates the record values just written, not the edits directly.
			if (isInfoValid()){
				getActivity().goNextActivity(ActivityRegisterSIM.ACTIVITY_REGISTER_CONFIRM);
			}
			else{
				mPromptDialog
				.setTitle("")
				.setMessage("无效的身份证正面信息，请重新扫描")
				.setMessage2("")
				.setConfirmBtn("确定")
				.setCancelBtn("")
				.setOnClickListener(null)
				.show();
			}
			break;
		case R.id.imgbtn_to_capture_act:
			// Nothing is copied into the record on this path.
			getActivity().goNextActivity(ActivityRegisterSIM.ACTIVITY_TAKE_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * Counts failing checks over record slots 5 and 7 to 11 and sets boolInfoReady to true only
	 * when the count is zero. For example, an empty nation in slot 10 makes TextChecker return 1,
	 * so iError is 1 and the flag becomes false.
	 */
	private boolean isInfoValid() {
		int iError = 0;
		BaseChecker checker;
        
        checker = new NameChecker( UserDefault.getInstance().m_riData.getValue(5));
        if (checker.toCheck() != 0)
        {
        	iError++;
        }
        
        checker = new IdentityChecker( UserDefault.getInstance().m_riData.getValue(7));
        if (checker.toCheck() != 0)
        {
        	iError++;
        }
        
        checker = new AddressChecker( UserDefault.getInstance().m_riData.getValue(8));
        if (checker.toCheck() != 0)
        {
        	iError++;
        }
        
        checker = new TextChecker( UserDefault.getInstance().m_riData.getValue(9));
        if (checker.toCheck() != 0)
        {
        	iError++;
        }
        
        checker = new TextChecker( UserDefault.getInstance().m_riData.getValue(10));
        if (checker.toCheck() != 0)
        {
        	iError++;
        }
        
        checker = new TextChecker( UserDefault.getInstance().m_riData.getValue(11));
        if (checker.toCheck() != 0)
        {
        	iError++;
        }
        
        if ((iError > 0))
    	{
    		UserDefault.getInstance().m_riData.boolInfoReady = false;
    	}
    	else   
    	{
    		UserDefault.getInstance().m_riData.boolInfoReady = true;
    	} 
        return UserDefault.getInstance().m_riData.boolInfoReady; 
	}
}

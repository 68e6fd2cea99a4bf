/*
 * Builds the screen where a clerk enters a number to look up its registration state. init inflates
 * the layout and wires the back and query buttons to onClick. A query first checks the number's
 * length with PhoneNumChecker. If the clerk's stored login time differs from the current date, the
 * clerk is sent to the login screen; otherwise the hosting activity runs the query with the
 * entered number. A failed length check shows the inherited prompt dialog instead.
 */
package com.dorvonor.idcard.view.query.simcard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityQueryState;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.view.BaseViewBuilder;
import com.dorvonor.idcard.view.register.check.PhoneNumChecker;
import com.dorvonor.idcard.view.widget.edit.NoTitlePhoneNumEditItem;

public class QuerySIMViewBuilder extends BaseViewBuilder implements View.OnClickListener{
	
	private NoTitlePhoneNumEditItem mLayoutQueryPN;
	private ImageButton mBtnQuery;
	
	public QuerySIMViewBuilder(Context pContext) {
		super(pContext);
	}

	@Override
	protected void init() {
		mParent = mInflater.inflate(R.layout.layout_query_sim, null);
		Button btnBack = (Button)mParent.findViewById(R.id.btn_title_back);
		btnBack.setOnClickListener(this);
		((TextView)mParent.findViewById(R.id.txt_title)).setText("号码登记查询");
		mLayoutQueryPN = (NoTitlePhoneNumEditItem)mParent.findViewById(R.id.layout_query_pn);
		mBtnQuery = (ImageButton)mParent.findViewById(R.id.btn_query_sim);
		mBtnQuery.setOnClickListener(this);
	}

	@Override
	public ActivityQueryState getActivity() {
		// The cast assumes the builder was constructed with an ActivityQueryState context; any
		// other context throws ClassCastException here.
		return (ActivityQueryState)mContext;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_title_back:
			getActivity().toHomeActivity();
			break;
		case R.id.btn_query_sim:
			PhoneNumChecker checker = new PhoneNumChecker(getPhoneNum());
			// toCheck returns 0 only when the text has exactly 11 characters.
			if (0 == checker.toCheck()){
				// the clerk has to log in again once the login date is no longer today
				if (UserDefault.getInstance().mClerk.mLoginTime != MobileInfo.get().getCurDate())
				{
					getActivity().toClerkLoginActivity();
					// Leaves the switch, so no query is sent until the clerk has logged in again.
					break;
				}
				getActivity().queryRegState("http://query.example/shqd/CmsService", getPhoneNum());
			}
			else{
				mPromptDialog
				.setTitle("")
				.setMessage("请输入正确的登记号码！")
				.setMessage2("")
				.setConfirmBtn("确定")
				.setCancelBtn("")
				.setOnClickListener(null)
				.show();
			}
			break;
		default:
			break;
		}
	}

	public String getPhoneNum(){
		// Read afresh on every call, so the query sends whatever the edit holds at click time.
		return mLayoutQueryPN.getText();
	}
}

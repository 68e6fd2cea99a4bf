/*
 * Builds the record-query screen: a title bar, start and end date buttons, a tab strip that
 * chooses a record state, and a list of matching records. The text on the date buttons is the only
 * place the date range is kept, and it is parsed back into integers each time a click is handled.
 * A query runs only if the clerk's login time equals the current date; it deletes
 * registered-success and registered-fail rows, reloads the list for the chosen state and range,
 * and passes the range to the activity. After the first query, each tab change reloads the list.
 */
package com.dorvonor.idcard.view.query.record;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityQueryRecord;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.view.BaseViewBuilder;
import com.dorvonor.idcard.view.widget.datepiker.DatePickerDialog;
import com.dorvonor.idcard.view.widget.datepiker.EndDatePickerDialog;
import com.dorvonor.idcard.view.widget.datepiker.StartDatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class RecordViewBuilder extends BaseViewBuilder implements State,
																  View.OnClickListener,
																  AdapterView.OnItemClickListener{
	
	private ListView mRecordList;
	
	private TextView mTxtTitle;
	private Button mBtnBack;
	private Button mBtnStartDate;
	private Button mBtnEndDate;
	private RecordTabHost mTabHost;
	private Button mBtnQuery;
	
	private RecordListItemAdpater mAdapter;
	
	private TabHostChangeListener mTabHostChangeListener;
	
	/**
	 * Set by the first query that gets past the login check; before that, tab changes do not touch
	 * the list.
	 */
	private boolean mIsQueryed;
	
	public RecordViewBuilder(Context pContext) {
		super(pContext);
	}

	@Override
	protected void init() {
		
		mIsQueryed = false;
		
		mParent = mInflater.inflate(R.layout.layout_query_record, null);
		
		mRecordList = (ListView)mParent.findViewById(R.id.list_records);
		// A blank selector, no dividers and a zero cache colour hint leave each row showing only
		// its own backgrounds.
		mRecordList.setSelector(mContext.getResources().getDrawable(R.drawable.bg_blank));
		mRecordList.setDividerHeight(0);
		mRecordList.setCacheColorHint(0);
		mRecordList.setOnItemClickListener(this);
		
		mBtnBack = (Button)mParent.findViewById(R.id.btn_title_back);
		mBtnBack.setOnClickListener(this);
		mBtnStartDate = (Button)mParent.findViewById(R.id.btn_selt_startdata);
		mBtnEndDate = (Button)mParent.findViewById(R.id.btn_selt_enddata);
		mTabHost = (RecordTabHost)mParent.findViewById(R.id.tab_host);
		// Tab 0 is the all-records tab, which getState maps to ALL.
		mTabHost.setSelectedPos(0);
		mTabHostChangeListener = new TabHostChangeListener();
		mTabHost.setTabHostChangeListener(mTabHostChangeListener);
		mBtnQuery = (Button)mParent.findViewById(R.id.btn_query_record);
		mBtnQuery.setOnClickListener(this);
		
		Calendar c = Calendar.getInstance(Locale.getDefault());
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH)+1;
		int d = c.get(Calendar.DATE);
		
		// The default range runs from the first of the current month to today; Calendar.MONTH
		// counts from zero, hence the +1 above.
		String startDate = y + "-" + String.format("%02d", m) + "-" + "01";
		String endDate = y + "-" + String.format("%02d", m) + "-" + String.format("%02d", d);
		
		mBtnStartDate.setText(startDate);
		mBtnEndDate.setText(endDate);
		
		mBtnStartDate.setOnClickListener(this);
		mBtnEndDate.setOnClickListener(this);
		
		mTxtTitle = (TextView)mParent.findViewById(R.id.txt_title);
		mTxtTitle.setText("登记记录查询");
	}
	
	public RecordListItemAdpater getAdapter(){
		return mAdapter;
	}
	
	@Override
	public ActivityQueryRecord getActivity() {
		// Requires the builder to have been created with an ActivityQueryRecord as its context;
		// any other context makes this cast throw.
		return (ActivityQueryRecord)mContext;
	}

	// maps the selected tab to the record state used for the query
	public int getState(){
		// Position 0 and any unknown position give ALL. The other tabs give the states SEND_FAIL,
		// REGISTER_SUCCESS and REGISTER_FAIL that the list adapter labels.
		int state = ALL;
		switch(mTabHost.getSelectedPos()){
			case 0:
				state = ALL;
				break;
			case 1:
				state = SEND_FAIL;
				break;
			case 2:
				state = REGISTER_SUCCESS;
				break;
			case 3:
				state = REGISTER_FAIL;
				break;
		}
		return state;
	}
	
	public void refreshListView(int pStartDate, int pEndDate){
		// Each refresh builds a new adapter over a new cursor from the activity; this is the only
		// place mAdapter is assigned, and onItemClick reads it.
		mAdapter = new RecordListItemAdpater(mContext, 
				getActivity().getCursor(
						getState(), pStartDate, pEndDate));
		mRecordList.setAdapter(mAdapter);
	}
	
	public String getStartDate(){
		return mBtnStartDate.getText().toString();
	}
	
	public String getEndDate(){
		return mBtnEndDate.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		// Removing the dashes turns the yyyy-MM-dd button text into a yyyyMMdd integer; this
		// parsing runs for every click, including the back button.
		int startDate = Integer.parseInt(getStartDate().replace("-", ""));
		int endDate = Integer.parseInt(getEndDate().replace("-", ""));
		
		switch(v.getId()){
			case R.id.btn_title_back:
				getActivity().returnToHomePage();
				break;
			case R.id.btn_query_record:
				// A login time that differs from the current date sends the clerk to the login
				// screen instead of running the query.
				if (UserDefault.getInstance().mClerk.mLoginTime != 
										MobileInfo.get().getCurDate()){
					getActivity().toClerkLoginActivity();
				}else{
					//清除总表中失败登记和成功登记的数据
					SIMCardDBHelper.get().deleteDataByStates(
							new int[]{REGISTER_FAIL, REGISTER_SUCCESS});
					
					// Rows are deleted before the list reloads, so the new cursor no longer holds
					// records in those two states.
					refreshListView(startDate, endDate);
					getActivity().toQuerySIMCardLst(startDate, endDate);
					mIsQueryed = true;
				}
				break;
			case R.id.btn_selt_startdata:
				// Splits the yyyyMMdd integer back into year, month and day to set the picker's
				// starting date.
				int sY = startDate/10000;
				int sM = (startDate%10000)/100;
				int sD = (startDate%10000)%100;
				// Along with the starting date, the start picker also receives the current end
				// date; the date the user picks is written back to the button as yyyy-MM-dd.
				StartDatePickerDialog startDatePickerDialog = new StartDatePickerDialog(
						mContext, 
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
								mBtnStartDate.setText(year + "-" +
													String.format("%02d", monthOfYear) + "-"+
													String.format("%02d", dayOfMonth));
							}
						}, sY, sM, sD, endDate, 0);
				startDatePickerDialog.show();
				break;
			case R.id.btn_selt_enddata:
				int eY = endDate/10000;
				int eM = (endDate%10000)/100;
				int eD = (endDate%10000)%100;
				// Along with the starting date, the end picker receives today's date from
				// MobileInfo and the current start date.
				EndDatePickerDialog endDatePickerDialog = new EndDatePickerDialog(
						mContext, 
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
								mBtnEndDate.setText(year + "-" +
													String.format("%02d", monthOfYear) + "-"+
													String.format("%02d", dayOfMonth));
							}
						}, eY, eM, eD, MobileInfo.get().getCurDate(), startDate);
				endDatePickerDialog.show();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pPos,
			long id) {
		SIMCard item = mAdapter.getItem(pPos);
		// Only these failure states open the detail screen; tapping a successful record does
		// nothing.
		if (item.mState==REGISTER_FAIL ||
			item.mState==SEND_FAIL ||
			item.mState==CONNECT_FAILURE ||
			item.mState==DATA_PACK_FAILURE ||
			item.mState==DATA_UNPACK_FAILURE ||
			item.mState==RECEIVE_FAILURE){
			getActivity().toDetailActivity(item);
		}
	}
	
	private class TabHostChangeListener implements RecordTabHost.TabHostChangeListener{
		@Override
		public void changeTab(int pos) {
			// Reloads with whatever dates the buttons show now, which may differ from the last
			// query's range, and does not pass them to the activity.
			if (mIsQueryed){
				refreshListView(Integer.parseInt(getStartDate().replace("-", "")), 
								Integer.parseInt(getEndDate().replace("-", "")));
			}
		}
	}
	
}

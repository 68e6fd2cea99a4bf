/*
 * Builds a horizontal strip of equal-width tabs from the parallel TITLES and IDS arrays, each tab
 * a TabLayout whose background flag switches between a selected drawable and a plain green block.
 * A click turns the tab's view id back into its index, marks that tab selected and all others
 * unselected, and then reports the new index to the registered listener. A click on the tab that
 * is already selected changes nothing and reports nothing.
 */
package com.dorvonor.idcard.view.query.record;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.idcard.R;
import com.dorvonor.idcard.struct.State;

public class RecordTabHost extends LinearLayout implements View.OnClickListener,State{
	
	/**
	 * Values passed to TabLayout.setState to pick which flag is visible.
	 */
	public static final int SELECTED = 0;
	public static final int UNSELECTED = 1;
	
	public static final String[] TITLES = {"全部", "发送失败", "成功登记", "失败登记"};
	
	/**
	 * Same length and order as TITLES; onClick gets the right index only while these stay
	 * consecutive.
	 */
	public static final int[] IDS = {200, 201, 202, 203};
	
	private TabLayout[] mTabLayouts;
	
	/**
	 * Defaults to 0, but no tab is drawn as selected until setSelectedPos runs, because every
	 * TabLayout starts out UNSELECTED.
	 */
	private int mSelectedPos;
	
	private TabHostChangeListener mListener;
	public static interface TabHostChangeListener{
		public void changeTab(int pos);
	}
	
	
	public int getSelectedPos() {
		return mSelectedPos;
	}
	
	public RecordTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init has to run first, because addView places the tabs that init creates.
		init();
		addView();
	}

	private void init(){
		mTabLayouts = new TabLayout[TITLES.length];
		for (int i=0; i<mTabLayouts.length; i++){
			mTabLayouts[i] = new TabLayout(this.getContext());
			mTabLayouts[i].setTitle(TITLES[i]);
			mTabLayouts[i].setId(IDS[i]);
			mTabLayouts[i].setOnClickListener(this);
			
			// Every tab except the last gets a divider, so lines appear only between tabs and not
			// at the outer edge.
			if (i<mTabLayouts.length-1){
				mTabLayouts[i].addRightLine();
			}
		}

	}
	
	public void setSelectedPos(int pSelectedPos) {
		mSelectedPos = pSelectedPos;
		// Only onClick notifies the listener, so selecting a tab from code stays silent; an index
		// outside the array leaves every tab unselected.
		for (int i=0; i<mTabLayouts.length; i++){
			if (i==mSelectedPos){
				mTabLayouts[i].setState(SELECTED);
			}else{
				mTabLayouts[i].setState(UNSELECTED);
			}
		}
	}
	
	private void addView(){
		LinearLayout.LayoutParams params;
		for (int i=0; i<mTabLayouts.length; i++){
			params = new LinearLayout.LayoutParams(
												 LinearLayout.LayoutParams.FILL_PARENT, 
												 LinearLayout.LayoutParams.FILL_PARENT);
			// A weight of 1 on every tab splits the strip's width equally among them.
			params.weight = 1;
			this.addView(mTabLayouts[i], params);
		}
	}
	
	public void setTabHostChangeListener(TabHostChangeListener pListener){
		mListener = pListener;
	}
	
	@Override
	public void onClick(View v) {
		// tab ids start at 200, so the offset gives the tab position
		int selectedPos = v.getId() - 200;
		if (selectedPos!=mSelectedPos){
			setSelectedPos(selectedPos);
			// The listener is optional; without one the selection still changes.
			if (mListener!=null){
				mListener.changeTab(selectedPos);
			}
		}
	}

	/**
	 * Children are drawn in the order they are added, so the title sits above whichever flag is
	 * visible.
	 */
	class TabLayout extends RelativeLayout{
		
		private TextView mTxtTitle;
		private View mViewFlagSelected;
		private View mViewFlagUnselected;
		private View mRightLine;
		
		private int mState;
		
		public TabLayout(Context context) {
			super(context);
			init();
			addView();
		}
		
		private void init(){
			mTxtTitle = new TextView(this.getContext());
			mTxtTitle.setTextColor(Color.WHITE);
			mTxtTitle.setGravity(Gravity.CENTER);
			
			mViewFlagUnselected = new View(this.getContext());
			mViewFlagUnselected.setBackgroundColor(0xFF4cb034);
			
			mViewFlagSelected = new View(this.getContext());
			mViewFlagSelected.setBackgroundResource(R.drawable.bg_record_tab_selted);
			
			mRightLine = new View(this.getContext());
			mRightLine.setBackgroundColor(0xFFe3e3e3);
			
			// This records UNSELECTED but does not set any visibility; the flags only change when
			// setState is called.
			mState = RecordTabHost.UNSELECTED;
			
		}
		
		private void addView(){
			
			this.addView(mViewFlagSelected, LinearLayout.LayoutParams.FILL_PARENT, 
										  LinearLayout.LayoutParams.FILL_PARENT);
			
			RelativeLayout.LayoutParams paramsUnselectedFlag;
			paramsUnselectedFlag = new RelativeLayout.LayoutParams(
												 LinearLayout.LayoutParams.FILL_PARENT, 
												 LinearLayout.LayoutParams.FILL_PARENT);
			// The 6-pixel bottom margin keeps the green block off the bottom edge of the tab.
			paramsUnselectedFlag.bottomMargin = 6;
			this.addView(mViewFlagUnselected, paramsUnselectedFlag);
			
			this.addView(mTxtTitle, LinearLayout.LayoutParams.FILL_PARENT, 
					  			    LinearLayout.LayoutParams.FILL_PARENT);
			
		}
		
		private void addRightLine(){
			RelativeLayout.LayoutParams paramsRightLine;
			paramsRightLine = new RelativeLayout.LayoutParams(
												  1,
												 LinearLayout.LayoutParams.FILL_PARENT);
			paramsRightLine.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.addView(mRightLine, paramsRightLine);
		}
		
		public void setTitle(String pTitle){
			mTxtTitle.setText(pTitle);
		}
		
		public void setState(int pState){
			mState = pState;
			// Any other value is still stored in mState but leaves both flags as they were.
			switch(pState){
				case SELECTED:
					mViewFlagUnselected.setVisibility(View.GONE);
					mViewFlagSelected.setVisibility(View.VISIBLE);
					break;
				case UNSELECTED:
					mViewFlagUnselected.setVisibility(View.VISIBLE);
					mViewFlagSelected.setVisibility(View.GONE);
					break;
			}
		}
		
		public int getState(){
			return mState;
		}
		
	}
	
}

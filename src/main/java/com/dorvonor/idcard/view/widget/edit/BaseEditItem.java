/*
 * A white RelativeLayout row that builds its own icon, single-line EditText, validity flag and
 * clear button, and positions them with fixed view IDs. The XML constructor reads text size, icon,
 * text and hint from styled attributes, then calls the subclass's setEditType to install filters
 * and a text watcher. On each text change, that watcher asks the subclass's buildChecker for a
 * checker and updateLogAndFlag turns its result into a tick or cross. Focus, the read-only flag
 * and the text together decide whether the clear button shows.
 */
package com.dorvonor.idcard.view.widget.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.view.register.check.BaseChecker;

/**
 * 登记中所有输入项的基类
 */

public abstract class BaseEditItem extends RelativeLayout implements View.OnClickListener {
	protected ImageView mImgIcon;
	protected EditText mEditContent;
	protected ImageView mImgFlag;
	protected Button mBtnClear;

	protected LayoutParams mIconParams;
	protected LayoutParams mEditParams;
	protected LayoutParams mFlagParams;
	protected LayoutParams mClearParams;

	/**
	 * These IDs are referenced by the LEFT_OF and RIGHT_OF rules in addView, so they must stay
	 * distinct among the siblings.
	 */
	private final static int ID_ICON = 100;
	private final static int ID_EDIT = 101;
	private final static int ID_FLAG = 102;
	private final static  int ID_CLEAR = 103;
	
	/**
	 * Read by FocusChangeListener to keep the clear button hidden while the field is read-only.
	 */
	private boolean m_boolReadOnly = false;
	
	/**
	 * This constructor reads no attributes and never calls setEditType, so an item built this way
	 * gets no filter and no text watcher.
	 */
	public BaseEditItem(Context pContext){
		super(pContext);
		init();
		addView();
	}
	
	public BaseEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		addView();

		//-------> 从XML中获取自定义属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyView);

		// Attribute indices 1, 2, 4 and 5 are positions in R.styleable.MyView. With no value set,
		// size 18 is applied in sp.
		float textSize = typedArray.getDimension(1, 18);
		// The attribute is in pixels; the default is 18sp.
		mEditContent.setTextSize(typedArray.hasValue(1) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);

		Drawable icon = typedArray.getDrawable(2);
		if (icon != null) {
			mImgIcon.setBackgroundDrawable(icon);
		} else {
			// GONE rather than INVISIBLE, so the edit text, which sits RIGHT_OF the icon, starts
			// at the left edge.
			mImgIcon.setVisibility(View.GONE);
		}

		String content = typedArray.getString(5);
		if (content != null) {
			mEditContent.setText(content);
		}
		String hint = typedArray.getString(4);
		// The hint colour is set whether or not a hint is given.
		mEditContent.setHintTextColor(0x88aaaaaa);
		if (hint != null) {
			mEditContent.setHint(hint);
		}
		typedArray.recycle();
		// -------> end

		setEditType();
	}

	private void init() {
		// 设置背景颜色
		setBackgroundColor(Color.WHITE);

		mImgIcon = new ImageView(getContext());
		mImgIcon.setId(ID_ICON);

		mEditContent = new EditText(getContext());
		mEditContent.setBackgroundResource(R.drawable.bg_blank);
		mEditContent.setId(ID_EDIT);
		mEditContent.setSingleLine();
		// Any IME action drops focus, which makes the focus listener hide the clear button.
		// Returning false leaves the default action handling in place.
		mEditContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mEditContent.clearFocus();
				return false;
			}
		});
		mEditContent.setOnFocusChangeListener(new FocusChangeListener());
		mImgFlag = new ImageView(getContext());
		mImgFlag.setId(ID_FLAG);

		mBtnClear = new Button(getContext());
		// Starts hidden; only the text watcher and focus listener show it.
		mBtnClear.setVisibility(View.GONE);
		mBtnClear.setId(ID_CLEAR);	
		mBtnClear.setBackgroundResource(R.drawable.btn_edit_clear_seltor);
		mBtnClear.setOnClickListener(this);
	}

	/**
	 * Clear sits left of the flag and the edit sits left of clear, so ID_FLAG and ID_CLEAR must be
	 * set on the views before these rules resolve.
	 */
	private void addView() {
		// icon
		mIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(mImgIcon, mIconParams);

		// flag
		mFlagParams = new LayoutParams(26,23);
		mFlagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mFlagParams.rightMargin = 15;
		addView(mImgFlag, mFlagParams);

		// The clear button is sized in dp through MobileInfo, while the flag uses a fixed 26x23
		// pixels.
		mClearParams = new LayoutParams(MobileInfo.get().convertDip2Px(20),MobileInfo.get().convertDip2Px(20));
		mClearParams.addRule(RelativeLayout.LEFT_OF, ID_FLAG);
		mClearParams.rightMargin = 10;
		addView(mBtnClear, mClearParams);
		
		// edit
		mEditParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mEditParams.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		mEditParams.addRule(RelativeLayout.LEFT_OF, ID_CLEAR);
		addView(mEditContent, mEditParams);
	}

	public void setText(String pText) {
		String strContent = pText;
		if (pText == null){
			strContent = "";
		}
		mEditContent.setText(strContent);
	}
	
	public String getText() {
		// The returned value has every space and newline removed, so formatted or multi-line input
		// comes back as one run of characters.
		return mEditContent.getText().toString().replace(" ", "").replace("\n", "");
	}

	public void updateLogAndFlag(BaseChecker pCheck) {
		if (pCheck != null) {
			// Empty content hides the flag with INVISIBLE, so it keeps its space and the clear
			// button stays put.
			if (!pCheck.getContent().equals("")) {
				mImgFlag.setVisibility(View.VISIBLE);
				int result = pCheck.toCheck();
				// 0 shows a tick and 1 or 2 a cross. Any other result leaves the last background
				// but still makes the flag visible.
				switch (result) {
				case 0:
					mImgFlag.setBackgroundResource(R.drawable.ic_tick);
					break;
				case 1:
					mImgFlag.setBackgroundResource(R.drawable.ic_delete);
					break;
				case 2:
					mImgFlag.setBackgroundResource(R.drawable.ic_delete);
					break;
				}
			} else {
				mImgFlag.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Subclasses must install their filters and register ThisTextChangeListener here, or
	 * updateLogAndFlag never runs.
	 */
	abstract protected void setEditType();

	abstract public BaseChecker buildChecker(String pText);
	
	/**
	 * A read-only field is disabled and unfocusable; the flag also governs the clear button.
	 */
	public void setReadOnly(boolean boolReadOnly){
		m_boolReadOnly = boolReadOnly;
		mEditContent.setEnabled(!boolReadOnly);
		mEditContent.setFocusable(!boolReadOnly);
		mEditContent.setFocusableInTouchMode(!boolReadOnly);
	}
	
	protected class ThisTextChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Spaces are stripped before checking, but newlines are not.
			String strContent = s.toString().replace(" ", "");
			BaseChecker check = buildChecker(strContent);
			updateLogAndFlag(check);
			
			//如果输入框中有文字，且已经获得焦点 则显示清除按钮，否则无。
			if(mEditContent.hasFocus() && !strContent.equals("")){
				mBtnClear.setVisibility(View.VISIBLE);
			}else{
				mBtnClear.setVisibility(View.GONE);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
	/**
	 * 焦点监听器
	 *
	 */
	private class FocusChangeListener implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String content = mEditContent.getText().toString();
			if (m_boolReadOnly){
				mBtnClear.setVisibility(View.GONE);
			}else{
				// Gaining focus with empty text leaves the button as it was; losing focus always
				// hides it.
				if (hasFocus) {
					if (!content.equals("")) {
						mBtnClear.setVisibility(View.VISIBLE);
					}
				} else {
					//若没有获得焦点，则不显示清除按钮
					mBtnClear.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	/**
	 * 清除按钮的监听器
	 */
	@Override
	public void onClick(View v) {
		//清空文字
		mEditContent.setText("");
		// Focusability is restored here even if setReadOnly turned it off.
		mEditContent.setFocusableInTouchMode(true);
		mEditContent.setFocusable(true);
		//隐藏钩
		mImgFlag.setVisibility(View.INVISIBLE);
	}
	
}

/*
 * A prompt dialog with a title, two messages and confirm and cancel buttons, configured through
 * chainable setters that only store strings. onStart runs on every show; it copies the strings
 * into the views of layout_prompt_dialog and hides each element whose string is empty. Setter
 * changes therefore appear on the next show. The setters need non-null strings, because onStart
 * calls equals on each one. A button click reports to the optional DialogInterface listener and
 * then cancels the dialog, and show makes the window the screen width minus 15 dip on each side.
 */
package com.dorvonor.idcard.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.MobileInfo;

public class PromptDialog extends Dialog implements android.view.View.OnClickListener {
    private TextView mTxtTitle;
    private TextView mTxtMsg;
    private TextView mTxtMsg2;
    private Button mBtnConfirm;
    private Button mBtnCancel;

    private String mCancelBtnText = "";
    private String mConfirmBtnText = "";
    private String mTitle = "";
    private String mMessage = "";
    private String mMessage2 = "";

    /**
     * These callbacks run for the two buttons, each before the dialog cancels itself.
     */
    public interface DialogInterface {
        public void onClickCancel();

        public void onClickConfirm();
    }

    private DialogInterface mListener;

    public PromptDialog(Context context) {
        super(context, R.style.Style_Prompt_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_prompt_dialog);

        mTxtTitle = (TextView) findViewById(R.id.dialog_title);
        mTxtMsg = (TextView) findViewById(R.id.dialog_message);
        mTxtMsg2 = (TextView) findViewById(R.id.dialog_message2);
        mBtnConfirm = (Button) findViewById(R.id.dialog_btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mBtnConfirm.setText(mConfirmBtnText);
        mBtnCancel.setText(mCancelBtnText);
        mTxtTitle.setText(mTitle);
        mTxtMsg.setText(mMessage);
        mTxtMsg2.setText(mMessage2);

        // An empty string sets the element to GONE, so it takes no space in the layout. The first
        // message has no such check and always stays visible.
        if (mConfirmBtnText.equals("")) {
            mBtnConfirm.setVisibility(View.GONE);
        } else {
            mBtnConfirm.setVisibility(View.VISIBLE);
        }

        if (mCancelBtnText.equals("")) {
            mBtnCancel.setVisibility(View.GONE);
        } else {
            mBtnCancel.setVisibility(View.VISIBLE);
        }

        if (mTitle.equals("")) {
            mTxtTitle.setVisibility(View.GONE);
        } else {
            mTxtTitle.setVisibility(View.VISIBLE);
        }

        if (mMessage2.equals("")) {
            mTxtMsg2.setVisibility(View.GONE);
        } else {
            mTxtMsg2.setVisibility(View.VISIBLE);
        }

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    public PromptDialog setConfirmBtn(String pText) {
        mConfirmBtnText = pText;

        return this;
    }

    public PromptDialog setCancelBtn(String pText) {
        mCancelBtnText = pText;

        return this;
    }

    public PromptDialog setTitle(String pTitle) {
        mTitle = pTitle;

        return this;
    }

    public PromptDialog setMessage2(String pMessage2) {
        mMessage2 = pMessage2;

        return this;
    }

    public PromptDialog setMessage(String pMessage) {
        mMessage = pMessage;

        return this;
    }

    public PromptDialog setOnClickListener(DialogInterface pListener) {
        mListener = pListener;

        return this;
    }

    @Override
    public void show() {
        super.show();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, if convertDip2Px(15) returns 45, a screen 1080 px wide gives a dialog width
        // of 1080 - 90 = 990 px.
        lp.width = MobileInfo.get().getScreenSize().x - MobileInfo.get().convertDip2Px(15) * 2;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_btn_cancel:
            if (mListener != null) {
                mListener.onClickCancel();
            }
            break;

        case R.id.dialog_btn_confirm:
            if (mListener != null) {
                mListener.onClickConfirm();
            }
            break;

        default:
            break;
        }

        // cancel runs whether or not a listener is set, so every click closes the dialog. Any
        // OnCancelListener registered on the dialog also fires.
        cancel();
    }

}

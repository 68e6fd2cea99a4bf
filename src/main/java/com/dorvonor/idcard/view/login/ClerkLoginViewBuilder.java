/*
 * Builds the clerk login screen: a phone number field prefilled from shared preferences, a
 * verification code field, and buttons to request a code, log in and go back. Requesting a code
 * first checks the number with PhoneNumChecker. Only a result of 0 leads to a confirmation dialog
 * whose confirm button asks the activity to fetch the code, and any other result shows an error
 * dialog. Login passes both fields straight to the activity's doLogin. The cast in getActivity
 * requires mContext to be an ActivityClerkLogin.
 */
package com.dorvonor.idcard.view.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityClerkLogin;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.view.BaseViewBuilder;
import com.dorvonor.idcard.view.register.check.PhoneNumChecker;
import com.dorvonor.idcard.view.widget.PromptDialog;
import com.dorvonor.idcard.view.widget.edit.NoTitlePhoneNumEditItem;
import com.dorvonor.idcard.view.widget.edit.NoTitleRandCodeEditItem;

/*
 * 描述：该界面为店员登录的入口。
 */
public class ClerkLoginViewBuilder extends BaseViewBuilder implements
        View.OnClickListener {

    // 获取验证码按钮
    private Button mBtnGetRandCode;
    // 登录按钮
    private Button mBtnLogin;

    // 店员手机
    private NoTitlePhoneNumEditItem mClerkPNEdit;
    // 验证码
    private NoTitleRandCodeEditItem mRandCodeEdit;

    public ClerkLoginViewBuilder(Context pContext) {
        super(pContext);
    }

    @Override
    protected void init() {
        mParent = mInflater.inflate(R.layout.layout_clerk_login, null);

        // 登录按钮设置
        mBtnLogin = (Button) mParent.findViewById(R.id.btn_to_login);
        // 获取验证码按钮
        mBtnGetRandCode = (Button) mParent.findViewById(R.id.btn_get_rand_code);

        // 店员手机号码填写框设置
        mClerkPNEdit = (NoTitlePhoneNumEditItem) mParent
                .findViewById(R.id.layout_clerk_pn);
        // 验证码填写框设置
        mRandCodeEdit = (NoTitleRandCodeEditItem) mParent
                .findViewById(R.id.layout_rand_code);

        // This prefills the number stored under the key "clerk", and uses an empty string when
        // nothing is stored.
        this.mClerkPNEdit.setText(UserDefault.getInstance().mSharedPreferences.getString("clerk", ""));
        
        Button btnBack = (Button) mParent.findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(this);

        TextView txtTitle = (TextView) mParent.findViewById(R.id.txt_title);
        txtTitle.setText("渠道店员登录");

        // 登录按钮设置
        mBtnLogin.setOnClickListener(this);
        // 获取验证码按钮设置
        mBtnGetRandCode.setOnClickListener(this);
    }

    @Override
    public ActivityClerkLogin getActivity() {
        return (ActivityClerkLogin)mContext;
    }

    /**
     * This exposes the code request button so the hosting activity can change it after the view is
     * built.
     */
    public Button getBtnRandCode() {
        return mBtnGetRandCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击登录按钮
        case R.id.btn_to_login:
            String message = null;
            // 验证码
            String randCode = getRandCode();
            
            // Both fields are passed exactly as typed, and this path does no check before doLogin.
            getActivity().doLogin("https://idcard-service.example/shqd/CmsService", getClerkPhoneNum(), randCode);

            // 输入错误显示提示消息
            if (message != null) {
                mPromptDialog.setTitle("").setMessage(message).setMessage2("")
                        .setConfirmBtn("确定").setCancelBtn("").setOnClickListener(null)
                        .show();
            }
            break;
        // 点击获取验证码按钮
        case R.id.btn_get_rand_code:
            // 手机号码验证
            PhoneNumChecker workPhoneChecker = new PhoneNumChecker(getClerkPhoneNum());
            // 没有错误正确，则发送验证码
            if (workPhoneChecker.toCheck() == 0) {
                // The shared dialog is given every field (title, both messages, both buttons and
                // the listener) each time it is shown, so no setting carries over from an earlier
                // prompt.
                mPromptDialog.setTitle("确认手机号码")
                        .setMessage("我们将发送验证码短信到这个号码: +86 "+getClerkPhoneNum())
                        .setMessage2("")
                        .setCancelBtn("取消")
                        .setConfirmBtn("确定")
                        .setOnClickListener(
                                new PromptDialog.DialogInterface() {

                                    @Override
                                    public void onClickConfirm() {
                                        // The number is read again when confirm is pressed, not
                                        // taken from the value checked before the dialog opened.
                                        getActivity().toGetRandCodeFromNet("https://idcard-service.example/shqd/CmsService", getClerkPhoneNum());
                                    }

                                    @Override
                                    public void onClickCancel() {
                                    }
                                }).show();
            } else {
                // Any non-zero result from toCheck ends up here, and no code is requested.
                mPromptDialog.setTitle("").setMessage("请输入正确的店员号码！")
                        .setConfirmBtn("确定").setMessage2("").setCancelBtn("")
                        .setOnClickListener(null).show();
            }
            break;
        case R.id.btn_title_back:
            // Going back is left entirely to the activity.
            getActivity().onClickBack();
            break;
        default:
            break;
        }
    }

    /**
     * 获取店员电话号码
     */
    public String getClerkPhoneNum() {
        // This returns the current text of the number field, and is read both for login and for
        // the code request.
        return mClerkPNEdit.getText();
    }

    /**
     * 获取验证码
     */
    public String getRandCode() {
        return mRandCodeEdit.getText();
    }

    /**
     * 设置验证码
     */
    public void setRandCode(String pRandCode) {
        // This lets code outside the view fill the code field, and it replaces whatever the user
        // had typed.
        this.mRandCodeEdit.setText(pRandCode);
    }

}

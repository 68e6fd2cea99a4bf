/*
 * Builds the registration status screen for one SIM card, which it gets from the hosting
 * ActivityDetails. init inflates the layout, wires the back and resend buttons to this listener,
 * shows the card's number and then calls refreshDetails. refreshDetails splits the card's send
 * date into parts and uses the card's state to set the status text, the failure reason and whether
 * the resend button shows. A click either asks the activity to move on or sends the same card to
 * reRegister together with the logged-in clerk from UserDefault.
 */
package com.dorvonor.idcard.view.details;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityDetails;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.view.BaseViewBuilder;
import com.dorvonor.idcard.view.widget.ExImageButton;

public class DetailsViewBuilder extends BaseViewBuilder implements State,
        View.OnClickListener {

    // 号码
    private TextView mTxtPhoneNum;
    // 登记时间
    private TextView mTxtRegTime;
    // 状态
    private TextView mTxtState;
    // 状态消息
    private TextView mTxtStateMsg;
    // 返回按钮
    private Button mBtnBack;
    // Title
    private TextView mTxtTitle;
    // 重新发送按钮
    private ExImageButton mBtnResend;

    public DetailsViewBuilder(Context pContext) {
        super(pContext);
    }

    @Override
    protected void init() {
        mParent = mInflater.inflate(R.layout.layout_detail, null);

        mTxtPhoneNum = (TextView) mParent
                .findViewById(R.id.txt_fail_phonenum);
        // The number shown is entry [4][1] of the card's sl_svccont table, and the saleable and
        // unsaleable texts in refreshDetails reuse that entry.
        mTxtPhoneNum.setText(this.getActivity().getSIMCard().sl_svccont[4][1]);

        mBtnBack = (Button) mParent.findViewById(R.id.btn_title_back);
        mBtnBack.setOnClickListener(this);

        mTxtTitle = (TextView) mParent.findViewById(R.id.txt_title);
        mTxtTitle.setText("登记状态");

        mBtnResend = (ExImageButton) mParent.findViewById(R.id.btn_resend);
        mBtnResend.setOnClickListener(this);

        mTxtState = (TextView) mParent
                .findViewById(R.id.txt_phonenum_state);
        mTxtStateMsg = (TextView) mParent
                .findViewById(R.id.txt_fail_reason);
        mTxtRegTime = (TextView) mParent.findViewById(R.id.txt_reg_time);

        // This must come last, because refreshDetails writes to the views looked up above and
        // would throw NullPointerException if any field were still null.
        refreshDetails();
    }

    /**
     * This is public so it can be run again after the card changes. It only updates views, except
     * in REGISTER_FAIL, where it can also write a default reason back into the card.
     */
    public void refreshDetails() {

        // mSendDate holds the date as decimal digits yyyyMMdd. For example, 1230405 gives year
        // 123, month (230405 / 100) % 100 = 4 and day 5, which prints as "123-04-05".
        int year = getActivity().getSIMCard().mSendDate / 10000;
        int month = (getActivity().getSIMCard().mSendDate % 10000) / 100;
        int day = (getActivity().getSIMCard().mSendDate % 10000) % 100;
        mTxtRegTime.setText("登记时间：" + String.format("%d-%02d-%02d", year, month, day));

        // The five transport and packing failures share one branch, and it is the only branch that
        // shows the resend button. A state not listed here leaves all three text views and the
        // button as the last call set them.
        switch (getActivity().getSIMCard().mState) {
        case SEND_FAIL:
        case RECEIVE_FAILURE:
        case CONNECT_FAILURE:
        case DATA_PACK_FAILURE:
        case DATA_UNPACK_FAILURE:
            mTxtState.setText("号码状态："
                    + mContext.getResources().getString(R.string.send_fail));
            mBtnResend.setVisibility(View.VISIBLE);
            mTxtStateMsg.setText("失败原因：" + getActivity().getSIMCard().mStateMsg);
            break;
        case REGISTER_FAIL:
            mTxtState.setText("号码状态："
                    + mContext.getResources().getString(R.string.register_fail));
            mBtnResend.setVisibility(View.GONE);
            // mStateMsg must not be null here. When it is empty, the generic register_fail text is
            // stored on the card, so this branch never shows a blank reason.
            if (getActivity().getSIMCard().mStateMsg.equals("")) {
                getActivity().getSIMCard().mStateMsg = mContext.getResources()
                        .getString(R.string.register_fail);
            }
            mTxtStateMsg.setText("失败原因：" + getActivity().getSIMCard().mStateMsg);
            break;
        case REGISTER_SUCCESS:
            mTxtState.setText("号码状态："
                    + mContext.getResources().getString(R.string.register_success));
            mBtnResend.setVisibility(View.GONE);
            mTxtStateMsg.setText("");
            break;
        case SALEABLE:
            mTxtState.setText("号码状态："
                    + getActivity().getSIMCard().sl_svccont[4][1] + "可售");
            mBtnResend.setVisibility(View.GONE);
            mTxtStateMsg.setText("");
            break;
        case UNSALEABLE:
            mTxtState.setText("号码状态："
                    + getActivity().getSIMCard().sl_svccont[4][1] + "不可售");
            mBtnResend.setVisibility(View.GONE);
            mTxtStateMsg.setText("");
            break;
        default:
            break;
        }

    }

    @Override
    public ActivityDetails getActivity() {
        return (ActivityDetails) mContext;
    }

    /**
     * Back passes 0 to goNextActivity. Resend passes the service endpoint, the logged-in clerk and
     * the same card object that refreshDetails reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_back:
            getActivity().goNextActivity(0);
            break;
        case R.id.btn_resend:
            getActivity().reRegister("https://idcard-service.example/shqd/CmsService",
                    UserDefault.getInstance().mClerk, getActivity().getSIMCard());
            break;
        default:
            break;
        }
    }
}

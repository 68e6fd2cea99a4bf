/*
 * Validates an existing customer with an SMS code before real-name registration. doSendMsg asks
 * the server to send a code to the customer's number. On success it disables the send button and
 * starts, or restarts, a once-per-second timer thread, and mHandler turns the ticks into a
 * countdown on the button. doValidate submits the clerk's number, the customer's number and the
 * entered code, and opens the registration page on success. mIsStopTime and mTime are shared
 * between the UI thread and the timer thread, and every failure response is shown in the prompt
 * dialog.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvonor.idcard.engine.data.DataEngineClientSms;
import com.dorvonor.idcard.engine.data.DataEngineClientVali;
import com.dorvonor.idcard.engine.sms.MessageReceiver;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.tran.action.TransClientSms;
import com.dorvonor.idcard.tran.action.TransClientVali;
import com.dorvonor.idcard.view.ClientValiViewBuilder;

/**
 * 老客户校验页面
 */
public class ActivityClientVali extends Activity {

    public static final int ACTIVITY_CLIENT_INFO = 0;          // 进行客户实名登记校验页面
    public static final int ACTIVITY_REGISTER_SIM = 1;         // 进行实名登记页面

    private ClientValiViewBuilder mViewBuilder = null;         // 老客户校验 View 的构造器
    /**
     * Volatile because the timer thread and the UI thread both read and write it. True means no
     * timer thread is running, or that the running one should leave its loop at its next check.
     */
    private volatile boolean mIsStopTime = true;               // 是否停止计时器
    /**
     * Seconds since the last successful send, from 0 up to RANDCODE_VALID_TIME. doSendMsg resets
     * it to 0.
     */
    private volatile int mTime = 0;                            // 计时器的计时时间

    public final static int UPDATE_GET_RANDCODE_BUTTON = 1;    // 获取随机码按钮消息ID
    public final static int FROM_MSG_SUCCESS = 0;              // 短信获取ID
    /**
     * The timer loop stops once mTime reaches this value, 180 seconds.
     */
    private final static int RANDCODE_VALID_TIME = 3 * 60;      // 随机码有效时间
    /**
     * The send button stays disabled until mTime reaches this value.
     */
    private final static int BUTTON_UNENABLE_TIME = 60;        // 获取随机码按钮禁用时间

    private MessageReceiver mMessageReceiver = null;           // 接收短信

    /**
     * 消息处理器类
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message pMsg) {
            // Runs on the thread that created the activity. Only UPDATE_GET_RANDCODE_BUTTON is
            // acted on; any other what, including FROM_MSG_SUCCESS, falls to default and changes
            // nothing, so this handler fills in no code field.
            switch (pMsg.what) {
                // Example: mTime 5 shows "55秒" and mTime 60 restores "下发短信验证码" and enables the
                // button. The tick posted at 180 is above 60 and changes nothing.
                case UPDATE_GET_RANDCODE_BUTTON: {
                    // 更新“获取随机码”按钮的剩余时间
                    if (mTime == BUTTON_UNENABLE_TIME) {
                        mViewBuilder.getBtnAuth().setText("下发短信验证码");
                        mViewBuilder.getBtnAuth().setEnabled(true);
                    } else if (mTime < BUTTON_UNENABLE_TIME) {
                        mViewBuilder.getBtnAuth().setText(String.format("%02d秒", BUTTON_UNENABLE_TIME - mTime));
                    }
                }
                break;

                default:
                    break;
            }
            // Clears any queued messages with the same what, so delayed ticks do not repeat the
            // update.
            removeMessages(pMsg.what);
        }
    };

    // --------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 老客户校验 View 的构造器
        mViewBuilder = new ClientValiViewBuilder(this);
        setContentView(mViewBuilder.getView());
    }

    /**
     * 进行老客户校验
     *
     * @param pURL      资源 URL
     * @param strCallNo 客户手机号
     * @param strCode   随机码
     */
    public void doValidate(String pURL,
                           final String strCallNo,
                           final String strCode) {
        // 显示进度条
        mViewBuilder.showLoadingDialog();

        // Only response code 0 counts as a pass and opens the registration page. Every other code,
        // including -1 for network errors, shows a dialog and leaves the clerk on this page.
        TransClientVali l_tocRequest = new TransClientVali() {

            @Override
            public void updateUI() {
                // 停止进度条
                mViewBuilder.dismissLoadingDialog();

                String l_strPromptTitle = null;
                String l_strPromptMsg = "";
                DataEngineClientVali l_iResponse = (DataEngineClientVali) getDataEngine();

                // 判断响应码
                int l_iResponseCode = l_iResponse.getRspCode();
                switch (l_iResponseCode) {
                    case -1:
                        l_strPromptTitle = "异常：" + getResources().getString(R.string.net_error);
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;
                    case 0:
                        // 跳转到登记页
                        goNextActivity(ACTIVITY_REGISTER_SIM);
                        break;
                    default:
                        l_strPromptTitle = "异常：响应码【" + l_iResponseCode + "】";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;
                }
                if (l_strPromptTitle != null) {
                    // 显示提示
                    mViewBuilder.getPromptDialog()
                            .setTitle("")
                            .setMessage(l_strPromptTitle)
                            .setMessage2(l_strPromptMsg)
                            .setConfirmBtn("确定")
                            .setCancelBtn("")
                            .setOnClickListener(null)
                            .show();
                }
            }

            @Override
            public void setRequestParams() {
                // 设置接口参数
                mDataEngine.setParams(UserDefault.getInstance().mClerk.mPhoneNum,
                        strCallNo,
                        strCode);
            }
        };

        l_tocRequest.execute(pURL);
    }

    /**
     * 下发随机验证码
     *
     * @param pURL URL 地址
     * @param strCallNo 手机号
     */
    public void doSendMsg(String pURL, final String strCallNo) {
        // 显示进度圈
        mViewBuilder.showLoadingDialog();

        // On success no dialog is shown; the button is disabled and the countdown starts. On
        // failure the button state is left unchanged.
        TransClientSms l_tocRequest = new TransClientSms() {

            @Override
            public void updateUI() {
                // 停止进度条
                mViewBuilder.dismissLoadingDialog();

                String l_strPromptTitle = null;
                String l_strPromptMsg = "";
                DataEngineClientSms l_iResponse = (DataEngineClientSms) getDataEngine();

                // 判断响应码
                int l_iResponseCode = l_iResponse.getRspCode();
                switch (l_iResponseCode) {
                    case -1:
                        l_strPromptTitle = "异常：" + getResources().getString(R.string.net_error);
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;
                    case 0:
                        // 下发成功后禁用按钮
                        mViewBuilder.getBtnAuth().setEnabled(false);
                        // 计时设置
                        mTime = 0;
                        // A timer thread that is still running simply restarts from mTime 0, so at
                        // most one thread counts at a time. Example: resending at second 90 counts
                        // the button down from 60 again.
                        if (mIsStopTime) {
                            startKeepTime(); // 计时
                        }
                        break;
                    default:
                        l_strPromptTitle = "异常：响应码【" + l_iResponseCode + "】";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;
                }
                if (l_strPromptTitle != null) {
                    // 显示提示
                    mViewBuilder.getPromptDialog()
                            .setTitle("")
                            .setMessage(l_strPromptTitle)
                            .setMessage2(l_strPromptMsg)
                            .setConfirmBtn("确定")
                            .setCancelBtn("")
                            .setOnClickListener(null)
                            .show();
                }
            }

            @Override
            public void setRequestParams() {
                // Sends the clerk phone and the customer phone, and the server sends the code to
                // the customer.
                mDataEngine.setParams(UserDefault.getInstance().mClerk.mPhoneNum,
                        strCallNo);
            }
        };

        l_tocRequest.execute(pURL);
    }

    /**
     * 返回客户实名登记校验页面
     */
    public void onClickBack() {
        // 跳转到之前的页面
        goNextActivity(ACTIVITY_CLIENT_INFO);
    }

    /**
     * 跳转到指定 ID 的页面
     *
     * @param iActivityID 页面 ID
     */
    public void goNextActivity(int iActivityID) {
        Intent l_iRelative = null;

        // Unknown IDs return without navigating. Known IDs start the target page and finish this
        // one.
        switch (iActivityID) {
            case ACTIVITY_CLIENT_INFO: // 进行客户实名登记校验
                l_iRelative = new Intent(ActivityClientVali.this, ActivityClientInfo.class);
                break;
            case ACTIVITY_REGISTER_SIM: // 进入实名登记页面
                l_iRelative = new Intent(ActivityClientVali.this, ActivityRegisterSIM.class);
                break;
            default:
                return;
        }

        startActivity(l_iRelative);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 动态注册接收短信广播
        if (mMessageReceiver == null) {
            // Created and registered only on the first onResume. It is given mHandler so it can
            // post to the UI thread.
            mMessageReceiver = new MessageReceiver();
            mMessageReceiver.setHandler(mHandler);
            IntentFilter l_ifFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(mMessageReceiver, l_ifFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onResume.
        super.onDestroy();
        // 注销接收短信广播
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    /**
     * 短信随机码计时
     */
    public void startKeepTime() {
        // 开始计时
        mIsStopTime = false;

        new Thread() {
            @Override
            public void run() {
                // One pass per second: ticks are posted for mTime 1 through 60 and again at 180,
                // and the loop ends when mTime reaches 180 or mIsStopTime turns true. The thread
                // then marks itself stopped, so the next send starts a new one.
                try {
                    // 当到达随机码有效时间或手动停止计时时，停止线程
                    while (!mIsStopTime && RANDCODE_VALID_TIME - mTime != 0) {
                        mTime++; // 时间累加
                        if (mTime <= BUTTON_UNENABLE_TIME || mTime == RANDCODE_VALID_TIME) {
                            // 发送按钮状态改变消息
                            mHandler.sendEmptyMessage(UPDATE_GET_RANDCODE_BUTTON);
                        }
                        sleep(1000);
                    }
                } catch (Exception e) {
                    // An interrupted sleep ends the loop here, and the code below still marks the
                    // timer as stopped.
                    e.printStackTrace();
                }
                // 计时结束，下次获取随机码时重新计时
                mIsStopTime = true;
            }
        }.start();
    }
}

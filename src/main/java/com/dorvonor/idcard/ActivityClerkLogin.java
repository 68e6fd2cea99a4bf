/*
 * Signs a clerk in with a phone number and an SMS code. toGetRandCodeFromNet asks the server to
 * send a code and keeps the returned code in mCurRandCode. doLogin then submits the number and
 * code, stores the returned clerk in UserDefault and moves on. A background timer thread counts
 * seconds in the shared volatile mTime and posts ticks to mHandler, which updates the request
 * button on the UI thread. The SMS receiver registered in onResume is handed the same handler.
 * After login, the clerk is sent to the page named by the intent action or, on a re-login, back to
 * the waiting page.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.data.DataEngineLogin;
import com.dorvonor.idcard.engine.data.DataEngineRegClerk;
import com.dorvonor.idcard.engine.sms.MessageReceiver;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.tran.action.TransLogin;
import com.dorvonor.idcard.tran.action.TransRegClerk;
import com.dorvonor.idcard.util.Crypt;
import com.dorvonor.idcard.view.login.ClerkLoginViewBuilder;

/**
 * 营业员登录页面
 */
public class ActivityClerkLogin extends Activity {

    private ClerkLoginViewBuilder mViewBuilder = null; // 营业员登录控制
    /**
     * Set from the server response on a successful code request. Incoming SMS codes are compared
     * with it, and it stays empty until the first success.
     */
    private String mCurRandCode = "";                  // 当前随机码
    /**
     * Written by both the UI thread and the timer thread, hence volatile. True means no timer
     * thread is running, or that the running one should leave its loop at its next check.
     */
    private volatile boolean mIsStopTime = true;       // 是否停止计时器
    /**
     * Seconds since the last successful code request. The timer thread counts it up from 0 to at
     * most RANDCODE_VALID_TIME, and each new success resets it to 0.
     */
    private volatile int mTime = 0;                    // 计时时间

    public final static int UPDATE_GET_RANDCODE_BUTTON = 1; // 获取随机码按钮消息ID
    public final static int FROM_MSG_SUCCESS = 0;           // 短信获取ID
    /**
     * The timer loop ends when mTime reaches this value, 180 seconds.
     */
    private final static int RANDCODE_VALID_TIME = 3 * 60;   // 随机码有效时间
    /**
     * The button is re-enabled when mTime equals this value; before that it shows the seconds
     * left.
     */
    private final static int BUTTON_UNENABLE_TIME = 60;     // 获取随机码按钮禁用时间

    /**
     * 消息处理器类
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message pMsg) {
            // Runs on the thread that created the activity, so button changes caused by the timer
            // thread are made here rather than on that thread.
            switch (pMsg.what) {
                case FROM_MSG_SUCCESS: // 通过短信获取随机码
                    // The SMS content fills the field only if it equals the code the server
                    // returned. The empty check keeps an empty message from matching before any
                    // code has been requested.
                    if (mCurRandCode.equals(pMsg.obj.toString()) && !mCurRandCode.equals("")) {
                        mViewBuilder.setRandCode(mCurRandCode);
                    }
                    break;

                // Example: mTime 15 shows "45秒" and mTime 60 restores the label and enables the
                // button. Values above 60, such as the tick posted at 180, change nothing.
                case UPDATE_GET_RANDCODE_BUTTON: {
                    // 更新“获取随机码”按钮的剩余时间
                    if (mTime == BUTTON_UNENABLE_TIME) {
                        mViewBuilder.getBtnRandCode().setText("获取短信验证码");
                        mViewBuilder.getBtnRandCode().setEnabled(true);
                    } else if (mTime < BUTTON_UNENABLE_TIME) {
                        mViewBuilder.getBtnRandCode().setText(String.format("%02d秒", BUTTON_UNENABLE_TIME - mTime));
                    }
                }
                break;
            }
            // Drops any still-queued messages with the same what, so a backlog of timer ticks
            // collapses into this one update.
            removeMessages(pMsg.what);
        }
    };

    private MessageReceiver mMessageReceiver = null; // 接收短信

    // ---------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The clerk is marked as not logged in every time this page is created, and only a
        // successful doLogin sets the flag back to true.
        super.onCreate(savedInstanceState);

        // 设置营业员未登录
        UserDefault.getInstance().mClerk.isLogin = false;

        // 初始化视图
        mViewBuilder = new ClerkLoginViewBuilder(this);

        // 设置主窗口视图
        setContentView(mViewBuilder.getView());
    }

    /**
     * 获取当前随机码
     *
     * @return 当前随机码
     */
    public String getRandCode() {
        return mCurRandCode;
    }

    /**
     * 根据 Action 跳转页面
     *
     * @param pAction 要跳转页面的 Action
     */
    public void toActivity(String pAction) {
        // Any action other than the three named ones falls through to the record query page.
        // pAction must not be null, because equals is called on it.
        Intent l_iRelative = null;

        // 根据不同 Action 构造不同的 Intent
        if (pAction.equals("Home")) { // 菜单页
            l_iRelative = new Intent(ActivityClerkLogin.this, ActivityHome.class);
        } else if (pAction.equals("Reg_SIM")) { // 初始页（实名登记）
            l_iRelative = new Intent(ActivityClerkLogin.this, ActivityClientInfo.class);
        } else if (pAction.equals("Query_SIM")) { // 进度查询
            l_iRelative = new Intent(ActivityClerkLogin.this, ActivityQueryState.class);
        } else { // 记录查询
            l_iRelative = new Intent(ActivityClerkLogin.this, ActivityQueryRecord.class);
        }

        // 启动新页面并关闭当前页面
        if (l_iRelative != null) {
            // This page is finished after starting the target, so it does not stay on the back
            // stack behind it.
            startActivity(l_iRelative);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 动态注册接收短信广播
        if (mMessageReceiver == null) {
            // Created only once, although onResume runs each time the page comes back to the
            // front. It is given mHandler so it can post to the UI thread.
            mMessageReceiver = new MessageReceiver();
            mMessageReceiver.setHandler(mHandler);
            IntentFilter l_ifFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(mMessageReceiver, l_ifFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Setting mIsStopTime makes a running timer thread leave its loop at its next check,
        // within about one second. The receiver registered in onResume is released here.
        super.onDestroy();
        // 停止计时器
        mIsStopTime = true;
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时执行返回处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed so that it goes through onClickBack instead of the default finish.
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 屏幕返回键监听
     */
    public void onClickBack() {
        // 判断是否为重新登录
        boolean l_bIsRelogin = getIntent().getBooleanExtra("isRelogin", false);
        // A re-login was opened by another page that expects a result, so this page simply closes;
        // a first login goes to the home menu instead.
        if (l_bIsRelogin) {
            finish();
        } else {
            // 跳转到菜单页
            toActivity("Home");
        }
    }

    /**
     * 从网络获取随机码
     *
     * @param pURL         远程服务地址
     * @param pClerkPhoneNum 营业员手机号
     */
    public void toGetRandCodeFromNet(String pURL, String pClerkPhoneNum) {
        // 显示进度条
        mViewBuilder.showLoadingDialog();

        // setRequestParams puts the clerk phone number into the request. updateUI reads the
        // response from the same data engine, after first hiding the loading dialog.
        TransRegClerk l_tocRequest = new TransRegClerk() {
            @Override
            public void setRequestParams() {
                DataEngineRegClerk l_iRequest = getDataEngine();
                // 向服务器发送登录的手机号
                l_iRequest.setParams(pClerkPhoneNum);
            }

            @Override
            public void updateUI() {
                // 停止显示进度条
                mViewBuilder.dismissLoadingDialog();

                String l_strPromptTitle = null;
                String l_strPromptMsg = "";
                DataEngineRegClerk l_iResponse = getDataEngine();

                // 判断响应码
                int l_iResponseCode = l_iResponse.getRspCode();
                switch (l_iResponseCode) {
                    case -1:
                        l_strPromptTitle = "异常：" + getResources().getString(R.string.net_error);
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;

                    // Success leaves the prompt title null, so no dialog appears. The button stays
                    // disabled until the handler re-enables it at 60 seconds.
                    case 0:
                        // 成功后获取营业员资料
                        UserDefault.getInstance().mClerk = l_iResponse.getClerk();
                        mViewBuilder.getBtnRandCode().setEnabled(false);

                        // 设置当前随机码
                        mCurRandCode = l_iResponse.getRandCode();

                        // 计时设置
                        mTime = 0;
                        // If a timer thread is still running, resetting mTime restarts its count,
                        // so no second thread is started. Example: a new code at second 100 sets
                        // mTime to 0, and the button counts down from 60 again.
                        if (mIsStopTime) {
                            startKeepTime(); // 计时
                        }
                        break;

                    case 111:
                    case 100:
                        l_strPromptTitle = "异常：获取短信随机码失败";
                        // For 100 and 111, the server message is shown with every "。" removed.
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg().replace("。", "");
                        break;

                    default:
                        l_strPromptTitle = "异常：响应码【" + l_iResponseCode + "】";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;
                }
                // Only the error branches set a title, so a dialog appears only on failure, with
                // the detail line below the title.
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
        };

        l_tocRequest.execute(pURL);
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
                // One pass per second: ticks are posted for mTime 1 through 60, then nothing until
                // 180, which gets one more tick before the loop ends. The thread then marks itself
                // stopped, so the next success starts a new one.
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
                    // An interrupted sleep also ends the loop here, and the code below still marks
                    // the timer as stopped.
                    e.printStackTrace();
                }
                // 计时结束，下次获取随机码时重新计时
                mIsStopTime = true;
            }
        }.start();
    }

    /**
     * 营业员登录
     *
     * @param pURL         远程服务地址
     * @param strCallNo    手机号
     * @param strCode 随机码
     */
    public void doLogin(String pURL,
                        final String strCallNo,
                        final String strCode) {
        // 显示进度条
        mViewBuilder.showLoadingDialog();

        // setRequestParams sends the phone number and the entered code. updateUI turns the
        // response code into either a navigation or an error dialog.
        TransLogin l_tocRequest = new TransLogin() {
            @Override
            public void setRequestParams() {
                DataEngineLogin l_iRequest = (DataEngineLogin) getDataEngine();
                // 设置参数
                l_iRequest.setParams(strCallNo, strCode);
            }

            @Override
            public void updateUI() {
                // 停止进度条
                mViewBuilder.dismissLoadingDialog();

                String l_strPromptTitle = null;
                String l_strPromptMsg = "";
                DataEngineLogin l_iResponse = (DataEngineLogin) getDataEngine();

                // 判断响应码
                int l_iResponseCode = l_iResponse.getRspCode();
                switch (l_iResponseCode) {
                    case -1:
                        l_strPromptTitle = "异常：" + getResources().getString(R.string.net_error);
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;

                    // The clerk key is decrypted from m_strKeyCode and the clerk is marked logged
                    // in. The login time is recorded, and the phone number is saved under "clerk"
                    // in preferences with a synchronous commit.
                    case 0:
                        // 登陆成功
                        UserDefault.getInstance().mClerk = l_iResponse.getClerk();

                        // 密钥解密
                        UserDefault.getInstance().mClerk.m_strKey = Crypt.getInstance().decrypt(UserDefault.getInstance().mClerk.m_strKeyCode);

                        // 修改营业员为登录状态
                        UserDefault.getInstance().mClerk.isLogin = true;

                        //保存登录时间
                        UserDefault.getInstance().mClerk.mLoginTime = MobileInfo.get().getCurDate();

                        // 保存营业员手机号
                        UserDefault.getInstance().mEditor.putString("clerk",
                                UserDefault.getInstance().mClerk.mPhoneNum).commit();

                        // 获取之前设定的 Action
                        String l_strAction = getIntent().getAction();
                        // 判断是否为重新登录
                        boolean l_bIsRelogin = getIntent().getBooleanExtra("isRelogin", false);
                        // A first login continues to the page named by the intent action, resolved
                        // by toActivity. A re-login returns result code 30 to the waiting page and
                        // closes.
                        if (!l_bIsRelogin) {
                            // 跳转页面
                            toActivity(l_strAction);
                        } else {
                            // 登陆成功（设置结果码，在原页面取得登陆结果）
                            setResult(30, new Intent());
                            finish();
                        }
                        break;

                    // Codes 110, 111 and 100 each get their own title, and the server message is
                    // shown with "。" removed.
                    case 110:
                        l_strPromptTitle = "异常：校验签名错误";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg().replace("。", "");
                        break;

                    case 111:
                        l_strPromptTitle = "异常：失败";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg().replace("。", "");
                        break;

                    case 100:
                        l_strPromptTitle = "异常：随机码错误或已失效";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg().replace("。", "");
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
        };

        l_tocRequest.execute(pURL);
    }
}

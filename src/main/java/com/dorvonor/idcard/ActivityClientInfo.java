/*
 * Checks a customer's phone number for real-name SIM registration and routes the clerk to the next
 * step. doCheckClient sends the logged-in clerk's number together with the customer's number and
 * stores the returned ClientInfo in UserDefault. It then opens the registration or validation
 * page, or shows why the number cannot be registered. onCreate replaces the shared SIM
 * registration data, so each visit starts from an empty SIMCard. Every navigation goes through
 * goNextActivity, which finishes this page after starting the next one.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.data.DataEngineClientInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.ClientInfo;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.tran.action.TransClientInfo;
import com.dorvonor.idcard.view.ClientInfoViewBuilder;

/**
 * 客户实名登记
 */
public class ActivityClientInfo extends Activity {

    // 返回页面的标识ID
    public static final int ACTIVITY_HOME = 0;            // 返回首页
    /**
     * Page IDs accepted by goNextActivity; any other value is ignored there.
     */
    public static final int ACTIVITY_CLIENT_VALI = 1;     // 进行客户校验
    public static final int ACTIVITY_REGISTER_SIM = 2;    // 进行实名登记

    private ClientInfoViewBuilder mViewBuilder = null;     // 实名登记 View 的构造器

    // ------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化视图
        mViewBuilder = new ClientInfoViewBuilder(this);
        // After the view is set, the shared SIM data is replaced with a new SIMCard, so nothing
        // from an earlier registration carries over.
        setContentView(mViewBuilder.getView());

        // 重置 SIM 卡登记数据
        UserDefault.getInstance().m_riData = new SIMCard();
    }

    /**
     * 进行客户校验
     *
     * @param pURL      资源 URL
     * @param strCallNo 客户手机号
     */
    public void doCheckClient(String pURL, final String strCallNo) {
        // 显示进度条
        mViewBuilder.showLoadingDialog();

        // setRequestParams reads the clerk phone from UserDefault, so a logged-in clerk is
        // expected. updateUI hides the loading dialog before it inspects the response.
        TransClientInfo l_tocRequester = new TransClientInfo() {

            @Override
            public void setRequestParams() {
                DataEngineClientInfo l_iRequest = (DataEngineClientInfo) getDataEngine();
                // 设置取得客户资料的参数
                l_iRequest.setParams(UserDefault.getInstance().mClerk.mPhoneNum,
                        strCallNo);
            }

            @Override
            public void updateUI() {
                // 停止显示进度条
                mViewBuilder.dismissLoadingDialog();

                String l_strPromptTitle = null;
                String l_strPromptMsg = "";
                DataEngineClientInfo l_iResponse = (DataEngineClientInfo) getDataEngine();

                // 判断响应码
                int l_iResponseCode = l_iResponse.getRspCode();
                switch (l_iResponseCode) {
                    case -1:
                        l_strPromptTitle = "异常：" + getResources().getString(R.string.net_error);
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;
                    case 0:
                        // 取得返回的客户信息
                        ClientInfo l_ciGet = l_iResponse.getClientInfo();
                        // The client info is stored in UserDefault even when a prompt follows, so
                        // the next pages can read it.
                        UserDefault.getInstance().m_ciData = l_ciGet;

                        // 判断新老客户
                        if (l_ciGet.boolRegistered) {
                            // 号码已经登记，无需重复登记
                            l_strPromptTitle = "号码已经登记，无需重复登记";
                        } else if (l_ciGet.boolAllowRegister) {
                            // Checks run in order: already registered, then allowed, then new,
                            // then local. Example: registered=false, allowed=true, new=true,
                            // local=false shows the cross-city message. With new=false, the clerk
                            // goes to validation whatever the locality.
                            if (l_ciGet.boolNew) {
                                // 新客户
                                if (l_ciGet.boolLocalOperate) {
                                    // 跳转到登记页
                                    goNextActivity(ACTIVITY_REGISTER_SIM);
                                } else {
                                    l_strPromptTitle = "新客户不允许跨地市实名登记";
                                }
                            } else {
                                // 老客户
                                // 进行客户校验
                                goNextActivity(ACTIVITY_CLIENT_VALI);
                            }
                        } else {
                            // 号码不允许实名登记
                            l_strPromptTitle = "号码不允许实名登记";
                        }
                        break;
                    // 110 and 100 share one title that includes the code, for example "[100]".
                    case 110:
                    case 100:
                        l_strPromptTitle = "异常：校验签名错误[" + l_iResponseCode + "]";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg().replace("。", "");
                        break;

                    case 111:
                        l_strPromptTitle = "异常：失败";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg().replace("。", "");
                        break;

                    default:
                        l_strPromptTitle = "异常：响应码【" + l_iResponseCode + "】";
                        l_strPromptMsg = "详情：" + l_iResponse.getRspMsg();
                        break;
                }
                // The refusals in case 0 set only a title, so their detail line stays empty.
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

        l_tocRequester.execute(pURL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键后返回首页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and always leads to the home page.
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回首页
     */
    public void onClickBack() {
        goNextActivity(ACTIVITY_HOME);
    }

    /**
     * 跳转到指定 ID 的页面
     *
     * @param iActivityID 页面 ID
     */
    public void goNextActivity(int iActivityID) {
        Intent l_iRelative = null;

        // Unknown IDs return without navigating or finishing. Known IDs start the target page and
        // close this one.
        switch (iActivityID) {
            case ACTIVITY_HOME: // 返回首页
                l_iRelative = new Intent(ActivityClientInfo.this, ActivityHome.class);
                break;
            case ACTIVITY_REGISTER_SIM: // 进入实名登记页面
                l_iRelative = new Intent(ActivityClientInfo.this, ActivityRegisterSIM.class);
                break;
            case ACTIVITY_CLIENT_VALI: // 进行客户校验
                l_iRelative = new Intent(ActivityClientInfo.this, ActivityClientVali.class);
                break;
            default:
                return;
        }

        startActivity(l_iRelative);
        finish();
    }
}

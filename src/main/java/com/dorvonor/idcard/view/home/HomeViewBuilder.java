/*
 * Builds the home screen in code: a white RelativeLayout with the menu layout pinned to the bottom
 * and the header layout filling the space above it. It then finds four HomeMenu tiles and makes
 * this class their click listener. The clerk login flag in UserDefault decides how the login tile
 * looks when the screen is built and where each click goes. A logged-out user who taps a function
 * is sent to clerk login with a tag naming that function. The cast in getActivity requires
 * mContext to be an ActivityHome.
 */
package com.dorvonor.idcard.view.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.idcard.ActivityHome;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.view.BaseViewBuilder;

/*
 * 描述：该界面为系统首页。为用户提供主要功能入口。
 */
public class HomeViewBuilder extends BaseViewBuilder implements
        View.OnClickListener {

    /**
     * This id is given to the inflated menu so that the header's ABOVE rule can refer to it,
     * because RelativeLayout places siblings relative to each other by id.
     */
    private static final int ID_MENU = 100;

    // 店员登录入口
    private HomeMenu mBtnClerkLogin;
    // 登记SIM卡入口
    private HomeMenu mBtnSIMReg;
    // 查询SIM卡入口
    private HomeMenu mBtnQuerySIM;
    // 登记记录查询入口
    private HomeMenu mBtnQueryRecord;

    // 系统当前版本号
    private TextView mTxtVersion;

    public HomeViewBuilder(Context pContext) {
        super(pContext);
    }

    @Override
    protected void init() {
        mParent = new RelativeLayout(mContext);
        mParent.setBackgroundColor(Color.WHITE);

        // 布置底部菜单布局
        View menuLayout = mInflater.inflate(R.layout.layout_home_menu, null);
        menuLayout.setId(ID_MENU);
        // The menu is a square whose side is the screen width, so on a screen 1080 pixels wide it
        // is 1080 by 1080.
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                MobileInfo.get().getScreenSize().x,
                MobileInfo.get().getScreenSize().x);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) mParent).addView(menuLayout, menuParams);

        // 布置主界面功能布局
        View headerLayout = mInflater.inflate(R.layout.layout_home_header, null);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT together with ABOVE makes the header take all the height left over above
        // the square menu.
        headerParams.addRule(RelativeLayout.ABOVE, ID_MENU);
        ((RelativeLayout) mParent).addView(headerLayout, headerParams);

        // 当前版本
        mTxtVersion = (TextView) mParent.findViewById(R.id.home_txt_version);
        // Release builds show the version with a "V" prefix and debug builds show it with "Beta".
        if (!UserDefault.getInstance().DEBUG) {
            mTxtVersion.setText("版本：V" + MobileInfo.get().getVersionName());
        } else {
            mTxtVersion.setText("版本：Beta" + MobileInfo.get().getVersionName());
        }

        // 店员登录按钮设置
        mBtnClerkLogin = (HomeMenu) mParent
                .findViewById(R.id.home_btn_clerk_login);
        // The login state is checked only here in init. When logged in, the tile becomes a
        // disabled, bold, centred text label with no icon, showing the clerk's number.
        if (UserDefault.getInstance().mClerk.isLogin) {
            mBtnClerkLogin.setEnabled(false);
            mBtnClerkLogin.getIcon().setVisibility(View.GONE);
            mBtnClerkLogin.getTitle().setTextSize(20);
            mBtnClerkLogin.getTitle().getPaint().setFakeBoldText(true);
            mBtnClerkLogin.getTitle().setGravity(Gravity.CENTER);
            mBtnClerkLogin.getTitle().setText(
                    UserDefault.getInstance().mClerk.mPhoneNum + "\n号码已登录");
        }
        // The listener is attached even when the tile is disabled, and onClick checks isLogin
        // again, so a tap from a logged-in clerk does nothing.
        mBtnClerkLogin.setOnClickListener(this);

        // 登记SIM卡按钮设置
        mBtnSIMReg = (HomeMenu) mParent.findViewById(R.id.home_btn_sim_reg);
        mBtnSIMReg.setOnClickListener(this);

        // 查询SIM卡按钮设置
        mBtnQuerySIM = (HomeMenu) mParent.findViewById(R.id.home_btn_sim_query);
        mBtnQuerySIM.setOnClickListener(this);

        // 查询登记记录按钮设置
        mBtnQueryRecord = (HomeMenu) mParent
                .findViewById(R.id.home_btn_record_query);
        mBtnQueryRecord.setOnClickListener(this);
    }

    @Override
    public ActivityHome getActivity() {
        return (ActivityHome) mContext;
    }

    @Override
    public void onClick(View v) {
        // Each function case checks login the same way: a logged-out clerk goes to the login
        // activity with a tag such as "Reg_SIM", and a logged-in clerk goes straight to that
        // function's activity.
        switch (v.getId()) {
        // 渠道店员登录
        case R.id.home_btn_clerk_login:
            if (!UserDefault.getInstance().mClerk.isLogin) {
                getActivity().toClerkLoginActivity("Home");
            }
            break;
        // 登记SIM卡
        case R.id.home_btn_sim_reg:
            if (!UserDefault.getInstance().mClerk.isLogin) {
                getActivity().toClerkLoginActivity("Reg_SIM");
            } else {
                getActivity().toRegisterSIMActivity();
            }
            break;
        // 查询SIM卡
        case R.id.home_btn_sim_query:
            if (!UserDefault.getInstance().mClerk.isLogin) {
                getActivity().toClerkLoginActivity("Query_SIM");
            } else {
                getActivity().toQuerySIMActivity();
            }
            break;
        // 查询登记记录
        case R.id.home_btn_record_query:
            if (!UserDefault.getInstance().mClerk.isLogin) {
                getActivity().toClerkLoginActivity("Query_Record");
            } else {
                getActivity().toQueryRecordActivity();
            }
            break;
        default:
            break;
        }
    }

}

/*
 * Robolectric tests of clerk login by SMS code, run through AppHost against the local CmsServer.
 * The first test walks the whole flow from Home: a bad number, a code request with its countdown,
 * an expired code replaced by a new one, a wrong code, and finally the right code delivered by
 * SMS. The second test opens the login screen as a relogin and checks that it finishes with a
 * result.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dorvonor.idcard.view.home.HomeMenu;
import com.dorvonor.idcard.view.widget.edit.BaseEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClerkLoginTest {

    private static final String CLERK = AppHost.CLERK;

    @Test
    public void smsCodeLoginOpensTheScreenTheActionNames() {
        ActivityHome home = AppHost.launch();
        AppHost.click(home, R.id.home_btn_clerk_login);
        ActivityClerkLogin login = AppHost.next(home, ActivityClerkLogin.class);
        Button getCode = login.findViewById(R.id.btn_get_rand_code);
        BaseEditItem code = login.findViewById(R.id.layout_rand_code);

        // Seven digits fail the number check. The button stays enabled because no code was sent.
        AppHost.setText(login, R.id.layout_clerk_pn, "1380000");
        AppHost.click(login, R.id.btn_get_rand_code);
        assertEquals("请输入正确的店员号码！", AppHost.dialogText(R.id.dialog_message));
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        assertTrue(getCode.isEnabled());

        AppHost.requestCode(login, CLERK);
        // The button locks as soon as a code is asked for; the wait then lasts until the countdown
        // shows seconds.
        assertFalse(getCode.isEnabled());
        AppHost.waitFor(() -> getCode.getText().toString().endsWith("秒"));
        // runOutCode moves the screen's count past the lock and past the code's validity. A second
        // request therefore sends a fresh code, which sentCode finds as the last line for this
        // clerk.
        AppHost.runOutCode(login, getCode);
        AppHost.requestCode(login, CLERK);
        AppHost.waitFor(() -> getCode.getText().toString().endsWith("秒"));
        String sent = AppHost.sentCode(CLERK);

        // A code certain to differ from the sent one: 111111 if the sent code is 000000, otherwise
        // 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        AppHost.click(login, R.id.btn_to_login);
        assertEquals("异常：随机码错误或已失效", AppHost.dialogText(R.id.dialog_message));
        assertEquals("详情：随机码错误或已失效", AppHost.dialogText(R.id.dialog_message2));
        AppHost.clickDialog(R.id.dialog_btn_confirm);

        // The sent code arrives as an SMS from 10658327, and the screen is expected to fill the
        // code field from it.
        AppHost.receiveSms("10658327", sent);
        assertEquals(sent, code.getText());
        AppHost.click(login, R.id.btn_to_login);

        // Home opens again, and its clerk tile shows the number above 号码已登录.
        ActivityHome after = AppHost.next(login, ActivityHome.class);
        assertEquals(CLERK + "\n号码已登录",
                ((HomeMenu) after.findViewById(R.id.home_btn_clerk_login)).getTitle().getText().toString());
    }

    /**
     * Built directly with isRelogin, so no Home is involved. The login must finish with result
     * code 30 and leave a non-empty m_strKey in UserDefault.
     */
    @Test
    public void reloginFinishesWithResult30() {
        AppHost.launch();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityClerkLogin.class)
                .putExtra("isRelogin", true);
        ActivityClerkLogin login = Robolectric.buildActivity(ActivityClerkLogin.class, intent).setup().get();
        AppHost.requestCode(login, CLERK);
        AppHost.setText(login, R.id.layout_rand_code, AppHost.sentCode(CLERK));
        AppHost.click(login, R.id.btn_to_login);

        assertTrue(login.isFinishing());
        assertEquals(30, shadowOf(login).getResultCode());
        assertNotEquals("", com.dorvonor.idcard.singleton.UserDefault.getInstance().mClerk.m_strKey);
    }
}

/*
 * Robolectric tests of the customer number check, and of the code check for existing customers.
 * Both are reached after a clerk login from the SIM registration tile. Each CmsServer reply is
 * expected to end either in a prompt dialog or in a started screen, and the check helper tells the
 * two apart. The second test also takes the validation screen through a short code, a wrong code,
 * going back and the right code. It then checks that the screen's SMS receiver is unregistered
 * once the screen is destroyed.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dorvonor.idcard.singleton.UserDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    /** Enters pNumber on the number check, taps check and returns the prompt shown, or null. */
    private static String check(ActivityClientInfo pScreen, String pNumber) {
        AppHost.setText(pScreen, R.id.layout_clerk_pn, pNumber);
        AppHost.click(pScreen, R.id.btn_check);
        // A started screen means no dialog was shown. peek leaves the intent in place for the
        // caller's next.
        if (shadowOf(pScreen).peekNextStartedActivity() != null) {
            return null;
        }
        // Message and detail are joined with "|", so a prompt whose detail is empty ends in "|".
        String prompt = AppHost.dialogText(R.id.dialog_message) + "|" + AppHost.dialogText(R.id.dialog_message2);
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        return prompt;
    }

    @Test
    public void numberCheckRoutesEachReply() {
        ActivityClientInfo screen = AppHost.logIn(AppHost.launch(), R.id.home_btn_sim_reg, AppHost.CLERK, ActivityClientInfo.class);

        // Ten digits get the input prompt. Numbers ending in 1, 2 and 3 get fixed prompts. An
        // unknown number shows the server's failure text and its detail.
        assertEquals("请输入有效的待验证手机号码|", check(screen, "1390000000"));
        assertEquals("号码已经登记，无需重复登记|", check(screen, "13900000001"));
        assertEquals("号码不允许实名登记|", check(screen, "13900000002"));
        assertEquals("新客户不允许跨地市实名登记|", check(screen, "13900000003"));
        assertEquals("异常：失败|详情：号码不存在", check(screen, "13999999999"));

        assertNull(check(screen, "13900000004"));
        // next builds the target screen and also consumes its intent. Without it, the following
        // check would peek this intent and return null at once.
        AppHost.next(screen, ActivityRegisterSIM.class);
        assertEquals("13900000004", UserDefault.getInstance().m_ciData.strCallNo);

        assertNull(check(screen, "13900000005"));
        AppHost.next(screen, ActivityClientVali.class);

        // A wrong key makes the request's signature fail, and the reply carries code 110.
        UserDefault.getInstance().mClerk.m_strKey = "not the clerk's key";
        assertEquals("异常：校验签名错误[110]|详情：校验签名错误", check(screen, "13900000004"));
    }

    @Test
    public void existingCustomerValidatesByCode() {
        ActivityClientInfo info = AppHost.logIn(AppHost.launch(), R.id.home_btn_sim_reg, AppHost.CLERK, ActivityClientInfo.class);
        assertNull(check(info, "13900000005"));
        // The controller is kept so that the screen can be driven to destroy at the end.
        ActivityController<ActivityClientVali> screen = Robolectric.buildActivity(ActivityClientVali.class,
                shadowOf(info).getNextStartedActivity()).setup();
        ActivityClientVali vali = screen.get();
        EditText number = vali.findViewById(R.id.edit_client_number);
        assertEquals("13900000005", number.getText().toString());
        // The number comes from the check and cannot be edited.
        assertFalse(number.isEnabled());

        AppHost.click(vali, R.id.btn_get_rand_code);
        assertEquals("我们将发送验证码短信到这个号码: +86 13900000005", AppHost.dialogText(R.id.dialog_message));
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        Button send = vali.findViewById(R.id.btn_get_rand_code);
        assertFalse(send.isEnabled());
        AppHost.waitFor(() -> send.getText().toString().endsWith("秒"));
        // After the first code runs out a second one is sent, and sentCode returns the last code
        // for the number.
        AppHost.runOutCode(vali, send);
        AppHost.click(vali, R.id.btn_get_rand_code);
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        AppHost.waitFor(() -> send.getText().toString().endsWith("秒"));
        String code = AppHost.sentCode("13900000005");

        // Five digits are refused with a prompt, and no screen starts.
        AppHost.setText(vali, R.id.layout_rand_code, "12345");
        AppHost.click(vali, R.id.btn_to_login);
        assertEquals("请输入有效的验证码", AppHost.dialogText(R.id.dialog_message));
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        assertNull(shadowOf(vali).peekNextStartedActivity());

        // A code that differs from the sent one draws response code 100.
        AppHost.setText(vali, R.id.layout_rand_code, code.equals("000000") ? "111111" : "000000");
        AppHost.click(vali, R.id.btn_to_login);
        assertEquals("异常：响应码【100】", AppHost.dialogText(R.id.dialog_message));
        assertEquals("详情：验证码错误或已失效", AppHost.dialogText(R.id.dialog_message2));
        AppHost.clickDialog(R.id.dialog_btn_confirm);

        // Back starts ActivityClientInfo. next consumes that intent, so the later next sees the
        // registration screen.
        AppHost.click(vali, R.id.btn_title_back);
        AppHost.next(vali, ActivityClientInfo.class);

        AppHost.setText(vali, R.id.layout_rand_code, code);
        AppHost.click(vali, R.id.btn_to_login);
        AppHost.next(vali, ActivityRegisterSIM.class);
        // The receiver is read before destroy, and afterwards it must no longer be registered for
        // SMS_RECEIVED.
        BroadcastReceiver receiver = ReflectionHelpers.getField(vali, "mMessageReceiver");
        screen.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).contains(receiver));
    }
}

/*
 * Walks the SIM registration flow under Robolectric: clerk login, number check, capture of the
 * card's front and back through ActivityCapture, the two data forms and their checks, the confirm
 * screen, and sending to the local CmsServer. Each capture hands ActivityCapture's result back to
 * the waiting form as the system would. confirmWithBothSides captures both sides because the
 * confirm screen refuses to send without the back side. The tests cover refused input, a refused
 * registration, a login from an earlier day, and a send failure followed by a resend. text is also
 * used by QueryTest.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.view.widget.edit.BaseEditItem;

import cmsstub.CmsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Photographs the side that pForm asks for (focus first, or shoot at once) and hands the result back. */
    static void capture(Activity pForm, boolean pFocus) {
        // The OCR engine answers with the fields read from this file; without the property it
        // returns empty fields.
        System.setProperty("ocr.card", "src/test/data/card.txt");
        AppHost.click(pForm, R.id.imgbtn_to_capture_act);
        ShadowActivity.IntentForResult started = shadowOf(pForm).getNextStartedActivityForResult();
        // Drops the same start from Robolectric's plain queue so that AppHost.next on the form
        // does not find it later.
        shadowOf(pForm).getNextStartedActivity();
        ActivityCapture capture = Robolectric.buildActivity(ActivityCapture.class, started.intent).setup().get();
        if (pFocus) {
            AppHost.click(capture, R.id.btn_focus_and_shut);
            // Robolectric's camera never calls the autofocus callback by itself. The test
            // therefore reaches the camera through the private fields and fires the callback with
            // success, which lets the focus-and-shoot path take its picture.
            Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(capture, "mCameraManager"), "mCamera");
            shadowOf(camera).invokeAutoFocusCallback(true, camera);
        } else {
            AppHost.click(capture, R.id.btn_only_shut);
        }
        // The capture ends some time after the click, so the test waits for the activity to be
        // finishing before reading its result.
        AppHost.waitFor(capture::isFinishing);
        assertEquals(20, shadowOf(capture).getResultCode());
        shadowOf(pForm).receiveResult(started.intent, 20, shadowOf(capture).getResultIntent());
    }

    static String text(Activity pScreen, int pId) {
        View view = pScreen.findViewById(pId);
        // BaseEditItem keeps its text in its own child views, so its getText is used; any other
        // view is read as a TextView.
        return view instanceof BaseEditItem ? ((BaseEditItem) view).getText() : ((TextView) view).getText().toString();
    }

    /** The card button that RegisterConfirmViewBuilder puts into the container pId. */
    static View cardButton(Activity pConfirm, int pId) {
        return ((ViewGroup) pConfirm.findViewById(pId)).getChildAt(0);
    }

    /** Logs in, checks pNumber as a new local customer and returns the front data form. */
    static ActivityRegisterSIM frontForm(String pNumber) {
        ActivityClientInfo info = AppHost.logIn(AppHost.launch(), R.id.home_btn_sim_reg, AppHost.CLERK, ActivityClientInfo.class);
        AppHost.setText(info, R.id.layout_clerk_pn, pNumber);
        AppHost.click(info, R.id.btn_check);
        return AppHost.next(info, ActivityRegisterSIM.class);
    }

    /** Checks pNumber as a new local customer, captures both sides and returns the confirm screen. */
    static ActivityRegisterConfirm confirmWithBothSides(String pNumber) {
        ActivityRegisterSIM front = frontForm(pNumber);
        capture(front, false);
        AppHost.click(front, R.id.imgbtn_to_send);
        ActivityRegisterConfirm confirm = AppHost.next(front, ActivityRegisterConfirm.class);
        cardButton(confirm, R.id.layout_logo_btn).performClick();
        ActivityRegisterLogo back = AppHost.next(confirm, ActivityRegisterLogo.class);
        capture(back, true);
        AppHost.click(back, R.id.imgbtn_to_send);
        return AppHost.next(back, ActivityRegisterConfirm.class);
    }

    @Test
    public void capturedSidesFillTheFormsAndAreChecked() {
        ActivityRegisterSIM front = frontForm("13900000004");
        capture(front, false);
        assertEquals("张三|110101199003071233|北京市东城区东华门街道1号|男|汉|1990年03月07日",
                text(front, R.id.layout_name) + "|" + text(front, R.id.layout_identity) + "|" + text(front, R.id.layout_address)
                        + "|" + text(front, R.id.layout_sex) + "|" + text(front, R.id.layout_nation) + "|" + text(front, R.id.layout_birthday));
        View identity = ((ViewGroup) front.findViewById(R.id.layout_identity)).getChildAt(3);
        // Child 3 of the identity item shows the number in groups of 6, 8 and 4 digits. It is
        // disabled, so the captured number cannot be edited there.
        assertEquals("110101 19900307 1233", ((TextView) identity).getText().toString());
        assertFalse(identity.isEnabled());

        // A one-character name fails NameChecker (see RulesTest), so the front side is refused.
        AppHost.setText(front, R.id.layout_name, "张");
        AppHost.click(front, R.id.imgbtn_to_send);
        assertEquals("无效的身份证正面信息，请重新扫描", AppHost.dialogText(R.id.dialog_message));
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        AppHost.setText(front, R.id.layout_name, "张三丰");
        AppHost.click(front, R.id.imgbtn_to_send);
        ActivityRegisterConfirm confirm = AppHost.next(front, ActivityRegisterConfirm.class);
        assertTrue(((TextView) cardButton(confirm, R.id.layout_info_btn).findViewById(R.id.text_title)).getText().toString()
                .contains("姓名：张三丰\n性别：男\n民族：汉\n出生：1990年03月07日\n住址：北京市东城区东华门街道1号\n公民身份号码：110101199003071233"));

        // No back side has been captured yet.
        AppHost.click(confirm, R.id.imgbtn_to_send);
        assertEquals("身份证背面信息未识别", AppHost.dialogText(R.id.dialog_message));
        AppHost.clickDialog(R.id.dialog_btn_confirm);

        cardButton(confirm, R.id.layout_logo_btn).performClick();
        ActivityRegisterLogo back = AppHost.next(confirm, ActivityRegisterLogo.class);
        capture(back, true);
        assertEquals("北京市公安局东城分局|2010.01.01-2030.01.01", text(back, R.id.layout_authority) + "|" + text(back, R.id.layout_period));
        // Month 13 fails PeriodChecker, so the back side is refused.
        AppHost.setText(back, R.id.layout_period, "2010.13.01-2030.01.01");
        AppHost.click(back, R.id.imgbtn_to_send);
        assertEquals("无效的身份证背面信息，请重新扫描", AppHost.dialogText(R.id.dialog_message));
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        AppHost.setText(back, R.id.layout_period, "2010.01.01-长期");
        AppHost.click(back, R.id.imgbtn_to_send);
        confirm = AppHost.next(back, ActivityRegisterConfirm.class);
        assertTrue(((TextView) cardButton(confirm, R.id.layout_logo_btn).findViewById(R.id.text_title)).getText().toString()
                .endsWith("签发机关：北京市公安局东城分局\n有效期限：2010.01.01-长期"));
    }

    /** In NATIVE graphics the camera stand-in's picture decodes to nothing, as an unreadable JPEG does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodablePictureTimesOutOnceAndLaterEntriesStay() {
        // Clearing the singleton and calling init gives a fresh UserDefault, so m_riData is a new
        // card that no earlier test has touched.
        ReflectionHelpers.setStaticField(UserDefault.class, "sUserDefault", null);
        UserDefault.init(RuntimeEnvironment.getApplication());
        SIMCard card = UserDefault.getInstance().m_riData;
        card.setValue(5, "李四");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCapture.class).putExtra("SideID", 1);
        ActivityCapture capture = Robolectric.buildActivity(ActivityCapture.class, intent).setup().get();
        // The result code is 20 even though nothing was recognized. The empty recognized name
        // replaces "李四" and boolInfoReady becomes false.
        AppHost.click(capture, R.id.btn_only_shut);
        AppHost.waitFor(capture::isFinishing);
        assertEquals(20, shadowOf(capture).getResultCode());
        assertEquals("", card.getValue(5));
        assertFalse(card.boolInfoReady);

        card.setValue(5, "张三");
        card.boolInfoReady = true;
        // The test waits 3000 ms of real time so that any work still pending from the timed-out
        // capture can run; the values set after it must survive that wait.
        long end = System.currentTimeMillis() + 3000;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("张三", card.getValue(5));
        assertTrue(card.boolInfoReady);
    }

    @Test
    public void registrationSucceedsOrShowsTheRefusal() {
        ActivityRegisterConfirm confirm = confirmWithBothSides("13911110001");
        AppHost.click(confirm, R.id.imgbtn_to_send);
        ActivityDetails details = AppHost.next(confirm, ActivityDetails.class);
        assertEquals("13911110001", text(details, R.id.txt_fail_phonenum));
        assertEquals("号码状态：登记成功", text(details, R.id.txt_phonenum_state));
        assertEquals(View.GONE, details.findViewById(R.id.btn_resend).getVisibility());

        confirm = confirmWithBothSides("13911110002");
        // Registers the number ahead of the app's own send, which is then refused as already
        // registered.
        EngineTest.register();
        AppHost.click(confirm, R.id.imgbtn_to_send);
        details = AppHost.next(confirm, ActivityDetails.class);
        assertEquals("号码状态：登记失败", text(details, R.id.txt_phonenum_state));
        assertEquals("失败原因：号码已经登记", text(details, R.id.txt_fail_reason));
    }

    @Test
    public void loginFromAnEarlierDayLogsInAgainToTheNumberCheck() {
        ActivityRegisterConfirm confirm = confirmWithBothSides("13900000004");
        // A zero login time makes sending open the clerk login first.
        UserDefault.getInstance().mClerk.mLoginTime = 0;
        AppHost.click(confirm, R.id.imgbtn_to_send);
        ActivityClerkLogin login = AppHost.next(confirm, ActivityClerkLogin.class);
        AppHost.requestCode(login, AppHost.CLERK);
        AppHost.setText(login, R.id.layout_rand_code, AppHost.sentCode(AppHost.CLERK));
        AppHost.click(login, R.id.btn_to_login);
        // After logging in again, the app goes to the number check screen, not back to the confirm
        // screen.
        AppHost.next(login, ActivityClientInfo.class);
    }

    @Test
    public void sendFailureKeepsTheCardAndResendRegistersIt() throws Exception {
        ActivityRegisterConfirm confirm = confirmWithBothSides("13911110003");
        // Declared outside the try block so that the resend after the restart works on the same
        // screen.
        ActivityDetails details;
        CmsServer.stop();
        try {
            AppHost.click(confirm, R.id.imgbtn_to_send);
            details = AppHost.next(confirm, ActivityDetails.class);
            assertEquals("号码状态：发送失败", text(details, R.id.txt_phonenum_state));
            // The card whose send failed stays in the local table.
            assertNotNull(SIMCardDBHelper.get().querySIMCardByPhoneNum("13911110003"));
            AppHost.click(details, R.id.btn_resend);
            assertEquals("号码状态：发送失败", text(details, R.id.txt_phonenum_state));
            assertEquals(View.VISIBLE, details.findViewById(R.id.btn_resend).getVisibility());
        } finally {
            CmsServer.start();
        }

        AppHost.click(details, R.id.btn_resend);
        assertEquals("号码状态：登记成功", text(details, R.id.txt_phonenum_state));
        assertEquals(View.GONE, details.findViewById(R.id.btn_resend).getVisibility());
        // After a successful resend, the shared card's state is 1.
        assertEquals(1, UserDefault.getInstance().m_riData.mState);
    }
}

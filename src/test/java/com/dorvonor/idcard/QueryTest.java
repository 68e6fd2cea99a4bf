/*
 * Drives the SIM-number query screen and the record query screen under Robolectric against the
 * local CmsServer. It checks what they show for registered numbers, locally kept numbers and
 * unknown numbers. card and seed create a registration through the app's own engine by writing
 * into the shared UserDefault singleton's m_riData and m_ciData, so each seed replaces the card
 * and number of the one before. seedSendFailure does the same with the server stopped. query and
 * rows read a screen's answer back: either a dialog text or an opened ActivityDetails, and a
 * list's row count.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.view.widget.numberpicker.NumberPicker;

import cmsstub.CmsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /** The whole test card, as both sides' capture leaves it (slots 5 to 13). */
    static SIMCard card() {
        // Value i goes to slot 5 + i. For example, values[4] "男" lands in slot 9 and values[8],
        // the validity period, in slot 13; slot 6 is set to an empty string.
        SIMCard card = new SIMCard();
        String[] values = {"张三", "", "110101199003071233", "北京市东城区东华门街道1号", "男", "汉", "1990年03月07日",
                "北京市公安局东城分局", "2010.01.01-2030.01.01"};
        for (int i = 0; i < values.length; i++) {
            card.setValue(5 + i, values[i]);
        }
        return card;
    }

    /** Registers pNumber for the logged-in clerk with the whole test card, through the app's engine. */
    static void seed(String pNumber) {
        // A new card is built on every call, so a later seed never shares its card object with an
        // earlier one.
        UserDefault.getInstance().m_riData = card();
        UserDefault.getInstance().m_ciData.strCallNo = pNumber;
        EngineTest.register();
    }

    /** Seeds pNumber with the stand-in down, so the app keeps the card in its local table. */
    static void seedSendFailure(String pNumber) throws Exception {
        CmsServer.stop();
        try {
            seed(pNumber);
        } finally {
            // The restart is in finally so that a failing seed cannot leave the static server
            // stopped for the tests that run after it in the same JVM.
            CmsServer.start();
        }
    }

    private static String query(ActivityQueryState pScreen, String pNumber) {
        AppHost.setText(pScreen, R.id.layout_query_pn, pNumber);
        AppHost.click(pScreen, R.id.btn_query_sim);
        // peek leaves the started activity in the queue, so a caller can still take it with
        // AppHost.next. When nothing was started, the screen answered with a dialog and its
        // message is returned; null means a screen was opened.
        return shadowOf(pScreen).peekNextStartedActivity() == null ? AppHost.dialogText(R.id.dialog_message) : null;
    }

    @Test
    public void simQueryShowsTheServerRecordOrTheLocalCard() throws Exception {
        ActivityQueryState screen = AppHost.logIn(AppHost.launch(), R.id.home_btn_sim_query, "13800000002", ActivityQueryState.class);
        // "1391111001" has ten digits, one short of a mobile number, so the query stays on this
        // screen and shows a dialog.
        assertEquals("请输入正确的登记号码！", query(screen, "1391111001"));
        // The dialog is closed so that a later dialogText call reads the next dialog, not this
        // one.
        AppHost.clickDialog(R.id.dialog_btn_confirm);
        seed("13911110011");
        seedSendFailure("13911110012");

        // A zero login time makes the next query open the clerk login for a result, with isRelogin
        // set, instead of querying at once.
        UserDefault.getInstance().mClerk.mLoginTime = 0;
        query(screen, "13911110011");
        ShadowActivity.IntentForResult relogin = shadowOf(screen).getNextStartedActivityForResult();
        // Robolectric records a start-for-result in both its plain queue and its for-result queue.
        // Taking it from the plain queue as well stops AppHost.next from finding the login screen
        // instead of ActivityDetails.
        shadowOf(screen).getNextStartedActivity();
        assertTrue(relogin.intent.getBooleanExtra("isRelogin", false));
        ActivityClerkLogin login = Robolectric.buildActivity(ActivityClerkLogin.class, relogin.intent).setup().get();
        AppHost.requestCode(login, "13800000002");
        AppHost.setText(login, R.id.layout_rand_code, AppHost.sentCode("13800000002"));
        AppHost.click(login, R.id.btn_to_login);
        // Passes the login's result code and intent back to the query screen as the system would,
        // which lets the waiting query go on. idle then runs the work that this queues.
        shadowOf(screen).receiveResult(relogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppHost.idle();
        ActivityDetails details = AppHost.next(screen, ActivityDetails.class);
        assertEquals("13911110011", RegisterTest.text(details, R.id.txt_fail_phonenum));
        assertEquals("号码状态：登记成功", RegisterTest.text(details, R.id.txt_phonenum_state));

        // 13911110012 was seeded while the server was down, so its status comes from the card kept
        // in the local table.
        query(screen, "13911110012");
        details = AppHost.next(screen, ActivityDetails.class);
        assertEquals("13911110012", RegisterTest.text(details, R.id.txt_fail_phonenum));
        assertEquals("号码状态：发送失败", RegisterTest.text(details, R.id.txt_phonenum_state));

        // This number was never seeded, so the screen answers with a dialog.
        assertEquals("该号码无登记记录", query(screen, "13999999998"));
    }

    private static int rows(ActivityQueryRecord pScreen) {
        return ((ListView) pScreen.findViewById(R.id.list_records)).getAdapter().getCount();
    }

    @Test
    public void recordQueryPagesStoresAndFiltersRecords() throws Exception {
        ActivityQueryRecord screen = AppHost.logIn(AppHost.launch(), R.id.home_btn_record_query, "13800000003", ActivityQueryRecord.class);
        Calendar today = Calendar.getInstance();
        // For example, on 2026-03-07 month is "2026-03-", so the start button must read
        // "2026-03-01" and the end button "2026-03-07".
        String month = String.format("%d-%02d-", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        assertEquals(month + "01", RegisterTest.text(screen, R.id.btn_selt_startdata));
        assertEquals(month + String.format("%02d", today.get(Calendar.DATE)), RegisterTest.text(screen, R.id.btn_selt_enddata));

        // Eight registrations in all: six that go through (…04 to …09), one send failure kept
        // locally (…10) and 13999999997.
        for (int i = 4; i <= 9; i++) {
            seed("1391111000" + i);
        }
        seedSendFailure("13911110010");
        seed("13999999997");

        AppHost.click(screen, R.id.btn_query_record);
        assertEquals(8, rows(screen));
        // 201 to 203 are view ids not taken from R. They split the eight rows 6, 1 and 1. The
        // count of 7 at the end shows that 202 lists the registered records.
        AppHost.click(screen, 202);
        assertEquals(6, rows(screen));
        AppHost.click(screen, 203);
        assertEquals(1, rows(screen));
        AppHost.click(screen, 201);
        assertEquals(1, rows(screen));

        ListView list = screen.findViewById(R.id.list_records);
        // Row 0 of the list shown after 201 is the send-failed card.
        list.performItemClick(null, 0, 0);
        ActivityDetails details = AppHost.next(screen, ActivityDetails.class);
        assertEquals("13911110010", RegisterTest.text(details, R.id.txt_fail_phonenum));
        assertEquals("号码状态：发送失败", RegisterTest.text(details, R.id.txt_phonenum_state));
        AppHost.click(details, R.id.btn_resend);
        assertEquals("号码状态：登记成功", RegisterTest.text(details, R.id.txt_phonenum_state));
        assertEquals("13911110010", RegisterTest.text(details, R.id.txt_fail_phonenum));
        // After the resend the card counts as registered, so 202 now lists 6 + 1 = 7 rows.
        AppHost.click(screen, 202);
        AppHost.click(screen, R.id.btn_query_record);
        assertEquals(7, rows(screen));
    }

    /** Picks pValue on pPicker as a user's turn of the wheel does, telling its listener. */
    private static void pick(NumberPicker pPicker, int pValue) {
        ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, pPicker, "setValueInternal",
                ClassParameter.from(int.class, pValue), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void datePickersKeepTheirLimits() {
        ActivityQueryRecord screen = AppHost.logIn(AppHost.launch(), R.id.home_btn_record_query, "13800000003", ActivityQueryRecord.class);
        Button end = screen.findViewById(R.id.btn_selt_enddata);
        String today = end.getText().toString();

        AppHost.click(screen, R.id.btn_selt_enddata);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker month = dialog.findViewById(R.id.datepicker_month);
        int current = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String[] window = new String[3];
        for (int i = 0; i < 3; i++) {
            // The window is the two months before the current one plus the current month, wrapping
            // at the year end. With current = 3 it is 1月, 2月, 3月; with current = 1 it is (−2 + 12)
            // % 12 + 1 = 11, giving 11月, 12月, 1月.
            window[i] = ((current - 3 + i + 12) % 12 + 1) + "月";
        }
        assertArrayEquals(window, month.getDisplayedValues());
        // Picker values count from 0 over this window, as value 2 below lands on the current
        // month. Value 1 is therefore the month before, which puts the end before the start, the
        // first of this month.
        pick(month, 1);
        assertEquals("查询结束时间早于查询开始时间", ((TextView) dialog.findViewById(R.id.txt_log)).getText().toString());
        // While the dialog shows an error, confirm leaves it open and leaves the end button's text
        // unchanged.
        AppHost.clickDialog(R.id.btn_confirm);
        assertTrue(dialog.isShowing());
        assertEquals(today, end.getText().toString());

        pick(month, 2);
        // The first day of the current month equals the start date, and an equal date is accepted.
        pick((NumberPicker) dialog.findViewById(R.id.datepicker_day), 1);
        assertEquals("", ((TextView) dialog.findViewById(R.id.txt_log)).getText().toString());
        AppHost.clickDialog(R.id.btn_confirm);
        assertFalse(dialog.isShowing());
        // substring(0, 8) keeps the "yyyy-MM-" part of today's date.
        assertEquals(today.substring(0, 8) + "01", end.getText().toString());

        AppHost.click(screen, R.id.btn_selt_startdata);
        Dialog start = ShadowDialog.getLatestDialog();
        // Day 2 lies after the new end date, which is the first of the month.
        pick((NumberPicker) start.findViewById(R.id.datepicker_day), 2);
        assertEquals("查询开始时间晚于查询结束时间", ((TextView) start.findViewById(R.id.txt_log)).getText().toString());
        AppHost.clickDialog(R.id.btn_confirm);
        assertTrue(start.isShowing());
    }
}

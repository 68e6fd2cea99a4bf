package com.dorvonor.idcard;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import cmsstub.CmsServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Drives the app on the host as a user would: from the launcher, screen to screen. */
public final class AppHost {

    /** A clerk of the stand-in's data file. */
    public static final String CLERK = "13800000001";

    private AppHost() {
    }

    /**
     * Brings the server stand-in up, starts the launcher (splash) with fresh singletons and
     * returns Home once the splash opens it.
     */
    public static ActivityHome launch() {
        // CmsServer must be up before the splash sends its first request. A start failure fails
        // the test.
        try {
            CmsServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Singletons are cleared by field name so no state carries over from an earlier test.
        // Renaming these fields breaks this.
        ReflectionHelpers.setStaticField(MobileInfo.class, "_instance", null);
        ReflectionHelpers.setStaticField(UserDefault.class, "sUserDefault", null);
        ReflectionHelpers.setStaticField(SIMCardDBHelper.class, "_instance", null);
        // AsyncTask work runs inline on the calling thread, so a request has finished once the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash starts Home only after its own work, so this polls instead of sleeping a
        // fixed time.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, ActivityHome.class);
    }

    /** Builds and shows the screen that pFrom started last. */
    public static <T extends Activity> T next(Activity pFrom, Class<T> pExpected) {
        // getNextStartedActivity consumes the intent, so each start can be taken only once. Use
        // peek where it must stay.
        Intent intent = shadowOf(pFrom).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!pExpected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // Built from the started intent so its extras arrive. setup runs create through resume.
        return Robolectric.buildActivity(pExpected, intent).setup().get();
    }

    /** Asks for a code for pNumber on the login screen and confirms the dialog. */
    public static void requestCode(ActivityClerkLogin pLogin, String pNumber) {
        setText(pLogin, R.id.layout_clerk_pn, pNumber);
        click(pLogin, R.id.btn_get_rand_code);
        // Assumes pNumber passes the screen's check, so a confirm dialog is showing.
        clickDialog(R.id.dialog_btn_confirm);
    }

    /** Taps a Home tile, logs pClerk in with the code the stand-in sent, and returns the screen that opens. */
    public static <T extends Activity> T logIn(ActivityHome pHome, int pTile, String pClerk, Class<T> pTarget) {
        click(pHome, pTile);
        ActivityClerkLogin login = next(pHome, ActivityClerkLogin.class);
        requestCode(login, pClerk);
        setText(login, R.id.layout_rand_code, sentCode(pClerk));
        click(login, R.id.btn_to_login);
        return next(login, pTarget);
    }

    /**
     * Lets the code of pScreen run out: its count is moved on to the end of the button's lock and
     * then to the code's validity, and the count's thread is given time to end.
     */
    public static void runOutCode(Activity pScreen, View pButton) {
        // mTime is set by field name in each screen. 59 and 179 are the counts the screen is moved
        // on to.
        ReflectionHelpers.setField(pScreen, "mTime", 59);
        waitFor(pButton::isEnabled);
        ReflectionHelpers.setField(pScreen, "mTime", 179);
        long end = System.currentTimeMillis() + 2500;
        // A real-time wait so the count's thread can run past 179. waitFor keeps idling the
        // looper, so posted updates are applied.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void setText(Activity pActivity, int pId, String pText) {
        ((com.dorvonor.idcard.view.widget.edit.BaseEditItem) pActivity.findViewById(pId)).setText(pText);
    }

    /**
     * Idling after the click lets dialogs and posted work appear before the next step.
     */
    public static void click(Activity pActivity, int pId) {
        pActivity.findViewById(pId).performClick();
        idle();
    }

    /** Clicks a button of the dialog shown last. */
    public static void clickDialog(int pId) {
        View button = ShadowDialog.getLatestDialog().findViewById(pId);
        button.performClick();
        idle();
    }

    public static String dialogText(int pId) {
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(pId)).getText().toString();
    }

    /** The last code the server stand-in "texted" to pNumber. */
    public static String sentCode(String pNumber) {
        // The last matching line wins, so after a second request this is the newer code. Returns
        // null if the number never got one.
        String code = null;
        try {
            for (String line : Files.readAllLines(Paths.get(CmsServer.OUTBOX))) {
                // The trailing space stops one number from matching a longer number it is a prefix
                // of.
                if (line.startsWith(pNumber + " ")) {
                    code = line.substring(pNumber.length() + 1);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return code;
    }

    /** Delivers an SMS (one UCS-2 deliver PDU) from pFrom to the app's receivers. */
    public static void receiveSms(String pFrom, String pBody) {
        StringBuilder pdu = new StringBuilder("0891683108200105F004");
        // An odd-length number is padded with F, then each digit pair is swapped. "10658327" gives
        // length "08" and "01563872".
        String digits = pFrom.length() % 2 == 0 ? pFrom : pFrom + "F";
        pdu.append(String.format("%02X81", pFrom.length()));
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        // UCS-2 is written as UTF-16BE, two bytes per character. The length byte counts bytes: a
        // 6-digit code gives "0C". Bodies over 127 characters no longer fit one length byte.
        byte[] body = pBody.getBytes(StandardCharsets.UTF_16BE);
        pdu.append("000842507121436523").append(String.format("%02X", body.length));
        for (byte b : body) {
            pdu.append(String.format("%02X", b));
        }
        // The hex text always has an even length; every two characters become one byte.
        byte[] bytes = new byte[pdu.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
        }
        Bundle extras = new Bundle();
        // "pdus" holds an Object[] of byte[], the form the platform's SMS_RECEIVED broadcast uses.
        extras.putSerializable("pdus", new Object[]{bytes});
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras);
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until pCondition holds, for at most fifteen seconds. */
    public static void waitFor(BooleanSupplier pCondition) {
        // The timeout is wall-clock. The 20 ms sleeps let background threads move on, and the
        // looper is idled on every pass.
        long end = System.currentTimeMillis() + 15000;
        while (!pCondition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}

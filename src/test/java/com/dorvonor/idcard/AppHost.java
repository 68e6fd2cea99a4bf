package com.dorvonor.idcard;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.util.function.BooleanSupplier;

/** Drives the app on the host as a user would: from the launcher, screen to screen. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the launcher (splash) with fresh singletons and returns Home once the splash opens it. */
    public static ActivityHome launch() {
        ReflectionHelpers.setStaticField(MobileInfo.class, "_instance", null);
        ReflectionHelpers.setStaticField(UserDefault.class, "sUserDefault", null);
        ReflectionHelpers.setStaticField(SIMCardDBHelper.class, "_instance", null);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, ActivityHome.class);
    }

    /** Builds and shows the screen that pFrom started last. */
    public static <T extends Activity> T next(Activity pFrom, Class<T> pExpected) {
        Intent intent = shadowOf(pFrom).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!pExpected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(pExpected, intent).setup().get();
    }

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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until pCondition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier pCondition) {
        long end = System.currentTimeMillis() + 10000;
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

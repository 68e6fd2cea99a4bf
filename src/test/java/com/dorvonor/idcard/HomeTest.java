/*
 * Robolectric tests of the start screen. Launching through the splash fills the province table in
 * UserDefault and shows the version on Home, and the back key asks for confirmation before
 * quitting.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvonor.idcard.singleton.UserDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startLoadsProvinceTableAndOpensHomeWithVersion() {
        ActivityHome home = AppHost.launch();

        // The table maps two-digit region codes, such as 11 and 82, to province names.
        assertEquals(34, UserDefault.getInstance().mIdCardAddress.size());
        assertEquals("北京市", UserDefault.getInstance().mIdCardAddress.get("11"));
        assertEquals("澳门特别行政区", UserDefault.getInstance().mIdCardAddress.get("82"));
        assertEquals("版本：V1.0", ((TextView) home.findViewById(R.id.home_txt_version)).getText().toString());
    }

    @Test
    public void backKeyAsksToQuitAndCancelKeepsHome() {
        ActivityHome home = AppHost.launch();

        // The key is passed straight to onKeyDown, and then the looper runs so that the dialog
        // shows.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("确定要退出身份登记吗？", AppHost.dialogText(R.id.dialog_message));

        // Cancel closes the dialog, and Home stays open.
        AppHost.clickDialog(R.id.dialog_btn_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }
}

/*
 * Exercises the app's card table, SIMCardDBHelper, directly. It inserts four cards with different
 * states and yyyyMMdd send dates, then checks filtering by state and date, lookup by number,
 * replacement of a row, and deletion by states and by number.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.struct.SIMCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTableTest {

    private static SIMCard card(String pNumber, String pName, int pState, int pDate) {
        SIMCard card = new SIMCard();
        // Slot 4 holds the phone number, which lookups, updates and deletes are keyed by.
        card.setValue(4, pNumber);
        card.setValue(5, pName);
        card.setValue(7, "110101199003071233");
        card.setValue(8, "北京市东城区东华门街道1号");
        card.mState = pState;
        card.mSendDate = pDate;
        return card;
    }

    /** The numbers of the rows, in cursor order, joined by blanks; the cursor is closed. */
    private static String numbers(Cursor pCursor) {
        StringBuilder numbers = new StringBuilder();
        while (pCursor.moveToNext()) {
            numbers.append(pCursor.getString(pCursor.getColumnIndex(SIMCardDBHelper.PHONE_NUM))).append(' ');
        }
        pCursor.close();
        // trim drops the trailing blank, and a cursor with no rows gives "".
        return numbers.toString().trim();
    }

    @Test
    public void recordsAreFilteredReplacedAndDeleted() {
        // Launching the app first prepares what SIMCardDBHelper.get returns.
        AppHost.launch();
        SIMCardDBHelper db = SIMCardDBHelper.get();
        db.insert(card("13900000101", "甲", 1, 20261101));
        db.insert(card("13900000102", "乙", 0, 20261115));
        db.insert(card("13900000103", "丙", -1, 20261130));
        db.insert(card("13900000104", "丁", 1002, 20261201));

        // State 2 matches every state, and both ends of the range are inclusive: 1101 and 1130 are
        // in, while 104, dated 1201, is out. Rows come newest first.
        assertEquals("13900000103 13900000102 13900000101", numbers(db.fetchDataByState(2, 20261101, 20261130)));
        assertEquals("13900000101", numbers(db.fetchDataByState(1, 20261101, 20261201)));
        assertEquals("13900000103", numbers(db.fetchDataByState(-1, 20261101, 20261201)));
        // 102 is dated 1115, before the range starts at 1116, so no row comes back.
        assertEquals("", numbers(db.fetchDataByState(0, 20261116, 20261201)));
        // The date-range list ignores state, so 102, 103 and 104 (state 1002) are all counted.
        assertEquals(3, db.getSIMCardListFromDateRange(20261115, 20261201).size());

        assertNull(db.contain("13999999999"));
        assertNull(db.querySIMCardByPhoneNum("13999999999"));
        // contain returns the cursor already on the matching row, since getString is read without
        // moving it. It returns null for an unknown number.
        Cursor found = db.contain("13900000102");
        assertEquals("乙", found.getString(found.getColumnIndex(SIMCardDBHelper.NAME)));
        found.close();
        db.updateData("13900000102", card("13900000102", "戊", 0, 20261202));
        SIMCard updated = db.querySIMCardByPhoneNum("13900000102");
        assertEquals("戊 0 20261202", updated.getValue(5) + " " + updated.mState + " " + updated.mSendDate);

        // Removes 101 (state 1) and 102 (state 0 since the update).
        db.deleteDataByStates(new int[]{0, 1});
        assertEquals("13900000104 13900000103", numbers(db.fetchDataByState(2, 20260101, 20261231)));
        assertTrue(db.deleteDataByPhoneNum("13900000103"));
        // The row is already gone, so the second delete reports false.
        assertFalse(db.deleteDataByPhoneNum("13900000103"));
        // A state outside 1, 0 and −1 is stored and read back as given.
        assertEquals(1002, db.querySIMCardByPhoneNum("13900000104").mState);
    }
}

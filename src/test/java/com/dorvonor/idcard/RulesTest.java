/*
 * Checks the app's input rules and its registration request without any screens. Each checker's
 * toCheck returns 0 when the value passes and 1 when it fails, and getLog gives the failure
 * message. The last test fills UserDefault the way a logged-in clerk would leave it, packs a
 * DataEngineRegSIMCard request, and checks how card values are converted into request fields.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvonor.idcard.engine.data.DataEngineRegSIMCard;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.util.MD5Util;
import com.dorvonor.idcard.view.register.check.AddressChecker;
import com.dorvonor.idcard.view.register.check.IdentityChecker;
import com.dorvonor.idcard.view.register.check.NameChecker;
import com.dorvonor.idcard.view.register.check.PeriodChecker;
import com.dorvonor.idcard.view.register.check.PhoneNumChecker;
import com.dorvonor.idcard.view.register.check.TextChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void identityNumbers() {
        assertEquals(0, new IdentityChecker("110101199003071233").toCheck());
        // The last digit is a check digit: changing the final 3 to 4 makes the number fail.
        assertEquals(1, new IdentityChecker("110101199003071234").toCheck());
        // X is accepted as the check digit, and 0 in its place fails.
        assertEquals(0, new IdentityChecker("11010119900307109X").toCheck());
        assertEquals(1, new IdentityChecker("110101199003071090").toCheck());
        // A 15-digit number has no check digit and passes.
        assertEquals(0, new IdentityChecker("110101900307123").toCheck());
        // The letter O stands where the digit 0 belongs.
        IdentityChecker letter = new IdentityChecker("1101011990O3071233");
        assertEquals(1, letter.toCheck());
        assertEquals("公民身份号码不合法", letter.getLog());
        IdentityChecker wrongLength = new IdentityChecker("11010119900307123");
        assertEquals(1, wrongLength.toCheck());
        assertEquals("公民身份号码必须15或18位", wrongLength.getLog());
    }

    @Test
    public void periodsAndTextBounds() {
        assertEquals(0, new PeriodChecker("2010.01.01-2030.01.01").toCheck());
        assertEquals(0, new PeriodChecker("2010.01.01-长期").toCheck());
        // February 30 is refused, so the dates are checked against the calendar, not only against
        // the pattern.
        assertEquals(1, new PeriodChecker("2010.02.30-2030.02.28").toCheck());
        assertEquals(1, new PeriodChecker("2010-01-01 2030").toCheck());
        // Months and days need two digits each.
        assertEquals(1, new PeriodChecker("2010.1.1-2030.1.1").toCheck());

        // Names of 2 to 10 characters pass; 1 and 11 characters fail.
        assertEquals("1 0 0 1", new NameChecker("张").toCheck() + " " + new NameChecker("张三").toCheck() + " "
                + new NameChecker("张三张三张三张三张三").toCheck() + " " + new NameChecker("张三张三张三张三张三张").toCheck());
        // Addresses of 6 to 35 characters pass; 5 and 36 characters fail.
        assertEquals("1 0 0 1", new AddressChecker("12345").toCheck() + " " + new AddressChecker("123456").toCheck() + " "
                + new AddressChecker("12345678901234567890123456789012345").toCheck() + " "
                + new AddressChecker("123456789012345678901234567890123456").toCheck());
        // Only exactly 11 digits pass.
        assertEquals("1 0 1", new PhoneNumChecker("1390000000").toCheck() + " " + new PhoneNumChecker("13900000000").toCheck()
                + " " + new PhoneNumChecker("139000000000").toCheck());
        assertEquals("1 0", new TextChecker("").toCheck() + " " + new TextChecker("汉").toCheck());
    }

    @Test
    public void registrationRequestConvertsCardValues() throws Exception {
        AppHost.launch();
        UserDefault.getInstance().mClerk.mPhoneNum = AppHost.CLERK;
        UserDefault.getInstance().mClerk.m_strKey = "key";
        UserDefault.getInstance().m_ciData.strCallNo = "13911110009";
        SIMCard card = QueryTest.card();
        // 女 is sent as gender 0; the second card's 男 is sent as gender 1.
        card.setValue(9, "女");
        card.setValue(13, "2010.01.01-长期");
        UserDefault.getInstance().m_riData = card;

        DataEngineRegSIMCard openEnded = new DataEngineRegSIMCard();
        openEnded.setParams();
        String request = openEnded.pack();
        assertTrue(request, request.contains("<gender>0</gender>"));
        assertTrue(request, request.contains("<birthday>1990-03-07</birthday>"));
        // An open-ended period gets an expiry 100 years after its start: 2010-01-01 becomes
        // 2110-01-01.
        assertTrue(request, request.contains("<certvaliddate>2010-01-01</certvaliddate><certexpdate>2110-01-01</certexpdate>"));
        assertTrue(request, request.contains("<mobileno>13911110009</mobileno>"));
        // The signature is the MD5 of key + clerk number + customer number + ID number, the same
        // concatenation that CmsServer checks for registrealidnewforapp.
        assertTrue(request, request.contains("<signature>"
                + MD5Util.encoderByMd5("key" + AppHost.CLERK + "13911110009110101199003071233") + "</signature>"));

        // A fresh card with 男 and a period with two dates.
        UserDefault.getInstance().m_riData = QueryTest.card();
        DataEngineRegSIMCard twoDates = new DataEngineRegSIMCard();
        twoDates.setParams();
        request = twoDates.pack();
        assertTrue(request, request.contains("<gender>1</gender>"));
        assertTrue(request, request.contains("<certvaliddate>2010-01-01</certvaliddate><certexpdate>2030-01-01</certexpdate>"));
    }
}

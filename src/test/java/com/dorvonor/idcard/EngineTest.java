/*
 * Robolectric tests of the request and reply layer without any screens. Replies are parsed from
 * text and from streams, and the app's own transactions are sent to the local CmsServer. Anonymous
 * subclasses fill in the request parameters and leave updateUI empty. The test logs a clerk in and
 * decrypts the returned key. It then sets that key on the clerk in UserDefault and checks that a
 * customer check is accepted with it and rejected with another key.
 */
package com.dorvonor.idcard;

import static org.junit.Assert.assertEquals;

import com.dorvonor.idcard.engine.data.BaseDataEngine;
import com.dorvonor.idcard.engine.data.DataEngineClientInfo;
import com.dorvonor.idcard.engine.data.DataEngineLogin;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.State;
import com.dorvonor.idcard.struct.Clerk;
import com.dorvonor.idcard.tran.TransCenter;
import com.dorvonor.idcard.tran.action.TransClientInfo;
import com.dorvonor.idcard.tran.action.TransLogin;
import com.dorvonor.idcard.tran.action.TransRegClerk;
import com.dorvonor.idcard.tran.action.TransRegSIMCard;
import com.dorvonor.idcard.util.Crypt;
import com.dorvonor.idcard.view.BaseViewBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /** Runs one request of the app's own transactions against the stand-in. */
    static BaseDataEngine run(TransCenter pTrans) {
        // Requests go to BaseViewBuilder.URL. idle then runs whatever the request posted to the
        // main looper before the engine is returned.
        pTrans.execute(BaseViewBuilder.URL);
        AppHost.idle();
        return pTrans.getDataEngine();
    }

    static BaseDataEngine checkCustomer(String pNumber) {
        return run(new TransClientInfo() {
            @Override
            public void setRequestParams() {
                // Reads the clerk's phone number from UserDefault at send time, so changes made to
                // that clerk apply to later checks.
                mDataEngine.setParams(UserDefault.getInstance().mClerk.mPhoneNum, pNumber);
            }

            @Override
            public void updateUI() {
            }
        });
    }

    /** Sends the registration of UserDefault's card and customer number. */
    static BaseDataEngine register() {
        return run(new TransRegSIMCard() {
            @Override
            public void setRequestParams() {
                mDataEngine.setParams();
            }

            @Override
            public void updateUI() {
            }
        });
    }

    @Test
    public void repliesAreReadAndSignaturesChecked() throws Exception {
        // launch starts the server and resets the singletons that the transactions read.
        AppHost.launch();
        DataEngineLogin reply = new DataEngineLogin();
        // A complete reply, with the response header fields and the clerk's region, operator,
        // organisation and key code.
        reply.unPack("<?xml version=\"1.0\" encoding=\"utf-8\"?><provplat><response><rsptype>2</rsptype>"
                + "<rspcode>111</rspcode><rspdesc>失败</rspdesc></response><svccont><region>0571</region>"
                + "<operatorid>op9</operatorid><orgid>org9</orgid><prikey>c2VjcmV0</prikey></svccont></provplat>");
        assertEquals(111, reply.getRspCode());
        assertEquals(2, reply.getRspType());
        assertEquals("失败", reply.getRspMsg());
        Clerk read = reply.getClerk();
        // The key code comes back exactly as it appears in the reply; decryption is left to Crypt.
        assertEquals("0571 op9 org9 c2VjcmV0", read.mRegion + " " + read.mOperatorId + " " + read.mOrgId + " " + read.m_strKeyCode);
        DataEngineLogin cut = new DataEngineLogin();
        // A stream that ends mid-document, with text where the code should be a number, yields
        // DATA_UNPACK_FAILURE as its code.
        cut.unPack(new ByteArrayInputStream("<provplat><response><rspcode>失败</rspcode>".getBytes(StandardCharsets.UTF_8)));
        assertEquals(State.DATA_UNPACK_FAILURE, cut.getRspCode());

        // Asks the server to send the clerk a code, which the login below reads back through
        // sentCode.
        BaseDataEngine asked = run(new TransRegClerk() {
            @Override
            public void setRequestParams() {
                mDataEngine.setParams(AppHost.CLERK);
            }

            @Override
            public void updateUI() {
            }
        });
        assertEquals(0, asked.getRspCode());
        DataEngineLogin login = (DataEngineLogin) run(new TransLogin() {
            @Override
            public void setRequestParams() {
                mDataEngine.setParams(AppHost.CLERK, AppHost.sentCode(AppHost.CLERK));
            }

            @Override
            public void updateUI() {
            }
        });
        assertEquals(0, login.getRspCode());
        Clerk clerk = login.getClerk();
        assertEquals("0571 op0001 org0001", clerk.mRegion + " " + clerk.mOperatorId + " " + clerk.mOrgId);
        // The returned key code decrypts with Crypt to the expected key.
        assertEquals("k8F2vQ9xLm3pR7sT", Crypt.getInstance().decrypt(clerk.m_strKeyCode));

        clerk.m_strKey = "k8F2vQ9xLm3pR7sT";
        // The same Clerk object is placed in UserDefault, so changing its key later changes what
        // the next check is signed with.
        UserDefault.getInstance().mClerk = clerk;
        DataEngineClientInfo signed = (DataEngineClientInfo) checkCustomer("13900000004");
        assertEquals(0, signed.getRspCode());
        assertEquals("13900000004", signed.getClientInfo().strCallNo);

        clerk.m_strKey = "another key";
        BaseDataEngine forged = checkCustomer("13900000004");
        // Another key fails the server's signature check with code 110.
        assertEquals(110, forged.getRspCode());
        assertEquals("校验签名错误", forged.getRspMsg());
    }
}

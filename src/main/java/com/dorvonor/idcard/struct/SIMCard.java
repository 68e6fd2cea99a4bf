/*
 * Holds one card registration record as a serializable value object: public fields for identity,
 * contact and state, plus a fixed table of labelled fields read and written by index through
 * getValue and setValue.
 */
package com.dorvonor.idcard.struct;

import java.io.Serializable;

public class SIMCard implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mIdentity = "";
    public String mName = "";
    public String mPhoneNum = "";
    public String mAddress = "";
    /**
     * Starts at -1 until something assigns a state.
     */
    public int mState = -1;
    public String mStateMsg = "";
    public int mSendDate = 0;
    public String mCardType = "IdCard";
    /** 前后两面是否已识别并通过校验 */
    public boolean boolInfoReady = false;
    public boolean boolLogoReady = false;
    /** 登记字段 {标签, 值}，下标即字段号 */
    public String[][] sl_svccont = {
            {"source", ""}, {"region", ""}, {"orgid", ""}, {"officetel", ""},
            {"mobileno", ""}, {"name", ""}, {"certtype", ""}, {"certid", ""},
            {"certaddress", ""}, {"gender", ""}, {"nation", ""}, {"birthday", ""},
            {"issuingauthority", ""}, {"certvaliddate", ""}, {"certexpdate", ""}};

    /**
     * The index must be 0 to 14, the table's row count, or an ArrayIndexOutOfBoundsException is
     * thrown; for example, index 7 returns the certid value.
     */
    public String getValue(int pIndex) {
        return sl_svccont[pIndex][1];
    }

    /**
     * Replaces only the value slot and keeps the label, over the same 0 to 14 range.
     */
    public void setValue(int pIndex, String pValue) {
        sl_svccont[pIndex][1] = pValue;
    }

    @Override
    public String toString() {
        return "SIMCard [mIdentity=" + mIdentity + ", mName=" + mName
                + ", mPhoneNum=" + mPhoneNum + ", mAddress=" + mAddress
                + ", mState=" + mState + ", mStateMsg=" + mStateMsg
                + ", mSendDate=" + mSendDate + ", mCardType=" + mCardType + "]";
    }

    /**
     * The order is phone, name, identity, address, which differs from the field declaration order.
     */
    public String[] toStringArray() {
        return new String[] { mPhoneNum, mName, mIdentity, mAddress };
    }
}

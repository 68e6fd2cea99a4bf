/*
 * Stand-in for the ID card recognition SDK's result type (the SDK itself can't be had); see
 * engine/OcrEngine.java and the README. Holds the eight text fields the app reads.
 */
package com.yunmai.android.vo;

public class IDCard {

    private final String[] mFields;

    /** Fields in getter order: name, card number, address, sex, ethnicity, birth, authority, period. */
    public IDCard(String[] pFields) {
        mFields = pFields;
    }

    public String getName() {
        return mFields[0];
    }

    public String getCardNo() {
        return mFields[1];
    }

    public String getAddress() {
        return mFields[2];
    }

    public String getSex() {
        return mFields[3];
    }

    public String getEthnicity() {
        return mFields[4];
    }

    public String getBirth() {
        return mFields[5];
    }

    public String getAuthority() {
        return mFields[6];
    }

    public String getPeriod() {
        return mFields[7];
    }
}

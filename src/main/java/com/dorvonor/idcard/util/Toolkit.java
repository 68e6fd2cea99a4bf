/*
 * Static helpers for reading the WLAN MAC address and for converting between yyyy-MM-dd text and
 * Date in both directions.
 */
package com.dorvonor.idcard.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Toolkit {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /** WLAN 的 MAC 地址，取不到时为空串 */
    public static String getLocalMacAddress(Context pContext) {
        // Each step is null-checked, so a missing service or missing connection info yields an
        // empty string.
        WifiManager wifi = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** yyyy-MM-dd 转日期；无法解析时取当天，调用方直接交给 Calendar.setTime */
    public static Date str2date(String pDate) {
        try {
            // A new formatter is built on each call, because SimpleDateFormat keeps parse state
            // and cannot be shared between threads. The default lenient parse reads from the start
            // of the text and rolls out-of-range fields over instead of failing.
            return new SimpleDateFormat(DATE_FORMAT).parse(pDate);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static String date2str(Date pDate) {
        return new SimpleDateFormat(DATE_FORMAT).format(pDate);
    }
}

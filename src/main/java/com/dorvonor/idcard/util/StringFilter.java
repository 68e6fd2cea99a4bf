package com.dorvonor.idcard.util;

/**
 * 识别结果清洗：只留下对应输入框允许输入的字符，并按其长度截断
 */
public class StringFilter {

    public static String nameFilter(String pText) {
        // Keeps CJK characters U+4E00–U+9FA5, underscore and ASCII letters; digits and spaces are
        // dropped.
        return filter(pText, "[^\u4e00-\u9fa5_a-zA-Z]", 10);
    }

    public static String idFilter(String pText) {
        // A lowercase x becomes X first so that it survives [^0-9X]. For example, "12345 6x"
        // becomes "123456X".
        return filter(pText == null ? null : pText.replace('x', 'X'), "[^0-9X]", 18);
    }

    public static String addressFilter(String pText) {
        return filter(pText, "[^\u4e00-\u9fa5_a-zA-Z0-9]", 35);
    }

    private static String filter(String pText, String pRejected, int pMaxLength) {
        if (pText == null) {
            return "";
        }
        String text = pText.replaceAll(pRejected, "");
        // Filtering comes before truncation, so removed characters do not count toward the limit.
        return text.length() > pMaxLength ? text.substring(0, pMaxLength) : text;
    }
}

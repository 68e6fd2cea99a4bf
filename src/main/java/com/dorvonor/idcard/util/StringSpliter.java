/*
 * Inserts a space after the first 6 characters of an ID number and another after the next 8.
 */
package com.dorvonor.idcard.util;

/**
 * 身份证号码分组显示：地区 6 位、出生日期 8 位、其余，以空格分隔
 */
public class StringSpliter {

    private static final int[] GROUPS = {6, 8};

    /**
     * An 18-character id splits as 6 + 8 + 4. A group is cut only when characters remain after it.
     * So 14 characters give two groups with no trailing space, and 6 or fewer come back unchanged.
     * pId must not be null.
     */
    public static String splitId(String pId) {
        StringBuilder result = new StringBuilder();
        int start = 0;
        for (int size : GROUPS) {
            if (pId.length() <= start + size) {
                break;
            }
            result.append(pId, start, start + size).append(' ');
            start += size;
        }
        return result.append(pId.substring(start)).toString();
    }
}

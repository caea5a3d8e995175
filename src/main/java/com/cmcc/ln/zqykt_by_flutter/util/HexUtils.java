/*
 * Slices and formats hex strings in which each byte is two characters.
 */
package com.cmcc.ln.zqykt_by_flutter.util;

public class HexUtils {
    /**
     * 获取Hex数据片段
     * @param startIndex 从1开始
     */
    public static String hexSubstring(String hexString, int startIndex, int endIndex) {
        String result = "";
        if (hexString == null)
            return result;

        // Positions are 1-based and inclusive, and 0 is treated as 1. For example, "A1B2C3" with 2
        // to 3 gives "B2C3", an end past 3 is clamped, and an odd trailing digit is dropped.
        if (startIndex == 0)
            startIndex = 1;

        // endIndex counts bytes, two hex characters each
        if (endIndex > hexString.length() / 2)
            endIndex = hexString.length() / 2;
        // An inverted range returns "" instead of throwing, just as null input does.
        if (startIndex - 1 > endIndex)
            return result;

        result = hexString.substring((startIndex - 1) * 2, endIndex * 2);
        return result;
    }

    public static String formatHex(int value, int len) {
        // Pads to len bytes of lowercase hex but never truncates: formatHex(255, 2) is "00ff", and
        // formatHex(0x12345, 1) stays "12345".
        String fmt = "%0" + (len * 2) + "x";
        return String.format(fmt, value);
    }
}

package com.garvira.lib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

public class DataUtils {

    private DataUtils() {
    }

    public static int msToSecond(long ms) {
        // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        return Math.round(ms * 1.0f / 1000.0f);
    }

    public static float roundUp2Bit(float num) {
        // new BigDecimal(float) takes the float's exact binary value, not its decimal text, and
        // that value is what gets rounded to two places.
        BigDecimal bigDecimal = new BigDecimal(num);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean equalsIgnoreCase(String value1, String value2) {
        if (value1 == null || value2 == null) {
            return false;
        }
        value1 = value1.trim();
        value2 = value2.trim();
        // Both values are trimmed first, so " Ab" and "aB " count as equal. A null on either side
        // gives false.
        return value1.length() == value2.length() && value1.equalsIgnoreCase(value2);
    }

    /**
     * convert String to Int
     */
    public static int toInt(String num) {
        return toInt(num, 0);
    }

    /**
     * convert String to Int
     */
    public static int toInt(String num, int defaultValue) {
        if (TextUtils.isEmpty(num)) {
            return defaultValue;
        }
        try {
            // Integer.valueOf does not trim, so "12 " falls through to the default.
            return Integer.valueOf(num);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(Object object) {
        if (object == null) {
            return 0;
        }
        try {
            // Only a real Integer passes the cast. Any other type, such as a Long, throws
            // ClassCastException, which is caught, and 0 is returned.
            return (Integer) object;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String val) {
        if (TextUtils.isEmpty(val)) {
            return 0L;
        }
        try {
            return Long.valueOf(val);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static double toDouble(String number) {
        if (TextUtils.isEmpty(number)) {
            return 0D;
        }
        try {
            return Double.valueOf(number);
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    public static float toFloat(String number) {
        if (TextUtils.isEmpty(number)) {
            return 0F;
        }
        try {
            return Float.valueOf(number);
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isEmptyTrim(String text) {
        // Null, "" and whitespace-only text all count as empty.
        return TextUtils.isEmpty(text) || "".equals(text.trim());
    }

    public static boolean isEqualOne(int value, int... equalTo) {
        // With no values to compare against, the loop is skipped and the result is false.
        for (int i : equalTo) {
            if (value == i) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEqualOne(String value, String... equalTo) {
        for (String i : equalTo) {
            // TextUtils.equals treats two nulls as equal, so a null value matches a null
            // candidate.
            if (TextUtils.equals(i, value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExistEmpty(String... constraints) {
        // A null or "" argument gives true. No arguments at all gives false.
        for (String i : constraints) {
            if (TextUtils.isEmpty(i)) {
                return true;
            }
        }
        return false;
    }

    public static String uuid() {
        return UUID.randomUUID().toString().toLowerCase();
    }

    public static String yuanToFen(String yuan) {
        // "1.23" becomes 123.00 and then the text "123.0". Unparseable input yields "0.0".
        return BigDecimal.valueOf(toDouble(yuan)).multiply(BigDecimal.valueOf(100)).doubleValue() + "";
    }

    public static String fenToYuan(String fen) {
        // Plain double division: "150" gives "1.5".
        return (toDouble(fen) / 100) + "";
    }

    /**
     * The size is divided by 1024 at each step until it drops below 1024 of a unit, then printed
     * with one decimal place: 1536 gives "1.5KB".
     */
    public static String formatFileSize(double bytes) {
        double kb = bytes / 1024;
        if (kb < 1) {
            return new BigDecimal(Double.toString(bytes)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(Double.toString(kb)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(Double.toString(mb)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return new BigDecimal(Double.toString(gb)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // At TB the value goes to BigDecimal directly rather than through Double.toString.
        return new BigDecimal(tb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}

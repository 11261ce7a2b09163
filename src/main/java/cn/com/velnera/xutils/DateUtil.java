package cn.com.velnera.xutils;

import java.util.Locale;

public class DateUtil {
    /**
     * Milliseconds as "mm:ss" (minutes may pass 59), for example 83000 gives "01:23".
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}

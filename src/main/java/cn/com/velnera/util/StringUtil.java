package cn.com.velnera.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil {
    /**
     * Splits str at the regex sep, keeping empty parts ("a||b" gives a, "", b); an empty sep gives
     * one part per character. A null or empty str gives an empty list.
     */
    public static List<String> str2List(String str, String sep) {
        List<String> list = new ArrayList<>();
        if (str == null || str.isEmpty()) return list;
        if (sep == null || sep.isEmpty()) {
            for (int i = 0; i < str.length(); i++) list.add(String.valueOf(str.charAt(i)));
            return list;
        }
        list.addAll(Arrays.asList(str.split(sep, -1)));
        return list;
    }

    /**
     * Joins the items with sep; null items count as "".
     */
    public static String listToString(List<String> list, String sep) {
        StringBuilder sb = new StringBuilder();
        if (list == null) return "";
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(sep);
            if (list.get(i) != null) sb.append(list.get(i));
        }
        return sb.toString();
    }
}

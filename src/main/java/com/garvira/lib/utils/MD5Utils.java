/*
 * Hashes bytes or UTF-8 text with MD5 and returns 32 uppercase hex characters. On any failure it
 * prints or swallows the exception and returns null. The two methods encode the same way by
 * different means.
 */
package com.garvira.lib.utils;

import java.security.MessageDigest;

public class MD5Utils {

    private MD5Utils() {
    }

    /**
     * @param resource bytes to hash
     * @return resource's md5 in upper-case hex
     */
    public static String MD5(byte[] resource) {

        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(resource);
            byte[] md5byte = md.digest();

            int j = md5byte.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md5byte[i];
                // The mask keeps only the nibble after the shift, so sign extension does not
                // matter: byte 0xAB (-85) gives 'A' from the shift and 'B' from the low mask.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*大写字母*/
    public static String toMD5(String plainText) {
        StringBuffer md5code = new StringBuffer(32);
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("utf-8"));
            byte b[] = md.digest();
            int i;

            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so -1 becomes 255 and gives "ff". Values below 16 get a
                // leading zero, so 5 gives "05" and every byte takes two characters.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    md5code.append("0");
                md5code.append(Integer.toHexString(i));
            }

            md5 = md5code.toString();

            // Integer.toHexString writes lowercase, so the string is uppercased to match MD5().
            md5 = md5.toUpperCase();// 大写
        } catch (Exception e) {
            return null;
        }
        return md5;
    }

}

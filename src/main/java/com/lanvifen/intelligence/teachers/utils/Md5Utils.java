/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or "" if MD5 is
 * unavailable. The string is turned into bytes with the platform default charset.
 */
package com.lanvifen.intelligence.teachers.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(string.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            int temp;
            for (byte aByte : bytes) {
                // Masking stops sign extension: byte -1 would print as ffffffff but masked gives
                // ff. A value like 0x0a gives "a" and is padded to "0a".
                temp = aByte & 0xff;
                String s = Integer.toHexString(temp);
                if (s.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(s);
            }

            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Produces a random 30-character token (SHK) from a fixed expiration prefix and SecureRandom
 * characters, plus small string helpers. generatingSHK checks the 300-second expiration through
 * expirationTimeValue, then appends blocks from randomChar, which delegates to getRandomChar over
 * one of three alphabets. One letter is chosen so its byte value differs from an embedded digit's
 * by a multiple of 10, giving the token an internal check.
 */
package com.lanvifen.http.okgoclient.utils;

import java.security.SecureRandom;

public class SignatureUtils {
    /**
     * One generator instance serves every random draw in the class.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    private static final String SIGNATURE_EXPIRATION_TIME = "300"; //过期时间，表示签名为300秒时长

    /**
     * Selectors for randomChar: 1 for digits, 2 for letters, 3 for both; any other value yields an
     * empty string.
     */
    private static int RANDOM_NUM = 1;
    private static int RANDOM_CHAR = 2;
    private static int RANDOM_NUM_AND_CHAR = 3;
    private static String ORIGINAL_NUM = "0123456789";
    private static String ORIGINAL_CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static String ORIGINAL_NUM_AND_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 截取字符串的前16位，不足16位时返回空字符串
     */
    public static String getChar16(String time) {
        return ((time != null) && (time.length() >= 16)) ? time.substring(0, 16) : "";
    }

    /**
     * 转换签名的过期时间
     *
     * @param time 过期时间数值
     * @return SignatureExpirationTime 返回签名过期时间
     */
    public static String expirationTimeValue(String time) {
        StringBuilder stringBuilder = new StringBuilder();
        // Accepts 1 to 4 characters; null, empty or longer input prints a message and returns an
        // empty string.
        if (time == null || time.length() <= 0 || time.length() > 4) {
            System.out.println("=错误的过期时间位数大或者串空字符串=");
            return "";
        }
        // Only a lone 0 or an integer without leading zeros passes; input such as "12a" or "007"
        // skips the append and also returns an empty string.
        if (time.matches("^(0|[1-9][0-9]*)$")) {
            int timeTemp = Integer.parseInt(time);
            // Values up to 3600 seconds are kept, e.g. "300" becomes "300s", while "5000" returns
            // empty.
            if (timeTemp > 3600) {
                return "";
            }
            stringBuilder.append(time);
            stringBuilder.append("s");
        }
        return stringBuilder.toString();
    }

    /**
     * 生成签名
     *
     * @return SHK
     */
    public static String generatingSHK() {
        StringBuilder stringBuilder = new StringBuilder();
        String expirationTimeString = expirationTimeValue(SIGNATURE_EXPIRATION_TIME);
        if (expirationTimeString == null && expirationTimeString.length() <= 0) {
            return "";
        }
        // Layout: the 4-char "300s" prefix, 6 letters, one digit, 6 letters, a check letter and 12
        // alphanumerics, 30 characters in all.
        stringBuilder.append(expirationTimeString).append(randomChar(RANDOM_CHAR, 6));
        String randomNum = randomChar(RANDOM_NUM, 1);
        //获取随机数或字符的ascii码
        stringBuilder.append(randomNum).append(randomChar(RANDOM_CHAR, 6));
        // The digit's ASCII value anchors the check letter, e.g. '3' gives 51.
        byte asciiTemp = charToAscii(randomNum.charAt(0));

        //转ascii码
        String timeTemp;
        while (true) {
            timeTemp = randomChar(RANDOM_CHAR, 1);
            // Retries until a letter's code matches the digit's modulo 10: for '3' (51), letters
            // such as 'G' (71), 'Q' (81) or 'e' (101) qualify. Every residue occurs among A to Z,
            // so the loop ends with probability one.
            if ((charToAscii(timeTemp.charAt(0)) - asciiTemp) % 10 == 0) break;
        }
        stringBuilder.append(timeTemp).append(randomChar(RANDOM_NUM_AND_CHAR, 12));
        /**
         * 拼接SHK
         */
        return stringBuilder.toString();
    }

    /**
     * 随机生成字符串与数字相应位数的字符
     */
    public static String randomChar(int numberChar, int length) {
        // A fresh builder per call matters because getRandomChar appends to whatever builder it is
        // given.
        StringBuilder stringBuilder = new StringBuilder();
        String randomChar = "";
        if (numberChar == RANDOM_NUM) {
            randomChar = getRandomChar(stringBuilder, ORIGINAL_NUM, length);
        } else if (numberChar == RANDOM_CHAR) {
            randomChar = getRandomChar(stringBuilder, ORIGINAL_CHAR, length);
        } else if (numberChar == RANDOM_NUM_AND_CHAR) {
            randomChar = getRandomChar(stringBuilder, ORIGINAL_NUM_AND_CHAR, length);
        }
        return randomChar;
    }

    /**
     * 根据长度获取对应的随机字符
     */
    public static String getRandomChar(StringBuilder stringBuilder, String originalString, int length) {
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently and uniformly from the alphabet; a length of 0
            // or less appends nothing.
            stringBuilder.append(originalString.charAt(SECURE_RANDOM.nextInt(originalString.length())));
        }
        return stringBuilder.toString();
    }

    /**
     * 将字符转Ascii码
     */
    public static byte charToAscii(char charCode) {
        // The narrowing cast keeps the low 8 bits; for the ASCII digits and letters used here this
        // equals the character code.
        return (byte) charCode;
    }
}

/*
 * Builds a random code from an expiry value and random characters. generatingSHK checks the expiry
 * with expirationTimeValue and returns "" if it is rejected. Otherwise it appends six letters, a
 * digit, six more letters, a letter tied to that digit, and twelve letters or digits. Every pick
 * comes from randomChar and getRandomChar, which share one SecureRandom. With "3600" the code is
 * 31 characters: "3600s" plus 6+1+6+1+12.
 */
package com.lanvifen.http.okgoclient.utils;

import java.security.SecureRandom;

public class CharUtils {
    private static int RANDOM_NUM = 1;
    private static int RANDOM_CHAR = 2;
    private static int RANDOM_NUM_AND_CHAR = 3;
    private static String ORIGINAL_NUM = "0123456789";
    private static String ORIGINAL_CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static String ORIGINAL_NUM_AND_CHAR = "0123456789" + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    //生成SHK 过期时间code + 随机码
    public static String generatingSHK(String expirationTimeCode) {
        StringBuilder buffer = new StringBuilder();
        String expirationTime = expirationTimeValue(expirationTimeCode);
        //如果过期码是错误的 返回为空
        if (expirationTime == null || expirationTime.length() <= 0){
            return "";
        }

        //过期时间 + 6位随机字母
        buffer.append(expirationTime).append(randomChar(RANDOM_CHAR, 6));
        //生成一位随机数字
        String otherNumber = randomChar(RANDOM_NUM, 1);
        //随机数字 + 6位随机字母
        buffer.append(otherNumber).append(randomChar(RANDOM_CHAR, 6));
        //生成一个字母 使其与随机数字转为ASCII后相减 尾数为0
        byte aiscaleA = charToAscii(otherNumber.charAt(0));
        String firstLetter;
        // Redraws until the letter's code minus the digit's code is a multiple of ten. The loop
        // always ends, because uppercase codes 65-90 cover every last digit. Example: '5' is 53,
        // so 'I' (73) passes and 'A' (65) is redrawn.
        do {
            firstLetter = randomChar(RANDOM_CHAR, 1);
        } while ((charToAscii(firstLetter.charAt(0)) - aiscaleA) % 10 != 0);

        //字母 + 12个随机码
        buffer.append(firstLetter).append(randomChar(RANDOM_NUM_AND_CHAR, 12));
        //生成码：SHK字符串
        return buffer.toString();
    }

    /**
     * 获取有效期 time能够处理1-4字节 输出时间s 最大值为3600
     *
     * @param time 过期时间
     * @return 返回时间加默认s
     */
    public static String expirationTimeValue(String time) {
        // At most four characters are allowed, so parseInt below cannot overflow.
        if (time == null || time.length() <= 0 || time.length() > 4) {
            System.out.println("=错误的过期时间位数大或者串空字符串=");
            return "";
        }
        // Leading zeros, signs and non-digits fail the regex and leave the buffer empty, so ""
        // comes back. Example: "0" gives "0s", while "07" and "3601" give "".
        StringBuilder buffer = new StringBuilder();
        //判断是否为数字
        if (time.matches("^(0|[1-9][0-9]*)$")){
            if (Integer.parseInt(time) > 3600) {
                return "";
            }
            buffer.append(time);
            buffer.append("s");
        }
        return buffer.toString();
    }

    /**
     * 返回随机码
     *
     * @param length  1 为数字  2 为字母  3 为数字+字母
     * @param charNum 返回随机码字串大小
     */
    public static String randomChar(int length, int charNum) {
        // The first parameter picks the pool, not the length; values other than 1, 2 or 3 give "".
        StringBuilder buffer = new StringBuilder();
        //汇总随机码方法
        if (length == RANDOM_NUM) {
            return getRandomChar(buffer, ORIGINAL_NUM, charNum);
        } else if (length == RANDOM_CHAR) {
            return getRandomChar(buffer, ORIGINAL_CHAR, charNum);
        } else if (length == RANDOM_NUM_AND_CHAR) {
            return getRandomChar(buffer, ORIGINAL_NUM_AND_CHAR, charNum);
        }
        return "";
    }

    /**
     * 获取相应大小的随机码
     */
    public static String getRandomChar(StringBuilder buffer, String original, int charNum) {
        // Appends to the caller's buffer, so any existing content stays in the result.
        // nextInt(n) is below n, so the index stays below original.length().
        for (int i = 0; i < charNum; i++) {
            int  currentNum = SECURE_RANDOM.nextInt(original.length());
            buffer.append(original.charAt(currentNum));
        }
        return buffer.toString();
    }

    /**
     * 字符转ASCII码
     */
    public static byte charToAscii(char letter) {
        // The cast keeps the low 8 bits, which equal the code for ASCII letters and digits.
        return (byte) letter;
    }

    /**
     * 输出16位char
     */
    public static String getChar16(String original) {
        if (original != null && original.length() >= 16){
            return original.substring(0, 16);
        }
        return "";
    }
}

package com.lanvifen.intelligence.teachers.utils;

/** Phone numbers as the app takes them: an 11-digit mainland mobile number. */
public class PhoneUtils {

    /** The number when it is a valid mobile number, otherwise "". */
    public static String getValidPhone(String number) {
        return number != null && number.matches("^1[3-9]\\d{9}$") ? number : "";
    }
}

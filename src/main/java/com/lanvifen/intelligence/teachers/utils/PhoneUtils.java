package com.lanvifen.intelligence.teachers.utils;

/**
 * Phone numbers given by the user or the address book.
 */
public class PhoneUtils {

    /**
     * The number itself when it is a mainland mobile number (DeviceUtils.isPhoneValid), else "".
     */
    public static String getValidPhone(String number) {
        return DeviceUtils.isPhoneValid(number) ? number : "";
    }
}

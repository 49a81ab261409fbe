package com.lanvaria.apsrtclivetrack555011.util;

/**
 * Checks mobile numbers typed by the user.
 */
public class MobileNumberValidator {

    /**
     * A 10-digit mobile number starting with 6, 7, 8 or 9.
     */
    public static boolean isValid(String number) {
        // matches() tests the whole string, so spaces, a leading 0 or any prefix fail.
        return number != null && number.matches("[6-9][0-9]{9}");
    }
}

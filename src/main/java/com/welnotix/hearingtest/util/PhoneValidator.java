/*
 * Checks a phone number with libphonenumber by building a PhoneNumber from a numeric country
 * calling code and a national number.
 */
package com.welnotix.hearingtest.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * 手机号验证类
 */
public class PhoneValidator {
    /**
     * Both strings must parse as numbers, and anything Integer or Long parsing rejects returns
     * false. Numeric parsing drops leading zeros, so "0123" is checked as 123.
     */
    public static boolean isValidNumber(String nationalNumber, String regionCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean valid;
        int regionNum;
        long phoneNum;
        try {
            regionNum = Integer.parseInt(regionCode);
            phoneNum = Long.parseLong(nationalNumber);

        } catch (NumberFormatException e) {
            return false;
        }

        Phonenumber.PhoneNumber examplePhoneNumber = new Phonenumber.PhoneNumber();
        examplePhoneNumber.setCountryCode(regionNum);
        examplePhoneNumber.setNationalNumber(phoneNum);

        valid = phoneUtil.isValidNumber(examplePhoneNumber);

        String msg = "isPhoneNumberValid: " + nationalNumber + "/" + regionCode + "/" + valid;

        return valid;
    }
}

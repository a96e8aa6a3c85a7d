package com.welnotix.hearingtest.util;

/**
 * 手机号验证类
 */
public class PhoneValidator {
    public static boolean isValidNumber(String nationalNumber, String regionCode) {
        a.d.c.a.g phoneUtil = a.d.c.a.g.a();
        boolean valid;
        int regionNum;
        long phoneNum;
        // Null, empty, non-numeric or overflowing input returns false. Parsing to long drops
        // leading zeros, so "0123" is checked the same as "123".
        try {
            regionNum = Integer.parseInt(regionCode);
            phoneNum = Long.parseLong(nationalNumber);

        } catch (NumberFormatException e) {
            return false;
        }

        a.d.c.a.l examplePhoneNumber = new a.d.c.a.l();
        examplePhoneNumber.a(regionNum);
        examplePhoneNumber.a(phoneNum);

        valid = phoneUtil.c(examplePhoneNumber);

        String msg = "isPhoneNumberValid: " + nationalNumber + "/" + regionCode + "/" + valid;

        return valid;
    }
}

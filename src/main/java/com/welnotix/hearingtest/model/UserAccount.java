/*
 * Represents one account stored by ObjectBox: name, ids, contact and address fields, birth date,
 * and enum-typed gender, hearing-loss type, language and qualification. Each enum constant carries
 * a string resource id. Ordinals drive the comma-separated barcode text that toBarCodeString
 * writes and fromBarCode reads back, while resource ids drive the int valueOf lookups and the two
 * PropertyConverter classes. Language is kept through the "language" preference: setLanguage saves
 * it there, and getLanguage reloads it on each call. In debug mode the constructor fills in sample
 * values and isDoctor reports true.
 */
package com.welnotix.hearingtest.model;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.util.AppFlags;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.LocaleHelper;

import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

@Entity
public class UserAccount {

    public long id;

    private String userName = "";

    private String mobile;

    public String userId;

    private String age;

    private String birthDate = "";

    private GENDER gender = GENDER.MALE;

    private String address = "";

    private String address2 = "";

    private String address3 = "";

    private String address4 = "";

    private String company;

    private LANGUAGE language;

    private QUALIFICATION qualification = QUALIFICATION.FIRST;

    private boolean isMockTest = false;

    private boolean isDoctor;

    private HEARING_LOSS_TYPE hearingType;

    private String inviteCode;

    /**
     * Debug mode fills in a sample name, birth date, age and userId. In both modes hearingType
     * ends as NORMAL and gender as MALE, so the MALE field default is set twice.
     */
    public UserAccount() {
        if (AppFlags.isDebugMode) {
            userName = "李爷爷";
            birthDate = "2000-12-13";
            age = "18";
            userId = "45";
            qualification = QUALIFICATION.FIRST;
        }
        hearingType = HEARING_LOSS_TYPE.NORMAL;
        gender = GENDER.MALE;
    }

    /**
     * Needs at least seven comma-separated fields, in order: name, userId, gender ordinal, birth
     * date, hearing-type ordinal, mobile and inviteCode. Fewer throws
     * ArrayIndexOutOfBoundsException, and extra fields are ignored. A comma inside any text field
     * shifts every later field.
     */
    public static UserAccount fromBarCode(String str) {
        UserAccount user = new UserAccount();
        // The -1 limit keeps trailing empty fields, so "Guest,45,0,,3,," still yields seven
        // entries, with empty mobile and inviteCode.
        String[] array = str.split(",", -1);
        for (int i = 0; i < array.length; i++) {
            // Reverses toBarCodeString, where string concatenation turns a null field into the
            // text "null". A field that really holds that text also comes back null.
            if (array[i].equals("null")) {
                array[i] = null;
            }
        }
        String userName = array[0];
        String userId = array[1];
        // "0" gives MALE and "1" gives FEMALE, matching the ordinals toBarCodeString writes. Any
        // other number throws ArrayIndexOutOfBoundsException, and a null or non-numeric field
        // throws NumberFormatException.
        GENDER gender = (new UserAccount.GENDER[]{GENDER.MALE, GENDER.FEMALE})[Integer.valueOf(array[2])];
        String birthDate = array[3];
        // 0 gives NEURON, 1 CONDUCTIVE, 2 NA and 3 NORMAL, the same as the HEARING_LOSS_TYPE
        // ordinals. Any other index throws.
        UserAccount.HEARING_LOSS_TYPE hearingType = (new UserAccount.HEARING_LOSS_TYPE[]{
                UserAccount.HEARING_LOSS_TYPE.NEURON,
                UserAccount.HEARING_LOSS_TYPE.CONDUCTIVE,
                UserAccount.HEARING_LOSS_TYPE.NA,
                UserAccount.HEARING_LOSS_TYPE.NORMAL
        })[Integer.valueOf(array[4])];
        String mobile = array[5];
        String inviteCode = array[6];
        user.setUserName(userName);
        user.setUserId(userId);
        user.setGender(gender);
        user.setBirthDate(birthDate);
        user.setHearingType(hearingType);
        user.setMobile(mobile);
        user.setInviteCode(inviteCode);
        user.dumpUserAccount();
        return user;
    }

    public void dumpUserAccount() {
        String str = "name:" + userName + "," +
                "id:" + userId + "," +
                "gender:"+gender + "," + "hearingtype:"+hearingType + "," + "mobile:" + mobile;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAddress2() {
        return this.address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getAddress4() {
        return address4;
    }

    public String getAge() {
        return this.age;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public String getCompany() {
        return company;
    }

    /**
     * A null name stays null; any other name goes through CommonUtils.removeLeadingTag.
     */
    public String getDisplayUserName() {
        String userName = this.userName;
        if (userName != null) {
            return CommonUtils.removeLeadingTag(userName);
        }
        return userName;
    }

    /**
     * Left-pads userId with zeros to seven digits after "INCU", then inserts a dot after the
     * seventh character. For "45", li[7-2] is "00000", giving "INCU0000045" and then
     * "INCU000.0045". An empty userId, or one longer than seven characters, indexes outside li and
     * throws. A null userId throws NullPointerException.
     */
    public String getFormatUserId() {
        String userId = this.userId;
        int codeLen = userId.length();
        String[] li = {"","0", "00", "000", "0000", "00000", "000000"};
        String fullUserId = "INCU" + li[li.length-codeLen] + userId;
        return fullUserId.substring(0, 7) + "." + fullUserId.substring(7);
    }

    public GENDER getGender() {
        return this.gender;
    }

    public HEARING_LOSS_TYPE getHearingType() {
        return this.hearingType;
    }

    public String getInviteCode(){return inviteCode;}
    /**
     * Both branches reload from the "language" preference, so the field is overwritten on every
     * call and only what setLanguage saved there counts. If the preference comes back null,
     * getEnumByLocaleString throws.
     */
    public LANGUAGE getLanguage() {
        if(language == null){
            language = LANGUAGE.getEnumByLocaleString(CommonUtils.getPref("language"));
        }else {
            language = LANGUAGE.getEnumByLocaleString(CommonUtils.getPref("language"));
        }
        String str1 = "language in account get:" + language.getLocale();
        return language;
    }

    public String getMobile() {
        return this.mobile;
    }

    public QUALIFICATION getQualification() {
        return this.qualification;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * In debug mode this sets the field to true on every call, so setDoctor(false) does not hold
     * there.
     */
    public boolean isDoctor() {
        if (AppFlags.isDebugMode) {
            isDoctor = true;
        }
        return isDoctor;
    }

    /**
     * Substring match on name, then userId, then mobile, and an empty search string matches every
     * account. userName must be non-null; userId and mobile may be null.
     */
    public boolean isMatchKeyword(String str) {
        if (this.userName.contains(str)) {
            return true;
        }
        String str2 = this.userId;
        if ((str2 != null && str2.contains(str)) || (this.mobile != null && this.mobile.contains(str))) {
            return true;
        }
        return false;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setAddress4(String address4) {
        this.address4 = address4;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDoctor(boolean doctor) {
        isDoctor = doctor;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public void setHearingType(HEARING_LOSS_TYPE hearingType) {
        this.hearingType = hearingType;
    }
    public void setInviteCode(String inviteCode){this.inviteCode = inviteCode;}
    /**
     * Saves the locale before setting the field; a null language throws before either change
     * happens.
     */
    public void setLanguage(LANGUAGE language) {
        CommonUtils.savePref("language", language.getLocale());
        String str = "language setting in account:" + language.getLocale();
        this.language = language;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQualification(QUALIFICATION qualification) {
        this.qualification = qualification;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Joins seven fields with commas in the order fromBarCode reads them, writing gender and
     * hearingType as ordinals. For example, a FEMALE account named "Guest" with userId "45", birth
     * date "2000-12-13", NORMAL hearing, a null mobile and inviteCode "X1" gives
     * "Guest,45,1,2000-12-13,3,null,X1". A null gender or hearingType throws NullPointerException.
     */
    public String toBarCodeString() {
        String gender = String.valueOf(this.gender.ordinal());
        String hearingType = String.valueOf(this.hearingType.ordinal());
        return userName + "," +
                userId + "," +
                gender + "," +
                birthDate + "," +
                hearingType + "," +
                mobile + "," +
                inviteCode;
    }

    /**
     * Each constant stores a string resource id in value. The barcode text and getEnumByOrdinal
     * use ordinals, while valueOf(int) and LossTypeConverter use value.
     */
    public enum HEARING_LOSS_TYPE {
        NEURON(R.string.hls_neuro),
        CONDUCTIVE(R.string.hls_conductive),
        NA(R.string.hls_na),
        NORMAL(R.string.hls_normal);

        private int value = 0;

        private HEARING_LOSS_TYPE(int value) {
            this.value = value;
        }

        /**
         * Uses the declaration order, so the result equals values()[i]; an index outside 0 to 3
         * throws.
         */
        public static HEARING_LOSS_TYPE getEnumByOrdinal(int i) {
            return new HEARING_LOSS_TYPE[]{NEURON, CONDUCTIVE, NA, NORMAL}[i];
        }

        /**
         * Takes a resource id, not an ordinal, and returns null for any id not listed. This
         * overloads the built-in valueOf(String).
         */
        public static HEARING_LOSS_TYPE valueOf(int value) {
            switch (value) {
                case R.string.hls_na:
                    return HEARING_LOSS_TYPE.NA;
                case R.string.hls_conductive:
                    return HEARING_LOSS_TYPE.CONDUCTIVE;
                case R.string.hls_neuro:
                    return HEARING_LOSS_TYPE.NEURON;
                case R.string.hls_normal:
                    return HEARING_LOSS_TYPE.NORMAL;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public enum GENDER {
        MALE(R.string.male),
        FEMALE(R.string.female);

        private int value = 0;

        private GENDER(int value) {
            this.value = value;
        }

        public static GENDER getEnumByOrdinal(int i) {
            return new GENDER[]{MALE, FEMALE}[i];
        }

        public static GENDER valueOf(int value) {
            switch (value) {
                case R.string.female:
                    return GENDER.FEMALE;
                case R.string.male:
                    return GENDER.MALE;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public enum LANGUAGE {
        ENGLISH(R.string.english),
        TRADITIONAL(R.string.chinese_traditional),
        SIMPLE(R.string.chinese_simple);

        private int value = 0;

        private LANGUAGE(int value) {
            this.value = value;
        }

        /**
         * The English tag gives ENGLISH, the traditional tag gives TRADITIONAL, and every other
         * string gives SIMPLE. A null argument throws NullPointerException.
         */
        public static LANGUAGE getEnumByLocaleString(String str) {
            return str.equals(LocaleHelper.languageEnglish) ? ENGLISH : str.equals(LocaleHelper.languageTraditional) ? TRADITIONAL: SIMPLE;
        }

        public static LANGUAGE getEnumByOridinal(int i) {
            return new LANGUAGE[]{ENGLISH, TRADITIONAL, SIMPLE}[i];
        }

        public static LANGUAGE valueOf(int value) {
            switch (value) {
                case R.string.chinese_simple:
                    return LANGUAGE.SIMPLE;
                case R.string.chinese_traditional:
                    return LANGUAGE.TRADITIONAL;
                case R.string.english:
                    return LANGUAGE.ENGLISH;
                default:
                    return null;
            }
        }

        /**
         * Indexed by ordinal, so this array must keep the constants' order. getEnumByLocaleString
         * on the result gives back the same constant as long as the three LocaleHelper strings
         * differ.
         */
        public String getLocale() {
            String[] li = {LocaleHelper.languageEnglish, LocaleHelper.languageTraditional, LocaleHelper.languageSimplified};
            return li[this.ordinal()];
        }

        public int value() {
            return this.value;
        }
    }

    public enum QUALIFICATION {
        FIRST(R.string.qualification_first_level),
        SECOND(R.string.qualification_second_layer),
        THIRD(R.string.qualification_second_ext);

        private int value = 0;

        private QUALIFICATION(int value) {
            this.value = value;
        }

        public static QUALIFICATION getEnumByOrdinal(int i) {
            return new QUALIFICATION[]{FIRST, SECOND, THIRD}[i];
        }

        /**
         * Maps the first-level id to FIRST, the second_ext id to THIRD and the second_layer id to
         * SECOND; any other value gives null.
         */
        public static QUALIFICATION valueOf(int value) {
            if (value != R.string.qualification_first_level) {
                if (value != R.string.qualification_second_ext) {
                    return value != R.string.qualification_second_layer ? null : QUALIFICATION.SECOND;
                }
                return QUALIFICATION.THIRD;
            }
            return QUALIFICATION.FIRST;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Stores a gender as its resource id and reads it back by scanning GENDER.values() for a
     * matching value. A null or unmatched stored number gives null.
     */
    public static class GenderConverter implements PropertyConverter<GENDER, Integer> {

        @Override
        public GENDER convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (GENDER gender : GENDER.values()) {
                if (gender.value() == databaseValue) {
                    return gender;
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(GENDER entityProperty) {
            return entityProperty == null ? null : entityProperty.value();
        }
    }

    /**
     * Works like GenderConverter, but over HEARING_LOSS_TYPE resource ids.
     */
    public static class LossTypeConverter implements PropertyConverter<HEARING_LOSS_TYPE, Integer> {

        @Override
        public HEARING_LOSS_TYPE convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (HEARING_LOSS_TYPE type : HEARING_LOSS_TYPE.values()) {
                if (type.value() == databaseValue) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(HEARING_LOSS_TYPE entityProperty) {
            return entityProperty == null ? null : entityProperty.value();
        }
    }
}

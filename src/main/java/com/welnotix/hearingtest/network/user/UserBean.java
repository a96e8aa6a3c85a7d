/*
 * Models the signed-in user as read-only nested parts (OAuth, Account, Info, DeviceBean) plus a
 * mutable Setting. On the outer class, only setting, device, inviteCode and the record list have
 * setters. getUserName reaches into Account, which has no getter of its own for the name.
 */
package com.welnotix.hearingtest.network.user;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the account calls answer it: oauth (only on sign-in), account, info and
 * setting. device, inviteCode and the record list are kept here by UserService.
 */
public class UserBean {
    private OAuth oauth;
    private Account account;
    private Info info;
    private Setting setting;
    private DeviceBean device;
    private String inviteCode;
    /**
     * Begins as an empty ArrayList so callers can iterate before any record list is stored.
     * Passing null to the setter would undo that.
     */
    private List<RecordResponseBean> recordResponseBeanList = new ArrayList<>();

    public OAuth getOauth() {
        return oauth;
    }

    public Account getAccount() {
        return account;
    }

    public Info getInfo() {
        return info;
    }

    public String getUserName() {
        // Returns null when no account is present. Otherwise it reads Account's private userName
        // directly, which Java allows because Account is nested in this class.
        return account == null ? null : account.userName;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        // Replaces the whole Setting object. Fields are not merged, so anything the new object
        // leaves null is lost.
        this.setting = setting;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public List<RecordResponseBean> getRecordResponseBeanList() {
        // Hands out the stored list itself, so changes a caller makes show up in this bean.
        return recordResponseBeanList;
    }

    public void setRecordResponseBeanList(List<RecordResponseBean> recordResponseBeanList) {
        this.recordResponseBeanList = recordResponseBeanList;
    }

    /**
     * Both tokens have getters only; nothing in this class stores or refreshes them.
     */
    public static class OAuth {
        private String accessToken;
        private String refreshToken;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }

    public static class Account {
        private int id;
        /**
         * roles is a plain array returned as is, so a caller can change its entries in place.
         */
        private String[] roles;
        /**
         * This field has no getter in Account; the outer getUserName is the only way to read it.
         */
        private String userName;

        public int getId() {
            return id;
        }

        public String[] getRoles() {
            return roles;
        }
    }

    public static class Info {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }

    public static class DeviceBean {
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }

    /**
     * The user's (or doctor's) details; gender, lossType and language are enum ordinals.
     */
    public static class Setting {
        private String userName;
        private String birthday;
        private String address;
        private String address2;
        private String address3;
        private String address4;
        private String mobile;
        /**
         * As ints, these three hold 0 until set, which is ordinal 0 of the matching enum.
         */
        private int gender;
        private int lossType;
        private int language;
        /**
         * The doctor fields from here down have getters only, unlike the user fields above, so
         * code cannot change them through this class.
         */
        private String doctorName;
        private String doctorAge;
        private String doctorAddress;
        private String doctorGender;
        private String doctorLevel;
        private String doctorCompany;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getAddress3() {
            return address3;
        }

        public void setAddress3(String address3) {
            this.address3 = address3;
        }

        public String getAddress4() {
            return address4;
        }

        public void setAddress4(String address4) {
            this.address4 = address4;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getLossType() {
            return lossType;
        }

        public void setLossType(int lossType) {
            this.lossType = lossType;
        }

        public int getLanguage() {
            return language;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDoctorAge() {
            return doctorAge;
        }

        public String getDoctorAddress() {
            return doctorAddress;
        }

        public String getDoctorGender() {
            return doctorGender;
        }

        public String getDoctorLevel() {
            return doctorLevel;
        }

        public String getDoctorCompany() {
            return doctorCompany;
        }
    }
}

package com.welnotix.hearingtest.network.user;

/**
 * A patient bound to the signed-in doctor, as Account/BindUserList lists it.
 */
public class BindPatientBean {
    private int userId;
    private int doctorId;
    private String username;
    private UserBean.Setting userSetting;

    public int getUserId() {
        return userId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getUsername() {
        return username;
    }

    public UserBean.Setting getUserSetting() {
        return userSetting;
    }
}

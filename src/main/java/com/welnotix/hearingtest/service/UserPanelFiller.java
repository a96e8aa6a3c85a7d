/*
 * Copies a user account's fields into the two profile panels, using the given context for resource
 * strings. fillUserInfo sets gender, the display name inside the the_username string, the
 * formatted user id, and an age worked out from the birth date. fillDoctorInfo sets gender, the
 * stored age and the qualification's string resource.
 */
package com.welnotix.hearingtest.service;

import android.content.Context;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.DoctorInfoPanel;
import com.welnotix.hearingtest.view.UserInfoPanel;

import java.text.ParseException;
import java.util.Date;

public class UserPanelFiller {
    private Context context;
    public UserPanelFiller(Context context){
        this.context = context;
    }
    public void fillUserInfo(UserAccount account, UserInfoPanel userInfoPanel) {
        userInfoPanel.setGender(account.getGender());
        userInfoPanel.setUserName(String.format(context.getResources().getString(R.string.the_username),account.getDisplayUserName()));
        userInfoPanel.setUserId(account.getFormatUserId());
        userInfoPanel.setGender(account.getGender());
        try {
            // An empty birth date leaves the age unset; a parse failure or any other exception
            // here is printed, and the fields already set stay.
            if (!account.getBirthDate().isEmpty()) {
                Date date = CommonUtils.parseDate(account.getBirthDate());
                int age = CommonUtils.getAge(date);
                userInfoPanel.setAge(age);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillDoctorInfo(UserAccount account, DoctorInfoPanel doctorInfoPanel){
        doctorInfoPanel.setGender(account.getGender());
        // The stored age is text; a value that is not a whole number throws NumberFormatException
        // out of this method.
        doctorInfoPanel.setAge(Integer.parseInt(account.getAge()));
        doctorInfoPanel.setGender(account.getGender());
        doctorInfoPanel.setQualification(context.getString(account.getQualification().value()));
    }
}

/*
 * Holds one person's name, age, gender, mobile number, certification level, service center and
 * service address as a plain mutable bean, with one getter and one setter per field. Gender and
 * certification reuse UserAccount's GENDER and QUALIFICATION enums, so they carry those enums'
 * resource-id values.
 */
package com.welnotix.hearingtest.model;

public class MetricianBean {

    private String name;
    /**
     * Age is kept as text, so nothing here checks that it is numeric or within any range.
     */
    private String age;
    private UserAccount.GENDER gender;
    private String mobile;
    /**
     * Limited to QUALIFICATION's FIRST, SECOND and THIRD, or null.
     */
    private UserAccount.QUALIFICATION certification;
    private String serviceCenter;
    private String serviceAddress;

    /**
     * Arguments map to the fields in declaration order, and nulls are stored without any check.
     */
    public MetricianBean(String name, String age, UserAccount.GENDER gender, String mobile,
                         UserAccount.QUALIFICATION certification, String serviceCenter, String serviceAddress) {
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.mobile = mobile;
        this.certification = certification;
        this.serviceCenter = serviceCenter;
        this.serviceAddress = serviceAddress;
    }

    public String getAge() {
        return age;
    }

    public UserAccount.QUALIFICATION getCertification() {
        return certification;
    }

    public UserAccount.GENDER getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getServiceCenter() {
        return serviceCenter;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCertification(UserAccount.QUALIFICATION certification) {
        this.certification = certification;
    }

    public void setGender(UserAccount.GENDER gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

}

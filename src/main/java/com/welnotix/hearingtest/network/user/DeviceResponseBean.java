/*
 * Holds the reply of bindDevice: the device uuid, its name and a nested UserBean.DeviceBean.
 * Jackson fills it through the setters, and unknown JSON fields are ignored.
 */
package com.welnotix.hearingtest.network.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceResponseBean {
    private String uuid;
    private String name;
    private UserBean.DeviceBean device;

    public UserBean.DeviceBean getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDevice(UserBean.DeviceBean device) {
        this.device = device;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

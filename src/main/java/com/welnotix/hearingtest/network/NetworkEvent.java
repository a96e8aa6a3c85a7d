/*
 * Kinds of network outcome reported through NetworkEventNotifier; in the code shown, only
 * CONNECTION_ERROR is sent, by FilterSubscriber when a request fails.
 */
package com.welnotix.hearingtest.network;

public enum NetworkEvent {
    SMS,
    LOGIN,
    VERIFY_ERROR,
    SETTING_UPDATE,
    SETTING_FETCH,
    PROFILE_FETCH,
    RECORD_UPLOAD,
    PATIENT_RECORD_FETCH,
    RECORD_FETCH,
    RECORD_DELETE,
    DEVICE_BIND,
    DEVICE_UNBIND,
    DEVICE_FETCH,
    LOGOUT,
    BIND_PHONE,
    APP_UPGRADE,
    APP_SAME_VERSION,
    FIRMWARE_SAME_VERSION,
    FIRMWARE_UPGRADE,
    INVITE_CODE,
    USER_BIND,
    LIST_BIND_USERS,
    CONNECTION_ERROR,
    UPDATE_PROFILE,
    ENV_SAME_VERSION,
    ENV_UPGRADE,
    TOKEN_IS_EXPIRED,
}

/*
 * Wraps the remote user API for the hearing test app. Each public request method calls the
 * matching AbstractUserService endpoint on the io scheduler, receives the reply on the Android
 * main thread, and passes it through a FilterSubscriber built with the current event notifier.
 * Successful replies update state held here: the current UserBean, the bound-patient list, patient
 * records and the ids of the last uploaded or deleted record. Each handled reply is then announced
 * as a NetworkEvent through notifyEventListener. Several handlers turn code 403 into
 * TOKEN_IS_EXPIRED and code 452 into VERIFY_ERROR. Callers set the notifier before issuing
 * requests and read results through the getters after the matching event arrives.
 */
package com.welnotix.hearingtest.network.user;

import com.welnotix.hearingtest.network.AbstractService;
import com.welnotix.hearingtest.network.DataResponse;
import com.welnotix.hearingtest.network.FilterSubscriber;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.NetworkEventNotifier;
import com.welnotix.hearingtest.network.PageResponse;
import com.welnotix.hearingtest.network.Response;
import com.welnotix.hearingtest.network.login.WechatUser;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class UserService extends AbstractService<AbstractUserService> {
    private static final String TAG = "UserService";

    /**
     * Starts as an empty UserBean so setDevice and the other setters work before any login. login,
     * socialLogin, socialLoginBindPhone, fetchUserProfile and updateUserProfile replace the whole
     * object, so a reference taken earlier from getUserBean keeps pointing at the old instance.
     */
    private UserBean userBean=new UserBean();
    /**
     * Handed to each FilterSubscriber when a request is subscribed, and read again by
     * notifyEventListener when a reply arrives. While it is null, events are dropped.
     */
    private NetworkEventNotifier eventListener;
    /**
     * Id of the record from the most recent successful uploadRecord; it stays 0 until one
     * succeeds.
     */
    private int caseIdAdded;
    /**
     * Id of the record the server reported in the last successful deleteRecord reply; it is 0
     * before that.
     */
    private int deleteId;
    /**
     * 患者们的记录
     */
    private List<RecordResponseBean> patientRecordBeanList;
    /**
     * 用户绑定的病人列表
     */
    private List<BindPatientBean> bindPatientBeanList;


    /**
     * Asks the base AbstractService for the AbstractUserService implementation; every request
     * method goes through here.
     */
    private AbstractUserService getService() {
        return getService(AbstractUserService.class);
    }

    /**
     * Matches the text "[455]" anywhere in the given string rather than reading a code field.
     * socialLogin passes the whole response's toString, so the result depends on how that response
     * renders itself.
     */
    private boolean isNeedBindPhone(String json) {
        return json.contains("[455]");
    }

    /**
     * Registers this device with the server, passing the id, OS name and app version in that
     * order. On success the returned device becomes userBean's device and DEVICE_BIND fires.
     */
    public void bindDevice(String deviceId, String os,String appVersion) {
        getService().bindDevice(deviceId, os,appVersion)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<DataResponse<DeviceResponseBean>>(eventListener) {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left to FilterSubscriber, which was given the notifier
                        // at subscribe time; the other handlers that call super.onError work the
                        // same way.
                        super.onError(e);
                    }

                    @Override
                    public void onNext(DataResponse<DeviceResponseBean> response) {
                        String log = "onNext, code:" + response.getCode();
                        // Only a successful reply is handled as carrying a device in the result.
                        // On any other code the stored device is left as it is and no event is sent.
                        if (response.isSuccess()) {
                            UserBean.DeviceBean device = response.getResult().getDevice();
                            String deviceLog = "device uuid:" + device.getUuid();
                            userBean.setDevice(device);
                            notifyEventListener(NetworkEvent.DEVICE_BIND);
                        }
                    }
                });
    }

    /**
     * Binds the current account using an invite code. onNext fires USER_BIND for any reply it
     * receives without checking isSuccess, so listeners see the same event whether or not the
     * server accepted the code.
     */
    public void bindUser(String inviteCode) {
        getService().bindUser(inviteCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<Response>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Response response) {
                        String log = "onNext: " + response;
                        notifyEventListener(NetworkEvent.USER_BIND);
                    }
                });
    }

    /**
     * Unbinds the current device.
     */
    public void deleteDevice() {
        // With no stored device there is nothing to unbind, so no request is sent and no event
        // fires.
        if (userBean.getDevice() == null) {
            return;
        }
        String deviceId = userBean.getDevice().getUuid();
        String log = "delete device uuid:" + deviceId;
        getService().deleteDevice(deviceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<Response>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Response response) {
                        String log = "onNext: " + response;
                        // The local device is cleared only after the server confirms, so a failed
                        // request keeps the old uuid for a later call.
                        if (response.isSuccess()) {
                            userBean.setDevice(null);
                            notifyEventListener(NetworkEvent.DEVICE_UNBIND);
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        }
                    }
                });
    }

    /**
     * Deletes one test record by case id. On success only deleteId changes. userBean's record list
     * and patientRecordBeanList are not edited here, so listeners of RECORD_DELETE must refetch or
     * remove the entry themselves.
     */
    public void deleteRecord(int caseId) {
        getService().deleteRecord(caseId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<DataResponse<RecordResponseBean>>(eventListener) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(DataResponse<RecordResponseBean> response) {
                        String log = "onNext: " + response;
                        if (response.isSuccess()) {
                            // The deleted record's id is taken from the reply's testData, not from
                            // the caseId argument.
                            RecordBean recordBean = response.getResult().getTestData();
                            deleteId = recordBean.getId();
                            String deleteLog = "delete id:" + deleteId;
                            notifyEventListener(NetworkEvent.RECORD_DELETE);
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        }
                    }
                });
    }

    public void fetchBindUserList() {
        // The fixed arguments 0 and 65535 are sent with the request, and the list the server
        // returns replaces bindPatientBeanList in full.
        getService().fetchBindUserList(0, 65535).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<PageResponse<BindPatientBean>>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(PageResponse<BindPatientBean> response) {
                        String log = "onNext: " + response;
                        if (response.isSuccess()) {
                            // Replaced, not merged; getBindPatientBeanList hands back this same
                            // list object.
                            bindPatientBeanList = response.getResult().getList();
                            String sizeLog = "patient size:" + bindPatientBeanList.size();
                            for (BindPatientBean patientBean : bindPatientBeanList) {
                                String patientLog = "fetch bind patient,userid:" + patientBean.getUserId() + ",doctor id:" + patientBean.getDoctorId();
                            }
                            notifyEventListener(NetworkEvent.LIST_BIND_USERS);
                        }
                    }
                });
    }

    /**
     * Requests devices with the fixed arguments 1, 0 and 20.
     */
    public void fetchDevices() {
        getService().fetchDevices(1, 0, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<PageResponse<UserBean.DeviceBean>>(eventListener) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(PageResponse<UserBean.DeviceBean> response) {
                String log = "onNext: " + response;
                if (response.isSuccess()) {
                    // setDevice runs once per entry, so the last device in the list is the one
                    // kept: for a list [A, B], userBean ends with B. An empty list leaves the
                    // previous device in place, yet DEVICE_FETCH still fires.
                    for (UserBean.DeviceBean device : response.getResult().getList()) {
                        String deviceLog = "fetch device uuid:" + device.getUuid();
                        userBean.setDevice(device);
                    }
                    notifyEventListener(NetworkEvent.DEVICE_FETCH);
                } else if (response.getCode() == 403) {
                    notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                }
            }
        });
    }

    /**
     * onNext stores the result as the invite code and fires INVITE_CODE without checking
     * isSuccess, so whatever result a failed reply carries is stored as well.
     */
    public void fetchInviteCode() {
        getService().fetchInviteCode()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<DataResponse<String>>(eventListener) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(DataResponse<String> response) {
                        String log = "onNext: " + response;
                        userBean.setInviteCode(response.getResult());
                        String codeLog = "invite code:" + response.getResult();
                        notifyEventListener(NetworkEvent.INVITE_CODE);
                    }
                });
    }


    /**
     * Fetches the user's own records with the fixed arguments "0" and 0. The returned list goes
     * into userBean and replaces the earlier one.
     */
    public void fetchRecords() {
        getService().fetchRecords("0", 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<PageResponse<RecordResponseBean>>(eventListener) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(PageResponse<RecordResponseBean> response) {
                        String log = "onNext: " + response;
                        if (response.isSuccess()) {
                            List<RecordResponseBean> recordBeanList = response.getResult().getList();
                            String sizeLog = " fetch list size:" + recordBeanList.size();
                            for (RecordResponseBean responseBean : recordBeanList) {
                                // getTestData() is dereferenced directly, so each entry must carry
                                // a test record; only its inner data may be null, and that case is
                                // skipped.
                                RecordBean.TestData testData = responseBean.getTestData().getData();
                                if (testData != null) {
                                    String valueLog = "db value:" + Arrays.toString(testData.getLeft());
                                }
                            }
                            userBean.setRecordResponseBeanList(recordBeanList);
                            notifyEventListener(NetworkEvent.RECORD_FETCH);
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        }
                    }
                });
    }


    /**
     * Fetches one page of records for userId, always sending 0 as the second service argument. The
     * user id decides where the page is stored.
     */
    public void fetchRecordsPerPage(String userId, int pageNumber, int pageSize) {
        getService().fetchRecordsPerPage(userId, 0, pageNumber, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<PageResponse<RecordResponseBean>>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(PageResponse<RecordResponseBean> response) {
                        String log = "onNext: " + response;

                        if (response.isSuccess()) {
                            List<RecordResponseBean> recordBeanList = response.getResult().getList();
                            String sizeLog = " fetch list size:" + recordBeanList.size();
                            for (RecordResponseBean responseBean : recordBeanList) {
                                RecordBean.TestData testData = responseBean.getTestData().getData();
                                if (testData != null) {
                                    String valueLog = "db value:" + Arrays.toString(testData.getLeft()) + ",userId:" + responseBean.getUserId();
                                }
                            }
                            // "0" stands for the current user's own records
                            if (userId.equals("0")) {
                                // Each page replaces the stored list instead of being appended, so
                                // requesting page 1 and then page 2 leaves only page 2 in
                                // userBean.
                                userBean.setRecordResponseBeanList(recordBeanList);
                                notifyEventListener(NetworkEvent.RECORD_FETCH);
                            } else {
                                // For example, fetchRecordsPerPage("42", 1, 20) stores its page
                                // here and fires PATIENT_RECORD_FETCH, leaving userBean's own
                                // records untouched.
                                patientRecordBeanList = recordBeanList;
                                notifyEventListener(NetworkEvent.PATIENT_RECORD_FETCH);
                            }
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        }
                    }
                });

    }

    /**
     * Passes "0" as the user id, so the page lands in userBean and RECORD_FETCH fires.
     */
    public void fetchRecordsPerPage(int pageNumber, int pageSize) {
        fetchRecordsPerPage("0", pageNumber, pageSize);
    }

    /**
     * Loads the profile. On success the returned UserBean replaces userBean as a whole, so the
     * device, setting, invite code and record list held in the old object survive only if the
     * server's object carries them.
     */
    public void fetchUserProfile() {
        getService().fetchUserProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<DataResponse<UserBean>>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(DataResponse<UserBean> response) {
                        String log = "onNext: " + response;
                        if (response.isSuccess()) {
                            userBean = response.getResult();
                            notifyEventListener(NetworkEvent.PROFILE_FETCH);
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        }
                    }
                });
    }

    /**
     * On success only the setting part of userBean is replaced; the rest of the profile is kept.
     */
    public void fetchUserSetting() {
        getService().fetchUserSetting().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<DataResponse<UserBean.Setting>>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(DataResponse<UserBean.Setting> response) {
                        String log = "onNext: " + response;
                        if (response.isSuccess()) {
                            userBean.setSetting(response.getResult());
                            notifyEventListener(NetworkEvent.SETTING_FETCH);
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        }
                    }
                });
    }

    /**
     * Returns the stored list itself. It is null until fetchBindUserList succeeds or
     * setBindPatientBeanList is called.
     */
    public List<BindPatientBean> getBindPatientBeanList() {
        return bindPatientBeanList;
    }

    public int getCaseIdAdded() {
        return caseIdAdded;
    }

    /**
     * Holds the last page fetched for a user id other than "0", or null before any such fetch.
     */
    public List<RecordResponseBean> getPatientRecordBeanList() {
        return patientRecordBeanList;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * Sends the credentials together with a verification code and the OS name. Replies that are
     * neither 452 nor a success fire no event from onNext, and 403 is not mapped to
     * TOKEN_IS_EXPIRED here.
     */
    public void login(String userName, String password, String verificationCode, String os) {
        getService().login(userName, password, verificationCode, os).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<DataResponse<UserBean>>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(DataResponse<UserBean> response) {
                        String log = "onNext, code:" + response.getCode();
                        // 452 raises VERIFY_ERROR. Only a successful reply takes the login path and
                        // replaces userBean with the result.
                        if (response.getCode() == 452) {
                            notifyEventListener(NetworkEvent.VERIFY_ERROR);
                        } else if (response.isSuccess()) {
                            userBean = response.getResult();
                            // getOauth() is dereferenced to read the token, so a successful login
                            // reply is expected to include oauth data.
                            String userLog = "user:" + userBean + "oath is " + userBean.getOauth() + "token:" + userBean.getOauth().getAccessToken();
                            notifyEventListener(NetworkEvent.LOGIN);
                        }
                    }
                });
    }


    /**
     * LOGOUT fires for any reply, successful or not. userBean is not reset here, so the last
     * profile stays readable through getUserBean.
     */
    public void logout() {
        getService().logout()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<Response>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Response response) {
                        String log = "onNext: " + response;
                        notifyEventListener(NetworkEvent.LOGOUT);

                    }
                });

    }

    /**
     * Runs on the main thread when called from the handlers above. The listener field is read at
     * call time, so a notifier set or cleared after a request started still applies to that
     * request's reply.
     */
    public void notifyEventListener(NetworkEvent event) {
        String log = "notify event:" + event;
        if (eventListener != null) {
            eventListener.onNetworkEvent(event);
        }
    }


    /**
     * Requests a verification code to be sent to the phone.
     *
     * @param phone
     * @param event the purpose of the verification code
     */
    public void requestVerificationCode(String phone, int event) {
        // The event argument is passed to the service unchanged. SMS fires for any reply, with no
        // isSuccess check, so a refused request is reported the same way as an accepted one.
        getService().requestVerificationCode(phone, event)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<DataResponse<String>>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(DataResponse<String> response) {
                        String log = "code is " + response.getResult();
                        notifyEventListener(NetworkEvent.SMS);
                    }
                });
    }

    /**
     * Replaces the list reference directly; getBindPatientBeanList hands back the same object.
     */
    public void setBindPatientBeanList(List<BindPatientBean> bindPatientBeanList) {
        this.bindPatientBeanList = bindPatientBeanList;
    }

    /**
     * Should be set before requests are made, because each FilterSubscriber receives the notifier
     * value current at subscribe time.
     */
    public void setEventNotifier(NetworkEventNotifier listener) {
        this.eventListener = listener;
    }

    public void setPatientRecordBeanList(List<RecordResponseBean> patientRecordBeanList) {
        this.patientRecordBeanList = patientRecordBeanList;
    }

    /**
     * Logs in with WeChat data. The uid is sent as both the first and third argument, and 2 is a
     * fixed fourth argument.
     */
    public void socialLogin(WechatUser user) {
        String log = "socialLogin: " + user;
        getService().socialLogin(user.getUid(), user.getName(), user.getUid(), 2, user.getAccessToken(), user.getExpiration(), user.getAppId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<DataResponse<UserBean>>(eventListener) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(DataResponse<UserBean> response) {
                String log = "social login onNext: " + response;
                // This is checked before isSuccess, so a reply whose text contains "[455]" always
                // yields BIND_PHONE and never LOGIN. socialLoginBindPhone takes the same WeChat
                // data plus an SMS code and a password.
                if (isNeedBindPhone(response.toString())) {
                    notifyEventListener(NetworkEvent.BIND_PHONE);
                } else if (response.isSuccess()) {
                    userBean = response.getResult();
                    String userLog = "user:" + userBean;
                    notifyEventListener(NetworkEvent.LOGIN);
                }
            }
        });

    }

    public void socialLoginBindPhone(WechatUser wechatUser, String smsCode, String password, String deviceOs) {
        String log = "socialLogin: " + wechatUser;
        // After the same first seven arguments as socialLogin come password, deviceOs and then
        // smsCode, which differs from this method's parameter order.
        getService().socialLoginBindPhone(wechatUser.getUid(), wechatUser.getName(), wechatUser.getUid(), 2, wechatUser.getAccessToken(), wechatUser.getExpiration(), wechatUser.getAppId(), password, deviceOs, smsCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<DataResponse<UserBean>>(eventListener) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(DataResponse<UserBean> response) {
                String log = "bind phone response: " + response;
                // As in login, 452 (wrong code) raises VERIFY_ERROR; only a successful reply
                // replaces userBean and fires LOGIN.
                if (response.getCode() == 452) {
                    notifyEventListener(NetworkEvent.VERIFY_ERROR);
                } else if (response.isSuccess()) {
                    userBean = response.getResult();
                    String userLog = "user:" + userBean;
                    notifyEventListener(NetworkEvent.LOGIN);
                }
            }
        });


    }

    public void updatePushToken(String token, String provider) {
        // The service takes the provider first and the token second, the reverse of this method's
        // parameters, with the fixed string "gcm" as the third argument.
        getService().updatePushToken(provider, token, "gcm").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<Response>(eventListener) {
            // super.onError is not called, so FilterSubscriber sees no error from this request;
            // the stack trace is only printed. onNext fires no event for any reply.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Response response) {
                String log = "onNext: " + response;
            }
        });
    }

    /**
     * Sends codeOrPass as the only update field. On success the reply's UserBean replaces userBean
     * and UPDATE_PROFILE fires.
     */
    public void updateUserProfile(String codeOrPass) {
        getService().updateUserProfile(codeOrPass).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<DataResponse<UserBean>>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(DataResponse<UserBean> response) {
                        String log = "onNext, code:" + response.getCode();
                        // Codes 452 and 403 keep the current userBean. Only a successful reply
                        // replaces it with the result.
                        if (response.getCode() == 452) {
                            notifyEventListener(NetworkEvent.VERIFY_ERROR);
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        } else if (response.isSuccess()) {
                            userBean = response.getResult();
                            notifyEventListener(NetworkEvent.UPDATE_PROFILE);
                        }
                    }
                });
    }

    public void updateUserSetting(UserBean.Setting setting) {
        // On success only an event is sent; userBean's stored setting is not updated from the
        // argument, so getUserBean().getSetting() keeps the older value until fetchUserSetting
        // runs again.
        getService().updateUserSetting(setting)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<Response>(eventListener) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Response response) {
                        String log = "onNext: " + response;
                        if (response.isSuccess()) {
                            notifyEventListener(NetworkEvent.SETTING_UPDATE);
                        } else if (response.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        }
                    }
                });
    }

    /**
     * Uploads a test record. On success the returned record is wrapped in a new
     * RecordResponseBean, with its uid as the user id, and appended to userBean's own record list.
     */
    public void uploadRecord(RecordBean data) {
        getService().uploadRecord(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<DataResponse<RecordBean>>(eventListener) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(DataResponse<RecordBean> response) {
                String log = "onNext: " + response;
                if (response.isSuccess()) {
                    RecordBean recordBean = response.getResult();
                    RecordResponseBean recordResponseBean = new RecordResponseBean();
                    recordResponseBean.setUserId(recordBean.getUid());
                    recordResponseBean.setTestData(recordBean);
                    // Appends to the list object userBean currently returns, so that list must
                    // already exist, as it does after fetchRecords. patientRecordBeanList is not
                    // touched, even when the record's uid belongs to a patient.
                    userBean.getRecordResponseBeanList().add(recordResponseBean);
                    // Taken from the server's reply, so getCaseIdAdded reports the id the server
                    // assigned: a reply carrying id 57 makes it return 57.
                    caseIdAdded = recordBean.getId();
                    notifyEventListener(NetworkEvent.RECORD_UPLOAD);
                } else if (response.getCode() == 403) {
                    notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                }
            }
        });
    }


}

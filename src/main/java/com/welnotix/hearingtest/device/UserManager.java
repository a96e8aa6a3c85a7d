/*
 * Keeps the signed-in user's account, their hearing test records and their bound patients in one
 * shared instance, using UserService for the server and ObjectBox-backed services for local
 * storage. Public request methods only start a server call. The answer arrives as a NetworkEvent
 * in onNetworkEvent, which updates the cached account, records or patients and then reposts the
 * event on the EventBus for screens. The account is kept as JSON in the "useraccount" preference,
 * which the constructor reads back. A new record holds case id 0 until the server's upload reply
 * assigns one, and uploadNextUncommitted resends records still at 0 one at a time.
 */
package com.welnotix.hearingtest.device;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import com.google.gson.Gson;
import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.activity.LoginActivity;
import com.welnotix.hearingtest.dao.HearingRecordDao;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.NetworkEventNotifier;
import com.welnotix.hearingtest.network.login.WechatUser;
import com.welnotix.hearingtest.network.user.BindPatientBean;
import com.welnotix.hearingtest.network.user.RecordBean;
import com.welnotix.hearingtest.network.user.RecordResponseBean;
import com.welnotix.hearingtest.network.user.UserBean;
import com.welnotix.hearingtest.network.user.UserService;
import com.welnotix.hearingtest.service.HearingRecordService;
import com.welnotix.hearingtest.service.HearingRecordUserService;
import com.welnotix.hearingtest.service.UserAccountService;
import com.welnotix.hearingtest.util.AppFlags;
import com.welnotix.hearingtest.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import io.objectbox.exception.UniqueViolationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserManager implements NetworkEventNotifier {
    private static UserManager instance = null;

    private UserService userService;

    /**
     * The three stores and the patients and records lists stay null until openStore runs, so every
     * method that touches them calls openStore first.
     */
    private HearingRecordService recordStore;
    private UserAccountService accountStore;
    private HearingRecordUserService patientRecordStore;
    private List<UserAccount> patients;
    private List<HearingRecord> records;
    /**
     * Holds whatever getPatientRecords last loaded plus what updatePatientRecords appended;
     * searchPatientRecords filters this list without reloading it.
     */
    private List<HearingRecord> patientRecords;
    private UserAccount patient;

    private UserAccount userAccount;
    /**
     * The record whose upload reply is awaited: the RECORD_UPLOAD event writes the returned case
     * id into whatever this field holds when the reply arrives.
     */
    private HearingRecord currentRecord;
    /**
     * Pending records from the last query in uploadNextUncommitted, minus the one being uploaded;
     * RECORD_UPLOAD keeps the chain going while it is non-empty.
     */
    private List<HearingRecord> uncommittedRecords;

    private boolean demoMode = false;

    private UserManager() {
        this.userService = new UserService();
        // Registered once here, so every reply from this service comes back through
        // onNetworkEvent.
        this.userService.setEventNotifier(this);

        String rawInfo = CommonUtils.getPref("useraccount");
        // A saved account is restored from its JSON form, as written by syncUserAccount,
        // applySetting and updateAccountSettings; otherwise a blank account is used.
        if (!rawInfo.equals("")) {
            this.userAccount = new Gson().fromJson(rawInfo, UserAccount.class);
            this.userAccount.dumpUserAccount();
        } else {
            this.userAccount = new UserAccount();
        }
        patientRecords = new ArrayList<>();
    }

    /**
     * The local store (ObjectBox) is opened when records or patients are first used, not when the
     * manager is made: signing in and fetching the profile don't need it.
     */
    private void openStore() {
        // The record store doubles as the flag that all three stores and both cached lists are
        // loaded, so repeat calls do nothing.
        if (recordStore != null) return;
        recordStore = new HearingRecordService(MyApplication.getAppContext());
        this.records = recordStore.getAll();
        accountStore = new UserAccountService(MyApplication.getAppContext());
        patients = accountStore.getAll();
        patientRecordStore = new HearingRecordUserService(MyApplication.getAppContext());
    }

    /**
     * Called after LOGIN, PROFILE_FETCH and UPDATE_PROFILE, when the service's user bean holds the
     * new profile.
     */
    private void syncUserAccount() {
        UserBean userBean = this.userService.getUserBean();
        this.userAccount.setUserId(String.valueOf(userBean.getAccount().getId()));
        String message = "user id from bean:" + this.userAccount.getUserId();
        this.userAccount.setUserName(userBean.getUserName());
        this.userAccount.setMobile(userBean.getInfo().getMobile());

        String[] roles = userBean.getAccount().getRoles();
        // Any first role other than "user" marks a doctor; for example roles ["user"] gives false.
        // That false is then replaced by the debug flag, so debug builds treat every user as a
        // doctor.
        this.userAccount.setDoctor(!(roles[0].equals("user")));
        String roleMessage = "role is:" + roles;
        if (!userAccount.isDoctor()) {
            this.userAccount.setDoctor(AppFlags.isDebugMode);
        }
        userAccount.setQualification(UserAccount.QUALIFICATION.FIRST);
        String summary = "user id:" + userAccount.getUserId() + ",user name:" + userAccount.getUserName() + ",role:" + roles[0] + ",is doctor?" + userAccount.isDoctor() + "mobile:" + userAccount.getMobile();
        // Saving here means the constructor restores this profile on the next launch.
        CommonUtils.savePref("useraccount", new Gson().toJson(userAccount));
    }

    /**
     * Enums go to the server as ordinals and come back through getEnumByOrdinal in
     * applyUserSetting, so the enum constant order must stay the same on both sides.
     */
    private UserBean.Setting buildUserSetting() {
        UserBean.Setting setting = new UserBean.Setting();
        setting.setUserName(this.userAccount.getUserName());
        setting.setBirthday(userAccount.getBirthDate());
        setting.setAddress(userAccount.getAddress());
        setting.setAddress2(userAccount.getAddress2());
        setting.setAddress3(userAccount.getAddress3());
        setting.setAddress4(userAccount.getAddress4());
        setting.setMobile(userAccount.getMobile());
        setting.setGender(userAccount.getGender().ordinal());
        setting.setLossType(userAccount.getHearingType().ordinal());
        setting.setLanguage(userAccount.getLanguage().ordinal());
        return setting;
    }

    public static UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    /**
     * Stores the patient locally, adds it to the cached list and binds it on the server by its
     * invite code. If the insert throws UniqueViolationException, the patient is neither cached
     * nor bound.
     */
    public void addPatient(UserAccount account) {
        openStore();
        try {
            long id = accountStore.insert(account);
            patients.add(account);
            bindUser(account.getInviteCode());
        } catch (UniqueViolationException e) {

        }
    }

    public void setPatient(UserAccount account) {
        patient = account;
    }

    public void updateUserProfile(UserAccount account) {
        this.userService.updateUserProfile(account.getUserName());
    }


    /**
     * Only the saved preference uses the argument; the setting sent to the server is built from
     * the manager's own account field.
     */
    public void updateAccountSettings(UserAccount userAccount) {
        CommonUtils.savePref("useraccount", new Gson().toJson(userAccount));
        UserBean.Setting setting = buildUserSetting();
        this.userService.updateUserSetting(setting);
    }

    public void fetchInviteCode() {
        this.userService.fetchInviteCode();
    }

    /**
     * Returns the cached list at once; the bind-list request refreshes it later through
     * LIST_BIND_USERS, which replaces the list object, so a caller holding the returned list does
     * not see that refresh.
     */
    public List<UserAccount> fetchPatients() {
        openStore();
        String message = "patient count:" + patients.size();
        this.fetchBindUserList();
        return patients;
    }

    public void fetchPatientRecords() {
        // Needs a patient set through setPatient or getPatientAccount; the answer arrives as
        // PATIENT_RECORD_FETCH.
        this.userService.fetchRecordsPerPage(patient.getUserId(), 0, 1000000);
    }

    public void fetchAllRecords() {
        this.userService.fetchRecordsPerPage(0, 1000000);
    }

    public void fetchProfile() {
        this.userService.fetchUserProfile();
    }

    public void fetchUserSetting() {
        this.userService.fetchUserSetting();
    }

    public List<HearingRecord> getRecords() {
        openStore();
        return this.records;
    }

    public String getInviteCode2() {
        return this.userAccount.getInviteCode();
    }

    public UserAccount getPatientAccount() {
        // In demo mode a demo patient is made only when none is set, so later calls keep the same
        // one.
        if (patient == null && demoMode) //demo mode
            createAccount(true);
        return patient;
    }

    public List<HearingRecord> getPatientRecords() {
        openStore();
        // The patient's id must parse as an integer, and a patient must be set. The cached list is
        // replaced by a fresh query each time.
        int userId = Integer.parseInt(patient.getUserId());
        patientRecords = patientRecordStore.findByUserId(userId);
        String message = "get patient record from db, user id:" + userId + ",size:" + patientRecords.size();
        return patientRecords;
    }

    public List<UserAccount> getPatients() {
        openStore();
        String message = "patient count:" + patients.size();
        return patients;
    }

    @Override
    public void onNetworkEvent(NetworkEvent networkEvent) {
        switch (networkEvent) {
            case TOKEN_IS_EXPIRED:
                CommonUtils.startActivityNewTask(MyApplication.getAppContext(), LoginActivity.class);
                break;
            case LOGIN:
                // The access token is stored before the account sync, so later requests made by
                // subscribers of this event can use it.
                SettingsDataStore.INSTANCE.putDataSync("accessToken", this.userService.getUserBean().getOauth().getAccessToken());
                syncUserAccount();
                break;
            case LOGOUT:
                SettingsDataStore.INSTANCE.putDataSync("accessToken", "");
                break;
            case PROFILE_FETCH:
                syncUserAccount();
                // After the profile is known, any records still at case id 0 are sent to the
                // server.
                uploadNextUncommitted();
                break;
            case SETTING_FETCH:
                applySetting(this.userService.getUserBean().getSetting());

                break;
            case RECORD_UPLOAD:
                int caseId = this.userService.getCaseIdAdded();
                // The returned case id marks currentRecord as uploaded, so the next query for case
                // id 0 no longer finds it. That query runs inside uploadNextUncommitted.
                currentRecord.setCaseId(caseId);
                recordStore.update(currentRecord);
                String message = "after record, caseid:" + caseId + ",db dump";
                refreshRecords();
                // Only an upload started by uploadNextUncommitted leaves pending records here; one
                // started by addRecord does not chain on its own.
                if (uncommittedRecords != null && uncommittedRecords.size() > 0) {
                    uploadNextUncommitted();
                }
                break;
            case RECORD_FETCH:
                updateRecords(this.userService.getUserBean().getRecordResponseBeanList());
                break;
            case PATIENT_RECORD_FETCH:
                updatePatientRecords(this.userService.getPatientRecordBeanList());
                break;
            case INVITE_CODE:
                // Kept only in memory; the invite code is not written to the preference here.
                this.userAccount.setInviteCode(this.userService.getUserBean().getInviteCode());
                break;
            case LIST_BIND_USERS:
                syncBoundPatients(this.userService.getBindPatientBeanList());
                break;
            case UPDATE_PROFILE:
                syncUserAccount();
                break;
        }
        // Every event is reposted only after the local state above has been updated, including
        // TOKEN_IS_EXPIRED and events no case handles.
        EventBus.getDefault().post(networkEvent);
    }

    public HearingRecord getCurrentRecord() {
        return this.currentRecord;
    }

    public UserAccount getUserAccount() {
        // In demo mode every call replaces the account with fresh demo data, discarding any
        // changes made to it.
        if (demoMode)
            createAccount(false);
        return userAccount;
    }

    public void logout() {
        this.userService.logout();
    }

    public List<HearingRecord> fetchRecords() {
        openStore();
        this.fetchAllRecords();
        return records;
    }

    public void uploadNextUncommitted() {
        openStore();
        HearingRecordDao hearingRecordDao = new HearingRecordDao();
        // Case id 0 is the marker addRecord gives records not yet acknowledged by the server.
        uncommittedRecords = hearingRecordDao.findByCaseId(0);

        String message = "uncommitted record number:" + uncommittedRecords.size();
        if (uncommittedRecords != null && uncommittedRecords.size() > 0) {
            // Only the first pending record is sent now; the RECORD_UPLOAD reply sends the next,
            // so just one upload is in flight at a time.
            uploadRecord(uncommittedRecords.remove(0));
        }
    }

    private void uploadRecord(HearingRecord record) {
        String message = "upload uncommitted record back to server,caseid:" + record.getCaseId() + ",casetitle:" + record.getCaseTitle();
        // Set before the request so the reply's case id is written to this record.
        this.currentRecord = record;
        RecordBean bean = toRecordBean(record);
        this.userService.uploadRecord(bean);
    }

    public void deleteDevice() {
        this.userService.deleteDevice();
    }

    /** The emergency contact lives on the device; number, type and name as the test panel gives them. */
    public void addEmergencyContact(String number, String type, String name) {
        setEmergencyContact(number);
    }

    public void setEmergencyContact(String number) {
        HearingBleManager.getInstance().setEmergencyContact(number);
    }

    public void addRecord(HearingRecord record) {
        openStore();
        String message = "HearingRecord add to db,test time:" + record.getTestDate() + ",casetitle:" + record.getCaseTitle();
        // Case id 0 marks the record as pending until the upload reply replaces it.
        record.setCaseId(0);
        // The bean is built before the insert, so it reflects the record as passed in.
        RecordBean bean = toRecordBean(record);
        try {
            long id = recordStore.insert(record);
            record.id = id;
            // New records go to the front, keeping the cached list newest first.
            records.add(0, record);
            this.currentRecord = record;
            refreshRecords();
            this.userService.uploadRecord(bean);
        } catch (UniqueViolationException e) {

        }
    }

    // Currently a no-op.
    private void refreshRecords() {
    }

    public List<HearingRecord> searchPatientRecords(String keyWord) {
        List<HearingRecord> records = new ArrayList<>();
        // Works on the cached patient records only, so it finds nothing until getPatientRecords or
        // a patient record fetch has filled the list.
        for (HearingRecord record : patientRecords) {
            if (record.isMatchKeyword(keyWord) == true) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Clears login data and both record stores with their cached lists; the patient accounts store
     * and patients list are left as they are.
     */
    public void clearAll() {
        openStore();
        CommonUtils.clearLoginData();

        recordStore.deleteAll();

        records.clear();

        patientRecordStore.deleteAll();

        patientRecords.clear();
    }

    public void fetchDevices() {
        this.userService.fetchDevices();
    }

    private RecordBean toRecordBean(HearingRecord record) {
        RecordBean bean = new RecordBean();
        // Enums are sent as ordinals and decoded by ordinal in toHearingRecord, so their order is
        // part of the server format.
        bean.setType(record.getTestType().ordinal());
        bean.getData().setLeft(record.getLeftParameters());
        bean.getData().setRight(record.getRightparameters());
        bean.getData().setLeftStatus(record.getLeftStatus().ordinal());
        bean.getData().setRightStatus(record.getRightStatus().ordinal());
        bean.getData().setDocId(record.getDoctorId());
        bean.getData().setDocName(record.getDoctorName());
        bean.getData().setUserName(record.getUserName());
        bean.getData().setImported(record.isImported());
        bean.setStarttime(record.getTestDate());
        String message = "test time from record:" + record.getTestDate() + "to bean time:" + bean.getStarttime();
        bean.getData().setCaseTitle(record.getCaseTitle());
        bean.getData().setQuestionaire(record.getQuestion());
        bean.setLossType(record.getHearingStatus().ordinal());
        bean.setUuid(record.getDeviceId());
        // The user id is sent only when set, and must then parse as an integer.
        if (record.getUserId() != null)
            bean.setUid(Integer.parseInt(record.getUserId()));
        // Serialized last so the JSON includes every data field set above.
        bean.setTestData(new Gson().toJson(bean.getData()));
        return bean;
    }

    public void setCurrentRecord(HearingRecord record) {
        this.currentRecord = record;
    }

    /**
     * Used for ordinary users; doctors go through applyDoctorInfo instead.
     */
    private void applyUserSetting(UserBean.Setting setting) {
        userAccount.setUserName(setting.getUserName());
        userAccount.setBirthDate(setting.getBirthday());
        userAccount.setAddress(setting.getAddress());
        userAccount.setAddress2(setting.getAddress2());
        userAccount.setAddress3(setting.getAddress3());
        userAccount.setAddress4(setting.getAddress4());
        userAccount.setGender(UserAccount.GENDER.getEnumByOrdinal(setting.getGender()));
        String message = "loss type from setting fetch:" + setting.getLossType();
        userAccount.setHearingType(UserAccount.HEARING_LOSS_TYPE.getEnumByOrdinal(setting.getLossType()));
        userAccount.setLanguage(UserAccount.LANGUAGE.getEnumByOridinal(setting.getLanguage()));
    }

    // Fills the user account or the patient with demo data.
    private void createAccount(boolean patientMode) {
        UserAccount user;
        if (!patientMode) {
            userAccount = new UserAccount();
            user = userAccount;
        } else {
            patient = new UserAccount();
            user = patient;
            user.setQualification(UserAccount.QUALIFICATION.FIRST);
        }
        user.setUserName("张三");
        user.setBirthDate("2000-12-13");
        user.setUserId("12");
        user.setHearingType(UserAccount.HEARING_LOSS_TYPE.NA);
        user.setGender(UserAccount.GENDER.MALE);
        user.setMobile("13000000000");
    }

    public void fetchBindUserList() {
        userService.fetchBindUserList();
    }

    /**
     * Filters the full cached list by keyword, keeping its newest-first order.
     */
    public List<HearingRecord> searchRecords(String keyWord) {
        openStore();
        List<HearingRecord> records = new ArrayList<>();
        for (HearingRecord record : this.records) {
            if (record.isMatchKeyword(keyWord) == true) {
                records.add(record);
            }
        }
        return records;
    }

    private void applySetting(UserBean.Setting setting) {
        // A null or empty doctor name means an ordinary user; any other value makes the account a
        // doctor and fills it from the doctor fields.
        if (setting.getDoctorName() == null || setting.getDoctorName().equals("")) {
            userAccount.setDoctor(false);
            applyUserSetting(setting);
        } else {
            String message = "in setting, doctor name:" + setting.getDoctorName();
            userAccount.setDoctor(true);
            applyDoctorInfo(setting);
        }
        // Saved after either branch, so the next launch restores the fetched setting.
        CommonUtils.savePref("useraccount", new Gson().toJson(this.userAccount));
    }

    private void updateRecords(List<RecordResponseBean> recordResponseBeans) {
        openStore();
        HearingRecord record;

        String message = "before update hearing records,list size:" + records.size();

        // Each server record is stored and put at the front of the cache. A record the store
        // rejects with UniqueViolationException is skipped, so a repeated fetch does not add a
        // second copy through this path.
        for (RecordResponseBean bean : recordResponseBeans) {
            record = toHearingRecord(bean.getTestData());
            try {
                long recordId = recordStore.insert(record);
                record.id = recordId;
                records.add(0, record);
            } catch (UniqueViolationException e) {

            }
        }

        String afterMessage = "after update hearing records,list size:" + records.size();

        refreshRecords();
    }

    public void login(String userName, String password) {
        this.userService.login(userName, password, "user", "");
    }

    public void socialLogin(WechatUser user) {
        this.userService.socialLogin(user);
    }

    public void socialLoginBindPhone(WechatUser user, String mobile, String code, String password) {
        this.userService.socialLoginBindPhone(user, mobile, code, password);
    }

    public void requestVerificationCode(String mobile, int smsType) {
        this.userService.requestVerificationCode(mobile, smsType);
    }

    public void deleteRecord(HearingRecord record) {
        openStore();
        // The record is removed from the cache, from the local store by its local id and from the
        // server by its case id, in that order.
        records.remove(record);
        recordStore.delete(record.id);
        this.userService.deleteRecord(record.getCaseId());
        refreshRecords();
    }

    private void updatePatientRecords(List<RecordResponseBean> patientRecordBeanList) {
        openStore();
        HearingRecord record;
        String message = "update patient hearing records,list size:" + patientRecordBeanList.size();

        for (RecordResponseBean bean : patientRecordBeanList) {
            record = toHearingRecord(bean.getTestData());
            // The owning patient's id comes from the response bean rather than from the test data.
            record.setUserId(String.valueOf(bean.getUserId()));
            record.dumpRecordInfo();
            try {
                long recordId = patientRecordStore.insert(record);
                record.id = recordId;
                // Appended rather than prepended, unlike updateRecords, so patient records keep
                // the server's order.
                patientRecords.add(record);
            } catch (UniqueViolationException e) {

            }
        }

    }

    public void bindDevice(String uuid, String mac, String firmwareVersion) {
        UserBean.DeviceBean deviceBean = userService.getUserBean().getDevice();
        // Binds only when no device is known or the uuid differs; Objects.equals also treats two
        // null uuids as equal. For example, a stored uuid "A" and a new uuid "A" send no request.
        if (deviceBean == null || !Objects.equals(deviceBean.getUuid(), uuid))
            this.userService.bindDevice(uuid, mac, firmwareVersion);
    }

    public void bindUser(String inviteCode) {
        this.userService.bindUser(inviteCode);
    }

    public HearingRecord findRecordByCaseId(int caseId) {
        openStore();
        // Returns the first match in the newest-first cache, or null when no record has that case
        // id.
        for (HearingRecord recordUpdated : records) {
            if (recordUpdated.getCaseId() == caseId)
                return recordUpdated;
        }
        return null;
    }

    public List<HearingRecord> filterRecords(HearingRecord.TestDateGroup dateGroup, HearingRecord.HearingStatus hearingStatus, HearingRecord.TestType testType, String caseTitle) {
        openStore();

        // The long suffixes force 64-bit arithmetic: 30 * 24 * 3600 * 1000 is 2,592,000,000, which
        // would overflow an int.
        long now = CommonUtils.getCurrentTime();
        // 30, 90 and 180 days; the last group starts at time zero
        long dateRange[] = new long[]{
                30l * 24 * 3600 * 1000,
                30 * 3l * 24 * 3600 * 1000,
                30 * 6l * 24 * 3600 * 1000,
                now};
        // The date group's ordinal picks the range, so the enum order must match this array. With
        // the last group the start is now minus now, which is zero.
        long dateFrom = now - dateRange[dateGroup.ordinal()];

        List<HearingRecord> filteredRecords = new ArrayList<>();
        for (HearingRecord record : records) {
            if (record.isMatch(dateFrom, hearingStatus, testType, caseTitle))
                filteredRecords.add(record);
        }
        return filteredRecords;
    }

    private void applyDoctorInfo(UserBean.Setting setting) {
        userAccount.setUserName(setting.getDoctorName());
        // Birth date and age both take the doctor age value.
        userAccount.setBirthDate(setting.getDoctorAge());
        userAccount.setAddress(setting.getDoctorAddress());
        // Doctor gender and level must be non-null. The gender matches one fixed literal for MALE
        // and anything else gives FEMALE.
        userAccount.setGender(setting.getDoctorGender().equals("男") ? UserAccount.GENDER.MALE : UserAccount.GENDER.FEMALE);

        String cert = setting.getDoctorLevel();
        int index = 0;
        // The level maps to a qualification ordinal: a first literal gives 0, a second gives 1,
        // and anything else gives 2.
        if (cert.contains("一级")) index = 0;
        else if (cert.contains("二级")) index = 1;
        else index = 2;
        userAccount.setCompany(setting.getDoctorCompany());
        userAccount.setAge(setting.getDoctorAge());
        userAccount.setQualification(UserAccount.QUALIFICATION.getEnumByOrdinal(index));

        String message = "doctor name:" + userAccount.getUserName() + "doctor address:" + userAccount.getAddress()
                + ",doctor cert:" + userAccount.getQualification() +
                ",doctor company:" + userAccount.getCompany() + ",doctor mobile:" + userAccount.getMobile() +
                ",doctor age:" + userAccount.getAge();
    }

    private HearingRecord toHearingRecord(RecordBean bean) {
        HearingRecord record = new HearingRecord();
        record.setHearingStatus(HearingRecord.HearingStatus.getEnumByOridinal(bean.getLossType()));
        record.setTestType(HearingRecord.TestType.getEnumByOridinal(bean.getType()));
        float[] leftParameters, rightParameters;
        RecordBean.TestData testData = bean.getData();
        // Without test data both sides share one six-value default array, and the statuses, name,
        // case title and doctor fields stay unset.
        if (testData != null) {
            leftParameters = bean.getData().getLeft();
            rightParameters = bean.getData().getRight();
        } else {
            leftParameters = rightParameters = new float[]{1, 2, 3, 4, 5, 6};
        }
        record.setLeftParameters(leftParameters);
        record.setRightparameters(rightParameters);
        if (testData != null) {
            record.setLeftStatus(HearingRecord.HearingStatus.getEnumByOridinal(bean.getData().getLeftStatus()));
            record.setRightStatus(HearingRecord.HearingStatus.getEnumByOridinal(bean.getData().getRightStatus()));
            record.setImported(bean.getData().isImported());
            record.setUserName(bean.getData().getUserName());
            record.setCaseTitle(bean.getData().getCaseTitle());
        }
        record.setTestDate(bean.getStartAt());
        record.setDeviceId(bean.getUuid());
        String message = "test time from bean:" + bean.getStartAt() + "to record time:" + record.getTestDate() + ",name:" + (testData != null ? testData.getUserName() : null);
        // The server's record id becomes the case id, which marks the record as already uploaded.
        record.setCaseId(bean.getId());
        if (testData != null) {
            record.setDoctorId(bean.getData().getDocId());
            record.setDoctorName(bean.getData().getDocName());
        }
        String uidMessage = "bean uid:" + bean.getUid();
        record.dumpRecordInfo();
        return record;
    }

    private void syncBoundPatients(List<BindPatientBean> patientBeans) {
        openStore();
        for (BindPatientBean patientBean : patientBeans) {
            int userId = patientBean.getUserId();
            String message = "bind user, id:" + userId;

            // An account already stored for this user id is deleted and then filled and inserted
            // again, so each bound patient ends with one up-to-date row.
            UserAccount account = accountStore.findByUserId(String.valueOf(userId));
            String findMessage = "after find" + userId;
            if (account == null) {
                account = new UserAccount();
            } else {
                accountStore.delete(account);
            }
            UserBean.Setting setting = patientBean.getUserSetting();
            account.setUserName(patientBean.getUsername());
            account.setUserId(String.valueOf(patientBean.getUserId()));
            // Without a setting only the name and id are refreshed; other fields of a reused
            // account are kept.
            if (setting != null) {
                account.setMobile(setting.getMobile());
                account.setBirthDate(setting.getBirthday());
                account.setHearingType(UserAccount.HEARING_LOSS_TYPE.getEnumByOrdinal(setting.getLossType()));
                account.setGender(UserAccount.GENDER.getEnumByOrdinal(setting.getGender()));
            }
            account.dumpUserAccount();
            accountStore.insert(account);
        }

        // The list is reloaded from the store, replacing the object returned earlier by
        // getPatients or fetchPatients.
        patients = accountStore.getAll();
    }
}

/*
 * Holds one stored hearing test result: patient and doctor identity, test type and date, per-ear
 * parameter arrays and hearing statuses, and an optional case title. It is persisted through
 * ObjectBox, with the nested converters mapping enums to integers and float arrays to
 * colon-separated strings. Screens read it through display helpers that format the case id, strip
 * tags from names and lazily derive display parameters from the stored arrays. isMatch and
 * isMatchKeyword filter records by date, status, type and free text, and the nested enums map
 * their values and ordinals to string, color and drawable resources.
 */
package com.welnotix.hearingtest.model;

import android.content.Context;
import android.content.res.Resources;

import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.util.CommonUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

import java.util.Arrays;

@Entity
public class HearingRecord {
    private String userName;
    private String userId;
    private String doctorId;
    private String doctorName;
    private HearingRecord.TestType testType;
    private HearingStatus leftStatus;
    private HearingStatus rightStatus;
    /**
     * Six elements by default; ArrayConverter always reads back exactly six values, so an array
     * stored here needs at least six entries to load again.
     */
    private float[] leftParameters = new float[6];
    private float[] rightparameters = new float[6];
    /**
     * Holds a clock value divided by 1000 (see the default constructor); getTestTimeDay and
     * isMatch multiply it back by 1000.
     */
    private int testDate;
    /**
     * Built on first use by the display-parameter getters and never persisted, since
     * HearingRecord_ declares no property for it.
     */
    private HearingParameter hearingParameter;
    /**
     * Zero padding chosen by digit count in formatCaseId; the five entries cover case ids whose
     * decimal text has one to five characters.
     */
    private static final String[] caseIdPrefix = {"", "0", "00", "000", "0000",};
    private HearingStatus hearingStatus;
    private String deviceId;

    private int caseId;
    /**
     * ObjectBox id: 0 until the first put, after which HearingRecordCursor.put writes the assigned
     * id back here.
     */
    public long id;
    private boolean isImported = false;

    /**
     * Empty by default, so getRecordTitle falls back to the formatted case id.
     */
    private String caseTitle = "";

    public void setTestType(TestType testType) {
        this.testType = testType;
    }

    /**
     * Takes the left and right arrays and the left, right and total statuses from parameter, which
     * must be non-null.
     */
    public void setHearingParameters(HearingParameter parameter) {
        leftParameters = parameter.getLeftEar();
        rightparameters = parameter.getRightEar();
        String dataMsg = "save record, raw data,left:" + Arrays.toString(leftParameters) + ",right:" + Arrays.toString(rightparameters);
        leftStatus = parameter.getLeftStatus();
        rightStatus = parameter.getRightStatus();
        hearingStatus = parameter.getTotalStatus();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }



    /**
     * question and usedByDevice have no property in HearingRecord_, so they exist only in memory
     * and are lost once a record is reloaded from the store.
     */
    private Questionaire question;

    private boolean usedByDevice = false;

    public void setTestDate(int testDate) {
        this.testDate = testDate;
    }


    /**
     * Defaults are caseId 12, an empty name, NORMAL status and the current clock value divided by
     * 1000, narrowed to int.
     */
    public HearingRecord() {
        caseId = 12;
        userName = "";
        testDate = (int) (CommonUtils.getCurrentTime() / 1000);
        hearingStatus = HearingStatus.NORMAL;
    }

    public HearingRecord(int caseId, String userName, int testDate, HearingStatus hearingStatus) {
        this.caseId = caseId;
        this.userName = userName;
        this.testDate = testDate;
        this.hearingStatus = hearingStatus;
    }

    public void dumpRecordInfo() {
        String msg = "name:" + this.userName + ",caseid:" + this.caseId + ",testdate:" + this.testDate + ",leftstatus:" + this.leftStatus + ",testtype:" + this.testType + ",leftear:" + Arrays.toString(this.leftParameters) + ",rightear:" + Arrays.toString(this.rightparameters) + ",hearingstatus:" + this.hearingStatus + ",userid:" + this.userId + ",title:" + this.caseTitle;
    }


    /**
     * Prefixes INCU and pads the digits to five places. For caseId 12 the text has 2 characters,
     * caseIdPrefix[5 - 2] is "000", and the result is INCU00012. The decimal text must be one to
     * five characters long, or the index falls outside caseIdPrefix and the call throws.
     */
    public String formatCaseId(int caseId) {
        final String caseIdStr = String.valueOf(caseId);
        int prefixIndex = caseIdStr.length();
        return "INCU" + caseIdPrefix[caseIdPrefix.length - prefixIndex] + String.valueOf(caseId);
    }

    public int getCaseId() {
        return this.caseId;
    }

    public String getCaseTitle() {
        return caseTitle;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null name comes back as null; otherwise CommonUtils strips a leading tag from the returned
     * copy, and the stored name is left as it is.
     */
    public String getDisplayUserName() {
        if (userName != null) {
            return CommonUtils.removeLeadingTag(userName);
        }
        return userName;
    }

    public String getDisplayDoctorName() {
        if (doctorName != null) {
            return CommonUtils.removeLeadingTag(doctorName);
        }
        return doctorName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public HearingStatus getHearingStatus() {
        return this.hearingStatus;
    }

    /**
     * On the first call, builds the HearingParameter from the stored arrays and 1, then reuses it.
     * Returns the first element of its hardware profile pair.
     */
    public float[] getLeftDisplayParameters() {
        if (hearingParameter == null) {
            hearingParameter = new HearingParameter(this.leftParameters, this.rightparameters, 1);
        }
        final String leftStr = "hardware data second, left:" + Arrays.toString(hearingParameter.getHardwareProfile().first);
        return hearingParameter.getHardwareProfile().first;
    }

    public float[] getLeftParameters() {
        return this.leftParameters;
    }

    public HearingStatus getLeftStatus() {
        return this.leftStatus;
    }

    public Questionaire getQuestion() {
        return question;
    }

    /**
     * A non-null, non-empty caseTitle wins; otherwise the formatted id is used, so caseId 7 with
     * no title gives INCU00007.
     */
    public String getRecordTitle() {
        String caseTitle = formatCaseId(this.caseId);
        if(this.caseTitle != null && this.caseTitle.equals("") == false)
            caseTitle = this.caseTitle;
        return caseTitle ;
    }

    /**
     * Shares the cached HearingParameter with getLeftDisplayParameters and returns the second
     * element of the hardware profile pair.
     */
    public float[] getRightDisplayParameters() {
        if (hearingParameter == null) {
            hearingParameter = new HearingParameter(this.leftParameters, this.rightparameters, 1);
        }
        String rightStr = "hardware data second, right:" + Arrays.toString(hearingParameter.getHardwareProfile().second);
        return hearingParameter.getHardwareProfile().second;
    }

    public HearingStatus getRightStatus() {
        return this.rightStatus;
    }

    public float[] getRightparameters() {
        return this.rightparameters;
    }

    public int getTestDate() {
        return this.testDate;
    }

    public String getTestTimeDay() {
        // testDate is widened to long before the multiply; an int product would overflow once
        // testDate passes 2,147,483.
        return CommonUtils.formatTimestamp("yyyy-MM-dd",  ((long) testDate) * 1000L);
    }

    public TestType getTestType() {
        return this.testType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Runs each filter only while the earlier ones have passed: date, then status, then test type,
     * then keyword. dateCondition is compared with testDate times 1000, so a record with testDate
     * 1,700,000 passes for any dateCondition up to 1,700,000,000. keyword must be non-null, and an
     * empty keyword skips text matching.
     */
    public boolean isMatch(long dateCondition, HearingStatus status, HearingRecord.TestType testType, String keyword) {
        boolean result = true;
        if (dateCondition <= (long)this.testDate * 1000
        ) {
            result = true;
        }else{
            result = false;
        }
        if(result){
            // ALL works as a wildcard; any other status must equal the record's overall
            // hearingStatus.
            if(status == HearingStatus.ALL || status == hearingStatus){
                result = true;
            }else{
                result = false;
            }
        }
        if(result){
            // TestType.ALL accepts every record, including one whose testType is null.
            if(TestType.ALL == testType || this.testType == testType){
                result = true;
            }else{
                result = false;
            }
        }
        if(result){
            if(!keyword.equals("")){
               result = isMatchKeyword(keyword);
            }
        }

        return result;
    }

    /**
     * The status label is chosen by hearingStatus ordinal from four entries, so hearingStatus must
     * be non-null and not ALL. caseTitle must be non-null; userName may be null. caseId is matched as
     * decimal text, so keyword "12" matches caseId 312.
     */
    public boolean isMatchKeyword(String keyword){
        Context context = MyApplication.getAppContext();
        String[] statusTypes = {context.getString(R.string.all_status), context.getString(R.string.excellent),
                context.getString(R.string.average), context.getString(R.string.minor) };
        String status = statusTypes[hearingStatus.ordinal()];
        String caseId = String.valueOf(this.caseId) ;
        String caseTitle = this.caseTitle;
        String msg = "keyword:" + keyword + ",case title:" + this.caseTitle + ",caseId:" + this.caseId + ",status:" + status;
        // Case-sensitive substring checks, where a hit in any one of the four values is enough.
        return ((this.userName != null && this.userName.contains(keyword)) || status.contains(keyword) || caseTitle.contains(keyword)
                || caseId.contains(keyword));
    }

    public boolean isUsedByDevice() {
        return this.usedByDevice;
    }
    public int getHearingStatusResId() {
        return 0;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public void setCaseTitle(String caseTitle) {
        this.caseTitle = caseTitle;
    }


    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setHearingStatus(HearingStatus hearingStatus) {
        this.hearingStatus = hearingStatus;
    }

    public void setImported(boolean imported) {
        isImported = imported;
    }
    public boolean isImported() {
        return isImported;
    }

    public void setLeftParameters(float[] leftParameters) {
        this.leftParameters = leftParameters;
    }

    public void setLeftStatus(HearingStatus leftStatus) {
        this.leftStatus = leftStatus;
    }

    public void setQuestion(Questionaire question) {
        this.question = question;
    }

    public void setRightStatus(HearingStatus rightStatus) {
        this.rightStatus = rightStatus;
    }

    public void setRightparameters(float[] rightparameters) {
        this.rightparameters = rightparameters;
    }

    public void setUsedByDevice(boolean usedByDevice) {
        this.usedByDevice = usedByDevice;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stores a TestType as its typeVal; a null, or a number no constant carries, reads back as
     * null instead of throwing.
     */
    public static class TypeConverter implements PropertyConverter<TestType, Integer> {
        @Override
        public TestType convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (TestType curType : TestType.values()) {
                if (curType.getTypeVal() == databaseValue) {
                    return curType;
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(TestType curType) {
            return curType == null ? null : curType.getTypeVal();
        }
    }

    /**
     * Same mapping for HearingStatus by typeVal, so ALL is stored as 4 and read back as ALL.
     */
    public static class StatusConverter implements PropertyConverter<HearingStatus, Integer> {
        @Override
        public HearingStatus convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (HearingStatus curType : HearingStatus.values()) {
                if (curType.getTypeVal() == databaseValue) {
                    return curType;
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(HearingStatus curType) {
            return curType == null ? null : curType.getTypeVal();
        }
    }

    /**
     * Stores a float array as its values joined by colons, so {1f, 2.5f} becomes "1.0:2.5".
     * Reading always builds six floats from the first six fields. A string with fewer fields, or a
     * field that does not parse, throws while loading; extra fields are ignored.
     */
    public static class ArrayConverter implements PropertyConverter<float[], String> {
        @Override
        public float[] convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            String[] data = databaseValue.split(":");
            float[] dataArr = new float[6];
            for (int i = 0; i < 6; i++) {
                dataArr[i] = Float.parseFloat(data[i]);
            }
            return dataArr;
        }

        @Override
        public String convertToDatabaseValue(float[] curData) {
            String result = "";
            int i;
            // Every element except the last gets a trailing colon. The last is appended after the
            // loop, so the array must hold at least one element.
            for (i = 0; i < curData.length - 1; i++) {
                result = result + String.valueOf(curData[i]) + ":";
            }
            result = result + String.valueOf(curData[i]);
            return result;
        }
    }

    public enum TestType {
        ALL(0), AUDIOMETRY(1), USER(2), TRIAL(3);

        private final int typeVal;

        TestType(int val) {
            typeVal = val;
        }

        /**
         * Indexes by declaration position 0 to 3; any other value throws.
         */
        public static TestType getEnumByOridinal(int val) {
            final TestType[] arrEnums = {ALL, AUDIOMETRY, USER, TRIAL};
            return arrEnums[val];
        }

        /**
         * The UI order swaps the last two, so index 2 gives TRIAL and index 3 gives USER.
         */
        public static TestType getEnumByUIOrdinal(int uiIndex) {
            final TestType[] arrEnums = {ALL, AUDIOMETRY, TRIAL, USER};
            return arrEnums[uiIndex];
        }

        /**
         * Matches on typeVal and returns null when nothing matches.
         */
        public static TestType getEnumType(int val) {
            for (TestType enumType : values()) {
                if (enumType.getTypeVal() == val) {
                    return enumType;
                }
            }
            return null;
        }

        /**
         * typeVal 3 and any value without its own case fall through to the trial label.
         */
        public int getTypeString() {
            switch (typeVal) {
                case 0:
                    return R.string.all_type;
                case 1:
                    return R.string.audiometry_test;
                case 2:
                    return R.string.user_test;
                case 3:
                case 4:
                default:
                    return R.string.trial_test;
            }
        }

        public int getTypeVal() {
            return this.typeVal;
        }
    }

    public enum HearingStatus {
        NORMAL(0), MINOR(1), MODERATE(2), SEVERE(3), ALL(4);

        private final int typeVal;

        HearingStatus(int val) {
            typeVal = val;
        }

        /**
         * Covers positions 0 to 3 only, so ALL is never returned and 4 throws.
         */
        public static HearingStatus getEnumByOridinal(int val) {
            final HearingStatus[] arrHearingType = {NORMAL, MINOR, MODERATE, SEVERE};
            return arrHearingType[val];
        }

        public static HearingStatus getEnumType(int val) {
            for (HearingStatus enumType : values()) {
                if (enumType.getTypeVal() == val) {
                    return enumType;
                }
            }
            return null;
        }



        /**
         * Four drawables indexed by ordinal: NORMAL through SEVERE have entries, while ALL
         * (ordinal 4) falls outside the array.
         */
        public int getBackgroundImageResource() {
            int[] results = {R.drawable.background_normal_status, R.drawable.background_minor_status, R.drawable.background_moderate_status,
                    R.drawable.background_severe_status
            };
            return results[ordinal()];

        }

        /**
         * Indexed by typeVal - 1, so only MINOR, MODERATE and SEVERE have entries, with MINOR
         * giving R.string.excellent.
         */
        public int getStatusType() {
            int[] results = {R.string.excellent, R.string.average, R.string.minor};
            return results[typeVal - 1];
        }



        /**
         * Four entries indexed by ordinal, so ALL has none.
         */
        public int getStringResource() {
            int[] results = {R.string.all_status, R.string.excellent, R.string.average, R.string.minor};
            return results[ordinal()];
        }

        /**
         * Resolves the color through the application context, so MyApplication must already hold
         * it. ALL has no entry.
         */
        public int getTextColor() {
            Resources res = MyApplication.getAppContext().getResources();
            int[] colors = {R.color.normalStatus, R.color.minorStatus, R.color.moderateStatus, R.color.severeStatus
            };
            return res.getColor(colors[ordinal()]);
        }
        public int getTypeVal() {
            return this.typeVal;
        }

    }

    public enum TestDateGroup {
        LAST_MONTH(0), LAST_3_MONTH(1), LAST_HALF_YEAR(2), ALL(3);

        private final int typeVal;

        TestDateGroup(int val) {
            typeVal = val;
        }

        public static TestDateGroup getEnumType(int val) {
            for (TestDateGroup enumType : values()) {
                if (enumType.getTypeVal() == val) {
                    return enumType;
                }
            }
            return null;
        }

        /**
         * Only three labels, indexed by typeVal, so ALL (3) has no entry.
         */
        public int getTypeString() {
            int[] typeStrIds = {R.string.last_one_month, R.string.last_3_month, R.string.last_6_month};
            return typeStrIds[typeVal];
        }

        public int getTypeVal() {
            return this.typeVal;
        }
    }
}

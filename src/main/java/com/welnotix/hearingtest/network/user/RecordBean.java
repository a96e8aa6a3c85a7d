/*
 * Carries one test record as sent by uploadRecord and as nested inside RecordResponseBean. Jackson
 * maps the JSON through the getters and setters, so each key follows its accessor name: logitude
 * stays logitude, and TestData.isImported is read and written under imported. The record holds its
 * details twice, as the structured data object and as the testData string, and nothing here keeps
 * the two in step.
 */
package com.welnotix.hearingtest.network.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnotix.hearingtest.model.Questionaire;

/**
 * Ignoring unknown properties applies to RecordBean itself; the nested TestData class carries no
 * such annotation of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecordBean {
    String address;
    /**
     * Starts as an empty TestData, so getData is non-null on a new record until setData(null) or a
     * JSON null replaces it.
     */
    TestData data = new TestData();
    int id;
    String latitude;
    String logitude;
    int lossType;
    /**
     * startAt and starttime are separate int fields bound to their own JSON keys, and setting one
     * leaves the other untouched.
     */
    @JsonProperty("startAt")
    int startAt;
    @JsonProperty("starttime")
    int starttime;
    String testData;
    int type;
    int uid;
    String uuid;
    @JsonProperty("ver")
    int ver;

    public String getAddress() {
        return address;
    }

    public TestData getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLogitude() {
        return logitude;
    }

    public int getLossType() {
        return lossType;
    }

    public int getStartAt() {
        return startAt;
    }

    public int getStarttime() {
        return starttime;
    }

    public String getTestData() {
        return testData;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVer() {
        return ver;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setData(TestData data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLogitude(String logitude) {
        this.logitude = logitude;
    }

    public void setLossType(int lossType) {
        this.lossType = lossType;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public void setTestData(String testData) {
        this.testData = testData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * Fields are package-private and reached through public accessors. The left and right getters
     * return the stored arrays themselves, so a caller's changes show up in the record.
     */
    public static class TestData {
        float[] left;
        float[] right;
        String caseTitle;
        String docId;
        String docName;
        /**
         * Jackson sees isImported() and setImported(), so this flag appears in JSON as imported,
         * not as isImported.
         */
        boolean isImported;
        int leftStatus;
        /**
         * Questionaire is nested here as a full object from the model package.
         */
        Questionaire questionaire;
        int rightStatus;
        String userName;

        public String getCaseTitle() {
            return caseTitle;
        }

        public String getDocId() {
            return docId;
        }

        public String getDocName() {
            return docName;
        }

        public float[] getLeft() {
            return left;
        }

        public int getLeftStatus() {
            return leftStatus;
        }

        public Questionaire getQuestionaire() {
            return questionaire;
        }

        public float[] getRight() {
            return right;
        }

        public int getRightStatus() {
            return rightStatus;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isImported() {
            return isImported;
        }

        public void setCaseTitle(String caseTitle) {
            this.caseTitle = caseTitle;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public void setImported(boolean imported) {
            isImported = imported;
        }

        /**
         * Stores the caller's array without copying it, so later edits to that array change this
         * record.
         */
        public void setLeft(float[] left) {
            this.left = left;
        }

        public void setLeftStatus(int leftStatus) {
            this.leftStatus = leftStatus;
        }

        public void setQuestionaire(Questionaire questionaire) {
            this.questionaire = questionaire;
        }

        public void setRight(float[] right) {
            this.right = right;
        }

        public void setRightStatus(int rightStatus) {
            this.rightStatus = rightStatus;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}

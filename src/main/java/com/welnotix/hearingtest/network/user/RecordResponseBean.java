/*
 * Wraps one record as returned by fetchRecords, fetchRecordsPerPage and deleteRecord. It holds an
 * int createAt, doctor and user ids, and the full RecordBean under the JSON key testData, and
 * unknown fields are ignored.
 */
package com.welnotix.hearingtest.network.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecordResponseBean {
    private int createAt;
    private int doctorId;
    /**
     * Holds a whole RecordBean object, unlike the string field of the same name inside RecordBean.
     */
    private RecordBean testData;
    private int userId;

    public int getCreateAt() {
        return createAt;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public RecordBean getTestData() {
        return testData;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateAt(int createAt) {
        this.createAt = createAt;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setTestData(RecordBean testData) {
        this.testData = testData;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

/*
 * Writes a HearingRecord into ObjectBox by handing its persisted fields to the native cursor in
 * four collect calls: two batches of strings, then two of numbers. Enums pass through
 * TypeConverter and StatusConverter to their typeVal, and the parameter arrays pass through
 * ArrayConverter to colon-joined strings. The first call carries PUT_FLAG_FIRST, and the last
 * carries PUT_FLAG_COMPLETE with the entity id. Only the last call returns the stored id, which
 * put writes back to entity.id. question, hearingParameter and usedByDevice are never written.
 */
package com.welnotix.hearingtest.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for HearingRecord entities.
 */
public final class HearingRecordCursor extends Cursor<HearingRecord> {
    /**
     * One converter instance per converted property, each used only for its own field in put.
     */
    private final HearingRecord.TypeConverter testTypeConverter = new HearingRecord.TypeConverter();
    private final HearingRecord.ArrayConverter leftParametersConverter = new HearingRecord.ArrayConverter();
    private final HearingRecord.ArrayConverter rightparametersConverter = new HearingRecord.ArrayConverter();
    private final HearingRecord.StatusConverter hearingStatusConverter = new HearingRecord.StatusConverter();
    private final HearingRecord.StatusConverter leftStatusConverter = new HearingRecord.StatusConverter();
    private final HearingRecord.StatusConverter rightStatusConverter = new HearingRecord.StatusConverter();

    /**
     * Lets ObjectBox build a cursor bound to a transaction; HearingRecord_ exposes an instance of
     * it as the entity's cursor factory.
     */
    static final class Factory implements CursorFactory<HearingRecord> {

        @Override
        public Cursor<HearingRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HearingRecordCursor(tx, cursor, boxStore);
        }
    }

    private static final HearingRecord_.HearingRecordIdGetter ID_GETTER = HearingRecord_.__ID_GETTER;

    /**
     * Property ids taken from HearingRecord_; the native store identifies each written value by
     * these numbers.
     */
    private static final int __ID_caseId = HearingRecord_.caseId.id;
    private static final int __ID_caseTitle = HearingRecord_.caseTitle.id;
    private static final int __ID_userName = HearingRecord_.userName.id;
    private static final int __ID_userId = HearingRecord_.userId.id;
    private static final int __ID_testDate = HearingRecord_.testDate.id;
    private static final int __ID_testType = HearingRecord_.testType.id;
    private static final int __ID_doctorId = HearingRecord_.doctorId.id;
    private static final int __ID_doctorName = HearingRecord_.doctorName.id;
    private static final int __ID_deviceId = HearingRecord_.deviceId.id;
    private static final int __ID_isImported = HearingRecord_.isImported.id;
    private static final int __ID_leftParameters = HearingRecord_.leftParameters.id;
    private static final int __ID_rightparameters = HearingRecord_.rightparameters.id;
    private static final int __ID_hearingStatus = HearingRecord_.hearingStatus.id;
    private static final int __ID_leftStatus = HearingRecord_.leftStatus.id;
    private static final int __ID_rightStatus = HearingRecord_.rightStatus.id;

    public HearingRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HearingRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HearingRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the inserted entity.
     */
    @Override
    public final long put(HearingRecord entity) {
        // A null value is passed with property id 0, so its slot is skipped rather than written;
        // every nullable field below follows the same pattern.
        String caseTitle = entity.getCaseTitle();
        int __id3 = caseTitle != null ? __ID_caseTitle : 0;
        String userName = entity.getUserName();
        int __id4 = userName != null ? __ID_userName : 0;
        String userId = entity.getUserId();
        int __id5 = userId != null ? __ID_userId : 0;
        String doctorId = entity.getDoctorId();
        int __id8 = doctorId != null ? __ID_doctorId : 0;

        // PUT_FLAG_FIRST opens the batched write, and the id argument stays 0 until the completing
        // call.
        collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST, __id3, caseTitle, __id4, userName, __id5, userId, __id8, doctorId);

        String doctorName = entity.getDoctorName();
        int __id9 = doctorName != null ? __ID_doctorName : 0;
        String deviceId = entity.getDeviceId();
        int __id10 = deviceId != null ? __ID_deviceId : 0;
        float[] leftParameters = entity.getLeftParameters();
        int __id11 = leftParameters != null ? __ID_leftParameters : 0;
        float[] rightparameters = entity.getRightparameters();
        int __id12 = rightparameters != null ? __ID_rightparameters : 0;

        // Arrays are converted only when present, so ArrayConverter never receives null.
        collect400000(cursor, 0, 0, __id9, doctorName, __id10, deviceId, __id11, __id11 != 0 ? leftParametersConverter.convertToDatabaseValue(leftParameters) : null, __id12, __id12 != 0 ? rightparametersConverter.convertToDatabaseValue(rightparameters) : null);

        HearingRecord.TestType testType = entity.getTestType();
        int __id6 = testType != null ? __ID_testType : 0;
        HearingRecord.HearingStatus hearingStatus = entity.getHearingStatus();
        int __id13 = hearingStatus != null ? __ID_hearingStatus : 0;

        // caseId and testDate are primitives and always written; a null testType or hearingStatus
        // sends id 0 with value 0.
        collect004000(cursor, 0, 0,
                __ID_caseId, entity.getCaseId(),
                __ID_testDate, entity.getTestDate(),
                __id6, __id6 != 0 ? testTypeConverter.convertToDatabaseValue(testType) : 0,
                __id13, __id13 != 0 ? hearingStatusConverter.convertToDatabaseValue(hearingStatus) : 0);

        HearingRecord.HearingStatus leftStatus = entity.getLeftStatus();
        int __id14 = leftStatus != null ? __ID_leftStatus : 0;
        HearingRecord.HearingStatus rightStatus = entity.getRightStatus();
        int __id15 = rightStatus != null ? __ID_rightStatus : 0;

        // Closing batch: an entity.id of 0 makes ObjectBox assign a new id, while a non-zero id
        // replaces that stored record. isImported is stored as 1 or 0, and the trailing 0, 0 fills
        // the unused fourth slot.
        long __assignedId = collect004000(cursor, entity.id, Cursor.PUT_FLAG_COMPLETE,
                __id14, __id14 != 0 ? leftStatusConverter.convertToDatabaseValue(leftStatus) : 0,
                __id15, __id15 != 0 ? rightStatusConverter.convertToDatabaseValue(rightStatus) : 0,
                __ID_isImported, entity.isImported() ? 1 : 0,
                0, 0);
        // Writing the id back makes a later put of the same object update the record instead of
        // inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }
}

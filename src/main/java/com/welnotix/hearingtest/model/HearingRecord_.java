/*
 * Describes the HearingRecord entity to ObjectBox: its entity id and name, one Property per
 * persisted field, the cursor factory used for writes and the getter that reads the id. Each
 * Property carries a position in __ALL_PROPERTIES and a separate property id, and
 * HearingRecordCursor writes each value by its property's id. Converted fields declare their
 * stored type (int or String), the converter class and the Java type the converter restores.
 */
package com.welnotix.hearingtest.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HearingRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HearingRecord_ implements EntityInfo<HearingRecord> {
    public static final Class<HearingRecord> __ENTITY_CLASS = HearingRecord.class;
    public static final String __DB_NAME = "HearingRecord";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "HearingRecord";
    /**
     * Returned by getCursorFactory, so every cursor for this entity is created through it.
     */
    public static final CursorFactory<HearingRecord> __CURSOR_FACTORY = new HearingRecordCursor.Factory();
    static final HearingRecordIdGetter __ID_GETTER = new HearingRecordIdGetter();
    /**
     * Initialised after the factory and id getter and before the Property fields, which all pass
     * it to their constructors. Declared below them, it would still be null when they are built.
     */
    public final static HearingRecord_ __INSTANCE = new HearingRecord_();

    /**
     * Flagged as the id property; its value is the public HearingRecord.id field, read through
     * HearingRecordIdGetter.
     */
    public static final Property<HearingRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<HearingRecord> caseId = new Property<>(__INSTANCE, 1, 2, int.class, "caseId");
    public static final Property<HearingRecord> caseTitle = new Property<>(__INSTANCE, 2, 3, String.class, "caseTitle");
    public static final Property<HearingRecord> userName = new Property<>(__INSTANCE, 3, 4, String.class, "userName");
    public static final Property<HearingRecord> userId = new Property<>(__INSTANCE, 4, 5, String.class, "userId");
    public static final Property<HearingRecord> testDate = new Property<>(__INSTANCE, 5, 6, int.class, "testDate");
    /**
     * Stored as an int through TypeConverter and exposed on the entity as TestType.
     */
    public static final Property<HearingRecord> testType = new Property<>(__INSTANCE, 6, 7, int.class, "testType", false, "testType", HearingRecord.TypeConverter.class, HearingRecord.TestType.class);
    public static final Property<HearingRecord> doctorId = new Property<>(__INSTANCE, 7, 8, String.class, "doctorId");
    public static final Property<HearingRecord> doctorName = new Property<>(__INSTANCE, 8, 9, String.class, "doctorName");
    public static final Property<HearingRecord> deviceId = new Property<>(__INSTANCE, 9, 10, String.class, "deviceId");
    /**
     * Sits at position 10 but carries property id 16. Position follows this list, while the cursor
     * writes by property id, so the two numbers are independent.
     */
    public static final Property<HearingRecord> isImported = new Property<>(__INSTANCE, 10, 16, boolean.class, "isImported");
    /**
     * Stored as a colon-joined String through ArrayConverter and restored as float[]; the
     * right-ear property below works the same way.
     */
    public static final Property<HearingRecord> leftParameters = new Property<>(__INSTANCE, 11, 11, String.class, "leftParameters", false, "leftParameters", HearingRecord.ArrayConverter.class, float[].class);
    public static final Property<HearingRecord> rightparameters = new Property<>(__INSTANCE, 12, 12, String.class, "rightparameters", false, "rightparameters", HearingRecord.ArrayConverter.class, float[].class);
    /**
     * This and the two status properties below are stored as ints through StatusConverter and
     * restored as HearingStatus.
     */
    public static final Property<HearingRecord> hearingStatus = new Property<>(__INSTANCE, 13, 13, int.class, "hearingStatus", false, "hearingStatus", HearingRecord.StatusConverter.class, HearingRecord.HearingStatus.class);
    public static final Property<HearingRecord> leftStatus = new Property<>(__INSTANCE, 14, 14, int.class, "leftStatus", false, "leftStatus", HearingRecord.StatusConverter.class, HearingRecord.HearingStatus.class);
    public static final Property<HearingRecord> rightStatus = new Property<>(__INSTANCE, 15, 15, int.class, "rightStatus", false, "rightStatus", HearingRecord.StatusConverter.class, HearingRecord.HearingStatus.class);

    /**
     * The order matches the position number given to each Property above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<HearingRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            caseId,
            caseTitle,
            userName,
            userId,
            testDate,
            testType,
            doctorId,
            doctorName,
            deviceId,
            isImported,
            leftParameters,
            rightparameters,
            hearingStatus,
            leftStatus,
            rightStatus
    };
    public final static Property<HearingRecord> __ID_PROPERTY = id;

    @Override
    public Property<HearingRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<HearingRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public CursorFactory<HearingRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Must agree with __ENTITY_ID.
        return 1;
    }

    @Override
    public String getEntityName() {
        return "HearingRecord";
    }

    public Property<HearingRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HearingRecord> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the public id field directly; HearingRecordCursor.getId relies on it through
     * ID_GETTER.
     */
    static final class HearingRecordIdGetter implements IdGetter<HearingRecord> {
        @Override
        public long getId(HearingRecord object) {
            return object.id;
        }
    }
}

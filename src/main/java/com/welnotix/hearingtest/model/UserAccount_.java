/*
 * Describes the UserAccount entity to ObjectBox: its name, entity id 3, twelve Property
 * descriptors with their ids and converters, the cursor factory and the id getter.
 * UserAccountCursor reads its property ids from these static fields, and the EntityInfo methods
 * return the same static objects.
 */
package com.welnotix.hearingtest.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserAccount". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserAccount_ implements EntityInfo<UserAccount> {
    public static final String __DB_NAME = "UserAccount";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "UserAccount";
    public static final Class<UserAccount> __ENTITY_CLASS = UserAccount.class;
    /**
     * Static fields initialize in declaration order, so __INSTANCE must exist before the Property
     * fields below, which each take it as their entity.
     */
    public static final CursorFactory<UserAccount> __CURSOR_FACTORY = new UserAccountCursor.Factory();
    static final UserAccount_.UserAccountIdGetter __ID_GETTER = new UserAccount_.UserAccountIdGetter();
    public static final UserAccount_ __INSTANCE = new UserAccount_();
    /**
     * The arguments are entity, ordinal, property id, stored type and name; the ordinal matches
     * the position in __ALL_PROPERTIES, and the trailing true marks this as the id property.
     */
    public static final Property<UserAccount> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stored as an int. The converter and enum class let ObjectBox map HEARING_LOSS_TYPE values
     * through LossTypeConverter, the same conversion UserAccountCursor.put applies.
     */
    public static final Property<UserAccount> hearingType = new Property<>(__INSTANCE,1,2,int.class,"hearingType",
            false,"hearingType", UserAccount.LossTypeConverter.class, UserAccount.HEARING_LOSS_TYPE.class);
    public static final Property<UserAccount> mobile = new Property<>(__INSTANCE,2,3,String.class,"mobile");
    public static final Property<UserAccount> userName = new Property<>(__INSTANCE,3,4,String.class,"userName");
    public static final Property<UserAccount> userId = new Property<>(__INSTANCE,4,5,String.class,"userId");
    public static final Property<UserAccount> birthDate = new Property<>(__INSTANCE,5,6,String.class,"birthDate");
    public static final Property<UserAccount> gender = new Property<>(__INSTANCE,6,7,int.class,"gender",
            false,"gender",UserAccount.GenderConverter.class,UserAccount.GENDER.class);
    public static final Property<UserAccount> address = new Property<>(__INSTANCE,7,8,String.class,"address");
    public static final Property<UserAccount> address2 = new Property<>(__INSTANCE,8,9,String.class,"address2");
    public static final Property<UserAccount> address3 = new Property<>(__INSTANCE,9,10,String.class,"address3");
    /**
     * Ordinal and property id differ here: address4 has id 12 while inviteCode has id 11. The
     * cursor writes by id, so these numbers must stay in step with the stored model.
     */
    public static final Property<UserAccount> address4 = new Property<>(__INSTANCE,10,12,String.class,"address4");
    public static final Property<UserAccount> inviteCode = new Property<>(__INSTANCE,11,11,String.class,"inviteCode");
    /**
     * Order must follow each property's ordinal, 0 through 11.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserAccount>[] __ALL_PROPERTIES = new Property[]{id,hearingType,mobile,userName,userId,birthDate,gender,address,address2,address3,address4,inviteCode};
    public static final Property<UserAccount> __ID_PROPERTY = id;

    @Override
    public Property<UserAccount>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<UserAccount> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<UserAccount> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<UserAccount> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<UserAccount> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reads the public id field directly, which UserAccountCursor.put sets after each write.
     */
    static final class UserAccountIdGetter implements IdGetter<UserAccount> {
        @Override
        public long getId(UserAccount object) {
            return object.id;
        }
    }
}

/*
 * Writes a UserAccount into an ObjectBox store. put spreads the entity's fields over three collect
 * calls that must run in order. The first, flagged PUT_FLAG_FIRST, opens the record with mobile,
 * userName, userId and birthDate. The second adds the four address strings. The last, flagged
 * PUT_FLAG_COMPLETE, adds inviteCode and the two enum fields, finishes the record and returns the
 * id that put stores back on the entity.
 */
package com.welnotix.hearingtest.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link UserAccount}.
 */
@SuppressWarnings("unused")
public final class UserAccountCursor extends Cursor<UserAccount> {

    /**
     * Shared getter from UserAccount_ that reads the entity's id field directly.
     */
    private static final UserAccount_.UserAccountIdGetter ID_GETTER = UserAccount_.__ID_GETTER;


    /**
     * Property ids copied from UserAccount_ when the class loads. put sends these to the store, so
     * they must match the ids declared there, where address4 is 12 and inviteCode is 11, not in
     * field order.
     */
    private static final int __ID_hearingType = UserAccount_.hearingType.id;
    private static final int __ID_mobile = UserAccount_.mobile.id;
    private static final int __ID_userName = UserAccount_.userName.id;
    private static final int __ID_userId = UserAccount_.userId.id;
    private static final int __ID_birthDate = UserAccount_.birthDate.id;
    private static final int __ID_gender = UserAccount_.gender.id;
    private static final int __ID_address = UserAccount_.address.id;
    private static final int __ID_address2 = UserAccount_.address2.id;
    private static final int __ID_address3 = UserAccount_.address3.id;
    private static final int __ID_address4 = UserAccount_.address4.id;
    private static final int __ID_inviteCode = UserAccount_.inviteCode.id;

    /**
     * Converters that turn the two enum fields into the ints stored for hearingType and gender.
     */
    private final UserAccount.LossTypeConverter hearingTypeConverter = new UserAccount.LossTypeConverter();
    private final UserAccount.GenderConverter genderConverter = new UserAccount.GenderConverter();

    public UserAccountCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserAccount_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserAccount entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(UserAccount entity) {
        String mobile = entity.getMobile();
        // A null field gets property id 0, which makes the collect call skip that slot, so nulls
        // are not written as values.
        int __id2 = mobile != null ? __ID_mobile : 0;
        String userName = entity.getUserName();
        int __id3 = userName != null ? __ID_userName : 0;
        String userid = entity.userId;
        int __id4 = userid != null ? __ID_userId : 0;
        String birthdate = entity.getBirthDate();
        int __id5 = birthdate != null ? __ID_birthDate : 0;

        // Opens the record with the cursor handle and PUT_FLAG_FIRST, so this call must come
        // before the other two.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, mobile, __id3, userName, __id4, userid,__id5,birthdate);

        String address = entity.getAddress();
        int __id6 = address != null ? __ID_address : 0;
        String address2 = entity.getAddress2();
        int __id7 = address2 != null ? __ID_address2: 0;
        String address3 = entity.getAddress3();
        int __id8 = address3 != null ? __ID_address3 : 0;
        String address4 = entity.getAddress4();
        int __id9 = address4 != null ? __ID_address4: 0;
        // Flag 0 marks a middle call that only adds fields to the record already opened.
        collect400000(cursor,0,0,__id6,address,__id7,address2,__id8,address3,__id9,address4);

        String invitecode = entity.getInviteCode();
        int __id10 = invitecode!=null ? __ID_inviteCode : 0;

        UserAccount.HEARING_LOSS_TYPE hearingType = entity.getHearingType();
        // The converters run only for a non-null enum; otherwise both the id and the value are 0
        // and the field is skipped.
        int __id1 = hearingType != null ? __ID_hearingType : 0;

        UserAccount.GENDER gender = entity.getGender();
        int __id11 = gender != null ? __ID_gender : 0;
        // Passes entity.id as the key and PUT_FLAG_COMPLETE to finish the record; the unused
        // string and number slots get id 0 with null or 0 values.
        long id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id10, invitecode,0,null,
                0,null,0,null, __id1, __id1 != 0 ? hearingTypeConverter.convertToDatabaseValue(hearingType) : 0,
                __id11,__id11 != 0 ? genderConverter.convertToDatabaseValue(gender) : 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        // Stores the returned id back on the caller's object.
        entity.id = id;
        return id;
    }

    /**
     * Created once as UserAccount_.__CURSOR_FACTORY, which hands out cursors for this entity.
     */
    static final class Factory implements CursorFactory<UserAccount> {
        @Override
        public Cursor<UserAccount> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserAccountCursor(tx, cursor, boxStore);
        }
    }
}

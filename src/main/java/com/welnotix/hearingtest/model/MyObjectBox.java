package com.welnotix.hearingtest.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Convenient access to {@link BoxStoreBuilder}.
 */
public class MyObjectBox {

    /**
     * Returns a new builder on every call, carrying the model bytes and the entity info of
     * HearingRecord, SearchKeyword and UserAccount. An entity left off this list is not handed to
     * the builder.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.a(HearingRecord_.__INSTANCE);
        builder.a(SearchKeyword_.__INSTANCE);
        builder.a(UserAccount_.__INSTANCE);
        return builder;
    }

    /**
     * Model of the three entities, one block per entity, each ended by entity.b(). The numbers
     * given with each property name are not in declaration order. For example, isImported sits
     * after deviceId (10) but takes 16, and address4 (12) comes before inviteCode (11).
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The first pair repeats UserAccount's entity pair, the last entity here. The second
        // repeats the pair given to property.b on userId, the third such pair after testDate (1)
        // and keyword (2).
        modelBuilder.a(3, 7677594517419307174L);
        modelBuilder.b(3, 5180429423841937452L);
        modelBuilder.c(0, 0);

        ModelBuilder.EntityBuilder entity = modelBuilder.a("HearingRecord");
        entity.a(1, 2799993048829991207L);
        // Repeats the pair given to isImported, the highest-numbered property of this entity.
        entity.b(16, 3421502099657450829L);
        entity.a(1);
        ModelBuilder.PropertyBuilder property = entity.a("id", 6);
        property.a(1, 5361339806067782902L);
        property.a(5);
        property = entity.a("caseId", 5);
        property.a(2, 6864173288030937880L);
        property.a(4);
        property = entity.a("caseTitle", 9);
        property.a(3, 2903802393491686312L);
        property = entity.a("userName", 9);
        property.a(4, 1109627423102211893L);
        property = entity.a("userId", 9);
        property.a(5, 4588038179588024152L);
        property = entity.a("testDate", 5);
        property.a(6, 8034186186592271954L);
        property.a(44);
        property.b(1, 2553118577682792803L);
        property = entity.a("testType", 5);
        property.a(7, 3481456641455795930L);
        property.a(2);
        property = entity.a("doctorId", 9);
        property.a(8, 7955118508587600261L);
        property = entity.a("doctorName", 9);
        property.a(9, 6807083551999953293L);
        property = entity.a("deviceId", 9);
        property.a(10, 2592802943183195462L);
        property = entity.a("isImported", 1);
        property.a(16, 3421502099657450829L);
        property.a(4);
        property = entity.a("leftParameters", 9);
        property.a(11, 7281065780045708384L);
        property = entity.a("rightparameters", 9);
        property.a(12, 7391397408420842059L);
        property = entity.a("hearingStatus", 5);
        property.a(13, 5902839100148237847L);
        property.a(2);
        property = entity.a("leftStatus", 5);
        property.a(14, 4161020768287060098L);
        property.a(2);
        property = entity.a("rightStatus", 5);
        property.a(15, 8237705664406389018L);
        property.a(2);
        entity.b();

        entity = modelBuilder.a("SearchKeyword");
        entity.a(2, 1940659297873304162L);
        // Repeats the pair given to keyword, the highest-numbered property here.
        entity.b(2, 8565044876931677291L);
        entity.a(1);
        property = entity.a("id", 6);
        property.a(1, 4783437845091607094L);
        property.a(5);
        property = entity.a("keyword", 9);
        property.a(2, 8565044876931677291L);
        property.a(40);
        property.b(2, 756674450728196102L);
        entity.b();

        entity = modelBuilder.a("UserAccount");
        entity.a(3, 7677594517419307174L);
        // Repeats the pair given to address4, numbered 12, the highest here even though inviteCode
        // is declared after it.
        entity.b(12, 5552376109277957609L);
        entity.a(1);
        property = entity.a("id", 6);
        property.a(1, 3214981636144679810L);
        property.a(5);
        property = entity.a("hearingType", 5);
        property.a(2, 3360828069519331676L);
        property.a(2);
        property = entity.a("mobile", 9);
        property.a(3, 715512863250357570L);
        property = entity.a("userName", 9);
        property.a(4, 6963892185599608507L);
        property = entity.a("userId", 9);
        property.a(5, 6799196376301842592L);
        property.a(40);
        property.b(3, 5180429423841937452L);
        property = entity.a("birthDate", 9);
        property.a(6, 1611085857173896295L);
        property = entity.a("gender", 5);
        property.a(7, 6822466804821114471L);
        property.a(2);
        property = entity.a("address", 9);
        property.a(8, 2649413474430404712L);
        property = entity.a("address2", 9);
        property.a(9, 6888849747242179467L);
        property = entity.a("address3", 9);
        property.a(10, 8250466152596476559L);
        property = entity.a("address4", 9);
        property.a(12, 5552376109277957609L);
        property = entity.a("inviteCode", 9);
        property.a(11, 4494055246739329680L);
        entity.b();

        return modelBuilder.a();
    }

}

/*
 * Assembles the ObjectBox store builder from two parts. getModel serializes a model of the
 * HearingRecord, SearchKeyword and UserAccount entities into bytes, and builder wraps those bytes
 * in a BoxStoreBuilder and registers each entity's info object. Each entity and property is named
 * by a small number paired with a long value, and other code relies on these numbers:
 * SearchKeyword_ uses entity 2 with property ids 1 and 2. The last-id pairs set at the top of
 * getModel must repeat the highest pair used below them.
 */
package com.welnotix.hearingtest.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Convenient access to {@link BoxStoreBuilder}.
 */
public class MyObjectBox {

    /**
     * Returns a new, unbuilt BoxStoreBuilder on each call, so the caller still configures it and
     * calls build. The three info objects registered here cover the three entities that getModel
     * declares.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(HearingRecord_.__INSTANCE);
        builder.entity(SearchKeyword_.__INSTANCE);
        builder.entity(UserAccount_.__INSTANCE);
        return builder;
    }

    /**
     * Model of the three entities, one block per entity, each ended by entity.entityDone(). The numbers
     * given with each property name are not in declaration order. For example, isImported sits
     * after deviceId (10) but takes 16, and address4 (12) comes before inviteCode (11).
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The first pair repeats UserAccount's entity pair, the last entity here. The second
        // repeats the pair given to property.indexId on userId, the third such pair after testDate (1)
        // and keyword (2).
        modelBuilder.lastEntityId(3, 7677594517419307174L);
        modelBuilder.lastIndexId(3, 5180429423841937452L);
        // Both values are zero because no entity block below declares a relation.
        modelBuilder.lastRelationId(0, 0);

        ModelBuilder.EntityBuilder entity = modelBuilder.entity("HearingRecord");
        // The pair for HearingRecord, entity 1; SearchKeyword and UserAccount follow as 2 and 3.
        entity.id(1, 2799993048829991207L);
        // Repeats isImported's pair, because 16 is the highest property number in this entity.
        entity.lastPropertyId(16, 3421502099657450829L);
        entity.flags(1);
        ModelBuilder.PropertyBuilder property = entity.property("id", 6);
        property.id(1, 5361339806067782902L);
        property.flags(1);
        property = entity.property("caseId", 5);
        property.id(2, 6864173288030937880L);
        property.flags(4);
        property = entity.property("caseTitle", 9);
        property.id(3, 2903802393491686312L);
        property = entity.property("userName", 9);
        property.id(4, 1109627423102211893L);
        property = entity.property("userId", 9);
        property.id(5, 4588038179588024152L);
        property = entity.property("testDate", 5);
        property.id(6, 8034186186592271954L);
        property.flags(44);
        property.indexId(1, 2553118577682792803L);
        property = entity.property("testType", 5);
        property.id(7, 3481456641455795930L);
        property.flags(2);
        property = entity.property("doctorId", 9);
        property.id(8, 7955118508587600261L);
        property = entity.property("doctorName", 9);
        property.id(9, 6807083551999953293L);
        property = entity.property("deviceId", 9);
        property.id(10, 2592802943183195462L);
        property = entity.property("isImported", 1);
        property.id(16, 3421502099657450829L);
        property.flags(4);
        property = entity.property("leftParameters", 9);
        property.id(11, 7281065780045708384L);
        property = entity.property("rightparameters", 9);
        property.id(12, 7391397408420842059L);
        property = entity.property("hearingStatus", 5);
        property.id(13, 5902839100148237847L);
        property.flags(2);
        property = entity.property("leftStatus", 5);
        property.id(14, 4161020768287060098L);
        property.flags(2);
        property = entity.property("rightStatus", 5);
        property.id(15, 8237705664406389018L);
        property.flags(2);
        entity.entityDone();

        entity = modelBuilder.entity("SearchKeyword");
        // Must match SearchKeyword_.__ENTITY_ID, which is 2.
        entity.id(2, 1940659297873304162L);
        // Repeats the keyword pair, the higher of this entity's two properties.
        entity.lastPropertyId(2, 8565044876931677291L);
        entity.flags(1);
        property = entity.property("id", 6);
        property.id(1, 4783437845091607094L);
        property.flags(1);
        property = entity.property("keyword", 9);
        // Property 2 is the number SearchKeyword_.keyword passes and SearchKeywordCursor reads as
        // __ID_keyword.
        property.id(2, 8565044876931677291L);
        property.flags(40);
        property.indexId(2, 756674450728196102L);
        entity.entityDone();

        entity = modelBuilder.entity("UserAccount");
        entity.id(3, 7677594517419307174L);
        // Repeats address4's pair, because 12 is the highest property number in UserAccount.
        entity.lastPropertyId(12, 5552376109277957609L);
        entity.flags(1);
        property = entity.property("id", 6);
        property.id(1, 3214981636144679810L);
        property.flags(1);
        property = entity.property("hearingType", 5);
        property.id(2, 3360828069519331676L);
        property.flags(2);
        property = entity.property("mobile", 9);
        property.id(3, 715512863250357570L);
        property = entity.property("userName", 9);
        property.id(4, 6963892185599608507L);
        property = entity.property("userId", 9);
        property.id(5, 6799196376301842592L);
        property.flags(40);
        property.indexId(3, 5180429423841937452L);
        property = entity.property("birthDate", 9);
        property.id(6, 1611085857173896295L);
        property = entity.property("gender", 5);
        property.id(7, 6822466804821114471L);
        property.flags(2);
        property = entity.property("address", 9);
        property.id(8, 2649413474430404712L);
        property = entity.property("address2", 9);
        property.id(9, 6888849747242179467L);
        property = entity.property("address3", 9);
        property.id(10, 8250466152596476559L);
        property = entity.property("address4", 9);
        property.id(12, 5552376109277957609L);
        property = entity.property("inviteCode", 9);
        property.id(11, 4494055246739329680L);
        entity.entityDone();

        // builder passes the byte array returned here to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }

}

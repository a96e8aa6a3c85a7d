/*
 * Holds the static metadata ObjectBox uses for SearchKeyword: its name, entity id 2, the id and
 * keyword Property descriptors, an id getter and a cursor factory. One shared __INSTANCE returns
 * these through the EntityInfo methods. MyObjectBox registers that instance, and
 * SearchKeywordCursor reads the id getter and the keyword property id.
 */
package com.welnotix.hearingtest.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SearchKeyword". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SearchKeyword_ implements EntityInfo<SearchKeyword> {
    public static final String __DB_NAME = "SearchKeyword";

    /**
     * Must equal the entity number that MyObjectBox's model gives SearchKeyword.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "SearchKeyword";

    public static final Class<SearchKeyword> __ENTITY_CLASS = SearchKeyword.class;

    public static final CursorFactory<SearchKeyword> __CURSOR_FACTORY = new SearchKeywordCursor.Factory();

    static final SearchKeywordIdGetter __ID_GETTER = new SearchKeywordIdGetter();

    /**
     * Declared before id and keyword because their constructors take it. Static fields initialize
     * in text order, so moving this line lower would hand them null.
     */
    public final static SearchKeyword_ __INSTANCE = new SearchKeyword_();

    /**
     * 0 is this property's position in __ALL_PROPERTIES, and 1 is its property number in the
     * model.
     */
    public final static Property<SearchKeyword> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<SearchKeyword> keyword = new Property<>(__INSTANCE, 1, 2, String.class, "keyword");

    /**
     * The order must follow the positions given to each Property, 0 then 1.
     */
    public final static Property<SearchKeyword>[] __ALL_PROPERTIES = new Property[]{
            id,
            keyword
    };

    public final static Property<SearchKeyword> __ID_PROPERTY = id;

    @Override
    public Property<SearchKeyword>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<SearchKeyword> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SearchKeyword> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SearchKeyword> getCursorFactory() {
        return __CURSOR_FACTORY;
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

    @Override
    public Class<SearchKeyword> getEntityClass() {
        return __ENTITY_CLASS;
    }

    static final class SearchKeywordIdGetter implements IdGetter<SearchKeyword> {
        @Override
        public long getId(SearchKeyword object) {
            return object.id;
        }
    }
}

/*
 * Writes SearchKeyword objects through ObjectBox. Factory creates one cursor for each transaction
 * and native cursor handle. put sends the keyword string and the object's id in one native call,
 * then stores the returned id back in the object. Property ids and the id getter come from
 * SearchKeyword_.
 */
package com.welnotix.hearingtest.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor that has entity-specific code.
 *
 * Inserts and updates objects using entity type-specific logic.
 */
public final class SearchKeywordCursor extends Cursor<SearchKeyword> {
    static final class Factory implements CursorFactory<SearchKeyword> {
        @Override
        public Cursor<SearchKeyword> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchKeywordCursor(tx, cursor, boxStore);
        }
    }

    private static final SearchKeyword_.SearchKeywordIdGetter ID_GETTER = SearchKeyword_.__ID_GETTER;


    private final static int __ID_keyword = SearchKeyword_.keyword.id;

    public SearchKeywordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchKeyword_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchKeyword entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(SearchKeyword entity) {

        String keyword = entity.keyword;
        // A null keyword sends property id 0 with a null value, the same form as the unused slots
        // after it, so no keyword is written.
        int __id1 = keyword != null ? __ID_keyword : 0;

        long __assignedId = Cursor.collect313311(cursor, entity.id, 3,
                __id1, keyword, 0, null, 0, null,
                0, null, 0, 0L,
                0, 0L, 0, 0L,
                0, 0, 0, 0, 0,
                0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same object update its row instead of adding
        // a new one.
        entity.id = __assignedId;

        return __assignedId;
    }
}

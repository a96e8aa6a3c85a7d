package com.welnotix.hearingtest.model;

import io.objectbox.annotation.Entity;

/**
 * ObjectBox entity: a record-search keyword kept for the search history (SearchKeyword_ holds its
 * properties).
 */
@Entity
public class SearchKeyword {
    public long id;
    public String keyword;

    public long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }
}

package com.welnotix.hearingtest.dao;

import com.welnotix.hearingtest.model.SearchKeyword;

/**
 * Adds no queries; getAll keeps the box's default order.
 */
public class SearchKeywordDao extends BoxRepository<SearchKeyword> {
    public SearchKeywordDao() {
        super(SearchKeyword.class);
    }
    //getAll in super
    //removeById in super
}

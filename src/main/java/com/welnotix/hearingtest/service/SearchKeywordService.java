/*
 * Keeps saved search keywords in ObjectBox; getAll returns them in store order and delete removes
 * one by its id.
 */
package com.welnotix.hearingtest.service;

import android.content.Context;

import com.welnotix.hearingtest.dao.SearchKeywordDao;
import com.welnotix.hearingtest.model.SearchKeyword;

import io.objectbox.exception.UniqueViolationException;

import java.util.List;

public class SearchKeywordService {
    private SearchKeywordDao dao;
    public SearchKeywordService(Context context){
        dao = new SearchKeywordDao();
    }

    /**
     * A UniqueViolationException is swallowed, so a keyword that breaks a unique constraint is
     * silently not stored.
     */
    public void insert(SearchKeyword keyword){
        try {
            dao.insert(keyword);
        }catch (UniqueViolationException ignore){}
    }

    public void delete(SearchKeyword keyword){
        dao.removeById(keyword.getId());
    }

    public List<SearchKeyword> getAll() {
        return dao.getAll();
    }
}

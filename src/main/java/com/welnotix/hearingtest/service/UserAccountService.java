/*
 * Service over UserAccountDao that inserts accounts, deletes one by its id field, lists all in
 * store order, and looks one up by userId.
 */
package com.welnotix.hearingtest.service;

import android.content.Context;

import com.welnotix.hearingtest.dao.UserAccountDao;
import com.welnotix.hearingtest.model.UserAccount;

import java.util.List;

public class UserAccountService {
    private UserAccountDao dao;
    public UserAccountService(Context context){
        dao = new UserAccountDao();
    }
    public long insert(UserAccount userAccount){
        return dao.insert(userAccount);
    }
    public void delete(UserAccount userAccount){
        dao.removeById(userAccount.id);
    }
    public List<UserAccount> getAll() {
        return dao.getAll();
    }
    public UserAccount findByUserId(String userId){
        List<UserAccount> list = dao.findByUserId(userId);
        // If several accounts share the userId the first one found is returned; if none match,
        // null.
        return list.size()==0 ? null : list.get(0);
    }
}

/*
 * Repository for user accounts; findByUserId lists accounts whose userId string equals the
 * argument exactly, case included, and getAll keeps store order.
 */
package com.welnotix.hearingtest.dao;

import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.model.UserAccount_;

import io.objectbox.query.QueryBuilder;

import java.util.List;

public class UserAccountDao extends BoxRepository<UserAccount> {
    public UserAccountDao() {
        super(UserAccount.class);
    }

    public List<UserAccount> findByUserId(String userId) {
        QueryBuilder<UserAccount> qb = box.query();
        qb.equal(UserAccount_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE);
        return qb.build().find();
    }
    //getAll in super
}

/*
 * Repository that looks hearing records up by owner, with getAll left in store order.
 */
package com.welnotix.hearingtest.dao;

import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.HearingRecord_;

import io.objectbox.query.QueryBuilder;

import java.util.List;

public class HearingRecordUserDao extends BoxRepository<HearingRecord>{
    public HearingRecordUserDao(){
        super(HearingRecord.class);
    }
    public List<HearingRecord> findByUserId(int userId){
        QueryBuilder<HearingRecord> qb = box.query();
        // The int is matched as its decimal text, so user 7 finds only a userId of exactly "7".
        qb.equal(HearingRecord_.userId,String.valueOf(userId), QueryBuilder.StringOrder.CASE_SENSITIVE);
        return qb.build().find();
    }

}

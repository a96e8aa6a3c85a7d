/*
 * Repository for hearing records. Its getSortProperty override orders getAll by testDate, and
 * findByCaseId returns every record whose caseId equals the given number, unordered.
 */
package com.welnotix.hearingtest.dao;

import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.HearingRecord_;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class HearingRecordDao extends BoxRepository<HearingRecord>{
    public HearingRecordDao(){
        super(HearingRecord.class);
    }
    @Override
    protected Property<HearingRecord> getSortProperty() {
        return HearingRecord_.testDate;
    }
    public List<HearingRecord> findByCaseId(int caseId){
        QueryBuilder<HearingRecord> qb = box.query();
        qb.equal(HearingRecord_.caseId,caseId);
        return qb.build().find();
    }

}

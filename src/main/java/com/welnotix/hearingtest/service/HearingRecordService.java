/*
 * Thin service over HearingRecordDao in which insert and update both store by put, delete removes
 * by id, and getAll returns records ordered by testDate.
 */
package com.welnotix.hearingtest.service;

import android.content.Context;

import com.welnotix.hearingtest.dao.HearingRecordDao;
import com.welnotix.hearingtest.model.HearingRecord;

import java.util.List;

public class HearingRecordService {
    private HearingRecordDao dao;
    public HearingRecordService(Context context){
        dao = new HearingRecordDao();
    }
    public long insert(HearingRecord record){
        return dao.insert(record);
    }
    public List<HearingRecord> getAll(){
        return dao.getAll();
    }
    public void delete(long recordId){
        dao.removeById(recordId);
    }
    public void update(HearingRecord record){
        // Put overwrites the stored record with the same id; a record whose id is 0 is added as a
        // new one.
        dao.put(record);
    }
    public void deleteAll() {dao.removeAll();}
}

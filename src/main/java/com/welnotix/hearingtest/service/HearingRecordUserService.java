/*
 * Service for hearing records found by user id. Because its repository uses the same HearingRecord
 * box, deleteAll also empties what HearingRecordService reads.
 */
package com.welnotix.hearingtest.service;

import android.content.Context;

import com.welnotix.hearingtest.dao.HearingRecordUserDao;
import com.welnotix.hearingtest.model.HearingRecord;

import java.util.List;

public class HearingRecordUserService {
    private HearingRecordUserDao dao;
    public HearingRecordUserService(Context context){
        dao = new HearingRecordUserDao();
    }
    public long insert(HearingRecord record){
        return dao.insert(record);
    }
    public List<HearingRecord> findByUserId(int userId){
        return dao.findByUserId(userId);
    }
    public void deleteAll() {dao.removeAll();}
}

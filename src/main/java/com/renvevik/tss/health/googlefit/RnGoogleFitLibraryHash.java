/*
 * Suppresses repeat uploads of health readings by keying each JsonRootBean on a SHA of its
 * readings JSON plus the membership number, keeping one StepBean row per key through DatabaseUtil.
 * filterOutHasUploadedHealth inserts unseen keys with count 0 and drops beans whose key already
 * has a count of 1 or more. updateBeanToDatabase only increments rows that already exist, so the
 * filter must run first for a key to be counted. Both methods blank each reading's partner create
 * date before hashing, which alters the caller's readings and keeps that field out of the key.
 */
package com.renvevik.tss.health.googlefit;

import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.bean.Readings;
import com.renvevik.tss.health.bean.ShaUtil;
import com.renvevik.tss.health.bean.StepBean;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Records upload state per content hash: fstepDate holds the SHA of the readings JSON plus the
 * lower-cased membership number, and fallStepNum holds the upload count.
 */
public class RnGoogleFitLibraryHash {
    /**
     * A null membershipNo returns beans unfiltered and records nothing. Beans with null readings
     * are always kept.
     */
    public ArrayList<JsonRootBean> filterOutHasUploadedHealth(ArrayList<JsonRootBean> beans, DatabaseUtil databaseUtil, String membershipNo){
        if(membershipNo == null){
            return beans;
        }

        ArrayList<JsonRootBean> upload_beans = new ArrayList<>();

        // The row list is read before the trim, so matching in this call still sees the rows as
        // fetched, even past 60.
        List<StepBean> upload_records = databaseUtil.query_lastest_by_day_GO();
        if(upload_records != null && upload_records.size() > 60){
            databaseUtil.delete_over_lastest_by_day_GO();
        }

        //Sha
        for(int i = 0; i < beans.size(); i++) {
            JsonRootBean rootBean = beans.get(i);
            List<Readings> readings_beans = rootBean.getReadings();
            // Every bean is added first and removed below only when its key has been uploaded at
            // least once, so beans without readings always stay.
            upload_beans.add(rootBean);
            if(readings_beans != null){
                List<Readings> partnerReadings = new ArrayList<Readings>();
                for(int j = 0; j < readings_beans.size(); j++){
                    Readings readingModel = readings_beans.get(j);
                    readingModel.setPartnerCreateDate("");
                    partnerReadings.add(readingModel);
                }
                Gson gson = new Gson();
                String datas = gson.toJson(partnerReadings);
                // Lower-casing makes the key independent of case, e.g. "AB12" and "ab12" give the
                // same SHA.
                String hashInput = (datas + membershipNo.toLowerCase());

                String sha = ShaUtil.sha(hashInput);

                //new data is this
                StepBean stepBean = new StepBean();
                stepBean.fstepDate = sha;
                stepBean.fallStepNum = 0;

                Date date = new Date();
                stepBean.fdate = date.getTime();

                boolean is_new = true;
                for(int j = 0; j < upload_records.size(); j++){
                    StepBean upload_bean = upload_records.get(j);

                    if(upload_bean.fstepDate != null && upload_bean.fstepDate.equals(sha)){
                        // A count of 0 means the key is recorded but not yet uploaded, so the bean
                        // stays; either way a match skips the insert, keeping one row per key.
                        if(upload_bean.fallStepNum >= 1){
                            upload_beans.remove(rootBean);
                        }
                        is_new = false;
                        break;
                    }
                }

                if(is_new){
                    databaseUtil.insert_step_GO(stepBean);
                }

            }
        }

        return upload_beans;
    }

    /**
     * Recomputes the filter's key and, for the first row with that key whose count is below 3,
     * increments the count and stamps fdate; update failures are swallowed. Unlike the filter, a
     * null membershipNo throws here.
     */
    public void updateBeanToDatabase(ArrayList<JsonRootBean> beans, DatabaseUtil databaseUtil, String membershipNo){
        List<StepBean> upload_records = databaseUtil.query_lastest_by_day_GO();

        //Sha
        for(int i = 0; i < beans.size(); i++){
            JsonRootBean rootBean = beans.get(i);
            List<Readings> readings_beans = rootBean.getReadings();
            if(readings_beans != null){
                List<Readings> partnerReadings = new ArrayList<Readings>();
                for(int j = 0; j < readings_beans.size(); j++){
                    Readings readingModel = readings_beans.get(j);
                    readingModel.setPartnerCreateDate("");
                    partnerReadings.add(readingModel);
                }

                Gson gson = new Gson();
                String datas = gson.toJson(partnerReadings);
                String hashInput = (datas + membershipNo.toLowerCase());
                String sha = ShaUtil.sha(hashInput);

                for(int j = 0; j < upload_records.size(); j++){
                    StepBean upload_bean = upload_records.get(j);

                    // Counts stop at 3, and a row already at 3 keeps its old fdate.
                    if(upload_bean.fstepDate != null && upload_bean.fstepDate.equals(sha) && upload_bean.fallStepNum < 3){
                        upload_bean.fallStepNum++;
                        Date date = new Date();
                        upload_bean.fdate = date.getTime();
                        try {
                            databaseUtil.update_step_GO(upload_bean);
                        }catch (Exception ex){
                        }
                        break;
                    }

                }
            }
        }
    }

    /**
     * Compares the first ten characters, the yyyy-MM-dd part, of the reading's start time and
     * partner create date. A null reading counts as today, while a missing or short string does
     * not.
     */
    private boolean isTodayData(Readings readingModel){
        if(readingModel != null){
            String partner_create_datetime = readingModel.getPartnerCreateDate();
            String endTime = readingModel.getStartTime();
            if(endTime != null && partner_create_datetime != null && endTime.length() > 10 && partner_create_datetime.length() > 10){
                String todayTime = partner_create_datetime.substring(0, 10);
                String recordTime = endTime.substring(0, 10);
                if(recordTime.equals(todayTime)){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    private boolean deleteOldRecordDatabase(){
        return true;
    }
}

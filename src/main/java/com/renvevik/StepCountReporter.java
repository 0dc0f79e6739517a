/*
 * Reads Samsung Health step-count and exercise records for a window of recent days and hands them
 * to an observer as a list of upload payloads. start works out how many days to cover from the
 * last sync time, builds one UTC-midnight start per day and calls readTodayStepCount.
 * readTodayStepCount fires one asynchronous step read per day plus one exercise read. Every result
 * lands in the shared mListener, which bumps the shared dataflag counter and adds per-day reading
 * maps to dataArray. When the counter reaches the number of reads issued, the listener wraps each
 * dataArray entry with device and header data and reports finalData.
 */
package com.renvevik;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class StepCountReporter {
    /**
     * One day minus one second (86,400,000 − 1,000 ms), so an interval starting at 00:00:00 ends
     * at 23:59:59 of the same day rather than at the next midnight.
     */
    private static final long ONE_DAY_IN_MILLIS =  86399000;
    private final HealthDataStore mStore;
    /**
     * Set by start and cleared after a non-empty report, so the null check in the listener keeps a
     * second report from going out.
     */
    private StepCountObserver mStepCountObserver;
    /**
     * Supplies the XVitalityLegalEntityId string used as tenantId in every payload header.
     */
    ReadableMap mConfigOptions;
    /**
     * Count of finished reads, whether they returned or threw; the report fires when it equals
     * dataInterval.size() + 1, the step reads plus the one exercise read.
     */
    private int dataflag = 0;
    /**
     * Interval start times from the latest start call; its size sets how many step reads the
     * listener waits for.
     */
    private ArrayList dataInterval;
    /**
     * Built in start, so start must run before any result arrives; it parses the last update
     * string and renders every timestamp in the output.
     */
    private DateFormat format;
    /**
     * Zone used by format, so parsed last-sync strings and all output timestamps are Hong Kong
     * local time, while interval boundaries are UTC midnights.
     */
    private TimeZone defaultTimeZone = TimeZone.getTimeZone ("Asia/Hong_Kong");
    private HashMap<String, Object> healthData;
    /**
     * Reading groups collected across results; each map holds one yyyy-MM-dd key mapped to the
     * readings of that day.
     */
    private ArrayList<HashMap<String, ArrayList<Object>>> dataArray;
    /**
     * Payloads passed to the observer, one per dataArray entry.
     */
    private ArrayList finalData;
    Date mLastUpdatedate;

    public StepCountReporter(HealthDataStore store,ReadableMap configOptions) {
        mStore = store;
        mConfigOptions = configOptions;
    }

    /**
     * Receives the payload list once the run completes, or an empty list when nothing was
     * collected.
     */
    public interface StepCountObserver {
        void onChanged(ArrayList<HashMap<String, HashMap<String, Object>>> totCount);
    }

    /**
     * Resets the per-run state, so a new call starts a fresh collection; if lastUpdateDate does
     * not parse with the format, it returns before any read is issued and the listener is never
     * called.
     */
    public void start(StepCountObserver listener, String lastUpdateDate) {
        mStepCountObserver = listener;
        dataflag = 0;
        dataArray = new ArrayList<>();
        finalData = new ArrayList<>();
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        TimeZone.getTimeZone("UTC");
        format.setTimeZone(defaultTimeZone);

        //last update date
        Date lastSyncDate = null;
        if(lastUpdateDate != null) {
            try {
                // Parsed as Hong Kong time; the resulting instant becomes the lower bound of the
                // exercise read.
                lastSyncDate = format.parse(lastUpdateDate);

                System.out.println(lastSyncDate);
            } catch (ParseException e) {
                System.out.println(e.getMessage());
                return;
            }
        }
        //current date
        Date currentDate = new Date();
        // Without a last sync date, 30 days are read. Otherwise the whole-day gap is used, at least
        // 1 and capped at 30. For example, a sync five days ago gives five intervals.
        int betweenDays = 30;
        if (lastSyncDate != null) {
            // getBetweenDate compares only the yyyy-MM-dd part of both strings, so the hour of the
            // last sync does not change the count.
            betweenDays = (int)Math.round(getBetweenDate(lastUpdateDate, format.format(currentDate)));
            if (betweenDays > 30) {
                betweenDays = 30;
            }
            if (betweenDays < 1) {
                betweenDays = 1;
            }
        }

        ArrayList<Object> arrayInterval = new ArrayList<>();
        // i = 0 gives today's UTC midnight, i = 1 the one before, and so on; with three days the
        // list holds today, yesterday and the day before, newest first.
        for (int i = 0; i < betweenDays; i++) {
           long temp = getStartTimeOfInterval(-i);
           arrayInterval.add(temp);
        }
        dataInterval = arrayInterval;
        // The exercise read starts at the exact last sync instant, or, without one, at UTC
        // midnight 30 days back, one day before the oldest step interval at -29.
        if (lastSyncDate != null) {
            readTodayStepCount(arrayInterval,lastSyncDate.getTime());
        } else {
            readTodayStepCount(arrayInterval,getStartTimeOfInterval(-30));
        }
    }

    /**
     * Issues dataInterval.size() step reads and then one exercise read, all on one resolver and
     * one result listener, and returns before any result arrives. The yesterday argument is the
     * start of the exercise window.
     */
    private void readTodayStepCount(ArrayList<Object> dataInterval, long yesterday) {
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);

        for(int i = 0 ; i < dataInterval.size(); i++ ){
            long starttime = (long)dataInterval.get(i);
            long endtime = starttime + ONE_DAY_IN_MILLIS;
            Date mStartTime = new Date(starttime);
            Date mEndTime = new Date(endtime);
            format.format(mStartTime);
            format.format(mEndTime);
            // Asks for exactly five properties; the listener relies on that count to tell step
            // records from exercise records.
            HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                    .setDataType("com.samsung.health.step_count")
                    .setProperties(new String[]{"count","pkg_name","deviceuuid",
                            "start_time", "end_time"})
                    .setLocalTimeRange("start_time", "time_offset",
                            starttime, endtime)
                    .build();

            try {
                resolver.read(request).setResultListener(mListener);
            } catch (Exception e){
                // A failed read is counted as finished, and the remaining requests still go out.
                dataflag++;
            }
        }
        // The exercise window ends at 23:59:59 of the current UTC day; when the last sync is older
        // than 30 days it reaches further back than the capped step intervals.
        long todatStartTime = getStartTimeOfToday();
        long todaytimesIn24h = todatStartTime + ONE_DAY_IN_MILLIS;
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.exercise")
                .setProperties(new String[]{"calorie", "duration", "distance",
                "max_heart_rate", "mean_heart_rate",
                "min_heart_rate","start_time",
                "end_time", "pkg_name",
                "datauuid", "deviceuuid", "exercise_type", "exercise_custom_type",
                "max_speed", "mean_speed"})
                .setLocalTimeRange("start_time", "time_offset",
                        yesterday, todaytimesIn24h)
                .build();

        try {
            resolver.read(request).setResultListener(mListener);
        } catch (Exception e){
            dataflag++;
        }
    }


    /**
     * Shared by all reads, so results can arrive in any order; each call counts itself first, then
     * folds its records into dataArray, and only the call that brings the count to the total
     * builds and sends the report.
     */
    private final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
        @Override
        public void onResult(HealthDataResolver.ReadResult readResult) {
            dataflag ++;
            // step totals per device
            HashMap<String, Integer> mStepPackage = new HashMap<>();
            try {
                Iterator<HealthData> mResult = readResult.iterator();
                //获取数据的日期
                String mdateFirst = null;
                // Each step record overwrites both, so they end up holding the start and end of
                // the last step record iterated; they date the step entries built below.
                String mdateLats = null;
                while(mResult.hasNext()) {
                    final HealthData data = mResult.next();

                    Set<String> data_name_set = data.getKeySet();

                    // Records carrying the five requested step keys are summed as steps; anything
                    // with more keys is handled as an exercise record.
                    if ( data_name_set.size() == 5) {
                        String pkgName = data.getString("deviceuuid");
                        Integer stepCount = mStepPackage.get(pkgName);
                        if (mStepPackage.get(pkgName) == null) {
                            stepCount = Integer.valueOf(0);
                            mStepPackage.put(pkgName, stepCount);
                        }
                        // Two records of 300 and 450 steps from one device give 750 for that
                        // device.
                        mStepPackage.put(pkgName, Integer.valueOf(stepCount.intValue() + data.getInt("count")));
                        long stime = data.getLong("start_time");
                        Date startTime = new Date( stime);
                        mdateFirst = format.format(startTime);
                        long endTime = data.getLong("end_time");
                        Date endDate = new Date( endTime);
                        mdateLats = format.format(endDate);
                    } else if (data_name_set.size() > 4 ){
                        //other exercises
                        Map<String, Object> todayExercise = new HashMap<>();
                        long stime = data.getLong("start_time");
                        Date startTime = new Date( stime);
                        String startDate  = format.format(startTime);
                        long endTime = data.getLong("end_time");
                        Date endDate = new Date( endTime);
                        String endDate1  = format.format(endDate);
                        String mExerciseType = data.getString("exercise_type");
                        String mReadingType = new HealthDataType().getHealthDataType(mExerciseType);
                        String calories = data.getString("calorie");
                        data.getString("deviceuuid");
                        data.getString("pkg_name");
                        String mDataType = data.getString("datauuid");
                        String distance = data.getString("distance");
                        String mMaxHeartRate = data.getString("max_heart_rate");
                        String mMeanHeartRate = data.getString("mean_heart_rate");
                        String mMinHeartRate = data.getString("min_heart_rate");
                        Map<String, Object> workout = new HashMap<>();
                        Map<String, Object> distanceKM = new HashMap<>();
                        Map<String, Object> energyExpend = new HashMap<>();
                        Map<String, Object> heartRate= new HashMap<>();
                        Map<String, Object> heartRateAvg = new HashMap<>();
                        try {
                            distanceKM.put("unitOfMeasurement", "METERS");
                            distanceKM.put("value",distance);
                            workout.put("distance",distanceKM);
                            // Energy is left out when the calorie string is exactly 0.0; distance
                            // is always included as read.
                            if ( !calories.equals("0.0")) {
                                energyExpend.put("unitOfMeasurement", "KILOCALORIES");
                                energyExpend.put("value",calories);
                                workout.put("energyExpenditure",energyExpend);
                            }
                            // Heart rate is attached only when a mean value exists; max and min
                            // are copied as they are.
                            if (mMeanHeartRate != null){
                                heartRateAvg.put("average", mMeanHeartRate);
                                heartRateAvg.put("maximum", mMaxHeartRate);
                                heartRateAvg.put("minimum", mMinHeartRate);
                                heartRate.put("avgMinMax",heartRateAvg);
                                workout.put("heartRate", heartRate);
                            }

                            todayExercise.put("workout", workout);
                            todayExercise.put("startTime",startDate);
                            todayExercise.put("endTime",  endDate1);
                            todayExercise.put("partnerCreateDate",startDate);
                            // The id joins datauuid with the start string; without a datauuid the
                            // id is empty and integrity below becomes UNVERIFIED.
                            if (mDataType != null && !TextUtils.isEmpty(mDataType )) {
                                todayExercise.put("partnerReadingId",mDataType + startDate);
                            } else {
                                todayExercise.put("partnerReadingId","");
                            }
                            // Manufacturer comes from the phone's brand, not from the record.
                            if (Build.BRAND != null && Build.BRAND.toLowerCase().contains("samsung")) {
                                todayExercise.put("manufacturer","Samsung");
                            } else {
                                todayExercise.put("manufacturer", "S Health Third-party");
                            }
                            if (mDataType != null && !TextUtils.isEmpty(mDataType)) {
                                todayExercise.put("integrity","VERIFIED");
                            } else {
                                todayExercise.put("integrity","UNVERIFIED");
                            }
                            todayExercise.put("model",Build.BRAND + " " + Build.MODEL);
                            todayExercise.put("notes", "Exercise");
                            todayExercise.put("dataCategory","FITNESS");
                            todayExercise.put("readingType", mReadingType);

                            HashMap<String, ArrayList<Object>> exereciseData = new HashMap<>();
                            boolean added = false;
                            // Appends to the first dataArray map already holding this start day,
                            // which can be a map created by an earlier exercise or step result;
                            // otherwise a new single-day map is added.
                            for (int j = 0; j < dataArray.size(); j++) {
                                if (dataArray.get(j).get(startDate.substring(0,10)) != null) {
                                    dataArray.get(j).get(startDate.substring(0,10)).add(todayExercise);
                                    added = true;
                                    break;
                                }
                            }
                            // no entry for this day yet
                            if (!added) {
                                ArrayList<Object> tempExeciseList = new ArrayList<>();
                                tempExeciseList.add(todayExercise);
                                exereciseData.put(startDate.substring(0,10), tempExeciseList);
                                dataArray.add(exereciseData);
                            }
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                }

                //step count
                if (mStepPackage.keySet().size() != 0) {
                    HashMap<String, ArrayList<Object>> stepCountData = new HashMap<>();

                    ArrayList<Object> stepCounts = new ArrayList<>();
                    for (Map.Entry<String, Integer> mEntry : mStepPackage.entrySet()) {
                        Map<String, Object> holdData = new HashMap<>();
                        Map<String, Object> stepCount = new HashMap<>();
                        stepCount.put("totalSteps",mEntry.getValue() );
                        holdData.put("workout", stepCount);
                        holdData.put("startTime", mdateFirst.substring(0,10) + "T00:00:00");
                        holdData.put("endTime", mdateLats.substring(0,10) + "T23:59:59");
                        holdData.put("partnerCreateDate", mdateFirst);
                        if (mdateFirst.length() >= 10) {
                            // The date part plus the device uuid, so two devices on one day get
                            // different ids.
                            holdData.put("partnerReadingId", mdateFirst.substring(0,10)+mEntry.getKey());
                        }
                        if (Build.BRAND != null && Build.BRAND.toLowerCase().contains("samsung")){
                            holdData.put("manufacturer","Samsung");
                        } else {
                            holdData.put("manufacturer", "S Health Third-party");
                        }
                        holdData.put("integrity","VERIFIED");
                        holdData.put("model",Build.BRAND + " " + Build.MODEL);
                        holdData.put("dataCategory","ROUTINE");
                        holdData.put("readingType","Walking");
                        stepCounts.add(holdData);
                    }
                    // Formatted timestamps are 19 characters, so this holds whenever steps were
                    // found; each step result adds its own map, even for a day already in
                    // dataArray.
                    if (mdateFirst.length() >= 10) {
                        stepCountData.put(mdateFirst.substring(0,10), stepCounts);
                        dataArray.add(stepCountData);
                    }
                }


            }  catch (Throwable th) {
                throw th;
            } finally {
                // Closed in finally so the result is released even when processing throws.
                readResult.close();
            }
            //finish
            if (dataflag == dataInterval.size() + 1 && mStepCountObserver != null) {
                if (dataArray == null || dataArray.size() == 0) {
                    ArrayList<HashMap<String, HashMap<String, Object>>> noData = new ArrayList<>();
                    mStepCountObserver.onChanged(noData);
                } else {
                    for (int j = 0; j < dataArray.size(); j++) {
                        HashMap<String, Object> data = new HashMap<>();
                        Map<String, String> deviceData = new HashMap<>();
                        if (Build.BRAND != null && Build.BRAND.toLowerCase().contains("samsung")) {
                            deviceData.put("manufacturer","Samsung");
                        } else {
                            deviceData.put("manufacturer", "S Health Third-party");
                        }
                        deviceData.put("model",Build.BRAND + " " + Build.MODEL);
                        deviceData.put("deviceId","");
                        deviceData.put("make","Samsung");
                        data.put("device", deviceData);

                        HashMap<String, Object> headerData = new HashMap<>();
                        Date currentDate = new Date();
                        headerData.put("uploadDate",format.format(currentDate));
                        headerData.put("additionalMessage","");
                        headerData.put("rawUploadData","");
                        headerData.put("processingType","REALTIME");
                        headerData.put("sessionId","");
                        headerData.put("verified","true");
                        headerData.put("tenantId",mConfigOptions.getString("XVitalityLegalEntityId"));
                        headerData.put("partnerSystem","Samsung");
                        data.put("header", headerData);
                        // This whole-list value is replaced below by the readings of entry j.
                        data.put("readings", dataArray);
                        // Each map holds a single day key, so the first non-null key picks that
                        // day's list and one payload is added per entry.
                        Iterator iterator=dataArray.get(j).keySet().iterator();
                        while (iterator.hasNext()) {
                            Object key= iterator.next();
                            if (key != null) {
                                data.put("readings", dataArray.get(j).get(key));
                                finalData.add(data);
                                break;
                            }
                        }
                    }
                    mStepCountObserver.onChanged(finalData);
                    // With the observer cleared, the guard above blocks another report from a
                    // later result.
                    mStepCountObserver = null;
                    dataArray = null;
                }
            }
        }
    };


    /**
     * Whole days between the yyyy-MM-dd prefixes of two strings, parsed in the device's default
     * zone; parse ignores the text after the date. Prefixes seven days apart give 7, and 1 is
     * returned if either string fails to parse.
     */
    private long getBetweenDate( String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        long between_days = 1 ;
        try {
            Date date = sdf.parse(startTime);
            long start = date.getTime() ;
            date = sdf.parse(endTime);
            long end = date.getTime() ;
            // Rounding absorbs the hour gained or lost across a daylight-saving change.
            between_days=Math.round((end-start)/86400000.0) ;

        } catch (ParseException e) {
            System.out.print(e.getMessage());
        }

        return between_days;
    }

    /**
     * UTC midnight of the current UTC day in epoch millis; the printed lines only log the current
     * UTC date and time fields.
     */
    private long getStartTimeOfToday() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        System.out.println ("年：" + today.get (Calendar.YEAR));
        System.out.println ("月：" + (today.get (Calendar.MONTH) + 1));
        System.out.println ("日：" + today.get (Calendar.DAY_OF_MONTH));
        System.out.println ("时：" + today.get (Calendar.HOUR_OF_DAY));
        System.out.println ("分：" + today.get (Calendar.MINUTE));
        System.out.println ("秒：" + today.get (Calendar.SECOND));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * UTC midnight shifted by startday days: 0 gives today, -1 yesterday, -30 thirty days back.
     */
    private long getStartTimeOfInterval(int startday) {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.add(Calendar.DAY_OF_YEAR, startday);
        return today.getTimeInMillis();
    }


}

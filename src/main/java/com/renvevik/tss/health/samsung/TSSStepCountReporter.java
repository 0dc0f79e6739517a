/*
 * Reads step count, exercise and sleep records from Samsung Health for the last MAX_UPLOAD_DAYS
 * days and hands them to an observer as a list of JsonRootBean upload batches, one per calendar
 * day. start resets the per-run state, builds a list of UTC day-start times and calls
 * readTodayStepCount. That method checks which read permissions are granted, then issues one
 * asynchronous step request per day plus one exercise and one sleep request over the whole span,
 * all answered by the shared listener mListener. The listener turns each result into Readings
 * grouped under a "yyyy-MM-dd" key in dataArray and counts results in dataflag. Once the expected
 * number has arrived, it wraps each day group in a JsonRootBean with a Header and Device and calls
 * onChanged; a request that cannot be issued makes reportQueryFailed pass null instead.
 */
package com.renvevik.tss.health.samsung;

import android.os.Build;

import com.renvevik.tss.health.bean.AvgMinMax;
import com.renvevik.tss.health.bean.Device;
import com.renvevik.tss.health.bean.Distance;
import com.renvevik.tss.health.bean.EnergyExpenditure;
import com.renvevik.tss.health.bean.Header;
import com.renvevik.tss.health.bean.HeartRate;
import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.bean.Readings;
import com.renvevik.tss.health.bean.Sleep;
import com.renvevik.tss.health.bean.Speed;
import com.renvevik.tss.health.bean.Workout;
import com.google.gson.Gson;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Every field after mStore holds the state of one run and is shared by all requests in flight, so
 * start must not be called again until the observer has been notified.
 */
public class TSSStepCountReporter {

    /**
     * 86,400,000 minus 1000 gives 86,399,000 ms, so a range from a day start at 00:00:00 plus this
     * value ends at 23:59:59 of the same day.
     */
    private static final long ONE_DAY_IN_MILLIS = (24 * 60 * 60 * 1000) - 1000;
    private final HealthDataStore mStore;
    private DateFormat formatLocal;
    private DateFormat format;
    /**
     * These four flags are set from the permission results in readTodayStepCount, and the listener
     * reads them to decide how many results to wait for before reporting.
     */
    private Boolean StepCount = false;
    private Boolean Exercise = false;
    private Boolean HeartRate = false;
    private Boolean Sleep = false;
    /**
     * Set by start; cleared after a non-empty report or a failure, and every reporting branch of
     * the listener requires it to be non-null.
     */
    private StepCountObserver mStepCountObserver;
    /**
     * Each element is a map created with a single put, so it holds one date key ("yyyy-MM-dd" cut
     * from a formatted start time) and that day's readings of every type.
     */
    private ArrayList<HashMap<String, ArrayList<Readings>>> dataArray;
    /**
     * Filled with one JsonRootBean per element of dataArray when the listener reports.
     */
    private ArrayList finalData;
    private HashMap<String, Object> healthData;
    /**
     * Holds the day starts that each become one step request; its size is the number of step
     * results the completion check expects.
     */
    private ArrayList dataInterval;
    /**
     * Reset to 0 by start and incremented at the top of every listener call, including calls whose
     * result holds no records.
     */
    private int dataflag = 0;
    private static final String REACT_MODULE = "TSSSamsungHealth";
    /**
     * Read by start on each run, so a change takes effect on the next start.
     */
    public static int MAX_UPLOAD_DAYS = 29;

    public interface StepCountObserver {
        /**
         * Receives the day batches, an empty list when nothing was collected, or null when a
         * request could not be issued.
         */
        void onChanged(ArrayList<HashMap<String, HashMap<String, Object>>> dataList);
    }

    public TSSStepCountReporter(HealthDataStore store) {
        mStore = store;
    }

    /**
     * Runs once per ReadResult. A return inside the loop still closes the result in finally but
     * skips the completion check for that call.
     */
    private final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener = result -> {
        dataflag++;
        // Local to one call; since each step request covers one day, the sums here are per device
        // per day.
        HashMap<String, Integer> mSteps = new HashMap<>();
        // start sets this, so this branch only matters if the listener runs without it.
        if(formatLocal == null){
            formatLocal = getDeviceDateFormat();
        }
        // Taken from the first step record only; the date part of stepStartDate is the group key
        // and the ID prefix, and stepEndDate gives the date of the synthesized day range.
        String stepStartDate = null;
        String stepEndDate = null;
        try {
            for (HealthData data : result) {
                Set<String> keyset = data.getKeySet();
                // The number of keys tells the data type: 6 for step count, 5 for sleep, more for exercise
                if (keyset.size() == 6) {
                    String deviceuuid = data.getString("deviceuuid");
                    // time_offset becomes the raw offset of a new zone without daylight saving, so
                    // times are formatted with the record's own offset. The zone is created per
                    // call, so the process default is not changed.
                    DateFormat format = getDateFormat(data.getInt("time_offset"));

                    // Sums counts per deviceuuid: two records of 120 and 80 from one device give
                    // 200, while a second device keeps its own total.
                    Integer step = mSteps.get(deviceuuid);
                    if(mSteps.get(deviceuuid) == null) {
                        step = 0;
                        mSteps.put(deviceuuid, step);
                    }
                    int mergedSteps = step + data.getInt("count");
                    mSteps.put(deviceuuid, mergedSteps);

                    // Only the first record's times are kept, since every record in one step
                    // result comes from the same one-day request.
                    if(stepStartDate == null) {
                        long startTime = data.getLong("start_time");
                        String start_time = format.format(new Date(startTime));
                        stepStartDate = start_time;
                        long endTime = data.getLong("end_time");
                        String end_time = format.format(new Date(endTime));
                        stepEndDate = end_time;
                    }
                } else if (keyset.size() == 5) {
                    // Sleep records get the same per-record offset formatting as steps.
                    DateFormat format = getDateFormat(data.getInt("time_offset"));

                    long startTime = data.getLong("start_time");
                    String start_time = format.format(new Date(startTime));

                    long endTime = data.getLong("end_time");
                    String end_time = format.format(new Date(endTime));
                    if(start_time == null || end_time == null){
                        return;
                    }
                    String datauuid = data.getString("datauuid");
                    Readings readings = new Readings();
                    Sleep sleep = new Sleep();
                    // Holds the duration in whole seconds by integer division: 7 hours 30 minutes
                    // is 27,000,000 ms and gives "27000".
                    sleep.setHoursSlept("" + (endTime - startTime)/1000);
                    com.renvevik.tss.health.bean.HealthData healthData = new com.renvevik.tss.health.bean.HealthData();
                    healthData.setSleep(sleep);
                    readings.setHealthData(healthData);
                    readings.setStartTime(start_time);
                    readings.setEndTime(end_time);
                    Date date = new Date();
                    readings.setPartnerCreateDate(formatLocal.format(date));
                    // The ID is the date part of start_time followed by datauuid, so it is stable
                    // across runs for the same record.
                    readings.setPartnerReadingId(start_time.substring(0, 10) + datauuid);
                    readings.setManufacturer("Samsung");
                    readings.setIntegrity("VERIFIED");
                    readings.setModel(Build.BRAND + " " + Build.MODEL);
                    readings.setNotes("SLEEP");
                    readings.setDataCategory("SLEEP");
                    readings.setReadingType("SLEEP");
                    // Finds the map for this date and appends to it; if the scan reaches the last
                    // map without a match, a new single-key map is appended. Example: maps for
                    // days A and B, reading for day C: i=0 misses, i=1 is last, so C gets a new
                    // map. The scan can only add at the last index, which is why an empty list is
                    // handled first.
                    if(dataArray == null){
                        dataArray = new ArrayList<>();
                    }
                    if(dataArray.size() == 0){
                        HashMap<String, ArrayList<Readings>> items = new HashMap<>();
                        ArrayList<Readings> eachData = new ArrayList<>();
                        eachData.add(readings);
                        items.put(start_time.substring(0, 10), eachData);
                        dataArray.add(items);
                    } else {
                        for(int i = 0; i < dataArray.size(); i++){
                            if(dataArray.get(i).get(start_time.substring(0, 10)) != null){
                                dataArray.get(i).get(start_time.substring(0, 10)).add(readings);
                                break;
                            } else if(i == dataArray.size() - 1){
                                HashMap<String, ArrayList<Readings>> items = new HashMap<>();
                                ArrayList<Readings> eachData = new ArrayList<>();
                                eachData.add(readings);
                                items.put(start_time.substring(0, 10), eachData);
                                dataArray.add(items);
                                break;
                            }
                        }
                    }
                } else if (keyset.size() > 6) {

                    // Exercise records without live_data are skipped and produce no reading.
                    if(data.getString("live_data") == null){
                        continue;
                    }
                    DateFormat format = getDateFormat(data.getInt("time_offset"));

                    long startTime = data.getLong("start_time");
                    String start_time = format.format(new Date(startTime));

                    long endTime = data.getLong("end_time");
                    String end_time = format.format(new Date(endTime));
                    if(start_time == null || end_time == null){
                        return;
                    }
                    String exercise_type = data.getString("exercise_type");
                    TSSHealthDataType healthDataType = new TSSHealthDataType();
                    // TSSHealthDataType.getHealthDataType converts the exercise_type value into
                    // the reading type set further down.
                    String type = healthDataType.getHealthDataType(exercise_type);
                    String calory = data.getString("calorie");
                    String deviceuuid = data.getString("deviceuuid");
                    String pkg_name = data.getString("pkg_name");
                    String datauuid = data.getString("datauuid");
                    String distance = data.getString("distance");
                    String max_heart_rate = data.getString("max_heart_rate");
                    String mean_heart_rate = data.getString("mean_heart_rate");
                    String min_heart_rate = data.getString("min_heart_rate");
                    String max_speed = data.getString("max_speed");
                    String mean_speed = data.getString("mean_speed");
                    Readings readings = new Readings();
                    // The defaults set here are replaced below; distance1 is attached to the
                    // workout only when a non-zero distance is present.
                    Distance distance1 = new Distance();
                    distance1.setUnitOfMeasurement("METERS");
                    distance1.setValue("0");
                    Workout workout = new Workout();
                    if(distance != null && !distance.equals("0.0")){
                        distance1.setUnitOfMeasurement("METERS");
                        distance1.setValue(distance);
                        workout.setDistance(distance1);
                    }
                    // Speed is attached only when both mean and max are present.
                    if(max_speed != null && mean_speed != null){
                        Speed speed = new Speed();
                        speed.setAverage(mean_speed);
                        speed.setMaximum(max_speed);
                        speed.setUnitOfMeasurement("METERS_PER_SECOND");
                        workout.setSpeed(speed);
                    }
                    EnergyExpenditure expender = new EnergyExpenditure();
                    // Energy is attached only when a calorie value is present and not "0.0".
                    if(calory != null && !calory.equals("0.0")){
                        expender.setUnitOfMeasurement("KILOCALORIES");
                        expender.setValue(calory);
                        workout.setEnergyExpenditure(expender);
                    }
                    HeartRate heartRate = new HeartRate();
                    // Heart rate is attached only when all three values are present.
                    if (mean_heart_rate != null && max_heart_rate != null && min_heart_rate != null) {

                        // Each value is cut at its decimal point without rounding: "152.7" becomes
                        // "152"; a value without a dot is kept as is.
                        int index_float = mean_heart_rate.indexOf(".");
                        if(index_float != -1) {
                            mean_heart_rate = mean_heart_rate.substring(0, index_float);
                        }
                        int index_float2 = max_heart_rate.indexOf(".");
                        if(index_float2 != -1) {
                            max_heart_rate = max_heart_rate.substring(0, index_float2);
                        }
                        int index_float3 = min_heart_rate.indexOf(".");
                        if(index_float3 != -1) {
                            min_heart_rate = min_heart_rate.substring(0, index_float3);
                        }
                        AvgMinMax avgminmax = new AvgMinMax();
                        avgminmax.setAverage(mean_heart_rate);
                        avgminmax.setMaxium(max_heart_rate);
                        avgminmax.setMinium(min_heart_rate);
                        heartRate.setAvgMinMax(avgminmax);
                        workout.setHeartRate(heartRate);
                    }
                    readings.setWorkout(workout);
                    readings.setStartTime(start_time);
                    readings.setEndTime(end_time);
                    Date date = new Date();
                    readings.setPartnerCreateDate(formatLocal.format(date));
                    // Same ID scheme as sleep: date part of start_time plus datauuid.
                    readings.setPartnerReadingId(start_time.substring(0, 10) + datauuid);
                    readings.setManufacturer("Samsung");
                    readings.setIntegrity("VERIFIED");
                    readings.setModel(Build.BRAND + " " + Build.MODEL);
                    readings.setNotes("Exercise");
                    readings.setDataCategory("FITNESS");
                    readings.setReadingType(type);
                    if(dataArray == null){
                        dataArray = new ArrayList<>();
                    }
                    // Same grouping as for sleep readings: append to the existing map for this
                    // date or append a new single-key map at the end of the scan.
                    if(dataArray.size() == 0){
                        HashMap<String, ArrayList<Readings>> items = new HashMap<>();
                        ArrayList<Readings> eachData = new ArrayList<>();
                        eachData.add(readings);
                        items.put(start_time.substring(0, 10), eachData);
                        dataArray.add(items);
                    } else {
                        for(int i = 0; i < dataArray.size(); i++){
                            if(dataArray.get(i).get(start_time.substring(0, 10)) != null){
                                dataArray.get(i).get(start_time.substring(0, 10)).add(readings);
                                break;
                            } else if(i == dataArray.size() - 1){
                                HashMap<String, ArrayList<Readings>> items = new HashMap<>();
                                ArrayList<Readings> eachData = new ArrayList<>();
                                eachData.add(readings);
                                items.put(start_time.substring(0, 10), eachData);
                                dataArray.add(items);
                                break;
                            }
                        }
                    }
                }
            }
            // After the loop, each device's total becomes one ROUTINE reading, and all of them go
            // into the day group keyed by stepStartDate.
            if(mSteps.keySet().size() != 0){
                HashMap<String, ArrayList<Readings>> items = new HashMap<>();
                ArrayList<Readings> eachData = new ArrayList<>();
                for(Map.Entry<String, Integer> entry : mSteps.entrySet()){
                    Readings readings = new Readings();
                    Workout workout = new Workout();
                    workout.setTotalSteps(entry.getValue().toString());
                    readings.setWorkout(workout);
                    // The range spans the whole day of the first record's end time, from 00:00:00
                    // to 23:59:59, rather than the record's own times.
                    readings.setStartTime(stepEndDate.substring(0,10) + "T00:00:00");
                    readings.setEndTime(stepEndDate.substring(0,10) + "T23:59:59");
                    Date date = new Date();
                    readings.setPartnerCreateDate(formatLocal.format(date));
                    if(stepStartDate.length() >= 10) {
                        // The ID is the first record's start date followed by deviceuuid, giving
                        // one ID per device per day.
                        readings.setPartnerReadingId(stepStartDate.substring(0,10) + entry.getKey());
                    }
                    readings.setManufacturer("Samsung");
                    readings.setIntegrity("VERIFIED");
                    readings.setModel(Build.BRAND + " " + Build.MODEL);
                    readings.setDataCategory("ROUTINE");
                    readings.setReadingType("Walking");
                    eachData.add(readings);
                }
                if(dataArray == null){
                    dataArray = new ArrayList<>();
                }
                if(stepStartDate.length() < 10){
                    for(int i = 0; i < dataArray.size(); i++){
                        if(dataArray.get(i).get(stepStartDate.substring(0,10)) != null){
                            dataArray.get(i).get(stepStartDate.substring(0, 10)).addAll(eachData);
                            break;
                        } else if(i == dataArray.size() - 1){
                            items.put(stepStartDate.substring(0,10), eachData);
                            dataArray.add(items);
                            break;
                        }
                    }
                } else if(dataArray.size() == 0) {
                    items.put(stepStartDate.substring(0,10), eachData);
                    dataArray.add(items);
                } else {
                    for(int i = 0; i < dataArray.size(); i++){
                        if(dataArray.get(i).get(stepStartDate.substring(0,10)) != null){
                            dataArray.get(i).get(stepStartDate.substring(0, 10)).addAll(eachData);
                            break;
                        } else if(i == dataArray.size() - 1){
                            items.put(stepStartDate.substring(0,10), eachData);
                            dataArray.add(items);
                            break;
                        }
                    }
                }
            }
        } finally {
            // Closing in finally releases the result even when parsing throws or returns early.
            result.close();
        }
        // Report only once every read requested for the granted data types has delivered its result
        if ((StepCount && !Exercise && !Sleep && dataflag == dataInterval.size() && mStepCountObserver != null) ||
                (!StepCount && Exercise && !Sleep && mStepCountObserver != null) ||
                (!StepCount && !Exercise && Sleep && mStepCountObserver != null) ||
                (!StepCount && Exercise && Sleep && dataflag == 2 && mStepCountObserver != null) ||
                (StepCount && !Exercise && Sleep && dataflag == dataInterval.size() + 1 && mStepCountObserver != null) || (StepCount && Exercise && !Sleep && dataflag == dataInterval.size() + 1 && mStepCountObserver != null) || (StepCount && Exercise && Sleep && dataflag == dataInterval.size() + 2 && mStepCountObserver != null)) {
            // The condition above counts results per granted combination. With all three types
            // granted and 31 entries in dataInterval it waits for dataflag 33 (31 step results
            // plus exercise and sleep); exercise and sleep alone wait for 2; either one alone
            // reports on its single result without a count. With no type granted no request is
            // sent, so nothing reports.
            if(dataArray != null && dataArray.size() != 0) {
                // One JsonRootBean is built per day group, each with its own Header and Device.
                for (int i = 0; i < dataArray.size(); i++) {
                    JsonRootBean jsonRootBean = new JsonRootBean();
                    List<Readings> readings = new ArrayList<>();
                    Header header = new Header();
                    Device device = new Device();
                    jsonRootBean.setHeader(header);
                    jsonRootBean.setDevice(device);
                    jsonRootBean.setReadings(readings);
                    device.setManufacturer("Samsung");
                    device.setModel(Build.BRAND + " " + Build.MODEL);
                    // The device ID comes from Build string lengths, so it is the same on every
                    // run on one device.
                    device.setDeviceId(getCustomDeviceId());
                    device.setMake("Samsung");
                    Date date = new Date();
                    // Upload and creation dates use the device's default zone, while reading times
                    // use each record's own offset.
                    header.setUploadDate(formatLocal.format(date));
                    header.setAdditionalMessage("");
                    header.setRawUploadData("");
                    header.setProcessingType("REALTIME");
                    header.setSessionId("");
                    header.setVerified("true");
                    header.setTenantId("11");
                    header.setPartnerSystem("Samsung");

                    // Each map holds one key, so this copies that day's readings into the batch.
                    Iterator iterator = dataArray.get(i).keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        if (key == null) {
                            continue;
                        }
                        readings.addAll(dataArray.get(i).get(key));
                    }
                    if(finalData == null){
                        finalData = new ArrayList();
                    }
                    finalData.add(jsonRootBean);
                }
                Gson gson = new Gson();
                gson.toJson(finalData);
                // Clearing the observer makes every later result of this run fail the check above,
                // and nulling dataArray lets a later result start a fresh grouping.
                mStepCountObserver.onChanged(finalData);
                mStepCountObserver = null;
                dataArray = null;
            } else {
                // This local list shadows the field. On this path the observer is kept, so it can
                // be notified again by a later result.
                ArrayList<HashMap<String, HashMap<String, Object>>> finalData = new ArrayList<>();
                mStepCountObserver.onChanged(finalData);
            }
        }
    };

    /**
     * Builds the read permission keys for step count, exercise and sleep data.
     */
    private Set<HealthPermissionManager.PermissionKey> generatePermissionKeySet() {
        // The data type strings must match those compared in readTodayStepCount, or the matching
        // flag is never set.
        Set<HealthPermissionManager.PermissionKey> pmsKeySet = new HashSet<>();
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.sleep", HealthPermissionManager.PermissionType.READ));
        return pmsKeySet;
    }

    /**
     * Example with MAX_UPLOAD_DAYS 29: the loop adds today's UTC midnight and then the midnights
     * of 1 to 29 days back (30 entries), and the extra entry makes 31 step requests. The midnight
     * 29 days back is passed as the lower bound for exercise and sleep.
     */
    public void start(StepCountObserver o, String userName) {
        mStepCountObserver = o;
        dataflag = 0;
        dataArray = new ArrayList<>();
        finalData = new ArrayList();
        formatLocal = getDeviceDateFormat();
        float dataCount =  MAX_UPLOAD_DAYS;
        ArrayList list = new ArrayList();
        for (int i = 0; i <= (int) dataCount; i++) {
            if (i == 0) {
                list.add(getStartTimeOfToday());
            } else {
                list.add(getStartTimeOfInterval(-(i)));
            }
        }
        // This last entry is today 23:59:59 UTC, so its step request covers the following day's
        // range.
        list.add(getStartTimeOfToday() + ONE_DAY_IN_MILLIS);
        dataInterval = list;
        readTodayStepCount(list, getStartTimeOfInterval(-MAX_UPLOAD_DAYS));
    }

    /**
     * endtime is the lower bound of the exercise and sleep ranges, and the upper bound is the end
     * of today. If the permission check throws, the local read flags stay false, so no request is
     * issued and the observer is never called.
     */
    private void readTodayStepCount(ArrayList<Object> dataInterval, long endtime) {
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);
        Boolean readSteps = false;
        Boolean readExercise = false;
        Boolean readSleep = false;
        try {
            Set<HealthPermissionManager.PermissionKey> permissionKeySet = generatePermissionKeySet();
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
            // The map reports, per permission key, whether the user has granted it; only granted
            // types are requested below.
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(permissionKeySet);

            for (Map.Entry<HealthPermissionManager.PermissionKey, Boolean> e : resultMap.entrySet()) {
                HealthPermissionManager.PermissionKey key = e.getKey();
                Boolean value = e.getValue();
                if ("com.samsung.health.step_count".equals(key.getDataType())) {
                    StepCount = value;
                    readSteps = value;
                } else if ("com.samsung.health.exercise".equals(key.getDataType())) {
                    Exercise = value;
                    readExercise = value;
                } else if ("com.samsung.health.sleep".equals(key.getDataType())) {
                    Sleep = value;
                    readSleep = value;
                }
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

        // mEnd is the end of today's UTC day, 23:59:59.
        long mEnd = getStartTimeOfToday() + ONE_DAY_IN_MILLIS;

        if (readSteps) {
            // Each day becomes its own request from interval to interval plus ONE_DAY_IN_MILLIS,
            // filtered on start_time in the record's local time via time_offset, so each step
            // result holds exactly one day.
            for (int i = 0; i < dataInterval.size(); i++) {
                long interval = (long) dataInterval.get(i);
                HealthDataResolver.ReadRequest aggregateRequest = new HealthDataResolver.ReadRequest.Builder()
                        .setDataType("com.samsung.health.step_count")
                        .setProperties(new String[]{"count", "pkg_name", "deviceuuid", "start_time", "end_time", "time_offset"})
                        .setLocalTimeRange("start_time", "time_offset", interval, interval + ONE_DAY_IN_MILLIS)
                        .build();
                try {
                    // The call returns at once; the result arrives later in mListener, which
                    // counts it in dataflag.
                    resolver.read(aggregateRequest).setResultListener(mListener);
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    // A failed step request returns at once, so exercise and sleep are not
                    // requested either. A failed exercise or sleep request reports the failure too.
                    reportQueryFailed();
                    return;
                }
            }
        }

        if (readExercise) {
            // A single request covers the whole span from endtime to mEnd, so the listener spreads
            // its records over day groups by their formatted start date.
            HealthDataResolver.ReadRequest aggregateRequest = new HealthDataResolver.ReadRequest.Builder()
                    .setDataType("com.samsung.health.exercise")
                    .setProperties(new String[]{"calorie", "duration", "distance", "max_heart_rate", "mean_heart_rate","min_heart_rate", "start_time", "end_time", "pkg_name", "datauuid", "deviceuuid", "exercise_type", "exercise_custom_type", "max_speed", "mean_speed", "live_data", "time_offset"})
                    .setLocalTimeRange("start_time", "time_offset", endtime, mEnd)
                    .build();
            try {
                resolver.read(aggregateRequest).setResultListener(mListener);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                reportQueryFailed();
                return;
            }
        }

        if (readSleep) {
            // Sleep uses the same span as exercise; this is the last request, so no return follows
            // the failure report.
            HealthDataResolver.ReadRequest sleepRequest = new HealthDataResolver.ReadRequest.Builder()
                    .setDataType("com.samsung.health.sleep")
                    .setProperties(new String[]{"start_time","time_offset","deviceuuid","datauuid","end_time"})
                    .setLocalTimeRange("start_time", "time_offset",endtime, mEnd)
                    .build();
            try {
                resolver.read(sleepRequest).setResultListener(mListener);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                reportQueryFailed();
            }
        }
    }

    /**
     * The left operand is a String, so each length mod 10 is appended as one digit rather than
     * summed: "852" plus 12 digits, 15 characters in all; a 7-letter BRAND adds the digit 7. Any
     * exception, such as a null Build field, gives the fixed fallback.
     */
    private String getCustomDeviceId() {
        try {
            return "852" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 +
                    Build.HOST.length() % 10 + Build.ID.length() % 10 +
                    Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 +
                    Build.TYPE.length() % 10 + Build.USER.length() % 10;
        } catch (Exception e) {
            return "Vitality";
        }
    }

    private long getBetweenDate(String endTime, String beginTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(beginTime);
            Date begin = format.parse(endTime);
            long between = (date.getTime() - begin.getTime()) / (24 * 3600 * 1000);
            return between;
        } catch (ParseException e) {
            System.out.print(e.getMessage());
        }
        return 1;
    }

    /**
     * Midnight of the current UTC day, not the local one: at 08:00 local on a UTC+9 device it is
     * still 23:00 UTC of the previous day, so that previous day's midnight is returned.
     */
    private long getStartTimeOfToday() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * day is added to UTC midnight, so -1 gives yesterday's; Calendar.add rolls across month and
     * year boundaries.
     */
    private long getStartTimeOfInterval(int day) {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.add(Calendar.DAY_OF_YEAR, day);
        return today.getTimeInMillis();
    }

    /** Hands the observer null (the query failed) once; results still in flight cannot report again. */
    private void reportQueryFailed() {
        // Clearing the observer makes results that arrive later fail the listener's report
        // condition.
        if (mStepCountObserver != null) {
            mStepCountObserver.onChanged(null);
            mStepCountObserver = null;
        }
    }

    /**
     * setRawOffset takes milliseconds: time_offset 32400000 (UTC+9) prints a record stored at
     * 00:30 UTC as 09:30. The pattern has no zone suffix, so the offset shows only in the clock
     * time.
     */
    private DateFormat getDateFormat(int timeOffset) {
        final Locale locale = new Locale("en", "US");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        TimeZone tz = new SimpleTimeZone(0, "UTC");
        tz.setRawOffset(timeOffset);
        format.setTimeZone(tz);
        return format;
    }

    /**
     * The zone is read when the format is created, so start captures the device zone once per run.
     */
    private DateFormat getDeviceDateFormat() {
        final Locale locale = new Locale("en", "US");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        TimeZone tz = TimeZone.getDefault();
        format.setTimeZone(tz);
        return format;
    }
}

/*
 * Reads step, exercise and sleep records from a Samsung Health data store for a window of recent
 * days, and hands them to an observer as upload objects, one per day. start sets up the date
 * formats, works out from the last sync date how many days back to read, builds a list of UTC
 * midnight start times and calls readTodayStepCount. readTodayStepCount checks read permissions,
 * then issues one step read per start time plus one exercise read and one sleep read over the
 * whole window. Every result arrives at the shared listener mListener, which turns records into
 * reading maps grouped by date in dataArray and counts callbacks in dataflag. Once dataflag
 * matches the number of reads implied by the granted permissions, the listener wraps each date's
 * readings with device and header data in finalData and calls the observer; start must run first,
 * since it creates the formats and lists the listener uses.
 */
package com.obvedex;

import android.os.Build;

import com.google.gson.Gson;
import com.obvedex.googlefit.logs.Log;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType;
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
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class StepCountReporter {

  /**
   * Implemented by the caller of start; onChanged receives the list of per-day upload objects, or
   * an empty list when no readings were collected.
   */
  public interface StepCountObserver {
    void onChanged(ArrayList<HashMap<String, HashMap<String, Object>>> dataArray);

  }

  /**
   * Set by start and cleared after a non-empty delivery; the emit check requires it to be
   * non-null, so later callbacks in the same run cannot deliver a second time.
   */
  private StepCountObserver mStepCountObserver;
  private final HealthDataStore mStore;
  /**
   * Parses the last sync date; start creates it with the Asia/Chongqing zone, so it is null until
   * start runs.
   */
  private DateFormat format;
  /**
   * Formats the current time in the device's default zone for partnerCreateDate and uploadDate;
   * the listener dereferences it, so start must run before any result arrives.
   */
  private DateFormat formatLocal;
  private static final String REACT_MODULE = "TSSSamsungHealth";
  /**
   * One day minus one second, 86,399,000 ms, so a range starting at midnight ends at 23:59:59 of
   * the same day.
   */
  private static final long ONE_DAY_IN_MILLIS = 1000*60*60*24 - 1000;
  /**
   * Readings grouped by day: each element is a map with a single yyyy-MM-dd key whose list holds
   * every reading for that date, so finding a date means scanning the list.
   */
  private ArrayList<HashMap<String, ArrayList<Object>>> dataArray;
  private HashMap<String, Object> healthData;
  /**
   * Start times used for the step reads; its size is the number of step callbacks the emit check
   * waits for.
   */
  private ArrayList dataInterval;
  /**
   * Upload objects built at emit time, one per day map in dataArray; it is reset only in start.
   */
  private ArrayList finalData;

  /**
   * Upper bound on how many days back the reads reach, and the window used when no last sync date
   * is given.
   */
  public static int MAX_UPLOAD_DAYS = 29;

  /**
   * Counts listener callbacks plus any read that threw when it was issued; the emit check compares
   * it with the number of reads expected.
   */
  private int dataflag = 0;
  /**
   * Read-permission flags for each data type, set by readTodayStepCount; the emit check uses them
   * to know which reads were issued.
   */
  private Boolean StepCount = false;
  private Boolean Exercise = false;
  private Boolean HeartRate = false;
  private Boolean Sleep =  false;

  /**
   * The store backs both the permission check and every read request.
   */
  public StepCountReporter(HealthDataStore store) {
    mStore = store;
  }

  /**
   * One listener is shared by every read, so the number of keys in each record decides which data
   * type it is handled as.
   */
  private final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener =
      new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
        @Override
        public void onResult(HealthDataResolver.ReadResult result) {
          // Counted first, so this callback is included when the emit check below compares against
          // the expected number of reads.
          dataflag++;
          // Totals are kept per device within one result; each step read covers one day, so this
          // yields one day's steps per device.
          Map<String, Integer> stepCountByDeviceId = new HashMap<>();
          String startDateOfResult = null;
          String endDateOfResult = null;

          try {
            Iterator iterator = result.iterator();
            long startTime;
            while (iterator.hasNext()) {
              HealthData data = (HealthData)iterator.next();
              Set<String> keySet = data.getKeySet();

              String deviceId;
              DateFormat dateformat;
              Integer count;
              // Six keys match the six properties requested for step counts.
              if (keySet.size() == 6) {
                deviceId = data.getString("deviceuuid");
                dateformat = getDateFormat(data.getInt("time_offset"));

                // A device seen for the first time starts at 0; e.g. records of 120 and 80 steps
                // from one device give a total of 200.
                count = stepCountByDeviceId.get(deviceId);
                if (stepCountByDeviceId.get(deviceId) == null) {
                  count = 0;
                  stepCountByDeviceId.put(deviceId, count);
                }

                stepCountByDeviceId.put(deviceId, count + data.getInt("count"));
                // Only the first step record fixes the start and end dates used for every reading
                // and id built from this result.
                if (startDateOfResult == null) {
                  startTime = data.getLong("start_time");
                  startDateOfResult = dateformat.format(new Date(startTime));
                  long endTime = data.getLong("end_time");
                  endDateOfResult = dateformat.format(new Date(endTime));
                }
              } else if (keySet.size() == 5) {
                // The record's time_offset is applied as a raw offset in milliseconds, so the
                // formatted timestamps show the record's local wall-clock time.
                dateformat = getDateFormat(data.getInt("time_offset"));
                Map<String, Object> readingObj = new HashMap<>();

                startTime = data.getLong("start_time");
                String startTimestamp = dateformat.format(new Date(startTime));
                long endTime = data.getLong("end_time");
                String endTimestamp = dateformat.format(new Date(endTime));

                if (startTimestamp == null || endTimestamp == null) {
                  return;
                }

                String uuid = data.getString("datauuid");
                Map<String, Object> healthData = new HashMap<>();
                Map<String, Object> sleep = new HashMap<>();

                // The stored value is the duration in whole seconds as a string; e.g. a record
                // from 23:00 to 07:00 gives "28800".
                sleep.put("hoursSlept", (endTime - startTime)/1000 + "");
                healthData.put("sleep", sleep);
                readingObj.put("healthData", healthData);
                readingObj.put("startTime", startTimestamp);
                readingObj.put("endTime", endTimestamp);

                Date date1 = new Date();
                readingObj.put("partnerCreateDate", formatLocal.format(date1));
                // The first 10 characters are the yyyy-MM-dd date, so the id is that date followed
                // by the record's datauuid.
                readingObj.put("partnerReadingId", startTimestamp.substring(0, 10) + uuid);
                readingObj.put("manufacturer", "Samsung");
                readingObj.put("integrity", "VERIFIED");
                readingObj.put("model", Build.BRAND + ' ' + Build.MODEL);
                readingObj.put("notes", "SLEEP");
                readingObj.put("dataCategory", "SLEEP");
                readingObj.put("readingType", "SLEEP");
                // dataArray is set to null after a delivery, so it is recreated here when needed.
                if (dataArray == null) {
                  dataArray = new ArrayList<>();
                }

                // Scans for the map that holds this date; if the last element is reached without a
                // match, a new single-key map is appended. E.g. with maps for two dates, a reading
                // on a third date adds a third map.
                if (dataArray.size() != 0) {
                  for (int index = 0; index < dataArray.size(); index++) {
                    if (dataArray.get(index).get(startTimestamp.substring(0, 10)) != null) {
                      dataArray.get(index).get(startTimestamp.substring(0, 10)).add(readingObj);
                      break;
                    } else {
                      if (index == dataArray.size() - 1) {
                        HashMap<String, ArrayList<Object>> mobj = new HashMap<>();
                        ArrayList<Object> readObj = new ArrayList<>();
                        readObj.add(readingObj);
                        mobj.put(startTimestamp.substring(0, 10), readObj);
                        dataArray.add(mobj);
                        break;
                      }
                    }
                  }
                } else {
                  HashMap<String, ArrayList<Object>> mobj = new HashMap<>();
                  ArrayList<Object> readObj = new ArrayList<>();
                  readObj.add(readingObj);
                  mobj.put(startTimestamp.substring(0, 10), readObj);
                  dataArray.add(mobj);
                }
              } else if (keySet.size() > 6 && data.getString("live_data") != null) {
                dateformat = getDateFormat(data.getInt("time_offset"));
                Map<String, Object> dateMap = new HashMap<>();
                long exerciseEndTime = data.getLong("start_time");
                String openTime = dateformat.format(new Date(exerciseEndTime));
                long openEndTime = data.getLong("end_time");
                String endTime = dateformat.format(new Date(openEndTime));
                if (openTime == null || endTime == null) {
                  return;
                }

                String ReadingType = data.getString("exercise_type");
                HealthDataType openDateTime = new HealthDataType();
                // The exercise_type value is passed through HealthDataType, and the returned
                // string is sent as readingType.
                String customReadingType = openDateTime.getHealthDataType(ReadingType);
                String closeTime = data.getString("calorie");
                String deviceId1 = data.getString("deviceuuid");
                String packageName = data.getString("pkg_name");
                String exersiceType = data.getString("datauuid");
                String closeDate = data.getString("distance");
                String distance = data.getString("max_heart_rate");
                String maxHeartRate = data.getString("mean_heart_rate");
                String meanHeartRate = data.getString("min_heart_rate");
                Map<String, Object> workout = new HashMap<>();
                Map<String, String> distanceData = new HashMap<>();
                Map<String, String> energyExpenditure = new HashMap<>();
                Map<String, Object> heartRate = new HashMap<>();
                Map<String, String> minMaxAverage = new HashMap<>();

                // Missing values and values equal to "0.0" are left out of the workout.
                if (closeDate != null && !closeDate.equals("0.0")) {
                  distanceData.put("unitOfMeasurement", "METERS");
                  distanceData.put("value", closeDate);
                  workout.put("distance", distanceData);
                }

                if (closeTime != null && !closeTime.equals("0.0")) {
                  energyExpenditure.put("unitOfMeasurement", "KILOCALORIES");
                  energyExpenditure.put("value", closeTime);
                  workout.put("energyExpenditure", energyExpenditure);
                }

                // Heart-rate entries are added only when all three values are present; each value
                // is cut at its first '.', e.g. "131.6" becomes "131".
                if (maxHeartRate != null && distance != null && meanHeartRate != null) {
                  int maxIntIndex = maxHeartRate.indexOf(".");
                  if (maxIntIndex != -1) {
                    maxHeartRate = maxHeartRate.substring(0, maxIntIndex);
                  }
                  int minIntIndex = distance.indexOf(".");
                  if (minIntIndex != -1) {
                    distance = distance.substring(0, minIntIndex);
                  }
                  int avarageIntIndex = meanHeartRate.indexOf(".");
                  if (avarageIntIndex != -1) {
                    meanHeartRate = meanHeartRate.substring(0, avarageIntIndex);
                  }

                  minMaxAverage.put("average", maxHeartRate);
                  minMaxAverage.put("maximum", distance);
                  minMaxAverage.put("minimum", meanHeartRate);
                  heartRate.put("avgMinMax", minMaxAverage);
                  workout.put("heartRate", heartRate);
                }

                // Keeps workout non-empty: a record with no distance, calories or heart rate is
                // sent with a distance of "0.0".
                if (workout.isEmpty()) {
                  distanceData.put("unitOfMeasurement", "METERS");
                  distanceData.put("value", "0.0");
                  workout.put("distance", distanceData);
                }

                dateMap.put("workout", workout);
                dateMap.put("startTime",  openTime);
                dateMap.put("endTime", endTime);
                Date date = new Date();
                dateMap.put("partnerCreateDate",  formatLocal.format(date));
                // The id is the date part of the start time followed by the record's datauuid.
                dateMap.put("partnerReadingId", openTime.substring(0, 10) + exersiceType);
                dateMap.put("manufacturer", "Samsung");
                dateMap.put("integrity", "VERIFIED");
                dateMap.put("model", Build.BRAND + ' ' + Build.MODEL);
                dateMap.put("notes", "Exercise");
                dateMap.put("dataCategory", "FITNESS");
                dateMap.put("readingType", customReadingType);
                if (dataArray == null) {
                  dataArray = new ArrayList<>();
                }
                // Same per-date grouping as in the sleep branch.
                if (dataArray.size() != 0) {
                  for (int index = 0; index < dataArray.size(); index++) {
                    if (dataArray.get(index).get(openTime.substring(0, 10)) != null) {
                      dataArray.get(index).get(openTime.substring(0, 10)).add(dateMap);
                      break;
                    } else {
                      if (index == dataArray.size() - 1) {
                        HashMap<String, ArrayList<Object>> data1 = new HashMap<>();
                        ArrayList<Object> readObj1 = new ArrayList<>();
                        readObj1.add(dateMap);
                        data1.put(openTime.substring(0, 10), readObj1);
                        dataArray.add(data1);
                        break;
                      }
                    }
                  }
                } else {
                  HashMap<String, ArrayList<Object>> data1 = new HashMap<>();
                  ArrayList<Object> readObj1 = new ArrayList<>();
                  readObj1.add(dateMap);
                  data1.put(openTime.substring(0, 10), readObj1);
                  dataArray.add(data1);
                }
              }
            }

            // Step readings are built after the loop, one per device, from the totals gathered
            // above.
            if (stepCountByDeviceId.keySet().size() != 0) {
              HashMap<String, ArrayList<Object>> data = new HashMap<>();
              ArrayList<Object> readings = new ArrayList<>();

              for (Map.Entry<String,Integer> entry : stepCountByDeviceId.entrySet()) {
                Map<String,Object> dataMap = new HashMap<>();
                Map<String,String> dateMap = new HashMap<>();
                dateMap.put("totalSteps", entry.getValue().toString());
                dataMap.put("workout", dateMap);
                // The reading spans the whole day of endDateOfResult, from midnight to 23:59:59.
                dataMap.put("startTime", endDateOfResult.substring(0, 10) + "T00:00:00");
                dataMap.put("endTime", endDateOfResult.substring(0, 10) + "T23:59:59");
                Date date = new Date();
                dataMap.put("partnerCreateDate", formatLocal.format(date));
                // The id is set only when the start date has at least the 10 date characters.
                if (startDateOfResult.length() >= 10) {
                  dataMap.put("partnerReadingId", startDateOfResult.substring(0, 10) + entry.getKey());
                }
                dataMap.put("manufacturer", "Samsung");
                dataMap.put("integrity", "VERIFIED");
                dataMap.put("model", Build.BRAND + ' ' + Build.MODEL);
                dataMap.put("dataCategory", "ROUTINE");
                dataMap.put("readingType", "Walking");
                readings.add(dataMap);
              }

              if (dataArray == null) {
                dataArray = new ArrayList<>();
              }

              // All of this result's step readings go under its start date: into a new map when
              // dataArray is empty, otherwise into that date's existing list or into a new map
              // appended at the end.
              if (startDateOfResult.length() >= 10 && dataArray.size() == 0) {
                data.put(startDateOfResult.substring(0, 10), readings);
                dataArray.add(data);
              } else {
                for (int index = 0; index < dataArray.size(); index++) {
                  dataArray.get(index).get(startDateOfResult.substring(0, 10));
                  if (dataArray.get(index).get(startDateOfResult.substring(0, 10)) != null) {
                    dataArray.get(index).get(startDateOfResult.substring(0, 10)).addAll(readings);
                    break;
                  } else {
                    if (index == dataArray.size() - 1) {
                      data.put(startDateOfResult.substring(0, 10), readings);
                      dataArray.add(data);
                      break;
                    }
                  }
                }
              }
            }
          } finally {
            // Closing in finally releases the result even when an exception or an early return
            // leaves the loop.
            result.close();
          }

          // Fires once all issued reads have answered. With N step reads (dataInterval.size()),
          // steps alone wait for N callbacks, steps with one other type for N+1, and all three for
          // N+2. Exercise with sleep but no steps waits for 2, and exercise or sleep alone fires
          // on the first callback. E.g. a three-day window gives N = 6, so with all types granted
          // it fires on the 8th callback.
          if ((StepCount && !Exercise && !Sleep && dataflag == dataInterval.size() && mStepCountObserver != null) ||
                  ((!StepCount && Exercise && !Sleep && mStepCountObserver != null)) ||
                  ((!StepCount && !Exercise && Sleep && mStepCountObserver != null)) ||
                  ((!StepCount && Exercise && Sleep && (dataflag == 2) && mStepCountObserver != null)) ||
                  ((StepCount && !Exercise && Sleep && (dataflag == dataInterval.size() + 1) && mStepCountObserver != null)) ||
                  ((StepCount && Exercise && !Sleep && (dataflag == dataInterval.size() + 1) && mStepCountObserver != null)) ||
                  ((StepCount && Exercise && Sleep && (dataflag == dataInterval.size() + 2) && mStepCountObserver != null))) {
            // Builds one upload object per day map in dataArray.
            if (dataArray != null && dataArray.size() != 0) {
              for (int index = 0; index < dataArray.size(); index++) {
                HashMap<String, Object> reading = new HashMap<>();
                HashMap<String, Object> device = new HashMap<>();
                device.put("manufacturer", "Samsung");
                device.put("model", Build.BRAND + ' ' + Build.MODEL);
                // Every upload object gets the same id, because the id depends only on Build
                // fields.
                device.put("deviceId", getCustomDeviceId());
                device.put("make", "Samsung");
                reading.put("device", device);

                HashMap<String, Object> headerData = new HashMap<>();

                Date date = new Date();
                headerData.put("uploadDate", formatLocal.format(date));
                headerData.put("additionalMessage", "");
                headerData.put("rawUploadData", "");
                headerData.put("processingType", "REALTIME");
                headerData.put("sessionId", "");
                headerData.put("verified", "true");
                headerData.put("tenantId", "11");
                headerData.put("partnerSystem", "Samsung");
                reading.put("header", headerData);
                // Replaced below by the one day's list; the whole dataArray stays here only if the
                // map has no non-null key.
                reading.put("readings", dataArray);

                // Each map holds a single date key, so the first non-null key selects this day's
                // readings.
                for (String key : dataArray.get(index).keySet()) {
                  if (key != null) {
                    reading.put("readings", dataArray.get(index).get(key));
                    finalData.add(reading);
                    break;
                  }
                }
              }

              Log.i("StepCountReporter", "Samsung finalData String :" + new Gson().toJson(finalData));

                mStepCountObserver.onChanged(finalData);
                // Clearing the observer keeps any later callback from passing the emit check;
                // clearing dataArray lets the next run start with no readings.
                mStepCountObserver = null;
                dataArray = null;
            } else {
              // Nothing was collected, so an empty list is delivered and the observer is kept.
              ArrayList<HashMap<String, HashMap<String, Object>>> mobj = new ArrayList<>();
              mStepCountObserver.onChanged(mobj);
            }
          }
        }
  };


  /**
   * Begins a run: resets the shared state, works out the read window from lastSyncDate and issues
   * the reads, whose results reach listener later through mListener.
   */
  public void start(final StepCountObserver listener, String lastSyncDate) {
    mStepCountObserver = listener;
    dataArray = new ArrayList<>();
    finalData = new ArrayList<>();
    dataflag = 0;

    // This fixed-zone format parses lastSyncDate and formats today's date when the day gap is
    // computed.
    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    TimeZone timeZone = TimeZone.getTimeZone("Asia/Chongqing");
    TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");

    df1.setTimeZone(timeZone);
    format = df1;

    DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    df2.setTimeZone(TimeZone.getDefault());
    formatLocal = df2;


    Date sNoteData = null;
    if (lastSyncDate != null) {
      try {
        // lastSyncDate must match yyyy-MM-dd'T'HH:mm:ss; on a parse failure start returns before
        // any read is issued, so the observer is never called.
        sNoteData = format.parse(lastSyncDate);
      } catch (ParseException e) {
        e.printStackTrace();
        return;
      }
    }

    Date today = new Date();
    // Without a last sync date the window is MAX_UPLOAD_DAYS.
    float days = MAX_UPLOAD_DAYS;
    if (sNoteData != null) {
      // E.g. a last sync three days ago gives 3, which becomes 4 after the +1 below. A gap larger
      // than MAX_UPLOAD_DAYS is clamped to it without the +1, and a future date gives 0 and then
      // 1.
      days = getBetweenDate(lastSyncDate, format.format(today));
      if (days < 0) {
        days = 0;
      }

      if (days > MAX_UPLOAD_DAYS) {
        days = MAX_UPLOAD_DAYS;
      } else {
        days += 1;
      }
    }

    ArrayList<Object> startTimeArray = new ArrayList<>();
    int index = 0;
    // Adds today's UTC midnight, then one midnight for each earlier day, days+1 entries in all;
    // with days at 4 that is today and the four days before it.
    for (; index <= days; index++) {
      if (index == 0) {
        startTimeArray.add(getStartTimeOfToday());
      } else {
        startTimeArray.add(getStartTimeOfInterval(-index));
      }
    }
    // A final start time at 23:59:59 UTC today gives the list days+2 entries, and each entry later
    // becomes one step read.
    startTimeArray.add(getStartTimeOfToday() + ONE_DAY_IN_MILLIS);

    dataInterval = startTimeArray;

    if (sNoteData != null) {
      getStartTimeOfToday();
      getStartTimeOfInterval((int) -days);

      // Exercise and sleep reads start at UTC midnight, days days before today.
      readTodayStepCount(startTimeArray, getStartTimeOfInterval((int) -days));
    } else {
      // With no last sync date, exercise and sleep reads go back MAX_UPLOAD_DAYS days, while the
      // step reads use the 31 start times built above.
      readTodayStepCount(startTimeArray, getStartTimeOfInterval(-MAX_UPLOAD_DAYS));
    }
  }

  /**
   * Checks read permissions, then issues one step read per start time, plus single exercise and
   * sleep reads from lasySyncTime to the end of today; every read reports to mListener.
   */
  private void readTodayStepCount(ArrayList<Object> dataIntervalArray, long lasySyncTime) {
    HealthDataResolver resolver = new HealthDataResolver(mStore, null);


    Boolean StepCountPermission = false;
    Boolean ExercisePermission = false;
    Boolean SleepPermission = false;

    Log.i("StepCountReporter", "samsung readTodayStepCount lasySyncTime: " + lasySyncTime);

    try {
      HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
      // Asks whether step, exercise and sleep read permissions are granted; the fields set in this
      // loop tell the listener which reads to expect.
      Map<PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(generatePermissionKeySet());

      for (Map.Entry<PermissionKey, Boolean> entry : resultMap.entrySet()) {
        PermissionKey key = entry.getKey();
        Boolean value = entry.getValue();

        if (HealthConstants.StepCount.HEALTH_DATA_TYPE.equals(key.getDataType())) {
          StepCountPermission = value;
          StepCount = StepCountPermission;
        } else if (HealthConstants.Exercise.HEALTH_DATA_TYPE.equals(key.getDataType())) {
          ExercisePermission = value;
          Exercise = ExercisePermission;
        } else if (HealthConstants.HeartRate.HEALTH_DATA_TYPE.equals(key.getDataType())) {
          HeartRate = value;
        } else if (HealthConstants.Sleep.HEALTH_DATA_TYPE.equals(key.getDataType())) {
          SleepPermission = value;
          Sleep = SleepPermission;
        }
      }
    } catch (Exception e) {

    }

    // End of today in UTC, 23:59:59, shared by the exercise and sleep reads.
    long endTime = getStartTimeOfToday() + ONE_DAY_IN_MILLIS;
    HealthDataResolver.ReadRequest request = null;
    if (StepCountPermission) {
      for (int index = 0; index < dataIntervalArray.size(); index++) {
        // The list holds boxed long values, so this cast unboxes each start time.
        long startTime = (long) dataIntervalArray.get(index);

        // The local time range matches start_time from startTime to one second before the next
        // midnight, judged with each record's time offset.
        request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE)
                .setProperties(new String[]{HealthConstants.StepCount.COUNT, HealthConstants.StepCount.PKG_NAME, HealthConstants.StepCount.DEVICE_UUID, HealthConstants.StepCount.START_TIME, HealthConstants.StepCount.END_TIME, HealthConstants.StepCount.TIME_OFFSET})
                .setLocalTimeRange(HealthConstants.StepCount.START_TIME, HealthConstants.StepCount.TIME_OFFSET, startTime, startTime + ONE_DAY_IN_MILLIS)
                .build();
        try {
          // Results arrive in mListener, one callback per read.
          resolver.read(request).setResultListener(mListener);
        } catch (Exception e) {
          // A failed step read is counted as called back, and the remaining reads are still issued.
          dataflag++;
        }
      }
    }

    if (ExercisePermission) {
      // One read covers the whole window, so exercise adds a single callback to the expected
      // count.
      request = new HealthDataResolver.ReadRequest.Builder()
              .setDataType(HealthConstants.Exercise.HEALTH_DATA_TYPE)
              .setProperties(new String[]{HealthConstants.Exercise.CALORIE, HealthConstants.Exercise.DURATION, HealthConstants.Exercise.DISTANCE, HealthConstants.Exercise.MAX_HEART_RATE, HealthConstants.Exercise.MEAN_HEART_RATE, HealthConstants.Exercise.MIN_HEART_RATE, HealthConstants.Exercise.START_TIME, HealthConstants.Exercise.END_TIME, HealthConstants.Exercise.PKG_NAME, HealthConstants.Exercise.DATAUUID, HealthConstants.Exercise.DEVICE_UUID, HealthConstants.Exercise.EXERCISE_TYPE, HealthConstants.Exercise.EXERCISE_CUSTOM_TYPE, HealthConstants.Exercise.MAX_SPEED, HealthConstants.Exercise.MEAN_SPEED, HealthConstants.Exercise.LIVE_DATA, HealthConstants.Exercise.TIME_OFFSET})
              .setLocalTimeRange(HealthConstants.Exercise.START_TIME, HealthConstants.Exercise.TIME_OFFSET, lasySyncTime, endTime)
              .build();
      try {
        resolver.read(request).setResultListener(mListener);
      } catch (Exception e) {
        // A failed exercise read is counted as called back, and the sleep read is still issued.
        dataflag++;
      }
    }

    if (SleepPermission) {
      // Requests the five properties that the listener's five-key branch expects.
      request = new HealthDataResolver.ReadRequest.Builder()
              .setDataType(HealthConstants.Sleep.HEALTH_DATA_TYPE)
              .setProperties(new String[]{HealthConstants.Sleep.START_TIME, HealthConstants.Sleep.TIME_OFFSET, HealthConstants.Sleep.DEVICE_UUID, HealthConstants.Sleep.DATAUUID, HealthConstants.Sleep.END_TIME})
              .setLocalTimeRange(HealthConstants.Sleep.START_TIME, HealthConstants.Sleep.TIME_OFFSET, lasySyncTime, endTime)
              .build();

      try {
        resolver.read(request).setResultListener(mListener);
      } catch (Exception e) {
        // Counted like the other failed reads, so the emit check can still be met.
        dataflag++;
      }
    }
  }

  /**
   * Builds the three read-permission keys that readTodayStepCount checks.
   */
  private Set<PermissionKey> generatePermissionKeySet() {
    Set<PermissionKey> pmsKeySet = new HashSet<>();
    pmsKeySet.add(new PermissionKey(HealthConstants.StepCount.HEALTH_DATA_TYPE, PermissionType.READ));
    pmsKeySet.add(new PermissionKey(HealthConstants.Exercise.HEALTH_DATA_TYPE, PermissionType.READ));
    pmsKeySet.add(new PermissionKey(HealthConstants.Sleep.HEALTH_DATA_TYPE, PermissionType.READ));
    return pmsKeySet;
  }

  /**
   * Only the leading yyyy-MM-dd is parsed, in the default time zone, and the difference is
   * rounded to whole days, across a daylight-saving change too: dates three calendar days apart give 3. Returns 1 if either string
   * fails to parse.
   */
  private long getBetweenDate(String firstdate, String lastdate) {
    long diff = 1;
    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
    try {

            Date date1 = myFormat.parse(firstdate);
            Date date2 = myFormat.parse(lastdate);
            diff = Math.round((date2.getTime() - date1.getTime()) / (double) (1000*60*60*24));

    } catch (ParseException e) {
      System.out.print(e.getMessage());
    }

    return diff;
  }

  /**
   * Calculates the start time in milliseconds of today.
   */
  private long getStartTimeOfToday() {
    // Midnight is taken in UTC, not in the device's zone, so just after local midnight on a device
    // ahead of UTC this can still be the previous UTC day.
    Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);

    return today.getTimeInMillis();
  }

  /**
   * Calculates the start time in milliseconds of passed interval days from today.
   */
  private long getStartTimeOfInterval(int intervalDays) {
    Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    // Adding after the time is zeroed keeps the result on a UTC midnight; e.g. -3 gives midnight
    // three days before today.
    today.add(Calendar.DAY_OF_YEAR, intervalDays);

    return today.getTimeInMillis();
  }

  /**
   * Builds a formatter whose zone is UTC shifted by offset milliseconds; e.g. 3,600,000 makes
   * times print one hour ahead of UTC.
   */
  private DateFormat getDateFormat(int offset) {
    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    TimeZone timeZone = TimeZone.getTimeZone("UTC");
    timeZone.setRawOffset(offset);
    df1.setTimeZone(timeZone);

    return df1;
  }


  private String getCustomDeviceId() {
    String customDeviceId = "Vitality";
    try {
      // A fixed prefix followed by 13 digits, one per Build string, each that string's length mod
      // 10; e.g. a MODEL 12 characters long adds the digit 2.
      customDeviceId = "852"
              + Build.BOARD.length()%10 + Build.BRAND.length()%10
              + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
              + Build.DISPLAY.length()%10 + Build.HOST.length()%10
              + Build.ID.length()%10 + Build.MANUFACTURER.length()%10
              + Build.MODEL.length()%10 + Build.PRODUCT.length()%10
              + Build.TAGS.length()%10 + Build.TYPE.length()%10
              + Build.USER.length()%10;
    } catch (Exception e) {}

    // If any step above throws, the initial value set at the top of the method is returned.
    return customDeviceId;
  }
}

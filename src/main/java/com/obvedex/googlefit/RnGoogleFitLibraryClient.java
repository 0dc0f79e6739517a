/*
 * Reads step-count history from the Google Fit APIs for the last signed-in account, logs each data
 * point's sources in detail, and groups step totals by originating source. Each reading method
 * builds a request, blocks on the returned Task with Tasks.await, and on a caught failure prints
 * the stack trace and carries on with no response. readAllStepsWithinTimePeriod2 is the method
 * that returns data. It passes each data set to dumpDataSet for logging and to
 * processStepsDataSet, which merges points into one map per key from getPartnerSourceIdForDP. The
 * static helpers build source keys and check upload payloads, and the only instance field is the
 * Activity used for sign-in and client lookup.
 */
package com.obvedex.googlefit;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.obvedex.googlefit.logs.Log;
import com.obvedex.googlefit.read.FitRead;
import com.obvedex.googlefit.upload.JsonRootBean;
import com.obvedex.googlefit.upload.Readings;
import com.obvedex.googlefit.upload.Workout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Every reading method blocks its calling thread on Tasks.await, which Play services reject on the
 * main thread, so callers must invoke these methods from a background thread.
 */
public class RnGoogleFitLibraryClient {

    /**
     * Context passed to GoogleSignIn.getLastSignedInAccount and used to build the Sensors and
     * History clients; set once in the constructor.
     */
    private final Activity activity;

    /**
     * Shared formatters obtained from FitRead; in this class only ISO_DT_FMT is used, in
     * processStepsDataSet. DateFormat instances are not synchronized, so these public static,
     * reassignable fields must not format from several threads at once.
     */
    public static DateFormat VDP_DT_FMT = FitRead.getDateFormatVdp();
    public static DateFormat ISO_DT_FMT = FitRead.getDateFormatIso();
    public static DateFormat TST_DT_FMT = FitRead.getDateFormatTst();

    public RnGoogleFitLibraryClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the Sensors API for sources that can deliver step-count deltas and logs how many there
     * are, plus each one's description and data type name; nothing is returned. On
     * ExecutionException or InterruptedException the trace is printed and no sources are logged.
     */
    public void readDataSources() {
        GoogleSignInAccount cAcc = GoogleSignIn.getLastSignedInAccount(activity);
        // Sensors lookup filtered to the step-count-delta data type; the Tasks.await below waits
        // with no timeout.
        Task<List<DataSource>> response = Fitness.getSensorsClient(activity, cAcc)
                .findDataSources(
                        new DataSourcesRequest.Builder()
                                .setDataTypes(DataType.TYPE_STEP_COUNT_DELTA)
                                .build());

        List<DataSource> dataResponse;
        try {
            // Block and wait for a response
            dataResponse = Tasks.await(response);
            Log.i("RnGoogleFitLibraryCommon",
                    "total data sources:" + dataResponse.size());
            for (DataSource ds : dataResponse) {
                Log.i("RnGoogleFitLibraryCommon",
                        "Data source found: " + ds.toString());

                Log.i("RnGoogleFitLibraryCommon",
                        "Data Source type: " + ds.getDataType().getName());
            }


        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }



    /**
     * Reads raw step-count deltas between startTime and endTime, both epoch milliseconds, and only
     * logs them; nothing is returned. It waits up to five minutes; on timeout, interruption or
     * failure, responses stays null and both processing branches are skipped.
     */
    public void readDataSteps(long startTime, long endTime) {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                        .build();

        GoogleSignIn.getAccountForExtension(activity, fitnessOptions);

        // Define a normal DataReadRequest
        GoogleSignInAccount account2 = GoogleSignIn.getLastSignedInAccount(activity);
        // The request sets no bucketing, so the response carries plain data sets covering the
        // requested range.
        Task<DataReadResponse> response = Fitness.getHistoryClient(activity, account2).readData(
                new DataReadRequest.Builder()
                        .read(DataType.TYPE_STEP_COUNT_DELTA)
                        .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                        .build());

        DataReadResponse responses = null;
        try {
            // Block and wait for a response
            responses = Tasks.await(response, 5, TimeUnit.MINUTES);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        if(responses != null) {
            DataSet steps = responses.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);
        }

        // Bucket branch for aggregated responses; this request reads raw data sets without
        // bucketing, and those are handled by the next branch.
        if (responses != null && responses.getBuckets().size() > 0) {

            Log.i("RnGoogleFitLibraryCommon", "Process the data sets for aggregated data");
            Log.i("RnGoogleFitLibraryCommon", "  +++ Number of buckets: " + responses.getBuckets().size());

            for (Bucket bucket : responses.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();

                Log.i("RnGoogleFitLibraryCommon", "  +++ Number of dataSets in current bucket: " + dataSets.size());


                for (DataSet dataSet : dataSets) {
                    dumpDataSet(dataSet);
                }
            }

        }

        // Each data set is reduced by dumpDataSet to step sums keyed by getStepsDataSourceId,
        // which are logged as JSON. For example, two points of 120 and 80 steps from one stream
        // log as a single key with 200.
        if (responses != null && responses.getDataSets().size() > 0) {

            Log.i("RnGoogleFitLibraryCommon", "Process the data sets for non-aggregated data");

            List<DataSet> dataSets = responses.getDataSets();

            Log.i("RnGoogleFitLibraryCommon", "  +++ Number of dataSets in DataReadResponse: " + dataSets.size());

            for (DataSet dataSet : dataSets) {
                    Map<String, Integer> datapointsMap = dumpDataSet(dataSet);

                    Log.i("RnGoogleFitLibraryCommon", "Final Map: " + new Gson().toJson(datapointsMap));
            }
        }
    }

    /**
     * Logs the data set's source and, for each data point, the details of both its data source and
     * original data source. It then sums the integer value of each field under the key from
     * getStepsDataSourceId. A step-count delta has one integer field, so each point adds its step
     * count once. Returns an empty map when the set has no points.
     */
    private Map<String, Integer> dumpDataSet(DataSet dataSet) {
        Log.i("RnGoogleFitLibraryCommon", "Data returned for Data type: " + dataSet.getDataType().getName());
        // Locale time-of-day format, used only for the Start and End log lines.
        DateFormat dateFormat = DateFormat.getTimeInstance();

        Log.i("RnGoogleFitLibraryCommon", "getDataSource returned for DataSet: " + dataSet.getDataSource().toDebugString());
        Log.i("RnGoogleFitLibraryCommon", "getDevice returned for DataSet: " + dataSet.getDataSource().getDevice());

        // Plain HashMap, so the logged JSON lists keys in no fixed order.
        Map<String, Integer> dataAtDpMap = new HashMap<String, Integer>();
        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i("RnGoogleFitLibraryCommon", "Data point:");
            Log.i("RnGoogleFitLibraryCommon", "Data point string: " + dp.toString());

            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource debug: " + dp.getOriginalDataSource().toDebugString() );
            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier() );
            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName() );
            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource Device: " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice() ));
            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource debug: " + dp.getDataSource().toDebugString() );
            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier() );
            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource getAppPackageName: " + dp.getDataSource().getAppPackageName() );
            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource Device: " + FitRead.getDevInfo(dp.getDataSource().getDevice() ));

            Log.i("RnGoogleFitLibraryCommon", "originalDataSourceStr tostr: " + dp.getOriginalDataSource().toString() );
            Log.i("RnGoogleFitLibraryCommon", "dataSourceStr: tostr" + dp.getDataSource().toString() );


            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getDevice: " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice() ));
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName() );
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getName: " + dp.getOriginalDataSource().getName() );
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier() );
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getStreamName: " + dp.getOriginalDataSource().getStreamName() );
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getDataType: " + dp.getOriginalDataSource().getDataType() );
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getType: " + dp.getOriginalDataSource().getType() );
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getDataQualityStandards: " + RnGoogleFitLibraryCommon.concatIntArray(dp.getOriginalDataSource().getDataQualityStandards() ));
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource DATA ID? " + dp.getOriginalDataSource().getAppPackageName() + " - " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice() ) );


            Log.i("RnGoogleFitLibraryCommon", "DataSource getDevice: " + FitRead.getDevInfo(dp.getDataSource().getDevice() ));
            Log.i("RnGoogleFitLibraryCommon", "DataSource getAppPackageName: " + dp.getDataSource().getAppPackageName() );
            Log.i("RnGoogleFitLibraryCommon", "DataSource getName: " + dp.getDataSource().getName() );
            Log.i("RnGoogleFitLibraryCommon", "DataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier() );
            Log.i("RnGoogleFitLibraryCommon", "DataSource getStreamName: " + dp.getDataSource().getStreamName() );
            Log.i("RnGoogleFitLibraryCommon", "DataSource getDataType: " + dp.getDataSource().getDataType() );
            Log.i("RnGoogleFitLibraryCommon", "DataSource getType: " + dp.getDataSource().getType() );
            Log.i("RnGoogleFitLibraryCommon", "DataSource getDataQualityStandards: " + RnGoogleFitLibraryCommon.concatIntArray(dp.getDataSource().getDataQualityStandards() ));

            Log.i("RnGoogleFitLibraryCommon", "\tDP.getTimestamp: " + dp.getTimestamp(TimeUnit.MILLISECONDS));

            Log.i("RnGoogleFitLibraryCommon", "\tType: " + dp.getDataType().getName());
            Log.i("RnGoogleFitLibraryCommon", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));

            Log.i("RnGoogleFitLibraryCommon", "\tStartTime: " + new Date(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\tEndTime: " + new Date(dp.getEndTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\tTimestamp: " + new Date(dp.getTimestamp(TimeUnit.MILLISECONDS)));

            // This key includes the stream name and identifier, which getPartnerSourceIdForDP
            // leaves out, so points that share one partner key can land under different keys here.
            String dataSrcTest = getStepsDataSourceId(dp);
            Log.i("RnGoogleFitLibraryCommon", "\tdataSrcTest: " + dataSrcTest);


            // Each field of the point's data type is logged next to the source key and added to
            // that key's sum.
            for (Field field : dp.getDataType().getFields()) {
                Log.i("RnGoogleFitLibraryCommon", "\tField: " + field.getName() + " Value: \t"
                        + dp.getValue(field) + "\t" + dataSrcTest);

                // The first point for a key stores its value and later points add to it; 30 then
                // 45 gives 75.
                if (dataAtDpMap.containsKey(dataSrcTest)) {
                    dataAtDpMap.put(dataSrcTest, (dataAtDpMap.get(dataSrcTest)) + dp.getValue(field).asInt());
                } else {
                    dataAtDpMap.put(dataSrcTest, dp.getValue(field).asInt() );
                }
            }
        }
        return dataAtDpMap;
    }

    /**
     * Joins the original data source's package name, FitRead.getDevInfo of its device, its stream
     * name and its stream identifier with '#', ending in a trailing '#'. String concatenation
     * writes a null part as the text "null", so the result is never null.
     */
    public static String getStepsDataSourceId(DataPoint dp) {
        String res = dp.getOriginalDataSource().getAppPackageName() + "#" +
                FitRead.getDevInfo(dp.getOriginalDataSource().getDevice()  ) + "#" +
                dp.getOriginalDataSource().getStreamName() + "#" +
                dp.getOriginalDataSource().getStreamIdentifier() + "#" ;

        Log.i("RnGoogleFitLibraryCommon", "getStepsDataSourceId res: " + res);

        return res;
    }
    /**
     * Reads raw step deltas between startTime and endTime in epoch milliseconds and returns one
     * map per partner source, in the order each source was first met. Each map holds startTime,
     * endTime, timestamp, totalSteps, id, appPackage, type, stream, streamId and dataSourceInfo,
     * as built by processStepsDataSet. Returns an empty list on timeout or a caught failure, and
     * when the response has no data sets.
     */
    public List readAllStepsWithinTimePeriod2(long startTime, long endTime) {

        Log.i("RnGoogleFitLibraryCommon", "Steps Range Start: " + new Date(startTime));
        Log.i("RnGoogleFitLibraryCommon", "Steps Range End: " + new Date(endTime));

        // Stays empty unless the data-set branch below runs, so the caught failure paths yield an
        // empty list rather than null.
        List<Map> stepsSourcesListResult = new ArrayList<Map>();

        GoogleSignInAccount cAcc = GoogleSignIn.getLastSignedInAccount(activity);
        Task<DataReadResponse>response = Fitness.getHistoryClient(activity, cAcc).readData(
                new DataReadRequest.Builder()
                        .read(DataType.TYPE_STEP_COUNT_DELTA)
                        .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                        .build());

        DataReadResponse responses = null;
        try {
            // Block and wait for a response
            responses = Tasks.await(response, 5, TimeUnit.MINUTES);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        if (responses != null && responses.getDataSets().size() > 0) {

            Log.i("RnGoogleFitLibraryCommon", "Process the data sets for non-aggregated data");

            List<DataSet> dataSets = responses.getDataSets();

            Log.i("RnGoogleFitLibraryCommon", "  +++ Number of dataSets in DataReadResponse: " + dataSets.size());

            // Sum over all sources, used only for the log line; the returned list carries
            // per-source totals instead.
            int totalStepsAll = 0;
            Map<String, Map> stepsBySourceMap = new LinkedHashMap<>(); // keeps insertion order
                for (DataSet dataSet : dataSets) {
                    // dumpDataSet runs here for its logging; its map is logged and then dropped.
                    Map<String, Integer> datapointsMap = dumpDataSet(dataSet);
                    Log.i("RnGoogleFitLibraryCommon", "Final Map: " + new Gson().toJson(datapointsMap));
                    // Passing the same stepsBySourceMap for every data set lets points of one
                    // partner source from different data sets merge into a single entry.
                    totalStepsAll += processStepsDataSet(dataSet, stepsBySourceMap);
                }
            Log.i("RnGoogleFitLibraryCommon", "#TOTAL_STEPS_BY_ALL: " + totalStepsAll);
            Log.i("RnGoogleFitLibraryCommon", "#TOTAL_STEPS_BY_SOURCE_MAP: " + new Gson().toJson(stepsBySourceMap));

            // convert to a list
            for(String mKey: stepsBySourceMap.keySet()) {
                stepsSourcesListResult.add(stepsBySourceMap.get(mKey));
            }

            Log.i("RnGoogleFitLibraryCommon", "#TOTAL_STEPS_BY_SOURCE_LIST Google JSON String: " + new Gson().toJson(stepsSourcesListResult));

        }

        return stepsSourcesListResult;
    }

    /**
     * Adds each field value of each point to the returned count, and merges the point into
     * aggregateStepsBySourceMap under getPartnerSourceIdForDP. The map belongs to the caller and
     * is changed in place, so the same instance must be passed for every data set for totals to
     * combine.
     */
    private int processStepsDataSet(DataSet dataSet, Map<String, Map> aggregateStepsBySourceMap) {
        int stepsCount = 0;
        Log.i("RnGoogleFitLibraryCommon", "Data returned for Data type: " + dataSet.getDataType().getName());
        // Shared static formatter, so the threading rule noted on ISO_DT_FMT applies here.
        DateFormat dateFormat = ISO_DT_FMT;
        Log.i("RnGoogleFitLibraryCommon", "Steps Data Points Size: " + dataSet.getDataPoints().size());

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i("RnGoogleFitLibraryCommon", "\tSteps Data point:");

            Log.i("RnGoogleFitLibraryCommon", "\tSteps OriginalDataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getDevice: " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice() ));
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getName: " + dp.getOriginalDataSource().getName() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getStreamName: " + dp.getOriginalDataSource().getStreamName() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getDataType: " + dp.getOriginalDataSource().getDataType() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getType: " + dp.getOriginalDataSource().getType() ); // 0 = RAW, 1 = DERIVED
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getDataQualityStandards: " + RnGoogleFitLibraryCommon.concatIntArray(dp.getOriginalDataSource().getDataQualityStandards() ));

            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getDevice: " + FitRead.getDevInfo(dp.getDataSource().getDevice() ));
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getAppPackageName: " + dp.getDataSource().getAppPackageName() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getName: " + dp.getDataSource().getName() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getStreamName: " + dp.getDataSource().getStreamName() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getDataType: " + dp.getDataSource().getDataType() );
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getType: " + dp.getDataSource().getType() );// 0 = RAW, 1 = DERIVED
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getDataQualityStandards: " + RnGoogleFitLibraryCommon.concatIntArray(dp.getDataSource().getDataQualityStandards() ));

            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps Type : " + dp.getDataType().getName());
            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps Start: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps End  : " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            String dpSourceId = getStepsDataSourceId(dp);

            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps Src ID : " + dpSourceId);

            for (Field field : dp.getDataType().getFields()) {
                Log.i("RnGoogleFitLibraryCommon", "\t\tField: " + field.getName() + " Value: " + dp.getValue(field));
                stepsCount += dp.getValue(field).asInt();

                // sums the steps of all data points from the same partner source
                String sourceId = getPartnerSourceIdForDP(dp);
                // For an existing entry, startTime and the source fields stay from the first
                // point, endTime and timestamp take the current point's values, and totalSteps
                // grows. Example: 100 steps from 09:00 to 09:10, then 50 steps from 09:10 to
                // 09:20, give totalSteps 150, startTime 09:00 and endTime 09:20. Because endTime
                // follows processing order, a point processed out of time order moves it to that
                // point's end.
                if(aggregateStepsBySourceMap.containsKey(sourceId)) {
                    Map<String, Object> stepsByOneSourceMap = aggregateStepsBySourceMap.get(sourceId);
                    Integer totalStepsForSource = (Integer) stepsByOneSourceMap.get("totalSteps");

                    Integer newDPSteps = dp.getValue(field).asInt();

                    stepsByOneSourceMap.put("endTime", dp.getEndTime(TimeUnit.MILLISECONDS));
                    stepsByOneSourceMap.put("timestamp", dp.getTimestamp(TimeUnit.MILLISECONDS));
                    stepsByOneSourceMap.put("totalSteps", totalStepsForSource + newDPSteps);

                    aggregateStepsBySourceMap.put(sourceId, stepsByOneSourceMap);
                } else {
                    // A new entry uses LinkedHashMap, so its JSON keys keep the insertion order
                    // below.
                    Map<String, Object> stepsByOneSourceMap = new LinkedHashMap<String, Object>();
                    stepsByOneSourceMap.put("startTime", dp.getStartTime(TimeUnit.MILLISECONDS) );
                    stepsByOneSourceMap.put("endTime", dp.getEndTime(TimeUnit.MILLISECONDS) );
                    stepsByOneSourceMap.put("timestamp", dp.getTimestamp(TimeUnit.MILLISECONDS) );
                    stepsByOneSourceMap.put("totalSteps", dp.getValue(field).asInt());

                    //steps source
                    stepsByOneSourceMap.put("id", dp.getOriginalDataSource().getStreamIdentifier()  );
                    // A null package name or data type is stored as an empty string; stream name
                    // and identifier are stored as returned.
                    String appPackageNameDS = "";
                    if (dp.getOriginalDataSource().getAppPackageName() != null) {
                        appPackageNameDS = dp.getOriginalDataSource().getAppPackageName();
                    }
                    stepsByOneSourceMap.put("appPackage", appPackageNameDS);
                    String dataTypeDS = "";
                    if (dp.getOriginalDataSource().getDataType() != null) {
                        dataTypeDS = dp.getOriginalDataSource().getDataType().getName();
                    }
                    stepsByOneSourceMap.put("type", dataTypeDS );

                    stepsByOneSourceMap.put("stream", dp.getOriginalDataSource().getStreamName() );
                    stepsByOneSourceMap.put("streamId", dp.getOriginalDataSource().getStreamIdentifier() );
                    // dataSourceInfo repeats the grouping key, so the caller can see which partner
                    // source the entry merges.
                    stepsByOneSourceMap.put("dataSourceInfo", sourceId);

                    aggregateStepsBySourceMap.put(sourceId, stepsByOneSourceMap);
                }
            }
        }

        Log.i("RnGoogleFitLibraryCommon", "Steps by Source json:" + new Gson().toJson(aggregateStepsBySourceMap));

        return stepsCount;
    }

    /**
     * Formats the original data source's device as manufacturer:model:uid:type, or returns an
     * empty string when the source has no device; a null part prints as "null". This is the same
     * format as the device part of getPartnerSourceIdForDP.
     */
    public static String getPartnerDeviceInfoForDP(DataPoint dp) {
        Device dpDevice = dp.getOriginalDataSource().getDevice();
        String deviceStr = "";
        if (dpDevice != null) {
            String manufacturer = dpDevice.getManufacturer();
            String model = dpDevice.getModel();
            String uid = dpDevice.getUid();
            int type = dpDevice.getType();
            deviceStr =  manufacturer+":"+model+":"+uid+":"+type;
        }

        return deviceStr;
    }

    /**
     * Builds the key that groups steps by source as type-package-device. Type is TYPE_DERIVED for
     * source type 1, TYPE_RAW for 0 and empty otherwise; package is empty when null; device is
     * manufacturer:model:uid:type, or empty when there is no device. Example: a derived source
     * from package com.example.app with no device yields "TYPE_DERIVED-com.example.app-". Stream
     * name and identifier are not part of the key, so streams sharing type, app and device merge.
     * A null point, or a point with no original data source, gets an empty string, so all such
     * points share one key.
     */
    public static String getPartnerSourceIdForDP(DataPoint dp) {
        if (dp != null && dp.getOriginalDataSource() != null) {
            String appPackageName = dp.getOriginalDataSource().getAppPackageName();
            if (appPackageName == null) {
                appPackageName = "";
            }
            String type = "";
            if (dp.getOriginalDataSource().getType() == 1) {//TYPE_DERIVED
                type = "TYPE_DERIVED";
            } else if (dp.getOriginalDataSource().getType() == 0) {//raw
                type = "TYPE_RAW";
            }

            Device dpDevice = dp.getOriginalDataSource().getDevice();
            String deviceStr = "";

            if (dpDevice != null) {
                String manufacturer = dpDevice.getManufacturer();
                String model = dpDevice.getModel();
                String uid = dpDevice.getUid();
                int dType = dpDevice.getType();
                deviceStr = manufacturer + ":" + model + ":" + uid + ":" + dType;
            }

            // Both debug strings are built only for logging and do not affect the returned key.
            String dataSourceStr = getDataSourceInfoAsDebugString(dp.getDataSource());
            String oriDataSourceStr = getDataSourceInfoAsDebugString(dp.getOriginalDataSource());
            Log.i("RnGoogleFitLibraryCommon", "#getPartnerSourceIdForDP-getDataSource-DINFO: " + dataSourceStr);

            Log.i("RnGoogleFitLibraryCommon", "#getPartnerSourceIdForDP-getOriginalDataSource-DINFO: " + oriDataSourceStr);

            String partnerSourceIdRes = type+"-"+appPackageName+"-"+deviceStr;

            Log.i("RnGoogleFitLibraryCommon", "getPartnerSourceIdForDP-RES: " + partnerSourceIdRes);

            return partnerSourceIdRes;
        }
        return "";
    }

    /**
     * Produces type-package-device-dataType-streamId-streamName- with a trailing dash. It writes
     * TYPE_UNKNOWN for source types other than 0 and 1, and "null" for a missing device. It calls
     * toString on getDataType directly, so the source must have a data type; a null package or
     * stream part is appended as "null".
     */
    private static String getDataSourceInfoAsDebugString(DataSource dataSource) {
        String appPackageName = dataSource.getAppPackageName();
        Device device = dataSource.getDevice();
        String dataType = dataSource.getDataType().toString();
        String streamId = dataSource.getStreamIdentifier();
        String streamName = dataSource.getStreamName();
        int dsType = dataSource.getType();

        StringBuffer finalRes = new StringBuffer();

        if (dsType == 1) {//TYPE_DERIVED
            finalRes.append("TYPE_DERIVED").append("-");
        } else if (dsType == 0) {//raw
            finalRes.append("TYPE_RAW").append("-");
        } else {
            finalRes.append("TYPE_UNKNOWN").append("-");
        }

        finalRes.append(appPackageName).append("-")
                .append((device != null ? device.toString() : "null")).append("-")
                .append(dataType).append("-")
                .append(streamId).append("-")
                .append(streamName).append("-");

        return finalRes.toString();
    }

    /**
     * Allows upload only when the root, its device, header and readings are all non-null and at
     * least one reading qualifies. A reading qualifies if it is FITNESS, or if it is ROUTINE with
     * a workout whose total steps are present and not "" or "0"; categories match ignoring case.
     * Example: readings [ROUTINE with totalSteps "0", FITNESS] return true at the second reading,
     * while a lone ROUTINE with "0" returns false. An empty readings list returns false.
     */
    public static boolean containsValidDataForUpload(JsonRootBean dataRoot) {
        boolean allowUpload = false;
        boolean hasValidRoutine = false;
        boolean hasValidFitness = false;

        if(dataRoot != null && dataRoot.getDevice() != null && dataRoot.getHeader() != null && dataRoot.getReadings() != null) {
            for (Readings reading : dataRoot.getReadings()) {
                if ("ROUTINE".equalsIgnoreCase(reading.getDataCategory())) {
                    Workout workoutObject = reading.getWorkout();
                    // Total steps are compared with equals against the strings "" and "0", so only
                    // those exact values count as no steps.
                    if (workoutObject != null && workoutObject.getTotalSteps() != null && !workoutObject.getTotalSteps().equals("") && !workoutObject.getTotalSteps().equals("0")) {
                        hasValidRoutine = true;
                        Log.i("RnGoogleFitLibraryCommon", "containsValidDataForUpload hasValidRoutine:" + 1);
                    }
                } else if ("FITNESS".equalsIgnoreCase(reading.getDataCategory())) {
                    hasValidFitness = true;
                    Log.i("RnGoogleFitLibraryCommon", "containsValidDataForUpload hasValidFitness:" + 1);
                }
                // Both flags only ever turn true, so once one is set the result is decided and the
                // loop stops at that reading.
                if(hasValidRoutine || hasValidFitness) {
                    allowUpload = true;
                    break;
                }
            }
        } else {
            Log.i("RnGoogleFitLibraryCommon", "containsValidDataForUpload 4:" + allowUpload);
        }

        Log.i("RnGoogleFitLibraryCommon", "containsValidDataForUpload:" + allowUpload);

        return allowUpload;
    }

    public static boolean isUserInput(DataPoint dataPoint) {
        // true only if the original data source's stream name marks user input
        return dataPoint != null && dataPoint.getOriginalDataSource() != null && dataPoint.getOriginalDataSource().getStreamName() != null && isUserInput(dataPoint.getOriginalDataSource().getStreamName());
    }
    /**
     * Substring match: any stream name containing user_input anywhere qualifies, whether at the
     * end or in the middle; null gives false.
     */
    public static boolean isUserInput(String streamName) {
        return streamName != null && streamName.contains("user_input");
    }
    /**
     * Standalone check that prints three lines to standard error. The first is the current time
     * formatted as yyyy-MM-dd'T'HH:mm:ss.SSS in GMT+8. The second is a LinkedHashSet printed in
     * insertion order as [A, 1]. The third is the result of list.contains on a boxed value.
     */
    public static void main(String[] args) {
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        TimeZone tz = TimeZone.getTimeZone("Asia/Chongqing");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String s = fmt.format(new Date());
        System.err.println(s);

        Set<String> fsd = new LinkedHashSet<>();
        fsd.add("A");
        fsd.add("1");
        System.err.println(fsd.toString());


        Integer three = 3;
        // Arrays.asList gives a fixed-size list backed by the array, and contains compares with
        // equals, so the boxed 3 is found and true is printed.
        List<Integer> list = Arrays.asList(new Integer[]{three, 4, 5});
        System.err.println(list.contains(three));
    }
}

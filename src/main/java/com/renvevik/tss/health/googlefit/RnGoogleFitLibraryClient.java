/*
 * Reads step-count history from Google Fit for the account last signed in on the held Activity and
 * reports it mostly through log output. Each read builds a DataReadRequest for
 * TYPE_STEP_COUNT_DELTA, blocks on the task, then walks data sets and data points.
 * readAllStepsWithinTimePeriod2 also folds the points into one summary map per source, keyed by
 * getPartnerSourceIdForDP, and returns those summaries as a list. Static helpers build source
 * identifiers from a point's original DataSource, test stream names for user input, and check
 * whether an upload bean holds usable readings. The blocking awaits mean the read methods must run
 * off the main thread.
 */
package com.renvevik.tss.health.googlefit;

import android.app.Activity;

import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.bean.Readings;
import com.renvevik.tss.health.bean.Workout;
import com.renvevik.tss.health.googlefit.logs.Log;
import com.renvevik.tss.health.googlefit.read.FitRead;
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

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RnGoogleFitLibraryClient {
    /**
     * The Activity is the context for the Fitness clients and for the lookup of the last signed-in
     * account in every read method.
     */
    private final Activity activity;

    /**
     * Shared DateFormat instances from FitRead. DateFormat is not synchronized, so no two threads
     * may use one at the same time. Only ISO_DT_FMT is read in this class, by processStepsDataSet.
     */
    public static DateFormat VDP_DT_FMT = FitRead.getDateFormatVdp();
    public static DateFormat ISO_DT_FMT = FitRead.getDateFormatIso();
    public static DateFormat TST_DT_FMT = FitRead.getDateFormatTst();

    public RnGoogleFitLibraryClient(Activity activity) {
       this.activity = activity;
    }

    /** Logs the step count data sources. **/
    public void readDataSources() {

        // Asks the sensors client for the data sources that can supply step-count deltas for the
        // last signed-in account; the results are only logged.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        Task<List<DataSource>> response = Fitness.getSensorsClient(activity, lastSignedInAccount).findDataSources(
                new DataSourcesRequest.Builder()
                        .setDataTypes(DataType.TYPE_STEP_COUNT_DELTA)
                        .build());

        try {
            // Tasks.await blocks with no timeout and throws when called on the main thread; any
            // exception from the wait or the loop is caught and printed.
            List<DataSource> dataSourceList = Tasks.await(response);
            for (DataSource d : dataSourceList) {
                Log.i("RnGoogleFitLibraryCommon", "Data source found: " + d.toString());
                Log.i("RnGoogleFitLibraryCommon", "Data Source type: " + d.getDataType().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads raw step-count deltas between startTimeMillis and endTimeMillis and logs every data
     * set found; nothing is returned, so the results serve only as log output.
     */
    public void readDataSteps(long startTimeMillis, long endTimeMillis) {
        // These options name read access to step deltas. The account that getAccountForExtension
        // returns is not stored; the read below uses getLastSignedInAccount.
        FitnessOptions fitnessOptions = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build();
        GoogleSignIn.getAccountForExtension(activity, fitnessOptions);

        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(activity);

        // The request sets no aggregation or bucketing, so data is expected in getDataSets rather
        // than getBuckets; both branches below are still checked.
        Task<DataReadResponse> response = Fitness.getHistoryClient(activity, gsa).readData(
                new DataReadRequest.Builder()
                        .read(DataType.TYPE_STEP_COUNT_DELTA)
                        .setTimeRange(startTimeMillis, endTimeMillis, TimeUnit.MILLISECONDS)
                        .build());

        DataReadResponse dataReadResponse = null;
        try {
            // Waits up to five minutes. On failure, interruption or timeout the exception is
            // printed and dataReadResponse stays null, which ends the method at the null check
            // below.
            dataReadResponse = Tasks.await(response, 5, TimeUnit.MINUTES);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        if (dataReadResponse != null) {
            dataReadResponse.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);
        }

        if (dataReadResponse == null) {
            return;
        }

        // Bucketed results, if any, are dumped one data set at a time; the per-source maps from
        // dumpDataSet are discarded in this branch.
        if (dataReadResponse.getBuckets().size() > 0) {
            Log.i("RnGoogleFitLibraryCommon", "Process the data sets for aggregated data");
            Log.i("RnGoogleFitLibraryCommon", "  +++ Number of buckets: " + dataReadResponse.getBuckets().size());

            List<Bucket> buckets = dataReadResponse.getBuckets();
            for (Bucket bucket : buckets) {
                List<DataSet> dataSets = bucket.getDataSets();
                Log.i("RnGoogleFitLibraryCommon", "  +++ Number of dataSets in current bucket: " + dataSets.size());

                for (DataSet dataSet1 : dataSets) {
                    dumpDataSet(dataSet1);
                }
            }
        }

        // Each non-bucketed data set is summed per source by dumpDataSet, and the resulting map is
        // logged as JSON.
        if (dataReadResponse.getDataSets().size() > 0) {
            Log.i("RnGoogleFitLibraryCommon", "Process the data sets for non-aggregated data");
            List<DataSet> dataSets = dataReadResponse.getDataSets();
            Log.i("RnGoogleFitLibraryCommon", "  +++ Number of dataSets in DataReadResponse: " + dataSets.size());
            for (DataSet oneDataSet : dataSets) {
                Map map = dumpDataSet(oneDataSet);
                Log.i("RnGoogleFitLibraryCommon", "Final Map: " + new Gson().toJson(map));
            }

        }

    }

    /**
     * Logs every detail of each data point and returns a map from getStepsDataSourceId to the
     * summed integer value of the point fields for that source. For example, two points from the
     * same source with 120 and 80 steps give one entry of 200; a point from a second source starts
     * its own entry.
     */
    private Map dumpDataSet(DataSet dataSet) {

        Log.i("RnGoogleFitLibraryCommon", "Data returned for Data type: " + dataSet.getDataType().getName());
        Log.i("RnGoogleFitLibraryCommon", "getDataSource returned for DataSet: " + dataSet.getDataSource().toDebugString());
        Log.i("RnGoogleFitLibraryCommon", "getDevice returned for DataSet: " + dataSet.getDataSource().getDevice());
        Map oneDayMap = new HashMap();

        // This is a locale time-only format, so the Start and End logs show clock time without the
        // date; the Date logs below give the full instant.
        DateFormat dateFormat = DateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i("RnGoogleFitLibraryCommon", "Data point:");
            Log.i("RnGoogleFitLibraryCommon", "Data point string: " + dp.toString());
            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource debug: " + dp.getOriginalDataSource().toDebugString());
            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier());
            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName());
            Log.i("RnGoogleFitLibraryCommon", "\tgetOriginalDataSource Device: " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice()));

            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource debug: " + dp.getDataSource().toDebugString());
            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier());
            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource getAppPackageName: " + dp.getDataSource().getAppPackageName());
            Log.i("RnGoogleFitLibraryCommon", "\tgetDataSource Device: " + FitRead.getDevInfo(dp.getDataSource().getDevice()));

            //GET DEVICE INFO
            Log.i("RnGoogleFitLibraryCommon", "originalDataSourceStr tostr: " + dp.getOriginalDataSource().toString());
            Log.i("RnGoogleFitLibraryCommon", "dataSourceStr: " + "tostr" + dp.getDataSource().toString());
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getDevice: " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice()));
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName());
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier());
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getStreamName: " + dp.getOriginalDataSource().getStreamName());
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getDataType: " + dp.getOriginalDataSource().getDataType());
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource getType: " + dp.getOriginalDataSource().getType());
            Log.i("RnGoogleFitLibraryCommon", "originalDataSource DATA ID? " +
                    dp.getOriginalDataSource().getAppPackageName() + " - " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice()));

            Log.i("RnGoogleFitLibraryCommon", "DataSource getDevice: " + FitRead.getDevInfo(dp.getDataSource().getDevice()));
            Log.i("RnGoogleFitLibraryCommon", "DataSource getAppPackageName: " + dp.getDataSource().getAppPackageName());
            Log.i("RnGoogleFitLibraryCommon", "DataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier());
            Log.i("RnGoogleFitLibraryCommon", "DataSource getStreamName: " + dp.getDataSource().getStreamName());
            Log.i("RnGoogleFitLibraryCommon", "DataSource getDataType: " + dp.getDataSource().getDataType());
            Log.i("RnGoogleFitLibraryCommon", "DataSource getType: " + dp.getDataSource().getType());


            Log.i("RnGoogleFitLibraryCommon", "\tDP.getTimestamp: " + dp.getTimestamp(TimeUnit.MILLISECONDS));
            Log.i("RnGoogleFitLibraryCommon", "\tType: " + dp.getDataType().getName());

            Log.i("RnGoogleFitLibraryCommon", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));


            Log.i("RnGoogleFitLibraryCommon", "\tStartTime: " + new Date(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\tEndTime: " + new Date(dp.getEndTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\tTimestamp: " + new Date(dp.getTimestamp(TimeUnit.MILLISECONDS)));

            // This is the key used to group points in oneDayMap. Points whose original source
            // matches in package, device info, stream name and identifier share one entry.
            String dataSrcTest = getStepsDataSourceId(dp);

            Log.i("RnGoogleFitLibraryCommon", "\tdataSrcTest: " + dataSrcTest);

            for (Field field : dp.getDataType().getFields()) {
                Log.i("RnGoogleFitLibraryCommon", "\tField: " + field.getName() + " Value: \t" + dp.getValue(field)
                        + "\t" + dataSrcTest);

                // Values are stored as boxed Integers, so the cast unboxes the running total
                // before the new field value is added.
                if (oneDayMap.containsKey(dataSrcTest)) {
                    int currentValue = (int) oneDayMap.get(dataSrcTest);
                    int newValue = dp.getValue(field).asInt();
                    int totalValue = currentValue + newValue;
                    oneDayMap.put(dataSrcTest, totalValue);
                } else {
                    oneDayMap.put(dataSrcTest, dp.getValue(field).asInt());
                }
            }

        }
        return oneDayMap;
    }

    //appname#deviceinfo#stream name#stream identifier#
    public static String getStepsDataSourceId(DataPoint dp) {
        // Fields are joined with '#' and end with a trailing '#'. For example, package p, device
        // info d, stream s and identifier i give p#d#s#i#. A null package or stream name is
        // appended as the text null.
        return dp.getOriginalDataSource().getAppPackageName() + "#" + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice()) +
                "#" + dp.getOriginalDataSource().getStreamName() + "#" + dp.getOriginalDataSource().getStreamIdentifier() + "#";

    }


    /**
     * Reads raw step deltas for the time range and returns one summary map per distinct source, in
     * the order the sources were first seen. Returns an empty list when the read fails, times out
     * or yields no data sets.
     */
    public  List readAllStepsWithinTimePeriod2( final long startTimeMillis,  final long endTimeMillis){
        DataReadResponse dataReadResponse = null;
        // The list stays empty unless the read succeeds with at least one data set; the caller
        // always gets a list, never null.
        List distinctSources = new ArrayList();
        Task<DataReadResponse> response = Fitness.getHistoryClient(activity,
                GoogleSignIn.getLastSignedInAccount(activity))
                .readData(new DataReadRequest.Builder()
                        .read(DataType.TYPE_STEP_COUNT_DELTA)
                        .setTimeRange(startTimeMillis, endTimeMillis, TimeUnit.MILLISECONDS)
                        .build());

        try {
            // This is the same five-minute blocking wait as in readDataSteps; any failure leaves
            // the response null and produces the empty list.
            dataReadResponse = Tasks.await(response, 5, TimeUnit.MINUTES);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        if(dataReadResponse != null && dataReadResponse.getDataSets().size() > 0){
            Log.i("RnGoogleFitLibraryCommon", "Process the data sets for non-aggregated data");
            List<DataSet> dataSets = dataReadResponse.getDataSets();
            Log.i("RnGoogleFitLibraryCommon", "  +++ Number of dataSets in DataReadResponse: " + dataSets.size());
            // One LinkedHashMap is shared by every data set, so per-source totals accumulate
            // across the whole requested range rather than per data set. Its insertion order fixes
            // the order of the returned list.
            Map distinctSrcPerDay = new LinkedHashMap();

            int finalSteps = 0;

            for (DataSet oneDataSet : dataSets) {
                // dumpDataSet is called here only for its logging; its map is logged and dropped,
                // and the totals kept come from processStepsDataSet.
                Map map = dumpDataSet(oneDataSet);
                Log.i("RnGoogleFitLibraryCommon", "Final Map: " + new Gson().toJson(map));
               int stepsPerDay = processStepsDataSet(oneDataSet, distinctSrcPerDay);
                // finalSteps sums all sources together and is only logged; the returned list
                // carries the per-source totals instead.
                finalSteps = finalSteps + stepsPerDay;

            }

            Log.i("RnGoogleFitLibraryCommon", "#TOTAL_STEPS_BY_ALL: " + finalSteps);
            Log.i("RnGoogleFitLibraryCommon", "#TOTAL_STEPS_BY_SOURCE_MAP: " + new Gson().toJson(distinctSrcPerDay));

            // Copies the summary maps, not the keys, into the result. Each element holds
            // startTime, endTime, timestamp, totalSteps, id, appPackage, type, stream, streamId
            // and dataSourceInfo.
            for (Object key : distinctSrcPerDay.keySet()) {
                 Object data = distinctSrcPerDay.get(key);
                 distinctSources.add(data);
            }

            Log.i("RnGoogleFitLibraryCommon", "#TOTAL_STEPS_BY_SOURCE_LIST Google JSON String: " + new Gson().toJson(distinctSources));
        }


        return distinctSources;
    }

    /**
     * Adds every field value of every point in the data set to the shared per-source map and
     * returns the data set's overall sum. The first point of a source creates its summary with
     * descriptive fields. Later points add to totalSteps and overwrite endTime and timestamp, so
     * startTime comes from the first point and endTime from the last one processed. For example,
     * points of 500 then 300 steps from one source give totalSteps 800 and the second point's end
     * time.
     */
    private int processStepsDataSet(DataSet dataSet, Map distinctSrcPerDay) {
        Log.i("RnGoogleFitLibraryCommon", "Data returned for Data type: " + dataSet.getDataType().getName());
        
        // ISO_DT_FMT is a shared static instance, used here only for the Start and End log lines.
        DateFormat dateFormat = ISO_DT_FMT;
        int totalStepsForCurDay = 0;
        
        //Loop through each source series
        Log.i("RnGoogleFitLibraryCommon", "Steps Data Points Size: " + dataSet.getDataPoints().size());
        for (DataPoint dp : dataSet.getDataPoints()) {

            Log.i("RnGoogleFitLibraryCommon", "\tSteps Data point:");
            Log.i("RnGoogleFitLibraryCommon", "\tSteps OriginalDataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getDevice: " + FitRead.getDevInfo(dp.getOriginalDataSource().getDevice()));
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getStreamName: " + dp.getOriginalDataSource().getStreamName());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getDataType: " + dp.getOriginalDataSource().getDataType());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps originalDataSource getType: " + dp.getOriginalDataSource().getType());

            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getDevice: " + FitRead.getDevInfo(dp.getDataSource().getDevice()));
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getAppPackageName: " + dp.getDataSource().getAppPackageName());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getStreamName: " + dp.getDataSource().getStreamName());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getDataType: " + dp.getDataSource().getDataType());
            Log.i("RnGoogleFitLibraryCommon", "\tSteps DataSource getType: " + dp.getDataSource().getType());



            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps Type : " + dp.getDataType().getName());
            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps Start: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps End  : " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));

            Log.i("RnGoogleFitLibraryCommon", "\t\tSteps Src ID : " + getStepsDataSourceId(dp));

            for (Field field : dp.getDataType().getFields()) {
                Log.i("RnGoogleFitLibraryCommon", "\t\tField: " + field.getName() + " Value: " + dp.getValue(field));
                // The overall total counts every point, including ones whose source key is empty,
                // because it does not depend on the map.
                totalStepsForCurDay = totalStepsForCurDay + dp.getValue(field).asInt();
                // This key is coarser than getStepsDataSourceId: stream name and identifier are
                // left out. Streams from one app and device with the same source type therefore
                // merge into one entry.
                String datasourceId = getPartnerSourceIdForDP(dp);
                if (distinctSrcPerDay.containsKey(datasourceId)) {
                    Map singleSrcData = (Map) distinctSrcPerDay.get(datasourceId);
                    // This method always stores totalSteps as an Integer, so the cast holds for
                    // entries it created.
                    int totalSrcSteps = (Integer) singleSrcData.get("totalSteps") + dp.getValue(field).asInt();
                    singleSrcData.put("endTime", dp.getEndTime(TimeUnit.MILLISECONDS));
                    singleSrcData.put("timestamp", dp.getTimestamp(TimeUnit.MILLISECONDS));
                    singleSrcData.put("totalSteps", totalSrcSteps);
                    distinctSrcPerDay.put(datasourceId, singleSrcData);
                } else {
                    Map singleSrcData = new LinkedHashMap();
                    singleSrcData.put("startTime", dp.getStartTime(TimeUnit.MILLISECONDS));
                    singleSrcData.put("endTime", dp.getEndTime(TimeUnit.MILLISECONDS));
                    singleSrcData.put("timestamp", dp.getTimestamp(TimeUnit.MILLISECONDS));
                    singleSrcData.put("totalSteps", dp.getValue(field).asInt());
                    singleSrcData.put("id", dp.getOriginalDataSource().getStreamIdentifier());
                    // A null package becomes an empty string, so appPackage is never null; stream
                    // and streamId below are stored as returned, null included.
                    String appName = (dp.getOriginalDataSource().getAppPackageName() == null ? "" : dp.getOriginalDataSource().getAppPackageName());
                    singleSrcData.put("appPackage", appName);
                    String dataTypeValue = "";
                    if (dp.getOriginalDataSource().getDataType() != null) dataTypeValue = dp.getOriginalDataSource().getDataType().getName();
                    singleSrcData.put("type", dataTypeValue);
                    singleSrcData.put("stream", dp.getOriginalDataSource().getStreamName());
                    singleSrcData.put("streamId", dp.getOriginalDataSource().getStreamIdentifier());
                    singleSrcData.put("dataSourceInfo",datasourceId);
                    distinctSrcPerDay.put(datasourceId, singleSrcData);
                }
            }
        }

        Log.i("RnGoogleFitLibraryCommon", "Steps by Source json:" + new Gson().toJson(distinctSrcPerDay));

        return totalStepsForCurDay;

    }    //processStepsDataSet

    /**
     * Builds manufacturer:model:uid:type for the point's original device, or an empty string when
     * that source has no device. getPartnerSourceIdForDP inlines the same format.
     */
    public static String getPartnerDeviceInfoForDP(DataPoint dp) {
       String fullPartnerDeviceInfo = "";
       Device device = dp.getOriginalDataSource().getDevice();

      if (device == null) {
           return fullPartnerDeviceInfo;
      }
      fullPartnerDeviceInfo = device.getManufacturer() + ":" + device.getModel() + ":" + device.getUid() + ":" + device.getType();
        return fullPartnerDeviceInfo;
   }    //getPartnerDeviceInfoForDP



    /**
     * Builds the per-source key sourceType-appPackage-deviceInfo from the point's original
     * DataSource. For example, a derived source with package p and no device gives
     * TYPE_DERIVED-p-. A null point or a missing original source yields an empty string, which
     * processStepsDataSet then uses as one shared key.
     */
    public static String getPartnerSourceIdForDP(DataPoint dp) {
        String fullPartnerDataId = "";

        if (dp != null && dp.getOriginalDataSource() != null) {
        String appName = (dp.getOriginalDataSource().getAppPackageName() == null ? "" : dp.getOriginalDataSource().getAppPackageName());
        String deviceInfo = "";
        String sourceType = "";
        String dataSourceBasic = "";
        String dataSourceBasicOriginal = "";

        // 1 and 0 are the values of DataSource.TYPE_DERIVED and DataSource.TYPE_RAW. Any other
        // value leaves sourceType empty, so the key begins with a bare hyphen.
        int sourceTypeInt = dp.getOriginalDataSource().getType();
        if (sourceTypeInt == 1) {
            sourceType = "TYPE_DERIVED";
        } else if (sourceTypeInt == 0) {
            sourceType = "TYPE_RAW";
        }

        Device device = dp.getOriginalDataSource().getDevice();

        if (device != null) {
            deviceInfo = device.getManufacturer() + ":" + device.getModel() + ":" + device.getUid() + ":" + device.getType();
        }

            // These two descriptions feed only the log lines below and do not change the returned
            // key.
            dataSourceBasic = getDataSourceInfoAsDebugString(dp.getDataSource());
            dataSourceBasicOriginal = getDataSourceInfoAsDebugString(dp.getOriginalDataSource());
            Log.i("RnGoogleFitLibraryCommon",  "#getPartnerSourceIdForDP-getDataSource-DINFO: " + dataSourceBasic);
            Log.i("RnGoogleFitLibraryCommon",  "#getPartnerSourceIdForDP-getOriginalDataSource-DINFO: " + dataSourceBasicOriginal);

        fullPartnerDataId = sourceType + "-" + appName + "-" + deviceInfo;
        Log.i("RnGoogleFitLibraryCommon", "getPartnerSourceIdForDP-RES: " + fullPartnerDataId);
        }
        return fullPartnerDataId;
    }

    /**
     * Joins the type label, package, device, data type, stream identifier and stream name with
     * hyphens, ending with a trailing hyphen; null values appear as the text null. dataSource and
     * its data type must be non-null, since both are dereferenced before any check.
     */
    private static String getDataSourceInfoAsDebugString(DataSource dataSource) {
        String appName = dataSource.getAppPackageName();
        Device device = dataSource.getDevice();
       String dataType = dataSource.getDataType().toString();
       String streamId = dataSource.getStreamIdentifier();
       String streamName = dataSource.getStreamName();
       int type = dataSource.getType();
       StringBuffer dsIdSb  = new StringBuffer();

        // Unlike getPartnerSourceIdForDP, this method labels a type other than 0 or 1 TYPE_UNKNOWN
        // instead of leaving it blank.
        if (type == 1) {
            dsIdSb.append("TYPE_DERIVED-");
        } else if (type == 0) {
            dsIdSb.append("TYPE_RAW-");
        } else {
            dsIdSb.append("TYPE_UNKNOWN-");
        }

        dsIdSb.append(appName + "-");
        dsIdSb.append((device != null ? device.toString() : "null") + "-");
        dsIdSb.append(dataType + "-");
        dsIdSb.append(streamId + "-");
        dsIdSb.append(streamName + "-");
        return dsIdSb.toString();
    }    //getDataSourceInfoAsDebugString

    /**
     * Returns true when the bean has a device, a header and a readings list, and at least one
     * reading either has category FITNESS or has category ROUTINE with a workout whose totalSteps
     * is present, non-empty and not "0". An empty readings list returns false.
     */
    public static boolean containsValidDataForUpload(JsonRootBean dataToUpload) {
        boolean result = false;

        if (dataToUpload == null
                || dataToUpload.getDevice() == null
                || dataToUpload.getHeader() == null
                || dataToUpload.getReadings() == null) return result;

        boolean allFitnessDataPresent = false;
        boolean allRoutineDataPresent = false;
        for (Readings oneReader : dataToUpload.getReadings()) {
            // The category match ignores case; a reading with a null category matches neither
            // branch and is skipped.
            if ("ROUTINE".equalsIgnoreCase(oneReader.getDataCategory())) {
                Workout wo = oneReader.getWorkout();
                // totalSteps is compared as text, so "0" is rejected but a value such as "00"
                // passes.
                if (wo != null && wo.getTotalSteps() != null && !wo.getTotalSteps().equals("") && !wo.getTotalSteps().equals("0")) {
                    allRoutineDataPresent = true;
                }
            } else if ("FITNESS".equalsIgnoreCase(oneReader.getDataCategory())) {
                allFitnessDataPresent = true;
            }

            // One qualifying reading decides the result, so the scan stops at the first match.
            if (allRoutineDataPresent || allFitnessDataPresent) break;
        }

        if (allRoutineDataPresent || allFitnessDataPresent) {
            result = true;
        }

        return result;
    }      //containsValidDataForUpload

    /**
     * True only when the point's original source has a stream name containing user_input; a null
     * anywhere along the chain gives false instead of an exception.
     */
    public static boolean isUserInput(DataPoint dp) {
        return dp != null
                && dp.getOriginalDataSource() != null
                && dp.getOriginalDataSource().getStreamName() != null
                && isUserInput(dp.getOriginalDataSource().getStreamName());
    }

    /**
     * This is a plain substring test, so any stream name with user_input anywhere in it counts.
     */
    public static boolean isUserInput(String streamName) {
        return streamName != null && streamName.contains("user_input");
    }
}

/*
 * Reads fitness data for the last signed-in Google account through the Google Fit history and
 * sessions clients and turns it into lists of plain maps. Static initializers build read-only
 * fitness options, wrap them in sign-in options and derive the scope array that the permission
 * check and request both use, so their order must hold. Callers check or request permissions
 * first, then call the blocking read methods off the main thread. Session buckets go through
 * processAllSessionData and processSessionDataSet, step streams through processStepsDataSet, and
 * activity segments through processActivitySegmentBuckets. Several other methods only log what
 * they read, and the last sync time is kept as a string in private shared preferences.
 */
package com.obvedex.googlefit.read;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.obvedex.googlefit.RnGoogleFitLibraryClient;
import com.obvedex.googlefit.RnGoogleFitLibraryCommon;
import com.obvedex.googlefit.logs.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Holds no per-object state because every field is static, so the getInstance singleton and direct
 * static calls see the same options and ignore lists.
 */
public class FitRead {

    /**
     * Built by getDefinedSignInOptions in a static block; these options carry the fitness read
     * extension, and their scope array becomes fitnessOptions.
     */
    public static GoogleSignInOptions signInOptions;
    /**
     * Read-access options from getDefinedFitnessOptions; the permission methods below compare
     * against the scope array in fitnessOptions, not against this object.
     */
    public static FitnessOptions fitnessOptionsOld;
    /**
     * Passed to GoogleSignIn.hasPermissions and requestPermissions; it is filled by the last
     * static block, so it depends on signInOptions having been set first.
     */
    public static Scope[] fitnessOptions;
    /**
     * Request code handed to GoogleSignIn.requestPermissions; the consent result comes back to the
     * activity's onActivityResult with this code, so the activity has to match on it.
     */
    public static final int REQUEST_OAUTH_REQUEST_CODE = 4097;
    public static final String TAG = "FitRead";
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static int MAX_UPLOAD_DAYS = 30;

    /**
     * Created lazily by getInstance on its first call; every later call returns the same object.
     */
    private static FitRead instance = null;
    public static FitRead getInstance() {
         if(instance == null) {
             instance = new FitRead();
         }
         return instance;
    }


    /**
     * Returns sign-in options that ask for email, id and profile and carry the fitness read
     * options as an extension, so a single sign-in covers the fitness data types as well.
     */
    public static GoogleSignInOptions getDefinedSignInOptions(){
        GoogleSignInOptions gso0= new GoogleSignInOptions.Builder()
                .requestEmail()
                .requestId()
                .requestProfile()
                .addExtension(getDefinedFitnessOptions())
                .build();

        // Each scope of gso0 is logged on its own line; the loop does not change the options.
        Scope[] signinScopes=gso0.getScopeArray();
        for (int i=0;i<signinScopes.length;i++){
            Log.i(TAG,"gso0:"+signinScopes[i].toString());
        }
        GoogleSignInOptions gso=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(
                        new Scope("profile"),
                        new Scope("email"),
                        new Scope("openid"),
                        new Scope("https://www.googleapis.com/auth/fitness.activity.write"),
                        new Scope("https://www.googleapis.com/auth/fitness.location.write"),
                        new Scope("https://www.googleapis.com/auth/fitness.body.write"),
                        new Scope("https://www.googleapis.com/auth/fitness.nutrition.write")
                )
                .build();
        Scope[] requiredScopes=gso.getScopeArray();
        for (int i=0;i<requiredScopes.length;i++){
            Log.i(TAG,"gso1:"+requiredScopes[i].toString());
        }
        return gso0;
    }
    /**
     * Bucket activity type codes that processAllSessionData drops. The list holds Integer values,
     * so contains with an int argument autoboxes it and compares by equals. IGNORE_SESSIONS_TYPE
     * holds the same codes.
     */
    public static List IGNORE_ACTIVITIES_TYPE = Arrays.asList(3, 72, 109, 110, 111, 112);
    public static List IGNORE_SESSIONS_TYPE = Arrays.asList(3, 72, 109, 110, 111, 112);
    /**
     * Session activity names that processAllSessionData and listAllSession treat as invalid. The
     * list has no null element, so a bucket with no session, whose activity stays null, never
     * matches and passes as valid.
     */
    public static List IGNORE_SESSIONS_NAME = Arrays.asList("still", "sleep", "unknown");

    static {
        // Static blocks run in textual order after the field initializers above: fitness options
        // first, then sign-in options, then the scope array read from them. Moving the last block
        // above the second would dereference a null signInOptions.
        fitnessOptionsOld = getDefinedFitnessOptions();
    }

    static {
        signInOptions = getDefinedSignInOptions();
    }

    static{
        fitnessOptions = signInOptions.getScopeArray();
    }

    /**
     * Grants read-only access to step, calorie, distance and heart rate data, both the raw types
     * and their aggregates; the aggregate read requests below draw on these same types.
     */
    private static FitnessOptions getDefinedFitnessOptions(){
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_READ)
                .build();
    }

    /**
     * Returns true only when Play services reports SUCCESS for this context; a null context
     * returns false before the availability query runs.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        if (context == null) return false;
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Returns false for a null activity or missing Play services before asking GoogleSignIn
     * whether the last signed-in account holds every scope in fitnessOptions; only that last check
     * can return true.
     */
    public boolean isPermissionGranted(Activity obtainedActivity) {
        if (obtainedActivity == null) return false;
        if (!isPlayServicesAvailable(obtainedActivity)) return false;

        //Permission Check
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(obtainedActivity),
                fitnessOptions)) {
            Log.i(TAG, "isPermissionGranted No Google Fit Permission..");
            return false;
        } else {
            Log.i(TAG, "isPermissionGranted Already Got Google Fit Permission, Continue..");
            return true;
        }
    }

    /**
     * Starts the consent flow only when the last signed-in account lacks some scope in
     * fitnessOptions; otherwise it only logs. The flow is asynchronous, so this returns before the
     * user answers, and a caller must wait for the activity result before reading data.
     */
    public void applyPermissions(final Activity obtainedActivity){
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(obtainedActivity),
                fitnessOptions)) {
            Log.i(TAG,"applyPermissions No Google Fit Permission, Apply Now..");
            GoogleSignIn.requestPermissions(
                    obtainedActivity,
                    REQUEST_OAUTH_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(obtainedActivity),
                    fitnessOptions);
        } else {
            Log.i(TAG,"applyPermissions Already Got Google Fit Permission, Continue..");
        }
    }

    public void disconnectFit(Activity obtainedActivity) {

        // disableFit returns a Task that is not awaited and has no listener attached, so this
        // returns before the disconnection finishes.
        Fitness.getConfigClient(obtainedActivity,
                GoogleSignIn.getLastSignedInAccount(obtainedActivity))
                .disableFit();

    }

    /**
     * Returns one map per kept session bucket between startMills and endMills, built by
     * processAllSessionData. On any failure it returns the empty list it started with. It blocks
     * on Tasks.await, so it must run off the main thread; on the main thread await throws
     * IllegalStateException, which the final catch swallows, again giving an empty list.
     */
    public List readAllSessionsWithinTimePeriod(Activity obtainedActivity
            , long startMills
            , long endMills){
        Log.w(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>readAllSessionsWithinTimePeriod Start>>>>>: "+new Date(startMills));
        Log.i(TAG,"x Sessions Range Start: " + new Date(startMills));
        Log.i(TAG,"x Sessions Range End: " + new Date(endMills));
        List retArray = new ArrayList();
        // The request aggregates calories, distance and heart rate into one bucket per session,
        // and sessions below the one-minute minimum duration get no bucket. enableServerQueries
        // lets the read reach data that is not held on the device.
        try {
            // Begin by creating the query.
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    // The data request can specify multiple data types to return, effectively
                    // combining multiple data queries into one call.
                    .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                    .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                    .aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY)
                    .bucketBySession(1, TimeUnit.MINUTES)
                    .setTimeRange(startMills, endMills, TimeUnit.MILLISECONDS)
                    .enableServerQueries()
                    .build();
            // Blocks until the history read completes. A failed task surfaces as
            // ExecutionException and an interrupt as InterruptedException; both are caught below
            // and leave retArray empty.
            DataReadResponse dataReadResponse = Tasks.await(Fitness.getHistoryClient(obtainedActivity,
                    GoogleSignIn.getLastSignedInAccount(obtainedActivity))
                    .readData(readRequest));
            // processAllSessionData is static and needs no activity; it only reads the response.
            retArray = processAllSessionData(dataReadResponse);
        }catch (ExecutionException ee) {
            ee.printStackTrace();
            Log.e(TAG,"ExecutionException:"+ee.getMessage());
        }
        catch (InterruptedException ie) {
            ie.printStackTrace();
            Log.e(TAG,"InterruptedException:"+ie.getMessage());
        } catch(Exception e) {
            e.printStackTrace();
        }
       // The size is 0 both when nothing matched and when the read failed, so callers cannot tell
       // these cases apart from the return value.
       Log.i(TAG,"Sessions Size:"+retArray.size());
       Log.i(TAG,"Sessions Data:"+new Gson().toJson(retArray));
        return retArray;
    }

    /**
     * Turns each valid session bucket of the response into a map of session and data point values.
     */
    public static List processAllSessionData(DataReadResponse dataReadResponse){
        // Results keep the response's bucket order, and a response with no buckets yields an empty
        // list. The response's plain data sets, handled below, are only logged and never added.
        List processAllSession = new ArrayList();
        if (dataReadResponse.getBuckets().size() > 0) {
            Log.i(TAG, "Number of returned buckets of DataSets is: "
                    + dataReadResponse.getBuckets().size());
            // These sets only feed the summary log lines after the loop. LinkedHashSet keeps
            // first-seen order, collapses a session that appears in more than one bucket, and can
            // hold one null entry for session-less buckets.
            Set<Session> validSessions = new LinkedHashSet<>();
            Set<Session> invalidSessions = new LinkedHashSet<>();
            for (Bucket bucket : dataReadResponse.getBuckets()) {

                /**
                 * Check activity for validation for each session
                 */
                Log.i(TAG,"SESSION INFO >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Start");
                Log.i(TAG, "Bucket Activity getActivity:" + bucket.getActivity());
                Log.i(TAG, "Bucket Activity getActivityType:" + bucket.getActivityType());
                Log.i(TAG, "Bucket Activity getBucketType:" + bucket.getBucketType());

                // First filter: a bucket whose activity type is in IGNORE_ACTIVITIES_TYPE is
                // skipped without being recorded in either set, so the summary counts cover only
                // buckets that passed this check.
                if (IGNORE_ACTIVITIES_TYPE.contains(bucket.getActivityType())) {
                    Log.i(TAG, "INVALID Bucket Activity: " + bucket.getActivity() + "\t" + bucket.getActivityType());
                    continue;
                }
                Log.i(TAG, "VALID Bucket Activity: " + bucket.getActivity() + "\t" + bucket.getActivityType());

                /**
                 * validate sessions inside the bucket
                 */
                String sessionActivity = null;
                // Second filter, by session activity name. A bucket without a session keeps
                // sessionActivity null, which the list never contains, so such a bucket is kept
                // and later mapped as a placeholder session.
                if (bucket.getSession()!=null) sessionActivity = bucket.getSession().getActivity();
                if (IGNORE_SESSIONS_NAME.contains(sessionActivity)) {
                    Log.i(TAG, "INVALID Bucket Session Activity: " + sessionActivity);
                    invalidSessions.add(bucket.getSession());
                    continue;
                }
                Log.i(TAG, "VALID Bucket Session Activity: " + sessionActivity);
                // Only buckets that passed both filters reach this point, and each one that
                // completes the loop body adds one map to processAllSession, even when its data
                // sets are empty.
                validSessions.add(bucket.getSession());
                Log.i(TAG, "Session Activity Session:" + bucket.getSession());
                // Guarded because bucket.getSession() can be null here; printSessionData handles a
                // null session by itself.
                if (bucket.getSession() != null)
                Log.i(TAG, "dumpSession #:\t" + bucket.getSession().getName()
                        + "\t" + bucket.getSession().getIdentifier()
                        + "\t" + bucket.getSession().getActivity()
                        + "\t" + bucket.getSession().getAppPackageName()
                        + "\t" + bucket.getSession().getDescription()
                        + "\t" + new Date(bucket.getSession().getStartTime(TimeUnit.MILLISECONDS))
                        + "\t" + new Date(bucket.getSession().getEndTime(TimeUnit.MILLISECONDS))
                        + "\t" + bucket.getSession().isOngoing()
                        + "\t" + bucket.getSession().toString()
                        +"\t"
                );
                printSessionData(bucket.getSession());

                /*
                 * output bucket info
                 */
                Log.i(TAG, "Session Activity StartTime:" + new Date(bucket.getStartTime(TimeUnit.MILLISECONDS)));
                Log.i(TAG, "Session Activity EndTime:" + new Date(bucket.getEndTime(TimeUnit.MILLISECONDS)));
                // Each data set is logged with a label of package name and session name, or with
                // null for a session-less bucket; this logging does not change the data.
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    String sInfo = null;
                    if (bucket.getSession() !=null )
                        sInfo = bucket.getSession().getAppPackageName()+"-"+bucket.getSession().getName();
                    printDataSetWithSes(sInfo,dataSet);
                }
                Map mapup = null;
                // processSessionDataSet substitutes a placeholder when the session is null and
                // always returns its map, so mapup is never null when it is added below.
                mapup = processSessionDataSet(bucket.getSession(),dataSets);
                Log.i(TAG, (bucket.getSession()!=null?bucket.getSession().getName():"null") + " ###GOOGLE SES JSON###: "
                        + new Gson().toJson(mapup));
                processAllSession.add(mapup);
            }

            Log.i(TAG,"Total Valid Sessions (aggr_cli):"+validSessions.size());
            Log.i(TAG,validSessions.toString());
            Log.i(TAG,"Total InValid Sessions (aggr_cli):"+invalidSessions.size());
            Log.i(TAG,invalidSessions.toString());

        }
        // Data sets outside any bucket are printed with the label NA but are not added to the
        // result.
        if (dataReadResponse.getDataSets().size() > 0) {
            Log.i(TAG, "Number of returned DataSets is: "
                    + dataReadResponse.getDataSets().size());
            for (DataSet dataSet : dataReadResponse.getDataSets()) {
                printDataSetWithSes("NA",dataSet);
            }
        }

        return processAllSession;
    }


    /**
     * Builds one flat map for a session. It holds the session fields; the stream, source and
     * device info of the last data point that supplied them; and one entry per data type and
     * field, keyed type-field. Values from later data points overwrite earlier ones under the same
     * key. Any exception stops the filling, and the map is returned as far as it got.
     */
    public static Map processSessionDataSet(Session session,List<DataSet> dataSets){
        // A null session is replaced by one named NOT_A_SESSION whose start and end are the
        // current time, so the keys below are always written. In that case id, activity and the
        // other session fields come from the placeholder.
        if (session==null) {
            Log.e(TAG, "processSessionDataSet is null. put empty session here.");
            session=
                    new Session.Builder()
                            .setName("NOT_A_SESSION")
                            .setStartTime(new Date().getTime(), TimeUnit.MILLISECONDS)
                            .setEndTime(new Date().getTime(), TimeUnit.MILLISECONDS)
                            .build();
        }
        Map supMap = new LinkedHashMap();
        try {
            // id and identifier both hold the session identifier, so consumers can read either
            // key.
            supMap.put("id", session.getIdentifier());
            supMap.put("activity", session.getActivity());
            supMap.put("appPackageName", session.getAppPackageName());
            supMap.put("description", session.getDescription());
            supMap.put("identifier", session.getIdentifier());
            supMap.put("name", session.getName());
            supMap.put("startTime", session.getStartTime(TimeUnit.MILLISECONDS));
            supMap.put("endTime", session.getEndTime(TimeUnit.MILLISECONDS));
            session.getAppPackageName();

            List dsUp = new ArrayList();

            // Declared outside the data set loop, so these keep their values across data sets.
            // dSource and dDevice take the last non-empty partner values seen, while dStream takes
            // the stream name of the last data point processed, even when that name is empty.
            String dSource = "";
            String dStream = "";
            String dDevice = "";
            Log.i(TAG,"Ses dataSets size: "+dataSets.size());
            // Each data set gets a dsMap recording its type and points; the collected dsUp list is
            // only logged after the loop and is not part of the returned map.
            for (Object dsObj : dataSets) {
                DataSet dataSet = (DataSet)dsObj;
                Map dsMap = new LinkedHashMap();

                dsMap.put("dataSetDataType", dataSet.getDataType().getName());
                Log.i(TAG,"DataSet String:"+dataSet.toString());
                // An empty data set only gets isEmpty set to true and leaves dSource, dStream and
                // dDevice unchanged. The stream and source keys are still written below, from
                // whatever earlier data sets left.
                if (!dataSet.isEmpty()) {
                    dsMap.put("isEmpty", false);
                    dsMap.put("dataPointsSize:", dataSet.getDataPoints().size());
                    // The keys ending in a colon hold the raw data points. The plain dataPoints
                    // key written after the point loop holds the per-point maps built below, so
                    // dsMap carries both forms.
                    dsMap.put("dataPoints:", dataSet.getDataPoints());
                    Log.i(TAG,"Ses dataSet DP size: "+dataSets.size());
                    Log.i(TAG,"Ses dataSetDataSource getDevice: "+getDevInfo(dataSet.getDataSource().getDevice()));
                    Log.i(TAG,"Ses dataSetDataSource getAppPackageName: "+dataSet.getDataSource().getAppPackageName());
                    Log.i(TAG,"Ses dataSetDataSource getName: "+dataSet.getDataSource().getName());
                    Log.i(TAG,"Ses dataSetDataSource getStreamIdentifier: "+dataSet.getDataSource().getStreamIdentifier());
                    Log.i(TAG,"Ses dataSetDataSource getStreamName: "+dataSet.getDataSource().getStreamName());
                    Log.i(TAG,"Ses dataSetDataSource getDataType: "+dataSet.getDataSource().getDataType());
                    Log.i(TAG,"Ses dataSetDataSource getType: "+dataSet.getDataSource().getType());
                    Log.i(TAG,"Ses dataSetDataSource getDataQualityStandards: "+ RnGoogleFitLibraryCommon.concatIntArray(dataSet.getDataSource().getDataQualityStandards()));

                    List dpUpler = new ArrayList();
                    for (DataPoint dp : dataSet.getDataPoints()) {

                        // A new DateFormat is made per data point; it formats times in the default
                        // locale and zone for the startDate and endDate strings.
                        DateFormat dateFormat = DateFormat.getDateTimeInstance();
                        Map dpMap = new LinkedHashMap();
                        Log.i(TAG,"Ses DP Timestamp>>>: "+dp.getTimestamp(TimeUnit.MILLISECONDS));
                        Log.i(TAG,"Ses DP DataType: "+dp.getDataType().toString());

                        Log.i(TAG,"Ses originalDataSourceStr: "+dp.getOriginalDataSource().toDebugString());
                        Log.i(TAG,"Ses dataSourceStr: "+dp.getDataSource().toDebugString());

                        Log.i(TAG,"Ses originalDataSource getDevice: "+getDevInfo(dp.getOriginalDataSource().getDevice()));
                        Log.i(TAG,"Ses originalDataSource getAppPackageName: "+dp.getOriginalDataSource().getAppPackageName());
                        Log.i(TAG,"Ses originalDataSource getName: "+dp.getOriginalDataSource().getName());
                        Log.i(TAG,"Ses originalDataSource getStreamIdentifier: "+dp.getOriginalDataSource().getStreamIdentifier());
                        Log.i(TAG,"Ses originalDataSource getStreamName: "+dp.getOriginalDataSource().getStreamName());
                        Log.i(TAG,"Ses originalDataSource getDataType: "+dp.getOriginalDataSource().getDataType());
                        Log.i(TAG,"Ses originalDataSource getType: "+dp.getOriginalDataSource().getType());
                        Log.i(TAG,"Ses originalDataSource getDataQualityStandards: "+ RnGoogleFitLibraryCommon.concatIntArray(dp.getOriginalDataSource().getDataQualityStandards()));

                        Log.i(TAG,"Ses DataSource getDevice: "+getDevInfo(dp.getDataSource().getDevice()));
                        Log.i(TAG,"Ses DataSource getAppPackageName: "+dp.getDataSource().getAppPackageName());
                        Log.i(TAG,"Ses DataSource getName: "+dp.getDataSource().getName());
                        Log.i(TAG,"Ses DataSource getStreamIdentifier: "+dp.getDataSource().getStreamIdentifier());
                        Log.i(TAG,"Ses DataSource getStreamName: "+dp.getDataSource().getStreamName());
                        Log.i(TAG,"Ses DataSource getDataType: "+dp.getDataSource().getDataType());
                        Log.i(TAG,"Ses DataSource getType: "+dp.getDataSource().getType());
                        Log.i(TAG,"Ses DataSource getDataQualityStandards: "+ RnGoogleFitLibraryCommon.concatIntArray(dp.getDataSource().getDataQualityStandards()));

                        // Partner source and device strings come from RnGoogleFitLibraryClient,
                        // and a null or empty result does not overwrite a value found on an
                        // earlier point. Example: points giving source S, then an empty string,
                        // then null leave dSource as S.
                        String sInf = RnGoogleFitLibraryClient.getPartnerSourceIdForDP(dp);
                        String dInf = RnGoogleFitLibraryClient.getPartnerDeviceInfoForDP(dp);
                        if(sInf!=null && !sInf.isEmpty()) dSource = sInf;
                        if(dInf!=null && !dInf.isEmpty()) dDevice = dInf;
                        dStream = dp.getOriginalDataSource().getStreamName();
                        dpMap.put("streamName", dp.getOriginalDataSource().getStreamName());
                        dpMap.put("dataTypeName", dp.getDataType().getName());
                        dpMap.put("start", dp.getStartTime(TimeUnit.MILLISECONDS));
                        dpMap.put("end", dp.getEndTime(TimeUnit.MILLISECONDS));
                        dpMap.put("start", dp.getStartTime(TimeUnit.MILLISECONDS));
                        dpMap.put("end", dp.getEndTime(TimeUnit.MILLISECONDS));

                        // start and end hold epoch milliseconds; startDate and endDate hold the
                        // same instants as localized text.
                        dpMap.put("startDate", dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                        dpMap.put("endDate", dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));

                        Log.i(TAG, "\tSession DataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString());

                        Log.i(TAG, "\tType: " + dp.getDataType().getName());
                        Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                        Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                        List fieldsArr = new ArrayList();
                        // Each field becomes a single-entry map in fieldsArr and also a top-level
                        // entry in supMap under the type-field key.
                        for (Field field : dp.getDataType().getFields()) {
                            Map fieldValueMap = new LinkedHashMap();
                            fieldValueMap.put(field.getName(),dp.getValue(field));
                            fieldsArr.add(fieldValueMap);
                            Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
                            // The second put uses the same key, so supMap ends with the string
                            // form of the value. Example: points of type T with field f valued 10
                            // and then 25 leave T-f as 25, the later point winning.
                            supMap.put(dp.getDataType().getName()+"-"+field.getName(),dp.getValue(field));
                            supMap.put(dp.getDataType().getName()+"-"+field.getName(),dp.getValue(field).toString());
                        }
                        dpMap.put("fields", fieldsArr);
                        dpUpler.add(dpMap);
                    }
                    dsMap.put("dataPoints", dpUpler);
                } else {
                    Log.i(TAG, "EMPTY DataSet!!!");
                    dsMap.put("isEmpty",true);
                }
                // These keys are rewritten after each data set, so the returned values are those
                // standing after the last data set, carried forward from earlier sets where it
                // supplied none.
                supMap.put("stream",dStream);
                supMap.put("dataSourceInfo", dSource);
                supMap.put("deviceInfo",dDevice);
                dsUp.add(dsMap);
            }
            Log.i(TAG,"Ignored DataSets:" + new Gson().toJson(dsUp));

            // This is the normal return. The return after the catch gives the partly filled map
            // when an exception cut the loop short.
            return supMap;
        } catch (Exception e){e.printStackTrace();}

        return supMap;
    }

    /**
     * Logs the session's fields one per line and does nothing else. A null session gives a single
     * Null Session line, so callers can pass bucket sessions without checking them.
     */
    private static void printSessionData(Session sessionData){
        if (sessionData==null){
            Log.i(TAG,"Null Session");
            return;
        }
        Log.i(TAG,"Activity Session - Object: "+sessionData);
        Log.i(TAG,"Activity Session - getActivity: "+sessionData.getActivity());
        Log.i(TAG,"Activity Session - getAppPackageName: "+sessionData.getAppPackageName());
        Log.i(TAG,"Activity Session - getDescription: "+sessionData.getDescription());
        Log.i(TAG,"Activity Session - getIdentifier: "+sessionData.getIdentifier());
        Log.i(TAG,"Activity Session - getName: "+sessionData.getName());
        Log.i(TAG,"Activity Session - getStartTime: "+new Date(sessionData.getStartTime(TimeUnit.MILLISECONDS)));
        Log.i(TAG,"Activity Session - getEndTime: "+new Date(sessionData.getEndTime(TimeUnit.MILLISECONDS)));
    }

    /**
     * Logs every point of a data set with the sInfo label. The device strings fall back to empty
     * when a source has no device, while the device object line prints null as it is.
     */
    private static void printDataSetWithSes(String sInfo,DataSet dataSet) {
        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        if (dataSet.isEmpty()) {
            Log.i(TAG, "print EMPTY DataSet!!!");
        } else {
            for (DataPoint dp : dataSet.getDataPoints()) {
                Log.i(TAG, "Prt sInfo:" + sInfo);
                Log.i(TAG, "\tPrt Session DataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString());
                Log.i(TAG, "Prt originalDataSourceStr: " + dp.getOriginalDataSource().toDebugString());
                Log.i(TAG, "Prt dataSourceStr: " + dp.getDataSource().toDebugString());
                Log.i(TAG, "Prt originalDataSource object: " + dp.getOriginalDataSource().getDevice());
                Log.i(TAG, "Prt originalDataSource device: " + (
                        dp.getOriginalDataSource().getDevice() != null
                                ? dp.getOriginalDataSource().getDevice().toString()
                                : "")
                );
                Log.i(TAG, "Prt dataSource device: " + (
                        dp.getDataSource().getDevice() != null
                                ? dp.getDataSource().getDevice().toString()
                                : "")
                );
                Log.i(TAG, "\tType: " + dp.getDataType().getName());
                Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                for (Field field : dp.getDataType().getFields()) {
                    Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
                }
            }
        }
    }

    /**
     * For each step data source left in the list, reads the range and returns one summary map. It
     * holds the source's description, totalSteps, the first point's start, timestamp and source
     * info, and the last point's end. The read blocks like the other reads, and a source whose
     * read throws is left out, so the list may be empty.
     */
    public List readAllStepsWithinTimePeriod(Activity obtainedActivity, long dtMillsStart, long dtMillsEnd) {

        Log.i(TAG, "Steps Range Start: " + new Date(dtMillsStart));
        Log.i(TAG, "Steps Range End: " + new Date(dtMillsEnd));
        // Begin by creating the query.
        DataReadRequest readRequest;
        DataReadResponse dataReadResponse ;

        List stepsOutputArray = new ArrayList();
        // Both sources are built, then the removal below drops the final entry. Adding a source
        // before that removal changes which sources survive, because only the last one is removed.
        List dataSources = new ArrayList<>();
        dataSources.add(new DataSource.Builder()
                .setAppPackageName("com.google.android.gms")
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .build());
        dataSources.add(new DataSource.Builder()
                .setAppPackageName("com.xiaomi.hm.health")
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_RAW)
                .setStreamName("")
                .build());

        if (dataSources.size() > 0){
           // drop the last source, so only the estimated steps source is read
           dataSources.remove(dataSources.size()-1);
        }

        for (Object eachSource : dataSources) {
            DataSource ds = (DataSource)eachSource;
            Map supMap = new LinkedHashMap();
            // Describes the requested source, not the data returned. The builders above set no
            // device, so the device keys take the null branch.
            Device dev = ds.getDevice();
            Log.i(TAG,"DataSource:");
            Log.i(TAG,"  + StreamID  : "+ds.getStreamIdentifier());
            supMap.put("id",ds.getStreamIdentifier());
            // Each key is written in both branches, so the map always has the same keys, with null
            // where the source lacks a value.
            if (ds.getAppPackageName()!=null) supMap.put("appPackage",ds.getAppPackageName());else supMap.put("appPackage",null);
            if (ds.getName()!=null) supMap.put("name",ds.getName());else supMap.put("name",null);

            if (ds.getStreamName()!=null) supMap.put("stream",ds.getStreamName());else supMap.put("stream",null);
            if (ds.getStreamIdentifier()!=null) supMap.put("streamId",ds.getStreamIdentifier());else supMap.put("streamId",null);
            if (ds.getDataType()!=null) supMap.put("type",ds.getDataType().getName());else supMap.put("type",null);
            if (ds.getDevice()!=null) supMap.put("device",ds.getDevice().toString());else supMap.put("device",null);

            Log.i(TAG,"  + Device    : "+dev);

            if (dev!=null) {
                supMap.put("deviceManufacturer", dev.getManufacturer());
                supMap.put("deviceModel", dev.getModel());
                supMap.put("deviceType", dev.getType());
                supMap.put("uid", dev.getUid());
                // Type 4, which getDevInfo labels TYPE_CHEST_STRAP, replaces the numeric
                // deviceType with the text chestStrap; all other types stay numeric.
                if(dev.getType() == 4){ supMap.put("deviceType","chestStrap");}

            } else {
                supMap.put("deviceManufacturer",null);
                supMap.put("deviceModel",null);
                supMap.put("deviceType",null);
            }

            // When the source's data type has aggregate types, the first one is used and the range
            // is split into one-hour buckets. Example: a 24-hour range gives up to 24 buckets, all
            // summed below. Otherwise the raw points are read without buckets.
            List<DataType> aggregates=DataType.getAggregatesForInput(ds.getDataType());
            if(aggregates.size()>0){
                DataType aggregateType = aggregates.get(0);
                Log.i(TAG,"  ++++ Aggregate YES: "+aggregateType);
                readRequest = new DataReadRequest.Builder()
                        .aggregate(ds,aggregateType)
                        .bucketByTime(1, TimeUnit.HOURS)
                        .setTimeRange(dtMillsStart, dtMillsEnd, TimeUnit.MILLISECONDS)
                        .build();
            }else{
                Log.i(TAG,"  ++++ Aggregate NO: ");
                readRequest = new DataReadRequest.Builder()
                        .read(ds)
                        .setTimeRange(dtMillsStart, dtMillsEnd, TimeUnit.MILLISECONDS)
                        .build();
            }

            Log.i(TAG,""+readRequest);
            // A failed or interrupted read skips the add at the end of this block, so that source
            // gets no entry in the result.
            try {
                dataReadResponse = Tasks.await(
                        Fitness.getHistoryClient(obtainedActivity, GoogleSignIn.getLastSignedInAccount(obtainedActivity)).readData(readRequest));
                //Used for aggregated data
                int totSteps = 0;
                List stepsTemp = new ArrayList();
                // Aggregated reads return points inside buckets, and raw reads return top-level
                // data sets. Both paths feed the same total and stepsTemp, so either request form
                // is summed the same way.
                if (dataReadResponse.getBuckets().size() > 0) {
                    Log.i(TAG, "  +++ Number of buckets: "
                            + dataReadResponse.getBuckets().size());
                    for (Bucket bucket : dataReadResponse.getBuckets()) {
                        List dataSets = bucket.getDataSets();
                        Log.i(TAG, "  +++ Number of dataSets in current bucket: "
                                + dataSets.size());
                        for (Object eachDS : dataSets) {
                            totSteps += processStepsDataSet((DataSet) eachDS,stepsTemp);
                        }
                    }
                }
                //Used for non-aggregated data
                if (dataReadResponse.getDataSets().size() > 0) {
                    Log.i(TAG, "  +++ Number of returned DataSets: "
                            + dataReadResponse.getDataSets().size());
                    for (DataSet dataSet : dataReadResponse.getDataSets()) {
                        totSteps += processStepsDataSet(dataSet,stepsTemp);
                    }
                }
                // totalSteps is written even when no points came back, as 0.
                supMap.put("totalSteps", totSteps);
                // stepsTemp keeps response order, so its first entry supplies the start, timestamp
                // and source info and its last entry supplies the end. startTime and endTime hold
                // the epoch milliseconds taken from the startDate and endDate keys.
                if (!stepsTemp.isEmpty()){
                    Map f0 = (Map)stepsTemp.get(0);
                    Map l0 = (Map)stepsTemp.get(stepsTemp.size()-1);
                    supMap.put("startTime", f0.get("startDate"));
                    supMap.put("endTime", l0.get("endDate"));
                    supMap.put("timestamp", f0.get("timestamp"));
                    supMap.put("dataSourceInfo",f0.get("dataSourceInfo"));
                }
                Log.i(TAG,"Ignored Steps Details: "+new Gson().toJson(stepsTemp));

                stepsOutputArray.add(supMap);
            } catch (ExecutionException ee) {
                ee.printStackTrace();
            }
            catch (InterruptedException ie) {
                ie.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return stepsOutputArray;
    }

    /**
     * Builds a new SimpleDateFormat on each call, because an instance holds mutable state and
     * cannot be shared across threads. The pattern gives local date and time to the second, with
     * no zone and no milliseconds.
     */
    public static DateFormat getDateFormatTst(){
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        df1.setTimeZone(TimeZone.getDefault());
        return df1;
    }

    /**
     * Uses the same pattern and zone as getDateFormatTst, and also makes a new instance on each
     * call.
     */
    public static DateFormat getDateFormatVdp(){
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        df1.setTimeZone(TimeZone.getDefault());
        return df1;
    }

    /**
     * Adds milliseconds and a numeric zone offset, such as +0000, to the local time, so the text
     * maps back to a single instant.
     */
    public static DateFormat getDateFormatIso(){
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        df1.setTimeZone(TimeZone.getDefault());

        return df1;
    }

    /**
     * Adds one map per data point to rtnStepsDataOut and returns the sum of their step values.
     * Example: points with 120 and 80 steps add two maps and return 200, while an empty data set
     * adds nothing and returns 0.
     */
    private int processStepsDataSet(DataSet dataSet,List rtnStepsDataOut) {

        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        // The shared ISO_DT_FMT format from RnGoogleFitLibraryClient is used here only for the log
        // lines; the stored times are raw milliseconds.
        DateFormat dateFormat = RnGoogleFitLibraryClient.ISO_DT_FMT;
        int total = 0;
        Log.i(TAG, "Steps Data Points Size: " + dataSet.getDataPoints().size());
        for (DataPoint dp : dataSet.getDataPoints()) {
            // one map per data point, so first and last entries stay distinct
            Map supMap = new LinkedHashMap();
            Log.i(TAG, "	Steps Data point:");
            Log.i(TAG, "	Steps OriginalDataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString());
            Log.i(TAG, "	Steps originalDataSource getDevice: "+getDevInfo(dp.getOriginalDataSource().getDevice()));
            Log.i(TAG, "	Steps originalDataSource getAppPackageName: "+dp.getOriginalDataSource().getAppPackageName());
            Log.i(TAG, "	Steps originalDataSource getName: "+dp.getOriginalDataSource().getName());
            Log.i(TAG, "	Steps originalDataSource getStreamIdentifier: "+dp.getOriginalDataSource().getStreamIdentifier());
            Log.i(TAG, "	Steps originalDataSource getStreamName: "+dp.getOriginalDataSource().getStreamName());
            Log.i(TAG, "	Steps originalDataSource getDataType: "+dp.getOriginalDataSource().getDataType());
            Log.i(TAG, "	Steps originalDataSource getType: "+dp.getOriginalDataSource().getType());
            Log.i(TAG, "	Steps originalDataSource getDataQualityStandards: "+ RnGoogleFitLibraryCommon.concatIntArray(dp.getOriginalDataSource().getDataQualityStandards()));
            Log.i(TAG, "	Steps DataSource getDevice: "+getDevInfo(dp.getDataSource().getDevice()));
            Log.i(TAG, "	Steps DataSource getAppPackageName: "+dp.getDataSource().getAppPackageName());
            Log.i(TAG, "	Steps DataSource getName: "+dp.getDataSource().getName());
            Log.i(TAG, "	Steps DataSource getStreamIdentifier: "+dp.getDataSource().getStreamIdentifier());
            Log.i(TAG, "	Steps DataSource getStreamName: "+dp.getDataSource().getStreamName());
            Log.i(TAG, "	Steps DataSource getDataType: "+dp.getDataSource().getDataType());
            Log.i(TAG, "	Steps DataSource getType: "+dp.getDataSource().getType());
            Log.i(TAG, "	Steps DataSource getDataQualityStandards: "+ RnGoogleFitLibraryCommon.concatIntArray(dp.getDataSource().getDataQualityStandards()));


            Log.i(TAG, "		Steps Type : " + dp.getDataType().getName());
            Log.i(TAG, "		Steps Start: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "		Steps End  : " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "		Steps Src ID : " + RnGoogleFitLibraryClient.getStepsDataSourceId(dp));
            String source = RnGoogleFitLibraryClient.getPartnerSourceIdForDP(dp);
            supMap.put("dataSourceInfo",source);
            supMap.put("stream", dp.getOriginalDataSource().getStreamName());
            supMap.put("streamId", dp.getOriginalDataSource().getStreamIdentifier());
            supMap.put("appPackageName", dp.getOriginalDataSource().getAppPackageName());
            supMap.put("type", dp.getOriginalDataSource().getDataType() != null ?dp.getOriginalDataSource().getDataType().getName() : "");
            supMap.put("timestamp", dp.getTimestamp(TimeUnit.MILLISECONDS));
            // A step point has a single field, so this loop runs once per point, adding one map
            // and one value to the total.
            for (Field field : dp.getDataType().getFields()) {
                Log.i(TAG, "		Field: " + field.getName() + " Value: " + dp.getValue(field));
                supMap.put("startDate", dp.getStartTime(TimeUnit.MILLISECONDS));
                supMap.put("endDate", dp.getEndTime(TimeUnit.MILLISECONDS));
                // asInt reads the value as an integer, and the same value goes into both the map
                // and the running total.
                supMap.put("steps", dp.getValue(field).asInt());
                total += dp.getValue(field).asInt();
                rtnStepsDataOut.add(supMap);
            }
        }
        return total;
    }




    /**
     * Returns the stored string of epoch milliseconds, or null when saveLastSyncDate has never run
     * against this private preferences file.
     */
    public String getLastSyncDate(Context ctx){

        SharedPreferences prefs = ctx.getSharedPreferences("myaia", Context.MODE_PRIVATE);
        return prefs.getString("googleFitLastSyncDate", null);

    }

    /**
     * Stores maxDate when it is positive, otherwise the current time, and returns the stored
     * string. Example: maxDate 0 or -5 stores the current time, while maxDate 1000 stores the
     * string 1000.
     */
    public String saveLastSyncDate(Context ctx, long maxDate){
        Log.i(TAG,"Save saveLastSyncDate for Google Fit");

        String newMaxDate = String.valueOf(new Date().getTime());
        if (maxDate>0) {
            newMaxDate = String.valueOf(maxDate);
        }
        final SharedPreferences prefs = ctx.getSharedPreferences(
                "myaia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("googleFitLastSyncDate", newMaxDate);
        // commit writes synchronously, so a following getLastSyncDate sees the new value; its
        // boolean result is not checked.
        editor.commit();
        return newMaxDate;
    }

   //Get Session List
   private SessionReadRequest buildFitnessSessionRequest(long mStartTime,long mEndTime){
        // Builds the request used by listAllSession. It asks for sessions from all apps in the
        // range, together with their step, speed, distance, calorie and heart rate data, and
        // allows server reads for data not held on the device.
        Log.i(TAG, "#readFitnessSession startTime:" + new Date(mStartTime));
        Log.i(TAG, "#readFitnessSession endTime:" +  new Date(mEndTime));
        return new SessionReadRequest.Builder()
                .setTimeInterval(mStartTime,mEndTime, TimeUnit.MILLISECONDS)
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .read(DataType.TYPE_SPEED)
                .read(DataType.TYPE_DISTANCE_DELTA)
                .read(DataType.TYPE_CALORIES_EXPENDED)
                .read(DataType.TYPE_HEART_RATE_BPM)
                .readSessionsFromAllApps()
                .enableServerQueries()
                .build();
    }

    /**
     * Joins manufacturer and model with a space and drops null parts; a null device gives an empty
     * string. Example: manufacturer Maker and model M1 give Maker M1, and a null manufacturer
     * gives just M1.
     */
    public static String getDevInfoAsSource(Device device){
        StringBuffer msg = new StringBuffer();
        if (device!=null){
            msg.append((device.getManufacturer()!=null?device.getManufacturer() + " ":""));
            msg.append( (device.getModel()!=null?device.getModel():""));
        }
        return msg.toString();

    }
    /**
     * Joins manufacturer, model, numeric type and uid with colons, then adds a label for types 0
     * to 6 and a final colon. Null parts print as null, and a null device gives an empty string.
     * Example: type 3 ends the string with :3:, the uid, then :TYPE_WATCH:.
     */
    public static String getDevInfo(Device device){
        String msg = "";
        if (device!=null){
            msg += device.getManufacturer() + ":";
            msg += device.getModel() + ":";
            msg += device.getType() + ":";
            msg += device.getUid() + ":";
            // A type outside 0 to 6 matches no case and gets no label, which leaves two colons in
            // a row at the end.
            switch (device.getType()){

                case 0: msg +="TYPE_UNKNOWN";
                    break;
                case 1: msg +="TYPE_PHONE";
                    break;
                case 2: msg +="TYPE_TABLET";
                    break;
                case 3: msg +="TYPE_WATCH";
                    break;
                case 4: msg +="TYPE_CHEST_STRAP";
                    break;
                case 5: msg +="TYPE_SCALE";
                    break;
                case 6: msg +="TYPE_HEAD_MOUNTED";
                    break;
            }
            msg +=":";
        }
        return msg;

    }



    /**
     * Reads the sessions in the range and logs each one, plus the data sets of every session whose
     * activity is not in IGNORE_SESSIONS_NAME; nothing is returned or stored. Unlike
     * readAllSessionsWithinTimePeriod, only InterruptedException and ExecutionException are
     * caught, so on the main thread the IllegalStateException from Tasks.await reaches the caller.
     */
    public void listAllSession(Activity obtainedActivity,long mStartTime,long mEndTime) {

        Log.i(TAG, "act:" + obtainedActivity);
        // Device.getLocalDevice is called once per log line, and each call describes the device
        // running this code.
        Log.i(TAG, "#getLocalDevice obj:" + Device.getLocalDevice(obtainedActivity));
        Log.i(TAG, "#getLocalDevice manual:" + Device.getLocalDevice(obtainedActivity).getManufacturer());
        Log.i(TAG, "#getLocalDevice model:" + Device.getLocalDevice(obtainedActivity).getModel());
        Log.i(TAG, "#getLocalDevice type:" + Device.getLocalDevice(obtainedActivity).getType());
        Log.i(TAG, "#getLocalDevice Uid:" + Device.getLocalDevice(obtainedActivity).getUid());
        Log.i(TAG, "#getLocalDevice toStr:" + Device.getLocalDevice(obtainedActivity).toString());
        Log.i(TAG, "#getLocalDevice info:" + getDevInfo(Device.getLocalDevice(obtainedActivity)));
        List supMap = new ArrayList();
        Log.i(TAG, "#listAllSession startTime:" + new Date(mStartTime));
        Log.i(TAG, "#listAllSession endTime:" +  new Date(mEndTime));
        SessionReadRequest sessionReadRequest = buildFitnessSessionRequest(mStartTime,mEndTime);
        // The task is created before the try, so its read has already started; only the await
        // inside the try can throw the caught exceptions.
        Task<SessionReadResponse> task = Fitness.getSessionsClient(obtainedActivity, GoogleSignIn.getLastSignedInAccount(obtainedActivity))
                .readSession(sessionReadRequest);
        try {
        SessionReadResponse sessionReadResponse = Tasks.await(task);
        Log.i(TAG,"Success to read session:"+sessionReadResponse.getStatus());
        List<Session> sessions = sessionReadResponse.getSessions();
        Log.i(TAG, "Session read was successful. Number of returned sessions is: "
                + sessions.size());
        Set<Session> validSessions = new LinkedHashSet<>();
        Set<Session> invalidSessions = new LinkedHashSet<>();
        int ignoreCntr=0;int validProcessCntr=0;
            // Each session increments exactly one of the two counters, so their sum equals
            // sessions.size() as logged after the loop.
            for (Session session : sessions) {

                /**
                 * Check activity for validation for each session
                 */
                if (IGNORE_SESSIONS_NAME.contains(session.getActivity())) {
                    Log.i(TAG, "Ignore Invalid Session: " + session.getName());
                    ignoreCntr++;
                    invalidSessions.add(session);
                    continue;
                } else {
                    Log.i(TAG, "Process Valid Session: " + session.getName());
                    validProcessCntr++;
                    validSessions.add(session);
                    /**
                     * Session Validated, So continue with normal process
                     */
                    Log.i(TAG, "###sessionReadResponse Display Session ### " + session.getName());
                    Log.i(TAG, "dumpSession Start >>>>>>>>>>>>>>>>>>>>>>>>> " + session.getName());
                    dumpSession(session);
                    // process data for the session

                    Log.i(TAG, "sessionReadResponse str:" + sessionReadResponse.toString());

                    // getDataSet(session) returns the data sets the response attached to that
                    // session, covering the types the request asked for.
                    List<DataSet> dataSetArray = sessionReadResponse.getDataSet(session);
                    for (DataSet dataSet : dataSetArray) {
                        dumpDataSet(dataSet);
                    }
                    Log.i(TAG, "dumpSession End >>>>>>>>>>>>>>>>>>>>>>>>> " + session.getName());
                }
            }
        Log.i(TAG,"listAllSession total all sessions size: "+sessions.size());
        Log.i(TAG,"listAllSession total valid sessions size: "+validProcessCntr);
        Log.i(TAG,"listAllSession total invalid sessions size: "+ignoreCntr);
        } catch (InterruptedException e) {
        e.printStackTrace();
    } catch (ExecutionException e) {
        e.printStackTrace();
    }


        return ;
    }

    /**
     * Logs the session twice, once tab-separated and once as labelled lines with times in the
     * default time-only format; the session is only read.
     */
    private void dumpSession(Session session){

        Log.i(TAG, "dumpSession:\t" + session.getName()
                + "\t" + session.getIdentifier()
                + "\t" + session.getActivity()
                + "\t" + session.getAppPackageName()
                + "\t" + session.getDescription()
                + "\t" + new Date(session.getStartTime(TimeUnit.MILLISECONDS))
                + "\t" + new Date(session.getEndTime(TimeUnit.MILLISECONDS))
                + "\t" + session.isOngoing()
                + "\t" + session.toString()
                +"\t"
        );
        DateFormat dateFormat = DateFormat.getTimeInstance();
        Log.i(TAG, "Data returned for "
                + "Session: " + session.getName()
                + "\n\tAppPackageName: " + session.getAppPackageName()
                + "\n\tDescription: " + session.getDescription()
                + "\n\tActivity: " + session.getActivity()
                + "\n\tName: " + session.getName()
                + "\n\tIdentifier: " + session.getIdentifier()
                + "\n\tStart: " + dateFormat.format(session.getStartTime(TimeUnit.MILLISECONDS))
                + "\n\tEnd: " + dateFormat.format(session.getEndTime(TimeUnit.MILLISECONDS))
                + "\n\tStringData: " + session.toString()

        );


    }
    /**
     * Logs a data set's source and every point with both its original and its direct source; the
     * data set is not changed.
     */
    private void dumpDataSet(DataSet dataSet) {

        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        Log.i(TAG, "getDataSource returned for DataSet: " + (dataSet.getDataSource().toDebugString()));
        Log.i(TAG, "getDevice returned for DataSet: " + dataSet.getDataSource().getDevice());

        for (DataPoint dp : dataSet.getDataPoints()) {
            DateFormat dateFormat = DateFormat.getTimeInstance();
            Log.i(TAG, "Data point:");
            Log.i(TAG, "dp string: "+dp.toString());
            Log.i(TAG, "	getOriginalDataSource debug: "+dp.getOriginalDataSource().toDebugString());
            Log.i(TAG, "	getOriginalDataSource getStreamIdentifier: "+dp.getOriginalDataSource().getStreamIdentifier());
            Log.i(TAG, "	getOriginalDataSource getStream: "+dp.getOriginalDataSource().getStreamName());
            Log.i(TAG, "	getOriginalDataSource getName: "+dp.getOriginalDataSource().getName());
            Log.i(TAG, "	getOriginalDataSource getType: "+dp.getOriginalDataSource().getType());
            Log.i(TAG, "	getOriginalDataSource getDataType: "+dp.getOriginalDataSource().getDataType());
            Log.i(TAG, "	getOriginalDataSource getAppPackageName: "+dp.getOriginalDataSource().getAppPackageName());
            Log.i(TAG, "	getOriginalDataSource Device: "+getDevInfo(dp.getOriginalDataSource().getDevice()));

            Log.i(TAG, "	getDataSource debug: "+dp.getDataSource().toDebugString());
            Log.i(TAG, "	getDataSource getStreamIdentifier: "+dp.getDataSource().getStreamIdentifier());
            Log.i(TAG, "	getDataSource getStream: "+dp.getDataSource().getStreamName());
            Log.i(TAG, "	getDataSource getName: "+dp.getDataSource().getName());
            Log.i(TAG, "	getDataSource getType: "+dp.getDataSource().getType());
            Log.i(TAG, "	getDataSource getDataType: "+dp.getDataSource().getDataType());
            Log.i(TAG, "	getDataSource getAppPackageName: "+dp.getDataSource().getAppPackageName());
            Log.i(TAG, "	getDataSource Device: "+getDevInfo(dp.getDataSource().getDevice()));


            Log.i(TAG, "	getTimestamp: "+dp.getTimestamp(TimeUnit.MILLISECONDS));

            Log.i(TAG, "	Type: " + dp.getDataType().getName());
            Log.i(TAG, "	StartTime: " + new Date(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "	EndTime: " + new Date(dp.getEndTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "	Timestamp: " + new Date(dp.getTimestamp(TimeUnit.MILLISECONDS)));
            for (Field field : dp.getDataType().getFields()) {
                Log.i(TAG, "	Field: " + field.getName() + " Value: " + dp.getValue(field));

            }
        }
    }




    /**
     * Reads step, calorie, distance and heart rate aggregates bucketed by activity segment and
     * logs every bucket, marked 0 for ignored and 1 for kept activities. Kept buckets are mapped
     * through processActivitySegmentBuckets; the method returns nothing.
     */
    public void listAllActvities(Activity obtainedActivity,long mStartTime,long mEndTime) {

        List allActivities = new ArrayList();

        Log.i(TAG, "#listAllActvities startTime:" + new Date(mStartTime));
        Log.i(TAG, "#listAllActvities endTime:" +  new Date(mEndTime));


        // bucketByActivitySegment makes one bucket per stretch of a single activity lasting at
        // least one minute, so shorter segments are not returned.
        DataReadRequest dataReadRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY)
                .bucketByActivitySegment(1, TimeUnit.MINUTES)
                .setTimeRange(mStartTime, mEndTime, TimeUnit.MILLISECONDS)
                .enableServerQueries()
                .build();

        Log.i(TAG, "getBucketType:" + dataReadRequest.getBucketType());
        Log.i(TAG, "getAggregatedDataSources:" + dataReadRequest.getAggregatedDataSources());
        Log.i(TAG, "getAggregatedDataTypes:" + dataReadRequest.getAggregatedDataTypes());
        Log.i(TAG, "getDataTypes:" + dataReadRequest.getDataTypes());
        Log.i(TAG, "getActivityDataSource:" + dataReadRequest.getActivityDataSource());


        Task<DataReadResponse> task = Fitness.getHistoryClient(obtainedActivity, GoogleSignIn.getLastSignedInAccount(obtainedActivity))
                .readData(dataReadRequest);

        try {

            // This ignore list is wider than IGNORE_SESSIONS_NAME: it adds the sleep stages and
            // in_vehicle, and it is matched against the bucket's activity name rather than a
            // session's.
            String[] ignore = new String[]{
                    "still",
                    "sleep",
                    "sleep.awake",
                    "sleep.light",
                    "sleep.deep",
                    "sleep.rem",
                    "unknown",
                    "in_vehicle"
            };
            List ignoreActs = Arrays.asList(ignore);
            // Waits for the task started above; on the main thread this throws
            // IllegalStateException, which neither catch handles.
            DataReadResponse dataReadResponse = Tasks.await(task);
            Log.i(TAG,"Success to read Activity:"+dataReadResponse.getStatus());
            Log.i(TAG, "Activity read was successful. Number of returned Buckets is: "
                    + dataReadResponse.getBuckets().size());
            for (Bucket eachBucket : dataReadResponse.getBuckets()) {
                String bInfo = eachBucket.getSession()
                        + "-" + eachBucket.getActivityType()
                        + "-" + eachBucket.getActivity()
                        + "-" + eachBucket.toString()
                        ;
                if (ignoreActs.contains(eachBucket.getActivity())){
                    Log.i(TAG, "	0	ACT:	" + new Date(eachBucket.getStartTime(TimeUnit.MILLISECONDS))
                            + "	" + new Date(eachBucket.getEndTime(TimeUnit.MILLISECONDS))
                            + "	" + bInfo
                    );
                } else {
                    Log.i(TAG, "	1	ACT:	" + new Date(eachBucket.getStartTime(TimeUnit.MILLISECONDS))
                            + "	" + new Date(eachBucket.getEndTime(TimeUnit.MILLISECONDS))
                            + "	" + bInfo
                    );

                    // A null or empty map is only logged. A non-null bucket always yields the
                    // eight session and time keys, so every kept bucket here is added.
                    Map act = processActivitySegmentBuckets(eachBucket);
                    if (act!=null && !act.isEmpty())allActivities.add(act);
                    else
                        Log.i(TAG, "empty activities returned.");
                }
            }

            Log.i(TAG, "Activity read was successful. Number of returned DataSets is: "
                    + dataReadResponse.getDataSets().size());
            // Top-level data sets, outside any bucket, are only dumped.
            for (DataSet dataSet : dataReadResponse.getDataSets()) {
                dumpDataSet(dataSet);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


    }


    /**
     * Flattens one activity-segment bucket into a map. It holds the session fields (empty strings
     * when the bucket has no session), the bucket start and end in milliseconds, the last point's
     * stream, the last non-empty partner source id, and one string value per type-field key.
     */
    private Map processActivitySegmentBuckets(Bucket eachBucket) {

        // A null bucket gives an empty map, which listAllActvities treats as nothing to add.
        if (eachBucket == null) return new LinkedHashMap();

Map act = new LinkedHashMap();
        String bI = "ACTIVITY-SEG-"+eachBucket.getActivity()
                +"-"+ eachBucket.getActivityType()
                +"-"+eachBucket.getStartTime(TimeUnit.MILLISECONDS);

        // These lines pass the bucket label built above as the first argument instead of TAG, so
        // each line names the activity, type and start time.
        Log.e(bI + "-START######", " bucket info: " + eachBucket.toString());
        Session session = eachBucket. getSession();
        // last non-empty partner source id seen across all data points
        String dataSourceInfo = "";
        act.put("id", (session!=null?session.getIdentifier():""));
        act.put("activity", (session!=null?session.getActivity():""));
        act.put("appPackageName", (session!=null?session.getAppPackageName():""));
        act.put("description", (session!=null?session.getDescription():""));
        act.put("identifier", (session!=null?session.getIdentifier():""));
        act.put("name", (session!=null?session.getName():""));
        act.put("startTime", eachBucket.getStartTime(TimeUnit.MILLISECONDS));
        act.put("endTime", eachBucket.getEndTime(TimeUnit.MILLISECONDS));
        if (session != null) {
            session.getAppPackageName();
        }
        List bDS = eachBucket.getDataSets();
        Log.i(TAG, "Activity dataSets size: " + bDS.size());
        int i = 0;
        // i, j and k only number data sets, points and fields in the log labels; they do not
        // affect the map.
        for (DataSet dataSegSet : eachBucket.getDataSets()) {
            int j;
            String dS = bI + "-DataSet" + "-" + (i+1);
            Log.e(dS + " dataset-" + (i+1) + " :",dataSegSet.toString());
            Log.e(dS + " dataset-dataSource-str:",dataSegSet.getDataSource().toDebugString());
            Log.e(dS + " dataset-dataType:", dataSegSet.getDataType().toString());
            j=0;
            for (DataPoint dataP : dataSegSet.getDataPoints()) {
                String dp = dS + "-datapoint-" + (j+1) ;
                Log.e(dp,dataP.toString());
                Log.e(dp + " dataType:", "" + dataP.getDataType().toString());
                Log.e(dp + " dataType.Name:", "" + dataP.getDataType().getName());
                Log.e(dp + " startTime:", "" + dataP.getStartTime(TimeUnit.MILLISECONDS));
                Log.e(dp + " endTime:", "" + dataP.getEndTime(TimeUnit.MILLISECONDS));
                Log.e(dp + " timestamp:", "" + dataP.getTimestamp(TimeUnit.MILLISECONDS));
                Log.e(dp + " originalDataSource:", "" + dataP.getOriginalDataSource().toDebugString());
                Log.e(dp + " dataSource:", "" + dataP.getDataSource().toDebugString());

                // Overwritten on each point, so stream ends as the stream name of the final point
                // of the final data set. dataSourceInfo is also rewritten on each point but keeps
                // its last non-empty value.
                act.put("stream",dataP.getOriginalDataSource().getStreamName());
                String sourceInfo = RnGoogleFitLibraryClient.getPartnerSourceIdForDP(dataP);
                if (sourceInfo != null && !sourceInfo.isEmpty()) {
                    dataSourceInfo = sourceInfo;
                }
                act.put("dataSourceInfo", dataSourceInfo);

                String partner = RnGoogleFitLibraryClient.getPartnerDeviceInfoForDP(dataP);
                if (partner !=null){
                    partner.isEmpty();
                }
                int k = 0;
                for (Field field : dataP.getDataType().getFields()) {
                    String fie = dS + "-datapoint-" + (k+1);
                    Log.e(fie+ " field:",""+field.toString());
                    // Keys follow the type-field scheme of processSessionDataSet, with string
                    // values, and a later point with the same type and field replaces the earlier
                    // value. Example: two points of one type leave only the second point's values.
                    act.put(dataP.getDataType().getName()+"-"+field.getName(),
                            dataP.getValue(field).toString());
                    k++;
                }
                j++;
            }

            i++;
        }
        Log.e(bI+"-END######", "bucket ends: " + eachBucket);

        return act;
    }



}

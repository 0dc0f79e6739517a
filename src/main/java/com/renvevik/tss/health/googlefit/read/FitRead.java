/*
 * Reads Google Fit history and session data for a React Native bridge and turns sessions, activity
 * segments and step totals into ordered maps of plain values, many of them also written to the
 * log. Sign-in options and scope arrays are built once in static fields when the class loads, and
 * the permission checks compare the last signed-in account against those arrays before any read is
 * attempted. The read methods block on Tasks.await, which the Play services task library rejects
 * on the main thread, so callers must run them on a worker thread. Session buckets pass through
 * processAllSessionData into processSessionDataSet, step sources pass through processStepsDataSet,
 * and activity segments pass through processActivitySegmentBuckets. Shared state is limited to the
 * static fields, the lazily created instance and the last sync timestamp kept in
 * SharedPreferences.
 */
package com.renvevik.tss.health.googlefit.read;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvevik.tss.health.googlefit.RnGoogleFitLibraryClient;
import com.renvevik.tss.health.googlefit.logs.Log;
import com.facebook.react.bridge.Promise;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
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
 * Declares no constructor, so the default public one lets callers create instances besides the one
 * getInstance hands out; an instance holds no fields of its own, since all shared data here is
 * static.
 */
public class FitRead {
	public static final String TAG = "FitRead";
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
	/**
	 * Passed to GoogleSignIn.requestPermissions in applyPermissions, so the consent result reaches
	 * the activity's onActivityResult under this same code.
	 */
	public static final int REQUEST_OAUTH_REQUEST_CODE = 0x1001;

	// Activity type codes to skip
	public static List IGNORE_ACTIVITIES_TYPE;

	/**
	 * The chained assignment makes IGNORE_SESSIONS_TYPE and IGNORE_ACTIVITIES_TYPE refer to one
	 * and the same list object. Arrays.asList returns a fixed-size list, so add or remove on
	 * either field throws UnsupportedOperationException.
	 */
	public static List IGNORE_SESSIONS_TYPE = IGNORE_ACTIVITIES_TYPE = Arrays.asList(3, 72, 109, 110, 111, 112);

	/**
	 * Matched against Session.getActivity() in processAllSessionData and listAllSession.
	 * Arrays.asList(...).contains(null) is false, so a bucket with no session gives a null
	 * activity and is treated as valid rather than ignored.
	 */
	public static List IGNORE_SESSIONS_NAME = Arrays.asList(
			"still",
			"sleep",
			"unknown");

	/**
	 * Public and non-final, so any caller can change this value at runtime for every user of the
	 * class.
	 */
	public static int MAX_UPLOAD_DAYS = 30;

	/**
	 * Static initializers run in textual order, so this field and the two sign-in options below
	 * are built before the scope arrays that read them. Building them also writes the scope logs
	 * from the two getDefined methods while the class loads.
	 */
	public static FitnessOptions fitnessOptionsOld = getDefinedFitnessOptions();
	public static GoogleSignInOptions signInOptions = getDefinedSignInOptions();
	public static GoogleSignInOptions signInOptionsonce = getDefinedSignInOptionsOnce();
	public static Scope[] fitnessOptions = FitRead.signInOptions.getScopeArray();
	/**
	 * Scope array of the narrower sign-in options built without heart-rate types; only
	 * isPermissionGrantedOnce checks against it.
	 */
	public static Scope[] fitnessOptionsOnce = FitRead.signInOptionsonce.getScopeArray();
	/**
	 * Stays null until the first getInstance call creates it, and it is reused for every later
	 * call.
	 */
	private static FitRead instance = null;

	public static FitRead getInstance() {
		if (instance == null) {
			instance = new FitRead();
		}
		return instance;
	}


	/**
	 * Builds sign-in options that request email, id and profile and attach the nine-type read-only
	 * FitnessOptions as an extension. A second options object, gso2, is built with the default
	 * sign-in plus write scopes, but only its scopes are logged under "gso1"; the returned value
	 * is always the first object, whose scopes are logged under "gso0".
	 */
	public static GoogleSignInOptions getDefinedSignInOptions() {
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
				.requestEmail()   // Get users email address
				.requestId()       // Get users Id
				.requestProfile()  // Get users name
				.addExtension(getDefinedFitnessOptions()) // Google Fit integration
				.build();
		for (Scope s : gso.getScopeArray()) {
			Log.i(TAG, "gso0:" + s.toString());
		}

		GoogleSignInOptions gso2 = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope("profile"),
						new Scope("email"),
						new Scope("openid"),
						new Scope("https://www.googleapis.com/auth/fitness.activity.write"),
						new Scope("https://www.googleapis.com/auth/fitness.location.write"),
						new Scope("https://www.googleapis.com/auth/fitness.body.write"),
						new Scope("https://www.googleapis.com/auth/fitness.nutrition.write"))
				.build();
		for (Scope s : gso2.getScopeArray()) {
			Log.i(TAG, "gso1:" + s.toString());
		}

		return gso;
	}

	/**
	 * Same construction as getDefinedSignInOptions, except the attached extension is the
	 * seven-type FitnessOptions from getDefinedFitnessOptionsOnce, which leaves out heart rate.
	 * Only gso, never gso2, is returned.
	 */
	public static GoogleSignInOptions getDefinedSignInOptionsOnce() {
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
				.requestEmail()   // Get users email address
				.requestId()       // Get users Id
				.requestProfile()  // Get users name
				.addExtension(getDefinedFitnessOptionsOnce()) // Google Fit integration
				.build();
		for (Scope s : gso.getScopeArray()) {
			Log.i(TAG, "gso0:" + s.toString());
		}

		GoogleSignInOptions gso2 = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope("profile"),
						new Scope("email"),
						new Scope("openid"),
						new Scope("https://www.googleapis.com/auth/fitness.activity.write"),
						new Scope("https://www.googleapis.com/auth/fitness.location.write"),
						new Scope("https://www.googleapis.com/auth/fitness.body.write"),
						new Scope("https://www.googleapis.com/auth/fitness.nutrition.write"))
				.build();
		for (Scope s : gso2.getScopeArray()) {
			Log.i(TAG, "gso1:" + s.toString());
		}

		return gso;
	}

	/**
	 * Read-only access to cumulative and delta steps, calories, distance and heart rate, together
	 * with the aggregate types that the aggregate requests in this class ask for. An aggregate
	 * read may need permission for its aggregate type as well as the raw type, which is why both
	 * are listed.
	 */
	private static FitnessOptions getDefinedFitnessOptions() {
		FitnessOptions fitnessOptions = FitnessOptions.builder()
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

		return fitnessOptions;
	}

	/**
	 * Same set as getDefinedFitnessOptions minus the two heart-rate types, giving seven entries in
	 * total.
	 */
	private static FitnessOptions getDefinedFitnessOptionsOnce() {
		FitnessOptions fitnessOptionsOnce = FitnessOptions.builder()
				.addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, FitnessOptions.ACCESS_READ)
				.addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
				.addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
				.addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
				.addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
				.addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
				.addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
				.build();
		return fitnessOptionsOnce;
	}


	/**
	 * Returns true only when GoogleApiAvailability reports ConnectionResult.SUCCESS. Any other
	 * status, such as a missing or outdated Play services install, returns false, as does a null
	 * context, with no prompt to resolve the problem.
	 */
	public boolean isPlayServicesAvailable(Context context) {
		int resultCode;
		GoogleApiAvailability ga = GoogleApiAvailability.getInstance();
		if (context == null) {
			return false;
		}
		resultCode = ga.isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Checks in this order: null activity, Play services availability, then whether the last
	 * signed-in account holds every scope in the full fitnessOptions array. With no signed-in
	 * account, getLastSignedInAccount returns null and hasPermissions gives false, so a signed-out
	 * user reads as not granted.
	 */
	public boolean isPermissionGranted(Activity activity) {
		if (activity == null) {
			return false;
		}

		if (!isPlayServicesAvailable(activity)) {
			return false;
		}

		GoogleSignIn.getLastSignedInAccount(activity);

		if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), FitRead.fitnessOptions)) {
			Log.i(TAG, "isPermissionGranted No Google Fit Permission..");
			return false;
		} else {
			Log.i(TAG, "isPermissionGranted Already Got Google Fit Permission, Continue..");
			return true;
		}
	}

	/**
	 * Same order of checks as isPermissionGranted but against fitnessOptionsOnce, the scopes of
	 * the sign-in options built without heart-rate types. Its log messages are the same text as
	 * those of isPermissionGranted.
	 */
	public boolean isPermissionGrantedOnce(Activity activity) {
		if (activity == null) {
			return false;
		}

		if (!isPlayServicesAvailable(activity)) {
			return false;
		}

		GoogleSignIn.getLastSignedInAccount(activity);

		if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), FitRead.fitnessOptionsOnce)) {
			Log.i(TAG, "isPermissionGranted No Google Fit Permission..");
			return false;
		} else {
			Log.i(TAG, "isPermissionGranted Already Got Google Fit Permission, Continue..");
			return true;
		}
	}

	/**
	 * Launches the Google consent flow only when the account lacks the full scope set; when the
	 * scopes are already held it only logs. The promise is not touched in this method, so any
	 * reply to the JavaScript side must come from the activity-result handling for
	 * REQUEST_OAUTH_REQUEST_CODE.
	 */
	public void applyPermissions(Activity activity, Promise promise) {
		if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), FitRead.fitnessOptions)) {
			Log.i(TAG, "applyPermissions No Google Fit Permission, Apply Now..");
			GoogleSignIn.requestPermissions(
					activity,
					REQUEST_OAUTH_REQUEST_CODE,
					GoogleSignIn.getLastSignedInAccount(activity),
					FitRead.fitnessOptions);
		} else {
			Log.i(TAG, "applyPermissions Already Got Google Fit Permission, Continue..");
		}
	}

	/**
	 * disableFit returns a Task that is not awaited, so this method returns before the disconnect
	 * finishes, and any failure of that task is not seen here.
	 */
	public void disconnectFit(Activity activity) {
		Fitness.getConfigClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).disableFit();
	}

	/**
	 * Reads calories, distance and heart-rate aggregates, one bucket per session that lies within
	 * [startTime, endTime] in epoch milliseconds. On an ExecutionException or InterruptedException
	 * the error is logged and an empty list comes back instead of an exception, so callers cannot
	 * tell a failure apart from a range with no sessions.
	 */
	public List readAllSessionsWithinTimePeriod(Activity activity, long startTime, long endTime) {
		List<Map<String, Object>> result = new ArrayList<>();
		try {
			// bucketBySession with one minute leaves out sessions shorter than a minute.
			// enableServerQueries lets the history client fetch data from the server that is not
			// stored on the device.
			DataReadRequest readRequest = new DataReadRequest.Builder()
					.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
					.aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
					.aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY)
					.bucketBySession(1, TimeUnit.MINUTES)
					.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
					.enableServerQueries()
					.build();

			// Blocks the calling thread until the history read finishes or fails.
			DataReadResponse dataReadResponse =
					Tasks.await(Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
							.readData(readRequest));

			result = processAllSessionData(dataReadResponse);

		} catch (ExecutionException e) {
			e.printStackTrace();
			Log.e(TAG, "ExecutionException:" + e.getMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e(TAG, "InterruptedException:" + e.getMessage());
		}
		Log.i(TAG, "Sessions Size:" + result.size());
		Log.i(TAG, "Sessions Data:" + new Gson().toJson(result));
		return result;
	}

	/**
	 * Walks the response buckets in order and appends one map per kept bucket, built by
	 * processSessionDataSet. Buckets go through two filters: the sleep and still activity check
	 * first, then the IGNORE_SESSIONS_NAME check. Top-level data sets, which are not grouped into
	 * buckets, are only logged and never added to the result.
	 */
	public static List processAllSessionData(DataReadResponse dataReadResponse) {
		List resultGoogle = new ArrayList();

		// An empty bucket list skips the whole session pass, and the result stays empty unless a
		// later step adds to it.
		if (dataReadResponse.getBuckets().size() > 0) {
			Log.i(TAG, "Number of returned buckets of DataSets is: " + dataReadResponse.getBuckets().size());
			Set<Session> sessionSet = new LinkedHashSet<>();
			Set<Session> sessionSetIgnore = new LinkedHashSet<>();

			for (Bucket bucket : dataReadResponse.getBuckets()) {
				Log.i(TAG, "SESSION INFO >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Start");
				Log.i(TAG, "Bucket Activity getActivity:" + bucket.getActivity());
				Log.i(TAG, "Bucket Activity getBucketType:" + bucket.getBucketType());

				// Uses the session's activity when the bucket has one and the bucket's own
				// activity otherwise. Still and sleep buckets of any stage are skipped silently
				// here; they are not counted in either session set.
				if (Arrays.asList(FitnessActivities.STILL, FitnessActivities.SLEEP, FitnessActivities.SLEEP_LIGHT,
						FitnessActivities.SLEEP_DEEP, FitnessActivities.SLEEP_REM, FitnessActivities.SLEEP_AWAKE)
						.contains(bucket.getSession() != null ? bucket.getSession().getActivity() : bucket.getActivity())) {
					continue; // ignore if this is one of the record we don't want
				}

				// Only a session activity is tested against IGNORE_SESSIONS_NAME here. A bucket
				// without a session gives null, which the list never contains, so it falls into
				// the valid branch.
				String sessionActivity = bucket.getSession() != null ? bucket.getSession().getActivity() : null;
				if (IGNORE_SESSIONS_NAME.contains(sessionActivity)) {
					Log.i(TAG, "INVALID Bucket Session Activity: " + sessionActivity);
					// Ignored sessions are collected only so they can be counted and logged after
					// the loop.
					sessionSetIgnore.add(bucket.getSession());
					continue; // ignore if this is one of the record we don't want
				} else { // VALID SESSION
					Log.i(TAG, "VALID Bucket Session Activity: " + sessionActivity);
					// LinkedHashSet keeps insertion order and accepts one null. Three sessionless
					// buckets therefore add three maps to resultGoogle but count as a single entry
					// in sessionSet.
					sessionSet.add(bucket.getSession()); // valid
					Log.i(TAG, "Session Activity Session:" + bucket.getSession());
					// This guard covers only the dump log that follows, because getName and the
					// other calls would throw on a null session. printSessionData and the sInfo
					// label below handle null on their own.
					if (bucket.getSession() != null)
					Log.i(TAG, "dumpSession #:" + "\t" +
							bucket.getSession().getName() + "\t" +
							bucket.getSession().getIdentifier() + "\t" +
							bucket.getSession().getActivity() + "\t" +
							bucket.getSession().getAppPackageName() + "\t" +
							bucket.getSession().getDescription() + "\t" +
							new Date(bucket.getSession().getStartTime(TimeUnit.MILLISECONDS)) + "\t" +
							new Date(bucket.getSession().getEndTime(TimeUnit.MILLISECONDS)) + "\t" +
							bucket.getSession().isOngoing() + "\t" +
							bucket.getSession().toString() +
							"\t");
					printSessionData(bucket.getSession());
					Log.i(TAG, "Session Activity StartTime:" + new Date(bucket.getStartTime(TimeUnit.MILLISECONDS)));
					Log.i(TAG, "Session Activity EndTime:" + new Date(bucket.getEndTime(TimeUnit.MILLISECONDS)));
					List<DataSet> dataSetList = bucket.getDataSets();
					for (DataSet dataSet : dataSetList) {
						// The label is the session's package name and session name joined by "-",
						// or null for a sessionless bucket; it only tags the log lines.
						printDataSetWithSes(bucket.getSession() != null ? bucket.getSession().getAppPackageName() + "-" + bucket.getSession().getName() : null, dataSet);
					}
					// A null session is allowed here, because processSessionDataSet replaces it
					// with a placeholder session before reading any fields.
					Map sessionOrgResult = processSessionDataSet(bucket.getSession(), dataSetList);
					Log.i(TAG, (bucket.getSession() != null ? bucket.getSession().getName() : "null") + " " + "###GOOGLE SES JSON###: " + new Gson().toJson(sessionOrgResult));
					resultGoogle.add(sessionOrgResult);
				} // Notes: ignored sessions are not processed and none of their information is stored

			}
			Log.i(TAG, "Total Valid Sessions (aggr_cli):" + sessionSet.size());
			Log.i(TAG, sessionSet.toString());

			Log.i(TAG, "Total InValid Sessions (aggr_cli):" + sessionSetIgnore.size());
			Log.i(TAG, sessionSetIgnore.toString());

		}


		// Data sets outside any bucket are printed under the "NA" label only and are never added
		// to resultGoogle.
		if (dataReadResponse.getDataSets().size() > 0) {
			Log.i(TAG, "Number of returned DataSets is: " + dataReadResponse.getDataSets().size());
			for (DataSet dataSet : dataReadResponse.getDataSets()) {
				printDataSetWithSes("NA", dataSet);
			}
		}

		return resultGoogle;
	}

	/**
	 * Logs each Session field, or a single "Null Session" line and an early return when the bucket
	 * had no session.
	 */
	private static void printSessionData(Session session) {
		if (session == null) {
			Log.i(TAG, "Null Session");
			return;
		}
		Log.i(TAG, "Activity Session - Object: " + session);
		Log.i(TAG, "Activity Session - getActivity: " + session.getActivity());
		Log.i(TAG, "Activity Session - getAppPackageName: " + session.getAppPackageName());
		Log.i(TAG, "Activity Session - getDescription: " + session.getDescription());
		Log.i(TAG, "Activity Session - getIdentifier: " + session.getIdentifier());
		Log.i(TAG, "Activity Session - getName: " + session.getName());
		Log.i(TAG, "Activity Session - getStartTime: " + new Date(session.getStartTime(TimeUnit.MILLISECONDS)));
		Log.i(TAG, "Activity Session - getEndTime: " + new Date(session.getEndTime(TimeUnit.MILLISECONDS)));
	}

	/**
	 * Logs the data type, then for each point its source, device and field values, each tagged
	 * with sInfo. An empty data set logs one marker line and returns. getOriginalDataSource() is
	 * called without a null check.
	 */
	private static void printDataSetWithSes(String sInfo, DataSet dataSet) {
		Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
		// The locale's default date-time format, used for the log lines only.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();

		if (dataSet.isEmpty()) {
			Log.i(TAG, "print EMPTY DataSet!!!");
			return;
		}
		for (DataPoint dp : dataSet.getDataPoints()) {
			Log.i(TAG, "Prt sInfo:" + sInfo);
			Log.i(TAG, "\tPrt Session DataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString());
			Log.i(TAG, "Prt originalDataSourceStr: " + dp.getOriginalDataSource().toDebugString());
			Log.i(TAG, "Prt dataSourceStr: " + dp.getDataSource().toDebugString());
			Log.i(TAG, "Prt originalDataSource object: " + dp.getOriginalDataSource().getDevice());
			Log.i(TAG, "Prt originalDataSource device: " + (dp.getOriginalDataSource().getDevice() != null ? dp.getOriginalDataSource().getDevice().toString() : ""));
			Log.i(TAG, "Prt dataSource device: " + (dp.getDataSource().getDevice() != null ? dp.getDataSource().getDevice().toString() : ""));
			Log.i(TAG, "\tType: " + dp.getDataType().getName());
			Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
			Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
			for (Field field : dp.getDataType().getFields()) {
				Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
			}
		}
	}


	/**
	 * Builds one ordered map per session: the session metadata first, then "<dataType>-<field>"
	 * keys taken from the data points, then stream, dataSourceInfo and deviceInfo. LinkedHashMap
	 * keeps insertion order, so JSON made from the map lists keys in the order they are put in
	 * this method.
	 */
	public static Map processSessionDataSet(Session session, List<DataSet> dataSets) { // this is actually a session
		if (session == null) Log.e(TAG, "processSessionDataSet is null. put empty session here.");
		// A null session is swapped for a placeholder named NOT_A_SESSION whose start and end are
		// both read from the clock as it is built, so the map still carries the same metadata
		// keys. This runs before the try block, so a failure while building the placeholder
		// propagates to the caller.
		Session myDummySession = session == null ? (new Session.Builder()
				.setName("NOT_A_SESSION")
				.setStartTime(new Date().getTime(), TimeUnit.MILLISECONDS)
				.setEndTime(new Date().getTime(), TimeUnit.MILLISECONDS)
				.build()) : session;
		Map sessionOrgResult = new LinkedHashMap();
		List<Map> dataSetList = new ArrayList<>();
		try {
			sessionOrgResult.put("id", myDummySession.getIdentifier());
			sessionOrgResult.put("activity", myDummySession.getActivity());
			sessionOrgResult.put("appPackageName", myDummySession.getAppPackageName());
			sessionOrgResult.put("description", myDummySession.getDescription());
			sessionOrgResult.put("identifier", myDummySession.getIdentifier());
			sessionOrgResult.put("name", myDummySession.getName());
			// Both times are in epoch milliseconds, the same unit the read methods take for their
			// range.
			sessionOrgResult.put("startTime", myDummySession.getStartTime(TimeUnit.MILLISECONDS));
			sessionOrgResult.put("endTime", myDummySession.getEndTime(TimeUnit.MILLISECONDS));

			myDummySession.getAppPackageName();

			Log.i(TAG, "Ses dataSets size: " + dataSets.size());
			// These three values carry over across every data set and data point, so the map ends
			// up with the last stream name seen and the last non-empty partner ids seen.
			String streamName = "";
			String dataSourceInfo = "";
			String deviceInfo = "";
			for (DataSet ds : dataSets) {
				// Per-data-set summary; it is collected into dataSetList, which is only written to
				// the log at the end and is not part of the returned map.
				Map dsMap = new LinkedHashMap();
				dsMap.put("dataSetDataType", ds.getDataType().getName());
				Log.i(TAG, "DataSet String:" + ds.toString());
				// TODO do we need to upload EMPTY Data Sets?

				if (ds.isEmpty()) {
					Log.i(TAG, "EMPTY DataSet!!!");
					// An empty data set adds only its type and isEmpty flag and skips the
					// per-point loop, but the stream and source keys below are still written.
					dsMap.put("isEmpty", true);
				} else {
					dsMap.put("isEmpty", false);
					// The keys with a trailing colon hold the count and the raw DataPoint list.
					// The plain "dataPoints" key put at the end of this branch holds the converted
					// list of maps, so dsMap carries both.
					dsMap.put("dataPointsSize:", ds.getDataPoints().size());
					dsMap.put("dataPoints:", ds.getDataPoints());

					Log.i(TAG, "Ses dataSet DP size: " + dataSets.size());

					Log.i(TAG, "Ses dataSetDataSource getDevice: " + getDevInfo(ds.getDataSource().getDevice()));
					Log.i(TAG, "Ses dataSetDataSource getAppPackageName: " + ds.getDataSource().getAppPackageName());
					Log.i(TAG, "Ses dataSetDataSource getStreamIdentifier: " + ds.getDataSource().getStreamIdentifier());
					Log.i(TAG, "Ses dataSetDataSource getStreamName: " + ds.getDataSource().getStreamName());
					Log.i(TAG, "Ses dataSetDataSource getDataType: " + ds.getDataSource().getDataType());
					Log.i(TAG, "Ses dataSetDataSource getType: " + ds.getDataSource().getType());

					List<Map> dplist = new ArrayList<>();
					for (DataPoint dp : ds.getDataPoints()) {
						// Created once per data point and used only for the startDate and endDate
						// strings and the log lines.
						DateFormat dateFormat = DateFormat.getDateTimeInstance();
						Map dpMap = new LinkedHashMap();

						Log.i(TAG, "Ses DP Timestamp>>>: " + dp.getTimestamp(TimeUnit.MILLISECONDS));

						Log.i(TAG, "Ses DP DataType: " + dp.getDataType().toString());
						Log.i(TAG, "Ses originalDataSourceStr: " + dp.getOriginalDataSource().toDebugString());
						Log.i(TAG, "Ses dataSourceStr: " + dp.getDataSource().toDebugString());

						Log.i(TAG, "Ses originalDataSource getDevice: " + getDevInfo(dp.getOriginalDataSource().getDevice()));
						Log.i(TAG, "Ses originalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName());
						Log.i(TAG, "Ses originalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier());
						Log.i(TAG, "Ses originalDataSource getStreamName: " + dp.getOriginalDataSource().getStreamName());
						Log.i(TAG, "Ses originalDataSource getDataType: " + dp.getOriginalDataSource().getDataType());
						Log.i(TAG, "Ses originalDataSource getType: " + dp.getOriginalDataSource().getType());

						Log.i(TAG, "Ses DataSource getDevice: " + getDevInfo(dp.getDataSource().getDevice()));
						Log.i(TAG, "Ses DataSource getAppPackageName: " + dp.getDataSource().getAppPackageName());
						Log.i(TAG, "Ses DataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier());
						Log.i(TAG, "Ses DataSource getStreamName: " + dp.getDataSource().getStreamName());
						Log.i(TAG, "Ses DataSource getDataType: " + dp.getDataSource().getDataType());
						Log.i(TAG, "Ses DataSource getType: " + dp.getDataSource().getType());

						String ss = RnGoogleFitLibraryClient.getPartnerSourceIdForDP(dp);
						// Keeps the previous value when the helper returns null or an empty
						// string. For example, points that yield "p1", then "", then null leave
						// dataSourceInfo at "p1".
						dataSourceInfo = ss != null && !ss.isEmpty() ? ss : dataSourceInfo;

						String deviceTemp = RnGoogleFitLibraryClient.getPartnerDeviceInfoForDP(dp);
						deviceInfo = deviceTemp != null && !deviceTemp.isEmpty() ? deviceTemp : deviceInfo;

						// Overwritten for every point, so after the loop streamName holds the
						// original stream name of the last point read.
						streamName = dp.getOriginalDataSource().getStreamName();
						dpMap.put("streamName", dp.getOriginalDataSource().getStreamName());
						dpMap.put("dataTypeName", dp.getDataType().getName());
						dpMap.put("start", dp.getStartTime(TimeUnit.MILLISECONDS));
						dpMap.put("end", dp.getEndTime(TimeUnit.MILLISECONDS));
						dpMap.put("start", dp.getStartTime(TimeUnit.MILLISECONDS));
						dpMap.put("end", dp.getEndTime(TimeUnit.MILLISECONDS));

						// Human-readable copies of start and end in the device's default locale
						// and time zone, next to the raw millisecond values.
						dpMap.put("startDate", dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
						dpMap.put("endDate", dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));

						Log.i(TAG, "\tSession DataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString());
						Log.i(TAG, "\tType: " + dp.getDataType().getName());
						Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
						Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
						List<Map> fieldsList = new ArrayList<>();
						for (Field field : dp.getDataType().getFields()) {
							Map fieldMap = new LinkedHashMap();
							// Each field becomes its own one-entry map, giving a list such as
							// [{name1: v1}, {name2: v2}] in the field order of the data type.
							fieldMap.put(field.getName(), dp.getValue(field));
							fieldsList.add(fieldMap);
							Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
							// Both puts use the same key, so the string form from the next line is
							// what stays. A later point of the same type overwrites earlier
							// points, so for each "<dataType>-<field>" key the map keeps only the
							// last point's value.
							sessionOrgResult.put(dp.getDataType().getName() + "-" + field.getName(), dp.getValue(field));
							sessionOrgResult.put(dp.getDataType().getName() + "-" + field.getName(), dp.getValue(field).toString());
						}
						dpMap.put("fields", fieldsList);
						dplist.add(dpMap);
					}
					dsMap.put("dataPoints", dplist);
				}
				// Written after every data set, so the final values come from the state after the
				// last data set. For an empty dataSets list these keys are never added.
				sessionOrgResult.put("stream", streamName);
				sessionOrgResult.put("dataSourceInfo", dataSourceInfo);
				sessionOrgResult.put("deviceInfo", deviceInfo);
				dataSetList.add(dsMap);
			}

			Log.i(TAG, "Ignored DataSets:" + new Gson().toJson(dataSetList));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionOrgResult;
	}


	/**
	 * Returns one map per queried step data source with its identity, device details and the
	 * summed step count over [startTime, endTime]. Each source is read with its own blocking
	 * request, and a source whose read fails is left out of the result instead of stopping the
	 * loop.
	 */
	public List readAllStepsWithinTimePeriod(Activity activity, long startTime, long endTime) {
		List<Map<String, Object>> result = new ArrayList<>();

		Log.i(TAG, "Steps Range Start: " + new Date(startTime));
		Log.i(TAG, "Steps Range End: " + new Date(endTime));

		// Setup the data sources
		List<DataSource> dataSources = new ArrayList<>();

		// add derived datasource ("com.google.android.gms")
		dataSources.add(new DataSource.Builder()
				.setAppPackageName("com.google.android.gms")
				.setDataType(DataType.TYPE_STEP_COUNT_DELTA)
				.setType(DataSource.TYPE_DERIVED)
				.setStreamName("estimated_steps")
				.build());

		// A second, raw step source is built here, but the remove call below takes it back out
		// before the loop runs.
		dataSources.add(new DataSource.Builder()
				.setAppPackageName("com.xiaomi.hm.health")
				.setDataType(DataType.TYPE_STEP_COUNT_DELTA)
				.setType(DataSource.TYPE_RAW)
				.setStreamName("")
				.build());

		// Removes the last element added, the raw source from the line above, so only the derived
		// estimated_steps source is queried.
		dataSources.remove(dataSources.size() - 1);

		for (DataSource dataSource : dataSources) {
			Map stepsDataMap = new LinkedHashMap<>();

			Device device = dataSource.getDevice();

			Log.i(TAG, "DataSource:");
			Log.i(TAG, "  + StreamID  : " + dataSource.getStreamIdentifier());
			stepsDataMap.put("id", dataSource.getStreamIdentifier());

			// Every key is put even when its value is null, so the map always carries the same set
			// of keys whatever the source provides.
			if (dataSource.getAppPackageName() != null) stepsDataMap.put("appPackage", dataSource.getAppPackageName());
			else stepsDataMap.put("appPackage", null);

			if (dataSource.getStreamName() != null) stepsDataMap.put("stream", dataSource.getStreamName());
			else stepsDataMap.put("stream", null);

			if (dataSource.getStreamIdentifier() != null) stepsDataMap.put("streamId", dataSource.getStreamIdentifier());
			else stepsDataMap.put("streamId", null);

			if (dataSource.getDataType() != null) stepsDataMap.put("type", dataSource.getDataType().getName());
			else stepsDataMap.put("type", null);

			if (dataSource.getDevice() != null) stepsDataMap.put("device", dataSource.getDevice().toString());
			else stepsDataMap.put("device", null);

			Log.i(TAG, "  + Device    : " + device);

			// A source built here without a device gives null for every device key except uid,
			// which is then left out of the map.
			if (device != null) {
				stepsDataMap.put("deviceManufacturer", device.getManufacturer());
				stepsDataMap.put("deviceModel", device.getModel());
				stepsDataMap.put("deviceType", device.getType());
				stepsDataMap.put("uid", device.getUid());

				// Replaces the numeric device type with the string "chestStrap" for chest straps
				// only; other devices keep the int constant, so consumers must accept both value
				// types under deviceType.
				if (device.getType() == Device.TYPE_CHEST_STRAP) {
					stepsDataMap.put("deviceType", "chestStrap");
				}
			} else {
				stepsDataMap.put("deviceManufacturer", null);
				stepsDataMap.put("deviceModel", null);
				stepsDataMap.put("deviceType", null);
			}

			// Use the datasource
			DataReadRequest readRequest = null;
			DataReadResponse dataReadResponse = null;
			// getAggregatesForInput lists the aggregate types the raw type can feed; when there is
			// at least one, the first is used with one-hour buckets. A 24-hour range therefore
			// returns up to 24 buckets. When the list is empty, the raw points are read directly
			// with no bucketing.
			List<DataType> aggregateList = DataType.getAggregatesForInput(dataSource.getDataType());
			if (aggregateList.size() > 0) {
				DataType aggregateDataType = aggregateList.get(0); // use only first one to aggregate
				Log.i(TAG, "  ++++ Aggregate YES: "+aggregateDataType);

				readRequest = new DataReadRequest.Builder()
						.aggregate(dataSource, aggregateDataType) // Use DataSource
						.bucketByTime(1, TimeUnit.HOURS)
						.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
						.build();
			} else {
				Log.i(TAG, "  ++++ Aggregate NO: ");
				readRequest = new DataReadRequest.Builder()
						.read(dataSource) // Use DataSource
						.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
						.build();
			}
			Log.i(TAG, ""+readRequest);

			try {
				Task<DataReadResponse> task = Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).readData(readRequest);
				dataReadResponse = Tasks.await(task);

				// Adds up the bucketed data sets and any top-level data sets. An aggregate read
				// returns buckets and a raw read returns data sets, so one of the two loops
				// normally does the work.
				int stepCount = 0; // cumulative step count for both intervals and segments
				List<Map> stepDataList = new ArrayList<>();
				if (dataReadResponse.getBuckets().size() > 0) {
					Log.i(TAG, "  +++ Number of buckets: " + dataReadResponse.getBuckets().size());
					for (Bucket bucket : dataReadResponse.getBuckets()) {
						List<DataSet> dataSets = bucket.getDataSets();
						Log.i(TAG, "  +++ Number of dataSets in current bucket: "+dataSets.size());
						for (DataSet dataSet : dataSets) {
							// processStepsDataSet returns that data set's step total and adds its
							// records to stepDataList, which stays shared across every bucket of
							// this source.
							stepCount += processStepsDataSet(dataSet, stepDataList);
						}
					}
				}
				if (dataReadResponse.getDataSets().size() > 0) {
					Log.i(TAG, "  +++ Number of returned DataSets: " + dataReadResponse.getDataSets().size());
					for (DataSet dataSet : dataReadResponse.getDataSets()) {
						stepCount += processStepsDataSet(dataSet, stepDataList);
					}
				}

				stepsDataMap.put("totalSteps", stepCount);

				// Start and end come from the first and last records in list order, as epoch
				// milliseconds. When no points came back these keys are left out and only
				// totalSteps, here 0, is added.
				if (!stepDataList.isEmpty()) {
					Map firstRecord = stepDataList.get(0);
					Map lastRecord = stepDataList.get(stepDataList.size() - 1);
					stepsDataMap.put("startTime", firstRecord.get("startDate"));
					stepsDataMap.put("endTime", lastRecord.get("endDate"));
					stepsDataMap.put("timestamp", firstRecord.get("timestamp"));
					stepsDataMap.put("dataSourceInfo", firstRecord.get("dataSourceInfo"));
				}

				Log.i(TAG, "Ignored Steps Details: " + new Gson().toJson(stepDataList));
				result.add(stepsDataMap);
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Each call returns a new SimpleDateFormat, so callers never share one of these instances
	 * across threads. The pattern has no zone offset and uses the device's default time zone.
	 */
	public static DateFormat getDateFormatTst() {
		DateFormat FORMAT_TST = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		FORMAT_TST.setTimeZone(TimeZone.getDefault());
		return FORMAT_TST;
	}
	/**
	 * Same pattern and time zone as getDateFormatTst.
	 */
	public static DateFormat getDateFormatVdp() {
		DateFormat ISO_DT_FMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		ISO_DT_FMT.setTimeZone(TimeZone.getDefault());
		return ISO_DT_FMT;
	}
	/**
	 * Adds milliseconds and an RFC 822 offset such as +0000 to the same pattern, still using the
	 * device's default time zone.
	 */
	public static DateFormat getDateFormatIso() {
		DateFormat FMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
		FMT.setTimeZone(TimeZone.getDefault());
		return FMT;
	}

	/**
	 * Sums the int value of every field of every point in the data set and returns the total. Step
	 * delta points carry a single int field, so points of 120 and 35 steps return 155. Value.asInt
	 * throws IllegalStateException for a non-int field, and that exception is not caught here.
	 */
	private int processStepsDataSet(DataSet dataSet, List<Map> stepsDataList) {
		// A formatter shared from the client class, used only for the log lines in this method.
		DateFormat dateFormat = RnGoogleFitLibraryClient.ISO_DT_FMT;
		Map stepsData = new LinkedHashMap();
		Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
		Log.i(TAG, "Steps Data Points Size: " + dataSet.getDataPoints().size());
		int stepCount = 0;
		for (DataPoint dp : dataSet.getDataPoints()) {
			Log.i(TAG, "\tSteps Data point:");

			Log.i(TAG, "\tSteps OriginalDataSource>>>debug>>>: " + dp.getOriginalDataSource().toDebugString());
			Log.i(TAG, "\tSteps originalDataSource getDevice: " + getDevInfo(dp.getOriginalDataSource().getDevice()));
			Log.i(TAG, "\tSteps originalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName());
			Log.i(TAG, "\tSteps originalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier());
			Log.i(TAG, "\tSteps originalDataSource getStreamName: " + dp.getOriginalDataSource().getStreamName());
			Log.i(TAG, "\tSteps originalDataSource getDataType: " + dp.getOriginalDataSource().getDataType());
			Log.i(TAG, "\tSteps originalDataSource getType: " + dp.getOriginalDataSource().getType());

			Log.i(TAG, "\tSteps DataSource getDevice: " + getDevInfo(dp.getDataSource().getDevice()));
			Log.i(TAG, "\tSteps DataSource getAppPackageName: " + dp.getDataSource().getAppPackageName());
			Log.i(TAG, "\tSteps DataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier());
			Log.i(TAG, "\tSteps DataSource getStreamName: " + dp.getDataSource().getStreamName());
			Log.i(TAG, "\tSteps DataSource getDataType: " + dp.getDataSource().getDataType());
			Log.i(TAG, "\tSteps DataSource getType: " + dp.getDataSource().getType());

			Log.i(TAG, "\t\tSteps Type : " + dp.getDataType().getName());
			Log.i(TAG, "\t\tSteps Start: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
			Log.i(TAG, "\t\tSteps End  : " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
			String meaningDs = RnGoogleFitLibraryClient.getStepsDataSourceId(dp);
			Log.i(TAG, "\t\tSteps Src ID : " + meaningDs);
			stepsData.put("dataSourceInfo", RnGoogleFitLibraryClient.getPartnerSourceIdForDP(dp));
			stepsData.put("stream", dp.getOriginalDataSource().getStreamName());
			stepsData.put("streamId", dp.getOriginalDataSource().getStreamIdentifier());
			stepsData.put("appPackageName", dp.getOriginalDataSource().getAppPackageName());
			// Falls back to an empty string when the original source has no data type.
			stepsData.put("type", dp.getOriginalDataSource().getDataType() != null ? dp.getOriginalDataSource().getDataType().getName() : "");
			stepsData.put("timestamp", dp.getTimestamp(TimeUnit.MILLISECONDS));
			for (Field field : dp.getDataType().getFields()) {
				Log.i(TAG, "\t\tField: " + field.getName() + " Value: " + dp.getValue(field));
				stepsData.put("startDate", dp.getStartTime(TimeUnit.MILLISECONDS));
				stepsData.put("endDate", dp.getEndTime(TimeUnit.MILLISECONDS));
				// Values are put inside the field loop, so a data type with several fields would
				// leave the map holding the last field's value.
				stepsData.put("steps", dp.getValue(field).asInt());
				stepCount += dp.getValue(field).asInt();
				stepsDataList.add(stepsData);
			}
		}
		return stepCount;
	}

	/**
	 * Returns the epoch-millisecond string saved by saveLastSyncDate, or null if nothing has been
	 * saved in this preferences file yet.
	 */
	public String getLastSyncDate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("myaia", Context.MODE_PRIVATE);
		String strLastSyncDate = prefs.getString("googleFitLastSyncDate", null);
		return strLastSyncDate;
	}

	/**
	 * A positive timestamp is stored as its decimal string, and zero or a negative value stores
	 * the current time instead. commit writes to disk synchronously, and the stored string is
	 * returned so the caller can use it straight away.
	 */
	public String saveLastSyncDate(Context context, long timestamp) {
		Log.i(TAG, "Save saveLastSyncDate for Google Fit");
		String strLastSyncDate = String.valueOf((new Date()).getTime());
		strLastSyncDate = timestamp > 0 ? String.valueOf(timestamp) : strLastSyncDate;
		SharedPreferences.Editor editor = context.getSharedPreferences("myaia", Context.MODE_PRIVATE).edit();
		editor.putString("googleFitLastSyncDate", strLastSyncDate);
		editor.commit();
		return strLastSyncDate;
	}

	/**
	 * Requests sessions written by any app, with their step, speed, distance, calorie and
	 * heart-rate data sets, over a millisecond range; enableServerQueries also pulls data that is
	 * not on the device.
	 */
	private SessionReadRequest buildFitnessSessionRequest(long startTime, long endTime) {
		Log.i(TAG, "#readFitnessSession startTime:" + new Date(startTime));
		Log.i(TAG, "#readFitnessSession endTime:" + new Date(endTime));
		return new SessionReadRequest.Builder()
				.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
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
	 * Joins manufacturer and model with no separator and skips whichever is null, so "Maker" and
	 * "M1" become "MakerM1". A null device gives an empty string.
	 */
	public static String getDevInfoAsSource(Device d) {
		StringBuffer sb = new StringBuffer();
		if (d != null) {
			sb.append(d.getManufacturer() != null ? "" + d.getManufacturer() : "");
			sb.append(d.getModel() != null ? "" + d.getModel() : "");
		}
		return sb.toString();
	}

	/**
	 * Builds "manufacturer:model:typeNumber:uid:TYPE_NAME:" with a trailing colon, so a watch
	 * gives "Maker:M1:<type>:<uid>:TYPE_WATCH:". Null parts print as "null", a type not in the
	 * switch leaves the name empty, and a null device gives an empty string.
	 */
	public static String getDevInfo(Device d) {
		StringBuffer sb = new StringBuffer();
		if (d != null) {
			sb.append(d.getManufacturer() + ":");
			sb.append(d.getModel() + ":");
			sb.append(d.getType() + ":");
			sb.append(d.getUid() + ":");

			String deviceTypeName = "";
			switch (d.getType()) {
				case Device.TYPE_CHEST_STRAP:
					deviceTypeName = "TYPE_CHEST_STRAP";
					break;
				case Device.TYPE_HEAD_MOUNTED:
					deviceTypeName = "TYPE_HEAD_MOUNTED";
					break;
				case Device.TYPE_PHONE:
					deviceTypeName = "TYPE_PHONE";
					break;
				case Device.TYPE_SCALE:
					deviceTypeName = "TYPE_SCALE";
					break;
				case Device.TYPE_TABLET:
					deviceTypeName = "TYPE_TABLET";
					break;
				case Device.TYPE_UNKNOWN:
					deviceTypeName = "TYPE_UNKNOWN";
					break;
				case Device.TYPE_WATCH:
					deviceTypeName = "TYPE_WATCH";
					break;
				default:
					break;
			}
			sb.append(deviceTypeName + ":");

		}
		return sb.toString();
	}

	/**
	 * Logs the local device, then reads sessions over the range with their data sets and dumps
	 * every session whose activity is not in IGNORE_SESSIONS_NAME. It returns nothing; it only
	 * writes logs and counts.
	 */
	public void listAllSession(Activity activity, long startTime, long endTime) {

		Log.i(TAG, "act:" + activity);
		// Device.getLocalDevice is called again for each log line, and each call describes the
		// phone this code runs on.
		Log.i(TAG, "#getLocalDevice obj:" + Device.getLocalDevice(activity));
		Log.i(TAG, "#getLocalDevice manual:" + Device.getLocalDevice(activity).getManufacturer());
		Log.i(TAG, "#getLocalDevice model:" + Device.getLocalDevice(activity).getModel());
		Log.i(TAG, "#getLocalDevice type:" + Device.getLocalDevice(activity).getType());
		Log.i(TAG, "#getLocalDevice Uid:" + Device.getLocalDevice(activity).getUid());
		Log.i(TAG, "#getLocalDevice toStr:" + Device.getLocalDevice(activity).toString());
		Log.i(TAG, "#getLocalDevice info:" + getDevInfo(Device.getLocalDevice(activity)));

		Log.i(TAG, "#listAllSession startTime:" + new Date(startTime));
		Log.i(TAG, "#listAllSession endTime:" + new Date(endTime));
		List<Map<String, Object>> result = new ArrayList<>();
		SessionReadRequest readRequest = buildFitnessSessionRequest(startTime, endTime);
		Task<SessionReadResponse> response = Fitness.getSessionsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
				.readSession(readRequest);
		try {
			// Blocks until the sessions client answers; interruption or failure is printed and the
			// method ends without a summary.
			SessionReadResponse sessionReadResponse = Tasks.await(response);
			List<Session> sessions = sessionReadResponse.getSessions();
			Log.i(TAG, "Success to read session:"+sessionReadResponse.getStatus());
			Log.i(TAG, "Session read was successful. Number of returned sessions is: "+ sessions.size());

			Set<Session> sessionSet = new LinkedHashSet<>();
			Set<Session> sessionSetIgnore = new LinkedHashSet<>();
			int validCt = 0;
			int invalidCt = 0;
			for (Session session : sessions) {

				String sessionActivity = session.getActivity();
				// Here the session always exists, so only a real activity string from the ignore
				// list skips it.
				if(IGNORE_SESSIONS_NAME.contains(sessionActivity)) {
					Log.i(TAG, "Ignore Invalid Session: " + session.getName());
					invalidCt++;
					sessionSetIgnore.add(session);
					continue;
				}

				Log.i(TAG, "Process Valid Session: " + session.getName());
				validCt++;
				sessionSet.add(session);

				Log.i(TAG, "###sessionReadResponse Display Session ### "+session.getName());
				Log.i(TAG, "dumpSession Start >>>>>>>>>>>>>>>>>>>>>>>>> "+session.getName());
				dumpSession(session);

				Log.i(TAG, "sessionReadResponse str:" + sessionReadResponse.toString());
				// getDataSet(session) returns only the data sets attached to this session in the
				// response.
				for (DataSet dataSet : sessionReadResponse.getDataSet(session)) {
					dumpDataSet(dataSet);
				}

				Log.i(TAG, "dumpSession End >>>>>>>>>>>>>>>>>>>>>>>>> "+session.getName());
			}

			Log.i(TAG, "listAllSession total all sessions size: "+ sessions.size());
			Log.i(TAG, "listAllSession total valid sessions size: "+ validCt);
			Log.i(TAG, "listAllSession total invalid sessions size: "+ invalidCt);


		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads step, calorie, distance and heart-rate aggregates grouped by activity segment and logs
	 * each bucket with a flag: 0 for ignored activities, 1 for processed ones. Only processed
	 * buckets are turned into maps, and the method returns nothing.
	 */
	public void listAllActvities(Activity activity, long startTime, long endTime) {
		List<Map<String, Object>> result = new ArrayList<>();
		DataReadRequest readRequest = new DataReadRequest.Builder()
				.aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
				.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
				.aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
				.aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY)
				.bucketByActivitySegment(1, TimeUnit.MINUTES)
				// minute segments
				.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
				.enableServerQueries()
				.build();

		Log.i(TAG, "#listAllActvities startTime:" + new Date(startTime));
		Log.i(TAG, "#listAllActvities endTime:" + new Date(endTime));
		Log.i(TAG, "getBucketType:" + readRequest.getBucketType());
		Log.i(TAG, "getAggregatedDataSources:" + readRequest.getAggregatedDataSources());
		Log.i(TAG, "getAggregatedDataTypes:" + readRequest.getAggregatedDataTypes());
		Log.i(TAG, "getDataTypes:" + readRequest.getDataTypes());
		Log.i(TAG, "getActivityDataSource:" + readRequest.getActivityDataSource());
		try {
			Task<DataReadResponse> task =
					Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
							.readData(readRequest);

			// This local list is wider than IGNORE_SESSIONS_NAME: it adds the sleep stages and
			// in_vehicle, and it is matched against the bucket's activity rather than a session's.
			List<String> IGNORE_ACTIVITIES = Arrays.asList(
					"still",
					"sleep",
					"sleep.awake",
					"sleep.light",
					"sleep.deep",
					"sleep.rem",
					"unknown",
					"in_vehicle"
			);

			DataReadResponse dataReadResponse =
					Tasks.await(task);

			Log.i(TAG, "Success to read Activity:"+dataReadResponse.getStatus());
			Log.i(TAG, "Activity read was successful. Number of returned Buckets is: "+ dataReadResponse.getBuckets().size());
			for (Bucket bucket : dataReadResponse.getBuckets()) {
				String actbucketLoggerPrefix = bucket.getSession() + "-" + bucket.getBucketType() + "-" + bucket.getActivity() + "-" + bucket.toString();
				if (IGNORE_ACTIVITIES.contains(bucket.getActivity())) {
					Log.i(TAG, "\t0\tACT:" + "\t"
							+ new Date(bucket.getStartTime(TimeUnit.MILLISECONDS)) + "\t"
							+ new Date(bucket.getEndTime(TimeUnit.MILLISECONDS)) + "\t"
							+ actbucketLoggerPrefix);
				} else {
					Log.i(TAG, "\t1\tACT:" + "\t"
							+ new Date(bucket.getStartTime(TimeUnit.MILLISECONDS)) + "\t"
							+ new Date(bucket.getEndTime(TimeUnit.MILLISECONDS)) + "\t"
							+ actbucketLoggerPrefix);
					Map activityEntry = processActivitySegmentBuckets(bucket);
					// Only non-empty maps are collected; processActivitySegmentBuckets returns an
					// empty map only for a null bucket.
					if(activityEntry != null && !activityEntry.isEmpty()) {
						result.add(activityEntry);
					} else Log.i(TAG, "empty activities returned.");
				}
			} //buckets

			Log.i(TAG, "Activity read was successful. Number of returned DataSets is: "+ dataReadResponse.getDataSets().size());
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
	 * Turns one activity-segment bucket into an ordered map: session metadata, or empty strings
	 * when the bucket has no session, then the bucket's start and end in milliseconds, then values
	 * from the data points. Stream and the "<dataType>-<field>" keys are overwritten by each later
	 * point, and dataSourceInfo keeps the last non-empty id.
	 */
	private Map processActivitySegmentBuckets(Bucket bucket) {
		Map result = new LinkedHashMap();

		if (bucket == null) return result;
		// log prefix built from activity, bucket type and start time
		String actbucketLoggerPrefix = "ACTIVITY-SEG-" + bucket.getActivity() + "-" + bucket.getBucketType() + "-" + bucket.getStartTime(TimeUnit.MILLISECONDS);
		Session session = bucket.getSession();

		result.put("id", session != null ? session.getIdentifier() : "");
		result.put("activity", session != null ? session.getActivity(): "");
		result.put("appPackageName", session != null ? session.getAppPackageName(): "");
		result.put("description", session != null ? session.getDescription(): "");
		result.put("identifier", session != null ? session.getIdentifier(): "");
		result.put("name", session != null ? session.getName(): "");
		// Times come from the bucket, not from the session, so a sessionless segment still has a
		// time span.
		result.put("startTime", bucket.getStartTime(TimeUnit.MILLISECONDS));
		result.put("endTime", bucket.getEndTime(TimeUnit.MILLISECONDS));

		if (session != null) {
			session.getAppPackageName();
		}

		Log.i(TAG, actbucketLoggerPrefix + "-START###### bucket info: " + bucket.toString());
		Log.i(TAG, "Activity dataSets size: " + bucket.getDataSets().size());
		int dsCount = 0;

		String dataSourceInfo = "";
		for (DataSet ds : bucket.getDataSets()) {
			dsCount++;
			String dsLoggerPre = actbucketLoggerPrefix + "-DataSet-" + dsCount;
			Log.e(dsLoggerPre + " dataset-" + dsCount + " :", ds.toString());
			Log.e(dsLoggerPre + " dataset-dataSource-str:", ds.getDataSource().toDebugString());
			Log.e(dsLoggerPre + " dataset-dataType:", ds.getDataType().toString());
			int dpCount = 0;
			for (DataPoint dp : ds.getDataPoints()) {
				dpCount++;
				String dpLoggerPre = dsLoggerPre + "-datapoint-"+ dpCount;

				Log.e(dpLoggerPre, dp.toString());
				Log.e(dpLoggerPre + " dataType:", ""+dp.getDataType().toString());
				Log.e(dpLoggerPre + " dataType.Name:", ""+dp.getDataType().getName());
				Log.e(dpLoggerPre + " startTime:", ""+dp.getStartTime(TimeUnit.MILLISECONDS));
				Log.e(dpLoggerPre + " endTime:", ""+dp.getEndTime(TimeUnit.MILLISECONDS));
				Log.e(dpLoggerPre + " timestamp:", ""+dp.getTimestamp(TimeUnit.MILLISECONDS));
				Log.e(dpLoggerPre + " originalDataSource:", ""+dp.getOriginalDataSource().toDebugString());
				Log.e(dpLoggerPre + " dataSource:", ""+dp.getDataSource().toDebugString());
				result.put("stream", dp.getOriginalDataSource().getStreamName());

				String ss = RnGoogleFitLibraryClient.getPartnerSourceIdForDP(dp);
				// Same carry-over rule as in processSessionDataSet: a null or empty id keeps the
				// earlier value, and the key is rewritten after every point.
				dataSourceInfo = ss != null && !ss.isEmpty() ? ss : dataSourceInfo;
				result.put("dataSourceInfo", dataSourceInfo);

				// The device info helper is called, but its return value is not stored in the map
				// here.
				RnGoogleFitLibraryClient.getPartnerDeviceInfoForDP(dp);

				int fldCount = 0;
				for (Field f: dp.getDataType().getFields()) {
					fldCount++;
					String fldLoggerPre = dsLoggerPre + "-datapoint-"+ fldCount;
					Log.e(fldLoggerPre + " field:", ""+f.toString());
					// Stores the string form of the value; a later point of the same data type
					// replaces it.
					result.put(dp.getDataType().getName() + "-" + f.getName(), dp.getValue(f).toString());
				}

			}
		}

		return result;
	}


	/**
	 * Logs the session twice: once as a tab-separated line, and once as a labelled block with
	 * times in the locale's time-only format. A null session throws a NullPointerException on the
	 * first access.
	 */
	private void dumpSession(Session session) {
		Log.i(TAG, "dumpSession:" + "\t" +
				session.getName() + "\t" +
				session.getIdentifier() + "\t" +
				session.getActivity() + "\t" +
				session.getAppPackageName() + "\t" +
				session.getDescription() + "\t" +
				new Date(session.getStartTime(TimeUnit.MILLISECONDS)) + "\t" +
				new Date(session.getEndTime(TimeUnit.MILLISECONDS)) + "\t" +
				session.isOngoing() + "\t" +
				session.toString() +
				"\t");

		DateFormat dateFormat = DateFormat.getTimeInstance();
		Log.i(TAG, "Data returned for Session: " + session.getName()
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
	 * Logs the data set's type and source, then for each point its original and current source
	 * details, times as both milliseconds and Date, and every field value.
	 */
	private void dumpDataSet(DataSet dataSet) {
		Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
		Log.i(TAG, "getDataSource returned for DataSet: " + dataSet.getDataSource().toDebugString());
		Log.i(TAG, "getDevice returned for DataSet: " + dataSet.getDataSource().getDevice());

		for (DataPoint dp : dataSet.getDataPoints()) {
			DateFormat.getTimeInstance();
			Log.i(TAG, "Data point:");
			Log.i(TAG, "dp string: " + dp.toString());

			Log.i(TAG, "\tgetOriginalDataSource debug: " + dp.getOriginalDataSource().toDebugString());
			Log.i(TAG, "\tgetOriginalDataSource getStreamIdentifier: " + dp.getOriginalDataSource().getStreamIdentifier());
			Log.i(TAG, "\tgetOriginalDataSource getStream: " + dp.getOriginalDataSource().getStreamName());
			Log.i(TAG, "\tgetOriginalDataSource getType: " + dp.getOriginalDataSource().getType());
			Log.i(TAG, "\tgetOriginalDataSource getDataType: " + dp.getOriginalDataSource().getDataType());
			Log.i(TAG, "\tgetOriginalDataSource getAppPackageName: " + dp.getOriginalDataSource().getAppPackageName());
			Log.i(TAG, "\tgetOriginalDataSource Device: " + getDevInfo(dp.getOriginalDataSource().getDevice()));

			Log.i(TAG, "\tgetDataSource debug: " + dp.getDataSource().toDebugString());
			Log.i(TAG, "\tgetDataSource getStreamIdentifier: " + dp.getDataSource().getStreamIdentifier());
			Log.i(TAG, "\tgetDataSource getStream: " + dp.getDataSource().getStreamName());
			Log.i(TAG, "\tgetDataSource getType: " + dp.getDataSource().getType());
			Log.i(TAG, "\tgetDataSource getDataType: " + dp.getDataSource().getDataType());
			Log.i(TAG, "\tgetDataSource getAppPackageName: " + dp.getDataSource().getAppPackageName());
			Log.i(TAG, "\tgetDataSource Device: " + getDevInfo(dp.getDataSource().getDevice()));

			Log.i(TAG, "\tgetTimestamp: " + dp.getTimestamp(TimeUnit.MILLISECONDS)); // ms
			Log.i(TAG, "\tType: " + dp.getDataType().getName());
			Log.i(TAG, "\tStartTime: " + new Date(dp.getStartTime(TimeUnit.MILLISECONDS)));
			Log.i(TAG, "\tEndTime: " + new Date(dp.getEndTime(TimeUnit.MILLISECONDS)));

			Log.i(TAG, "\tTimestamp: " + new Date(dp.getTimestamp(TimeUnit.MILLISECONDS)));

			for (Field field : dp.getDataType().getFields()) {
				Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
			}
		}
	}

}

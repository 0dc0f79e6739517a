/*
 * Posts health-data JSON with OkHttp, one POST per entry, to BaseURL + URL with the membership
 * number as a query parameter. Both upload methods first require a parameter map holding header
 * values and endpoint parts. uploadHealthDataNative parses that map from JSON and uploads on a new
 * background thread, only logging the results, while uploadHealthDataNativeGoogleFit posts
 * Gson-serialized beans on the calling thread and returns a status string. Each request gets a
 * fresh OkHttpClient and the same six headers from the map.
 */
package com.obvedex.googlefit.upload;

import android.os.Handler;
import android.os.Message;

import com.dynatrace.android.callback.OkCallback;
import com.google.gson.Gson;
import com.obvedex.googlefit.RnGoogleFitLibraryConst;
import com.obvedex.googlefit.logs.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VdpUploadUtil {

    public static final String TAG = "VdpUpload";

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so constructing
     * it on a thread without a Looper throws. The handler logs the "value" string from each
     * message's data bundle.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("TAG", "HandlerRES:" + msg.getData().getString("value"));

        }
    };

    /**
     * Uploads health data to VDP on a background thread, one request per entry.
     *
     * @param arrayHealthData entries to upload
     * @param jsonPostParam JSON with the upload parameters and request headers
     */
    public void uploadHealthDataNative(final ArrayList<HashMap<String, HashMap<String, Object>>> arrayHealthData,
                                       final String jsonPostParam) {
        // Gson maps JSON strings to String and numbers to Double. Timeout is only null-checked, so
        // it may be a number, but every other required key must be a string, or the cast below
        // throws ClassCastException.
        final HashMap jsonMap = (new Gson()).fromJson(jsonPostParam, HashMap.class);

        // A missing or empty value ends the call with only a log line, and because the method
        // returns void the caller gets no signal.
        if (jsonMap == null ||
                jsonMap.get("membershipNo") == null || ((String) jsonMap.get("membershipNo")).equals("") ||
                jsonMap.get("Authorization") == null || ((String) jsonMap.get("Authorization")).equals("") ||
                jsonMap.get("BaseURL") == null || ((String) jsonMap.get("BaseURL")).equals("") ||
                jsonMap.get("URL") == null || ((String) jsonMap.get("URL")).equals("") ||
                jsonMap.get("Timeout") == null ||
                jsonMap.get("Accept") == null || ((String) jsonMap.get("Accept")).equals("") ||
                jsonMap.get("ContentType") == null || ((String) jsonMap.get("ContentType")).equals("") ||
                jsonMap.get("XVitalityLegalEntityId") == null || ((String) jsonMap.get("XVitalityLegalEntityId")).equals("") ||
                jsonMap.get("XAIARequestId") == null || ((String) jsonMap.get("XAIARequestId")).equals("") ||
                jsonMap.get("AccessControlAllowHeader") == null || ((String) jsonMap.get("AccessControlAllowHeader")).equals("") ||
                jsonMap.get("AccessControlAllowMethods") == null || ((String) jsonMap.get("AccessControlAllowMethods")).equals("") ||
                jsonMap.get("Origin") == null || ((String) jsonMap.get("Origin")).equals("")) {
            Log.i(TAG, "Invalid or Missing Prams");
            return;
        }

        Log.i(TAG, "upload Prams OK");

        // A null list skips the upload silently. The thread reads the caller's list while it runs,
        // so the caller must not change the list until the uploads finish.
        if (arrayHealthData != null) {

            new Thread() {
                @Override
                public void run() {

                    for (int i = 0; i < arrayHealthData.size(); i++) {

                        HashMap<String, HashMap<String, Object>> mapHealthData = arrayHealthData.get(i);

                        // tenantId is replaced only when the header map already holds a non-null
                        // tenantId. For example, a header with tenantId "old" is sent with the
                        // legal-entity ID from the map, while a header without that key is sent
                        // unchanged.
                        if (mapHealthData != null &&
                                mapHealthData.get("header") != null &&
                                ((HashMap) mapHealthData.get("header")).get("tenantId") != null) {
                            ((HashMap) mapHealthData.get("header")).put("tenantId", ((String) jsonMap.get("XVitalityLegalEntityId")).toString());
                        }

                        // The map is serialized after the tenantId edit, so the body carries the
                        // new value, and the caller's map is changed as well.
                        String strBody = (new Gson()).toJson(mapHealthData);

                        Log.i(TAG, "#### Upload JSON String ###:" + strBody);

                        MediaType JSON = MediaType.get("application/json; charset=utf-8");

                        OkHttpClient client = new OkHttpClient();

                        RequestBody requestBody = RequestBody.create(JSON, strBody);

                        // With BaseURL "B", URL "/u" and membershipNo "123", the request goes to
                        // B/u?membership-no=123, with the membership number appended as given.
                        Request request = new Request.Builder()
                                .addHeader("Accept", (String) jsonMap.get("Accept"))
                                .addHeader("Content-Type", (String) jsonMap.get("ContentType"))
                                .addHeader("X-Vitality-Legal-Entity-Id", (String) jsonMap.get("XVitalityLegalEntityId"))
                                .addHeader("X-AIA-Request-Id", (String) jsonMap.get("XAIARequestId"))
                                .addHeader("Authorization", (String) jsonMap.get("Authorization"))
                                .addHeader("Origin", (String) jsonMap.get("Origin"))
                                .url(((String) jsonMap.get("BaseURL")) + ((String) jsonMap.get("URL")) + "?membership-no=" + (String) jsonMap.get("membershipNo"))
                                .post(requestBody)
                                .build();

                        try {
                            // OkCallback.execute runs the call synchronously on this worker
                            // thread. A failure on one entry is caught below, and the loop moves
                            // on to the next entry.
                            Response response = OkCallback.execute(client.newCall(request));
                            // Only a 200 status is logged, and other statuses and the body text
                            // are never logged or returned.
                            if (response.code() == 200) {
                                Log.i(TAG, "Upload success:   " + response.toString());
                            }
                            String strRes = response.body().string();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }
                    .start();
        }

    }

    /**
     * Posts each bean synchronously on the calling thread. Returns 30001 for invalid parameters
     * and 30005 for a null or empty list. Otherwise it returns the last HTTP status as text when
     * every bean succeeded, else the last failing status, or "" if that failure was a thrown
     * request. On the main thread Android throws NetworkOnMainThreadException,
     * which the catch counts as a failure.
     */
    public String uploadHealthDataNativeGoogleFit(final List arrayJsonRootBean, final HashMap<String, String> jsonMap) {

        // Unlike uploadHealthDataNative, this also requires a project-ID key, and the map is typed
        // String so no cast can fail. Timeout still only needs to be non-null.
        if (jsonMap == null ||
                jsonMap.get("membershipNo") == null || jsonMap.get("membershipNo").equals("") ||
                jsonMap.get("Authorization") == null || jsonMap.get("Authorization").equals("") ||
                jsonMap.get("BaseURL") == null || jsonMap.get("BaseURL").equals("") ||
                jsonMap.get("URL") == null || jsonMap.get("URL").equals("") ||
                jsonMap.get("Timeout") == null ||
                jsonMap.get("Accept") == null || jsonMap.get("Accept").equals("") ||
                jsonMap.get("ContentType") == null || jsonMap.get("ContentType").equals("") ||
                jsonMap.get("XVitalityLegalEntityId") == null || jsonMap.get("XVitalityLegalEntityId").equals("") ||
                jsonMap.get("XVitalityProjectId") == null || jsonMap.get("XVitalityProjectId").equals("") ||
                jsonMap.get("XAIARequestId") == null || jsonMap.get("XAIARequestId").equals("") ||
                jsonMap.get("AccessControlAllowHeader") == null || jsonMap.get("AccessControlAllowHeader").equals("") ||
                jsonMap.get("AccessControlAllowMethods") == null || jsonMap.get("AccessControlAllowMethods").equals("") ||
                jsonMap.get("Origin") == null || jsonMap.get("Origin").equals("")) {
            Log.i(TAG, "Invalid Prams");
            return RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001;
        } else {
            Log.i(TAG, "Valid Prams");
        }


        // The counters only feed the log lines after the loop, and the return value comes from
        // lastResCode.
        int totalSuccess = 0;
        int totalFail = 0;
        String lastResCode = "";

        if (arrayJsonRootBean != null
                &&
                !arrayJsonRootBean.isEmpty()
        ) {

            for (int i = 0; i < arrayJsonRootBean.size(); i++) {
                // The list is raw, so each element is cast to JsonRootBean. An element of another
                // type throws ClassCastException outside the try and aborts the remaining uploads.
                JsonRootBean jsonRootBean = (JsonRootBean) arrayJsonRootBean.get(i);

                String strBody = (new Gson()).toJson(jsonRootBean);
                Log.i(TAG, "#Try Uploading VDP Bean  " + i + " with Data: " + strBody);

                MediaType JSON = MediaType.get("application/json; charset=utf-8");
                // A new client per bean means no connection pool or settings carry over between
                // requests.
                OkHttpClient client = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, strBody);
                Request request = new Request.Builder()
                        .addHeader("Accept", jsonMap.get("Accept"))
                        .addHeader("Content-Type", jsonMap.get("ContentType"))
                        .addHeader("X-Vitality-Legal-Entity-Id", jsonMap.get("XVitalityLegalEntityId"))
                        .addHeader("X-AIA-Request-Id", jsonMap.get("XAIARequestId"))
                        .addHeader("Authorization", jsonMap.get("Authorization"))
                        .addHeader("Origin", jsonMap.get("Origin"))
                        .url(jsonMap.get("BaseURL") + jsonMap.get("URL") + "?membership-no=" + jsonMap.get("membershipNo"))
                        .post(requestBody)
                        .build();

                try {
                    Response response = OkCallback.execute(client.newCall(request));
                    // The body is read before the status is checked, so an exception while reading
                    // counts as a failure and clears lastResCode even when the status was 200.
                    String strRes = response.body().string();
                    int strResCode = response.code();
                    Log.i(TAG, strRes);
                    Log.i(TAG, "" + strResCode);

                    // Once a bean has failed, only later failures overwrite the result. For
                    // example, statuses 500 then 200 return "500".
                    if (totalFail == 0 || strResCode != 200) {
                        lastResCode = "" + strResCode;
                    }

                    if (strResCode == 200) {
                        totalSuccess++;
                        Log.i(TAG, "Bean Upload Success: " + response.toString());
                    } else {
                        totalFail++;
                        Log.i(TAG, "Bean Upload Fail: " + response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing here means a later 200 cannot restore a code: an exception followed
                    // by a 200 returns "", because totalFail is already 1.
                    lastResCode = "";
                    totalFail++;
                    Log.i(TAG, "Bean Upload Exception: " + e.getMessage());
                }

            }

            Log.i(TAG, "Total Upload Success: " + totalSuccess);
            Log.i(TAG, "Total Upload Fails: " + totalFail);

            // Both branches only log.
            if (totalFail > 0) {
                Log.i(TAG, "Final Upload Result: " + totalFail);
            } else {
                Log.i(TAG, "Final Upload Result: 0");
            }

            // When every bean returned 200, this is "200".
            return lastResCode;
        } else {
            return RnGoogleFitLibraryConst.G_FIT_ERR_COD_30005;
        }
    }

    /**
     * Standalone check that prints the current time in GMT+8 with milliseconds, a LinkedHashSet in
     * insertion order ([A, 1]), and whether the list [3, 4, 5] contains 3 (true). It touches no
     * upload state.
     */
    public static void main(String[] args) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        TimeZone tz = TimeZone.getTimeZone("Asia/Chongqing");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String str = sdf.format(new Date());
        System.err.println(str);

	Set<String> mySet = new LinkedHashSet<String>();
	mySet.add("A");
	mySet.add("1");

	System.err.println(mySet.toString());

	Integer[] aaa = {3,4,5};
	List<Integer> intList = Arrays.asList(aaa);
	System.err.println(intList.contains(3));

    }


}

/*
 * Uploads health-data beans to a server over HTTP and reports the outcome through a React Native
 * promise. The upload method first checks that the header map carries nine non-empty entries and
 * that the bearer token is not about to expire, then posts each bean as JSON to the URL entry with
 * six of those headers. A 200 response also starts the long-running step service when a context
 * was given and the service is not running. Only when every post succeeds does it resolve the
 * promise and record the beans in the local database with the membership number; any failure
 * rejects with the first failing status code.
 */
package com.renvevik.tss.health.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvevik.tss.health.googlefit.RnGoogleFitLibraryConst;
import com.renvevik.tss.health.googlefit.RnGoogleFitLibraryHash;
import com.renvevik.tss.health.stepservice.TSSLongRunningService;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.renvevik.tss.health.util.IsServiceRunning;
import com.auth0.android.jwt.JWT;
import com.dynatrace.android.callback.OkCallback;
import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;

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
    /**
     * Set by the constructor; the step service is only checked and started when it is non-null.
     */
    private Context context = null;
    public static final String TAG = "VdpUpload";
    /**
     * Public and initially null; the upload method builds it from the activity after a fully
     * successful batch if nothing set it earlier.
     */
    public DatabaseUtil db;

    public VdpUploadUtil(Context c) {
        this.context = c;
    }

    /**
     * Outcomes: a missing or empty header, or a token expiring within a minute, rejects with the
     * 30001 constants before any request. A null or empty beans list resolves true.
     * Otherwise each bean is posted.
     */
    public void uploadHealthDataNativeGoogleFit(ArrayList beans, HashMap<String, String> param, Promise promise, Activity activity) {
        // Holds the status code of the first non-200 response as text; exceptions do not set it,
        // so a batch that fails only through exceptions rejects with an empty code.
        String errorCode = "";

        // Access-Control-Allow-Headers, Access-Control-Allow-Methods and Membership-No must be
        // present here but are not sent as request headers; Membership-No is passed to the
        // database update instead.
        if (null != param
                && (null != param.get("Authorization")) && !(param.get("Authorization")).equals("")
                && (null != param.get("Accept")) && !(param.get("Accept")).equals("")
                && (null != param.get("Content-Type")) && !(param.get("Content-Type")).equals("")
                && (null != param.get("X-Vitality-Legal-Entity-Id")) && !(param.get("X-Vitality-Legal-Entity-Id")).equals("")
                && (null != param.get("X-AIA-Request-Id")) && !(param.get("X-AIA-Request-Id")).equals("")
                && (null != param.get("Access-Control-Allow-Headers")) && !(param.get("Access-Control-Allow-Headers")).equals("")
                && (null != param.get("Access-Control-Allow-Methods")) && !(param.get("Access-Control-Allow-Methods")).equals("")
                && (null != param.get("Origin")) && !(param.get("Origin")).equals("")
                && (null != param.get("Membership-No")) && !(param.get("Membership-No")).equals("")) {

            //check token valid or not start ==============================================
            String token = param.get("Authorization");
            int bearerIdx = token.indexOf("Bearer");
            if (bearerIdx != -1) {
                // When Bearer appears, the first six characters are dropped and the rest trimmed,
                // so "Bearer abc.def.ghi" becomes "abc.def.ghi" before JWT parsing.
                token = token.substring(6).trim();
            }
            JWT jwt = new JWT(token);
            Date expiresDate = jwt.getExpiresAt();

            Date currentDate = new Date();
            // Moves now one minute ahead, so a token expiring within the next minute counts as
            // expired: with now at 10:00:00 and expiry at 10:00:30, 10:00:30 <= 10:01:00 and the
            // call rejects.
            currentDate = new Date(currentDate.getTime() + 1 * 60 * 1000);

            if (expiresDate.getTime() <= currentDate.getTime()) {
                if (null != promise) {
                    promise.reject(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001, RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001);
                }
                return;
            }
            //check token valid or not end  ================================================

            if (null != beans && beans.size() > 0) {

                int errorCount = 0;
                int successCount = 0;

                for (int i = 0; i < beans.size(); i++) {
                    // The list is raw, so each element is cast to JsonRootBean; an element of
                    // another type throws before any request for it is built.
                    JsonRootBean bean = (JsonRootBean) beans.get(i);
                    Gson gson = new Gson();
                    String url = param.get("URL");
                    String beanForUpload = gson.toJson(bean);
                    int resCode;

                    MediaType mediaType = MediaType.get("application/json; charset=utf-8");

                    //httpRequests   start ==================================================
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = RequestBody.create(mediaType, beanForUpload);
                    // The Authorization header is sent with its Bearer prefix intact, since only
                    // the local token copy was stripped.
                    Request request = new Request.Builder()
                            .addHeader("Accept", param.get("Accept"))
                            .addHeader("Content-Type", param.get("Content-Type"))
                            .addHeader("X-Vitality-Legal-Entity-Id", param.get("X-Vitality-Legal-Entity-Id"))
                            .addHeader("X-AIA-Request-Id", param.get("X-AIA-Request-Id"))
                            .addHeader("Authorization", param.get("Authorization"))
                            .addHeader("Origin", param.get("Origin"))
                            .url(url).post(requestBody).build();
                    //httpRequests   end ====================================================

                    try {
                        // The call returns its Response before the loop moves on, so beans are
                        // posted one after another in list order.
                        Response response = OkCallback.execute(okHttpClient.newCall(request));

                        // Reading the body consumes it; only the status code decides how this bean
                        // is counted.
                        String respData = response.body().string();
                        resCode = response.code();

                        switch (resCode) {
                            case 200:
                                successCount++;

                                boolean isServiceRunning = false;
                                if (null != context) {
                                    // The running check uses the service's fully qualified class
                                    // name; the service is started only when that check reports it
                                    // is not running.
                                    isServiceRunning = IsServiceRunning.isServiceRunning("com.renvevik.tss.health.stepservice.TSSLongRunningService", context);
                                    if (!isServiceRunning) {
                                        Intent intent = new Intent(context, TSSLongRunningService.class);
                                        context.startService(intent);
                                    }
                                }
                                break;
                            // With responses 200, 500 and 401, errorCode stays "500" and
                            // errorCount reaches 2, so the batch rejects with "500".
                            default:
                                // keep the first failing status code
                                if ("".equalsIgnoreCase(errorCode)) {
                                    errorCode = "" + resCode;
                                }
                                errorCount++;
                                break;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // A network or read failure counts as an error but leaves errorCode
                        // unchanged.
                        errorCount++;
                    }
                }

                // The promise resolves before the database write, so JavaScript can see success
                // before the beans are recorded.
                if (errorCount == 0 && successCount != 0) {
                    if (null != promise) {
                        promise.resolve(true);
                    }
                    // db is built from the activity only when nothing set it earlier; the
                    // Membership-No value is passed along with the beans and db.
                    if (null == db) {
                        db = new DatabaseUtil(activity);
                    }
                    if (null != db) {
                        (new RnGoogleFitLibraryHash()).updateBeanToDatabase(beans, db, param.get("Membership-No"));
                    }
                }
                else {
                    if (null != promise) {
                        // The rejection code is the first non-200 status as text, paired with the
                        // fixed 30007 message whatever the status.
                        promise.reject(errorCode, RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30007);
                    }
                }
            }
            else {
                // An empty or null list counts as nothing to upload and resolves without
                // contacting the server.
                promise.resolve(true);
            }
        }
        else {
            // Any missing or empty required entry rejects with the same 30001 code and message
            // used for an expiring token.
            promise.reject(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001, RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001);
        }
    }


    /**
     * Standalone check that prints the current time with milliseconds in the GMT+8 zone, shows a
     * LinkedHashSet keeping insertion order by printing [A, 1], and shows List.contains on boxed
     * integers by printing true; nothing else in this class calls it.
     */
    public static void main(String[] args) {
        SimpleDateFormat sisFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        TimeZone timeZoneAsia = TimeZone.getTimeZone("Asia/Chongqing");
        sisFormatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date now = new Date();
        String partnerCreateDate = sisFormatter.format(now);
        System.err.println(partnerCreateDate);
        Set<String> values = new LinkedHashSet<>();
        values.add("A");
        values.add("1");
        System.err.println(values.toString());
        List list = Arrays.asList(3, 4, 5);
        System.err.println(list.contains(3));
    }
}

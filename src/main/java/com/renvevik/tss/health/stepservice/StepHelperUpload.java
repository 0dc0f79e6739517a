/*
 * uploadData checks the map's entries and the token's expiry on the caller's thread and settles
 * the promise there if either fails. Otherwise a background thread posts the records in list order
 * and settles the promise itself when the loop ends. That thread reads the context field to start
 * TSSLongRunningServiceSamsung after a 200, and reads the same map for headers, URL and member
 * number.
 */
package com.renvevik.tss.health.stepservice;

import android.content.Context;
import android.content.Intent;

import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.samsung.TSSHealthDataType;
import com.renvevik.tss.health.samsung.TSSHealthKitHash;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.renvevik.tss.health.util.IsServiceRunning;
import com.auth0.android.jwt.JWT;
import com.dynatrace.android.callback.OkCallback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the Samsung Health upload records to the "URL" of the JSON map, one request each, with the
 * headers the map carries. Only when every record gets 200 is the promise resolved and are the
 * records' hashes counted as uploaded through TSSHealthKitHash, before the promise resolves.
 */
public class StepHelperUpload {
    /**
     * Set once in the constructor and read only from the upload thread, to check for and start the
     * long-running service.
     */
    private Context context = null;

    public StepHelperUpload(Context c) {
        this.context = c;
    }

    /**
     * A missing or empty entry, or a token expiring within a minute, rejects with
     * TSS_PROPS_MISSING before any request. The posts run on a new thread, since OkHttp's execute blocks.
     */
    public void uploadData(final ReadableMap jsonMap, final ArrayList beans, final Promise promise, final DatabaseUtil db) {
        // All nine keys must be present and non-empty. The first bad one rejects and returns, so
        // the promise settles only once. Three of them are required but never sent as headers.
        String[] names = {"Authorization", "Accept", "Content-Type", "X-Vitality-Legal-Entity-Id", "X-AIA-Request-Id",
                "Access-Control-Allow-Headers", "Access-Control-Allow-Methods", "Origin", "Membership-No"};
        for (String name : names) {
            if (jsonMap.getString(name) == null || jsonMap.getString(name).equals("")) {
                promise.reject(TSSHealthDataType.TSS_PROPS_MISSING, "Miss mandatory parameter");
                return;
            }
        }

        // "Bearer abc" gives "abc".
        String token = jsonMap.getString("Authorization");
        // substring(6) cuts the length of "Bearer", and trim removes the space that follows it.
        if (token.indexOf("Bearer") != -1) {
            token = token.substring(6).trim();
        }
        // JWT decodes the token's payload, and getExpiresAt reads its exp claim.
        Date expiresDate = new JWT(token).getExpiresAt();
        // Allows one minute of margin: a token that expires 59 seconds from now is rejected, and
        // one that expires 61 seconds from now passes.
        if (expiresDate.getTime() <= new Date().getTime() + 60 * 1000) {
            promise.reject(TSSHealthDataType.TSS_PROPS_MISSING, "Token expired");
            return;
        }

        // The promise is settled from this thread, after every record has been tried.
        new Thread() {
            public void run() {
                // Stays "" when every failure is an exception, so the rejection then has an empty
                // code.
                String errorCode = "";
                int errorCount = 0;
                for (int i = 0; i < beans.size(); i++) {
                    JsonRootBean bean = (JsonRootBean) beans.get(i);
                    // Each record gets its own Gson and, below, its own OkHttpClient.
                    RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(bean));
                    // Only six headers are sent. The Access-Control entries are checked but never
                    // used, and Membership-No is used only for the hash update.
                    Request request = new Request.Builder()
                            .addHeader("Accept", jsonMap.getString("Accept"))
                            .addHeader("Content-Type", jsonMap.getString("Content-Type"))
                            .addHeader("X-Vitality-Legal-Entity-Id", jsonMap.getString("X-Vitality-Legal-Entity-Id"))
                            .addHeader("X-AIA-Request-Id", jsonMap.getString("X-AIA-Request-Id"))
                            .addHeader("Authorization", jsonMap.getString("Authorization"))
                            .addHeader("Origin", jsonMap.getString("Origin"))
                            .url(jsonMap.getString("URL")).post(requestBody).build();
                    try {
                        // Blocks this thread until the reply arrives. A network failure throws and
                        // is counted in the catch.
                        Response response = OkCallback.execute(new OkHttpClient().newCall(request));
                        // Reads the body in full, which also closes it. The content itself is
                        // discarded.
                        response.body().string();
                        if (response.code() == 200) {
                            // Checked after each successful record, so a later record finds the
                            // service already running.
                            if (!IsServiceRunning.isServiceRunning(TSSLongRunningServiceSamsung.class.getName(), context)) {
                                context.startService(new Intent(context, TSSLongRunningServiceSamsung.class));
                            }
                        } else {
                            // keep the first failing status code
                            if (errorCode.equals("")) {
                                errorCode = "" + response.code();
                            }
                            errorCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCount++;
                    }
                }
                // A batch with any failure records no hashes at all, even for the records that got
                // 200.
                if (errorCount == 0) {
                    new TSSHealthKitHash().updateBeanToDatabase(beans, db, jsonMap.getString("Membership-No"));
                    promise.resolve(true);
                } else {
                    // Statuses 200, 500, 404 give code "500" with errorCount 2.
                    promise.reject(errorCode, "Upload Failed");
                }
            }
        }.start();
    }
}

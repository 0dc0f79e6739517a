/*
 * Builds one JSON payload per day of stored step totals and posts them to a server URL.
 * queryHealthData reads the daily totals after a start date that DateUtils derives from the last
 * saved upload date, and maps each one into header, device and reading beans. uploadData checks
 * that the required request headers are present and that the bearer token has not expired, then
 * posts every payload on a background thread and resolves the Promise. Only when every post
 * succeeds is today's date saved as the upload date, and that date moves the start of the next
 * query window.
 */
package com.renvevik.tss.StepCounter.stepservice;

import android.content.Context;
import android.os.Build;

import com.renvevik.tss.StepCounter.bean.Device;
import com.renvevik.tss.StepCounter.bean.Distance;
import com.renvevik.tss.StepCounter.bean.Header;
import com.renvevik.tss.StepCounter.bean.JsonRootBean;
import com.renvevik.tss.StepCounter.bean.Readings;
import com.renvevik.tss.StepCounter.bean.StepBean;
import com.renvevik.tss.StepCounter.bean.Workout;
import com.renvevik.tss.StepCounter.util.DatabaseUtil;
import com.renvevik.tss.StepCounter.util.DateUtils;
import com.renvevik.tss.StepCounter.util.SaveManager;
import com.auth0.android.jwt.JWT;
import com.dynatrace.android.callback.OkCallback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StepHelperUpload {
    private Context context = null;
    private DatabaseUtil db = null;

    public StepHelperUpload(Context paramContext) {
        this.context = paramContext;
        this.db = new DatabaseUtil(this.context);
    }

    public static DateFormat getDateFormat() {
        // The pattern includes a numeric zone offset and is formatted in the device's default time
        // zone.
        DateFormat localDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZ");
        localDateFormat.setTimeZone(TimeZone.getDefault());
        return localDateFormat;
    }
    public static String getDeviceModel() {
        return (Build.BRAND + " " + Build.MODEL);
    }

    public static String getDeviceID() {
        String edId = "Vitality";
        try {
            // Each of twelve Build fields gives the last digit of its length, for example a
            // 13-character BOARD gives 3, appended after the digits 852. The same build values
            // always give the same ID. If a field is null, calling length throws and the fallback
            // value is kept.
            edId = "852" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) +
                    (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        } catch (Exception e) {
            //todo     损坏的device信息,则使用测试会员信息进行上传.
        }

        return edId;

    }

    
    public List<JsonRootBean> queryHealthData(Context ctx) {
        // query last upload date
        String latestQueryDate = DateUtils.getQueryDateBeforeYesterday(getUploadDate(),2);

        // query steps larger than the query date
        List<StepBean> listSteps = this.db.query_lastest_by_day(latestQueryDate);
        // Each day returned by the query becomes one separate root object, and each root is posted
        // as its own request.
        List<JsonRootBean> arrayHealthData = new ArrayList<JsonRootBean>() ;
        DateFormat dateFormat = DateUtils.getDateFormatVdp();



        for (int i = 0; i < listSteps.size(); i++) {
            //root
            JsonRootBean jsonRoot = new JsonRootBean();

            //header
            Header header = new Header();
            Device device = new Device();
            header.setPartnerSystem("Samsung");
            header.setProcessingType("REALTIME");
            // Upload timestamps are taken when the payload is built, not when it is sent.
            header.setUploadDate(dateFormat.format(new Date()));
            header.setUploadDateTime(dateFormat.format(new Date()));
            header.setRawUploadData("");
            header.setVerified("true");
            // This placeholder tenant id is replaced in uploadData with the
            // X-Vitality-Legal-Entity-Id header value.
            header.setTenantId("11");
            header.setAdditionalMessage("");
            header.setSessionId("");

            //device
            device.setModel(getDeviceModel());
            device.setDeviceId(getDeviceID());
            device.setMake("Samsung");
            device.setManufacturer("S Health Third-party");

            //readings
            List<Readings> readingsList = new ArrayList<Readings>();
            jsonRoot.setHeader(header);
            jsonRoot.setDevice(device);
            jsonRoot.setReadings(readingsList);
            //one readings
            Readings readings = new Readings();

            readings.setIntegrity("VERIFIED");
            //workout
            Workout workout = new Workout();

            // A null step count is sent as "0".
            String TotalSteps = (listSteps.get(i).fstep!=null?listSteps.get(i).fstep.toString():"0");
            // Distance assumes 0.65 m per step, for example 10000 steps gives 6500.00 meters.
            double distancevalue = Integer.parseInt(TotalSteps) * 0.65 ;
            Distance distance = new Distance();
            distance.setUnitOfMeasurement("METERS");
            // Locale.US keeps the dot as decimal separator whatever the device locale.
            distance.setValue(String.format(Locale.US, "%.2f", distancevalue));
            workout.setDistance(distance);
            workout.setTotalSteps(TotalSteps);
            readings.setWorkout(workout);

            // The reading spans the whole day, from 00:00:00 to 23:59:59.
            readings.setStartTime(DateUtils.getUploadDateString(listSteps.get(i).ftime).concat("T00:00:00"));
            readings.setEndTime(DateUtils.getUploadDateString(listSteps.get(i).ftime).concat("T23:59:59"));
            readings.setPartnerCreateDate(dateFormat.format(new Date()));
            // Combines the first ten characters of the start time with the device ID, so the same
            // day on the same device gets the same reading id on every upload.
            readings.setPartnerReadingId(readings.getStartTime().substring(0,10) + "/" +getDeviceID());
            readings.setModel(getDeviceModel());
            readings.setDataCategory("ROUTINE");
            readings.setReadingType("Walking");
            readings.setManufacturer("S Health Third-party");
            readings.setPartnerSystemSource("Samsung");
            // The root already holds readingsList, so adding the reading afterwards still places
            // it in the payload.
            arrayHealthData.add(jsonRoot);
            readingsList.add(readings);
        }

        return arrayHealthData;
    }

    public void uploadData(final String url, final ReadableMap jsonMap, final List<JsonRootBean> arrayHealthData, final Promise promise) {

        // Every listed header must be present and non-empty. Otherwise the promise resolves false
        // and nothing is sent.
        if ((jsonMap == null) || (jsonMap.getString("Authorization") == null)
                || (jsonMap.getString("Authorization").equals(""))
                ||(jsonMap.getString("Accept") == null)
                || (jsonMap.getString("Accept").equals(""))
                ||(jsonMap.getString("Content-Type") == null)
                || (jsonMap.getString("Content-Type").equals(""))
                ||(jsonMap.getString("X-Vitality-Legal-Entity-Id") == null)
                || (jsonMap.getString("X-Vitality-Legal-Entity-Id").equals(""))
                ||(jsonMap.getString("X-AIA-Request-Id") == null)
                || (jsonMap.getString("X-AIA-Request-Id").equals(""))
                ||(jsonMap.getString("Access-Control-Allow-Headers") == null)
                || (jsonMap.getString("Access-Control-Allow-Headers").equals(""))
                ||(jsonMap.getString("Access-Control-Allow-Methods") == null)
                || (jsonMap.getString("Access-Control-Allow-Methods").equals(""))
                ||(jsonMap.getString("Origin") == null)
                || (jsonMap.getString("Origin").equals(""))
                ||(jsonMap.getString("Membership-No") == null)
                || (jsonMap.getString("Membership-No").equals(""))
        ) {
            promise.resolve(false);
            return;
        }
        // When the value contains "Bearer", its first six characters are dropped and the rest
        // trimmed, for example "Bearer abc" becomes "abc".
        String token = jsonMap.getString("Authorization");
        if (token.indexOf("Bearer")!=-1){
            token = jsonMap.getString("Authorization").substring(6).trim();
        }

        JWT jwt = new JWT(token);
        Date expd = jwt.getExpiresAt();
        long expt = expd.getTime();
        Date dt = new Date();
        long tt = dt.getTime();
        long t5 = 1000L*60;
        // Adds one minute (60000 ms) to now; a token that expires at or before that moment causes
        // the method to resolve false without sending.
        long t55 = tt + t5;

        // skip the upload if the token expires within a minute
        if (expt <= t55){
            promise.resolve(false);
            return;
        }

        if (arrayHealthData!=null) {
            // The HTTP calls block, so they run on a new thread; the Promise is resolved from that
            // thread.
            new Thread() {
                public void run() {
                    int count = 0;
                    for (int i = 0; i < arrayHealthData.size(); i++) {
                        try {
                            //X-Vitality-Legal-Entity-Id
                            JsonRootBean healthData = arrayHealthData.get(i);
                            if (healthData == null || healthData.getHeader() == null || healthData.getHeader().getTenantId() == null) {

                            } else {
                                // Replaces the tenant id with the value from the request headers.
                                healthData.getHeader().setTenantId(jsonMap.getString("X-Vitality-Legal-Entity-Id"));
                            }

                            String json = new Gson().toJson(healthData);
                            MediaType JSON = MediaType.get("application/json; charset=utf-8");
                            OkHttpClient client = new OkHttpClient();
                            RequestBody body = RequestBody.create(JSON, json);

                            // Six of the checked headers are sent with the request; Membership-No
                            // and the two Access-Control values are only checked.
                            Request request = new Request.Builder()
                                    .addHeader("Accept", jsonMap.getString("Accept"))
                                    .addHeader("Content-Type", jsonMap.getString("Content-Type"))
                                    .addHeader("X-Vitality-Legal-Entity-Id", jsonMap.getString("X-Vitality-Legal-Entity-Id"))
                                    .addHeader("X-AIA-Request-Id", jsonMap.getString("X-AIA-Request-Id"))
                                    .addHeader("Authorization", jsonMap.getString("Authorization"))
                                    .addHeader("Origin", jsonMap.getString("Origin"))
                                    .url(url)
                                    .post(body)
                                    .build();

                            Response response = OkCallback.execute(client.newCall(request));
                            // Only a 200 response counts as a success.
                            if (response.code() == 200) {
                                System.out.println("Upload success");
                                count++;
                            }
                            // Reading the body to a string consumes and closes the response.
                            response.body().string();

                        } catch (Exception e) {
                            System.out.print("Exception");
                            // A failed item resolves false, and the loop still goes on with the
                            // remaining items.
                            promise.resolve(false);
                        }
                    }
                    // Every item must have succeeded for true. An empty list gives 0 equal to 0,
                    // so it also resolves true and saves the date.
                    if (count == arrayHealthData.size()) {
                        promise.resolve(true);
                        saveUploadDate();

                    } else {
                        promise.resolve(false);
                    }
                }
            }.start();

        }

    }

    private void saveUploadDate() {
        // Stores today's date in the same format that getUploadDate parses back.
        SaveManager.getInstance(this.context).setUploadDate(DateUtils.getDateFormatVdp().format(new Date()));
    }

    private Date getUploadDate() {
        String localUoloadDate = SaveManager.getInstance(this.context).getUploadDate();
        // With no saved date, or with a saved value that does not parse, null is returned.
        if (localUoloadDate == "") {
            return null;
        }
        try {
            Date date = DateUtils.getDateFormatVdp().parse(localUoloadDate);
            return date;

        } catch (Exception e) {
            return null;
        }

    }

}

/*
 * Exposes a token/PIN SDK to React Native as promise-based methods. Each call gets the SDK
 * singleton for the stored context and invokes one operation. Results are turned into a JavaScript
 * map by resultBeanToMap and resolved, and any thrown exception rejects the promise.
 * getSDKBasicInfo calls the version, device-ID and root helpers directly to build one device
 * summary.
 */
package com.velleto.iSprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.yessafe.sdk.YESsafeSDK;

public class ISprintModule extends ReactContextBaseJavaModule {

    /**
     * Kept from the constructor because every SDK call needs a Context for YESsafeSDK.getInstance.
     */
    private Context mContext = null;

    public ISprintModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "ISprintModule";
    }

    @ReactMethod
    public void enablePIN(String userid, String pin, Promise promise){
        try{
            // The promise resolves with the mapped result even when the SDK reports a failure
            // code; callers must read isSuccess or code, since only thrown exceptions reject.
            YESsafeResultBean resultBean = YESsafeSDK.getInstance(mContext).enablePIN(userid, pin, 5, 3, 60);
            promise.resolve(resultBeanToMap(resultBean));
        } catch (Exception e){
            promise.reject(e);
        }
    }

    @ReactMethod
    public YESsafeResultBean preTokenActivation(Promise promise){
        try{
            YESsafeResultBean resultBean = YESsafeSDK.getInstance(mContext).preTokenActivation();
            promise.resolve(resultBeanToMap(resultBean));
        } catch (Exception e){
            promise.reject(e);
        }
        return null;
    }

    @ReactMethod
    public YESsafeResultBean activateToken(String tokenJSON, String activationCode, String pin, Promise promise){
        try{
            YESsafeResultBean resultBean = YESsafeSDK.getInstance(mContext).activateToken(tokenJSON, activationCode, pin);
            promise.resolve(resultBeanToMap(resultBean));
        } catch (Exception e){
            promise.reject(e);
        }
        return null;
    }

    @ReactMethod
    public YESsafeResultBean generateOTP(String tokenJSON, String appID, String pin, Promise promise){
        try{
            // The challenge is always null here.
            YESsafeResultBean resultBean = YESsafeSDK.getInstance(mContext).generateOTP(tokenJSON, appID, null, pin);
            promise.resolve(resultBeanToMap(resultBean));
        } catch (Exception e){
            promise.reject(e);
        }
        return null;
    }

    @ReactMethod
    public YESsafeResultBean verifyPIN(String userid, String pin, Promise promise){
        try{
            YESsafeResultBean resultBean = YESsafeSDK.getInstance(mContext).verifyPIN(userid, pin);
            promise.resolve(resultBeanToMap(resultBean));
        } catch (Exception e){
            promise.reject(e);
        }
        return null;
    }

    @ReactMethod
    public YESsafeResultBean clearSDKData(Promise promise){
        try{
            // Passes null to clearSDKData and resolves with the string "true", not a boolean, once
            // the call returns without throwing.
            YESsafeSDK.getInstance(mContext).clearSDKData(null);
            promise.resolve("true");
        } catch (Exception e){
            promise.reject(e);
        }
        return null;
    }

    /**
     * isSuccess is true exactly when the SDK code is 0; the optional string fields are added only
     * when non-null, so JavaScript sees missing keys rather than null values.
     */
    private WritableMap resultBeanToMap(YESsafeResultBean resultBean){
        WritableMap result = Arguments.createMap();
        result.putBoolean("isSuccess", resultBean.getCode() == 0);
        result.putInt("code", resultBean.getCode());
        if (resultBean.getKeyID() != null) result.putString("keyID", resultBean.getKeyID());
        if (resultBean.getPublicKey() != null) result.putString("publicKey", resultBean.getPublicKey());
        if (resultBean.getTokenJSON() != null) result.putString("tokenJSON", resultBean.getTokenJSON());
        if (resultBean.getOtp() != null) result.putString("otp", resultBean.getOtp());
        return result;
    }

    @ReactMethod
    public void getSDKBasicInfo(Promise promise) {
        try {
            WritableMap result = Arguments.createMap();
            result.putString("sdkVersion", getSDKVersion());
            // The root flag is sent as the string "YES" or "NO" rather than a boolean.
            result.putString("isJailbreak", isDeviceRoot() ? "YES" : "NO");
            result.putString("deviceId", getDeviceId());
            // Prefers the user-visible device name held in the "bluetooth_name" secure setting;
            // when that is null it falls back to brand and model joined by a space, e.g. "Brand
            // Model".
            String deviceModel = Settings.Secure.getString(mContext.getContentResolver(), "bluetooth_name");
            if (deviceModel == null) {
                deviceModel = Build.BRAND + " " + Build.MODEL;
            }
            result.putString("deviceModel", deviceModel);
            promise.resolve(result);
        } catch (Exception e){
            promise.reject(e);
        }
    }

    @ReactMethod
    public String getSDKVersion() {
        String version = "1.0.1";
        try {
            version = YESsafeSDK.getInstance(mContext).getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @ReactMethod
    public String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = YESsafeSDK.getInstance(mContext).getDeviceID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    @ReactMethod
    public boolean isDeviceRoot() {
        boolean isDeviceRoot = false;
        try {
            isDeviceRoot = YESsafeSDK.getInstance(mContext).detectRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeviceRoot;
    }
}

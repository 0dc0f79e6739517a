/*
 * A React Native module that passes results from native code back to JavaScript. nativeCallRn
 * hands each result map to dispatchResult. Named results are emitted as device events. Other
 * results go to one-shot error or success callbacks as Gson-serialized JSON, and each callback is
 * cleared after its first use.
 */
package com.velleto.healthKit;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TSSHealthKitBridge extends ReactContextBaseJavaModule  {

    /**
     * One-shot callbacks; dispatchResult sets each to null after invoking it, so a later result
     * will not reach the same callback twice.
     */
    private Callback errorCallback;
    private Callback successCallback;

    private HashMap<String, String> jsonMap;

    public TSSHealthKitBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    public void nativeCallRn(Map<String, Object> resultMap) {
        dispatchResult(resultMap);

    }


    /**
     * Checks run in a fixed order: a known event name wins and returns early; otherwise an
     * errorCode goes to the error callback, and only then is returnMessage used for the success
     * callback.
     */
    public void dispatchResult(Map<String, Object> resultMap) {

        WritableMap params = Arguments.createMap();

        if (resultMap.get("name") != null) {

            if (resultMap.get("name").toString().equals("getSensorPermission")) {
                params.putString("message", resultMap.get("message").toString());
                params.putString("name", resultMap.get("name").toString());
                this.sendEvent(getReactApplicationContext(), resultMap.get("name").toString(), params);
                return;
            }else if (resultMap.get("name").toString().equals("onNativeMessageGoogleFit")) {
                // A map named onNativeMessageGoogleFit is forwarded as an event whose only field
                // is its result value, turned into a string.
                params.putString("result", resultMap.get("result").toString());
                this.sendEvent(getReactApplicationContext(), resultMap.get("name").toString(), params);
                return;
            }
        }

        // The error callback gets the whole result map wrapped in a one-element JSON array, e.g.
        // [{"errorCode":...}].
        if(resultMap.get("errorCode") != null){
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(resultMap);
            Gson gson = new Gson();
            String json = gson.toJson(data);

            if (this.errorCallback != null) {
                this.errorCallback.invoke(json);
                this.errorCallback = null;
            }

        }else{

            // Results with no errorCode and a null or empty returnMessage are dropped without
            // calling any callback.
            if (resultMap.get("returnMessage") != null && !resultMap.get("returnMessage").equals("")) {
                //success return callback
                List<Map<String, Object>> data = new ArrayList<>();
                    
                // Only a returnCode equal to the string "20000" sends the full map as a JSON
                // array; any other code sends just returnMessage serialized on its own, so a text
                // message arrives as a quoted JSON string.
                if ("20000".equals(resultMap.get("returnCode"))) {
                    data.add(resultMap);
                    Gson gson = new Gson();
                    String json = gson.toJson(data);

                    if (this.successCallback != null) {
                        this.successCallback.invoke(json);
                        this.successCallback = null;
                    }
                }else{
                    Gson gson = new Gson();
                    String json = gson.toJson(resultMap.get("returnMessage"));

                    if (this.successCallback != null) {
                        this.successCallback.invoke(json);
                        this.successCallback = null;
                    }
                }
            }
        }
    }

     /**
      * Emits through the React Native device event emitter; JavaScript listeners subscribe by the
      * same event name.
      */
     public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }  

    @Override
    public String getName() {
        return "TSSHealthKitBridge";
    }

}

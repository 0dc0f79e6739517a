/*
 * Reads the device's Android ID from secure settings. A shorter ID is left-padded with zeros to 16
 * hex digits, and an ID longer than 16 characters throws.
 */
package com.galtenex.vccard.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class AndroidUtils {
    private static String TAG = "AndroidUtils";

    public static String getAndroidId(Context context) throws Exception {
        String androidID = "";
        // androidID starts empty, so this branch always runs.
        if (StringUtils.isBlank(androidID)) {
            androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.e(TAG, androidID);
            // pad shorter IDs to 16 hex digits
            if (androidID.length() < 16) {
                // Example: abc123 parses as hex and becomes 0000000000abc123. An ID that is not
                // valid hex throws NumberFormatException.
                androidID = String.format("%016x", Long.valueOf(androidID, 16));
            }
        }
        if (androidID.length() > 16) {
            Log.e(TAG, androidID);
            throw new Exception("ErrorAndroidID");
        }
        return androidID;
    }
}

package com.velleto.scanQRCode;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Exposed to JS as "ScanQRCodeUtils". It is registered with the app's other modules and has no
 * methods of its own yet.
 */
public class ScanQRCodeUtils extends ReactContextBaseJavaModule {

    public ScanQRCodeUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ScanQRCodeUtils";
    }
}

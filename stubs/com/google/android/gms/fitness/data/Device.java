// Stand-in for Google Fit's Device: the device a data source's data comes from.
package com.google.android.gms.fitness.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class Device {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_TABLET = 2;
    public static final int TYPE_WATCH = 3;
    public static final int TYPE_CHEST_STRAP = 4;
    public static final int TYPE_SCALE = 5;
    public static final int TYPE_HEAD_MOUNTED = 6;

    private final String manufacturer;
    private final String model;
    private final String uid;
    private final int type;

    public Device(String manufacturer, String model, String uid, int type) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.uid = uid;
        this.type = type;
    }

    public static Device getLocalDevice(Context context) {
        // Always reports TYPE_PHONE, even on a tablet or watch, where Google Fit picks the type
        // from the device.
        return new Device(Build.MANUFACTURER, Build.MODEL,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), TYPE_PHONE);
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Device{" + manufacturer + ":" + model + ":" + uid + ":" + type + "}";
    }
}

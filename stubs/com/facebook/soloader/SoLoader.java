// Stand-in for React Native's SoLoader: the stand-in bridge is plain Java, so there is no native
// library to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}

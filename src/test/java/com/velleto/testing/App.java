package com.velleto.testing;

import com.facebook.react.bridge.NativeModule;
import com.velleto.MainActivity;

import org.robolectric.Robolectric;

/**
 * The app as the device starts it: MainApplication from the manifest, then MainActivity, whose React
 * context holds the modules that the app's packages registered.
 */
public class App {

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The module JS reaches under this name. */
    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        return (T) MainActivity.getReactContext().getNativeModule(name);
    }
}

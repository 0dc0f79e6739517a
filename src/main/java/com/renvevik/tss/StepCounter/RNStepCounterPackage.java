/*
 * Each call to createNativeModules returns a new RNStepCounterModule tied to the given context.
 * The package contributes no view managers.
 */
package com.renvevik.tss.StepCounter;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the step counter module with React Native's autolinking list.
 */
public class RNStepCounterPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list: React Native can read the single module, but
        // adding or removing entries throws.
        return Arrays.<NativeModule>asList(new RNStepCounterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

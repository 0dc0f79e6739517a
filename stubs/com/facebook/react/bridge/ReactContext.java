// Stand-in for React Native's ReactContext: holds the native modules, the activity in the foreground
// and what went to the JS side through RCTDeviceEventEmitter (kept in order for the app host).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<Map.Entry<String, Object>> mEmittedEvents = new ArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModules(Collection<NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules.values();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        // React Native hands back any registered JS module through its bridge; this stub knows
        // only RCTDeviceEventEmitter and throws for every other interface.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsInterface.getName());
        }
        // Emitting reaches no JS here, unlike React Native: each event is only queued for
        // takeEmittedEvents.
        return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (eventName, data) -> {
            synchronized (mEmittedEvents) {
                mEmittedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
            }
        };
    }

    /** Returns the events emitted since the last call, oldest first, and forgets them. */
    public List<Map.Entry<String, Object>> takeEmittedEvents() {
        synchronized (mEmittedEvents) {
            List<Map.Entry<String, Object>> events = new ArrayList<>(mEmittedEvents);
            mEmittedEvents.clear();
            return events;
        }
    }
}

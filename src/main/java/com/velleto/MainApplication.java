/*
 * Sets up the app process for React Native. The host's package list is the autolinked PackageList
 * plus AIAReactNativePackages, it loads the "index" bundle, and developer support is off. onCreate
 * starts the monitoring callback before the base Application setup, initializes SoLoader, replaces
 * the VM policy and sets monitoring beacon headers. The sharing library gets its file provider
 * authority from getFileProviderAuthority.
 */
package com.velleto;

import android.app.Application;
import android.os.StrictMode;

import cl.json.ShareApplication;

import com.velleto.moduleConfig.AIAReactNativePackages;
import com.dynatrace.android.agent.Dynatrace;
import com.dynatrace.android.callback.Callback;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application implements ShareApplication, ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new PackageList(this).getPackages();

            // Added after the autolinked packages, so it comes last in the list.
            packages.add(new AIAReactNativePackages());

            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        Callback.onCreate(this);
        super.onCreate();
        SoLoader.init(this, false);
        // A policy built with no options turns on no VM checks and replaces the current one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Setup Dynatrace Gateway API Key Header
        Map<String, String> dyna_api = new HashMap<String, String>();
        dyna_api.put("x-Gateway-APIKey", "YOUR_GATEWAY_API_KEY");
        // The header map is handed to the monitoring agent for the beacons it sends.
        Dynatrace.setBeaconHeaders(dyna_api);
    }

    @Override
    public String getFileProviderAuthority() {
        // The sharing library uses this authority to build content URIs for the files it shares.
        return "com.aiahk.idirect.provider";
    }
}

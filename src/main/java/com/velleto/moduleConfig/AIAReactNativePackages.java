/*
 * Builds the list of native modules that React Native registers for the app, and registers no view
 * managers. The health-kit bridge is also handed to the main activity before it is added to the
 * list. If that handoff throws, the bridge is left out and the remaining modules are still
 * returned.
 */
package com.velleto.moduleConfig;

import androidx.annotation.NonNull;

import com.velleto.MainActivity;
import com.velleto.chatBot.RSA;
import com.velleto.checkActivity.CheckActivity;
import com.velleto.cordovaData.CordovaDataUtils;
import com.velleto.dataCleanManager.DataCleanManager;
import com.velleto.fou.FouHealthDataModule;
import com.velleto.healthKit.TSSHealthKitBridge;
import com.velleto.iSprint.ISprintModule;
import com.velleto.intentHandling.AIAReactNativeIntentModule;
import com.velleto.location.GeoModule;
import com.velleto.notification.NotificationUtils;
import com.velleto.restart.Restart;
import com.velleto.scanQRCode.ScanQRCodeUtils;
import com.velleto.webview.CacheModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIAReactNativePackages implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // A new instance of each module is created for the given context every time React Native calls
    // this method.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new RSA(reactContext));
    modules.add(new CacheModule(reactContext));
    modules.add(new NotificationUtils(reactContext));
    modules.add(new AIAReactNativeIntentModule(reactContext));
    modules.add(new CordovaDataUtils(reactContext));
    modules.add(new GeoModule(reactContext));
    modules.add(new ScanQRCodeUtils(reactContext));
    modules.add(new Restart(reactContext));
    modules.add(new DataCleanManager(reactContext));
    modules.add(new FouHealthDataModule(reactContext));
    modules.add(new ISprintModule(reactContext));
    modules.add(new CheckActivity(reactContext));
    // The bridge is built outside the try block, so a constructor failure is not caught here and
    // would abort the whole list.
    TSSHealthKitBridge tSSHealthKitBridge = new TSSHealthKitBridge(reactContext);
    try {
      // The main activity keeps this same instance, so both the activity and JavaScript work on
      // one shared bridge object. Any exception from the lookup or the setter is printed, and the
      // bridge is then not registered, so JavaScript cannot reach it.
      MainActivity.getMainActivity().settSSHealthKitBridge(tSSHealthKitBridge);
      modules.add(tSSHealthKitBridge);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return modules;
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // The app defines no custom native views, so no view managers are registered.
    return Collections.emptyList();
  }
}

package com.facebook.react;

import com.reactlibrary.RNAiaCalendarPackage;
import com.renvevik.tss.StepCounter.RNStepCounterPackage;
import com.renvevik.tss.health.RNHealthPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's autolinking list: one ReactPackage per React Native library the app links. The host
 * appends its own packages to the list it returns.
 */
public class PackageList {

  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new RNStepCounterPackage(),
      new RNHealthPackage(),
      new RNAiaCalendarPackage()
    ));
  }
}

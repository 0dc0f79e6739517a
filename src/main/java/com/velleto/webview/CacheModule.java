/*
 * Offers a React Native module, "CacheModule", whose two methods clear the WebView cache on the
 * main thread and resolve their promise with true.
 */
package com.velleto.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CacheModule extends ReactContextBaseJavaModule {
  public CacheModule(ReactApplicationContext reactContext){
    super(reactContext);
  }

  @ReactMethod
  public void clearDiskCache(Promise promise) {
    // WebView must be built on the UI thread, so the work is posted to the main looper.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        new WebView(getReactApplicationContext()).clearCache(true);
        promise.resolve(true);
      }
    });

  }

  @ReactMethod
  public void clearMemCache(Promise promise) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
          // false clears only the in-memory cache, while clearDiskCache passes true to also delete
          // disk files.
          new WebView(getReactApplicationContext()).clearCache(false);
          promise.resolve(true);
      }
    });

  }


  @Override
  public String getName() {
    return "CacheModule";
  }
}

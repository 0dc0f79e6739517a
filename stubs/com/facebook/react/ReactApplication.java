// Stand-in for React Native's ReactApplication (react-android is not served): the app's host accessor.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

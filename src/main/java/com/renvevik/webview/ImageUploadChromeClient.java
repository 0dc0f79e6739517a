/*
 * Connects the helper to a WebChromeClient: file chooser and geolocation prompts from the WebView
 * go to one helper instance, and the static result methods let the host activity pass its
 * onActivityResult and onRequestPermissionsResult through this class.
 */
package com.renvevik.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ImageUploadChromeClient extends WebChromeClient {

    ChromeClientImageUploadHelper imageUploadHelper;

    public ImageUploadChromeClient(Activity activity) {
        imageUploadHelper = new ChromeClientImageUploadHelper(activity);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        imageUploadHelper.openFileChooser(uploadMsg, acceptType, capture);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The base result is ignored and true is always returned, since the helper takes on
        // answering the callback.
        super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        imageUploadHelper.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return ChromeClientImageUploadHelper.onActivityResult(requestCode, resultCode, intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        ChromeClientImageUploadHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        imageUploadHelper.onGeolocationPermissionsShowPrompt(origin, callback);
    }

}

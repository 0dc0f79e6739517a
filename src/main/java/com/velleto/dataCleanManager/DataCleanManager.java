package com.velleto.dataCleanManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class DataCleanManager extends ReactContextBaseJavaModule {

    /**
     * This is static, so the context from the most recently built module is the one
     * cleanApplicationData uses.
     */
    private static Context mContext;

    public DataCleanManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * delete files in the specified directory
     *
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists()) {
            if (directory.isDirectory()) {
                for (File item : directory.listFiles()) {
                    Log.d("delete", item.getPath());
                    if (item.delete()) Log.d("delete", "success");
                    else Log.d("delete", "failed");
                }
            } else {
                directory.delete();
            }
        } else {
            Log.d("deleteFilesByDirectory", "deleteFilesByDirectory is error");
        }
    }

    /**
     * clean internal cache: the org.chromium.android_web folder under the cache dir
     *
     * @param context
     */
    public static void cleanInternalCache(Context context) {
        String path = context.getCacheDir().getPath() + "/" + "org.chromium.android_web";
        Log.d("cleanInternalCache", path);
        deleteFolderFile(path, true);
    }

    /**
     * clean  database
     *
     * @param context
     */
    public static void cleanDatabases(Context context) {

        String path = context.getApplicationInfo().dataDir + "/" +"databases";
        Log.d("cleanDatabases", path);
        deleteFolderFile(path, true);
    }

    public  static void cleanSharedPreference(Context context) {
        String path = context.getApplicationInfo().dataDir
                + "/shared_prefs/" + "crypto.KEY_256" + ".xml";
        Log.d("cleanSharedPreference", path);
        deleteFolderFile(path, true);
    }

    public static void cleanWebView(Context context) {
        // Only session storage and the HTTP cache data folder are cleared; the rest of app_webview
        // stays. The first path is "<app data dir>/app_webview/Session Storage".
        String webviewDir = context.getApplicationInfo().dataDir + "/app_webview";
        String cacheDir = context.getApplicationInfo().dataDir + "/cache/WebView/Default/HTTP Cache/Cache_Data";
        String path =  webviewDir + "/Session Storage";
        Log.d("pentest", cacheDir);
        deleteFolderFile(path, true);
        deleteFolderFile(cacheDir, true);
    }

    /**
     * Delete the folder or sequential file.
     * Paths containing RKStorage, mydata or google_app_measurement_local are left untouched.
     *
     * @param filePath        Deleted file path
     * @param deleteThisPath  If the deleted file path is a folder, then it is determined whether to delete the folder.
     *                        If it is true, the folder is deleted.
     *                        If it is false, only the files and folders under the folder are deleted.
     */

    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            // The exclusion matches anywhere in the full path string. A match on a parent folder
            // name therefore also spares everything under it, and the recursion never reaches
            // those entries.
            if ((filePath.indexOf("RKStorage") == -1) && (filePath.indexOf("mydata") == -1) && (filePath.indexOf("google_app_measurement_local") == -1))
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File files[] = file.listFiles(); //All the files under the file list
                    // Children always get deleteThisPath true, so the flag only decides what
                    // happens to the top-level path.
                    for (int i = 0; i < files.length; i++) {
                        //delete all files in the file list
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {

                    if (!file.isDirectory()) {
                        /*
                         * 1.If this path is a file, it will be deleted.
                         * 2.If it is a folder and there are no files in the folder, the folder is deleted.
                         * 3.If it is a folder and there are still files under the folder, the subfile will be deleted first,
                         *   then the parent folder will be deleted.
                         * */
                        file.delete();
                    } else {
                        // A folder is removed only once it is empty. If any child was skipped by
                        // the name filter or failed to delete, the folder stays.
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is caught per call, so a failure inside one child ends only that
                // child's subtree and the parent's loop goes on.
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void cleanApplicationData() {
        if (mContext != null) {
            cleanWebView(mContext);
        }
    }

    public static void staticCleanApplicationData(Context applicationContext) {
        if (applicationContext != null) {
            Log.d("pentest","enter cleanWebView");
            cleanWebView(applicationContext);
        }
    }

    @Override
    public String getName() {
        return "DataCleanManager";
    }
}

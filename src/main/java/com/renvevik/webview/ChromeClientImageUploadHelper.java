/*
 * Lets a WebView page's file input be answered from the camera, the image picker or, when the
 * accepted type mentions pdf, a PDF picker, and passes WebView geolocation prompts on to the
 * runtime location permission. The WebView's callback is held in a static field until the host
 * activity forwards its onActivityResult and onRequestPermissionsResult to the static methods
 * here, which deliver the chosen Uris and then null the callback. Before opening the camera the
 * code checks storage and camera permissions; if it has to ask, the camera is launched later from
 * onRequestPermissionsResult. The path of the photo file handed to the camera is also kept
 * statically and added to the result.
 */
package com.renvevik.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.wiley.views.webview.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChromeClientImageUploadHelper {

    /**
     * Request code for every activity started from the chooser dialog, including the camera
     * started after permissions are granted; onActivityResult only handles results that carry it.
     */
    public static final int FILE_CHOOSER = 141;
    /**
     * Request code for the location permission request; onRequestPermissionsResult matches it to
     * resolve the stored geolocation callback.
     */
    public static final int GEO_LOCATION = 142;
    /**
     * Request code for the storage and camera permission request made before the camera can be
     * opened.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 133;
    /**
     * Callback of the single-Uri openFileChooser form; it is static so the static onActivityResult
     * can reach it, and it is nulled once answered.
     */
    private static ValueCallback<Uri> mUploadMessage;
    /**
     * Callback of the onShowFileChooser form, which expects an array of Uris; it has the same
     * lifetime as mUploadMessage.
     */
    private static ValueCallback<Uri[]> filePathCallback;
    /**
     * Absolute path of the file the camera was told to write into; createImageFile sets it, and
     * handlePhotoActivityResult or clearCallback use it up or clear it.
     */
    private static String mCurrentPhotoPath;
    /**
     * Geolocation callback and origin waiting for the permission result; both are set together
     * just before the request and cleared together after the callback is invoked.
     */
    static GeolocationPermissions.Callback geoCallback = null;
    static String geoOrigin = null;
    private Activity activity;


    public ChromeClientImageUploadHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the single-Uri callback and shows the chooser; the capture argument is not consulted.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        showFileChooseDialog(acceptType);
    }

    /**
     * Stores the array callback and shows the chooser using only the first accept type; an empty
     * accept-type array passes null, which gives the two-entry dialog. Returning true tells the
     * WebView that the callback will be answered later.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ChromeClientImageUploadHelper.filePathCallback = filePathCallback;

        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String acceptType = null;
        if (acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }

        showFileChooseDialog(acceptType);

        return true;
    }

    private void showFileChooseDialog(String acceptType) {
        int size = 2;
        if (acceptType != null && acceptType.contains("pdf")) {
            size = 3;
        }
        String[] strings = new String[size];
        strings[0] = activity.getString(R.string.title_camera);
        strings[1] = activity.getString(R.string.title_photo_album);
        if (size == 3) {
            strings[2] = "PDF";
        }
        new AlertDialog.Builder(activity)
                .setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // which is the index into strings, so 0 is camera, 1 is album and 2 is
                        // PDF.
                        if (which == 0) {
                            // When permissions still have to be requested, the dialog closes
                            // without launching anything; the callback stays stored, and
                            // onRequestPermissionsResult either opens the camera or clears it.
                            if (requestPermission(activity)) {
                                dialog.dismiss();
                                return;
                            }
                            intent = createCameraIntent(activity);
                        } else if (which == 1) {
                            intent = createPhotoPickerIntent();
                        } else if (which == 2) {
                            intent = createPdfIntent();
                        }
                        // Every choice reports back under FILE_CHOOSER, so the host activity must
                        // pass the result on to the static onActivityResult here.
                        activity.startActivityForResult(intent, FILE_CHOOSER);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without a choice answers the stored
                                // callback with null or an empty array, so the page's input still
                                // gets an answer.
                                clearCallback();
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Opens a picker for openable images; on API 18 and above it may return several images, which
     * arrive as ClipData and are read by handlePhotoActivityResult.
     */
    private Intent createPhotoPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        return intent;
    }

    /**
     * PDF picker; unlike the image picker it sets neither the openable category nor multiple
     * selection.
     */
    private Intent createPdfIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        return intent;
    }

    /**
     * Creates an empty jpg in the app's external pictures directory, named from the current time
     * plus a unique part that createTempFile adds, and records its path so the result can include
     * it.
     */
    private static File createImageFile(Activity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",   /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Builds a capture intent that writes the photo into a new file given as a file Uri; if the
     * file cannot be created, the intent carries no output extra.
     */
    public static Intent createCameraIntent(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            File imageFile = createImageFile(activity);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        } catch (IOException ex) {
            // Error occurred while creating the File
        }
        return takePictureIntent;
    }



    /**
     * Must be called from the host activity's onActivityResult. The single-Uri callback is
     * answered first if present, with the returned data Uri, or null on cancel or missing data.
     * The array callback is answered only on RESULT_OK; other result codes fall through to
     * clearCallback, which gives it an empty array. Returns true only when a callback was answered
     * on that path.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER && mUploadMessage != null) {
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

            return true;
        } else if (requestCode == FILE_CHOOSER && filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                filePathCallback.onReceiveValue(handlePhotoActivityResult(intent));
                filePathCallback = null;
                return true;
            }
        }

        // This is reached for other request codes too, so any non-OK result clears both callbacks
        // and the photo path.
        if (resultCode != Activity.RESULT_OK) {
            clearCallback();
        }

        return false;
    }

    /**
     * Must be called from the host activity's onRequestPermissionsResult. For the camera request,
     * storage and camera, in that order, must both be granted to launch the camera; a denial shows
     * a toast and clears the callbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                activity.startActivityForResult(createCameraIntent(activity), FILE_CHOOSER);
            } else {
                Toast.makeText(activity, activity.getString(R.string.camera_permission), Toast.LENGTH_LONG).show();
                clearCallback();
            }
        } else if (requestCode == GEO_LOCATION) {
            // The stored geolocation callback gets the grant outcome with retain set to false, and
            // then both stored values are reset, so a later duplicate result finds nothing and is
            // ignored.
            if (geoCallback != null && geoOrigin != null) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    geoCallback.invoke(geoOrigin, true, false);
                } else {
                    geoCallback.invoke(geoOrigin, false, false);
                }
                geoCallback = null;
                geoOrigin = null;
            }
        }
    }

    /**
     * Collects the result Uris: the ClipData items when present (multiple selection, API 16+),
     * otherwise the single data Uri, and then the camera file if a path is recorded. For example,
     * picking two images yields two Uris from ClipData, while a camera capture with no returned
     * data yields only the file Uri. The path is then cleared so the file is added only once.
     */
    private static Uri[] handlePhotoActivityResult(Intent data) {
        List<Uri> uriList = new ArrayList<>();

        if (data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (data.getClipData() != null) {
                for (int idx = 0; idx < data.getClipData().getItemCount(); ++idx) {
                    uriList.add(data.getClipData().getItemAt(idx).getUri());
                }
            }
        }

        if (data != null && data.getData() != null && uriList.size() == 0)
            uriList.add(data.getData());

        if (mCurrentPhotoPath != null) {
            uriList.add(Uri.fromFile(new File(mCurrentPhotoPath)));
            mCurrentPhotoPath = null;
        }

        Uri[] result = new Uri[uriList.size()];
        uriList.toArray(result);
        return result;
    }

    /**
     * Answers any pending callback with null or an empty array and forgets both callbacks and the
     * photo path, leaving the helper ready for the next chooser.
     */
    private static void clearCallback() {
        if(mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = null;

        if(filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{});
        }
        filePathCallback = null;
        mCurrentPhotoPath = null;
    }



    /**
     * Returns true when a storage and camera request was started and the caller must stop; below
     * API 23, or when both are already granted, it returns false and the camera opens at once.
     */
    private boolean requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (!hasPermissions(activity, permissions)) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_REQUEST_CODE);
                return true;
            }
        }
        return false;
    }

    /**
     * True below API 23, for a null context or a null array, or when every listed permission is
     * granted; false as soon as one is missing.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Answers at once when fine location is already granted. Otherwise, if the system advises
     * showing a rationale, a dialog explains it: pressing OK stores origin and callback and
     * requests the permission, while cancelling denies without storing anything. Without a
     * rationale the request is made directly. onRequestPermissionsResult resolves the stored pair.
     */
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.geo_permission))
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                geoOrigin = origin;
                                geoCallback = callback;
                                ActivityCompat.requestPermissions(
                                        activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        GEO_LOCATION);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            } else {
                geoOrigin = origin;
                geoCallback = callback;
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        GEO_LOCATION);
            }
        } else {
            callback.invoke(origin, true, false);
        }
    }

}

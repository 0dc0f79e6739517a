/*
 * Checks what DataCleanManager deletes inside the app's data directory: WebView session storage
 * and HTTP cache are removed, cookies stay, and a folder named RKStorage survives along with the
 * folder holding it. Files are created with touch before the code under test runs. tearDown
 * removes the whole data directory so the next test starts from nothing.
 */
package com.velleto.dataCleanManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velleto.MainActivity;
import com.velleto.testing.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

    /**
     * Resolved from the Robolectric application for each test instance, so it names the same
     * directory the app uses.
     */
    private final File appData = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);

    @After
    public void tearDown() {
        DataCleanManager.deleteFolderFile(appData.getPath(), true);
        // And the parents, if this test made them (a folder is deleted only when empty).
        appData.getParentFile().delete();
        appData.getParentFile().getParentFile().delete();
    }

    /**
     * Creates any missing parent folders, then an empty file. An existing file is left as it is.
     */
    private static File touch(File parent, String path) throws IOException {
        File file = new File(parent, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void cleanApplicationDataClearsWebViewSessionStorageAndHttpCacheOnly() throws IOException {
        touch(appData, "app_webview/Session Storage/000003.log");
        touch(appData, "cache/WebView/Default/HTTP Cache/Cache_Data/f_000001");
        File cookies = touch(appData, "app_webview/Default/Cookies");

        App.start();
        App.<DataCleanManager>module("DataCleanManager").cleanApplicationData();

        assertFalse(new File(appData, "app_webview/Session Storage").exists());
        assertFalse(new File(appData, "cache/WebView/Default/HTTP Cache/Cache_Data").exists());
        assertTrue(cookies.exists());
    }

    @Test
    public void mainActivityClearsWebViewSessionStorageWhenItStops() throws IOException {
        // The activity is set up before the file exists, so only the stop can have removed it.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        touch(appData, "app_webview/Session Storage/000003.log");

        app.pause().stop();

        assertFalse(new File(appData, "app_webview/Session Storage").exists());
    }

    @Test
    public void deleteFolderFileSparesProtectedStorageAndTheFolderHoldingIt() throws IOException {
        // A temporary folder outside the app's data, so the protected-folder rule is checked apart
        // from the app's own paths.
        File folder = Files.createTempDirectory("clean").toFile();
        File plain = touch(folder, "plain/file");
        File kept = touch(folder, "RKStorage/manifest.json");

        DataCleanManager.deleteFolderFile(folder.getPath(), true);

        assertFalse(plain.getParentFile().exists());
        assertTrue(kept.exists());
        assertTrue(folder.exists());
    }
}

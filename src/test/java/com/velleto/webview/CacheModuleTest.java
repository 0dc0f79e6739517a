/*
 * Checks that clearDiskCache on the running app's CacheModule settles its promise with true.
 */
package com.velleto.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheModuleTest {

    @Test
    public void clearDiskCacheResolvesOnceTheMainThreadHasRun() {
        App.start();
        CacheModule module = App.module("CacheModule");
        TestPromise promise = new TestPromise();

        module.clearDiskCache(promise);
        // Runs all tasks queued on the main looper, so the result is checked only after
        // main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, promise.resolved);
    }
}

package com.velleto.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.velleto.testing.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheModuleTest {

    @Test
    public void clearDiskCacheResolvesOnceTheMainThreadHasRun() {
        CacheModule module = new CacheModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        TestPromise promise = new TestPromise();

        module.clearDiskCache(promise);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, promise.resolved);
    }
}

/*
 * Tests intentCall, which takes a package name and a map of arguments. An installed app is
 * launched in a fresh task with the string arguments as extras, and a missing one sends the user
 * to its store page.
 */
package com.velleto.intentHandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.JavaOnlyMap;
import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIAReactNativeIntentModuleTest {

    private Activity activity;
    private AIAReactNativeIntentModule module;

    @Before
    public void setUp() {
        activity = App.start();
        module = App.module("RNIntentHelper");
    }

    @Test
    public void intentCallLaunchesAnInstalledAppWithItsStringArguments() {
        ComponentName launcher = new ComponentName("com.example.other", "com.example.other.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adding a launcher activity with a MAIN/LAUNCHER filter to the shadow package manager
        // makes com.example.other count as installed with a launch intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        JavaOnlyMap args = new JavaOnlyMap();
        args.putString("policy", "P-1");
        args.putInt("count", 2);
        TestPromise promise = new TestPromise();

        module.intentCall("com.example.other", args, promise);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // Both flags and nothing else, so the launched app starts in a new task with any old one
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertEquals("P-1", started.getStringExtra("policy"));
        // The integer argument is not carried over; only string values become extras.
        assertFalse(started.hasExtra("count"));
        assertEquals(true, promise.resolved);
    }

    @Test
    public void intentCallOpensTheStorePageOfAnAppThatIsNotInstalled() {
        TestPromise promise = new TestPromise();

        module.intentCall("com.example.missing", new JavaOnlyMap(), promise);

        // With no such package registered, the module opens the market details URI for it instead.
        assertEquals("market://details?id=com.example.missing",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The promise resolves with false here rather than being rejected.
        assertEquals(false, promise.resolved);
    }
}

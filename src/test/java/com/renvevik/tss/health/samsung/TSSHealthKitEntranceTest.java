/*
 * Tests TSSHealthKitEntrance.queryHealthData against the fake HealthDataStore. Connection
 * failures, a refused permission dialog, and missing arguments or a missing activity each map to
 * their own reject code. The store is reset before each test, so connection errors and permission
 * answers set in one test do not carry into the next. Each query gets a new TestPromise and waits
 * for it to settle before the test checks the code.
 */
package com.renvevik.tss.health.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.renvevik.tss.health.HealthTestData;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.velleto.testing.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TSSHealthKitEntranceTest {
    private Application app;
    private Activity activity;
    private final JavaOnlyMap options = HealthTestData.options("http://localhost:9/unused", 3600);

    @Before
    public void setUp() {
        HealthDataStore.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs one query with the shared options and blocks until its promise settles.
     */
    private TestPromise query(TSSHealthKitEntrance entrance, Activity activity) throws InterruptedException {
        TestPromise promise = new TestPromise();
        entrance.queryHealthData(app, activity, options, promise);
        HealthTestData.await(promise);
        return promise;
    }

    @Test
    public void connectionFailuresRejectWithTheCodeOfTheirCause() throws Exception {
        // An error code without a named case (1) gives 605 with a resolution and 606 without.
        int[] errors = {HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, HealthConnectionErrorResult.OLD_VERSION_PLATFORM,
                HealthConnectionErrorResult.PLATFORM_DISABLED, HealthConnectionErrorResult.USER_AGREEMENT_NEEDED, 1, 1};
        String[] codes = {"601", "602", "603", "604", "605", "606"};
        for (int i = 0; i < errors.length; i++) {
            // The second argument is true for the first five cases and false only for the last.
            // That flag alone separates 605 from 606 for error 1.
            HealthDataStore.setConnectionError(errors[i], i < 5);
            assertEquals(codes[i], query(new TSSHealthKitEntrance(), activity).rejectCode);
        }
    }

    @Test
    public void refusingEveryTypeRejects501AndTheNextQueryAsksAgain() throws Exception {
        TSSHealthKitEntrance entrance = new TSSHealthKitEntrance();
        // No permission answer is set, so the dialog grants nothing and the query rejects with
        // 501.
        assertEquals("501", query(entrance, activity).rejectCode);

        // Granting only Sleep makes the same entrance ask again on the next query, which then
        // resolves.
        HealthDataStore.setPermissionAnswer(HealthConstants.Sleep.HEALTH_DATA_TYPE);
        TestPromise again = query(entrance, activity);
        assertEquals(true, again.resolved);
        assertTrue(entrance.isPermissionAcquired());
    }

    @Test
    public void missingArgumentsAndAMissingActivityForTheDialogReject() throws Exception {
        TestPromise noOptions = new TestPromise();
        // A null options map rejects with 401.
        new TSSHealthKitEntrance().queryHealthData(app, activity, null, noOptions);
        assertEquals("401", noOptions.rejectCode);

        // Without an activity to show the dialog on, the query rejects with 607.
        assertEquals("607", query(new TSSHealthKitEntrance(), null).rejectCode);

        TestPromise noActivity = new TestPromise();
        // TSSHealthKitAuth also rejects a null activity with 401.
        new TSSHealthKitAuth().requestOrCancelPermission(app, null, noActivity);
        assertEquals("401", noActivity.rejectCode);
    }
}

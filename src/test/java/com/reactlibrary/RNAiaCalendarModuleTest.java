/*
 * Calls saveToCalendar on the RNAiaCalendar module of a started test App and checks the edit
 * intent it launches and that the promise resolves true.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;

import com.facebook.react.bridge.JavaOnlyMap;
import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNAiaCalendarModuleTest {

    @Test
    public void saveToCalendarOpensTheEventEditorInANewTask() {
        Application application = RuntimeEnvironment.getApplication();
        JavaOnlyMap event = new JavaOnlyMap();
        event.putString("title", "Check-up");
        event.putString("start_ts", "100");
        event.putString("duration", "30");
        event.putString("address", "Clinic");
        event.putString("remarks", "Fasting");
        TestPromise promise = new TestPromise();

        App.start();
        App.<RNAiaCalendarModule>module("RNAiaCalendar").saveToCalendar(event, promise);

        Intent editor = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertTrue((editor.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // start_ts counts seconds, so 100 becomes 100000 ms; duration counts minutes, so the end
        // is 100000 + 30 × 60000 = 1900000 ms.
        assertEquals(100000L, editor.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1900000L, editor.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // Only the title is checked among the texts; address and remarks are passed but not
        // asserted.
        assertEquals("Check-up", editor.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(true, promise.resolved);
    }
}

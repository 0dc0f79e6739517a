/*
 * Checks that Restart.restart relaunches MainActivity in a new, cleared task and then exits the
 * process with status 0. The exit is caught so the test JVM survives.
 */
package com.velleto.restart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velleto.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Test
    @SuppressWarnings("removal")
    public void restartRelaunchesMainActivityInAFreshTaskThenEndsTheProcess() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Restart module = (Restart) MainActivity.getReactContext().getNativeModule("Restart");
        // A one-element array lets the anonymous SecurityManager write the exit status back; -1
        // means exit was never called.
        int[] exitStatus = {-1};
        // checkPermission allows everything, so only checkExit acts: it records the status and
        // throws, which stops System.exit from ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            module.restart();
        } catch (SecurityException expected) {
        } finally {
            // Removing the manager in finally restores normal exit for later tests.
            System.setSecurityManager(null);
        }

        Intent restart = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals(0, exitStatus[0]);
    }
}

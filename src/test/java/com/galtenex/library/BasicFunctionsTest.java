/*
 * Drives ISprintModule on a device started by TokenDevice, where each test begins with a PIN
 * enabled for one user, and reads the code of each result. Wrong PINs count up across calls, and
 * the lock follows the Robolectric main looper's clock, which the tests advance to get past it.
 */
package com.galtenex.library;

import static com.velleto.testing.TokenDevice.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.velleto.iSprint.ISprintModule;
import com.velleto.testing.TokenDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** PIN rules of the SDK (lock, wipe, unknown and existing users) as ISprintModule reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galtenex"})
public class BasicFunctionsTest {

    static final String USER = "246810";
    static final String PIN = "246810";
    static final String WRONG = "111111";

    private ISprintModule module;

    @Before
    public void startDevice() throws Exception {
        module = TokenDevice.start();
        // The setup result is not checked; a second enablePIN for the same user returns -10106, as
        // the last test shows.
        call(p -> module.enablePIN(USER, PIN, p));
    }

    private int verify(String pin) {
        return call(p -> module.verifyPIN(USER, pin, p)).getInt("code");
    }

    private static void advanceSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void threeWrongPINsLockForSixtySecondsEvenAgainstTheRightPIN() {
        // The first two wrong PINs return -10101; the third returns -10102, and while locked even
        // the correct PIN gets -10102.
        assertEquals(-10101, verify(WRONG));
        ReadableMap second = call(p -> module.verifyPIN(USER, WRONG, p));
        assertEquals(-10101, second.getInt("code"));

        assertEquals(-10102, verify(WRONG));
        assertEquals(-10102, verify(PIN));

        // 61 s of looper time outlasts the sixty-second lock, after which the correct PIN passes
        // with 0.
        advanceSeconds(61);
        assertEquals(0, verify(PIN));
    }

    @Test
    public void theFifthWrongPINWipesTheSDKData() {
        verify(WRONG);
        verify(WRONG);
        verify(WRONG);
        // Trace: three wrong PINs lock; after the lock a fourth wrong PIN returns -10102 again,
        // and after another 61 s the fifth returns -10103.
        advanceSeconds(61);
        assertEquals(-10102, verify(WRONG));
        advanceSeconds(61);

        assertEquals(-10103, verify(WRONG));
        // The fifth failure leaves the YESSAFEDATA preferences empty, so the correct PIN then gets
        // -10104, the same code an unknown user gets.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("YESSAFEDATA", 0).getAll().isEmpty());
        assertEquals(-10104, verify(PIN));
    }

    @Test
    public void aUserWithoutAPINCannotVerifyAndAUserWithOneCannotSetItAgain() {
        assertEquals(-10104, call(p -> module.verifyPIN("135790", PIN, p)).getInt("code"));
        assertEquals(-10106, call(p -> module.enablePIN(USER, PIN, p)).getInt("code"));
    }
}

/*
 * Reports whether fingerprint login can be offered. It returns true only on API 23 or later, when
 * fingerprint hardware is present, at least one fingerprint is enrolled and the lock screen is
 * secured.
 */
package com.galtenex.fido.uaf.core.info;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class BioLoginHelper {

	@TargetApi(23)
	public static boolean isFingerprintAuthAvailable(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}

		try {
			FingerprintManager fingerPrintManager = context.getSystemService(FingerprintManager.class);
			boolean isEnrolled = false;
			if(fingerPrintManager != null && fingerPrintManager.isHardwareDetected() && fingerPrintManager.hasEnrolledFingerprints()) isEnrolled = true;
			
			boolean isKeyguardSecured = false;
			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if(isEnrolled && keyguardManager.isKeyguardSecure()) isKeyguardSecured = true;
			
			return isKeyguardSecured;
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
	}
}

package com.galtenex.yessafe.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * The third-party face biometrics plug-in that FacialFunctions loads by name
 * (com.galtenex.yessafe.sdk.biometrics.YESsafeFaceBiometrics, an enum whose first constant is the
 * instance). Each call is keyed by the "udid" and "userId" entries of its parameters.
 */
public interface IYESsafeFaceBiometrics {
	void init(Context context, String licenseServerURL) throws Exception;

	FaceResult enrollFace(byte[] faceData, HashMap<String, String> params) throws Exception;

	FaceResult verifyFace(byte[] faceData, float threshold, HashMap<String, String> params) throws Exception;

	FaceResult updateFace(byte[] originalFaceData, byte[] latestFaceData, float threshold,
			HashMap<String, String> originalParams, HashMap<String, String> latestParams) throws Exception;

	FaceResult revokeFace(HashMap<String, String> params) throws Exception;
}

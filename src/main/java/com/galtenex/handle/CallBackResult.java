package com.galtenex.handle;

import com.galtenex.vccard.bean.YESsafeResultBean;

/**
 * The caller's callback for fingerprint enrolment and login: each outcome and each help or
 * progress message of the sensor comes back as a result bean.
 */
public interface CallBackResult {
	void returnYESsafeResultBean(YESsafeResultBean result, int progressPercent, CharSequence errString);
}

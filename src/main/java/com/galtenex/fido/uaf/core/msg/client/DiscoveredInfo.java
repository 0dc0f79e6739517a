/*
 * Plain holder that pairs an authenticator's info with the ASM component exposing it and with its
 * app registrations.
 */
package com.galtenex.fido.uaf.core.msg.client;

import android.content.ComponentName;

import com.galtenex.fido.uaf.asm.bo.AppRegistration;
import com.galtenex.fido.uaf.asm.bo.AuthenticatorInfo;

public class DiscoveredInfo {
	public AuthenticatorInfo authnr;
	public ComponentName asmComponentName;
	public AppRegistration[] appRegs;
	
	public void setAppRegs(AppRegistration[] appRegs){
		this.appRegs = appRegs;
	}
}

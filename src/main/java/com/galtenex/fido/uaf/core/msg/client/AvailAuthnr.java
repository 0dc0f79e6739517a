/*
 * Describes one authenticator reached through an ASM component, along with the key ids and app
 * registrations picked for it during policy matching. parse fills the receiving instance from JSON
 * and returns it. getJSONObject writes back only the component, index and AAID, so keyIds and
 * appRegs never travel through JSON. The copy constructor copies field references, so a copy
 * shares its keyIds and appRegs arrays with the source.
 */
package com.galtenex.fido.uaf.core.msg.client;

import android.content.ComponentName;

import com.galtenex.fido.uaf.asm.bo.AppRegistration;
import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailAuthnr implements JsonConversion<AvailAuthnr> {

	private final String JK_asmComponent = "asmComponent";
	private final String JK_authenticatorIndex = "authenticatorIndex";
	private final String JK_aaid = "aaid";

	private ComponentName asmComponent;
	private int authenticatorIndex;
	private String aaid;
	private String[] keyIds;
	private AppRegistration[] appRegs;

	/**
	 * This overloads Object.equals instead of overriding it, so collection methods such as
	 * ArrayList.remove still compare by identity, and only a call typed as AvailAuthnr reaches it.
	 * Two entries are equal when their flattened component names and AAIDs match, whatever their
	 * index or key ids. A null component or AAID on either side throws.
	 */
	public boolean equals(AvailAuthnr object) {
		return !(!asmComponent.flattenToString().equals(object.getAsmComponent().flattenToString())
				|| !aaid.equals(object.getAaid()));
	}

	public String getAaid() {
		return aaid;
	}

	public AppRegistration[] getAppRegs() {
		return appRegs;
	}

	public ComponentName getAsmComponent() {
		return asmComponent;
	}

	public int getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	@Override
	public JSONObject getJSONObject() {

		// A missing component or AAID is turned into a NullPointerException that the catch below
		// logs, so the method returns null instead of a partial object.
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			if (asmComponent != null)
				jo.put(JK_asmComponent, asmComponent.flattenToString());
			else
				throw new NullPointerException("asmComponent is null");
			jo.put(JK_authenticatorIndex, authenticatorIndex);
			if (aaid != null)
				jo.put(JK_aaid, aaid);
			else
				throw new NullPointerException("aaid is null");
			return jo;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getKeyIds() {
		return keyIds;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public void setAppRegs(AppRegistration[] appRegs) {
		this.appRegs = appRegs;
	}

	public void setAsmComponent(ComponentName asmComponent) {
		this.asmComponent = asmComponent;
	}

	public void setAuthenticatorIndex(int authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setKeyIds(String[] keyIds) {
		this.keyIds = keyIds;
	}

	/**
	 * Wraps one matched key id as a one-element array, as matchAuthCriteria does when the policy
	 * names key ids.
	 */
	public void setKeyIds(String keyIds) {
		this.keyIds = new String[] { keyIds };
	}

	@Override
	public AvailAuthnr parse(JSONObject json) {

		AvailAuthnr returnObj = null;

		try {

			// All three keys are required. If a later key is missing, JSONException leaves the
			// earlier fields already overwritten on this instance, and the method returns null.
			this.asmComponent = ComponentName.unflattenFromString(json.getString(JK_asmComponent));
			this.authenticatorIndex = json.getInt(JK_authenticatorIndex);
			this.aaid = json.getString(JK_aaid);

			returnObj = this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnObj;
	}

	@Override
	public AvailAuthnr parse(String content) {

		AvailAuthnr returnObj = null;

		try {
			JSONObject json = new JSONObject(content);

			returnObj = parse(json);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnObj;
	}

	public AvailAuthnr() {
	}

	public AvailAuthnr(AvailAuthnr availAuthnr) {
		this.asmComponent = availAuthnr.getAsmComponent();
		this.authenticatorIndex = availAuthnr.getAuthenticatorIndex();
		this.aaid = availAuthnr.getAaid();
		this.appRegs = availAuthnr.getAppRegs();
		this.keyIds = availAuthnr.getKeyIds();
	}

}

/*
 * Wraps a list of application registrations and converts it to and from a JSON object with key
 * "appRegs". Each element is handled by AppRegistration's own JSON methods.
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegistrationsOut implements JsonConversion<GetRegistrationsOut> {
    public AppRegistration appRegs[];

    public GetRegistrationsOut() {
    };


    public AppRegistration[] getAppRegs() {
        return appRegs;
    }

	public GetRegistrationsOut(AppRegistration[] appRegs) {
		this.appRegs  = appRegs;
	}


    @Override
    public JSONObject getJSONObject() {
        try {
            JSONArray array = new JSONArray();
            // appRegs must be set before serializing; any exception in this loop is printed and
            // the method yields null.
            for (AppRegistration registration : appRegs) {
                array.put(registration.getJSONObject());
            }
            JSONObject json = new JSONObject();
            json.put("appRegs", array);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public GetRegistrationsOut parse(JSONObject json) {
        // The field is reset first, so if the "appRegs" key is missing it is left as an empty
        // array rather than the earlier list.
        this.appRegs = new AppRegistration[0];
        try {
            JSONArray array = json.getJSONArray("appRegs");
            this.appRegs = new AppRegistration[array.length()];

            for (int i = 0; i < array.length(); i++) {
                JSONObject appRegsJson = array.getJSONObject(i);
                // A missing key inside an element throws JSONException from AppRegistration.parse.
                // The catch below turns that into a null result for the whole list.
                this.appRegs[i] = new AppRegistration().parse(appRegsJson);
            }
            return this;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    @Override
    public GetRegistrationsOut parse(String json) {
        // Null input and malformed text both yield null.
        if(json == null) return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            return parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            
        }
        return null;
    }

}

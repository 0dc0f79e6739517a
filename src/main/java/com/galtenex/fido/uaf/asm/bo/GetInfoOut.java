/*
 * Wraps a list of authenticator descriptions and converts it to and from a JSON object whose
 * single key "Authenticators" holds an array. Each element is handled by AuthenticatorInfo's own
 * JSON methods.
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoOut implements JsonConversion<GetInfoOut> {

    public AuthenticatorInfo[] Authenticators;


    @Override
    public JSONObject getJSONObject() {
        JSONArray ja = new JSONArray();
        try {
            // Authenticators and each entry must be non-null; a null entry throws
            // NullPointerException here, which the JSONException catch does not cover.
            for (int i = 0; i < this.Authenticators.length; ++i) {
                AuthenticatorInfo ai = this.Authenticators[i];
                ja.put(ai.getJSONObject());
            }
            JSONObject jo = new JSONObject();
            jo.put("Authenticators", ja);
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public GetInfoOut() {};
    
    
    public GetInfoOut(AuthenticatorInfo[] Authenticators) {
		this.Authenticators  = Authenticators;
	}

	
    @Override
    public GetInfoOut parse(String json) {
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

    @Override
    public GetInfoOut parse(JSONObject json) throws JSONException {

        try {
            // A missing "Authenticators" key throws JSONException to the caller, and parse(String)
            // then returns null. An empty array leaves the field unchanged.
            JSONArray ja = json.getJSONArray("Authenticators");
            if(ja != null && ja.length()>0){
                this.Authenticators = new AuthenticatorInfo[ja.length()];
                for (int i = 0; i < ja.length(); ++i) {
                    JSONObject ao = ja.getJSONObject(i);
                    // AuthenticatorInfo.parse returns null on failure, so an entry can be null
                    // after this loop.
                    this.Authenticators[i] = new AuthenticatorInfo().parse(ao);
                }
            }
            return this;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

}

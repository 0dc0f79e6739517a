/*
 * Holds an assertion string and its assertion scheme, and converts them to and from a JSON object
 * with keys "assertion" and "assertionScheme"; parse fills this instance in place and returns it.
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateOut implements JsonConversion<AuthenticateOut> {
    public String assertion;
    public String assertionScheme;

    public AuthenticateOut() {}

    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject jo = new JSONObject();
            // With org.json a null value removes the key, so an unset field is left out of the
            // output rather than written as null.
            jo.put("assertion", this.assertion);
            jo.put("assertionScheme", this.assertionScheme);

            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AuthenticateOut(String assertion, String assertionScheme) {
        this.assertion = assertion;
        this.assertionScheme = assertionScheme;
    }

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(java.lang.String)
     */
    @Override
    public AuthenticateOut parse(String json) {

        // Null input and malformed or incomplete JSON all end as null here.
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

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(org.json.JSONObject)
     */
    @Override
    public AuthenticateOut parse(JSONObject json) throws JSONException {


        try {
            // Both keys are required. A missing one throws JSONException, which is not caught here
            // but goes to the caller. A null json argument is caught as NullPointerException and
            // gives null.
            this.assertion = json.getString("assertion");
            this.assertionScheme = json.getString("assertionScheme");

            return this;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

}

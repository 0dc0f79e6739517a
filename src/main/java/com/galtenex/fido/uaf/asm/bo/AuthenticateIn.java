/*
 * Carries an application ID, optional key IDs, a final challenge and optional transactions, and
 * maps them to and from JSON. getJSONObject writes the optional arrays only when they are set and
 * skips null transaction entries. parse reads those arrays only when their keys are present, so an
 * absent key leaves the field as it was. Each transaction element is written and read through the
 * Transaction type's own JSON methods. Arrays passed to the constructor or setters are stored as
 * given, not copied.
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;
import com.galtenex.fido.uaf.core.msg.Transaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateIn implements JsonConversion<AuthenticateIn> {
    public String appID;
    public String[] keyIDs;
    public String finalChallenge;
    public Transaction[] transaction;

    public AuthenticateIn() {
    }

    /**
     * @return the appID
     */
    public String getAppID() {
        return appID;
    }

    /**
     * @return the finalChallenge
     */
    public String getFinalChallenge() {
        return finalChallenge;
    }


    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("appID", this.appID);
            // A null keyIDs leaves the "keyIDs" key out entirely rather than writing an empty
            // array.
            if (this.keyIDs != null) {
                JSONArray ja = new JSONArray();
                for (String kid: this.keyIDs) {
                    ja.put(kid);
                }
                jo.put("keyIDs", ja);
            }
            jo.put("finalChallenge", this.finalChallenge);
            if (this.transaction != null) {
                JSONArray ja = new JSONArray();
                for (Transaction trans:this.transaction) {
                    // Null slots are dropped, so the output array can be shorter than the field;
                    // for example, three entries with one null are written as two.
                    if (trans != null) {
                        ja.put(trans.getJSONObject());
                    }
                }
                jo.put("transaction", ja);
            }
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return the keyIDs
     */
    public String[] getKeyIDs() {
        return keyIDs;
    }

    /**
     * @return the transaction
     */
    public Transaction[] getTransaction() {
        return transaction;
    }

    /**
     * @param appID the appID to set
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * @param finalChallenge the finalChallenge to set
     */
    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }



    /**
     * @param keyIDs the keyIDs to set
     */
    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    /**
     * @param transaction the transaction to set
     */
    public void setTransaction(Transaction[] transaction) {
        this.transaction = transaction;
    }





    public AuthenticateIn(String appID, String[] keyIDs, String finalChallenge,
            Transaction[] transaction) {
        this.appID = appID;
        this.keyIDs = keyIDs;
        this.finalChallenge = finalChallenge;
        this.transaction = transaction;
    }

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(org.json.JSONObject)
     */
    @Override
    public AuthenticateIn parse(JSONObject json) {
        try {
            // "appID" and "finalChallenge" are required. A missing one throws, the catch below
            // prints it, and the whole parse returns null, even though fields read earlier have
            // already been overwritten.
            this.appID = json.getString("appID");
            if (json.has("keyIDs")) {
                JSONArray ja = json.getJSONArray("keyIDs");
                this.keyIDs = new String[ja.length()];
                for (int i = 0; i < ja.length(); i ++) {
                    this.keyIDs[i] = ja.getString(i);
                }
            }
            this.finalChallenge = json.getString("finalChallenge");
            if (json.has("transaction")) {
                JSONArray ja = json.getJSONArray("transaction");
                this.transaction = new Transaction[ja.length()];
                for (int i = 0; i < ja.length(); i ++) {
                    // Each element must be a JSON object; a non-object element throws and the
                    // whole parse returns null.
                    this.transaction[i] = new Transaction().parse(ja.getJSONObject(i));
                }
            }
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(java.lang.String)
     */
    @Override
    public AuthenticateIn parse(String json) {
        // Null input returns null; malformed JSON text is caught here and also yields null.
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
